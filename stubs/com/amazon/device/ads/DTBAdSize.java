// Stand-in for the Amazon APS SDK (not the SDK itself): only what this project calls.
package com.amazon.device.ads;

import org.json.JSONObject;

/**
 * A slot to bid on: its size and slot UUID. An interstitial slot counts as 320x480.
 */
public class DTBAdSize {

    private final int width;
    private final int height;
    private final String slotUUID;
    private JSONObject pubSettings;

    public DTBAdSize(int width, int height, String slotUUID) {
        this.width = width;
        this.height = height;
        this.slotUUID = slotUUID;
    }

    public void setPubSettings(JSONObject pubSettings) {
        this.pubSettings = pubSettings;
    }

    JSONObject getPubSettings() {
        return pubSettings;
    }

    int getSlotWidth() {
        return width;
    }

    int getSlotHeight() {
        return height;
    }

    String getSlotId() {
        return slotUUID;
    }

    public static class DTBInterstitialAdSize extends DTBAdSize {

        public DTBInterstitialAdSize(String slotUUID) {
            super(320, 480, slotUUID);
        }
    }

    public static class DTBVideo extends DTBAdSize {

        public DTBVideo(int playerWidth, int playerHeight, String slotUUID) {
            super(playerWidth, playerHeight, slotUUID);
        }
    }
}
