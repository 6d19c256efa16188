/*
 * Controls MoPub's static rewarded-video API for one ad unit and registers itself as MoPub's
 * rewarded listener. requestVideo starts a load only when the controller is enabled, no video is
 * cached and no request is in flight. Each MoPub callback reports an event to FAdsListener through
 * the shared eventParams map and clears the in-flight flag. Reloads are posted as RequestVideoTask
 * on a main-looper handler: after a failure with a growing AdTimer delay, 3 s after a close, and 1
 * s after enabling once a load has been requested. On completion, the listener receives
 * FAdsShouldReward.
 */
package com.almedex.fads;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.network.AdResponse;
import com.mopub.network.ImpressionData;

import java.util.HashMap;
import java.util.Set;

import waterfall.tracking.ConnectionInfo;
import waterfall.tracking.WaterfallTracker;
import waterfall.tracking.LineItemResolver;

/**
 * Контроллер загрузки и показа рекламы внутри приложения за вознаграждение
 * (в режиме просмотра видео).
 * Отвечает за вызов событий загрузки, показа, кликов и ошибок рекламы через
 * передачу объекта FAdsListener.
 * Начисление бонуса также происходит через событие FAdsListener.FAdsShouldReward().
 */
class RewardedAdController implements MoPubRewardedVideoListener {
    private Activity activity;
    private String adUnitId;
    private HashMap<String, String> eventParams = new HashMap<>();
    private FAdsListener listener;
    private String networkName = "";
    private String lineItemName = "";
    /**
     * Set on the first request and never cleared here, so setEnabled schedules a reload only once
     * some load has been requested.
     */
    private boolean pendingLoad = false;
    /**
     * False at construction, so requestVideo does nothing until setEnabled(true).
     */
    private boolean enabled;
    private boolean firstLoad = true;
    private long requestTime;
    private long lastCloseTime;
    /**
     * Guards against overlapping loads; any MoPub callback clears it, and so does a request that
     * has been pending for over 2 minutes.
     */
    private boolean loadPending;
    private String placement = null;
    private AdTimer loadTimer;
    /**
     * Bound to the main looper of the activity given at construction, so delayed reloads run on
     * the UI thread; setActivity does not replace it.
     */
    private Handler handler;

    /**
     * Конструктор
     * @param act текущая активность
     * @param settings общие настройки менеджера рекламы
     * @param listener слушатель событий FAds
     */
    public RewardedAdController(Activity act, FAdsManager.AdConfig settings, FAdsListener listener) {
        adUnitId = settings.rewardedUnitId;
        this.listener = listener;
        this.activity = act;
        // Supplies retry delays after failed loads; the step list comes from
        // settings.rewardedDelays and is reset after a successful load.
        loadTimer = new AdTimer(15000, settings.rewardedDelays);
        // The handler is created before the listener is registered, so callbacks that post reload
        // tasks always find it.
        handler = new Handler(activity.getMainLooper());
        MoPubRewardedVideos.setRewardedVideoListener(this);
    }
    /**
     * Получить основной рекламный идентификатор
     */
    String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Установка плейсмента для просмотра рекламы за вознаграждение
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
     * Получение времени закрытия последней рекламы за вознаграждение.
     */
    long getLastCloseTime() {
        return lastCloseTime;
    }

    /**
     * Получить состояние готовности видео.
     * true - реклама загружена и готова для показа;
     * false - реклама не готова для показа - загрузка не начата
     * или не окончена, или произошла ошибка в процессе загрузки.
     */
    boolean isVideoReady() {
        return MoPubRewardedVideoManager.hasVideo(adUnitId);
    }

    /**
     * Загрузить рекламу за вознаграждение.
     * Загрузка начинается, только если она разрешена, видео ещё не загружено
     * и нет незавершённого запроса. Запрос, не завершившийся за 2 минуты,
     * считается зависшим и сбрасывается.
     */
    protected void requestVideo() {
        if (!enabled)
            return;
        // For example, a request sent at time t still blocks new loads at t+60000, but a call at
        // t+130000 clears the flag and sends a new request.
        if (loadPending && System.currentTimeMillis() - requestTime > 120000) {
            loadPending = false;
        }
        if (!MoPubRewardedVideos.hasRewardedVideo(adUnitId) && !loadPending) {
            requestTime = System.currentTimeMillis();
            pendingLoad = true;
            loadPending = true;
            WaterfallTracker.startRewardedRequest();
            // The load is sent before the request event is built, and the event carries only the
            // connection type and the ad unit.
            MoPubRewardedVideos.loadRewardedVideo(adUnitId);
            eventParams.clear();
            eventParams.put("connection", ConnectionInfo.getConnectionType(activity, false));
            eventParams.put("adUnit", adUnitId);
            FAdsUtils.logDebugWithParams("rewarded request", eventParams);
            if (listener != null) {
                listener.FAdsEvent("ad_rewarded_request", eventParams, null);
            }
        }
    }

