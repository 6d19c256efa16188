/*
 * Runs a scripted session against the Smaato SDK under Robolectric and prints every app call and
 * every callback, so the console shows the order in which they happen. The interstitial gets two
 * load rounds, each shown only if isLoaded is true once the looper has been drained, and it is
 * destroyed after both. The native ad then gets both listeners, a load, a registered view and a
 * synthetic tap. The run ends by printing the data of the activity the tap started. idle() is the
 * only thing that lets posted work run, so every step that expects a callback is followed by it.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.smaato.soma.AdContainer;
import com.smaato.soma.AdResponse2;
import com.smaato.soma.ErrorCode;
import com.smaato.soma.interstitial.InterstitialVideoListener;
import com.smaato.soma.multiinterstitial.MultiAdInterstitial;
import com.smaato.soma.nativead.NativeAd;
import com.smaato.soma.nativead.NativeAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Loads and shows a multi-format interstitial twice (a display ad, then a video ad), then loads a
 * native ad, registers a view for it and taps the view, printing what arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class SmaatoExample {

    @Test
    public void run() {
        // setup() takes the activity through its create, start and resume steps, so it can serve
        // as the ads' context and its shadow records the activities started from it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        MultiAdInterstitial interstitial = new MultiAdInterstitial(activity);
        // Settings belong to each ad object, so the publisher id is set again on the native ad,
        // which has its own adspace id.
        interstitial.getAdSettings().setPublisherId(1100042525L);
        interstitial.getAdSettings().setAdspaceId(130626426L);
        // The listener only prints; the loop below decides what to do by polling isLoaded after
        // each idle, not from these callbacks.
        interstitial.setListener(new PrintingListener());
        for (int i = 1; i <= 2; i++) {
            System.out.println("app -> loadAd() #" + i);
            interstitial.loadAd();
            // Runs what is already queued on the main looper, so load callbacks posted there
            // arrive before isLoaded is read.
            idle();
            System.out.println("app -> isLoaded() -> " + interstitial.isLoaded());
            // A round whose load did not succeed skips show, and the loop still makes the second
            // load.
            if (interstitial.isLoaded()) {
                System.out.println("app -> show()");
                interstitial.show();
                idle();
            }
        }
        // Destroyed once, after both rounds.
        interstitial.destroy();

        NativeAd nativeAd = new NativeAd(activity);
        nativeAd.getAdSettings().setPublisherId(1100042525L);
        nativeAd.getAdSettings().setAdspaceId(130626427L);
        // Both listeners are attached before loadAd, so no result of the load is missed.
        nativeAd.setAdListener((AdContainer container, AdResponse2 response) ->
                System.out.println("native <- onReceiveAd " + response.getAdId() + " " + response.getAdType()
                        + " title=" + response.getNativeAdData().getTitle()));
        nativeAd.setNativeAdListener(new NativeAdListener() {
            @Override
            public void onError(ErrorCode errorCode, String message) {
                System.out.println("native <- onError " + errorCode + ": " + message);
            }

            @Override
            public void onAdClicked() {
                System.out.println("native <- onAdClicked");
            }
        });
        System.out.println("app -> nativeAd.loadAd()");
        nativeAd.loadAd();
        idle();
        // A plain View is registered only after the load has been idled, so the tap is tied to the
        // ad already received.
        View view = new View(activity);
        nativeAd.registerView(view);
        System.out.println("app -> tap on the registered view");
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point (10, 10), 50 ms apart, form a tap; the UP keeps now
        // as its down time and uses now + 50 as its event time.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
        // getNextStartedActivity gives the Intent the tap launched; this line reads getData from
        // it directly, so it relies on the click having started an activity.
        System.out.println("app <- opened " + shadowOf(activity).getNextStartedActivity().getData());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static class PrintingListener implements InterstitialVideoListener {
        @Override
        public void onFailedToLoadAd() {
            System.out.println("interstitial <- onFailedToLoadAd");
        }

        @Override
        public void onReadyToShow() {
            System.out.println("interstitial <- onReadyToShow");
        }

        @Override
        public void onWillClose() {
            System.out.println("interstitial <- onWillClose");
        }

        @Override
        public void onWillOpenLandingPage() {
            System.out.println("interstitial <- onWillOpenLandingPage");
        }

        @Override
        public void onWillShow() {
            System.out.println("interstitial <- onWillShow");
        }

        @Override
        public void onVideoCompleted() {
            System.out.println("interstitial <- onVideoCompleted");
        }
    }
}
