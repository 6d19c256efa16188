// Stand-in for the Smaato SDK's InterstitialVideoListener (not the SDK itself): only what this project calls.
package com.smaato.soma.interstitial;

public interface InterstitialVideoListener extends InterstitialListener {

    void onVideoCompleted();
}
