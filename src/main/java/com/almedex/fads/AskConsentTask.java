/*
 * Defers the consent prompt: the Activity is captured when the task is made, and askConsent runs
 * on the shared FAds instance only when the task runs.
 */
package com.almedex.fads;

import android.app.Activity;

/**
 * Runnable that starts the consent request for the activity when run.
 */
class AskConsentTask implements Runnable {
    final Activity activity;

    AskConsentTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        FAdsObject.getFAdsInstance().askConsent(activity);
    }
}
