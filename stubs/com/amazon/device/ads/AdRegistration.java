// Stand-in for the Amazon APS SDK (not the SDK itself): only what this project calls.
package com.amazon.device.ads;

import android.content.Context;

/**
 * Process-wide registration. Bid requests fail until getInstance has registered a non-empty app
 * key; the context given there is used to read the network state.
 */
public class AdRegistration {

    public enum ConsentStatus {
        EXPLICIT_YES,
        EXPLICIT_NO
    }

    public enum CMPFlavor {
        MOPUB_CMP
    }

    private static AdRegistration instance;
    private static String appKey;
    private static Context appContext;
    private static boolean loggingEnabled;
    private static boolean testingEnabled;
    private static boolean geoLocationEnabled;
    private static MRAIDPolicy mraidPolicy;
    private static ConsentStatus consentStatus;
    private static CMPFlavor cmpFlavor;

    private AdRegistration() {
    }

    public static AdRegistration getInstance(String key, Context context) {
        appKey = key;
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (instance == null) {
            instance = new AdRegistration();
        }
        return instance;
    }

    /**
     * This stub only stores these settings and nothing here reads them back, whereas the SDK
     * applies logging, test mode and geolocation.
     */
    public static void enableLogging(boolean enabled) {
        loggingEnabled = enabled;
    }

    public static void enableTesting(boolean enabled) {
        testingEnabled = enabled;
    }

    public static void useGeoLocation(boolean enabled) {
        geoLocationEnabled = enabled;
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
        mraidPolicy = policy;
    }

    public static void setConsentStatus(ConsentStatus status) {
        consentStatus = status;
    }

    public static void setCMPFlavor(CMPFlavor flavor) {
        cmpFlavor = flavor;
    }

    static String getRegisteredAppKey() {
        return appKey;
    }

    static Context getRegisteredContext() {
        return appContext;
    }
}
