/*
 * The task keeps no state of its own: each run reads the manager's current banner and swap rule,
 * so it acts on whichever banner is current at that moment.
 */
package com.almedex.fads;

/**
 * Marks the current banner as due for refresh and swaps the banners if allowed
 */

class RefreshAndSwapTask implements Runnable {
    /**
     * Shared with the manager rather than copied, so this task sees later changes to its current
     * banner.
     */
    final BannerAdManager manager;

    RefreshAndSwapTask(BannerAdManager bannerAdManager) {
        this.manager = bannerAdManager;
    }

    @Override
    public void run() {
        // Runs once the current banner's refresh interval has passed
        manager.currentBanner.setRefreshDue(true);
        // Swaps only when auto refresh is on, the banner is visible and not paused; otherwise the
        // refresh-due flag stays set.
        if (manager.isSwapAllowed()) {
            manager.swapBanner();
        }
    }
}
