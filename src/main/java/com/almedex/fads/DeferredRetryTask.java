package com.almedex.fads;

/**
 * Posted to a handler to run adapter.startLoad() later, holding the adapter meanwhile.
 */
class DeferredRetryTask implements Runnable {
    /**
     * Runnable that starts the adapter's load
     */


    final ApsInterstitialAd adapter;

    DeferredRetryTask(ApsInterstitialAd adapter) {
        this.adapter = adapter;
    }
    @Override
    public void run() {
        adapter.startLoad();
    }
}
