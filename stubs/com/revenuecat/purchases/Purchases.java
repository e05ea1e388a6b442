// Stand-in for an unserved library (RevenueCat purchases): no billing service is reachable here, so every
// answer is "unpaid": no entitlement, no subscription, and offerings and purchases fail with a PurchasesError.
package com.revenuecat.purchases;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.revenuecat.purchases.interfaces.MakePurchaseListener;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsListener;
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener;

/** Entry point; answers are posted to the main thread. */
public final class Purchases {
    private static final String TAG = "Purchases";
    private static final String UNAVAILABLE = "Billing is not available";
    private static Purchases sharedInstance;
    private static boolean debugLogsEnabled;

    private final String appUserID;
    private final Handler main = new Handler(Looper.getMainLooper());

    private Purchases(String appUserID) {
        this.appUserID = appUserID;
    }

    /** Sets up the shared instance for the given app user; the api key is not used. */
    public static Purchases configure(Context context, String apiKey, String appUserID) {
        sharedInstance = new Purchases(appUserID);
        log("configured for " + appUserID);
        return sharedInstance;
    }

    /** The instance made by {@link #configure}; throws if configure has not run. */
    public static Purchases getSharedInstance() {
        if (sharedInstance == null) throw new IllegalStateException("Purchases.configure must be called first");
        return sharedInstance;
    }

    public static void setDebugLogsEnabled(boolean enabled) {
        debugLogsEnabled = enabled;
    }

    /** Answers with a PurchaserInfo that holds no entitlement, no subscription and no expiration date. */
    public void getPurchaserInfo(ReceivePurchaserInfoListener listener) {
        log("purchaser info for " + appUserID + ": nothing active");
        main.post(() -> listener.onReceived(new PurchaserInfo()));
    }

    /** Answers with an error: there are no offerings without billing. */
    public void getOfferings(ReceiveOfferingsListener listener) {
        log("offerings: " + UNAVAILABLE);
        main.post(() -> listener.onError(new PurchasesError()));
    }

    /** Answers with an error (not a user cancel): nothing can be bought without billing. */
    public void purchasePackage(Activity activity, Package packageToPurchase, MakePurchaseListener listener) {
        log("purchase: " + UNAVAILABLE);
        main.post(() -> listener.onError(new PurchasesError(), false));
    }

    private static void log(String message) {
        if (debugLogsEnabled) Log.d(TAG, message);
    }
}
