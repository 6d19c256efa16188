// Stand-in for the AppLovin SDK (not the SDK itself): only what this project calls.
package com.applovin.sdk;

import android.content.Context;

/**
 * One instance per process, whatever context is given.
 */
public class AppLovinSdk {

    private static AppLovinSdk instance;
    private static boolean initialized;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();

    private AppLovinSdk() {
    }

    /**
     * Only sets a flag; the AppLovin SDK starts its own initialization here.
     */
    public static void initializeSdk(Context context) {
        getInstance(context);
        initialized = true;
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }
}
