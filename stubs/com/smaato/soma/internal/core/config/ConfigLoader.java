// Stand-in for the Smaato SDK's ConfigLoader (not the SDK itself): only what this project calls.
package com.smaato.soma.internal.core.config;

public final class ConfigLoader {

    private static final ConfigLoader INSTANCE = new ConfigLoader();

    private ConfigLoader() {
    }

    public static ConfigLoader getInstance() {
        return INSTANCE;
    }

    /**
     * The stand-in has no remote configuration: the defaults stay and nothing is fetched.
     */
    public void load() {
    }
}
