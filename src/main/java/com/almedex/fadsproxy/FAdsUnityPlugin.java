/*
 * Bridges the FAds SDK and a Unity game. A lazily created singleton is initialized once with an
 * activity; it looks up UnityPlayer.UnitySendMessage by reflection and installs an FAdsListener
 * that turns SDK callbacks into strings, mostly JSON, sent to the Unity object "FAdsManager". The
 * other public methods are called from Unity and forward to FAdsObject with the stored activity.
 * Banner placement set by setBannerPosition is applied whenever the SDK asks to position its
 * banner view.
 */
package com.almedex.fadsproxy;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.almedex.fads.FAdsListener;
import com.almedex.fads.FAdsObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FAdsUnityPlugin {

    private static FAdsUnityPlugin instance;
    /**
     * Set by reflection in FAdsUnityInitialize; it stays null when UnityPlayer is absent, and
     * UnitySendMessage then catches the resulting NullPointerException and only logs it.
     */
    private static Method unitySendMessage;
    private static final String UnityEventHandlerClassName = "FAdsManager";
    private static final String InitCallbackMethodName = "SdkInitialized";
    private static final String AdsEventMethodName = "AdsEvent";
    private static final String RewardCallbackMethodName = "ShouldReward";
    private static final String AdsImpressionCallbackMethodName = "AdsRevenueImpression";
    private static int bannerHeightPx = -1;
    private static float density = -1;
    private Activity activity;
    private boolean inited;
    /**
     * Written by setBannerPosition and read in FAdsBannerPosition; the offset is a fraction of the
     * banner height.
     */
    private boolean bannerOnTop = false;
    private float bannerOffset = 0f;

    /**
     * Writes at verbose level under the tag "FAdsPlugin", and only when FAdsObject.isLog() is
     * true.
     */
    public static void Log(String message) {
        if (FAdsObject.isLog()) {
            Log.v("FAdsPlugin", message);
        }
    }

    private void UnitySendMessage(String method, String data) {
        Log("methodName:" + method + " args:" + data);
        try {
            // UnitySendMessage is static, so the receiver is null; the arguments are the target
            // object name, its method name and the payload.
            unitySendMessage.invoke(null, UnityEventHandlerClassName, method, data);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Log("EXCEPTION methodName:" + method);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            Log("EXCEPTION methodName:" + method);
        } catch (NullPointerException e) {
            e.printStackTrace();
            Log("EXCEPTION methodName:" + method);
        }
    }

    private Activity getActivity() {
        return activity;
    }

    public void FAdsUnityInitialize(Activity activity) {
        // Only the first call with a non-null activity takes effect; a null activity returns
        // before inited is set, so a later call can still initialize.
        if (inited) return;
        if (activity == null) {
            return;
        }
        inited = true;
        this.activity = activity;
        try {
            Log("trying to get unity message method");
            // Found only inside a Unity player; otherwise the exception is logged and the listener
            // below is still installed.
            Class clazz = Class.forName("com.unity3d.player.UnityPlayer");
            unitySendMessage = clazz.getMethod("UnitySendMessage", String.class, String.class, String.class);
            Log("unity message method OK");
        } catch (Exception e) {
            e.printStackTrace();
            Log("failed to get unity message method, unity class not found");
        }
        FAdsObject.setListener(new FAdsListener() {
            @Override
            public Activity FAdsMoPubInitialized(String privacyPolicyURL, String vendorListUrl) {
                Log("FAdsMoPubInitialized");
                // Nulls become empty strings, because JSONObject.put with a null value drops the
                // key.
                if (privacyPolicyURL == null) privacyPolicyURL = "";
                if (vendorListUrl == null) vendorListUrl = "";
                JSONObject obj = new JSONObject();
                try {
                    obj.put("privacyPolicyUrl", privacyPolicyURL);
                    obj.put("vendorListUrl", vendorListUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnitySendMessage(InitCallbackMethodName, obj.toString());
                return getActivity();
            }

            @Override
            public void FAdsShouldReward() {
                Log("FAdsMoPubInitialized");
                UnitySendMessage(RewardCallbackMethodName, "");
            }

            @Override
            public void FAdsEvent(String event, HashMap<String, String> customKeys, String service) {
                Log("FAdsEvent " + event);
                JSONObject e = new JSONObject();
                if (event == null) event = "";
                try {
                    if (service == null) service = "";
                    e.put("eventName", event);
                    e.put("service", service);
                    // Keys and values go into two parallel arrays in one pass over the map, so
                    // index i of eventVals belongs to index i of eventKeys; for example {"a":"1"}
                    // gives eventKeys ["a"] and eventVals ["1"].
                    if (customKeys != null) {
                        JSONArray keys = new JSONArray();
                        JSONArray vals = new JSONArray();
                        for (String key : customKeys.keySet()) {
                            keys.put(key);
                            vals.put(customKeys.get(key));
                        }
                        e.put("eventKeys", keys);
                        e.put("eventVals", vals);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Log("FAdsEvent event ex");
                }
                // Sent even after a JSONException, carrying whatever fields were already added.
                UnitySendMessage(AdsEventMethodName, e.toString());
            }

            @Override
            public void FAdsBannerPosition(View adView, int width, int heightDp) {
                // The height comes from heightDp converted to pixels; the width argument is
                // ignored and the view fills the parent's width.
                int spacePx = FAdsObject.dpToPx(getActivity(), heightDp);
                FrameLayout.LayoutParams adParams;
                if (bannerOnTop) {
                    adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, spacePx, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    // The margin from the anchored edge is the banner height times the offset: a
                    // 50 dp banner at density 2 is 100 px, and offset 0.5 moves it 50 px inward.
                    adParams.setMargins(0, (int) (spacePx * bannerOffset), 0, 0);
                } else {
                    adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, spacePx, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    adParams.setMargins(0, 0, 0, (int) (spacePx * bannerOffset));
                }
                adView.setLayoutParams(adParams);
            }

            @Override
            public void onImpressionCallbackReceived(String array) {
                // A null or empty payload is only logged and never forwarded to Unity.
                if (array == null || array.isEmpty()) {
                    Log("onImpressionCallbackReceived null or empty data");
                } else {
                    UnitySendMessage(AdsImpressionCallbackMethodName, array);
                }
            }
        });
        Log("FAdsUnityInitialized");
    }

    /**
     * These forwarding methods pass the stored activity, which is null until FAdsUnityInitialize
     * has run.
     */
    public void BannerHide() {
        FAdsObject.bannerHide();
    }

    public void BannerShow(String placementId) {
        FAdsObject.bannerShow(getActivity(), placementId);
    }

    public void Enable(boolean enabled) {
        FAdsObject.enable(getActivity(), enabled);
    }

    public void EnableBanner(boolean enabled) {
        FAdsObject.fadsEnableBanner(getActivity(), enabled);
    }

    public void EnableInterstitial(boolean enabled) {
        FAdsObject.fadsEnableInterstitial(getActivity(), enabled);
    }

    public void EnableRewarded(boolean enabled) {
        FAdsObject.fadsEnableRewarded(getActivity(), enabled);
    }

    public String GetConnectionType() {
        return FAdsObject.getConnectionName(getActivity());
    }

    public void GrantConsent() {
        FAdsObject.grantConsent(getActivity());
    }

    public void FAdsInitializeConfig(String configJson, String configTag) {
        FAdsObject.initializeConfig(getActivity(), configJson, configTag);
    }

    public boolean IsTablet() {
        return FAdsObject.isTabletScreen(getActivity());
    }

    public void ShowInterstitial(String placementId) {
        FAdsObject.interstitialShow(getActivity(), placementId);
    }

    public void ShowRewarded(String placementId) {
        FAdsObject.rewardedShow(getActivity(), placementId);
    }

    /**
     * Maps the three-state result to an int for Unity: 1 applicable, -1 not applicable, 0 when the
     * result is null.
     */
    public int isGDPRApplicable() {
        Boolean result = FAdsObject.isGDPRApplicable();
        if (result == null) return 0;
        return result ? 1 : -1;
    }

    public void setBannerPosition(int position, float offset) {
        // Only 1 selects the top edge; any other value places the banner at the bottom. The change
        // applies the next time FAdsBannerPosition lays out the view.
        bannerOnTop = position == 1;
        bannerOffset = offset;
    }

    public static FAdsUnityPlugin getInstance() {
        if (instance == null) {
            instance = new FAdsUnityPlugin();
        }
        return instance;
    }

    public String getVersion() {
        return "1.9.1.6";
    }

    /**
     * Reads the density scale from the stored activity's default display, and returns a fixed 160
     * when no activity has been stored.
     */
    private static float getScreenDensity() {
        DisplayMetrics metrics = new DisplayMetrics();
        Activity activity = FAdsUnityPlugin.getInstance().getActivity();
        if (activity != null) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            display.getMetrics(metrics);
        } else {
            Log.w("FAdsWrapper", "getScreenDensity: Activity was null, so using default screen density.");
            return 160;
        }
        return metrics.density;
    }

}
