// Stand-in for the Smaato SDK's ShowableAd (not the SDK itself): only what this project calls.
package com.smaato.soma.multiinterstitial;

/**
 * A full-screen ad that can be shown once it is ready.
 */
public interface ShowableAd {

    boolean isReady();

    void show();

    void destroy();
}
