// Stand-in for the Smaato SDK's AdContainer (not the SDK itself): only what this project calls.
package com.smaato.soma;

import android.os.Handler;
import android.os.Looper;

import com.smaato.soma.api.response.ResponseStatus;
import com.smaato.soma.logging.LogEntry;
import com.smaato.soma.logging.LogLevel;
import com.smaato.soma.logging.SdkLogger;
import com.smaato.soma.nativead.NativeAdConfig;
import com.smaato.soma.nativead.NativeAdData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Holds the settings of ad requests and plays the ad server: asyncLoadNewAd() builds an answer
 * from the settings at once and hands it to every listener later, on the main looper. Nothing
 * reaches a network.
 */
public class AdContainer {

    private static final String TAG = "AdContainer";

    private static final AtomicLong LAST_AD_ID = new AtomicLong();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final List<AdReceiveListener> listeners = new ArrayList<>();

    private final AdSettings2 adSettings;

    private final UserSettings userSettings;

    private int multiFormatAnswers;

    private boolean destroyed;

    public AdContainer(final AdSettings2 adSettings, final UserSettings userSettings) {
        this.adSettings = adSettings;
        this.userSettings = userSettings;
    }

    public AdSettings2 getAdSettings() {
        return adSettings;
    }

    public UserSettings getUserSettings() {
        return userSettings;
    }

    public void addAdListener(final AdReceiveListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void asyncLoadNewAd() {
        if (destroyed) {
            SdkLogger.log(new LogEntry(TAG, "Container is destroyed; no ad requested", 1, LogLevel.ERROR));
            return;
        }
        final AdResponse2 response = answer();
        handler.post(() -> {
            if (destroyed) {
                return;
            }
            for (final AdReceiveListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveAd(this, response);
            }
        });
    }

    /**
     * Drops the listeners and any answer not yet delivered.
     */
    public void destroy() {
        destroyed = true;
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Without a publisher id, an ad space id (both above 0) and an ad type the answer is an error.
     * Otherwise it is an ad of the type asked for; a multi-format request gets DISPLAY and VIDEO in
     * turn, starting with DISPLAY, counted per container.
     */
    private AdResponse2 answer() {
        final String adId = "ad-" + LAST_AD_ID.incrementAndGet();
        final long publisherId = adSettings.getPublisherId();
        final long adspaceId = adSettings.getAdspaceId();
        AdType adType = adSettings.getAdType();
        if (publisherId <= 0 || adspaceId <= 0 || adType == null) {
            return new AdResponse2(adId, ResponseStatus.ERROR, adType, ErrorCode.GENERAL_ERROR, null, null);
        }
        if (adType == AdType.MULTI_AD_FORMAT_INTERSTITIAL) {
            adType = multiFormatAnswers % 2 == 0 ? AdType.DISPLAY : AdType.VIDEO;
            multiFormatAnswers++;
        }
        NativeAdData nativeAdData = null;
        NativeAdConfig nativeAdConfig = null;
        if (adType == AdType.NATIVE) {
            final String query = "?publisher=" + publisherId + "&adspace=" + adspaceId + "&ad=" + adId;
            nativeAdData = new NativeAdData("Ad " + adId, "Served for publisher " + publisherId + ", ad space " + adspaceId,
                    "https://example.com/click" + query, "https://example.com/image" + query);
            nativeAdConfig = new NativeAdConfig(adspaceId);
        }
        return new AdResponse2(adId, ResponseStatus.SUCCESS, adType, ErrorCode.NO_ERROR, nativeAdData, nativeAdConfig);
    }
}
