/*
 * Deferred runnable the manager posts after showing the second banner, restarting the hidden first
 * banner's load.
 */
package com.almedex.fads;

/**
 * Deferred Task to load first banner
 */

class LoadFirstBannerTask implements Runnable {
    final BannerAdManager manager;

    LoadFirstBannerTask(BannerAdManager bannerAdManager) {
        this.manager = bannerAdManager;
    }
    @Override
    public void run() {
        manager.firstBanner.startAmazonLoad();
    }
}
