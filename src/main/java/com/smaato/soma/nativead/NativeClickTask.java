/*
 * Handles a click on a native ad on a background task. It opens the click URL when one is set,
 * then reports the click data and records a click interaction on the NativeAd behind the click
 * target, even when there is no URL.
 */
package com.smaato.soma.nativead;

import com.moat.analytics.mobile.sma.NativeDisplayTracker;
import com.smaato.soma.BackgroundTask;
import com.smaato.soma.ClickHandler;

class NativeClickTask
    extends BackgroundTask<Void> {

    final NativeAd.ClickTarget holder;

    NativeClickTask(final NativeAd.ClickTarget holder) {
        this.holder = holder;

    }

    @Override
    public Void process() {
        if (this.holder.clickUrl != null) {
            ClickHandler.handleClick(this.holder.clickUrl, this.holder.outer.context);
        }
        this.holder.outer.reportClick(this.holder.clickData);
        this.holder.outer.trackUserInteraction(NativeDisplayTracker.MoatUserInteractionType.CLICK);
        return null;
    }
}
