package com.almedex.fads;

/**
 * Runnable that shows a rewarded ad for the placement when run.
 */
class SecondStringTask implements Runnable {
    final String placement;

    SecondStringTask(String placement) {
        this.placement = placement;
    }

    @Override
    public void run() {
        FAdsObject.getFAdsInstance().showRewarded(placement);
    }
}
