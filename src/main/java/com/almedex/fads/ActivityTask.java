package com.almedex.fads;

import android.app.Activity;

/**
 * Runnable that starts the consent request for the activity when run.
 */
class ActivityTask implements Runnable {
    final Activity activity;

    ActivityTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        FAdsObject.getFAdsInstance().askConsent(activity);
    }
}
