// Stand-in for the Smaato SDK's NativeAdConfig (not the SDK itself): only what this project calls.
package com.smaato.soma.nativead;

/**
 * How the ad space a native ad was served for wants it shown.
 */
public class NativeAdConfig {

    private final long adspaceId;

    public NativeAdConfig(final long adspaceId) {
        this.adspaceId = adspaceId;
    }

    public long getAdspaceId() {
        return adspaceId;
    }
}
