// Stand-in for the MoPub SDK (not the SDK itself): only what this project calls.
package com.mopub.mobileads;

/**
 * toString() is the constant's name, e.g. "NO_CONNECTION".
 */
public enum MoPubErrorCode {
    /**
     * MoPub defines many more codes, and its toString() gives a message rather than the constant's
     * name.
     */
    MISSING_AD_UNIT_ID,
    NO_CONNECTION,
    VIDEO_PLAYBACK_ERROR
}
