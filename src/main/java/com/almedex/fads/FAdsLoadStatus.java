/*
 * Holds static int codes for ad load states: loaded, unavailable, not loaded, and two cooldowns.
 */
package com.almedex.fads;

final class FAdsLoadStatus {
    static int statusLoaded = 0;
    static int statusUnavailable = 2;
    static int statusNotLoaded = 3;
    static int statusInterstitialCooldown = 4;
    static int statusRewardedCooldown = 5;
}
