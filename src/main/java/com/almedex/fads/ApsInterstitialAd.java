/*
 * Wraps a MoPub interstitial in a self-reloading cycle with an optional Amazon bid before each
 * load. A load starts when a DeferredLoadTask on the main looper calls startLoad, which either
 * requests a bid, whose result goes to AmazonInterstitialCallback, or calls loadInterstitial
 * directly. The MoPub callbacks then keep loaded and loadInProgress in step and report each stage
 * through FAdsListener using the shared eventParams map. While attached, they post the next
 * DeferredLoadTask: one second after a dismiss, or after a loadBackoff delay after a failure.
 * Shows never post a load themselves; the reload follows the dismiss. setAttached and destroy
 * decide whether any reload is posted.
 */
package com.almedex.fads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.MRAIDPolicy;
import com.mopub.mobileads.AdViewController;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.network.AdResponse;
import com.mopub.network.ImpressionData;

import java.util.HashMap;

import org.json.JSONObject;

import waterfall.tracking.ConnectionInfo;
import waterfall.tracking.WaterfallTracker;
import waterfall.tracking.LineItemResolver;

/**
 * Interstitial Ad controller class
 */
class ApsInterstitialAd extends MoPubInterstitial implements MoPubInterstitial.InterstitialAdListener {

    /**
     * Set true only in onInterstitialLoaded, and cleared by show and by the shown, dismissed and
     * failed callbacks; isLoaded returns it.
     */
    private boolean loaded;
    private String adUnitId;
    private FAdsListener listener;
    HashMap<String, String> eventParams = new HashMap<>();
    FAdsManager.AdConfig adConfig;
    /**
     * Both start empty and are refreshed by loadNetworkInfo on every load result; click, shown and
     * dismiss events report the value from the latest result.
     */
    private String networkName = "";
    private String lineItemName = "";
    private Activity activity;
    private AdTimer loadBackoff;
    /**
     * Starts at 0, so the first bid request is never throttled.
     */
    private long lastRequestTime;
    private long requestStartTime = 0;
    private boolean amazonRegistered = false;
    /**
     * True until this instance receives its first load result, from either callback.
     */
    private boolean firstLoad = true;
    /**
     * Stops a second startLoad from starting a request while one is running; the four result
     * callbacks clear it.
     */
    private boolean loadInProgress;
    /**
     * Bound to the main looper, so deferred loads run on the main thread whichever thread posts
     * them.
     */
    private Handler handler;
    /**
     * False until the constructor's setAttached(true); while false, no reload is posted and
     * startLoad does nothing.
     */
    private boolean attached;
    /**
     * Stays 0 until the first show or dismiss.
     */
    private long lastClosedTime;
    /**
     * Null until setPlacement is called; events then report it as an empty string.
     */
    private String placement = null;

    /**
     * Creates the Interstitial Ad Controller (a wrapper around MoPubInterstitial)
     *
     * @param activity  an Activity
     * @param adConfig  the ad config
     * @param listener  the listener object for callback
     */

    public ApsInterstitialAd(Activity activity, FAdsManager.AdConfig adConfig, FAdsListener listener) {
        // The MoPub base needs the interstitial unit id at construction, so it is read from
        // adConfig before any field here is set.
        super(activity, adConfig.interstitialUnitId);

        this.adConfig = adConfig;
        // Retry delays after failed loads come from loadBackoff, which starts from 15000 ms and
        // the configured delays and is reset only after a successful load.
        loadBackoff = new AdTimer(15000L, this.adConfig.interstitialDelays);
        adUnitId = adConfig.interstitialUnitId;
        this.activity = activity;
        this.listener = listener;
        // The handler must exist before setAttached(true) below, which posts the first
        // DeferredLoadTask to it.
        handler = new Handler(Looper.getMainLooper());

        // Routes every MoPub interstitial callback into this class, which keeps the loaded and
        // loadInProgress flags in step.
        setInterstitialAdListener(this);

        //Load everything with a little pause (1s)
        setAttached(true);
    }

