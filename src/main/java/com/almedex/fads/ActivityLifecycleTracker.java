/*
 * Passes Android activity lifecycle callbacks to the MoPub SDK and to FAdsManager, but only for
 * the activity the manager reports as current; every other activity is only logged. Pausing the
 * current activity pauses the banner, and stopping it pauses fullscreen ads. A count of all
 * activities is kept, and when it falls to zero or below, MoPub, the connectivity receiver and the
 * manager are torn down.
 */
package com.almedex.fads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.mopub.common.MoPub;

// коллбэки на жизненный цикл activity
class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Starts at 1 and counts every activity, not just the current one: each create adds one and
     * each destroy takes one away.
     */
    private int activityCount;
    final FAdsManager manager;

    ActivityLifecycleTracker(FAdsManager manager) {
        this.manager = manager;
        activityCount = 1;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityCount++;
        FAdsUtils.logDebug("activity created: " + activity.getClass().getName());
        // Only the current activity registers the connectivity receiver, with itself as the
        // context, while unregistering happens in onActivityDestroyed once the count runs out.
        if (activity.equals(manager.getCurrentActivity())) {
            MoPub.onCreate(activity);
            ConnectivityReceiver.register(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        FAdsUtils.logDebug("activity started: " + activity.getClass().getName());
        if (activity.equals(manager.getCurrentActivity())) {
            MoPub.onStart(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        FAdsUtils.logDebug("activity resumed: " + activity.getClass().getName());
        if (activity.equals(manager.getCurrentActivity())) {
            manager.onResume(activity);
            MoPub.onResume(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        FAdsUtils.logDebug("activity paused: " + activity.getClass().getName());
        if (activity.equals(manager.getCurrentActivity())) {
            // Pausing the current activity pauses the banner; stopping it pauses fullscreen ads.
            manager.pauseBanner();
            MoPub.onPause(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        FAdsUtils.logDebug("activity stopped: " + activity.getClass().getName());
        if (activity.equals(manager.getCurrentActivity())) {
            manager.pauseFullscreenAds();
            MoPub.onStop(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityCount--;
        FAdsUtils.logDebug("activity destroyed: " + activity.getClass().getName());
        FAdsUtils.logDebug("activity count: " + activityCount);
        // Teardown gets whichever activity was destroyed last, current or not, and it runs again
        // on each further destroy while the count stays at or below zero.
        if (activityCount <= 0) {
            MoPub.onDestroy(activity);
            ConnectivityReceiver.unregister(activity);
            manager.destroy(activity);
        }
    }
}
