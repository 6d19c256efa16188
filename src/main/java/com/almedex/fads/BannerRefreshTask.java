/*
 * A runnable posted after a failed banner load that starts the Amazon-then-MoPub load again, but
 * only if auto-refresh is still on.
 */
package com.almedex.fads;

// Запуск запроса баннера
class BannerRefreshTask implements Runnable {
    final BannerAdView bannerAd;

    BannerRefreshTask(BannerAdView bannerAd) {
        this.bannerAd = bannerAd;
    }
    @Override
    public void run () {
        if (bannerAd.isAutoRefresh()) {
            bannerAd.startAmazonLoad();
        }
    }
}
