// Stand-in for the MoPub SDK (not the SDK itself): only what this project calls.
package com.mopub.common.privacy;

public enum ConsentStatus {
    /**
     * MoPub's enum also has POTENTIAL_WHITELIST.
     */
    UNKNOWN,
    EXPLICIT_YES,
    EXPLICIT_NO,
    DNT
}
