/*
 * Forwards video ad events from the owner's VideoInterstitialAd to the owner's
 * InterstitialListener, reaching it through the VideoAdTask that created this forwarder. Each
 * event passes on unchanged except completion, which reaches only listeners that also implement
 * InterstitialVideoListener, as onVideoCompleted.
 */
package com.smaato.soma.multiinterstitial;

import com.smaato.soma.interstitial.InterstitialVideoListener;
import com.smaato.soma.video.VideoAdListener;

class ListenerForwarder
    implements VideoAdListener {

    final VideoAdTask outer;

    ListenerForwarder(final VideoAdTask videoAdTask) {
        this.outer = videoAdTask;
    }

    @Override
    public void onAdCompleted() {
        if (this.outer.owner.listener instanceof InterstitialVideoListener) {
            ((InterstitialVideoListener) this.outer.owner.listener).onVideoCompleted();
        }
    }

    @Override
    public void onFailedToLoadAd() {
        // These calls don't check the listener for null, unlike the error branch of LoadAdTask, so
        // a listener must be set before a video ad's events arrive.
        this.outer.owner.listener.onFailedToLoadAd();
    }

    @Override
    public void onReadyToShow() {
        this.outer.owner.listener.onReadyToShow();
    }

    @Override
    public void onWillClose() {
        this.outer.owner.listener.onWillClose();
    }

    @Override
    public void onWillOpenLandingPage() {
        this.outer.owner.listener.onWillOpenLandingPage();
    }

    @Override
    public void onWillShow() {
        this.outer.owner.listener.onWillShow();
    }
}
