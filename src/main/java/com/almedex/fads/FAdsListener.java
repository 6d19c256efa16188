/*
 * Declares the callbacks FAdsManager makes: the activity request after MoPub init, reward grants,
 * named events with optional keys and service, banner placement with width and dp height, and
 * impression data.
 */
package com.almedex.fads;

import android.app.Activity;
import android.view.View;

import java.util.HashMap;

/**
 * Callbacks from FAds to the app (or to the Unity bridge), handed in through
 * FAdsObject.setListener.
 */
public interface FAdsListener {

    /**
     * Called once MoPub is initialized; returns the activity that ads are shown in.
     */
    Activity FAdsMoPubInitialized(String privacyPolicyURL, String vendorListUrl);

    void FAdsShouldReward();

    void FAdsEvent(String event, HashMap<String, String> customKeys, String service);

    void FAdsBannerPosition(View adView, int width, int heightDp);

    void onImpressionCallbackReceived(String data);
}
