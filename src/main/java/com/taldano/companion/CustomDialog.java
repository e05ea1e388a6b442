/*
 * Builds and shows the app's dialogs, almost all through the MaterialDialog builder with the same
 * background, title, text and ripple color resources. Callers pass the texts and the callbacks to
 * run when a button is pressed. The progress, loading and input helpers return the dialog so the
 * caller can dismiss or keep it. The two "IfNeeded" helpers read premium access from
 * SingletonSession and, when a prompt is due, offer a route to PurchaseActivity.
 */
package com.taldano.companion;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

public class
CustomDialog {

    /**
     * Two-button confirmation built from string resource IDs; only the positive button runs cbt,
     * and the negative button has no callback, so declining just closes the dialog.
     */
    static void showDialogYesNo(int title, int msg, Context ami_context, MaterialDialog.SingleButtonCallback cbt) {
        new MaterialDialog.Builder(ami_context)
                .title(title)
                .content(msg)
                .positiveText(R.string.yes)
                .negativeText(R.string.disagree)
                .backgroundColorRes(R.color.dialog_background)
                .titleColorRes(R.color.dialog_title)
                .contentColorRes(R.color.white)
                .positiveColorRes(R.color.white)
                .negativeColorRes(R.color.grey)
                .buttonRippleColorRes(R.color.dialog_button_negative_ripple)
                .onPositive(cbt)
                .show();
    }


    /**
     * Same confirmation as the resource-ID version, but the title and message are taken as literal
     * strings.
     */
    static void showDialogYesNo(String title, String msg, Context ami_context, MaterialDialog.SingleButtonCallback cbt) {
        new MaterialDialog.Builder(ami_context)
                .title(title)
                .content(msg)
                .positiveText(R.string.yes)
                .negativeText(R.string.disagree)
                .backgroundColorRes(R.color.dialog_background)
                .titleColorRes(R.color.dialog_title)
                .contentColorRes(R.color.white)
                .positiveColorRes(R.color.white)
                .negativeColorRes(R.color.grey)
                .buttonRippleColorRes(R.color.dialog_button_negative_ripple)
                .onPositive(cbt)
                .show();
    }


    /**
     * Confirmation with caller-chosen button labels; the positive label is read with getString
     * because it is padded with two spaces on each side, which widens the button, while the
     * negative label is passed as a resource ID.
     */
    static void showDialogYesNo(int title, int msg, Context ami_context, MaterialDialog.SingleButtonCallback cbt, int ii_yes, int ii_no) {
        new MaterialDialog.Builder(ami_context)
                .title(title)
                .content(msg)
                .positiveText("  " + ami_context.getString(ii_yes) + "  ")
                .negativeText(ii_no)
                .backgroundColorRes(R.color.dialog_background)
                .titleColorRes(R.color.dialog_title)
                .contentColorRes(R.color.white)
                .positiveColorRes(R.color.white)
                .negativeColorRes(R.color.grey)
                .buttonRippleColorRes(R.color.dialog_button_negative_ripple)
                .onPositive(cbt)
                .show();
    }


    /**
     * Private helper whose only caller here is showDialogVideoNotIncludedInBasicIfNeeded; the
     * labels are fixed to upgrade and cancel, and only upgrade runs cbt.
     */
    private static void showDialogUpgradeCancel(String title, String msg, Context ami_context, MaterialDialog.SingleButtonCallback cbt) {
        new MaterialDialog.Builder(ami_context)
                .title(title)
                .content(msg)
                .positiveText(R.string.upgrade)
                .negativeText(R.string.cancel)
                .backgroundColorRes(R.color.dialog_background)
                .titleColorRes(R.color.dialog_title)
                .contentColorRes(R.color.white)
                .positiveColorRes(R.color.white)
                .negativeColorRes(R.color.grey)
                .buttonRippleColorRes(R.color.dialog_button_negative_ripple)
                .onPositive(cbt)
                .show();
    }


    /**
     * Three-button choice: positive and negative each run their own callback, and the neutral
     * cancel button has none. cancelable(false) stops back and outside taps from closing it, so
     * the user must press one of the three buttons.
     */
    static void showApplyAdditionalDialog(String title, String msg, Context ami_context, MaterialDialog.SingleButtonCallback cbt_positive, MaterialDialog.SingleButtonCallback cbt_negative) {
        new MaterialDialog.Builder(ami_context)
                .title(title)
                .content(msg)
                .neutralText(R.string.cancel)
                .positiveText("Send it now")
                .negativeText("Send it later")
                .backgroundColorRes(R.color.dialog_background)
                .titleColorRes(R.color.dialog_title)
                .contentColorRes(R.color.white)
                .positiveColorRes(R.color.white)
                .neutralColorRes(R.color.grey)
                .negativeColorRes(R.color.white)
                .buttonRippleColorRes(R.color.dialog_button_negative_ripple)
                .onPositive(cbt_positive)
                .onNegative(cbt_negative)
                .cancelable(false)
                .show();
    }


    /**
     * Single-button error dialog from resource IDs; it is not cancelable, so pressing the button
     * and running cbt is the only way out, and btnSelector gives that button the error background.
     */
    static void showErrorDialog(int title, int msg, Context context, MaterialDialog.SingleButtonCallback cbt, int btn) {

        new MaterialDialog.Builder(context)
                .cancelable(false)
                .title(title)
                .content(msg)
                .positiveText(btn)
                .backgroundColorRes(R.color.dialog_background)
                .titleColorRes(R.color.dialog_title)
                .contentColorRes(R.color.white)
                .positiveColorRes(R.color.white)
                .negativeColorRes(R.color.grey)
                .buttonRippleColorRes(R.color.dialog_button_negative_ripple)
                .btnSelector(R.drawable.custom_btn_selector_error, DialogAction.POSITIVE)
                .onPositive(cbt)
                .show();
    }


    /**
     * String variant of the error dialog, with the same non-cancelable, single-button behaviour.
     */
    static void showErrorDialog(String title, String msg, Context context, MaterialDialog.SingleButtonCallback cbt, String btn) {

        new MaterialDialog.Builder(context)
                .title(title)
                .content(msg)
                .positiveText(btn)
                .backgroundColorRes(R.color.dialog_background)
                .titleColorRes(R.color.dialog_title)
                .contentColorRes(R.color.white)
                .positiveColorRes(R.color.white)
                .negativeColorRes(R.color.grey)
                .buttonRippleColorRes(R.color.dialog_button_negative_ripple)
                .btnSelector(R.drawable.custom_btn_selector_error, DialogAction.POSITIVE)
                .onPositive(cbt)
                .cancelable(false)
                .show();
    }


    /**
     * Info dialog that can be cancelled, so back or an outside tap closes it without running cbt;
     * only the button press calls it.
     */
    static void showInfoDialog(int title, String msg, Context context, MaterialDialog.SingleButtonCallback cbt, int btn) {
        new MaterialDialog.Builder(context)
                .title(title)
                .content(msg)
                .positiveText(btn)
                .backgroundColorRes(R.color.dialog_background)
                .titleColorRes(R.color.dialog_title)
                .contentColorRes(R.color.white)
                .positiveColorRes(R.color.white)
                .negativeColorRes(R.color.grey)
                .buttonRippleColorRes(R.color.dialog_button_negative_ripple)
                .onPositive(cbt)
                .cancelable(true)
                .show();
    }


    /**
     * Non-cancelable info dialog; it stays until the button is pressed, so cbt always runs when it
     * closes.
     */
    static void showInfoDialogNonCancelable(String title, String msg, Context context, MaterialDialog.SingleButtonCallback cbt,
                                            int btn) {
        new MaterialDialog.Builder(context)
                .title(title)
                .content(msg)
                .positiveText(btn)
                .backgroundColorRes(R.color.dialog_background)
                .titleColorRes(R.color.dialog_title)
                .contentColorRes(R.color.white)
                .positiveColorRes(R.color.white)
                .negativeColorRes(R.color.grey)
                .buttonRippleColorRes(R.color.dialog_button_negative_ripple)
                .onPositive(cbt)
                .cancelable(false)
                .show();
    }


    /**
     * String-title twin of the cancelable info dialog above.
     */
    static void showInfoDialog(String title, String msg, Context context, MaterialDialog.SingleButtonCallback cbt, int btn) {
        new MaterialDialog.Builder(context)
                .title(title)
                .content(msg)
                .positiveText(btn)
                .backgroundColorRes(R.color.dialog_background)
                .titleColorRes(R.color.dialog_title)
                .contentColorRes(R.color.white)
                .positiveColorRes(R.color.white)
                .negativeColorRes(R.color.grey)
                .buttonRippleColorRes(R.color.dialog_button_negative_ripple)
                .onPositive(cbt)
                .cancelable(true)
                .show();
    }


    /**
     * Indeterminate spinner dialog (progress(true, 0)) with no buttons and no cancel path, so the
     * caller must keep the returned dialog and dismiss it.
     */
    static MaterialDialog getProgressDialog(Activity activity, String title, String message) {

        return new MaterialDialog.Builder(activity)
                .title(title)
                .content(message)
                .backgroundColorRes(R.color.dialog_background)
                .titleColorRes(R.color.dialog_title)
                .contentColorRes(R.color.white)
                .positiveColorRes(R.color.white)
                .negativeColorRes(R.color.grey)
                .buttonRippleColorRes(R.color.dialog_button_negative_ripple)
                .progress(true, 0)
                .cancelable(false)
                .show();
    }


    static Dialog getLoadingDialog(Activity activity, String title, String content) {
        // A full-screen platform Dialog showing the custom_dialog layout; it is not cancelable, so
        // the returned dialog must be dismissed by the caller.
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setTitle("Title...");


        dialog.show();
        // The transparent window background is set after show(); any exception here, such as a
        // null window, is swallowed and the dialog keeps its default background.
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception exception) {
        }
        dialog.setCancelable(false);
        return dialog;
    }


    static Dialog getBusyDialog(Activity activity, String message) {
        // The platform ProgressDialog with an empty title and an indeterminate spinner; this
        // overload is not cancelable, so the caller must dismiss it.
        return ProgressDialog.show(activity, "", message, true);
    }


    static void showReferenceDialog(DataReference reference, Context context) {

        // Custom-view dialog with a single OK button; the layout's text views are filled in after
        // the dialog is built and shown.
        MaterialDialog imscd_materialDialog = new MaterialDialog.Builder(context)
                .title(R.string.reference_lookup)
                .customView(R.layout.custom_dialog_references, true)
                .positiveText(R.string.ok)
                .backgroundColorRes(R.color.dialog_background)
                .titleColorRes(R.color.dialog_title)
                .positiveColorRes(R.color.white)
                .negativeColorRes(R.color.grey)
                .buttonRippleColorRes(R.color.dialog_button_negative_ripple)
                .show();

        // This relies on custom_dialog_references holding these three IDs; otherwise findViewById
        // returns null and setText throws.
        TextView tv_reference = (TextView) imscd_materialDialog.findViewById(R.id.tv_reference);
        tv_reference.setText(reference.getRef());

        TextView tv_indexNr = (TextView) imscd_materialDialog.findViewById(R.id.tv_index_nr);
        tv_indexNr.setText(reference.getRefNr());

        TextView tv_pageNr = (TextView) imscd_materialDialog.findViewById(R.id.tv_page_nr);
        tv_pageNr.setText(reference.getPageNr());

    }


    /**
     * Multi-choice list over the items_result_activity_search_filter array. It starts with no
     * selection, and the six flags then map in order to list positions 0 to 5.
     */
    static void getMultichoiceDialog(Activity activity, String title, MaterialDialog.ListCallbackMultiChoice cbt, boolean set0,
                                     boolean set1, boolean set2, boolean set3, boolean set4, boolean set5) {
        MaterialDialog cd_dialog = new MaterialDialog.Builder(activity)
                .title(title)
                .backgroundColorRes(R.color.dialog_background)
                .titleColorRes(R.color.dialog_title)
                .contentColorRes(R.color.white)
                .positiveColorRes(R.color.white)
                .buttonRippleColorRes(R.color.dialog_button_negative_ripple)
                .items(R.array.items_result_activity_search_filter)
                .itemsCallbackMultiChoice(null, cbt)
                .positiveText(R.string.ok)
                .cancelable(false)
                .show();


        // Each position left unselected is given -1 as a placeholder in place of its index.
        int i1 = -1, i2 = -1, i3 = -1, i4 = -1, i5 = -1;
        if (set1) {
            i1 = 1;
        }
        if (set2) {
            i2 = 2;
        }
        if (set3) {
            i3 = 3;
        }
        if (set4) {
            i4 = 4;
        }
        if (set5) {
            i5 = 5;
        }
        // The array always has six entries. For example, set0 and set2 true with the rest false
        // gives {0, -1, 2, -1, -1, -1}.
        cd_dialog.setSelectedIndices(new Integer[]{set0 ? 0 : -1, i1, i2, i3, i4, i5});
    }


    /**
     * Single-choice device list with the first entry preselected; it is not cancelable, so
     * "replace" is the only exit, and it passes the chosen item to cbt.
     */
    public static void showLicenseReplaceDeviceDialog(Activity activity, String title, String content,
                                                      ArrayList<FirebaseDevice> arrayList_deviceNames, MaterialDialog.ListCallbackSingleChoice cbt) {
        new MaterialDialog.Builder(activity)
                .backgroundColorRes(R.color.dialog_background)
                .titleColorRes(R.color.dialog_title)
                .contentColorRes(R.color.white)
                .positiveColorRes(R.color.white)
                .buttonRippleColorRes(R.color.dialog_button_negative_ripple)
                .title(title)
                .content(content)
                .items(arrayList_deviceNames)
                .itemsCallbackSingleChoice(0, cbt)
                .positiveText("replace")
                .cancelable(false)
                .show();
    }


    static MaterialDialog getMaterialInputDialog(Activity activity, String title, String msg, MaterialDialog.InputCallback inputCallback) {
        // Numeric input field with the hint "Page..." and an empty prefill; the typed text reaches
        // inputCallback when choose is pressed.
        return new MaterialDialog.Builder(activity)
                .backgroundColorRes(R.color.dialog_background)
                .titleColorRes(R.color.dialog_title)
                .contentColorRes(R.color.white)
                .positiveColorRes(R.color.white)
                .buttonRippleColorRes(R.color.dialog_button_negative_ripple)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .input("Page...", "", inputCallback)
                .title(title)
                .content(msg)
                .positiveText(R.string.choose)
                .cancelable(false)
                .show();
    }


    static void showRadioButtonDialog(Activity activity, String title, String msg, String[] items, MaterialDialog.ListCallbackSingleChoice
            listCallbackSingleChoice) {
        // Radio list with index 0 preselected; it is not cancelable, and the choice reaches the
        // callback when choose is pressed.
        new MaterialDialog.Builder(activity)
                .backgroundColorRes(R.color.dialog_background)
                .titleColorRes(R.color.dialog_title)
                .contentColorRes(R.color.white)
                .positiveColorRes(R.color.white)
                .buttonRippleColorRes(R.color.dialog_button_negative_ripple)
                .title(title)
                .content(msg)
                .items(items)
                .itemsCallbackSingleChoice(0, listCallbackSingleChoice)
                .positiveText(R.string.choose)
                .cancelable(false)
                .show();
    }


    /**
     * Returns true when the session lacks premium access, which is also exactly when the upgrade
     * prompt was shown, so callers can stop their action on true; pressing upgrade opens
     * PurchaseActivity.
     */
    static Boolean showDialogUpgradeToPremiumIfNeeded(final Activity activity) {

        if (!SingletonSession.Instance().getPremiumAccess()) {

            showDialogYesNo(R.string.upgrade_to_premium, R.string.subscription_msg_upgrade, activity, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    Intent intent_upgradeToPremium = new Intent(activity, PurchaseActivity.class);
                    activity.startActivity(intent_upgradeToPremium);
                }
            }, R.string.upgrade, R.string.cancel);
        }
        return !SingletonSession.Instance().getPremiumAccess();
    }


    static Boolean showDialogVideoNotIncludedInBasicIfNeeded(final Activity activity, String str_video_id, String str_video_title) {

        // Ends true only when the upgrade dialog below was shown.
        Boolean shown = false;

        // Default chapter used when the ID prefix can't be parsed; keeping it means an ID without
        // a number prefix is handled like chapter 14.
        int i_video_chapter_id = 14;

        try
        {
            // The chapter is the number before the first dash: "14-03" gives 14 and "3-01" gives
            // 3. With no dash, substring(0, -1) throws, and the catch keeps 14.
            i_video_chapter_id = Integer.parseInt(str_video_id.substring(0, str_video_id.indexOf("-")));
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }

        // The prompt is considered only for a non-premium user whose video is absent from the
        // session's basic video list.
        if (!SingletonSession.Instance().getPremiumAccess() && !SingletonSession.Instance().getBasic_videos().contains(str_video_id))
        {
            // Within that case, only chapter 14 (or an unparsable ID) shows the dialog, so a gated
            // "3-01" returns false and no dialog appears.
            if (i_video_chapter_id == 14)
            {

                showDialogUpgradeCancel(activity.getString(R.string.upgrade_to_premium), activity.getString(R.string.subscription_msg_video_not_included_in_basic,
                        str_video_title),
                        activity, new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                Intent intent_upgradeToPremium = new Intent(activity, PurchaseActivity.class);
                                activity.startActivity(intent_upgradeToPremium);
                            }
                        });
                shown = true;
            }
        }

        return shown;
    }
}
