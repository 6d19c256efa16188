/*
 * Tells the NativeAd's ad listener that an ad was received, but only when no downloads are pending
 * and the container, response and listener are all set; otherwise it does nothing.
 */
package com.smaato.soma.nativead;

class NotifyReceiveAdTask
    implements Runnable {

    final NativeAd owner;

    NotifyReceiveAdTask(final NativeAd owner) {
        this.owner = owner;

    }


    @Override
    public void run() {
        if (this.owner.pendingDownloads.get() == 0 && this.owner.container != null && this.owner.response != null && this.owner.adListener != null) {
            this.owner.adListener.onReceiveAd(this.owner.container, this.owner.response);
        }
    }
}