    /**
     * Checks the last request time and makes a new request to Amazon Bidding API
     */

    private void requestAmazonAd() {
        // Bidding is throttled by adConfig.amazonRequestLimitMs: with 30000 ms and a request 10 s
        // ago, Amazon is skipped and MoPub loads at once.
        if (System.currentTimeMillis() - lastRequestTime < adConfig.amazonRequestLimitMs) {
            FAdsUtils.logDebugWithParams("interstitial amazon loading skipped by timing.", null);
            // Clears keywords left from an earlier bid so this load carries none.
            setKeywords(null);
            loadInterstitial();
            return;
        }
        // Both stamps are taken before the request; requestStartTime is what reportAmazonResult
        // measures the bid duration from.
        lastRequestTime = System.currentTimeMillis();
        FAdsUtils.logDebugWithParams("interstitial amazon requested", null);
        requestStartTime = System.currentTimeMillis();

        // A new request object is made for each bid, and nothing of it is kept after loadAd.
        final DTBAdRequest loader = new DTBAdRequest();
        JSONObject pubSettings = new JSONObject();
        try {
            // The privacy value is "1YY" when CCPA applies and rdp is on, "1YN" when it applies
            // and rdp is off, and "1--" when CCPA does not apply.
            if (adConfig.ccpaApplies) {
                if (adConfig.rdpEnabled) {
                    pubSettings.put("aps_privacy", "1YY");
                } else {
                    pubSettings.put("aps_privacy", "1YN");
                }
            } else {
                pubSettings.put("aps_privacy", "1--");
            }
        } catch (Exception e) {
            // A failure while filling the settings is printed, and bidding goes on with whatever
            // keys were already set.
            System.out.println(e.getMessage());
        }

        // amazonInterstitialIsStatic picks the standard interstitial size; otherwise a 480 by 320
        // video size is requested.
        final DTBAdSize interSize = adConfig.amazonInterstitialIsStatic ?
             new DTBAdSize.DTBInterstitialAdSize(adConfig.amazonInterstitialSlotUuid) :
             new DTBAdSize.DTBVideo(480, 320, adConfig.amazonInterstitialSlotUuid);

        // The privacy settings travel with the size object, so they apply to this slot's request.
        interSize.setPubSettings(pubSettings);
        loader.setSizes(interSize);
        // The bid result arrives through AmazonInterstitialCallback, which is handed this
        // controller.
        loader.loadAd(new AmazonInterstitialCallback(this));
    }

    /**
     * Scans MoPub's interstitial adview object to get network info.
     */

    private void loadNetworkInfo() {
        // Any level of the chain may be null; then networkName and lineItemName keep their
        // previous values.
        if (getMoPubInterstitialView() != null) {
            AdViewController viewController = getMoPubInterstitialView().getAdViewController();
            if (viewController != null) {
                AdResponse adResponse = viewController.getAdResponse();
                if (adResponse != null) {
                    // The network name comes from the custom event class name, and the line item
                    // is resolved from that name and the server extras, so these two steps must
                    // stay in this order.
                    networkName = LineItemResolver.getNetworkName(adResponse.getCustomEventClassName());
                    lineItemName = LineItemResolver.getLineItem(networkName, adResponse.getServerExtras());
                }
            }
        }
    }

    /**
     * Just starts loading of MoPubInterstitial
     */

    final void loadInterstitial() {
        // Already loaded means no new request and no request event.
        if (isLoaded()) return;
        // Opens a tracked waterfall request, which the loaded or failed callback later closes with
        // its result.
        WaterfallTracker.startInterstitialRequest();
        // This is the base class load; its outcome arrives through this class's listener
        // callbacks.
        load();
        // eventParams is one shared map that every event clears and refills, so a listener that
        // keeps the reference sees later contents.
        eventParams.clear();
        eventParams.put("connection", ConnectionInfo.getConnectionType(activity, false));
        eventParams.put("adUnit", adUnitId);
        FAdsUtils.logDebugWithParams("interstitial load called", eventParams);
        if (listener!=null) {
            listener.FAdsEvent("ad_interstitial_request", eventParams, null);
        }
    }

