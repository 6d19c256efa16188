// Stand-in for the MoPub SDK (not the SDK itself): the shared rules of its fake ad server.
package com.mopub.mobileads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mopub.network.AdResponse;
import com.mopub.network.ImpressionData;

import java.util.HashMap;
import java.util.Map;

/**
 * Decides whether a request can be served and builds what is served. Every format follows the
 * same rules: an empty ad unit id fails with MISSING_AD_UNIT_ID, no connected active network
 * fails with NO_CONNECTION, anything else is served.
 */
final class StandInAdServer {

    static final String FORMAT_BANNER = "banner";
    static final String FORMAT_INTERSTITIAL = "interstitial";
    static final String FORMAT_REWARDED_VIDEO = "rewarded_video";

    private StandInAdServer() {
    }

    /**
     * Null when the request can be served, else the error to report.
     */
    static MoPubErrorCode checkRequest(Context context, String adUnitId) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            return MoPubErrorCode.MISSING_AD_UNIT_ID;
        }
        if (isOffline(context)) {
            return MoPubErrorCode.NO_CONNECTION;
        }
        return null;
    }

    /**
     * Adapter class "com.mopub.mobileads.StandIn" + Banner / Interstitial / RewardedVideo. The
     * server extras hold "line_item": "banner_320x50_<adUnitId>" for a banner, and
     * "interstitial_<adUnitId>" or "rewarded_video_<adUnitId>" for the full-screen formats
     * (width and height 0).
     */
    static AdResponse buildResponse(String adUnitId, String format, int width, int height) {
        String adapter;
        if (FORMAT_BANNER.equals(format)) {
            adapter = "StandInBanner";
        } else if (FORMAT_INTERSTITIAL.equals(format)) {
            adapter = "StandInInterstitial";
        } else {
            adapter = "StandInRewardedVideo";
        }
        String lineItem = format + "_";
        if (width > 0 && height > 0) {
            lineItem += width + "x" + height + "_";
        }
        lineItem += adUnitId;
        Map<String, String> serverExtras = new HashMap<>();
        serverExtras.put("line_item", lineItem);
        return new AdResponse("com.mopub.mobileads." + adapter, serverExtras, new ImpressionData(adUnitId, format));
    }

    /**
     * Without a context the state cannot be read, and the request is treated as online.
     */
    private static boolean isOffline(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info == null || !info.isConnected();
        } catch (SecurityException e) {
            return false;
        }
    }
}
