// Stand-in for the MoPub SDK (not the SDK itself): only what this project calls.
package com.mopub.common.privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * GDPR applies when the device's country (the telephony network's, else the SIM's) is in the EU,
 * the EEA or the United Kingdom, or when no country is known; any other country gives false.
 * The consent status lives in the app's own preferences file "mopub_stand_in" (key
 * "consent_status"), so a grant lasts across starts.
 */
public class PersonalInfoManager {

    private static final String PREFS_NAME = "mopub_stand_in";
    private static final String KEY_CONSENT_STATUS = "consent_status";
    private static final List<String> GDPR_COUNTRIES = Arrays.asList("at", "be", "bg", "hr", "cy", "cz",
            "dk", "ee", "fi", "fr", "de", "gr", "hu", "ie", "it", "lv", "lt", "lu", "mt", "nl", "pl", "pt",
            "ro", "sk", "si", "es", "se", "is", "li", "no", "gb");

    private final Context context;
    private final String adUnitId;

    public PersonalInfoManager(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId == null ? "" : adUnitId;
    }

    /**
     * This stub decides from the device's country and never returns null. In MoPub the answer
     * comes from the consent sync with MoPub's server and is null until that is known.
     */
    public Boolean gdprApplies() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony == null) {
            return Boolean.TRUE;
        }
        String country = telephony.getNetworkCountryIso();
        if (country == null || country.isEmpty()) {
            country = telephony.getSimCountryIso();
        }
        if (country == null || country.isEmpty()) {
            return Boolean.TRUE;
        }
        return GDPR_COUNTRIES.contains(country.toLowerCase(Locale.ROOT));
    }

    public ConsentStatus getPersonalInfoConsentStatus() {
        String stored = getPreferences().getString(KEY_CONSENT_STATUS, ConsentStatus.UNKNOWN.name());
        try {
            return ConsentStatus.valueOf(stored);
        } catch (IllegalArgumentException e) {
            return ConsentStatus.UNKNOWN;
        }
    }

    public void grantConsent() {
        // Stores EXPLICIT_YES at once. MoPub also syncs the change with its server.
        getPreferences().edit().putString(KEY_CONSENT_STATUS, ConsentStatus.EXPLICIT_YES.name()).commit();
    }

    public boolean shouldShowConsentDialog() {
        return Boolean.TRUE.equals(gdprApplies())
                && getPersonalInfoConsentStatus() == ConsentStatus.UNKNOWN;
    }

    public boolean canCollectPersonalInformation() {
        return getPersonalInfoConsentStatus() == ConsentStatus.EXPLICIT_YES
                || !Boolean.TRUE.equals(gdprApplies());
    }

    public ConsentData getConsentData() {
        return new ConsentData(context.getPackageName(), adUnitId);
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
