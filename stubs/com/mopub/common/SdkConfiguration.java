// Stand-in for the MoPub SDK (not the SDK itself): only what this project calls.
package com.mopub.common;

import com.mopub.common.logging.MoPubLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the app hands to MoPub.initializeSdk. Only the ad unit id and the log level are used by
 * the stand-in; the rest is kept as given.
 */
public class SdkConfiguration {

    private final String adUnitId;
    private final MoPubLog.LogLevel logLevel;
    private final boolean legitimateInterestAllowed;
    private final List<String> additionalNetworks;
    private final Map<String, Map<String, String>> mediatedNetworkConfigurations;

    private SdkConfiguration(Builder builder) {
        adUnitId = builder.adUnitId;
        logLevel = builder.logLevel;
        // These three are kept but never read. MoPub uses them to set up the listed and mediated
        // adapter configurations.
        legitimateInterestAllowed = builder.legitimateInterestAllowed;
        additionalNetworks = Collections.unmodifiableList(new ArrayList<>(builder.additionalNetworks));
        mediatedNetworkConfigurations = Collections.unmodifiableMap(new HashMap<>(builder.mediatedNetworkConfigurations));
    }

    String getAdUnitId() {
        return adUnitId;
    }

    MoPubLog.LogLevel getLogLevel() {
        return logLevel;
    }

    public static class Builder {

        private final String adUnitId;
        private MoPubLog.LogLevel logLevel = MoPubLog.LogLevel.NONE;
        private boolean legitimateInterestAllowed;
        private final List<String> additionalNetworks = new ArrayList<>();
        private final Map<String, Map<String, String>> mediatedNetworkConfigurations = new HashMap<>();

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId == null ? "" : adUnitId;
        }

        public Builder withLogLevel(MoPubLog.LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder withLegitimateInterestAllowed(boolean allowed) {
            this.legitimateInterestAllowed = allowed;
            return this;
        }

        public Builder withAdditionalNetwork(String adapterConfigurationClassName) {
            additionalNetworks.add(adapterConfigurationClassName);
            return this;
        }

        public Builder withMediatedNetworkConfiguration(String adapterConfigurationClassName,
                                                        Map<String, String> configuration) {
            mediatedNetworkConfigurations.put(adapterConfigurationClassName,
                                              configuration == null ? new HashMap<String, String>()
                                                                    : new HashMap<>(configuration));
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration(this);
        }
    }
}
