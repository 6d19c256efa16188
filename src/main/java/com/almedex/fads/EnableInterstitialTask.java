/*
 * Activity and flag are fixed when the task is made; running it hands both to the shared FAds
 * instance's setInterstitialEnabled, so tasks apply their values in posting order.
 */
package com.almedex.fads;

import android.app.Activity;

/**
 * Runnable that applies the interstitial enabled flag when run.
 */
class EnableInterstitialTask implements Runnable {
    final Activity activity;
    final boolean enabled;

    EnableInterstitialTask(Activity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        FAdsObject.getFAdsInstance().setInterstitialEnabled(activity, enabled);
    }
}
