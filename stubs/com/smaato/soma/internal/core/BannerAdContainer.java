// Stand-in for the Smaato SDK's BannerAdContainer (not the SDK itself): only what this project calls.
package com.smaato.soma.internal.core;

import com.smaato.soma.AdContainer;
import com.smaato.soma.AdSettings2;
import com.smaato.soma.BannerStateListener;
import com.smaato.soma.UserSettings;
import com.smaato.soma.banner.BannerConfig;

public class BannerAdContainer extends AdContainer {

    private final BannerConfig.Settings bannerSettings = new BannerConfig.Settings();

    private BannerStateListener bannerStateListener;

    public BannerAdContainer(final AdSettings2 adSettings, final UserSettings userSettings) {
        super(adSettings, userSettings);
    }

    public BannerConfig.Settings getBannerSettings() {
        return bannerSettings;
    }

    /**
     * The listener is only stored, and this stub never calls it, unlike Smaato's banner container,
     * which tells it when the ad is about to open a landing page.
     */
    public void setBannerStateListener(final BannerStateListener bannerStateListener) {
        this.bannerStateListener = bannerStateListener;
    }
}
