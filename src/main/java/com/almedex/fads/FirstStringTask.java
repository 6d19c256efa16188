package com.almedex.fads;

/**
 * Runnable that shows an interstitial for the placement when run.
 */
class FirstStringTask implements Runnable {
    final String placement;

    FirstStringTask(String placement) {
        this.placement = placement;
    }

    @Override
    public void run() {
        FAdsObject.getFAdsInstance().showInterstitial(placement);
    }
}
