// Stand-in for the MoPub SDK (not the SDK itself): only what this project calls.
package com.mopub.common;

/**
 * Handed to onRewardedVideoCompleted; the project only passes it along, so it carries nothing.
 */
public class MoPubReward {
}
