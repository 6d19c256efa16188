package com.almedex.fads;

import android.app.Activity;

/**
 * Runnable that applies the rewarded enabled flag when run.
 */
class SetOtherFlagTask implements Runnable {
    final Activity activity;
    final boolean enabled;

    SetOtherFlagTask(Activity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        FAdsObject.getFAdsInstance().setRewardedEnabled(activity, enabled);
    }
}
