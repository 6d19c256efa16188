// Stand-in for the Amazon APS SDK (not the SDK itself): only what this project calls.
package com.amazon.device.ads;

public enum MRAIDPolicy {
    /**
     * Only MOPUB exists in this stub; the APS SDK's enum has more policies.
     */
    MOPUB
}
