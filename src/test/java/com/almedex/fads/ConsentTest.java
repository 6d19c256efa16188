/*
 * Tests consent handling: the GDPR decision taken from the network country, blocking ads until
 * consent is granted, keeping that grant across managers, CCPA privacy strings written to the
 * default shared preferences and passed to Amazon APS, and the Ogury consent prompt. The results
 * are read from the listener's events, the default preferences, the log captured by Robolectric
 * and the manager's state log.
 */
package com.almedex.fads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.almedex.fadsproxy.FAdsUnityPlugin;
import com.mopub.common.MoPub;
import com.mopub.common.privacy.ConsentStatus;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class ConsentTest extends FAdsTestBase {

    private SharedPreferences defaults() {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * Scans Robolectric's captured log for the tag and reports whether any message contains the
     * text.
     */
    private boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** How often the state log shows the third-party networks started. */
    private static int thirdPartyStarts() {
        // Splitting with limit -1 keeps trailing empty pieces, so the count of pieces minus one
        // equals the number of matches. For example, text with two start entries splits into 3
        // pieces, giving 2.
        return FAdsObject.getLogStackTrace().split("\\{\"id\":\"init_thirdparty\",\"r\":\"1\"}", -1).length - 1;
    }

    @Test
    public void aGrantFinishesTheStartThatWaitedForItOnce() {
        start(config("\"logging_state\":1", ""));
        assertNull(defaults().getString("IABUSPrivacy_String", null));
        int starts = thirdPartyStarts(); // the state log outlives the manager

        FAdsObject.grantConsent(activity);
        // The second grant must not start the networks again. The assertion below expects exactly
        // one more start.
        FAdsObject.grantConsent(activity);
        idle();
        assertEquals("1---", defaults().getString("IABUSPrivacy_String", null));
        assertEquals(starts + 1, thirdPartyStarts());
    }

    @Test
    public void outsideTheGdprCountriesAdsStartWithoutAGrant() {
        // A non-GDPR network country makes GDPR not applicable, so ads start without a grant.
        shadowOf((TelephonyManager) activity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE))
                .setNetworkCountryIso("us");
        int starts = thirdPartyStarts();
        start(config("\"logging_state\":1", ""));
        assertEquals(Boolean.FALSE, FAdsObject.isGDPRApplicable());
        // The plugin maps the Boolean to an int: false gives -1, null (not yet known) gives 0, and
        // true gives 1.
        assertEquals(-1, new FAdsUnityPlugin().isGDPRApplicable());
        assertFalse(FAdsObject.isNeedShowConsent());
        assertEquals("0", defaults().getString("IABConsent_SubjectToGDPR", null));
        assertEquals(starts + 1, thirdPartyStarts());

        FAdsObject.fadsEnableInterstitial(activity, true);
        idleFor(1000);
        assertEquals(1, listener.count("ad_interstitial_cached"));
    }

    @Test
    public void adsStayBlockedUntilConsentIsGrantedAndTheGrantIsKept() {
        FAdsUnityPlugin plugin = new FAdsUnityPlugin();
        // Before any start, applicability is still unknown.
        assertNull(FAdsObject.isGDPRApplicable());
        assertEquals(0, plugin.isGDPRApplicable());
        start(config("", ""));
        assertEquals(Boolean.TRUE, FAdsObject.isGDPRApplicable());
        assertEquals(1, plugin.isGDPRApplicable());

        assertTrue(FAdsObject.isNeedShowConsent());
        FAdsObject.enable(activity, true);
        idleFor(2000);
        // While consent is needed, enabling every format sends no requests at all.
        assertEquals(0, listener.count("ad_banner_request") + listener.count("ad_interstitial_request")
                + listener.count("ad_rewarded_request"));

        FAdsObject.grantConsent(activity);
        idle();
        assertFalse(FAdsObject.isNeedShowConsent());
        assertEquals(ConsentStatus.EXPLICIT_YES, MoPub.getPersonalInformationManager().getPersonalInfoConsentStatus());
        assertEquals("1", defaults().getString("IABConsent_ConsentString", null));
        FAdsObject.fadsEnableInterstitial(activity, false);
        // Toggling the interstitial off and on after the grant starts a fresh load, which is
        // counted below.
        FAdsObject.fadsEnableInterstitial(activity, true);
        idleFor(1000);
        assertEquals(1, listener.count("ad_interstitial_request"));

        FAdsObject.getFAdsInstance().destroy(activity);
        start(config("", ""));
        // The new manager finds the earlier grant, so no consent is needed.
        assertFalse(FAdsObject.isNeedShowConsent());
        assertEquals("1---", defaults().getString("IABUSPrivacy_String", null));
    }

    @Test
    public void ccpaOptOutAndRestrictionGiveThePrivacyStrings() {
        String amazon = "\"amazonLimitRequest\":0.0";
        String slots = "\"amazonAppKey\":\"aps-app\",\"amazonBannerSlotUUID\":\"aps-banner\"";
        startWithConsent(config(amazon, slots));
        FAdsObject.fadsEnableBanner(activity, true);
        idle();
        assertTrue(logged("AmazonAPS", "aps-banner 320x50 {\"aps_privacy\":\"1--\"}"));

        FAdsObject.getFAdsInstance().destroy(activity);
        // These flags are set before the next start, so that start writes "1YYN" and APS receives
        // "1YY" instead of "1--".
        FAdsObject.setCCPAOptOut(true);
        FAdsObject.setCCPARestricted(true);
        start(config(amazon, slots));
        assertEquals("1YYN", defaults().getString("IABUSPrivacy_String", null));
        FAdsObject.fadsEnableBanner(activity, true);
        idle();
        assertTrue(logged("AmazonAPS", "{\"aps_privacy\":\"1YY\"}"));
    }

    @Test
    public void oguryConsentIsAskedOnlyWithAnOguryKey() {
        start(config("\"log\":1", ""));
        FAdsObject.showOguryConsent(activity);
        idle();
        // With no oguryAppId, the Ogury consent manager never completes.
        assertFalse(logged("MoPub[F]", "Ogury: ConsentManager onComplete"));

        FAdsObject.getFAdsInstance().destroy(activity);
        start(config("\"log\":1,\"oguryAppId\":\"ogury-key\"", ""));
        FAdsObject.showOguryConsent(activity);
        idle();
        assertTrue(logged("MoPub[F]", "Ogury: ConsentManager onComplete"));
    }
}
