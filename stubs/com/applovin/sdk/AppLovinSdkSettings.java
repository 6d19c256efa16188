// Stand-in for the AppLovin SDK (not the SDK itself): only what this project calls.
package com.applovin.sdk;

public class AppLovinSdkSettings {

    private boolean verboseLogging;

    AppLovinSdkSettings() {
    }

    public void setVerboseLogging(boolean enabled) {
        verboseLogging = enabled;
    }
}
