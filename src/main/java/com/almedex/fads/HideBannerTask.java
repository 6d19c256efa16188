/*
 * Defers hiding the banner on the shared FAds instance until run executes; the task holds no
 * state.
 */
package com.almedex.fads;

/**
 * Runnable that hides the banner when run.
 */
class HideBannerTask implements Runnable {

    @Override
    public void run() {
        FAdsObject.getFAdsInstance().hideBanner();
    }
}
