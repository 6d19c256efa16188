// Stand-in for the Amazon APS SDK (not the SDK itself): only what this project calls.
package com.amazon.device.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * A bid request. loadAd answers later on the main looper: onSuccess with keywords
 * "amzn_b:<slotUUID>,amzn_h:<width>x<height>" from the first size set, or onFailure when no app
 * key is registered, no size was set, or there is no connected network. Each request is logged.
 */
public class DTBAdRequest {

    private final Handler callbackHandler = new Handler(Looper.getMainLooper());
    private DTBAdSize[] sizes = new DTBAdSize[0];

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes == null ? new DTBAdSize[0] : sizes.clone();
    }

    /**
     * The answer is computed here from the first size and the device's network state alone. Unlike
     * the SDK, no bid is fetched from the ad server, so the keywords never come from a real
     * auction.
     */
    public void loadAd(final DTBAdCallback callback) {
        String appKey = AdRegistration.getRegisteredAppKey();
        final String failure;
        final String keywords;
        if (appKey == null || appKey.isEmpty()) {
            failure = "No app key registered";
            keywords = null;
        } else if (sizes.length == 0 || sizes[0] == null) {
            failure = "No ad size set";
            keywords = null;
        } else if (isOffline(AdRegistration.getRegisteredContext())) {
            failure = "No network connection";
            keywords = null;
        } else {
            DTBAdSize size = sizes[0];
            failure = null;
            keywords = "amzn_b:" + size.getSlotId() + ",amzn_h:" + size.getSlotWidth() + "x" + size.getSlotHeight();
        }
        if (sizes.length > 0 && sizes[0] != null) {
            // Logs what is asked, as the SDK's own log would: slot, size and publisher settings.
            Log.d("AmazonAPS", "bid request " + sizes[0].getSlotId() + " " + sizes[0].getSlotWidth() + "x"
                    + sizes[0].getSlotHeight() + " " + sizes[0].getPubSettings());
        }
        if (callback == null) {
            return;
        }
        callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    callback.onFailure(new AdError(failure));
                } else {
                    callback.onSuccess(new DTBAdResponse(keywords));
                }
            }
        });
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
