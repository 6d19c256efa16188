// Stand-in for the Smaato SDK's VideoAdListener (not the SDK itself): only what this project calls.
package com.smaato.soma.video;

public interface VideoAdListener {

    void onAdCompleted();

    void onFailedToLoadAd();

    void onReadyToShow();

    void onWillClose();

    void onWillOpenLandingPage();

    void onWillShow();
}
