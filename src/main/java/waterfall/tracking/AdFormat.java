/*
 * Each constant carries the short name that WaterfallTracker puts into its event names, as in
 * ad_banner_long_request.
 */
package waterfall.tracking;

/**
 * Ad formats whose requests are timed.
 */
public enum AdFormat {
    BANNER("banner"),
    INTERSTITIAL("interstitial"),
    REWARDED_VIDEO("rewarded");

    final String eventName;

    AdFormat(String eventName) {
        this.eventName = eventName;
    }
}
