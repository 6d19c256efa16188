package com.almedex.fads;

/**
 * Handler task that asks the rewarded controller to request a video again.
 */
class RetryLoadTaskB implements Runnable {
    final RewardedAdController scheduler;

    RetryLoadTaskB(RewardedAdController rewardedAdController) {
        this.scheduler = rewardedAdController;
    }

    @Override
    public void run() {
        scheduler.requestVideo();
    }
}
