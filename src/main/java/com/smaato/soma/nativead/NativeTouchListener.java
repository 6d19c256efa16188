/*
 * Lets a GestureDetector decide which touches on a native ad view count. A touch the detector
 * consumes is recorded as a touch interaction on the owning NativeAd and reported as handled. Any
 * other touch returns false, so the view goes on handling it.
 */
package com.smaato.soma.nativead;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.moat.analytics.mobile.sma.NativeDisplayTracker;

class NativeTouchListener
    implements View.OnTouchListener {

    final GestureDetector detector;

    final NativeAd owner;

    NativeTouchListener(final NativeAd owner, final GestureDetector detector) {
        this.owner = owner;
        this.detector = detector;
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        if (this.detector.onTouchEvent(motionEvent)) {
            this.owner.trackUserInteraction(NativeDisplayTracker.MoatUserInteractionType.TOUCH);
            return true;
        }
        return false;
    }
}
