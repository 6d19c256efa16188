/*
 * Routes a received ad response on a background task. It records the ad id on the owner, sends
 * non-error responses to the display or video path by ad type, and reports error responses to the
 * listener as a load failure.
 */
package com.smaato.soma.multiinterstitial;

import com.smaato.soma.AdContainer;
import com.smaato.soma.AdResponse2;
import com.smaato.soma.BackgroundTask;
import com.smaato.soma.api.response.ResponseStatus;

class LoadAdTask
    extends BackgroundTask<Void> {

    final AdContainer container;

    final AdResponse2 response;

    final MultiAdInterstitial owner;

    LoadAdTask(final MultiAdInterstitial owner, final AdResponse2 response, final AdContainer container) {
        this.owner = owner;
        this.response = response;
        this.container = container;

    }


    @Override
    public Void process() {
        // The id is stored before the status check, so even an error response overwrites the
        // previous ad id.
        this.owner.adId = this.response.getAdId();
        if (this.response.getStatus() != ResponseStatus.ERROR) {
            // A non-error response whose type is neither display nor video, such as NATIVE, falls
            // through both checks, so nothing is shown and nothing is reported.
            if (this.owner.isDisplayType(this.response.getAdType())) {
                this.owner.showDisplayAd(this.container, this.response);
            }
            else {
                if (this.owner.isVideoType(this.response.getAdType())) {
                    this.owner.showVideoAd(this.container, this.response);
                }
            }
        }
        else {
            // Without a listener set, the failure has no one to go to.
            if (this.owner.listener != null) {
                this.owner.listener.onFailedToLoadAd();
            }
        }
        return null;
    }
}
