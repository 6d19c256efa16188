// Stand-in for the MoPub SDK (not the SDK itself): only what this project calls.
package com.mopub.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Revenue is derived from the ad unit id: abs(adUnitId.hashCode() % 1000) / 100000.0, so it lies
 * in [0, 0.00999] and is the same for every impression of one ad unit.
 */
public class ImpressionData {

    private final String adUnitId;
    private final String adUnitFormat;
    private final Double publisherRevenue;

    public ImpressionData(String adUnitId, String adUnitFormat) {
        this.adUnitId = adUnitId == null ? "" : adUnitId;
        this.adUnitFormat = adUnitFormat;
        this.publisherRevenue = Math.abs(this.adUnitId.hashCode() % 1000) / 100000.0;
    }

    public Double getPublisherRevenue() {
        return publisherRevenue;
    }

    /**
     * A new object on each call with "adunit_id", "adunit_format" and "publisher_revenue".
     */
    public JSONObject getJsonRepresentation() {
        JSONObject json = new JSONObject();
        try {
            json.put("adunit_id", adUnitId);
            json.put("adunit_format", adUnitFormat);
            json.put("publisher_revenue", publisherRevenue.doubleValue());
        } catch (JSONException ignored) {
        }
        return json;
    }
}
