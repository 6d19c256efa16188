// Stand-in for the Amazon APS SDK (not the SDK itself): only what this project calls.
package com.amazon.device.ads;

public class DTBAdResponse {

    private final String moPubKeywords;

    DTBAdResponse(String moPubKeywords) {
        this.moPubKeywords = moPubKeywords;
    }

    /**
     * Returns whatever the constructor was given, whereas the APS SDK builds these keywords from
     * the bid it received.
     */
    public String getMoPubKeywords() {
        return moPubKeywords;
    }
}
