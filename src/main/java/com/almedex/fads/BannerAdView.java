/*
 * A MoPub banner view that can fetch an Amazon APS bid before each MoPub load and pass the bid's
 * keywords on as targeting. startAmazonLoad is the entry point: it sets up the Amazon SDK once and
 * calls requestAmazonBid, whose AmazonBannerCallback then calls loadBannerAd. Missing Amazon ids,
 * throttling or an exception skip straight to loadBannerAd without keywords. A successful load
 * marks the banner ready and calls the subclass's onBannerReady. A failure posts a
 * BannerRefreshTask after a delay from refreshTimer, which starts the cycle again. All events
 * reuse the one eventParams map, clearing and refilling it, so the listener receives the same map
 * object every time.
 */
package com.almedex.fads;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.MRAIDPolicy;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.mopub.network.AdResponse;
import com.mopub.network.ImpressionData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import waterfall.tracking.ConnectionInfo;
import waterfall.tracking.WaterfallTracker;
import waterfall.tracking.LineItemResolver;

/**
 * Рекламный баннер, наследует класс MoPubView.
 * Отличие состоит в большем количестве настроек и расширенном событийном
 * механизме. В том числе реализован автоматический механизм подгрузки ставок
 * по технологии Amazon Aps.
 */
abstract class BannerAdView extends MoPubView implements MoPubView.BannerAdListener {
    /**
     * Static, so one timestamp throttles Amazon bid requests across all banner instances.
     */
    private static long lastRequestTime = 0;
    /**
     * Package-visible because AmazonBannerCallback logs with it; every event handler clears it
     * first.
     */
    HashMap<String, String> eventParams = new HashMap<>();
    private String networkName;
    private String lineItemName;
    /**
     * Per instance, so each new banner view runs the AdRegistration setup once on its first Amazon
     * load.
     */
    private boolean sdkInitialized = false;
    /**
     * Set true only in onBannerLoaded and reset by every loadBannerAd; callers can also set it
     * through setBannerReady.
     */
    private boolean bannerReady;
    private boolean autoRefresh;
    /**
     * Makes sure Analytics gets LOAD_BANNER only once per instance: "1" if the first result is a
     * load, "0" if it is a failure.
     */
    private boolean firstLoad = true;
    /**
     * Set when a bid is requested; reportAmazonResult measures the bid time from it.
     */
    private long requestStartTime = 0;
    /**
     * Only stored and returned here through setRefreshDue and isRefreshDue.
     */
    private boolean refreshDue;
    protected Context context;
    protected String requestId = "not load yet"; // id загружаемого в данный момент баннера
    protected boolean loadComplete; // сбрасывается при каждом новом запросе баннера
    protected long loadedAt; // момент успешной загрузки баннера
    private long minRefreshDelay = 5000; // базовая задержка повторной загрузки
    private long defaultRefreshInterval = 15000; // время перезагрузки баннера, если не передано сервером в параметрах
    private long serverRefreshTime = 0; // время перезагрузки баннера, переданное от сервера в параметрах
    private FAdsManager.AdConfig adSettings;
    /**
     * Retry-delay source for failed loads; it is reset after each successful load.
     */
    private AdTimer refreshTimer;
    private String placement = null;
    /**
     * String form of the view tag from the last load that had one; it is used to look up the
     * creative id for click and impression events.
     */
    private String creativeTag = null;
    private SizePair sizeConfig;
    private FAdsListener listener;
    private MoPubAdSize adSize;

    protected BannerAdView(Context ctx, FAdsManager.AdConfig settings, FAdsListener listener) {
        super(ctx);
        context = ctx;
        adSettings = settings;
        // Retry delays after failed banner loads; the step list is the "banner_delay" array.
        refreshTimer = new AdTimer(5000, adSettings.bannerDelays);
        sizeConfig = settings.bannerSize;
        this.listener = listener;
        setBannerAdListener(this);
        setAutoRefresh(true);
        Map<String, Object> local = getLocalExtras();
        // A height of 90 dp chooses the 90-high MoPub size with mytarget_adsize 2; any other
        // height, or no size config, falls back to 50-high with 0.
        if (sizeConfig != null && sizeConfig.getHeightDp() == 90) {
            local.put("mytarget_adsize", 2);
            adSize = MoPubAdSize.HEIGHT_90;
        }
        else {
            local.put("mytarget_adsize", 0);
            adSize = MoPubAdSize.HEIGHT_50;
        }
        setAdSize(adSize);
        // The extras map is written back after the change, so the entry takes effect whether
        // getLocalExtras returned the live map or a copy.
        setLocalExtras(local);
    }

