package com.almedex.fads;

import android.content.Context;
import android.view.ViewGroup;

/**
 * First banner view class
 */
class FirstBannerView extends BannerAdView {

    final BannerAdManager manager;

    FirstBannerView(BannerAdManager bannerAdManager, Context currentContext, FAdsManager.AdConfig currentConfig, FAdsListener listener) {
        super(currentContext, currentConfig, listener);
        this.manager = bannerAdManager;
    }

    @Override
    protected void onBannerReady() {
        // Clears the refresh-due flag and lets the manager restore the layout or swap, with this
        // banner as sender.
        setRefreshDue(false);
        manager.resetLayoutIfNeeded(manager.firstBanner);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Stores the params in the manager so the other banner gets the same ones on swap and on
        // layout restore.
        manager.layoutParams = params;
    }
}
