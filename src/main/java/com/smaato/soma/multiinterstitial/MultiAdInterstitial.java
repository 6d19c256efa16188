/*
 * Serves one interstitial that may be a display or a video ad, chosen per response by its ad type.
 * The constructor starts InitVideoTask to create the video ad and the container, and loadAd starts
 * RequestAdTask. Received ads return through onReceiveAd into LoadAdTask, which hands them to
 * DisplayAdTask or VideoAdTask. Those tasks set currentAd, which isLoaded, show and destroy then
 * act on. The listener, video ad, container and ad id are package fields shared with the tasks.
 */
package com.smaato.soma.multiinterstitial;

import android.content.Context;

import com.smaato.soma.AdContainer;
import com.smaato.soma.AdLoader;
import com.smaato.soma.AdReceiveListener;
import com.smaato.soma.AdResponse2;
import com.smaato.soma.AdSettings2;
import com.smaato.soma.AdSettingsProvider;
import com.smaato.soma.AdType;
import com.smaato.soma.interstitial.InterstitialListener;
import com.smaato.soma.logging.LogEntry;
import com.smaato.soma.logging.LogLevel;
import com.smaato.soma.logging.SdkLogger;
import com.smaato.soma.video.VideoInterstitialAd;

public class MultiAdInterstitial
    implements AdSettingsProvider, AdReceiveListener, AdLoader {

    private static final String TAG = "i";

    AdContainer container;

    /**
     * Null until a response has been sent to a display or video task; while it is null, show and
     * destroy log an error instead of acting.
     */
    ShowableAd currentAd;

    final Context context;

    InterstitialListener listener;

    String adId;

    VideoInterstitialAd videoAd;

    public MultiAdInterstitial(final Context context) {
        this.context = context;
        this.initialize();
    }

    private void initialize() {
        new InitVideoTask(this).execute();
    }

    public void destroy() {
        if (currentAd == null) {
            SdkLogger.log(new LogEntry(TAG, "Multi-ad format interstitial isn't ready", 1, LogLevel.ERROR));
        }
        else {
            currentAd.destroy();
        }
        // The video ad and container are destroyed whether or not an ad was ever loaded, each
        // guarded in case the init task has not yet set them.
        if (videoAd != null) {
            videoAd.destroy();
        }
        if (container != null) {
            container.destroy();
        }
    }


    @Override
    public AdSettings2 getAdSettings() {
        return new GetAdSettingsTask(this).execute();
    }


    @Override
    public void onReceiveAd(final AdContainer container, final AdResponse2 response) {
        new LoadAdTask(this, response, container).execute();
    }

    public boolean isLoaded() {
        // False before any response has been handled, and afterwards true only while the chosen ad
        // reports itself ready.
        return currentAd != null && currentAd.isReady();
    }


    public void show() {
        if (currentAd == null) {
            SdkLogger.log(new LogEntry(TAG, "Multi-ad format interstitial isn't ready", 1, LogLevel.ERROR));
        }
        else {
            currentAd.show();
        }
    }

    boolean isVideoType(final AdType adType) {
        return adType == AdType.VIDEO || adType == AdType.VAST;
    }


    final void showVideoAd(final AdContainer container, final AdResponse2 response) {
        new VideoAdTask(this, container, response).execute();
    }


    @Override
    public void loadAd() {
        new RequestAdTask(this).execute();
    }

    public void setListener(final InterstitialListener listener) {
        this.listener = listener;
    }

    boolean isDisplayType(final AdType adType) {
        return adType == AdType.DISPLAY || adType == AdType.IMAGE || adType == AdType.RICH_MEDIA;
    }

    final void showDisplayAd(final AdContainer container, final AdResponse2 response) {
        new DisplayAdTask(this, container, response).execute();
    }

}
