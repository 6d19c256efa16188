// Stand-in for the MoPub SDK (not the SDK itself): only what this project calls.
package com.mopub.network;

import java.util.HashMap;
import java.util.Map;

/**
 * One served ad: the adapter class that "served" it, its server extras and its impression data.
 */
public class AdResponse {

    private final String customEventClassName;
    private final Map<String, String> serverExtras;
    private final ImpressionData impressionData;

    public AdResponse(String customEventClassName, Map<String, String> serverExtras, ImpressionData impressionData) {
        this.customEventClassName = customEventClassName;
        this.serverExtras = serverExtras == null ? new HashMap<String, String>() : new HashMap<>(serverExtras);
        this.impressionData = impressionData;
    }

    public String getCustomEventClassName() {
        return customEventClassName;
    }

    /**
     * A copy, so callers cannot change the response.
     */
    public Map<String, String> getServerExtras() {
        return new HashMap<>(serverExtras);
    }

    public ImpressionData getImpressionData() {
        return impressionData;
    }
}
