// Stand-in for the Smaato SDK's ActiveAdTracker (not the SDK itself): only what this project calls.
package com.smaato.soma.internal.state;

/**
 * Remembers the full-screen ad on screen: set when an interstitial or video ad shows, cleared
 * when it closes.
 */
public final class ActiveAdTracker {

    private static final ActiveAdTracker INSTANCE = new ActiveAdTracker();

    private Object activeAd;

    private ActiveAdTracker() {
    }

    public static ActiveAdTracker getInstance() {
        return INSTANCE;
    }

    public synchronized boolean hasActiveAd() {
        return activeAd != null;
    }

    public synchronized void setActiveAd(final Object ad) {
        activeAd = ad;
    }

    public synchronized void clearActiveAd() {
        activeAd = null;
    }
}
