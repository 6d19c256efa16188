package com.almedex.fads;

/**
 * Ad load state codes. No code is assigned to 1.
 */
final class FAdsLoadStatus {
    static int statusUnknown = 0;
    static int statusLoading = 2;
    static int statusReady = 3;
    static int statusShown = 4;
    static int statusFailed = 5;
}
