// Stand-in for the HyprMX SDK (not the SDK itself): only what this project calls.
package com.hyprmx.android.sdk.consent;

public enum ConsentStatus {
    /**
     * HyprMX's enum also has CONSENT_STATUS_UNKNOWN.
     */
    CONSENT_GIVEN,
    CONSENT_DECLINED
}
