// Stand-in for the Smaato SDK's VideoInterstitialAd (not the SDK itself): only what this project calls.
package com.smaato.soma.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.smaato.soma.AdContainer;
import com.smaato.soma.AdReceiveListener;
import com.smaato.soma.AdResponse2;
import com.smaato.soma.AdSettings2;
import com.smaato.soma.AdType;
import com.smaato.soma.ErrorCode;
import com.smaato.soma.UserSettings;
import com.smaato.soma.api.response.ResponseStatus;
import com.smaato.soma.internal.state.ActiveAdTracker;
import com.smaato.soma.logging.LogEntry;
import com.smaato.soma.logging.LogLevel;
import com.smaato.soma.logging.SdkLogger;
import com.smaato.soma.multiinterstitial.ShowableAd;

/**
 * A video interstitial. Its listener is called later, on the main looper; the stand-in plays
 * nothing, and a shown video completes and closes right after it shows.
 */
public class VideoInterstitialAd implements ShowableAd, AdReceiveListener {

    private static final String TAG = "VideoInterstitialAd";

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Context context;

    private AdSettings2 adSettings;

    private UserSettings userSettings;

    private VideoAdListener listener;

    private boolean ready;

    private boolean destroyed;

    public VideoInterstitialAd(final Context context) {
        this.context = context;
    }

    public void applyAdSettings(final AdSettings2 adSettings) {
        this.adSettings = adSettings;
    }

    public void applyUserSettings(final UserSettings userSettings) {
        this.userSettings = userSettings;
    }

    public void setVideoAdListener(final VideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Later: a successful VIDEO or VAST response makes the ad ready and calls onReadyToShow;
     * anything else calls onFailedToLoadAd.
     */
    @Override
    public void onReceiveAd(final AdContainer container, final AdResponse2 response) {
        handler.post(() -> {
            if (destroyed) {
                return;
            }
            if (isVideoAd(response)) {
                ready = true;
                if (listener != null) {
                    listener.onReadyToShow();
                }
            } else if (listener != null) {
                listener.onFailedToLoadAd();
            }
        });
    }

    private static boolean isVideoAd(final AdResponse2 response) {
        if (response == null || response.getStatus() != ResponseStatus.SUCCESS || response.getErrorCode() != ErrorCode.NO_ERROR) {
            return false;
        }
        return response.getAdType() == AdType.VIDEO || response.getAdType() == AdType.VAST;
    }

    /**
     * Shows a ready video once: it stops being ready at once; onWillShow comes later, then in a
     * second post onAdCompleted and onWillClose. A video that isn't ready only logs.
     */
    @Override
    public void show() {
        if (!isReady()) {
            SdkLogger.log(new LogEntry(TAG, "Video interstitial isn't ready", 1, LogLevel.ERROR));
            return;
        }
        ready = false;
        handler.post(() -> {
            ActiveAdTracker.getInstance().setActiveAd(this);
            if (listener != null) {
                listener.onWillShow();
            }
            handler.post(() -> {
                ActiveAdTracker.getInstance().clearActiveAd();
                if (listener != null) {
                    listener.onAdCompleted();
                    listener.onWillClose();
                }
            });
        });
    }

    @Override
    public boolean isReady() {
        return ready && !destroyed;
    }

    /**
     * Drops the video and any callback not yet delivered; safe to call more than once.
     */
    @Override
    public void destroy() {
        destroyed = true;
        ready = false;
        handler.removeCallbacksAndMessages(null);
    }
}
