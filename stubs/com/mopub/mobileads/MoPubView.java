// Stand-in for the MoPub SDK (not the SDK itself): only what this project calls.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * A banner view. loadAd answers later on the main looper through its own Handler (not the view's),
 * and destroy() cancels whatever is still pending. The stand-in never refreshes on its own.
 */
public class MoPubView extends FrameLayout {

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        /**
         * This stub calls none of the clicked, expanded or collapsed callbacks. MoPub fires them
         * on taps and when an ad expands or collapses.
         */
        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    /**
     * HEIGHT_50 serves a 320x50 ad, HEIGHT_90 a 728x90 ad.
     */
    public enum MoPubAdSize {
        HEIGHT_50(320, 50),
        HEIGHT_90(728, 90);

        private final int servedWidth;
        private final int servedHeight;

        MoPubAdSize(int servedWidth, int servedHeight) {
            this.servedWidth = servedWidth;
            this.servedHeight = servedHeight;
        }
    }

    private final Handler callbackHandler = new Handler(Looper.getMainLooper());
    private final AdViewController adViewController = new AdViewController();
    private BannerAdListener bannerAdListener;
    private String bannerAdUnitId;
    private String bannerKeywords;
    private Map<String, Object> localExtras = new HashMap<>();
    private MoPubAdSize requestedAdSize = MoPubAdSize.HEIGHT_50;
    private boolean autorefreshEnabled = true;
    private int servedAdWidth;
    private int servedAdHeight;
    private boolean viewDestroyed;

    public MoPubView(Context context) {
        super(context);
    }

    public void setBannerAdListener(BannerAdListener listener) {
        bannerAdListener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        bannerAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return bannerAdUnitId;
    }

    /**
     * Kept but never sent, because the served response does not depend on it. MoPub adds keywords
     * to the ad request.
     */
    public void setKeywords(String keywords) {
        bannerKeywords = keywords;
    }

    /**
     * The view's own map: changes made to it are kept.
     */
    public Map<String, Object> getLocalExtras() {
        return localExtras;
    }

    /**
     * Only kept here. MoPub hands local extras to the mediated network's adapter.
     */
    public void setLocalExtras(Map<String, Object> extras) {
        localExtras = extras == null ? new HashMap<String, Object>() : new HashMap<>(extras);
    }

    public void setAdSize(MoPubAdSize adSize) {
        requestedAdSize = adSize;
    }

    /**
     * Ignored once destroyed. A null size falls back to the one given to setAdSize.
     */
    public void loadAd(MoPubAdSize adSize) {
        if (viewDestroyed) {
            return;
        }
        final MoPubAdSize size = adSize != null ? adSize
                : (requestedAdSize != null ? requestedAdSize : MoPubAdSize.HEIGHT_50);
        final String adUnitId = bannerAdUnitId;
        final MoPubErrorCode error = StandInAdServer.checkRequest(getContext(), adUnitId);
        callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                if (viewDestroyed) {
                    return;
                }
                if (error != null) {
                    if (bannerAdListener != null) {
                        bannerAdListener.onBannerFailed(MoPubView.this, error);
                    }
                    return;
                }
                servedAdWidth = size.servedWidth;
                servedAdHeight = size.servedHeight;
                adViewController.setServedResponse(StandInAdServer.buildResponse(adUnitId, StandInAdServer.FORMAT_BANNER,
                                                                                 size.servedWidth, size.servedHeight));
                if (bannerAdListener != null) {
                    bannerAdListener.onBannerLoaded(MoPubView.this);
                }
            }
        });
    }

    /**
     * Only stored. MoPub uses it to switch its timed refresh on or off.
     */
    public void setAutorefreshEnabled(boolean enabled) {
        autorefreshEnabled = enabled;
    }

    /**
     * Width of the ad last served, 0 before any.
     */
    public int getAdWidth() {
        return servedAdWidth;
    }

    /**
     * Height of the ad last served, 0 before any.
     */
    public int getAdHeight() {
        return servedAdHeight;
    }

    /**
     * Never null, also after destroy().
     */
    public AdViewController getAdViewController() {
        return adViewController;
    }

    public void destroy() {
        viewDestroyed = true;
        callbackHandler.removeCallbacksAndMessages(null);
    }
}
