/*
 * Holds the activity and the flag until run, then passes both to setRewardedEnabled on the shared
 * FAds instance; several queued tasks apply in turn, and the last one wins.
 */
package com.almedex.fads;

import android.app.Activity;

/**
 * Runnable that applies the rewarded enabled flag when run.
 */
class EnableRewardedTask implements Runnable {
    final Activity activity;
    final boolean enabled;

    EnableRewardedTask(Activity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        FAdsObject.getFAdsInstance().setRewardedEnabled(activity, enabled);
    }
}
