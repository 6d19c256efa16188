/*
 * Checks how the "filter_events" rules decide, per event name and service, whether an event is
 * logged. The rules take effect only once the start has been run on the main looper. Service names
 * match regardless of case. For ad_banner_click, only the first matching mask decides, so
 * appsflyer is not blocked by the later "ad_*" rule. A mask with no star matches only the exact
 * name.
 */
package com.almedex.fads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EventFilterTest extends FAdsTestBase {

    @Test
    public void eventsPassBeforeTheStartAndAreFilteredAfterIt() {
        FAdsObject.setListener(listener);
        FAdsObject.initializeConfig(activity, config("\"filter_events\":["
                + "{\"mask\":\"ad_banner_*\",\"services_deny\":[\"Firebase\"]},"
                + "{\"mask\":\"ad_*\",\"services_deny\":[\"appsflyer\"]},"
                + "{\"mask\":\"app_open\",\"services_deny\":[\"appsflyer\"]}]", ""), null);
        // Before idle() runs the start, the rules are not applied yet, so even a denied pair
        // passes.
        assertTrue(FAdsObject.shouldLogEvent("ad_banner_click", "firebase"));
        idle();

        assertFalse(FAdsObject.shouldLogEvent("ad_banner_click", "FIREBASE"));
        assertTrue(FAdsObject.shouldLogEvent("ad_banner_click", "appsflyer"));
        assertFalse(FAdsObject.shouldLogEvent("ad_interstitial_click", "AppsFlyer"));
        assertTrue(FAdsObject.shouldLogEvent("ad_interstitial_click", "firebase"));
        assertFalse(FAdsObject.shouldLogEvent("app_open", "appsflyer"));
        // "app_open" has no wildcard, so "app_opened" is not matched.
        assertTrue(FAdsObject.shouldLogEvent("app_opened", "appsflyer"));
    }
}
