/*
 * Second of the two banner views the manager swaps; it reports readiness back to the manager and
 * shares its layout params.
 */
package com.almedex.fads;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Second banner view class
 */
class SecondBannerView extends BannerAdView {

    final BannerAdManager manager;

    SecondBannerView(BannerAdManager bannerAdManager, Context currentContext, FAdsManager.AdConfig currentConfig, FAdsListener listener) {
        super(currentContext, currentConfig, listener);
        this.manager = bannerAdManager;
    }

    @Override
    protected void onBannerReady() {
        setRefreshDue(false);
        // Passed as sender, it lets a swap happen only while the first banner is current.
        manager.resetLayoutIfNeeded(manager.secondBanner);
    }
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        manager.layoutParams = params;
    }
}
