// Stand-in for the MoPub SDK (not the SDK itself): only what this project calls.
package com.mopub.mobileads;

/**
 * Static front of the rewarded video stand-in; the state is kept by MoPubRewardedVideoManager.
 * Every callback comes later on the main looper.
 */
public class MoPubRewardedVideos {

    private MoPubRewardedVideos() {
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener listener) {
        MoPubRewardedVideoManager.setListener(listener);
    }

    /**
     * Later: onRewardedVideoLoadSuccess, or onRewardedVideoLoadFailure with MISSING_AD_UNIT_ID
     * (empty id) or NO_CONNECTION (no connected network).
     */
    public static void loadRewardedVideo(String adUnitId) {
        MoPubRewardedVideoManager.loadVideo(adUnitId);
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return MoPubRewardedVideoManager.hasVideo(adUnitId);
    }

    /**
     * Later: onRewardedVideoStarted, onRewardedVideoCompleted and onRewardedVideoClosed, or
     * onRewardedVideoPlaybackError(VIDEO_PLAYBACK_ERROR) when no video is loaded for the id.
     */
    public static void showRewardedVideo(String adUnitId) {
        MoPubRewardedVideoManager.showVideo(adUnitId);
    }
}
