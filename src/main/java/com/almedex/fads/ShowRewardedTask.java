/*
 * Holds only a placement name and forwards it to the shared FAds instance's rewarded display once
 * run executes.
 */
package com.almedex.fads;

/**
 * Runnable that shows a rewarded ad for the placement when run.
 */
class ShowRewardedTask implements Runnable {
    final String placement;

    ShowRewardedTask(String placement) {
        this.placement = placement;
    }

    @Override
    public void run() {
        FAdsObject.getFAdsInstance().showRewarded(placement);
    }
}
