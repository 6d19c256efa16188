// Stand-in for the Smaato SDK's AdType (not the SDK itself): only what this project calls.
package com.smaato.soma;

public enum AdType {
    DISPLAY,
    IMAGE,
    RICH_MEDIA,
    VIDEO,
    VAST,
    NATIVE,
    MULTI_AD_FORMAT_INTERSTITIAL
}