    @Override
    public void onRewardedVideoClicked(String adUnitId) {
        eventParams.clear();
        eventParams.put("connection", ConnectionInfo.getConnectionType(activity, false));
        eventParams.put("network", networkName);
        eventParams.put("adUnit", adUnitId);
        eventParams.put("placement", getPlacement()==null ? "" : getPlacement());
        // The creative id is read from FAdsTargeting's second tag, which onRewardedVideoClosed
        // clears.
        String creativeId = FAdsTargeting.getSecondTag();
        if (!TextUtils.isEmpty(creativeId)) {
            eventParams.put("creative_id", creativeId);
        }
        FAdsUtils.logDebugWithParams("rewarded clicked", eventParams);
        if (listener != null) {
            listener.FAdsEvent("ad_rewarded_click", eventParams, null);
        }
        loadPending = false;
    }

    @Override
    public void onRewardedVideoClosed(String adUnitId) {
        eventParams.clear();
        eventParams.put("connection", ConnectionInfo.getConnectionType(activity, false));
        eventParams.put("network", networkName);
        eventParams.put("adUnit", adUnitId);
        // Clearing the second tag on close keeps this ad's creative id off the events of the next
        // ad.
        FAdsTargeting.clearSecondTag();
        FAdsUtils.logDebugWithParams("rewarded closed", eventParams);
        if (listener != null) {
            listener.FAdsEvent("ad_rewarded_close", eventParams, null);
        }
        loadPending = false;
        // A reload is posted 3 s after every close; requestVideo still checks enabled, the cache
        // and the in-flight flag when it runs.
        handler.postDelayed(new RequestVideoTask(this),3000);
        lastCloseTime = System.currentTimeMillis();
    }

