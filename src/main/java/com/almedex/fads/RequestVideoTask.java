/*
 * Defers a repeated video request: the controller is captured at construction and its requestVideo
 * is called only when run executes.
 */
package com.almedex.fads;

/**
 * Handler task that asks the rewarded controller to request a video again.
 */
class RequestVideoTask implements Runnable {
    final RewardedAdController controller;

    RequestVideoTask(RewardedAdController rewardedAdController) {
        this.controller = rewardedAdController;
    }

    @Override
    public void run() {
        controller.requestVideo();
    }
}
