// Stand-in for the Smaato SDK's InterstitialListener (not the SDK itself): only what this project calls.
package com.smaato.soma.interstitial;

public interface InterstitialListener {

    void onFailedToLoadAd();

    void onReadyToShow();

    void onWillClose();

    void onWillOpenLandingPage();

    void onWillShow();
}