    final void reportAmazonResult(boolean result) {
        // Elapsed seconds since requestStartTime, for example a bid that takes 1500 ms is reported
        // as "1.5".
        float time = (System.currentTimeMillis() - requestStartTime) / 1000f;
        eventParams.clear();
        eventParams.put("connection", ConnectionInfo.getConnectionType(context, false));
        eventParams.put("time_1s", "" + (time));
        if (listener != null) {
            if (result) {
                listener.FAdsEvent("ad_banner_amazon_success", eventParams, null);
            }
            else {
                // Only the failure event names the Firebase provider; the success event passes
                // null.
                listener.FAdsEvent("ad_banner_amazon_failed", eventParams, AnalyticsProvider.FIREBASE.toString());
            }
        }
    }

    private void requestAmazonBid() {
        // If a bid was made by any banner within amazonRequestLimitMs, the banner loads at once
        // without keywords instead of requesting a bid.
        if (System.currentTimeMillis() - lastRequestTime < adSettings.amazonRequestLimitMs) {
            FAdsUtils.logDebugWithParams("banner amazon loading skipped by timing. ", null);
            setKeywords(null);
            loadBannerAd();
            return;
        }
        // Both timestamps are taken before the request, so the throttle window starts when the bid
        // is sent, not when it returns.
        lastRequestTime = System.currentTimeMillis();
        FAdsUtils.logDebugWithParams("banner amazon requested", null);
        requestStartTime = System.currentTimeMillis();

        JSONObject pubSettings = new JSONObject();
        try{
            // The aps_privacy value follows the IAB US Privacy string: "1YY" when CCPA applies and
            // the opt-out is on, "1YN" when CCPA applies and it is off, and "1--" when CCPA does
            // not apply.
            if (adSettings.ccpaApplies) {
                if (adSettings.rdpEnabled)
                    pubSettings.put("aps_privacy", "1YY");
                else pubSettings.put("aps_privacy", "1YN");
            }
            else {
                pubSettings.put("aps_privacy", "1--");
            }
        } catch (Exception e){
            System.out.println(e.getMessage());
        }

        DTBAdSize dtbAdSize = new DTBAdSize(sizeConfig.getWidthDp(), sizeConfig.getHeightDp(), adSettings.amazonBannerSlotUuid);
        dtbAdSize.setPubSettings(pubSettings);

        DTBAdRequest loader = new DTBAdRequest();
        loader.setSizes(dtbAdSize);
        // The rest of the flow runs in the callback, which reports the result and calls
        // loadBannerAd on both success and failure.
        loader.loadAd(new AmazonBannerCallback(this));
    }

    /**
     * Reads the network, line item and server refresh time from MoPub's latest ad response; when
     * there is no controller or no response, the earlier values stay.
     */
    private void updateAdResponseInfo() {
        if (getAdViewController() != null) {
            AdResponse adResponse = getAdViewController().getAdResponse();
            if (adResponse != null) {
                networkName = LineItemResolver.getNetworkName(adResponse.getCustomEventClassName());
                lineItemName = LineItemResolver.getLineItem(networkName, adResponse.getServerExtras());
                // The server refresh time is used only with useServerRefreshTime on; otherwise it
                // is set to 0 so getRefreshInterval returns the default.
                if (adSettings.useServerRefreshTime) {
                    serverRefreshTime = FAdsUtils.parseRefreshTimeMillis(adResponse.getServerExtras());
                }
                else serverRefreshTime = 0;
            }
        }

    }

    /**
     * Each call starts waterfall timing, asks MoPub for the configured size with whatever keywords
     * were set before, clears the ready flags, and gives the request a new UUID that the later
     * load, failure, click and impression events report.
     */
    final void loadBannerAd() {
        WaterfallTracker.startBannerRequest();
        loadAd(adSize);
        loadComplete = false;
        bannerReady = false;
        requestId = UUID.randomUUID().toString();
        eventParams.clear();
        eventParams.put("id", requestId);
        eventParams.put("connection", ConnectionInfo.getConnectionType(context, false));
        eventParams.put("adUnit", getAdUnitId());
        FAdsUtils.logDebugWithParams("banner requested", eventParams);
        if (listener != null) {
            listener.FAdsEvent("ad_banner_request", eventParams, null);
        }
    }

    void setRefreshDue(boolean state) {
        refreshDue = state;
    }

    boolean isBannerReady() { return bannerReady; }

    boolean isRefreshDue() { return refreshDue; }

