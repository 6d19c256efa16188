/*
 * Drives the rewarded format through FAdsObject on the test base's looper clock. Enabling it
 * requests and caches a video, and showing it sends show, impression, shouldreward and close in
 * that order. A new request follows 3 seconds after the close. The second test follows the retry
 * schedule from waterfalls_delays, where the last delay repeats and the schedule starts over after
 * a success, and checks that disabling rewarded stops all requests.
 */
package com.almedex.fads;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/**
 * The stand-in keeps loaded rewarded videos for the whole JVM, so each test has its own ad unit.
 */
public class RewardedTest extends FAdsTestBase {

    /**
     * Replaces the config's phone-rewarded unit with the given one, enables rewarded and runs the
     * looper until idle, so the first request has already been answered when the caller asserts.
     */
    private void startWithUnit(String android, String unit) {
        startWithConsent(config(android, "").replace("phone-rewarded", unit));
        FAdsObject.fadsEnableRewarded(activity, true);
        idle();
    }

    @Test
    public void enabledRewardedRequestsRewardsOnShowAndRequestsAgain3SecondsAfterClose() {
        startWithUnit("", "rewarded-job");
        assertEquals("rewarded-job", listener.last("ad_rewarded_request").get("adUnit"));
        assertEquals(1, listener.count("ad_rewarded_cached"));
        assertEquals(FAdsLoadStatus.statusLoaded, FAdsObject.rewardedReadyStatus());

        int before = listener.names.size();
        FAdsObject.rewardedShow(activity, "extra_life");
        idle();
        assertEquals(Arrays.asList("ad_rewarded_show", "ad_rewarded_impression", "ad_rewarded_shouldreward",
                "ad_rewarded_close"), listener.names.subList(before, listener.names.size()));
        assertEquals(1, listener.rewards);
        assertEquals("extra_life", listener.last("ad_rewarded_impression").get("placement"));
        assertEquals(FAdsLoadStatus.statusNotLoaded, FAdsObject.rewardedReadyStatus());
        // The next request is due exactly 3000 ms after the close: one millisecond short there is
        // still one request, and the last millisecond brings the second request and its cached
        // video.
        idleFor(2999);
        assertEquals(1, listener.count("ad_rewarded_request"));
        idleFor(1);
        assertEquals(2, listener.count("ad_rewarded_cached"));
    }

    @Test
    public void failedRequestRetriesOnTheRewardedDelaysWhichRestartAfterASuccessUntilDisabled() {
        setOnline(false);
        // With delays of 2.0 and 5.0 seconds and no network, the first failure is retried after 2
        // s, the second after 5 s, and every later one after 5 s again.
        startWithUnit("\"waterfalls_delays\":{\"rewarded_delay\":[2.0,5.0]}", "rewarded-retry");
        assertEquals("NO_CONNECTION", listener.last("ad_rewarded_failed").get("error"));
        idleFor(1999);
        assertEquals(1, listener.count("ad_rewarded_request"));
        idleFor(1);
        assertEquals(2, listener.count("ad_rewarded_request"));
        idleFor(4999);
        assertEquals(2, listener.count("ad_rewarded_request"));
        idleFor(1);
        assertEquals(3, listener.count("ad_rewarded_failed"));
        idleFor(5000); // the last delay repeats
        assertEquals(4, listener.count("ad_rewarded_failed"));

        setOnline(true);
        idleFor(5000);
        assertEquals(1, listener.count("ad_rewarded_cached"));
        setOnline(false);
        FAdsObject.rewardedShow(activity, "a");
        idleFor(3000); // closed, asked again and failed
        assertEquals(5, listener.count("ad_rewarded_failed"));
        // This retry comes 2 s after the last failure, the first delay again, which shows the
        // schedule restarted after the successful load.
        idleFor(2000);
        assertEquals(6, listener.count("ad_rewarded_failed"));

        // Seven requests have been made so far: four offline failures, one success and two
        // failures after the show. After disabling, no further request is made even within 60 s.
        FAdsObject.fadsEnableRewarded(activity, false);
        idleFor(60000);
        assertEquals(7, listener.count("ad_rewarded_request"));
    }
}
