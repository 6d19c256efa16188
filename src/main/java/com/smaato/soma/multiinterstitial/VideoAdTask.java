/*
 * Plays a video response through the owner's single VideoInterstitialAd on a background task. It
 * makes that ad the current ad and applies the container's ad and user settings. It then attaches
 * a ListenerForwarder so video events reach the owner's listener, and passes the ad the container
 * and response.
 */
package com.smaato.soma.multiinterstitial;

import com.smaato.soma.AdContainer;
import com.smaato.soma.AdResponse2;
import com.smaato.soma.BackgroundTask;

class VideoAdTask
    extends BackgroundTask<Void> {

    final AdContainer container;

    final AdResponse2 response;

    final MultiAdInterstitial owner;

    VideoAdTask(final MultiAdInterstitial owner, final AdContainer container, final AdResponse2 response) {
        this.owner = owner;
        this.container = container;
        this.response = response;

    }

    @Override
    public Void process() {
        this.owner.currentAd = this.owner.videoAd;
        this.owner.videoAd.applyAdSettings(this.owner.container.getAdSettings());
        this.owner.videoAd.applyUserSettings(this.owner.container.getUserSettings());
        this.owner.videoAd.setVideoAdListener(new ListenerForwarder(this));
        this.owner.videoAd.onReceiveAd(this.container, this.response);
        return null;
    }
}