    @Override
    public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
        eventParams.clear();
        eventParams.put("connection", ConnectionInfo.getConnectionType(activity, false));
        eventParams.put("network", networkName);
        eventParams.put("adUnit", getAdUnitId());
        FAdsUtils.logDebugWithParams("rewarded completed", eventParams);
        if (listener != null) {
            // The reward is granted only when a listener is set; the ad unit comes from the
            // controller, not from the set MoPub passed in.
            listener.FAdsEvent("ad_rewarded_shouldreward", eventParams, null);
            listener.FAdsShouldReward();
        }
    }

    @Override
    public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
        WaterfallTracker.finishRewardedRequest(activity, false, errorCode.toString());
        eventParams.clear();
        eventParams.put("connection", ConnectionInfo.getConnectionType(activity, false));
        eventParams.put("error", errorCode.toString());
        eventParams.put("adUnit", adUnitId);
        String creativeId = FAdsTargeting.getSecondTag();
        if (!TextUtils.isEmpty(creativeId)) {
            eventParams.put("creative_id", creativeId);
        }
        FAdsUtils.logDebugWithParams("rewarded failed to load. error code = " + errorCode.toString(), eventParams);
        if (listener != null) {
            listener.FAdsEvent("ad_rewarded_failed", eventParams, AnalyticsProvider.FIREBASE.toString());
        }
        // Retries only while enabled; the delay starts at 15000 ms and grows through the rewarded
        // delays until a success resets it.
        if (enabled)
            handler.postDelayed(new RequestVideoTask(this), loadTimer.nextDelay());
        // The flag is cleared after posting, which causes no trouble because the retry runs later
        // and by then sees it cleared.
        loadPending = false;
        // Only the first load result (failure "0" or success "1") is sent to Analytics, once per
        // controller.
        if (firstLoad) {
            firstLoad = false;
            Analytics.log(AdEventType.LOAD_REWARDED, "0");
        }
    }

    @Override
    public void onRewardedVideoLoadSuccess(String adUnitId) {
        // When there is no ad response, the network and line item from the previous load stay in
        // the events.
        AdResponse adResponse = MoPubRewardedVideoManager.getAdResponse();
        if (adResponse != null) {
            networkName = LineItemResolver.getNetworkName(adResponse.getCustomEventClassName());
            lineItemName = LineItemResolver.getLineItem(networkName, adResponse.getServerExtras());
        }
        eventParams.clear();
        eventParams.put("connection", ConnectionInfo.getConnectionType(activity, false));
        eventParams.put("network", networkName);
        eventParams.put("adUnit", adUnitId);
        String creativeId = FAdsTargeting.getSecondTag();
        if (!TextUtils.isEmpty(creativeId)) {
            eventParams.put("creative_id", creativeId);
        }
        FAdsUtils.logDebugWithParams("rewarded loaded (lineitem = " + lineItemName + ")", eventParams);
        if (listener != null) {
            listener.FAdsEvent("ad_rewarded_cached", eventParams, AnalyticsProvider.FIREBASE.toString());
        }
        WaterfallTracker.finishRewardedRequest(activity,true, null);
        loadPending = false;
        if (firstLoad) {
            firstLoad = false;
            Analytics.log(AdEventType.LOAD_REWARDED, "1");
        }
        // After a success, the next failure starts again from the first retry delay.
        loadTimer.reset();
    }

    @Override
    public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode) {
        eventParams.clear();
        eventParams.put("connection", ConnectionInfo.getConnectionType(activity, false));
        eventParams.put("network", networkName);
        eventParams.put("adUnit", adUnitId);
        String creativeId = FAdsTargeting.getSecondTag();
        if (!TextUtils.isEmpty(creativeId)) {
            eventParams.put("creative_id", creativeId);
        }
        FAdsUtils.logDebugWithParams("rewarded playback error", eventParams);
        if (listener != null) {
            listener.FAdsEvent("ad_rewarded_failtoplay", eventParams, null);
        }
        // Asks for a replacement video, subject to requestVideo's usual checks for enabled, cached
        // and in-flight.
        requestVideo();
        loadPending = false;
    }

    @Override
    public void onRewardedVideoStarted(String adUnitId) {
        String revenue = null;
        if (MoPubRewardedVideoManager.getAdResponse()!=null) {
            ImpressionData impressionData = MoPubRewardedVideoManager.getAdResponse().getImpressionData();
            if (impressionData!=null) {
                // Unlike showVideo, this passes the real listener, so the impression with its
                // revenue is reported once the video starts.
                revenue = FAdsUtils.reportImpression(listener, impressionData, getAdUnitId());
            }
        }
        eventParams.clear();
        eventParams.put("connection", ConnectionInfo.getConnectionType(activity, false));
        eventParams.put("network", networkName);
        eventParams.put("adUnit", adUnitId);
        if (!TextUtils.isEmpty(revenue)) {
            eventParams.put("revenue", revenue);
        }
        eventParams.put("placement", getPlacement()==null ? "" : getPlacement());
        String creativeId = FAdsTargeting.getSecondTag();
        if (!TextUtils.isEmpty(creativeId)) {
            eventParams.put("creative_id", creativeId);
        }
        FAdsUtils.logDebugWithParams("rewarded show", eventParams);
        if (listener != null) {
            listener.FAdsEvent("ad_rewarded_impression", eventParams, null);
        }
        loadPending = false;

    }

    void setAdUnitId(String id) {
        this.adUnitId = id;
    }

    protected Activity getActivity() { return activity; }

    /**
     * Отобразить рекламную вставку.
     * Если реклама ещё не загружена, запускается её загрузка.
     * @param placement название рекламного плейсмента
     */

    void showVideo(String placement) {
        // The placement is stored first so that the click and start events of this showing report
        // it.
        setPlacement(placement);
        String revenue = null;
        // A null listener only reads the revenue; onRewardedVideoStarted reports the impression.
        if (MoPubRewardedVideoManager.getAdResponse()!=null) {
            ImpressionData impressionData = MoPubRewardedVideoManager.getAdResponse().getImpressionData();
            if (impressionData!=null) {
                revenue = FAdsUtils.reportImpression(null, impressionData, getAdUnitId());
            }
        }
        eventParams.clear();
        eventParams.put("connection", ConnectionInfo.getConnectionType(activity, false));
        eventParams.put("network", networkName);
        eventParams.put("adUnit", adUnitId);
        if (!TextUtils.isEmpty(revenue)) {
            eventParams.put("revenue", revenue);
        }
        eventParams.put("placement", placement==null ? "" : placement);
        String creativeId = FAdsTargeting.getSecondTag();
        if (!TextUtils.isEmpty(creativeId)) {
            eventParams.put("creative_id", creativeId);
        }
        FAdsUtils.logDebugWithParams("rewarded show called", eventParams);
        if (listener != null) {
            listener.FAdsEvent("ad_rewarded_show", eventParams, null);
        }
        // The show event is sent whether or not a video is ready; when it is not, this call only
        // starts a load.
        if (isVideoReady()) {
            MoPubRewardedVideos.showRewardedVideo(adUnitId);
        }
        else {
            requestVideo();
        }
    }

    public void setActivity(Activity act) {
        this.activity = act;
    }

    void setEnabled(boolean state) {
        // Only a change from disabled to enabled schedules a reload, 1 s later and only if a load
        // was requested before; calling with true again, or with false, just stores the state.
        if (enabled != state && state) {
            enabled = true;
            if (pendingLoad) {
                handler.postDelayed(new RequestVideoTask(this),1000);
            }
        }
        enabled = state;
    }
}
