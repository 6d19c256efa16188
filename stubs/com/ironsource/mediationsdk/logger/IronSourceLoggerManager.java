// Stand-in for the ironSource SDK (not the SDK itself): only what this project calls.
package com.ironsource.mediationsdk.logger;

public class IronSourceLoggerManager {

    private static final IronSourceLoggerManager LOGGER = new IronSourceLoggerManager();

    private int debugLevel;

    private IronSourceLoggerManager() {
    }

    public static IronSourceLoggerManager getLogger() {
        return LOGGER;
    }

    public void setDebugLevel(int level) {
        debugLevel = level;
    }
}
