/*
 * Tests the interstitial load cycle as seen through interstitialReadyStatus and the listener's
 * events. It covers the one-second delay before a load, the order of events when showing,
 * reloading after a close, and cool-downs measured in real time. It also covers retries after a
 * failure, either a fixed 15 s or following the "interstitial_delay" list, until the format is
 * disabled. Looper time is advanced with idleFor, while cool-downs are waited out with
 * Thread.sleep.
 */
package com.almedex.fads;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class InterstitialTest extends FAdsTestBase {

    private static int status() {
        return FAdsObject.interstitialReadyStatus();
    }

    private void enable() {
        FAdsObject.fadsEnableInterstitial(activity, true);
        idle();
    }

    @Test
    public void enabledInterstitialLoadsASecondLaterShowsAndReloadsAfterItsClose() {
        startWithConsent(config("", ""));
        // Until the format is enabled, the status is unavailable.
        assertEquals(FAdsLoadStatus.statusUnavailable, status());
        enable();
        assertEquals(FAdsLoadStatus.statusNotLoaded, status());
        idleFor(999);
        assertEquals(0, listener.count("ad_interstitial_request"));
        // The request fires at exactly 1000 ms after enabling: none at 999 ms, one at 1000 ms.
        idleFor(1);
        assertEquals("phone-inter", listener.last("ad_interstitial_request").get("adUnit"));
        assertEquals("StandIn", listener.last("ad_interstitial_cached").get("network"));
        assertEquals(FAdsLoadStatus.statusLoaded, status());

        int before = listener.names.size();
        FAdsObject.interstitialShow(activity, "level_end");
        idle();
        // Showing yields show, impression and close in that order, with nothing else in between.
        assertEquals(Arrays.asList("ad_interstitial_show", "ad_interstitial_impression", "ad_interstitial_close"),
                listener.names.subList(before, listener.names.size()));
        assertEquals("level_end", listener.last("ad_interstitial_show").get("placement"));
        assertEquals("level_end", listener.last("ad_interstitial_impression").get("placement"));
        assertEquals(FAdsLoadStatus.statusInterstitialCooldown, status()); // default cool-down: 1 s
        idleFor(999);
        assertEquals(1, listener.count("ad_interstitial_request"));
        idleFor(1);
        // The reload after the close also waits 1 s, giving the second cached event.
        assertEquals(2, listener.count("ad_interstitial_cached"));

        FAdsObject.fadsEnableInterstitial(activity, false);
        idle();
        assertEquals(FAdsLoadStatus.statusUnavailable, status());
    }

    @Test
    public void interstitialAndRewardedCoolDownsLastTheirConfiguredSecondsOfRealTime() throws Exception {
        // The interstitial cool-down is 0.5 s after an interstitial and 1.5 s after a rewarded ad.
        // The rewarded unit is renamed for this test.
        startWithConsent(config("\"delay_interstitial_interstitial\":0.5,\"delay_rewarded_interstitial\":1.5", "")
                .replace("phone-rewarded", "rewarded-cool-down"));
        enable();
        FAdsObject.fadsEnableRewarded(activity, true);
        idleFor(1000);
        FAdsObject.interstitialShow(activity, "a");
        idleFor(1000); // closed and loaded again
        assertEquals(2, listener.count("ad_interstitial_cached"));
        assertEquals(FAdsLoadStatus.statusInterstitialCooldown, status());
        // The cool-down runs on the wall clock, not on the looper clock, so 1000 ms of idleFor
        // left it active and a real sleep ends it.
        Thread.sleep(500);
        assertEquals(FAdsLoadStatus.statusLoaded, status());

        FAdsObject.rewardedShow(activity, "b");
        idle();
        assertEquals(1, listener.count("ad_rewarded_close"));
        assertEquals(FAdsLoadStatus.statusRewardedCooldown, status());
        Thread.sleep(500);
        // At 0.5 s the rewarded cool-down of 1.5 s is still running, and after a further 1.0 s it
        // has ended.
        assertEquals(FAdsLoadStatus.statusRewardedCooldown, status());
        Thread.sleep(1000);
        assertEquals(FAdsLoadStatus.statusLoaded, status());
    }

    @Test
    public void failedLoadRetriesAfter15SecondsUntilDisabled() {
        startWithConsent(config("", ""));
        setOnline(false);
        enable();
        idleFor(1000);
        assertEquals("NO_CONNECTION", listener.last("ad_interstitial_failed").get("error"));
        assertEquals(FAdsLoadStatus.statusNotLoaded, status());
        // The retry comes 15000 ms after the failure: none at 14999 ms, a second request and
        // failure at 15000 ms.
        idleFor(14999);
        assertEquals(1, listener.count("ad_interstitial_request"));
        idleFor(1);
        assertEquals(2, listener.count("ad_interstitial_failed"));

        FAdsObject.fadsEnableInterstitial(activity, false);
        // After disabling, a full minute brings no further requests.
        idleFor(60000);
        assertEquals(2, listener.count("ad_interstitial_request"));
    }

    @Test
    public void failedLoadBacksOffOnTheInterstitialDelaysWhichRestartAfterASuccess() {
        // Failures wait 2 s and then 4 s. From the first request at t=1000, retries follow at
        // 3000, 7000 and 11000, so there are 4 failures.
        startWithConsent(config("\"waterfalls_delays\":{\"interstitial_delay\":[2.0,4.0]}", ""));
        setOnline(false);
        enable();
        idleFor(1000);
        assertEquals(1, listener.count("ad_interstitial_failed"));
        idleFor(1999);
        assertEquals(1, listener.count("ad_interstitial_request"));
        idleFor(1);
        assertEquals(2, listener.count("ad_interstitial_request"));
        idleFor(3999);
        assertEquals(2, listener.count("ad_interstitial_request"));
        idleFor(1);
        assertEquals(3, listener.count("ad_interstitial_request"));
        idleFor(4000); // the last delay repeats
        assertEquals(4, listener.count("ad_interstitial_failed"));

        setOnline(true);
        // Online again, the next retry, 4 s after the last, succeeds.
        idleFor(4000);
        assertEquals(1, listener.count("ad_interstitial_cached"));
        setOnline(false);
        FAdsObject.interstitialShow(activity, "a");
        idleFor(1000); // closed, reloaded and failed
        assertEquals(5, listener.count("ad_interstitial_failed"));
        idleFor(2000);
        // After a success the delays start over from the first entry: the reload fails 1 s after
        // the close, and the next try comes 2 s later, not 4 s.
        assertEquals(6, listener.count("ad_interstitial_failed"));
    }
}
