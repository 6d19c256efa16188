// Stand-in for the Smaato SDK's SdkContextManager (not the SDK itself): only what this project calls.
package com.smaato.soma.internal.core;

import android.content.Context;

public final class SdkContextManager {

    private static final SdkContextManager INSTANCE = new SdkContextManager();

    private Context context;

    private SdkContextManager() {
    }

    public static SdkContextManager getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the application context, or the context itself when it has none.
     */
    public void init(final Context context) {
        final Context application = context.getApplicationContext();
        this.context = application != null ? application : context;
    }
}
