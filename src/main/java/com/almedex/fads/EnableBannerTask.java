/*
 * Captures the activity and the flag at construction, so a run applies the value given then, even
 * if later tasks carry another; the shared FAds instance does the work.
 */
package com.almedex.fads;

import android.app.Activity;

/**
 * Runnable that applies the banner enabled flag when run.
 */
class EnableBannerTask implements Runnable {
    final Activity activity;
    final boolean enabled;

    EnableBannerTask(Activity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        FAdsObject.getFAdsInstance().setBannerEnabled(activity, enabled);
    }
}
