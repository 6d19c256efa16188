/*
 * Tests NativeAd under Robolectric. nativeAd builds an ad whose ids choose the answer: 3 gives a
 * native ad and 0 an error. It records both listeners' callbacks as strings in events and each
 * response in received. The tests cover the image download that comes before the notification, how
 * setContentType controls that download, and a queued notification that waits for a later answer.
 * They also cover error reports for failed or non-native answers, and how a tap on a registered
 * view reports a click and opens the click URL.
 */
package com.smaato.soma.nativead;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.smaato.soma.AdContainer;
import com.smaato.soma.AdResponse2;
import com.smaato.soma.AdSettings2;
import com.smaato.soma.AdType;
import com.smaato.soma.ErrorCode;
import com.smaato.soma.api.response.ResponseStatus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
    private final List<String> events = new ArrayList<>();
    /**
     * Responses in arrival order, kept so tests can inspect the native data of the first one.
     */
    private final List<AdResponse2> received = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private NativeAd nativeAd(long id) {
        NativeAd ad = new NativeAd(activity);
        ad.getAdSettings().setPublisherId(id);
        ad.getAdSettings().setAdspaceId(id);
        ad.setAdListener((container, r) -> {
            received.add(r);
            NativeAdData data = r.getNativeAdData();
            // Events read "ad TYPE", followed by " image=true" or " image=false" when the response
            // carries native data, telling whether its image was downloaded before the listener
            // ran.
            events.add("ad " + r.getAdType() + (data == null ? "" : " image=" + data.isImageDownloaded()));
        });
        ad.setNativeAdListener(new NativeAdListener() {
            public void onError(ErrorCode code, String message) { events.add("error " + code + " " + message); }
            public void onAdClicked() { events.add("click"); }
        });
        return ad;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean touch(View view, int action, long time) {
        // Builds a MotionEvent at (10, 10) with its down time and event time both set to time; the
        // return value tells whether the view consumed it.
        return view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 10, 10, 0));
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        assertTrue(touch(view, MotionEvent.ACTION_DOWN, now));
        // The up comes 50 ms after the down, making a short tap; both events must be consumed, and
        // then the looper runs any work the tap posted.
        assertTrue(touch(view, MotionEvent.ACTION_UP, now + 50));
        idle();
    }

    @Test
    public void nativeAnswerNotifiesOnceAfterTheImageDownload() {
        nativeAd(3).loadAd();
        idle();
        // A single notification, sent only after the image was downloaded.
        assertEquals(asList("ad NATIVE image=true"), events);
        AdResponse2 r = received.get(0);
        assertSame(r.getNativeAdConfig(), r.getNativeAdData().getNativeAdConfig());
    }

    @Test
    public void contentTypeOtherThanAllSkipsTheImageAndNullMeansAll() {
        NativeAd ad = nativeAd(3);
        // With TEXT, the first answer is notified without downloading its image; setting null
        // afterwards behaves like ALL, and the second answer downloads it.
        ad.setContentType(NativeAd.ContentType.TEXT);
        ad.loadAd();
        idle();
        ad.setContentType(null);
        ad.loadAd();
        idle();
        assertEquals(asList("ad NATIVE image=false", "ad NATIVE image=true"), events);
        // The config is attached to the native data even when the image is skipped.
        assertNotNull(received.get(0).getNativeAdData().getNativeAdConfig());
    }

    @Test
    public void queuedNotificationWaitsForADownloadOfALaterAnswer() {
        NativeAd ad = nativeAd(3);
        ad.setContentType(NativeAd.ContentType.TEXT);
        ad.loadAd();
        // Only the first task runs, leaving the TEXT answer's notification queued. A second
        // answer, delivered by hand under ALL with an image URL, must download first, and only one
        // notification, with the image, results.
        shadowOf(Looper.getMainLooper()).runOneTask();
        ad.setContentType(NativeAd.ContentType.ALL);
        ad.onReceiveAd(new AdContainer(new AdSettings2(), null), new AdResponse2("b", ResponseStatus.SUCCESS,
                AdType.NATIVE, ErrorCode.NO_ERROR, new NativeAdData("t", "x", null, "https://example.com/i"), null));
        idle();
        assertEquals(asList("ad NATIVE image=true"), events);
    }

    @Test
    public void errorOrNonNativeAnswerReportsGeneralError() {
        // Id 0 answers with an error, reported as GENERAL_ERROR and passed on as a NATIVE response
        // with no data. Id 3 with the DISPLAY type gives a non-native answer, reported the same
        // way and passed on as DISPLAY.
        NativeAd ad = nativeAd(0);
        ad.loadAd();
        idle();
        ad.getAdSettings().setPublisherId(3);
        ad.getAdSettings().setAdspaceId(3);
        ad.getAdSettings().setAdType(AdType.DISPLAY);
        ad.loadAd();
        idle();
        String error = "error GENERAL_ERROR General error";
        assertEquals(asList(error, "ad NATIVE", error, "ad DISPLAY"), events);
    }

    @Test
    public void tapReportsTheClickAndOpensTheClickUrlWhenThereIsOne() {
        NativeAd ad = nativeAd(3);
        View view = new View(activity);
        // The view is registered before any load: the first tap reports a click, but with no click
        // URL no activity starts and ClickHandler logs nothing.
        ad.registerView(view);
        tap(view);
        assertEquals(asList("click"), events);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("ClickHandler").isEmpty());
        // After the load, the view belongs to the native data's tracker, so the next tap also
        // opens that data's click URL with ACTION_VIEW.
        ad.loadAd();
        idle();
        NativeAdData data = received.get(0).getNativeAdData();
        assertSame(view, data.getViewTracker().getRegisteredView());
        tap(view);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(data.getClickUrl(), opened.getDataString());
        assertEquals(asList("click", "ad NATIVE image=true", "click"), events);
    }

    @Test
    public void touchTheDetectorDoesNotTakeIsNotConsumed() {
        View view = new View(activity);
        nativeAd(3).registerView(view);
        long now = SystemClock.uptimeMillis();
        // Move and cancel are not taps, so the view does not consume them and no click is
        // recorded.
        assertFalse(touch(view, MotionEvent.ACTION_MOVE, now));
        assertFalse(touch(view, MotionEvent.ACTION_CANCEL, now));
        assertTrue(events.isEmpty());
    }
}
