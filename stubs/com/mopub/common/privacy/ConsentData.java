// Stand-in for the MoPub SDK (not the SDK itself): only what this project calls.
package com.mopub.common.privacy;

import android.net.Uri;

/**
 * The privacy links are built from the app's package name and the ad unit id given at
 * initialization, on a host that cannot resolve (".invalid").
 */
public class ConsentData {

    private final String packageName;
    private final String adUnitId;

    ConsentData(String packageName, String adUnitId) {
        this.packageName = packageName == null ? "" : packageName;
        this.adUnitId = adUnitId == null ? "" : adUnitId;
    }

    public String getCurrentPrivacyPolicyLink() {
        return "https://privacy.invalid/" + Uri.encode(packageName) + "/privacy-policy?adunit=" + Uri.encode(adUnitId);
    }

    public String getCurrentVendorListLink() {
        return "https://privacy.invalid/" + Uri.encode(packageName) + "/vendor-list?adunit=" + Uri.encode(adUnitId);
    }
}
