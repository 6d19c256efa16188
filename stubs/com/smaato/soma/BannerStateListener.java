// Stand-in for the Smaato SDK's BannerStateListener (not the SDK itself): only what this project calls.
package com.smaato.soma;

/**
 * Told about state changes of the ad shown from a container.
 */
public interface BannerStateListener {

    void onWillOpenLandingPage(AdContainer container);
}