    /**
     * Retrieves the time the interstitial was last shown or closed
     * @return time of last show or close
     */

    long getLastClosedTime() {
        // Updated both when an interstitial is shown and when it is dismissed, so this is
        // whichever came last.
        return lastClosedTime;
    }

    /**
     * Destroys the current MoPubInterstitial object
     */
    @Override
    public void destroy() {
        // Detaching first stops the dismiss and failure callbacks from posting new deferred tasks.
        setAttached(false);
        // super.destroy runs with attached already false, so a dismiss or failure arriving during
        // teardown posts no reload.
        super.destroy();
    }

    /**
     * Checks if the interstitial loaded
     *
     * @return true if the interstitial loaded, false otherwise.
     */

    boolean isLoaded() {
        return loaded;
    }

    /**
     * Starts a load only while attached and no load is running; loadInProgress is cleared again by
     * the loaded, failed, shown and dismissed callbacks.
     */
    protected void startLoad() {
        // A detached call returns without setting loadInProgress, so a later attach can still
        // load.
        if (!attached) {
            return;
        }
        if (!loadInProgress) {
            loadInProgress = true;
            // Both ids must be non-null; if either is empty, bidding is skipped and MoPub loads
            // without keywords.
            if (adConfig.amazonInterstitialSlotUuid.isEmpty() || adConfig.amazonAppId.isEmpty()) {
                setKeywords(null);
                loadInterstitial();
            } else {
                try {
                    // Amazon registration runs once per instance; later loads only send a new bid
                    // request.
                    if (!amazonRegistered) {
                        AdRegistration.getInstance(adConfig.amazonAppId, activity);
                        // testMode switches Amazon logging and test ads on or off together.
                        AdRegistration.enableLogging(adConfig.testMode);
                        AdRegistration.enableTesting(adConfig.testMode);
                        AdRegistration.useGeoLocation(true);
                        AdRegistration.setMRAIDPolicy(MRAIDPolicy.MOPUB);
                        // Set only after every registration call has succeeded; if one throws, the
                        // catch loads without keywords and the next load tries registration again.
                        amazonRegistered = true;
                    }
                    // When throttled, requestAmazonAd calls loadInterstitial itself; otherwise the
                    // MoPub load waits on the bid callback.
                    requestAmazonAd();
                } catch (Exception e) {
                    // As after a failed bid, the interstitial loads without keywords.
                    FAdsUtils.logDebugWithParams("interstitial amazon request failed: " + e.getMessage(), eventParams);
                    setKeywords(null);
                    loadInterstitial();
                }
            }
        } else {
            // A duplicate request is only logged, with eventParams still holding whatever the last
            // event put there.
            FAdsUtils.logDebugWithParams("interstitial loading in process", eventParams);
        }
    }

