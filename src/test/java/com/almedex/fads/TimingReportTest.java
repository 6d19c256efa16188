/*
 * Checks the long_request and long_waterfall events that report slow ad loads, each format
 * compared with its own thresholds in seconds from the config. answerAfter steps the main looper
 * until a format's request starts, then advances Robolectric's system clock so the answer arrives
 * a set number of seconds later. longEvents then gathers the reported event names from the
 * listener for comparison.
 */
package com.almedex.fads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import waterfall.tracking.WaterfallTracker;

public class TimingReportTest extends FAdsTestBase {

    /** A waterfall left open by an earlier test would be timed from that test's clock. */
    @Before
    public void closeOpenWaterfalls() {
        WaterfallTracker.finishBannerRequest(activity, true, null);
        WaterfallTracker.finishInterstitialRequest(activity, true, null);
        WaterfallTracker.finishRewardedRequest(activity, true, null);
    }

    @Test
    public void eachFormatReportsWhatIsSlowerThanItsOwnThresholdsOnly() {
        // Each answer time falls between its format's two thresholds. Banner at 2 s exceeds its
        // request limit of 1 but not its waterfall limit of 3. Interstitial at 3 s exceeds only
        // waterfall 2, and rewarded at 6 s exceeds only request 5. The separate rewarded unit
        // keeps a video cached by another test from answering at once.
        startWithConsent(config("\"banner_delay_longrequest\":1,\"banner_delay_longwaterfall\":3,"
                + "\"interstitial_delay_longrequest\":4,\"interstitial_delay_longwaterfall\":2,"
                + "\"rewarded_delay_longrequest\":5,\"rewarded_delay_longwaterfall\":7",
                "\"rewarded_adunit\":\"timing-slow\""));
        FAdsObject.fadsEnableBanner(activity, true);
        answerAfter("banner", 2);
        FAdsObject.fadsEnableInterstitial(activity, true);
        answerAfter("interstitial", 3);
        FAdsObject.fadsEnableRewarded(activity, true);
        answerAfter("rewarded", 6);

        // longEvents sorts the names, so this order is alphabetical, not the order in which the
        // events were sent.
        assertEquals(Arrays.asList("ad_banner_long_request", "ad_interstitial_long_waterfall", "ad_rewarded_long_request"),
                longEvents());
        assertEquals("loaded", listener.last("ad_interstitial_long_waterfall").get("result"));
        // requests counts the requests in the waterfall; here it is one, since the first request
        // loaded.
        assertEquals("1", listener.last("ad_interstitial_long_waterfall").get("requests"));
    }

    @Test
    public void aWaterfallRunsFromItsFirstFailedRequestAndFailuresAreTimedToo() {
        // Only banner has a request threshold, so only banner's 2 s failure raises a long_request.
        // Every waterfall then spans its failed request plus a retry 5 or 15 s later, which is
        // past its 4 or 10 s limit.
        startWithConsent(config("\"banner_delay_longrequest\":1,\"banner_delay_longwaterfall\":4,"
                + "\"interstitial_delay_longwaterfall\":10,\"rewarded_delay_longwaterfall\":10",
                "\"rewarded_adunit\":\"timing-waterfall\""));
        setOnline(false);
        FAdsObject.fadsEnableBanner(activity, true);
        answerAfter("banner", 2); // fails after 2 s, retried 5 s later
        FAdsObject.fadsEnableRewarded(activity, true);
        answerAfter("rewarded", 2); // fails after 2 s, no request threshold; retried 15 s later
        FAdsObject.fadsEnableInterstitial(activity, true);
        answerAfter("interstitial", 0); // fails at once, retried 15 s later
        // Going online before any retry fires means each format's second request loads, so every
        // waterfall ends as loaded after two requests.
        setOnline(true);
        idleFor(20000);

        assertEquals(Arrays.asList("ad_banner_long_request", "ad_banner_long_waterfall",
                "ad_interstitial_long_waterfall", "ad_rewarded_long_waterfall"), longEvents());
        assertEquals("failed", listener.last("ad_banner_long_request").get("result"));
        assertEquals("NO_CONNECTION", listener.last("ad_banner_long_request").get("error"));
        for (String format : new String[]{"banner", "interstitial", "rewarded"}) {
            assertEquals("2", listener.last("ad_" + format + "_long_waterfall").get("requests"));
            assertEquals("loaded", listener.last("ad_" + format + "_long_waterfall").get("result"));
        }
    }

    /** Runs the posted work until the format's next request starts, then answers it that many seconds later. */
    private void answerAfter(String format, int seconds) {
        int requests = listener.count("ad_" + format + "_request");
        // At most five single tasks run, and the loop stops as soon as a new request event
        // appears. The clock therefore moves only after the request has started, and its measured
        // duration is exactly the given seconds.
        for (int i = 0; i < 5 && listener.count("ad_" + format + "_request") == requests; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(requests + 1, listener.count("ad_" + format + "_request"));
        // Only the clock moves here; idle then runs whatever became due, including the answer, so
        // the answer is timed at the given seconds after the request.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        idle();
    }

    /**
     * Returns every event name containing _long_, sorted, so tests can compare them whatever order
     * the formats finished in.
     */
    private List<String> longEvents() {
        List<String> found = new ArrayList<>();
        for (String name : listener.names) {
            if (name.contains("_long_")) {
                found.add(name);
            }
        }
        Collections.sort(found);
        return found;
    }
}
