// Stand-in for the Moat analytics SDK's NativeDisplayTracker (not the SDK itself): only what this project calls.
package com.moat.analytics.mobile.sma;

public interface NativeDisplayTracker {

    enum MoatUserInteractionType {
        CLICK,
        TOUCH
    }
}
