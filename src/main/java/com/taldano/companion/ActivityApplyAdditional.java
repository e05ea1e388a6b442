/*
 * Second step of the application: adds a serial code and a yearly procedure count to the text from
 * ActivityApply, stores the combined text through FirebaseUserDataHandler, and moves on to
 * ActivityApplyCompleted. The send button opens a dialog with two callbacks that both save the
 * same text. After a successful save, the first callback opens an email chooser and the second
 * goes straight on. On the email path, the emailOpened flag lets the next onResume make the move
 * instead. A failed save dismisses the progress dialog and shows a general error toast, leaving
 * the user on this screen to try again.
 */
package com.taldano.companion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

/**
 * Activity for verification of user identity
 */

public class ActivityApplyAdditional extends AppCompatActivity {
    @BindView(R.id.apply_rhinoplasties_performed_per_year)
    EditText apply_rhinoplasties_performed_per_year;

    @BindView(R.id.apply_btn_send)
    Button apply_btn_send;

    @BindView(R.id.applySerialCode)
    EditText applySerialCode;

    @BindView(R.id.apply_additional_parent_view)
    View parent_view;

    /**
     * Labelled text built by ActivityApply; it sits between the serial line and the count line in
     * every combined string.
     */
    private String userInformation;
    private String uid;
    private FirebaseUserDataHandler userDataHandler;
    /**
     * Set just before the email chooser starts and cleared in continueToApplyCompleted, so only
     * the first resume after launching email advances the flow.
     */
    private boolean emailOpened = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_additional);
        ButterKnife.bind(this);
        Bundle extras = getIntent().getExtras();
        // getExtras() is dereferenced directly, so this screen expects to be started with the
        // extras that ActivityApply puts.
        userInformation = extras.getString("userInformation");
        uid = extras.getString("uid");

        userDataHandler = new FirebaseUserDataHandler(this,false,null);

        // The choices are fixed labels; the chosen label's text, not its index, ends up in the
        // field and in the saved data.
        setMultipleChoiceDialogOnClick("rhinoplasties performed per year",null,new String[]
                {"1+","5+","10+","15+","20+","30+",
                        "40+","50+","60+","70+","80+",
                        "100+","120+","140+","160+","180+","200+"
                }
                ,apply_rhinoplasties_performed_per_year);

        apply_btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.showApplyAdditionalDialog("Send your documents to us",
                        "You may now send us the following documents via email:"+
                                "\n•\tcopy of medical diploma " +
                                "\n•\tcopy of board certification " +
                                "\n•\theadshot photograph" +
                                "\nIf you are not ready to do so yet, select \"SEND IT LATER\".",
                        ActivityApplyAdditional.this,
                        new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // Same format as in the other callback and in
                                        // continueToApplyCompleted: serial line, then
                                        // userInformation, then the count line. Changing one copy
                                        // without the others makes the saved text and the
                                        // displayed text differ.
                                        String userDataToSend = "serialnumber: " + applySerialCode.getText() + "\n" +userInformation + "\nrhinoplasties performed per year: " + apply_rhinoplasties_performed_per_year.getText();
                                        // Shown before the save starts and dismissed in both
                                        // branches of onComplete.
                                        final MaterialDialog progressDialog = CustomDialog.getProgressDialog(ActivityApplyAdditional.this, "Preparing", "Please wait...");
                                        userDataHandler.updatePersonalUserInformation(new DatabaseReference.CompletionListener() {
                                            @Override
                                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                                // A null DatabaseError means the write succeeded;
                                                // only then is the email composed, with the uid in
                                                // square brackets in the subject.
                                                if (databaseError == null) {
                                                    progressDialog.dismiss();
                                                    writeEmail("Unlock my Account [" + uid + "]",
                                                            "support@companion.example",
                                                            userDataToSend);
                                                } else {
                                                    progressDialog.dismiss();
                                                    Toast.makeText(ActivityApplyAdditional.this, R.string.error_general, Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        },userDataToSend, uid);
                                    }
                                },
                        new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // Same save as above; on success it skips email and calls
                                        // continueToApplyCompleted directly, leaving emailOpened
                                        // false.
                                        String userDataToSend = "serialnumber: " + applySerialCode.getText() + "\n" +userInformation + "\nrhinoplasties performed per year: " + apply_rhinoplasties_performed_per_year.getText();
                                        final MaterialDialog progressDialog = CustomDialog.getProgressDialog(ActivityApplyAdditional.this, "Preparing", "Please wait...");
                                        userDataHandler.updatePersonalUserInformation(new DatabaseReference.CompletionListener() {
                                            @Override
                                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                                if (databaseError == null) {
                                                    progressDialog.dismiss();
                                                    continueToApplyCompleted();
                                                } else {
                                                    progressDialog.dismiss();
                                                    Toast.makeText(ActivityApplyAdditional.this, R.string.error_general, Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        },userDataToSend, uid);
                                    }
                                });
            }
        });
    }

    /**
     * Works as in ActivityApply: the click shows a single-choice list and writes list[which] into
     * the clicked view, which must be an EditText.
     */
    private void setMultipleChoiceDialogOnClick(final String title, final String msg, final String[] list, View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                CustomDialog.showRadioButtonDialog(ActivityApplyAdditional.this,title,msg,list,new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        ((EditText)v).setText(list[which]);
                        return false;
                    }
                });
            }
        });
    }

    private void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    private void writeEmail(String subject, String target, String body) {
        // Set before startActivity so that onResume, which runs when the user comes back from the
        // chooser or mail app, advances to the completed screen.
        emailOpened = true;
        Intent i = new Intent(Intent.ACTION_SEND);
        // The intent carries one recipient, the subject and the body as standard extras;
        // createChooser lets the user pick the app that handles it.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setType("vnd.android.cursor.item/email");
        i.putExtra(Intent.EXTRA_EMAIL  , new String[]{target});
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT   , body);

        startActivity(Intent.createChooser(i, "Send application using..."));
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // onResume also runs when the activity is first shown, but emailOpened is still false
        // then, so nothing happens.
        if (emailOpened) {
            continueToApplyCompleted();
        }
    }

    private void continueToApplyCompleted() {
        // Cleared first so later resumes, such as coming back from the completed screen, do not
        // launch it again.
        emailOpened = false;
        Intent i = new Intent(this, ActivityApplyCompleted.class);
        String userDataToSend = "serialnumber: " + applySerialCode.getText() + "\n" +userInformation + "\nrhinoplasties performed per year: " + apply_rhinoplasties_performed_per_year.getText();
        // can_go_back set to true lets the back button on the completed screen return here.
        i.putExtra("can_go_back",true);
        i.putExtra("user_data",userDataToSend);
        i.putExtra("user_id",uid);
        startActivity(i);
    }

    /**
     * Shows a long snackbar anchored to parent_view, with the primary colour as its background.
     */
    private void showSnackBar(String message) {
        Snackbar snackbar = Snackbar.make(parent_view, message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundResource(R.color.primary);
        snackbar.show();
    }
}
