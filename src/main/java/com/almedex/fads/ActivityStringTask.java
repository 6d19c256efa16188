package com.almedex.fads;

import android.app.Activity;

/**
 * Runnable that shows a banner for the given activity and placement when run.
 */
class ActivityStringTask implements Runnable {

    final Activity activity;
    final String placement;

    ActivityStringTask(Activity activity, String placement) {
        this.activity = activity;
        this.placement = placement;
    }

    @Override
    public void run() {
        FAdsObject.getFAdsInstance().showBanner(activity, placement);
    }
}
