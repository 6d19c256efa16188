// Stand-in for the Fyber Marketplace (Inneractive) SDK (not the SDK itself): only what this project calls.
package com.fyber.inneractive.sdk.external;

import android.content.Context;

public class InneractiveAdManager {

    private static String appId;
    private static boolean initialized;
    private static Boolean gdprConsent;
    private static String gdprConsentString;
    private static int logLevel;

    private InneractiveAdManager() {
    }

    /**
     * Only records the id; the Fyber SDK starts its initialization here.
     */
    public static void initialize(Context context, String id) {
        appId = id;
        initialized = true;
    }

    public static void setGdprConsent(boolean consent) {
        gdprConsent = consent;
    }

    public static void setGdprConsentString(String consentString) {
        gdprConsentString = consentString;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void destroy() {
        initialized = false;
    }
}
