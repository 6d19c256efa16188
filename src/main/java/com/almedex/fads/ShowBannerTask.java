/*
 * Captures an activity and a placement name at construction and passes both to the shared FAds
 * instance's banner display once run executes.
 */
package com.almedex.fads;

import android.app.Activity;

/**
 * Runnable that shows a banner for the given activity and placement when run.
 */
class ShowBannerTask implements Runnable {

    final Activity activity;
    final String placement;

    ShowBannerTask(Activity activity, String placement) {
        this.activity = activity;
        this.placement = placement;
    }

    @Override
    public void run() {
        FAdsObject.getFAdsInstance().showBanner(activity, placement);
    }
}
