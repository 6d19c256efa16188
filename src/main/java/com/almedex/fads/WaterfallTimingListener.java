/*
 * Receives timing reports from WaterfallTracker and forwards only the slow ones to the manager's
 * FAdsListener, with a debug log. For each ad format, events whose names contain "request" are
 * checked against that format's long-request threshold, and events containing "waterfall" against
 * its long-waterfall threshold, both from manager.config. A threshold of 0 or less turns that
 * report off. onWaterfall only logs the step list it gets.
 */
package com.almedex.fads;

import java.util.HashMap;

import waterfall.tracking.AdFormat;
import waterfall.tracking.WaterfallTracker;

    class WaterfallTimingListener implements WaterfallTracker.TimingObserver {
        final FAdsManager manager;

        WaterfallTimingListener(FAdsManager manager) {
            this.manager = manager;
        }

        // отчёт отправляется, только если время превысило порог из настроек
        @Override
        public void onTiming(AdFormat format, String event, HashMap<String, String> params, float time) {
            // Any format other than the three cases falls through with no report.
            switch (format) {
                case BANNER:
                    // The two name checks are independent, so an event name that contains both
                    // words can be sent twice.
                    if (event.contains("request")) {
                        // For example, with a threshold of 3.0 a time of 4.2 is reported and 2.5
                        // is not; time and threshold are compared directly, so they must be in the
                        // same unit. With no listener set, nothing is sent or logged.
                        if (manager.config.bannerLongRequestDelay > 0 &&
                                time > manager.config.bannerLongRequestDelay && manager.listener != null) {
                            manager.listener.FAdsEvent(event, params, null);
                            FAdsUtils.logDebugWithParams("request banner timings:\n" + event, params);
                        }
                    }
                    if (event.contains("waterfall")) {
                        if (manager.config.bannerLongWaterfallDelay > 0 &&
                                time > manager.config.bannerLongWaterfallDelay && manager.listener != null) {
                            manager.listener.FAdsEvent(event, params, null);
                            FAdsUtils.logDebugWithParams("waterfall banner timings:\n" + event, params);
                        }
                    }
                    break;
                case REWARDED_VIDEO:
                    // Same rule as for banners, using the rewarded thresholds.
                    if (event.contains("request")) {
                        if (manager.config.rewardedLongRequestDelay > 0 &&
                                time > manager.config.rewardedLongRequestDelay && manager.listener != null) {
                            manager.listener.FAdsEvent(event, params, null);
                            FAdsUtils.logDebugWithParams("request rewarded timings:\n" + event, params);
                        }
                    }
                    if (event.contains("waterfall")) {
                        if (manager.config.rewardedLongWaterfallDelay > 0 &&
                                time > manager.config.rewardedLongWaterfallDelay && manager.listener != null) {
                            manager.listener.FAdsEvent(event, params, null);
                            FAdsUtils.logDebugWithParams("waterfall rewarded timings:\n" + event, params);
                        }
                    }
                    break;
                case INTERSTITIAL:
                    // Same rule again, using the interstitial thresholds.
                    if (event.contains("request")) {
                        if (manager.config.interstitialLongRequestDelay > 0 &&
                                time > manager.config.interstitialLongRequestDelay && manager.listener != null) {
                            manager.listener.FAdsEvent(event, params, null);
                            FAdsUtils.logDebugWithParams("request interstitial timings:\n" + event, params);
                        }
                    }
                    if (event.contains("waterfall")) {
                        if (manager.config.interstitialLongWaterfallDelay > 0 &&
                                time > manager.config.interstitialLongWaterfallDelay && manager.listener != null) {
                            manager.listener.FAdsEvent(event, params, null);
                            FAdsUtils.logDebugWithParams("waterfall interstitial timings:\n" + event, params);
                        }
                    }
                    break;
            }
        }

        @Override
        public void onWaterfall(AdFormat format, String steps) {
            // Only logged; the step list never reaches the listener.
            FAdsUtils.logDebug("waterfalls " + format.toString() + ": " + steps);
        }
    }
