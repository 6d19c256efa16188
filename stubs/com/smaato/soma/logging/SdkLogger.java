// Stand-in for the Smaato SDK's SdkLogger (not the SDK itself): only what this project calls.
package com.smaato.soma.logging;

import android.util.Log;

public final class SdkLogger {

    private SdkLogger() {
    }

    public static void log(final LogEntry entry) {
        if (entry.getLevel() == LogLevel.ERROR) {
            Log.e(entry.getTag(), entry.getMessage());
        } else {
            Log.d(entry.getTag(), entry.getMessage());
        }
    }
}
