/*
 * Shared setup for the Robolectric tests: a started activity, a cleared manager and a new
 * recording listener before each test. It also provides helpers that build a config, start the
 * manager, grant consent, drive the paused main looper and switch the network on or off. Tests
 * must call start before checking any manager state. Any asynchronous work happens only when idle
 * or idleFor runs the main looper.
 */
package com.almedex.fads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Each test gets a fresh activity and a fresh manager: the manager of an earlier test (static in
 * FAdsObject) is destroyed first, as the last activity's destruction would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FAdsTestBase {
    protected ActivityController<Activity> controller;
    protected Activity activity;
    protected Recorder listener;

    @Before
    public void freshManager() {
        // setup() drives the activity through create, start and resume, so the manager sees a
        // resumed activity.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        FAdsObject.getFAdsInstance().destroy(activity);
        // A new recorder per test keeps counts from leaking between tests.
        listener = new Recorder(activity);
    }

    /**
     * A config with the given lines added to the "android" and "phone" sections. The state log is
     * off unless the lines switch it on.
     */
    static String config(String android, String phone) {
        // A comma is inserted only after non-empty lines, so the JSON stays valid. For example,
        // config("\"log\":1", "") gives
        // {"android":{"logging_state":0,"log":1,"phone":{...},"tablet":{...}}}.
        return "{\"android\":{\"logging_state\":0," + android + (android.isEmpty() ? "" : ",")
                + "\"phone\":{\"banner_adunit\":\"phone-banner\",\"interstitial_adunit\":\"phone-inter\","
                + "\"rewarded_adunit\":\"phone-rewarded\"" + (phone.isEmpty() ? "" : ",") + phone + "},"
                + "\"tablet\":{\"banner_adunit\":\"tablet-banner\",\"interstitial_adunit\":\"tablet-inter\","
                + "\"rewarded_adunit\":\"tablet-rewarded\"}}}";
    }

    /** Hands in the listener, initializes with the config and lets MoPub's start finish. */
    void start(String json) {
        start(json, null);
    }

    void start(String json, String tag) {
        FAdsObject.setListener(listener);
        FAdsObject.initializeConfig(activity, json, tag);
        // Runs the tasks posted during initialization. Without this, checks would see the state
        // before the start finishes.
        idle();
    }

    void startWithConsent(String json) {
        start(json);
        FAdsObject.grantConsent(activity);
        idle();
    }

    static void idle() {
        // Runs the tasks that are already due without moving the looper clock, so delayed loads
        // stay pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        // Advances the looper clock by the given milliseconds and runs every task that falls due.
        // This is how the tests hit delays exactly, for example 999 ms versus 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline means no active network at all. The tests see this as the connection "none" and
        // the load error NO_CONNECTION.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Records what reaches the app's listener. */
    static class Recorder implements FAdsListener {
        Activity activity;
        final List<String> names = new ArrayList<>();
        final List<HashMap<String, String>> params = new ArrayList<>();
        final List<String> impressions = new ArrayList<>();
        final List<String> links = new ArrayList<>();
        final List<int[]> bannerSizes = new ArrayList<>();
        int rewards;

        Recorder(Activity activity) {
            this.activity = activity;
        }

        @Override
        public Activity FAdsMoPubInitialized(String privacyPolicyURL, String vendorListUrl) {
            links.add(privacyPolicyURL);
            links.add(vendorListUrl);
            return activity;
        }

        @Override
        public void FAdsShouldReward() {
            rewards++;
        }

        @Override
        public void FAdsEvent(String event, HashMap<String, String> customKeys, String service) {
            names.add(event);
            // The map is copied, so later changes by the caller do not alter what was recorded.
            params.add(customKeys == null ? null : new HashMap<>(customKeys));
        }

        @Override
        public void FAdsBannerPosition(View adView, int width, int heightDp) {
            bannerSizes.add(new int[]{width, heightDp});
        }

        @Override
        public void onImpressionCallbackReceived(String data) {
            impressions.add(data);
        }

        int count(String event) {
            int n = 0;
            for (String name : names) {
                if (name.equals(event)) {
                    n++;
                }
            }
            return n;
        }

        /** The parameters of the last event of that name. */
        HashMap<String, String> last(String event) {
            // Throws if the event was never recorded, because lastIndexOf returns -1.
            return params.get(names.lastIndexOf(event));
        }
    }
}
