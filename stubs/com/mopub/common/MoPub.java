// Stand-in for the MoPub SDK (not the SDK itself): only what this project calls.
package com.mopub.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.logging.MoPubLog;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubRewardedVideoManager;

/**
 * Entry point of the stand-in SDK. initializeSdk marks the SDK initialized at once and reports
 * the end of initialization later, on the main looper.
 */
public class MoPub {

    private static boolean sdkInitialized;
    private static PersonalInfoManager personalInfoManager;

    private MoPub() {
    }

    public static void initializeSdk(Context context, SdkConfiguration configuration,
                                     final SdkInitializationListener listener) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String adUnitId = configuration != null ? configuration.getAdUnitId() : "";
        if (configuration != null && configuration.getLogLevel() != null) {
            MoPubLog.setLogLevel(configuration.getLogLevel());
        }
        // Unlike MoPub, this stub does not initialize the adapter configurations named in the
        // configuration.
        personalInfoManager = new PersonalInfoManager(appContext, adUnitId);
        MoPubRewardedVideoManager.init(appContext);
        // Set before the listener runs. MoPub sets it only when initialization has really
        // finished.
        sdkInitialized = true;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInitializationFinished();
                }
            });
        }
    }

    public static boolean isSdkInitialized() {
        return sdkInitialized;
    }

    /**
     * Null until initializeSdk has been called.
     */
    public static PersonalInfoManager getPersonalInformationManager() {
        return personalInfoManager;
    }

    // The lifecycle calls are accepted; the stand-in keeps no per-activity state.

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}
