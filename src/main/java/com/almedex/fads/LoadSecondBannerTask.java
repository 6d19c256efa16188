/*
 * Deferred runnable the manager posts after showing the first banner, restarting the hidden second
 * banner's load.
 */
package com.almedex.fads;

/**
 * Deferred Task to load second banner
 */

class LoadSecondBannerTask implements Runnable {
    final BannerAdManager manager;

    LoadSecondBannerTask(BannerAdManager bannerAdManager) {
        this.manager = bannerAdManager;
    }
    @Override
    public void run() {
        manager.secondBanner.startAmazonLoad();
    }
}
