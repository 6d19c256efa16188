/*
 * Defers the consent grant: the activity is captured at construction and handed to the shared FAds
 * instance only when run executes.
 */
package com.almedex.fads;

import android.app.Activity;

/**
 * Runnable that grants consent for the activity when run.
 */
class GrantConsentAction implements Runnable {
    final Activity activity;

    GrantConsentAction(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        FAdsObject.getFAdsInstance().grantConsent(activity);
    }
}
