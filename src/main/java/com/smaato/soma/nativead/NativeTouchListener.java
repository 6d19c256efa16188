package com.smaato.soma.nativead;

import com.moat.analytics.mobile.sma.NativeDisplayTracker;

class NativeTouchListener
    implements android.view.View.OnTouchListener {

    final android.view.GestureDetector detector;

    final com.smaato.soma.nativead.NativeAd owner;

    NativeTouchListener(final com.smaato.soma.nativead.NativeAd owner, final android.view.GestureDetector detector) {
        this.owner = owner;
        this.detector = detector;
    }

    @Override
    public boolean onTouch(final android.view.View view, final android.view.MotionEvent motionEvent) {
        // Counted as an interaction only when the gesture detector consumes the event.
        if (this.detector.onTouchEvent(motionEvent)) {
            this.owner.trackUserInteraction(NativeDisplayTracker.MoatUserInteractionType.TOUCH);
            // True marks the touch consumed; false leaves it to the view's other handlers.
            return true;
        }
        return false;
    }
}
