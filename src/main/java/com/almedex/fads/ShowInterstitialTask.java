/*
 * Runnable that, when run, shows an interstitial for the stored placement through the shared
 * FAdsObject instance.
 */
package com.almedex.fads;

class ShowInterstitialTask implements Runnable {
    final String placement;

    ShowInterstitialTask(String placement) {
        this.placement = placement;
    }

    @Override
    public void run() {
        FAdsObject.getFAdsInstance().showInterstitial(placement);
    }
}
