package com.almedex.fads;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdResponse;

/**
 * Both outcomes end in loadInterstitial, so the interstitial load goes ahead whether or not the
 * Amazon request succeeds.
 */
class AmazonInterstitialCallback implements DTBAdCallback {

    final ApsInterstitialAd adapter;

    AmazonInterstitialCallback(ApsInterstitialAd adapter) {
        this.adapter = adapter;
    }

    /**
     * called from the Aps Amazon, when request has failed
     * sets the flag of amazon call as "failed".
     * clears keywords.
     * calls the interstitial load daisy-chained
     *
     * @param adError - amazon exception object when amazon failed
     */
    @Override
    public void onFailure(AdError adError) {
        adapter.reportAmazonResult(false);
        if (adError != null) {
            FAdsUtils.logDebugWithParams("interstitial amazon request failed: " + adError.getMessage(), adapter.eventParams);

        } else {
            FAdsUtils.logDebugWithParams("interstitial amazon request failed", adapter.eventParams);
        }
        // Keywords from an earlier success are cleared before loading.
        adapter.setKeywords(null);
        adapter.loadInterstitial();
    }

    /**
     * called from the Aps Amazon, when request is succeeded
     * sets the flag of amazon call as "success"
     * stores keywords
     * calls the interstitial load daisy-chained
     *
     * @param response - amazon object of request outcome
     */
    @Override
    public void onSuccess(DTBAdResponse response) {
        adapter.reportAmazonResult(true);
        if (response != null) {
            String keywords = response.getMoPubKeywords();
            // non-static interstitial: switch keywords to the video variant
            if (!adapter.adConfig.amazonInterstitialIsStatic) {
                // Replaces every "amzn_b" substring, for example "amzn_b=x" becomes "amzn_vid=x".
                keywords = keywords.replace("amzn_b", "amzn_vid");
            }

            FAdsUtils.logDebugWithParams("interstitial amazon request success. Keywords: " + keywords, adapter.eventParams);
            adapter.setKeywords(keywords);

        } else {
            FAdsUtils.logDebugWithParams("interstitial amazon request success but without keywords", adapter.eventParams);
            adapter.setKeywords(null);
        }
        adapter.loadInterstitial();
    }
}
