/*
 * Tests how the manager follows activity lifecycle and connectivity. Pausing and stopping the ads'
 * own activity hides the banner and stops all load retries, while another activity's lifecycle has
 * no effect. Resuming restarts loading. The manager is destroyed only with the last activity. A
 * connectivity broadcast updates the connection name carried by later events.
 */
package com.almedex.fads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.mobileads.MoPubView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LifecycleTest extends FAdsTestBase {

    @Test
    public void pauseAndStopOfTheCurrentActivityPauseTheAdsAndResumeRestartsThem() {
        startWithConsent(config("", "\"rewarded_adunit\":\"lifecycle-rewarded\""));
        setOnline(false); // every load fails and is retried
        FAdsObject.enable(activity, true);
        FAdsObject.bannerShow(activity, "menu");
        idleFor(2000);
        assertEquals(1, visibleBanners(activity.findViewById(android.R.id.content)));

        Robolectric.buildActivity(Activity.class).setup().pause().stop(); // not the ads' activity
        listener.names.clear();
        // Failed loads keep retrying, so within 20 s each of the three formats is requested again.
        idleFor(20000);
        assertEquals("[1, 1, 1]", requested());
        assertEquals(1, visibleBanners(activity.findViewById(android.R.id.content)));

        controller.pause();
        // Pausing the ads' activity hides the banner at once, before stop.
        assertEquals(0, visibleBanners(activity.findViewById(android.R.id.content)));
        controller.stop();
        listener.names.clear();
        idleFor(60000);
        // While stopped, no format is requested during a whole minute, although every load before
        // the stop was failing and retrying.
        assertEquals("[0, 0, 0]", requested());

        controller.restart().resume();
        idleFor(2000);
        assertEquals(1, visibleBanners(activity.findViewById(android.R.id.content)));
        // Resuming makes the banner visible again and requests every format within 2 s.
        assertEquals("[1, 1, 1]", requested());
    }

    @Test
    public void onlyTheLastDestroyedActivityDestroysTheManager() {
        start(config("", ""));
        ActivityController<Activity> other = Robolectric.buildActivity(Activity.class).setup();
        FAdsManager manager = FAdsObject.getFAdsInstance();

        controller.pause().stop().destroy();
        // Another activity is still alive, so destroying this one keeps the same manager.
        assertSame(manager, FAdsObject.getFAdsInstance());
        other.pause().stop().destroy();
        assertNotSame(manager, FAdsObject.getFAdsInstance());
    }

    @Test
    public void aConnectivityBroadcastRefreshesTheConnectionOfLaterEvents() {
        startWithConsent(config("", ""));
        setOnline(false);
        // The connection name is refreshed by the broadcast. Later events carry "none" until
        // another broadcast says otherwise.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("none", FAdsObject.getConnectionName(activity));
        FAdsObject.fadsEnableInterstitial(activity, true);
        idleFor(1000);
        assertEquals("none", listener.last("ad_interstitial_failed").get("connection"));

        setOnline(true);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("wifi", FAdsObject.getConnectionName(activity));
        // The 15 s retry after the failure finds wifi and reports it on the cached event.
        idleFor(15000); // the retry
        assertEquals("wifi", listener.last("ad_interstitial_cached").get("connection"));
    }

    /** Whether banner, interstitial and rewarded were requested, as [1, 0, 1]. */
    private String requested() {
        int[] found = new int[3];
        String[] formats = {"banner", "interstitial", "rewarded"};
        for (int i = 0; i < 3; i++) {
            // Clamped to 0 or 1, so repeated retries still read as one request.
            found[i] = Math.min(1, listener.count("ad_" + formats[i] + "_request"));
        }
        return java.util.Arrays.toString(found);
    }

    private static int visibleBanners(View view) {
        // A hidden view hides its whole subtree, so its children are not counted.
        if (view.getVisibility() != View.VISIBLE) {
            return 0;
        }
        int n = view instanceof MoPubView ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += visibleBanners(((ViewGroup) view).getChildAt(i));
            }
        }
        return n;
    }
}
