/*
 * Presents a choice between a paid subscription and a free basic version, using the RevenueCat
 * Purchases shared instance for prices, buying and subscription status. On creation it starts two
 * asynchronous requests. One loads the current offering to label the premium button and hold the
 * package to buy. The other checks whether the user already has an active subscription. Buying the
 * package or finding an existing subscription both lead to unlockPro, which confirms and opens the
 * login screen, while choosing basic stores a preference flag and opens the main screen.
 */
package com.taldano.companion;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.Purchase;
import com.taldano.companion.Design.Blur;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.Package;
import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.MakePurchaseListener;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsListener;
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener;

import java.util.Date;
import java.util.List;

public class PurchaseActivity extends AppCompatActivity {

    String TAG ="PurchaseActivity";

    @BindView(R.id.purchase_btn_premium)
    Button purchase_btn_premium;

    @BindView(R.id.purchase_btn_basic)
    Button purchase_btn_basic;

    @BindView(R.id.purchase_blur_bg)
    ImageView blurBg;

    /**
     * Stays null until the offerings callback finds the matching package; while null, premium
     * clicks do nothing.
     */
    private Package purchasePackage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        // Binding must come before Blur.apply and the listeners below, since the annotated view
        // fields are null until then.
        ButterKnife.bind(this);

        Blur.apply(getApplicationContext(),blurBg);

        // Both calls return at once and answer later in callbacks, so the premium button can be
        // pressed before any package is known.
        getPrices();
        getSubscriptionStatus();

        CustomDialog.showInfoDialog("Choose your version","Please choose one of the following options to start using Nova's App. You can change this later in the settings.",this,null, R.string.ok);

        purchase_btn_premium.setOnClickListener(v -> {

            if(purchasePackage != null){
                subscriptionClicked(purchasePackage);
            }

        });

        purchase_btn_basic.setOnClickListener(v -> {
            // The flag is written asynchronously with apply(); this activity is not finished, so
            // it stays on the back stack below the main screen.
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("basic_version_selected",true).apply();
            startActivity(new Intent(PurchaseActivity.this,MainActivity.class));

        });

    }

    /**
     * Does not call super, so the back button does nothing and the user must pick one of the two
     * options.
     */
    @Override
    public void onBackPressed() {

    }

    private void getPrices(){

        Purchases.getSharedInstance().getOfferings(new ReceiveOfferingsListener() {
            @Override
            public void onReceived(@NonNull Offerings offerings) {
                if (offerings.getCurrent() != null) {
                    List<Package> available = offerings.getCurrent().getAvailablePackages();

                        try {
                            String string = "Available Entitlements:" + available;
                            Log.d(TAG,string );

                            // Every package whose offering equals the configured id relabels the
                            // button and replaces purchasePackage, so with several matches the
                            // last one wins; with no current offering the loop never runs.
                            for(Package p : available){
                                if(p.getOffering().equals(Config.SUBSCRIPTION_RENENUECAT_OFFERING_ID_MONTHLY)){
                                    purchase_btn_premium.setText(getString(R.string.purchase_premium_version_button_text,p.getProduct().getPrice()));
                                    purchasePackage = p;
                                }
                            }


                        } catch (Exception e) {
                            // Any exception while logging or labelling ends the loop early and
                            // only shows this generic message.
                            Toast.makeText(getApplicationContext(), "An error occurred.", Toast.LENGTH_LONG).show();
                        }
                    }

                }


            @Override
            public void onError(@NonNull PurchasesError error) {
                Toast.makeText(getApplicationContext(), "An error occurred.", Toast.LENGTH_LONG).show();
            }
        });


    }

    public void subscriptionClicked(Package p){
        // Not cancelable, so the screen stays blocked until one of the listener callbacks
        // dismisses it.
        ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("processing...");
        pd.setCancelable(false);
        pd.show();

        Purchases.getSharedInstance().purchasePackage(PurchaseActivity.this, p,
                new MakePurchaseListener() {
                    @Override
                    public void onCompleted(@NonNull Purchase purchase, @NonNull PurchaserInfo info) {
                        Toast.makeText(getApplicationContext(), "Purchase Completed", Toast.LENGTH_LONG).show();
                        pd.dismiss();
                        // Pro is unlocked if the entitlement exists and is active, or if either
                        // the Android or the iOS subscription id is among the active
                        // subscriptions; otherwise only the toast appears.
                        if ((info.getEntitlements().get(Config.SUBSCRIPTION_ENTITLEMENT_KEY) != null && info.getEntitlements().get(Config.SUBSCRIPTION_ENTITLEMENT_KEY).isActive()) || info.getActiveSubscriptions().contains(Config.SUBSCRIPTION_ANDROID_KEY) || info.getActiveSubscriptions().contains("novasapp_monthly_subscription_ios")) {

                            unlockPro(info);

                        }
                    }

                    @Override
                    public void onError(@NonNull PurchasesError error, boolean userCancelled) {
                        pd.dismiss();
                        // Shown for every error, whether or not userCancelled is true.
                        Toast.makeText(getApplicationContext(), "canceled", Toast.LENGTH_LONG).show();
                    }
                });
    }
    private void unlockPro(PurchaserInfo info) {
        // Logs the latest expiration as epoch milliseconds, then shows a dialog that can only be
        // closed with OK, which opens the login screen.
        Date subscriptionExpiry = info.getLatestExpirationDate();
        String string = "Entitlement ends on " + subscriptionExpiry.getTime();
        Log.d(TAG, string);

        CustomDialog.showInfoDialogNonCancelable(getString(R.string.premium_version),getString(R.string.subscription_successful),this,(dialog, which) -> {
            startActivity(new Intent(this,Login.class));

        }, R.string.ok);
    }

    private void getSubscriptionStatus() {

        ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("loading...");
        pd.setCancelable(false);
        pd.show();

        Purchases.getSharedInstance().getPurchaserInfo(new ReceivePurchaserInfoListener() {
            @Override
            public void onReceived(@NonNull PurchaserInfo purchaserInfo) {
                pd.dismiss();

                // Runs each time this screen is created: an active entitlement, or failing that
                // the Android subscription id among active subscriptions, unlocks pro at once;
                // with neither, the choice stays on screen.
                if (purchaserInfo.getEntitlements().get(Config.SUBSCRIPTION_ENTITLEMENT_KEY) != null && purchaserInfo.getEntitlements().get(Config.SUBSCRIPTION_ENTITLEMENT_KEY).isActive()) {

                    unlockPro(purchaserInfo);

                } else if(purchaserInfo.getActiveSubscriptions().contains(Config.SUBSCRIPTION_ANDROID_KEY)){
                    unlockPro(purchaserInfo);

                }
            }

            @Override
            public void onError(@NonNull PurchasesError error) {
                pd.dismiss();
                Toast.makeText(getApplicationContext(), "An error occurred.", Toast.LENGTH_LONG).show();
            }
        });
    }
}
