/*
 * Captures a manager and an activity at construction and passes both to that manager's
 * initialization only when run executes, so the call can be queued for later.
 */
package com.almedex.fads;

import android.app.Activity;

    /**
     * Holds the activity so MoPub initialization can be posted and run later.
     */
    class InitMoPubTask implements Runnable {
        final FAdsManager manager;
        final Activity activity;

        InitMoPubTask(FAdsManager manager, Activity activity) {
            this.manager = manager;
            this.activity = activity;
        }

        @Override
        public void run () {
            manager.initMoPub(activity);
        }
    }
