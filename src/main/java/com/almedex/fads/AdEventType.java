/*
 * Names every stage the SDK logs to Analytics. toString returns the short id instead of the
 * constant name, so Analytics.log stores the id while its debug line shows both.
 */
package com.almedex.fads;

/**
 * States written to the Analytics log; toString gives the short id stored with each entry.
 */
enum AdEventType {
    INITIALIZATION_CONFIG("init_config"),
    INITIALIZATION_MOPUB("init_mopub"),
    INITIALIZATION_THIRDPARTY("init_thirdparty"),
    INITIALIZATION_BANNER("init_banner"),
    INITIALIZATION_INTERSTITIAL("init_interstitial"),
    INITIALIZATION_REWARDED("init_rewarded"),
    WAITING_CONSENT("waiting_consent"),
    CONSENT_GRANTED("consent_granted"),
    SWITCHING_STATE("switching_state"),
    SHOW_BANNER("show_banner"),
    SHOW_INTERSTITIAL("show_interstitial"),
    SHOW_REWARDED("show_rewarded"),
    LOAD_BANNER("load_banner"),
    LOAD_INTERSTITIAL("load_interstitial"),
    LOAD_REWARDED("load_rewarded");

    private final String id;

    AdEventType(String id) {
        this.id = id;
    }

    /**
     * Because of this override, string concatenation and the JSON export use the id, while name()
     * still gives the constant.
     */
    @Override
    public String toString() {
        return id;
    }
}
