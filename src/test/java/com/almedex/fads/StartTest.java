/*
 * Checks start-up through the base's start helper and how it depends on the listener. With a
 * listener that gives an activity, the listener receives the privacy-policy and vendor-list links,
 * and destroying that activity makes FAdsObject hand out a new instance. When the listener gives
 * no activity, or there is no listener, the instance stays the same after the activity is
 * destroyed.
 */
package com.almedex.fads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends FAdsTestBase {

    @Test
    public void startReachesTheListenerWithTheLinksAndTracksTheActivity() {
        start(config("", ""));

        assertTrue(FAdsObject.isInit());
        assertEquals(2, listener.links.size());
        assertTrue(listener.links.get(0).contains("privacy-policy"));
        assertTrue(listener.links.get(1).contains("vendor-list"));
        FAdsManager started = FAdsObject.getFAdsInstance();
        // Taking the activity through pause, stop and destroy is what replaces the instance when
        // start tracked the activity.
        controller.pause().stop().destroy();
        assertNotSame(started, FAdsObject.getFAdsInstance());
    }

    @Test
    public void startStopsWhenTheListenerGivesNoActivity() {
        listener.activity = null;
        start(config("", ""));

        // The fads_error_activity_null event shows start stopped before tracking any activity,
        // which is why the destroy below leaves the instance as it was.
        assertEquals(1, listener.count("fads_error_activity_null"));
        FAdsManager started = FAdsObject.getFAdsInstance();
        controller.pause().stop().destroy();
        assertSame(started, FAdsObject.getFAdsInstance());
    }

    @Test
    public void startStopsWithoutAListener() {
        // With a null listener, init still completes, as isInit shows, but the activity is not
        // tracked.
        FAdsObject.initializeConfig(activity, config("", ""), null);
        idle();

        assertTrue(FAdsObject.isInit());
        FAdsManager started = FAdsObject.getFAdsInstance();
        controller.pause().stop().destroy();
        assertSame(started, FAdsObject.getFAdsInstance());
    }
}
