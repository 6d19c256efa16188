// Stand-in for the Facebook Audience Network SDK (not the SDK itself): only what this project calls.
package com.facebook.ads;

public class AdSettings {

    public enum MultiprocessSupportMode {
        /**
         * Only OFF exists here; Audience Network also has AUTO and ON modes.
         */
        MULTIPROCESS_SUPPORT_MODE_OFF
    }

    private static MultiprocessSupportMode multiprocessSupportMode;

    private AdSettings() {
    }

    public static void setMultiprocessSupportMode(MultiprocessSupportMode mode) {
        multiprocessSupportMode = mode;
    }
}
