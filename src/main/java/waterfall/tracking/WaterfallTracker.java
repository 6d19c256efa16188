/*
 * Keeps one open Waterfall per ad format. start creates it on the first request and restarts its
 * request clock on each later one; finish appends a step and discards it once a request loads.
 * Every finish reports the last request's duration to all observers. A loaded finish also reports
 * the whole waterfall's duration, the request count and the comma-joined steps. The two maps are
 * touched only under the class lock, while observers are called outside it on a copy.
 */
package waterfall.tracking;

import android.content.Context;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Times each format's requests and waterfalls and tells the observers. A waterfall is the run of
 * requests from the first start after a format's last load up to its next load.
 */
public final class WaterfallTracker {

    public interface TimingObserver {
        void onTiming(AdFormat format, String event, HashMap<String, String> params, float seconds);

        void onWaterfall(AdFormat format, String steps);
    }

    /**
     * Insertion-ordered and keyed by class. Re-adding a class replaces the observer but keeps its
     * first position in the report order.
     */
    private static final Map<Class<?>, TimingObserver> observers = new LinkedHashMap<>();
    private static final Map<AdFormat, Waterfall> waterfalls = new EnumMap<>(AdFormat.class);

    private WaterfallTracker() {
    }

    /**
     * An observer replaces the one of its own class, so a manager built anew takes over the
     * reports from the one it replaces.
     */
    public static synchronized void addObserver(TimingObserver observer) {
        observers.put(observer.getClass(), observer);
    }

    public static void startBannerRequest() {
        start(AdFormat.BANNER);
    }

    public static void startInterstitialRequest() {
        start(AdFormat.INTERSTITIAL);
    }

    public static void startRewardedRequest() {
        start(AdFormat.REWARDED_VIDEO);
    }

    public static void finishBannerRequest(Context context, boolean loaded, String error) {
        finish(AdFormat.BANNER, context, loaded, error);
    }

    public static void finishInterstitialRequest(Context context, boolean loaded, String error) {
        finish(AdFormat.INTERSTITIAL, context, loaded, error);
    }

    public static void finishRewardedRequest(Context context, boolean loaded, String error) {
        finish(AdFormat.REWARDED_VIDEO, context, loaded, error);
    }

    private static synchronized void start(AdFormat format) {
        long now = SystemClock.elapsedRealtime();
        Waterfall waterfall = waterfalls.get(format);
        if (waterfall == null) {
            waterfall = new Waterfall(now);
            waterfalls.put(format, waterfall);
        }
        // Each start resets only the per-request clock, not firstStart, so a failed request and
        // its retries stay in one waterfall.
        waterfall.requestStart = now;
        waterfall.requests++;
    }

    private static void finish(AdFormat format, Context context, boolean loaded, String error) {
        long now = SystemClock.elapsedRealtime();
        Waterfall waterfall;
        List<TimingObserver> targets;
        synchronized (WaterfallTracker.class) {
            waterfall = waterfalls.get(format);
            // A finish with no open waterfall gets one that is timed from now and never stored, so
            // both durations come out as zero.
            if (waterfall == null) {
                waterfall = new Waterfall(now);
                waterfall.requests = 1;
            }
            // A null error is recorded as the text "null" in the steps.
            waterfall.steps.add(loaded ? "loaded" : String.valueOf(error));
            if (loaded) {
                waterfalls.remove(format);
            }
            // The copy lets callbacks run outside the lock, so a concurrent addObserver does not
            // disturb the loop.
            targets = new ArrayList<>(observers.values());
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("connection", ConnectionInfo.getConnectionType(context, false));
        params.put("result", loaded ? "loaded" : "failed");
        if (error != null) {
            params.put("error", error);
        }
        // Example: a start at 10000 ms and a finish at 12500 ms give 2.5 seconds.
        float requestSeconds = (now - waterfall.requestStart) / 1000f;
        for (TimingObserver observer : targets) {
            // Each observer gets its own copy of params, so one observer changing its map does not
            // affect the next.
            observer.onTiming(format, "ad_" + format.eventName + "_long_request", new HashMap<>(params), requestSeconds);
        }
        if (!loaded) {
            return;
        }
        params.put("requests", String.valueOf(waterfall.requests));
        // Example: a first start at 1000 ms, two failed tries and a load at 7000 ms give 6.0
        // seconds, requests 3 and steps e1,e2,loaded.
        float waterfallSeconds = (now - waterfall.firstStart) / 1000f;
        String steps = String.join(",", waterfall.steps);
        for (TimingObserver observer : targets) {
            observer.onTiming(format, "ad_" + format.eventName + "_long_waterfall", new HashMap<>(params), waterfallSeconds);
            observer.onWaterfall(format, steps);
        }
    }

    private static class Waterfall {
        final long firstStart;
        long requestStart;
        int requests;
        final List<String> steps = new ArrayList<>();

        Waterfall(long start) {
            firstStart = start;
            requestStart = start;
        }
    }
}
