// Stand-in for the MoPub SDK (not the SDK itself): only what this project calls.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad. Every callback comes later on the main looper; destroy() cancels those still
 * pending and makes later load() and show() calls do nothing.
 */
public class MoPubInterstitial {

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        /**
         * Never called by this stub. MoPub calls it when the user taps the ad.
         */
        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Activity hostingActivity;
    private final String interstitialAdUnitId;
    private final MoPubView interstitialView;
    private final Handler callbackHandler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener interstitialAdListener;
    private String interstitialKeywords;
    private boolean adReady;
    private boolean interstitialDestroyed;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        hostingActivity = activity;
        interstitialAdUnitId = adUnitId;
        interstitialView = new MoPubView(activity);
        interstitialView.setAdUnitId(adUnitId);
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        interstitialAdListener = listener;
    }

    /**
     * Kept but never sent, because the served response does not depend on it. MoPub adds keywords
     * to the ad request.
     */
    public void setKeywords(String keywords) {
        interstitialKeywords = keywords;
    }

    /**
     * Its AdViewController holds the last response served to this interstitial.
     */
    public MoPubView getMoPubInterstitialView() {
        return interstitialView;
    }

    /**
     * Later: onInterstitialLoaded, or onInterstitialFailed with MISSING_AD_UNIT_ID (empty id) or
     * NO_CONNECTION (no connected network).
     */
    public void load() {
        if (interstitialDestroyed) {
            return;
        }
        final MoPubErrorCode error = StandInAdServer.checkRequest(hostingActivity, interstitialAdUnitId);
        callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    adReady = false;
                    if (interstitialAdListener != null) {
                        interstitialAdListener.onInterstitialFailed(MoPubInterstitial.this, error);
                    }
                    return;
                }
                interstitialView.getAdViewController().setServedResponse(
                        StandInAdServer.buildResponse(interstitialAdUnitId, StandInAdServer.FORMAT_INTERSTITIAL, 0, 0));
                adReady = true;
                if (interstitialAdListener != null) {
                    interstitialAdListener.onInterstitialLoaded(MoPubInterstitial.this);
                }
            }
        });
    }

    /**
     * Shows a loaded ad: returns true, then later onInterstitialShown and onInterstitialDismissed
     * (as if the user closed it at once). Returns false and does nothing when no ad is loaded.
     */
    public boolean show() {
        if (interstitialDestroyed || !adReady) {
            return false;
        }
        adReady = false;
        callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                if (interstitialAdListener != null) {
                    interstitialAdListener.onInterstitialShown(MoPubInterstitial.this);
                }
            }
        });
        callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                if (interstitialAdListener != null) {
                    interstitialAdListener.onInterstitialDismissed(MoPubInterstitial.this);
                }
            }
        });
        return true;
    }

    public void destroy() {
        interstitialDestroyed = true;
        adReady = false;
        callbackHandler.removeCallbacksAndMessages(null);
        interstitialView.destroy();
    }
}
