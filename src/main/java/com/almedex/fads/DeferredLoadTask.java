/*
 * Each task holds a reference to its ApsInterstitialAd until it runs, and startLoad then ignores
 * it while detached or already loading.
 */
package com.almedex.fads;

/**
 * Posted to a handler to run adapter.startLoad() later, holding the adapter meanwhile.
 */
class DeferredLoadTask implements Runnable {
    final ApsInterstitialAd adapter;

    DeferredLoadTask(ApsInterstitialAd adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.startLoad();
    }

}
