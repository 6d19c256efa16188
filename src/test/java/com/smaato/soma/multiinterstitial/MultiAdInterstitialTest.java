/*
 * Tests MultiAdInterstitial under Robolectric, where the publisher and adspace ids choose the
 * answer. Id 7 answers first with an ad that has no video and then with a video ad, and id 0
 * answers with an error. Listener callbacks are recorded as short words in events. A Video
 * listener also receives the completion callback, which a Plain listener does not. The tests check
 * the event order for load, show and close, that loadAd clears ActiveAdTracker, and that show or
 * destroy without a loaded ad only logs an error.
 */
package com.smaato.soma.multiinterstitial;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import com.smaato.soma.interstitial.InterstitialListener;
import com.smaato.soma.interstitial.InterstitialVideoListener;
import com.smaato.soma.internal.state.ActiveAdTracker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MultiAdInterstitialTest {
    /**
     * Listener callbacks are appended here in order, and tests compare the whole list.
     */
    private final List<String> events = new ArrayList<>();

    class Plain implements InterstitialListener {
        public void onFailedToLoadAd() { events.add("failed"); }
        public void onReadyToShow() { events.add("ready"); }
        public void onWillClose() { events.add("close"); }
        public void onWillOpenLandingPage() { events.add("landing"); }
        public void onWillShow() { events.add("show"); }
    }

    /**
     * Adds the video completion callback, which a Plain listener cannot receive.
     */
    class Video extends Plain implements InterstitialVideoListener {
        public void onVideoCompleted() { events.add("completed"); }
    }

    private MultiAdInterstitial interstitial(InterstitialListener listener, long id) {
        // Each ad gets its own set-up activity, and its publisher and adspace ids are set to the
        // same value.
        MultiAdInterstitial ad = new MultiAdInterstitial(Robolectric.buildActivity(Activity.class).setup().get());
        ad.getAdSettings().setPublisherId(id);
        ad.getAdSettings().setAdspaceId(id);
        ad.setListener(listener);
        return ad;
    }

    private static void loadAndShow(MultiAdInterstitial ad) {
        ad.loadAd();
        idle();
        assertTrue(ad.isLoaded());
        ad.show();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void displayThenVideoAnswerShowThroughTheirOwnAds() {
        MultiAdInterstitial ad = interstitial(new Video(), 7);
        // An active ad is marked before loading, so the test can see loadAd clear it even before
        // the answer arrives.
        ActiveAdTracker.getInstance().setActiveAd(new Object());
        ad.loadAd();
        assertFalse(ActiveAdTracker.getInstance().hasActiveAd());
        idle();
        assertTrue(ad.isLoaded());
        ad.show();
        idle();
        assertEquals(asList("ready", "show", "close"), events);
        events.clear();
        loadAndShow(ad);
        assertEquals(asList("ready", "show", "completed", "close"), events);
        // The third load is made only to check that destroy drops the loaded state.
        ad.loadAd();
        idle();
        assertTrue(ad.isLoaded());
        ad.destroy();
        assertFalse(ad.isLoaded());
    }

    @Test
    public void videoCompletionIsDroppedForAPlainListener() {
        MultiAdInterstitial ad = interstitial(new Plain(), 7);
        ad.loadAd();
        idle();
        loadAndShow(ad);
        // The first ready comes from the lone loadAd and the second from loadAndShow's load. That
        // second answer is the video ad, yet no completed event appears for a Plain listener.
        assertEquals(asList("ready", "ready", "show", "close"), events);
    }

    @Test
    public void errorAnswerFailsAndShowOrDestroyWithoutAdOnlyLog() {
        // Id 0 gives an error answer; the show before any load only logs, and the load then
        // reports failed.
        MultiAdInterstitial ad = interstitial(new Video(), 0);
        ad.show();
        idle();
        ad.loadAd();
        idle();
        assertEquals(asList("failed"), events);
        assertFalse(ad.isLoaded());
        // The show and destroy after the failure, and the load after destroy, add no event. The
        // three errors counted below come from the two show calls and the destroy.
        ad.show();
        ad.destroy();
        ad.loadAd();
        idle();
        assertEquals(asList("failed"), events);
        int logged = 0;
        // Counts error-level entries under tag i with exactly this text.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("i")) {
            if (item.type == Log.ERROR && item.msg.equals("Multi-ad format interstitial isn't ready")) {
                logged++;
            }
        }
        assertEquals(3, logged);

        MultiAdInterstitial withoutListener = interstitial(null, 0);
        withoutListener.loadAd(); // the error answer finds no listener and fails quietly
        idle();
        assertFalse(withoutListener.isLoaded());
    }
}
