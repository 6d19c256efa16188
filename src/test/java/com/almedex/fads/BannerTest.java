/*
 * Drives the banner flow through FAdsObject's static calls on the test base's activity. Time moves
 * with idle and idleFor, and each test checks the events the Recorder listener logs and the banner
 * views left visible. The tests cover the sizes and impression fields on phone and tablet, the
 * swap of a shown and a hidden banner on refresh, hiding that stops all events, and retries timed
 * by the banner delays in the config.
 */
package com.almedex.fads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class BannerTest extends FAdsTestBase {

    /** The banners the user sees: the visible children of the banner container FAds added. */
    private List<View> shownBanners() {
        // Assumes the banner container is the last child of the content view; a view added after
        // it would break this lookup.
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup box = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        List<View> shown = new ArrayList<>();
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i).getVisibility() == View.VISIBLE) {
                shown.add(box.getChildAt(i));
            }
        }
        return shown;
    }

    @Test
    public void shownBannerGetsItsSizeSwapsWithTheHiddenOneOnRefreshAndHides() {
        // Like the Unity plugin, the app places the view it is handed.
        final FrameLayout.LayoutParams place = new FrameLayout.LayoutParams(-1, 50);
        final View[] handed = new View[1];
        listener = new Recorder(activity) {
            @Override
            public void FAdsBannerPosition(View adView, int width, int heightDp) {
                super.FAdsBannerPosition(adView, width, heightDp);
                handed[0] = adView;
                adView.setLayoutParams(place);
            }
        };
        // The empty config fragments leave the defaults these assertions rely on: the phone-banner
        // ad unit, a 320x50 size, a 5 s reload and a 15 s swap.
        startWithConsent(config("", ""));
        FAdsObject.fadsEnableBanner(activity, true);
        idle();
        assertEquals(1, listener.count("ad_banner_cached"));
        assertEquals("phone-banner", listener.last("ad_banner_request").get("adUnit"));
        // Enabling only caches a banner: no size is reported and no impression is counted until
        // bannerShow.
        assertTrue(listener.bannerSizes.isEmpty());
        assertEquals(0, listener.count("ad_banner_impression"));

        FAdsObject.bannerShow(activity, "menu");
        idle();
        assertArrayEquals(new int[]{320, 50}, listener.bannerSizes.get(0));
        // the hidden banner loaded and was swapped in, in the app's place
        assertEquals(2, listener.count("ad_banner_cached"));
        assertEquals(1, listener.count("ad_banner_impression"));
        assertEquals(1, shownBanners().size());
        View first = shownBanners().get(0);
        // The view handed to the listener is not the one on screen, yet the shown one has the same
        // layout params, so the app's placement carries over to the swapped-in banner.
        assertNotSame(handed[0], first);
        assertSame(place, first.getLayoutParams());
        assertEquals(listener.last("ad_banner_cached").get("id"), listener.last("ad_banner_impression").get("id"));
        assertEquals("menu", listener.last("ad_banner_impression").get("placement"));
        assertEquals("320", listener.last("ad_banner_impression").get("width"));
        assertEquals("50", listener.last("ad_banner_impression").get("height"));

        // 5 s after a swap the hidden one reloads, 15 s after it the two swap again
        idleFor(5000);
        assertEquals(3, listener.count("ad_banner_cached"));
        // Trace: the swap is at T, the hidden banner reloads at T+5000, and at T+14999 there is
        // still one impression; one more millisecond reaches T+15000 and the second swap.
        idleFor(9999);
        assertEquals(1, listener.count("ad_banner_impression"));
        idleFor(1);
        assertEquals(2, listener.count("ad_banner_impression"));
        assertNotSame(first, shownBanners().get(0));
        assertSame(place, shownBanners().get(0).getLayoutParams());

        FAdsObject.bannerHide();
        idle();
        assertTrue(shownBanners().isEmpty());
        // Comparing the total event count before and after a full minute shows that hiding stops
        // both reloads and swaps.
        int events = listener.names.size();
        idleFor(60000);
        assertEquals(events, listener.names.size());
        FAdsObject.bannerShow(activity, "menu");
        idle();
        assertEquals(1, shownBanners().size());
    }

    @Test
    public void tabletShowsTheTallBanner() {
        // Tablet mode switches the request to the tablet ad unit and the reported size to 728x90.
        FAdsObject.setTablet(true);
        startWithConsent(config("", ""));
        FAdsObject.fadsEnableBanner(activity, true);
        FAdsObject.bannerShow(activity, "menu");
        idle();

        assertArrayEquals(new int[]{728, 90}, listener.bannerSizes.get(0));
        assertEquals("tablet-banner", listener.last("ad_banner_request").get("adUnit"));
        assertEquals("728", listener.last("ad_banner_impression").get("width"));
        assertEquals("90", listener.last("ad_banner_impression").get("height"));
    }

    @Test
    public void failedLoadRetriesOnTheBannerDelaysWhichRestartAfterASuccess() {
        // The delays are given in seconds: 2.0 and 3.0 become the 2000 ms and 3000 ms waits
        // checked below.
        startWithConsent(config("\"waterfalls_delays\":{\"banner_delay\":[2.0,3.0]}", ""));
        setOnline(false);
        FAdsObject.fadsEnableBanner(activity, true);
        idle();
        assertEquals(1, listener.count("ad_banner_request"));
        assertEquals("NO_CONNECTION", listener.last("ad_banner_failed").get("error"));
        assertEquals(listener.last("ad_banner_request").get("id"), listener.last("ad_banner_failed").get("id"));
        // Trace: the first failure is at 0, the second request at 2000, the third at 5000 after
        // the 3000 ms delay, and the fourth at 8000.
        idleFor(1999);
        assertEquals(1, listener.count("ad_banner_request"));
        idleFor(1);
        assertEquals(2, listener.count("ad_banner_failed"));
        idleFor(2999);
        assertEquals(2, listener.count("ad_banner_request"));
        idleFor(1);
        assertEquals(3, listener.count("ad_banner_request"));
        idleFor(3000); // the last delay repeats
        assertEquals(4, listener.count("ad_banner_request"));

        setOnline(true);
        // Back online, the request due 3000 ms later, at 11000, succeeds and caches the banner.
        idleFor(3000);
        assertEquals(1, listener.count("ad_banner_cached"));
        FAdsObject.bannerShow(activity, "menu");
        idle();
        assertEquals(1, listener.count("ad_banner_impression"));
        // after the swap the hidden (first) banner reloads and fails: its delays start over
        setOnline(false);
        // The hidden banner reloads 5000 ms after the swap and fails for the fifth time; its retry
        // uses the first delay again, so the sixth failure comes 2000 ms later.
        idleFor(5000);
        assertEquals(5, listener.count("ad_banner_failed"));
        idleFor(2000);
        assertEquals(6, listener.count("ad_banner_failed"));
    }
}
