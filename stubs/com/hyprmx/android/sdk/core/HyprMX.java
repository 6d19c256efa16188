// Stand-in for the HyprMX SDK (not the SDK itself): only what this project calls.
package com.hyprmx.android.sdk.core;

import com.hyprmx.android.sdk.consent.ConsentStatus;

public class HyprMX {

    public static final HyprMX INSTANCE = new HyprMX();

    private ConsentStatus consentStatus;

    private HyprMX() {
    }

    public void setConsentStatus(ConsentStatus status) {
        consentStatus = status;
    }
}
