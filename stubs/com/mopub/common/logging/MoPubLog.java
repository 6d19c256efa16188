// Stand-in for the MoPub SDK (not the SDK itself): only what this project calls.
package com.mopub.common.logging;

public class MoPubLog {

    public enum LogLevel {
        INFO,
        NONE
    }

    private static LogLevel logLevel = LogLevel.NONE;

    private MoPubLog() {
    }

    /**
     * Only stored here; this stub logs nothing, while MoPub filters its log output by this level.
     */
    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }
}
