/*
 * Two stateless helpers that turn adapter data into names for reports. Neither returns null: null
 * input gives an empty string.
 */
package waterfall.tracking;

import java.util.Map;

/**
 * Names of the mediated network and line item that served an ad.
 */
public final class LineItemResolver {
    private static final String[] FORMAT_ENDINGS = {"RewardedVideo", "Rewarded", "Interstitial", "Banner", "Native"};

    private LineItemResolver() {
    }

    /**
     * The adapter's simple class name without its ad-format ending, e.g.
     * "com.mopub.mobileads.GooglePlayServicesBanner" gives "GooglePlayServices".
     */
    public static String getNetworkName(String customEventClassName) {
        if (customEventClassName == null) {
            return "";
        }
        // lastIndexOf returns -1 for a name without dots, so the +1 keeps the whole string.
        String name = customEventClassName.substring(customEventClassName.lastIndexOf('.') + 1);
        for (String ending : FORMAT_ENDINGS) {
            // The length check keeps a name that is only an ending, such as Banner, whole instead
            // of cutting it to an empty string. Only the first matching ending in the array is
            // removed.
            if (name.endsWith(ending) && name.length() > ending.length()) {
                return name.substring(0, name.length() - ending.length());
            }
        }
        return name;
    }

    /**
     * The line item that the server extras name, or "" when they name none.
     */
    public static String getLineItem(String networkName, Map<String, String> serverExtras) {
        if (serverExtras == null || serverExtras.get("line_item") == null) {
            return "";
        }
        return serverExtras.get("line_item");
    }
}
