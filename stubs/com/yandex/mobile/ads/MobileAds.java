// Stand-in for the Yandex Mobile Ads SDK (not the SDK itself): only what this project calls.
package com.yandex.mobile.ads;

public class MobileAds {

    private static Boolean userConsent;

    private MobileAds() {
    }

    /**
     * Never throws: the project calls it outside any try.
     */
    public static void setUserConsent(boolean consent) {
        userConsent = consent;
    }
}
