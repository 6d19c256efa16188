/*
 * Builds a display interstitial on a background task for a response already judged to be display.
 * It creates a fresh InterstitialAd and makes it the owner's current ad. It copies the owner's
 * banner settings, ad settings, user settings and listener onto it, then prepares it and hands it
 * the container and response.
 */
package com.smaato.soma.multiinterstitial;

import com.smaato.soma.AdContainer;
import com.smaato.soma.AdResponse2;
import com.smaato.soma.BackgroundTask;
import com.smaato.soma.banner.BannerConfig;
import com.smaato.soma.internal.core.BannerAdContainer;
import com.smaato.soma.interstitial.InterstitialAd;

class DisplayAdTask
    extends BackgroundTask<Void> {

    final AdContainer container;

    final AdResponse2 response;

    final MultiAdInterstitial owner;

    DisplayAdTask(final MultiAdInterstitial owner, final AdContainer container, final AdResponse2 response) {
        this.owner = owner;
        this.container = container;
        this.response = response;

    }

    private void configureInterstitial(final InterstitialAd interstitialAd) {
        // The owner's container is cast to BannerAdContainer, so this task relies on the container
        // having that type. Banner settings are copied only when present, but the banner state
        // listener is always rewired to the new ad.
        final BannerAdContainer banner = (BannerAdContainer) this.owner.container;
        final BannerConfig.Settings bannerSettings = banner.getBannerSettings();
        if (bannerSettings != null) {
            interstitialAd.setBannerSettings(bannerSettings);
        }
        banner.setBannerStateListener(interstitialAd.getBannerStateListener());
    }


    @Override
    public Void process() {
        final InterstitialAd interstitialAd = new InterstitialAd(this.owner.context);
        // Assigned before the ad is configured, so from here on isLoaded and show on the owner act
        // on this new ad rather than any earlier one.
        this.owner.currentAd = interstitialAd;
        this.configureInterstitial(interstitialAd);
        interstitialAd.setAdSettings(this.owner.container.getAdSettings());
        interstitialAd.setUserSettings(this.owner.container.getUserSettings());
        interstitialAd.setInterstitialListener(this.owner.listener);
        interstitialAd.prepare();
        interstitialAd.handleAdResponse(this.container, this.response);
        return null;
    }
}
