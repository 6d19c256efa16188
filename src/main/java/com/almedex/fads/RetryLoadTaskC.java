package com.almedex.fads;

/**
 * Handler task that asks the rewarded controller to request a video again.
 */
class RetryLoadTaskC implements Runnable {
    final RewardedAdController scheduler;

    RetryLoadTaskC(RewardedAdController rewardedAdController) {
        this.scheduler = rewardedAdController;
    }

    @Override
    public void run() {
        scheduler.requestVideo();
    }
}
