// Stand-in for the HyprMX SDK (not the SDK itself): only what this project calls.
package com.hyprmx.android.sdk.utility;

public class HyprMXLog {

    private static boolean debugLogs;

    private HyprMXLog() {
    }

    public static void enableDebugLogs(boolean enabled) {
        debugLogs = enabled;
    }
}
