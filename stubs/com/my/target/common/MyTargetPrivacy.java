// Stand-in for the myTarget SDK (not the SDK itself): only what this project calls.
package com.my.target.common;

public class MyTargetPrivacy {

    private static Boolean userConsent;

    private MyTargetPrivacy() {
    }

    /**
     * The consent is only kept in a field that nothing in this stub reads, unlike the myTarget
     * SDK, which applies the value set here to the ads it serves.
     */
    public static void setUserConsent(boolean consent) {
        userConsent = consent;
    }
}