    public void startAmazonLoad() {
        // Calling this again turns auto-refresh back on, even after setAutoRefresh(false).
        setAutoRefresh(true);
        // An empty slot UUID or app id turns off Amazon bidding for this banner, which then loads
        // from MoPub alone.
        if (adSettings.amazonBannerSlotUuid.isEmpty() || adSettings.amazonAppId.isEmpty()) {
            setKeywords(null);
            loadBannerAd();
            return;
        }
        // An exception from SDK registration or the bid request loads the banner without
        // keywords, as a failed bid does.
        try {
            if (!sdkInitialized) {
                AdRegistration.getInstance(adSettings.amazonAppId, context);
                AdRegistration.enableLogging(adSettings.testMode);
                AdRegistration.enableTesting(adSettings.testMode);
                AdRegistration.useGeoLocation(true);
                AdRegistration.setMRAIDPolicy(MRAIDPolicy.MOPUB);
                sdkInitialized = true;
            }
            requestAmazonBid();
        } catch (Exception e) {
            FAdsUtils.logDebugWithParams("banner amazon request failed: " + e.getMessage(), eventParams);
            setKeywords(null);
            loadBannerAd();
        }
    }

    void reportBannerImpression() {
        // Revenue comes from FAdsUtils.reportImpression, which gets the real listener here; when
        // there is no response or no impression data, the event goes out without a revenue entry.
        String revenue = null;
        if (getAdViewController()!=null && getAdViewController().getAdResponse()!=null) {
            ImpressionData impressionData = getAdViewController().getAdResponse().getImpressionData();
            if (impressionData!=null) {
                revenue = FAdsUtils.reportImpression(listener, impressionData, getAdUnitId());
            }
        }
        eventParams.clear();
        eventParams.put("network", networkName);
        if (!TextUtils.isEmpty(revenue)) {
            eventParams.put("revenue", revenue);
        }
        eventParams.put("id", requestId);
        eventParams.put("connection", ConnectionInfo.getConnectionType(context, false));
        eventParams.put("adUnit", getAdUnitId());
        eventParams.put("width", "" + getAdWidth());
        eventParams.put("height", "" + getAdHeight());
        // A null placement is sent as an empty string, so the key is always there.
        eventParams.put("placement", getPlacement()==null ? "" : getPlacement());
        String creativeId = null;
        if (creativeTag != null) {
            creativeId = FAdsTargeting.getValue(creativeTag);
            if (!TextUtils.isEmpty(creativeId)) {
                eventParams.put("creative_id", creativeId);
            }
        }
        if (listener != null) {
            listener.FAdsEvent("ad_banner_impression", eventParams, null);
        }
    }

