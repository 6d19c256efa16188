// Stand-in for the Smaato SDK's native view tracker (not the SDK itself): only what this project calls.
package com.smaato.soma.nativead;

import android.view.View;

/**
 * Watches the one view a native ad is shown in.
 */
public class ViewTracker {

    private View view;

    public void registerViewForInteraction(final View view) {
        this.view = view;
    }

    public void unregisterView() {
        this.view = null;
    }

    /**
     * The view registered, or null.
     */
    public View getRegisteredView() {
        return view;
    }
}
