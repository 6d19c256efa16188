/*
 * Handles the Amazon bid result for one BannerAdView and always goes on to a MoPub banner load. A
 * successful response passes its MoPub keywords on as targeting, and a failure or a missing
 * response clears them. The outcome is reported before logging, so the log shows the connection
 * and the elapsed time that reportAmazonResult has just written into eventParams.
 */
package com.almedex.fads;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdResponse;

class AmazonBannerCallback implements DTBAdCallback {
    final BannerAdView bannerAd;

    AmazonBannerCallback(BannerAdView bannerAd) {
        this.bannerAd = bannerAd;
    }
    @Override
    public void onFailure(AdError adError) {
        bannerAd.reportAmazonResult(false);
        if (adError != null) {
            FAdsUtils.logDebugWithParams("banner amazon request failed: " + adError.getMessage(), bannerAd.eventParams);
        }
        else
            FAdsUtils.logDebugWithParams("banner amazon request failed", bannerAd.eventParams);
        // Keywords are cleared so that a bid from an earlier request is not sent with this load.
        bannerAd.setKeywords(null);
        bannerAd.loadBannerAd();
    }

    @Override
    public void onSuccess(DTBAdResponse dtbAdResponse) {
        bannerAd.reportAmazonResult(true);
        // A success without a response object is treated like a failure for targeting, with no
        // keywords, but it is still reported as a success.
        if (dtbAdResponse != null) {
            String keywords = dtbAdResponse.getMoPubKeywords();
            FAdsUtils.logDebugWithParams("banner amazon request success. Keywords: " + keywords, bannerAd.eventParams);
            bannerAd.setKeywords(keywords);
        } else {
            FAdsUtils.logDebugWithParams("banner amazon request success but without keywords", bannerAd.eventParams);
            bannerAd.setKeywords(null);
        }
        bannerAd.loadBannerAd();


    }
}
