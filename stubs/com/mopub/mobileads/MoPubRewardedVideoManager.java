// Stand-in for the MoPub SDK (not the SDK itself): only what this project calls.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MoPubReward;
import com.mopub.network.AdResponse;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide rewarded video state behind MoPubRewardedVideos: one listener, the set of ad unit
 * ids with a loaded video, and the last response served.
 */
public class MoPubRewardedVideoManager {

    private static Context appContext;
    private static MoPubRewardedVideoListener videoListener;
    private static final Set<String> loadedAdUnitIds = new HashSet<>();
    private static AdResponse lastResponse;

    private MoPubRewardedVideoManager() {
    }

    /**
     * Called by MoPub.initializeSdk (not by the app): the context used to read the network state.
     * Before it, loads are not checked for a connection.
     */
    public static void init(Context context) {
        appContext = context;
    }

    public static boolean hasVideo(String adUnitId) {
        return adUnitId != null && loadedAdUnitIds.contains(adUnitId);
    }

    /**
     * The last rewarded response served, null before any.
     */
    public static AdResponse getAdResponse() {
        return lastResponse;
    }

    static void setListener(MoPubRewardedVideoListener listener) {
        videoListener = listener;
    }

    static void loadVideo(final String adUnitId) {
        final MoPubErrorCode error = StandInAdServer.checkRequest(appContext, adUnitId);
        post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    if (videoListener != null) {
                        videoListener.onRewardedVideoLoadFailure(adUnitId, error);
                    }
                    return;
                }
                lastResponse = StandInAdServer.buildResponse(adUnitId, StandInAdServer.FORMAT_REWARDED_VIDEO, 0, 0);
                loadedAdUnitIds.add(adUnitId);
                if (videoListener != null) {
                    videoListener.onRewardedVideoLoadSuccess(adUnitId);
                }
            }
        });
    }

    static void showVideo(final String adUnitId) {
        if (!hasVideo(adUnitId)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (videoListener != null) {
                        videoListener.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
                    }
                }
            });
            return;
        }
        // A shown video is used up at once.
        loadedAdUnitIds.remove(adUnitId);
        post(new Runnable() {
            @Override
            public void run() {
                if (videoListener != null) {
                    videoListener.onRewardedVideoStarted(adUnitId);
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                if (videoListener != null) {
                    // Fires at once with an empty reward. MoPub waits for playback to finish and
                    // passes the reward's label and amount.
                    videoListener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward());
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                if (videoListener != null) {
                    videoListener.onRewardedVideoClosed(adUnitId);
                }
            }
        });
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
