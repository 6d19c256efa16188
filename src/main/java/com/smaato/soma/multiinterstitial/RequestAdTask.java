/*
 * A BackgroundTask whose process runs three steps in a fixed order for its owning interstitial.
 * The ad type is set before asyncLoadNewAd is called, so the load starts with that type already in
 * the owner's settings. The Void result is always null.
 */
package com.smaato.soma.multiinterstitial;

import com.smaato.soma.AdType;
import com.smaato.soma.BackgroundTask;
import com.smaato.soma.internal.state.ActiveAdTracker;

/**
 * Starts a new ad request; nothing is displayed here.
 */
class RequestAdTask
    extends BackgroundTask<Void> {

    final MultiAdInterstitial owner;

    RequestAdTask(final MultiAdInterstitial owner) {
        this.owner = owner;

    }


    @Override
    public Void process() {
        // Any tracked active ad is cleared before the request.
        if (ActiveAdTracker.getInstance().hasActiveAd()) {
            ActiveAdTracker.getInstance().clearActiveAd();
        }
        // The multi-format type lets onReceiveAd route display and video responses.
        this.owner.getAdSettings().setAdType(AdType.MULTI_AD_FORMAT_INTERSTITIAL);
        this.owner.container.asyncLoadNewAd();
        return null;
    }
}
