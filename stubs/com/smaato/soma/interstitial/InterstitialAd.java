// Stand-in for the Smaato SDK's InterstitialAd (not the SDK itself): only what this project calls.
package com.smaato.soma.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.smaato.soma.AdContainer;
import com.smaato.soma.AdResponse2;
import com.smaato.soma.AdSettings2;
import com.smaato.soma.AdType;
import com.smaato.soma.BannerStateListener;
import com.smaato.soma.ErrorCode;
import com.smaato.soma.UserSettings;
import com.smaato.soma.api.response.ResponseStatus;
import com.smaato.soma.banner.BannerConfig;
import com.smaato.soma.internal.state.ActiveAdTracker;
import com.smaato.soma.logging.LogEntry;
import com.smaato.soma.logging.LogLevel;
import com.smaato.soma.logging.SdkLogger;
import com.smaato.soma.multiinterstitial.ShowableAd;

/**
 * A display interstitial. Its listener is called later, on the main looper; the stand-in shows
 * nothing on screen, and a shown ad closes right after it shows.
 */
public class InterstitialAd implements ShowableAd {

    private static final String TAG = "InterstitialAd";

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final BannerStateListener bannerStateListener = container -> {
        final InterstitialListener current = this.listener;
        if (current != null) {
            current.onWillOpenLandingPage();
        }
    };

    private final Context context;

    private BannerConfig.Settings bannerSettings;

    private AdSettings2 adSettings;

    private UserSettings userSettings;

    private InterstitialListener listener;

    private boolean ready;

    private boolean destroyed;

    public InterstitialAd(final Context context) {
        this.context = context;
    }

    public void setBannerSettings(final BannerConfig.Settings bannerSettings) {
        this.bannerSettings = bannerSettings;
    }

    public BannerStateListener getBannerStateListener() {
        return bannerStateListener;
    }

    public void setAdSettings(final AdSettings2 adSettings) {
        this.adSettings = adSettings;
    }

    public void setUserSettings(final UserSettings userSettings) {
        this.userSettings = userSettings;
    }

    public void setInterstitialListener(final InterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * Readies the ad for a new response: an earlier ad is no longer ready.
     */
    public void prepare() {
        ready = false;
    }

    /**
     * Later: a successful display response (DISPLAY, IMAGE or RICH_MEDIA) makes the ad ready and
     * calls onReadyToShow; anything else calls onFailedToLoadAd.
     */
    public void handleAdResponse(final AdContainer container, final AdResponse2 response) {
        handler.post(() -> {
            if (destroyed) {
                return;
            }
            if (isDisplayAd(response)) {
                ready = true;
                if (listener != null) {
                    listener.onReadyToShow();
                }
            } else if (listener != null) {
                listener.onFailedToLoadAd();
            }
        });
    }

    private static boolean isDisplayAd(final AdResponse2 response) {
        if (response == null || response.getStatus() != ResponseStatus.SUCCESS || response.getErrorCode() != ErrorCode.NO_ERROR) {
            return false;
        }
        final AdType adType = response.getAdType();
        return adType == AdType.DISPLAY || adType == AdType.IMAGE || adType == AdType.RICH_MEDIA;
    }

    /**
     * Shows a ready ad once: it stops being ready at once; onWillShow and then onWillClose come
     * later, in two posts. An ad that isn't ready only logs.
     */
    @Override
    public void show() {
        if (!isReady()) {
            SdkLogger.log(new LogEntry(TAG, "Interstitial isn't ready", 1, LogLevel.ERROR));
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
     * Drops the ad and any callback not yet delivered; safe to call more than once.
     */
    @Override
    public void destroy() {
        destroyed = true;
        ready = false;
        handler.removeCallbacksAndMessages(null);
    }
}
