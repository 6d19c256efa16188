// Stand-in for the MoPub SDK (not the SDK itself): only what this project calls.
package com.mopub.mobileads;

import com.mopub.network.AdResponse;

/**
 * Holds the last response served to its view; null until an ad has been served.
 */
public class AdViewController {

    private AdResponse adResponse;

    AdViewController() {
    }

    public AdResponse getAdResponse() {
        return adResponse;
    }

    void setServedResponse(AdResponse response) {
        adResponse = response;
    }
}