    /**
     * MoPubInterstitial.InterstitialAdListener callbacks
     */

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        eventParams.clear();
        eventParams.put("connection", ConnectionInfo.getConnectionType(activity, false));
        eventParams.put("network", networkName);
        eventParams.put("adUnit", adUnitId);
        // A null placement is reported as an empty string.
        eventParams.put("placement", getPlacement() == null ? "" : getPlacement());
        // The first creative tag is read here but not cleared; only a dismiss clears it.
        String id = FAdsTargeting.getFirstTag();
        if (!TextUtils.isEmpty(id)) {
            eventParams.put("creative_id", id);
        }
        FAdsUtils.logDebugWithParams("interstitial clicked", eventParams);
        if (listener!=null) {
            listener.FAdsEvent("ad_interstitial_click",eventParams, null);
        }
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        eventParams.clear();
        eventParams.put("connection",ConnectionInfo.getConnectionType(activity, false));
        eventParams.put("network",networkName);
        eventParams.put("adUnit",adUnitId);
        // The creative tag is cleared on dismiss, so the next ad does not report this one's id.
        FAdsTargeting.clearFirstTag();
        FAdsUtils.logDebugWithParams("interstitial closed", eventParams);
        if (listener!=null) {
            listener.FAdsEvent("ad_interstitial_close",eventParams, null);
        }
        // Dismissal resets state and, while attached, posts DeferredLoadTask one second later.
        lastClosedTime = System.currentTimeMillis();
        loaded=false;
        loadInProgress = false;
        if (attached) {
            handler.postDelayed(new DeferredLoadTask(this),1000);
        }
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        // Network info is refreshed even on failure, but only the error and unit go into this
        // event.
        loadNetworkInfo();
        eventParams.clear();
        eventParams.put("connection", ConnectionInfo.getConnectionType(activity, false));
        // errorCode is read through toString here and again for the tracker, so it is expected to
        // be non-null.
        eventParams.put("error", errorCode.toString());
        eventParams.put("adUnit",adUnitId);
        String id = FAdsTargeting.getFirstTag();
        if (!TextUtils.isEmpty(id)) {
            eventParams.put("creative_id",id);
        }
        FAdsUtils.logDebugWithParams("interstitial failed to load", eventParams);
        if (listener!=null) {
            listener.FAdsEvent("ad_interstitial_failed",eventParams, AnalyticsProvider.FIREBASE.toString());
        }
        // Closes the request opened in loadInterstitial as failed, carrying the error text.
        WaterfallTracker.finishInterstitialRequest(activity, false, errorCode.toString());
        loaded =false;
        loadInProgress = false;
        // With interstitialDelays {5000, 20000}, failures retry after 5 s, 20 s, 20 s and so on;
        // with no delays configured, each retry waits 15 s.
        if (attached) {
            // The retry is posted only while attached, with a delay taken from loadBackoff.
            handler.postDelayed(new DeferredLoadTask(this),loadBackoff.nextDelay());
        }
        // Only the very first load result is logged, "0" for failure and "1" for success.
        if (firstLoad) {
            firstLoad = false;
            Analytics.log(AdEventType.LOAD_INTERSTITIAL,"0");
        }
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        loadNetworkInfo();
        eventParams.clear();
        eventParams.put("connection", ConnectionInfo.getConnectionType(activity, false));
        eventParams.put("network", networkName);
        eventParams.put("adUnit", adUnitId);
        String id = FAdsTargeting.getFirstTag();
        if (!TextUtils.isEmpty(id)) {
            eventParams.put("creative_id", id);
        }
        // lineItemName appears only in this debug line, not in the event map.
        FAdsUtils.logDebugWithParams("interstitial loaded (lineitem = " + lineItemName + ")", eventParams);
        if (listener != null) {
            listener.FAdsEvent("ad_interstitial_cached", eventParams, AnalyticsProvider.FIREBASE.toString());
        }
        // Closes the tracked request as successful.
        WaterfallTracker.finishInterstitialRequest(activity, true, null);
        loaded =true;
        loadInProgress = false;
        if (firstLoad) {
            firstLoad = false;
            Analytics.log(AdEventType.LOAD_INTERSTITIAL, "1");
        }
        // A success resets the backoff, so the next failure starts from its first delay again.
        loadBackoff.reset();
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        // revenue stays null unless the response carries impression data, and in that case the
        // event has no revenue key.
        String revenue = null;
        if (getMoPubInterstitialView().getAdViewController() != null &&
            getMoPubInterstitialView().getAdViewController().getAdResponse() != null) {
            ImpressionData impressionData =
                getMoPubInterstitialView().getAdViewController().getAdResponse().getImpressionData();
            if (impressionData != null) {
                // Here the listener is passed to reportImpression, unlike in show, and the
                // returned text becomes the revenue field.
                revenue = FAdsUtils.reportImpression(listener, impressionData, adUnitId);
            }
        }
        eventParams.clear();
        eventParams.put("connection", ConnectionInfo.getConnectionType(activity, false));
        eventParams.put("network", networkName);
        eventParams.put("adUnit", adUnitId);
        if (!TextUtils.isEmpty(revenue)) {
            eventParams.put("revenue", revenue);
        }
        eventParams.put("placement", getPlacement() == null ? "" : getPlacement());
        String id = FAdsTargeting.getFirstTag();
        if (!TextUtils.isEmpty(id)) {
            eventParams.put("creative_id", id);
        }
        FAdsUtils.logDebugWithParams("interstitial shown", eventParams);
        if (listener != null) {
            listener.FAdsEvent("ad_interstitial_impression", eventParams, null);
        }
        // Showing also stamps lastClosedTime and clears loaded, so the shown ad is never treated
        // as ready again.
        lastClosedTime = System.currentTimeMillis();
        loaded = false;
        loadInProgress = false;
    }

    /**
     * Sets the interstitial ad visible
     * @return true if the interstitial has been shown, false otherwise;
     */
    @Override
    public boolean show() {
        // The show event is sent before super.show runs, and loaded is cleared whatever super.show
        // returns. A null listener only reads the revenue; onInterstitialShown reports the
        // impression.
        String revenue = null;
        if (getMoPubInterstitialView().getAdViewController()!=null &&
            getMoPubInterstitialView().getAdViewController().getAdResponse()!=null) {
            ImpressionData impressionData =
                getMoPubInterstitialView().getAdViewController().getAdResponse().getImpressionData();
            if (impressionData!=null) {
                revenue = FAdsUtils.reportImpression(null,impressionData, adUnitId);
            }
        }
        eventParams.clear();
        eventParams.put("connection",ConnectionInfo.getConnectionType(activity, false));
        eventParams.put("network", networkName);
        eventParams.put("adUnit", adUnitId);
        if (!TextUtils.isEmpty(revenue)) {
            eventParams.put("revenue", revenue);
        }
        eventParams.put("placement", getPlacement() == null ? "" : getPlacement());
        String id = FAdsTargeting.getFirstTag();
        if (!TextUtils.isEmpty(id)) {
            eventParams.put("creative_id",id);
        }
        FAdsUtils.logDebugWithParams("interstitial show called", eventParams);
        if (listener!=null) {
            listener.FAdsEvent("ad_interstitial_show",eventParams, null);
        }
        // Cleared before super.show, so isLoaded is already false while the shown callback runs,
        // and also when super.show returns false.
        loaded = false;
        return super.show();
    }

    /**
     * Logs the result of Amazon bidding request.
     *
     * @param successful True if the ad request was successful. False otherwise.
     */

    final void reportAmazonResult(boolean successful) {
        // Elapsed seconds since the bid request, e.g. 1250 ms gives 1.25.
        float deltaTime = (System.currentTimeMillis() - requestStartTime)/(1000.f);
        eventParams.clear();
        eventParams.put("connection", ConnectionInfo.getConnectionType(activity, false));
        // The seconds are stored as text, e.g. "1.25".
        eventParams.put("time_1s",""+deltaTime);
        if (listener!=null) {
            if (successful) {
                listener.FAdsEvent("ad_interstitial_amazon_success", eventParams,null);
            } else {
                // Only failures name the Firebase analytics provider; successes pass null.
                listener.FAdsEvent("ad_interstitial_amazon_failed", eventParams, AnalyticsProvider.FIREBASE.toString());
            }
        }
    }

    public String getPlacement() {
        // Never cleared after a show, so a placement stays on later events until it is set again.
        return placement;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    void setListener(FAdsListener listener) {
        // A null listener silences all FAdsEvent calls; events already sent are unaffected.
        this.listener = listener;
    }

    String getAdUnitId() {
        return adUnitId;
    }

    void setAttached(boolean isAttached) {
        // Only a change from detached to attached posts a DeferredLoadTask, so calling this twice
        // with true schedules one fetch.
        if ((attached != isAttached) && isAttached) {
            attached = true;
            // Start loading after a short delay
            handler.postDelayed(new DeferredLoadTask(this), 1000);
        }
        // A change to false only records the flag: tasks already posted still run, and startLoad
        // then returns early.
        attached = isAttached;
    }

    protected Activity getHostActivity() {
        // The activity given at construction, which is also used for Amazon registration and
        // connection lookups.
        return activity;
    }
}
