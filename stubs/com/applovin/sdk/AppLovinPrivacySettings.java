// Stand-in for the AppLovin SDK (not the SDK itself): only what this project calls.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {

    private static Boolean hasUserConsent;

    private AppLovinPrivacySettings() {
    }

    public static void setHasUserConsent(boolean consent, Context context) {
        hasUserConsent = consent;
    }
}
