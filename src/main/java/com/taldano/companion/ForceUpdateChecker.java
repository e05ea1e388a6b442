/*
 * Decides whether the installed app must be updated, using values already held by the remote
 * config instance. Callers go through with(context), optionally add a listener with
 * onUpdateNeeded, and then call check, which builds the checker and runs it at once. The listener
 * receives the store URL only when an update is required and the versions differ.
 */
package com.taldano.companion;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Reads the force-update keys of the remote config and asks the listener to update when an update
 * is required and the installed version differs from the required one.
 */
public class ForceUpdateChecker {

    private static final String KEY_UPDATE_REQUIRED = "force_update_required";
    private static final String KEY_CURRENT_VERSION = "force_update_current_version";
    private static final String KEY_UPDATE_URL = "force_update_store_url";

    public interface OnUpdateNeededListener {
        void onUpdateNeeded(String updateUrl);
    }

    private final Context context;
    private final OnUpdateNeededListener onUpdateNeededListener;

    /**
     * Private, so the Builder is the only way to create one.
     */
    private ForceUpdateChecker(Context context, OnUpdateNeededListener onUpdateNeededListener) {
        this.context = context;
        this.onUpdateNeededListener = onUpdateNeededListener;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public void check() {
        // Reads values as currently activated; nothing here fetches or activates new ones.
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // If the flag is false, the check stops here and the version is never read.
        if (!remoteConfig.getBoolean(KEY_UPDATE_REQUIRED)) return;
        String currentVersion = remoteConfig.getString(KEY_CURRENT_VERSION);
        String appVersion = getAppVersion();
        // Versions are compared by string equality, not by order: a required 2.0 against an
        // installed 2.1 still triggers the listener. When there is no listener or no app version,
        // nothing happens.
        if (onUpdateNeededListener != null && appVersion != null && !appVersion.equals(currentVersion)) {
            onUpdateNeededListener.onUpdateNeeded(remoteConfig.getString(KEY_UPDATE_URL));
        }
    }

    private String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ForceUpdateChecker", e.toString());
            return null;
        }
    }

    public static class Builder {
        private final Context context;
        private OnUpdateNeededListener onUpdateNeededListener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder onUpdateNeeded(OnUpdateNeededListener onUpdateNeededListener) {
            this.onUpdateNeededListener = onUpdateNeededListener;
            return this;
        }

        /**
         * Creates the checker and runs it straight away; the builder keeps no result.
         */
        public void check() {
            new ForceUpdateChecker(context, onUpdateNeededListener).check();
        }
    }
}