    @Override
    public void onBannerClicked(MoPubView banner) {
        eventParams.clear();
        eventParams.put("id", requestId);
        eventParams.put("connection", ConnectionInfo.getConnectionType(context, false));
           eventParams.put("network", networkName);
        eventParams.put("adUnit", banner.getAdUnitId());
        eventParams.put("placement", getPlacement()==null ? "" : getPlacement());
        String creativeId = null;
        if (creativeTag != null) {
            creativeId = FAdsTargeting.getValue(creativeTag);
            if (!TextUtils.isEmpty(creativeId)) {
                eventParams.put("creative_id", creativeId);
            }
        }
        FAdsUtils.logDebugWithParams("banner clicked", eventParams);
        if (listener != null) {
            listener.FAdsEvent("ad_banner_click", eventParams, null);
        }
    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {
        FAdsUtils.logDebug("banner " + requestId + " collapsed");
    }

    @Override
    public void onBannerExpanded(MoPubView banner) {
        FAdsUtils.logDebug("banner " + requestId + " expanded");
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        // Refreshing from the response first keeps the network and refresh time current for
        // getRefreshInterval, even on failure.
        updateAdResponseInfo();
        eventParams.clear();
        eventParams.put("id", requestId);
        eventParams.put("connection", ConnectionInfo.getConnectionType(context,false));
        eventParams.put("error", errorCode.toString());
        eventParams.put("adUnit", banner.getAdUnitId());
        FAdsUtils.logDebugWithParams("banner failed to load.", eventParams);
        if (listener != null) {
            listener.FAdsEvent("ad_banner_failed", eventParams, AnalyticsProvider.FIREBASE.toString());
        }
        WaterfallTracker.finishBannerRequest(context,false, errorCode.toString());
        // The retry runs on the view's handler after refreshTimer's next delay, which starts at
        // 5000 ms and then steps through the banner delays; setAutoRefresh(false) cancels retries
        // that have not run yet.
        if (isAutoRefresh()) {
            postDelayed(new BannerRefreshTask(this), refreshTimer.nextDelay());
        }
        if (firstLoad) {
            firstLoad = false;
            Analytics.log(AdEventType.LOAD_BANNER, "0");
        }
    }

    @Override
    public void onBannerLoaded(MoPubView banner) {
        updateAdResponseInfo();
        eventParams.clear();
        eventParams.put("network", networkName);
        eventParams.put("id", requestId);
        eventParams.put("connection", ConnectionInfo.getConnectionType(context,false));
        eventParams.put("adUnit", banner.getAdUnitId());
        // When some code has tagged the view, the tag's string is kept as creativeTag; if it
        // resolves to a creative id, the targeting entry keyed by the view's hash code is removed
        // and the tag is cleared, so the next load will not pick up the same tag.
        if (banner.getTag() != null) {
            creativeTag = String.valueOf(banner.getTag());
            String creativeId = FAdsTargeting.getValue(creativeTag);
            if (!TextUtils.isEmpty(creativeId)) {
                eventParams.put("creative_id", creativeId);
                FAdsTargeting.removeValue(banner.hashCode());
                banner.setTag(null);
            }
        }
        FAdsUtils.logDebugWithParams("banner loaded (lineitem = " + lineItemName + ")", eventParams);
        if (listener != null) {
            listener.FAdsEvent("ad_banner_cached", eventParams, AnalyticsProvider.FIREBASE.toString());
        }
        WaterfallTracker.finishBannerRequest(context,true, null);
        loadedAt = System.currentTimeMillis();
        // Ready is set before onBannerReady, so the subclass sees isBannerReady() as true.
        bannerReady = true;
        onBannerReady();
        if (firstLoad) {
            firstLoad = false;
            Analytics.log(AdEventType.LOAD_BANNER, "1");
        }
        // After a success, the next failure starts again from the first retry delay.
        refreshTimer.reset();
    }

    void setBannerReady(boolean value) {
        bannerReady = value;
    }

    protected long getRefreshInterval() {
        if (adSettings.useServerRefreshTime) {
            // A server value is used only between 5000 and 120000 ms: 30000 gives 30000, while
            // 3000, or 0 when nothing was parsed, gives the default of 15000.
            if (serverRefreshTime < 5000 || serverRefreshTime > 120000) {
                return defaultRefreshInterval;
            }
            return serverRefreshTime;
        }
        return defaultRefreshInterval;
    }

    void setListener(FAdsListener value) {
        listener = value;
    }

    protected long getRetryDelay() {
        // Shifts the base delay by how far the refresh interval is from the default: with defaults
        // 5000/15000 and a server value of 30000 the result is 20000; with 8000 it comes to -2000,
        // so 5000 is returned.
        long delay = minRefreshDelay + getRefreshInterval() - defaultRefreshInterval;
        if (delay < 0) {
            return minRefreshDelay;
        }
        return delay;
    }

    /**
     * Установка плейсмента для отображения баннера.
     * @param placement текстовое значение плейсмента
     */
    public void setPlacement(String placement) {
        this.placement = placement;
    }

    /**
     * Получить текущее значение плейсмента
     */
    public String getPlacement() {
        return placement;
    }

    /**
     * Установить состояние автоматической перезагрузки баннера.
     * Перезагрузка происходит по времени, заданному в настройках сервера.
     * Если с сервера не придёт значение времени перезагрузки,
     * то будет использоваться значение по умолчанию (15 сек.).
     * Минимально значение времени - 5 сек.
     * @param value true - включить автоматическую перезагрузку, false - выключить.
     */
    public void setAutoRefresh(boolean value) {
        autoRefresh = value;
        if (!autoRefresh) {
            try {
                // Clears every pending callback on the view's handler, which includes queued
                // BannerRefreshTasks; getHandler() returns null while the view is detached, and
                // that exception is ignored.
                getHandler().removeCallbacksAndMessages(null);
            } catch (Exception ignore) {}
        }
    }

    /**
     * Overrides both the base retry delay and the default refresh interval that getRetryDelay and
     * getRefreshInterval use.
     */
    protected void setRefreshTimes(long delay, long refresh) {
        minRefreshDelay = delay;
        defaultRefreshInterval = refresh;
    }

    /**
     * Проверка состояния автоматической перезагрузки.
     * Перезагрузка происходит по времени, заданному в настройках сервера.
     * Если с сервера не придёт значение времени перезагрузки,
     * то будет использоваться значение по умолчанию (15 сек.).
     * Минимально значение времени - 5 сек.
     * @return true - автоматическая перезагрузка включена, false - выключена.
     */
    public boolean isAutoRefresh() {
        return autoRefresh;
    }

    // вызывается после успешной загрузки баннера
    abstract void onBannerReady();

}
