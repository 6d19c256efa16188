/*
 * Checks that showing each format passes that ad's impression JSON to the listener exactly once.
 * It also checks that the format's impression event carries the same publisher revenue, formatted
 * to six decimals. The JSON is matched to the event through the ad unit id.
 */
package com.almedex.fads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class ImpressionTest extends FAdsTestBase {

    @Test
    public void shownAdsHandTheirImpressionJsonOverAndTheirEventsCarryTheRevenueWithSixDecimals() throws Exception {
        // Consent is granted, so the three formats load without waiting.
        startWithConsent(config("", "\"rewarded_adunit\":\"impression-rewarded\""));
        FAdsObject.enable(activity, true);
        idleFor(2000);
        // A total of 3 means each format cached once within the two seconds.
        assertEquals(3, listener.count("ad_banner_cached") + listener.count("ad_interstitial_cached")
                + listener.count("ad_rewarded_cached"));
        assertTrue(listener.impressions.isEmpty()); // loaded, not yet shown

        FAdsObject.bannerShow(activity, "menu");
        FAdsObject.interstitialShow(activity, "level");
        FAdsObject.rewardedShow(activity, "life");
        idle();
        assertEquals(3, listener.impressions.size()); // once each, when shown, not also on the show call

        // Revenue by ad unit, so each event below can find its own impression through its adUnit
        // parameter.
        Map<String, Double> revenues = new HashMap<>();
        for (String impression : listener.impressions) {
            JSONObject json = new JSONObject(impression);
            revenues.put(json.getString("adunit_id"), json.getDouble("publisher_revenue"));
        }
        for (String format : new String[]{"banner", "interstitial", "rewarded"}) {
            HashMap<String, String> shown = listener.last("ad_" + format + "_impression");
            Double revenue = revenues.get(shown.get("adUnit"));
            assertTrue(format, revenue != null && revenue > 0);
            // The event's text must equal %.6f of the JSON revenue, so 0.00125 would be expected
            // as "0.001250".
            assertEquals(format, String.format("%.6f", revenue), shown.get("revenue"));
        }
    }
}
