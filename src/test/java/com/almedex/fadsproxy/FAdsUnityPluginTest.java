/*
 * Drives FAdsUnityPlugin as a game would and reads what it sends back from standard output. The
 * text after each "UnitySendMessage FAdsManager." marker is one message, made of a method name and
 * its text. Before each test, System.out is redirected into a buffer and a fresh plugin is
 * initialized with the activity; after the test, System.out is restored. initialize then feeds a
 * config with one ad unit per format and grants consent. The tests check the links, the ad events
 * and revenue, that Enable switches all three formats, and where setBannerPosition places the
 * banner.
 */
package com.almedex.fadsproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.almedex.fads.FAdsObject;
import com.almedex.fads.FAdsTestBase;
import com.mopub.mobileads.MoPubView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FAdsUnityPluginTest extends FAdsTestBase {
    /**
     * Collects everything printed during a test; received reads it and empties it.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream systemOut;
    private FAdsUnityPlugin plugin;

    @Before
    public void startTheGame() {
        systemOut = System.out;
        System.setOut(new PrintStream(out, true));
        plugin = new FAdsUnityPlugin();
        plugin.FAdsUnityInitialize(activity);
    }

    @After
    public void restoreSystemOut() {
        System.setOut(systemOut);
    }

    @Test
    public void theGameReceivesInitEventsRevenueAndRewardAndEnableSwitchesAllThree() throws Exception {
        initialize();
        JSONObject links = new JSONObject(message(received(), "SdkInitialized"));
        assertTrue(links.getString("privacyPolicyUrl").contains("privacy-policy"));
        assertTrue(links.getString("vendorListUrl").contains("vendor-list"));

        // Enable(true) turns on banner, interstitial and rewarded together; 2 s of looper time
        // lets all three cache.
        plugin.Enable(true);
        idle(2000);
        List<String> loads = received();
        String[][] units = {{"banner", "unity-banner"}, {"interstitial", "unity-inter"}, {"rewarded", "unity-rewarded"}};
        for (String[] unit : units) {
            JSONObject event = event(loads, "ad_" + unit[0] + "_cached");
            assertEquals("firebase", event.getString("service"));
            // An AdsEvent carries its parameters as parallel eventKeys and eventVals arrays, so
            // the loop takes the value at the index where the key is adUnit.
            JSONArray keys = event.getJSONArray("eventKeys");
            String adUnit = null;
            for (int i = 0; i < keys.length(); i++) {
                adUnit = keys.getString(i).equals("adUnit") ? event.getJSONArray("eventVals").getString(i) : adUnit;
            }
            assertEquals(unit[1], adUnit);
        }

        plugin.ShowRewarded("life");
        idle(0);
        List<String> show = received();
        // ShouldReward comes with no text, so message returns the empty string for it.
        assertEquals("", message(show, "ShouldReward"));
        assertEquals("unity-rewarded", new JSONObject(message(show, "AdsRevenueImpression")).getString("adunit_id"));

        // After Enable(false), none of the three show calls makes the plugin send anything, even
        // over 20 s.
        plugin.Enable(false);
        idle(0);
        plugin.BannerShow("menu");
        plugin.ShowInterstitial("level");
        plugin.ShowRewarded("life");
        idle(20000);
        assertEquals(new ArrayList<String>(), received());
    }

    @Test
    public void setBannerPositionPutsTheBannerAtTheTopOrBottomWithTheOffsetTimesItsHeightAsMargin() {
        initialize();
        plugin.EnableBanner(true);
        // The margin is the banner height times the offset, cast to int. For example, a 50 px
        // height gives 25 for offset 0.5 and 12 for offset 0.25.
        int height = FAdsObject.dpToPx(activity, 50);

        // Position 1 places the banner at the top and 0 at the bottom, as the gravities asserted
        // below show.
        plugin.setBannerPosition(1, 0.5f);
        plugin.BannerShow("menu");
        idle(0);
        FrameLayout.LayoutParams top = bannerParams(activity.findViewById(android.R.id.content));
        assertEquals(height, top.height);
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, top.gravity);
        assertEquals((int) (height * 0.5f), top.topMargin);
        assertEquals(0, top.bottomMargin);

        // Moving the banner to the bottom must also reset the top margin left by the previous call
        // to 0.
        plugin.setBannerPosition(0, 0.25f);
        plugin.BannerShow("level");
        idle(0);
        FrameLayout.LayoutParams bottom = bannerParams(activity.findViewById(android.R.id.content));
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bottom.gravity);
        assertEquals((int) (height * 0.25f), bottom.bottomMargin);
        assertEquals(0, bottom.topMargin);
    }

    @Test
    public void aFirstInitializeWithoutActivityLeavesTheNextOneToInstallTheListener() {
        FAdsObject.setListener(null); // drop the listener of the plugin set up before the test
        plugin = new FAdsUnityPlugin();
        // The null-activity call is followed by one with the activity; SdkInitialized arriving
        // afterwards shows that the second call installed the listener.
        plugin.FAdsUnityInitialize(null);
        plugin.FAdsUnityInitialize(activity);
        initialize();
        message(received(), "SdkInitialized");
    }

    private void initialize() {
        plugin.FAdsInitializeConfig("{\"android\":{\"logging_state\":0,\"phone\":{\"banner_adunit\":\"unity-banner\","
                + "\"interstitial_adunit\":\"unity-inter\",\"rewarded_adunit\":\"unity-rewarded\"}}}", null);
        // The config is processed on the looper before consent is granted, and the consent work is
        // then run too, so callers start with an initialized plugin.
        idle(0);
        plugin.GrantConsent();
        idle(0);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** What the game received since the last call, as "method message" (a message may span lines). */
    private List<String> received() {
        List<String> messages = new ArrayList<>();
        // Splitting on the marker leaves whatever came before the first message in element 0,
        // which is skipped. trim removes the line break at the end of each message, and reset
        // means the next call sees only newer output.
        String[] parts = out.toString().split("UnitySendMessage FAdsManager\\.");
        for (int i = 1; i < parts.length; i++) {
            messages.add(parts[i].trim());
        }
        out.reset();
        return messages;
    }

    /** The first message to that method, without the method's name. */
    private static String message(List<String> messages, String method) {
        for (String message : messages) {
            // A limit of 2 keeps any spaces inside the message text; a message with no space is a
            // method with no text and gives "".
            String[] split = message.split(" ", 2);
            if (split[0].equals(method)) {
                return split.length > 1 ? split[1] : "";
            }
        }
        throw new AssertionError(method + " not in " + messages);
    }

    private static JSONObject event(List<String> messages, String name) throws Exception {
        for (String message : messages) {
            // 9 is the length of "AdsEvent ", so substring(9) is the event's JSON object.
            if (message.startsWith("AdsEvent ") && new JSONObject(message.substring(9)).getString("eventName").equals(name)) {
                return new JSONObject(message.substring(9));
            }
        }
        throw new AssertionError(name + " not in " + messages);
    }

    /**
     * Searches depth-first from the given view for the first visible MoPubView and returns its
     * layout params as FrameLayout's. An invisible MoPubView is passed over and its children are
     * searched instead. Returns null when no visible banner is found.
     */
    private static FrameLayout.LayoutParams bannerParams(View view) {
        if (view instanceof MoPubView && view.getVisibility() == View.VISIBLE) {
            return (FrameLayout.LayoutParams) view.getLayoutParams();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            FrameLayout.LayoutParams found = bannerParams(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
