/*
 * Coordinates ads for one app. initConfig parses the JSON config into AdConfig and posts an
 * InitMoPubTask to a main-looper handler. onMoPubInitialized then asks the listener for an
 * activity, restores the stored consent state and, if consent allows, calls initAdNetworks to
 * start the other mediated networks. Banner, interstitial and rewarded objects are built lazily by
 * the set*Enabled switches, and they are reattached or rebuilt as activities and unit ids change.
 * State shared across all methods is the config, the consent flags, the PersonalInfoManager
 * fetched after MoPub init, and the three ad objects. isMoPubReady and needsConsent gate every
 * init, status and show path, and destroy tears the whole graph down.
 */
package com.almedex.fads;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.MRAIDPolicy;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.AdSettings;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.hyprmx.android.sdk.consent.ConsentStatus;
import com.hyprmx.android.sdk.core.HyprMX;
import com.hyprmx.android.sdk.utility.HyprMXLog;
import com.ironsource.mediationsdk.logger.IronSourceLoggerManager;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.common.privacy.ConsentData;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.GooglePlayServicesAdapterConfiguration;
import com.mopub.network.ImpressionListener;
import com.mopub.network.ImpressionsEmitter;
import com.my.target.common.MyTargetPrivacy;
import com.ogury.consent.manager.ConsentManager;
import com.unity3d.ads.UnityAds;
import com.verizon.ads.Z;
import com.yandex.mobile.ads.MobileAds;

import io.presage.Presage;

import java.util.HashMap;
import java.util.Map;

import waterfall.tracking.ConnectionInfo;
import waterfall.tracking.WaterfallTracker;

/**
 * Owns the ad objects and the consent state. It starts MoPub, then the other networks once consent
 * allows, and gates every show or load on needsConsent.
 */
class FAdsManager {

    /**
     * Global switch read by initAdNetworks, initInterstitial, initRewarded, onResume and
     * logSwitchState. When it is false, initAdNetworks returns before any network starts, and
     * onResume skips resuming.
     */
    private boolean enabled = true; // true by default
    /**
     * Set true at the end of initAdNetworks. grantConsent checks it so networks are not started
     * twice, and onMoPubInitialized checks it to decide whether a failed first-init check is
     * reported as app_user_crash.
     */
    protected boolean fadsInitialized;
    /**
     * Set true only as the last step of destroy.
     */
    protected boolean destroyed;

    /**
     * Each ad object is null until its init method builds it, and goes back to null when it is
     * unsubscribed or destroyed. getCurrentActivity reads their activities in this field order.
     */
    private BannerAdManager bannerAd;
    private ApsInterstitialAd interstitialAd;
    private RewardedAdController rewardedAd;

    /**
     * Full-screen FrameLayout added to the activity's content view. Whether it has a parent tells
     * prepareBanner and addBannerView if it is attached.
     */
    private FrameLayout bannerContainer;
    /**
     * Doubles as the "already registered" flag for registerLifecycle. destroy nulls it only after
     * a successful unregister.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Created and added to WaterfallTracker in onMoPubInitialized, before the consent gate, so it
     * observes timings even while consent is pending.
     */
    private WaterfallTracker.TimingObserver timingObserver;

    /**
     * True after grantConsent, or when onMoPubInitialized finds the stored grant or MoPub's
     * EXPLICIT_YES. needsConsent uses it only to lift the DNT case.
     */
    private boolean consentGranted = false;

    /**
     * Filled from MoPub's ConsentData in onMoPubInitialized and handed to the listener. Both stay
     * empty when MoPub has no manager or no consent data.
     */
    private String vendorListLink = "";
    private String privacyPolicyLink = "";

    /**
     * One configuration shared by everything here. It is passed to each ad object's constructor
     * and filled in place by initConfig.
     */
    AdConfig config = new AdConfig();

    /**
     * Must be set before onMoPubInitialized runs. Without it, initialization stops there and
     * showBanner prepares nothing.
     */
    FAdsListener listener;

    /**
     * Per-format switches toggled by the set*Enabled methods. They gate loadRewarded, showBanner,
     * hideBanner and the status getters, separately from whether the matching ad object exists.
     */
    protected boolean bannerEnabled = false;
    protected boolean interstitialEnabled = false;
    protected boolean rewardedEnabled = false;

    private Handler mainHandler;

    /**
     * Null until onMoPubInitialized fetches it. Every consent query treats null as unknown:
     * gdprApplies returns null, shouldAskConsent returns true and needsConsent returns true.
     */
    private PersonalInfoManager personalInfoManager;
    /**
     * Built around this manager and passed to MoPub.initializeSdk in initMoPub.
     */
    private SdkInitializationListener sdkInitListener = new SdkInitListener(this);
    /**
     * Removed from ImpressionsEmitter and cleared in destroy.
     */
    private ImpressionListener impressionListener;

    /**
     * Boxed so null can mean "not decided yet". initConfig fills it from the screen only while it
     * is null, and updateBannerSize does nothing until it is set.
     */
    private Boolean tabletMode;

    /**
     * Pushes one consent decision to every mediated SDK. Each call sits in its own try so a
     * missing or failing SDK does not stop the rest.
     */
    private void applyConsent(Activity activity, boolean consent) {
        // Stores "1" on consent and an empty string on decline.
        FAdsUtils.putStringPref(activity, "IABConsent_ConsentString", consent ? "1" : "");
        // The ConsentStatus used here is HyprMX's class, imported by its simple name. MoPub's enum
        // of the same name is always written fully qualified in this class.
        try {
            if (consent) {
                HyprMX.INSTANCE.setConsentStatus(ConsentStatus.CONSENT_GIVEN);
            } else {
                HyprMX.INSTANCE.setConsentStatus(ConsentStatus.CONSENT_DECLINED);
            }
        } catch (Exception ignored) {
        }
        try {
            MyTargetPrivacy.setUserConsent(consent);
        } catch (Exception ignored) {
        }
        try {
            // Inneractive is only told when an app id is configured, matching its initialization
            // in initAdNetworks.
            if (!config.inneractiveAppId.isEmpty()) {
                InneractiveAdManager.setGdprConsent(consent);
            }
        } catch (Exception ignored) {
        }
        try {
            AppLovinPrivacySettings.setHasUserConsent(consent, activity);
        } catch (Exception ignored) {
        }
        try {
            // Builds a nested map. gdpr.consentMap.iab is fixed at "1" whatever the consent
            // argument is. ccpa.us_privacy carries the US Privacy string below. collectionMode is
            // added only on decline.
            Map<String, String> consentMap = new HashMap<>();
            consentMap.put("iab", "1");
            Map<String, Object> gdpr = new HashMap<>();
            gdpr.put("consentMap", consentMap);
            Map<String, Object> ccpa = new HashMap<>();
            String privacy = "1---";
            if (config.ccpaApplies || config.rdpEnabled) {
                // IAB US Privacy string: version, notice given, opt-out of sale, LSPA covered.
                // CCPA only gives "1YNN"; RDP gives "1YYN"; neither gives "1---", meaning not
                // applicable.
                privacy = "1" + "Y" + (config.rdpEnabled ? "Y" : "N") + "N";
            }
            ccpa.put("us_privacy", privacy);
            Map<String, Object> persData = new HashMap<>();
            // On decline the map tells Z.a not to collect. On consent that entry is simply left
            // out.
            if (!consent) {
                persData.put("collectionMode", "DoNotCollect");
            } else {
                try {
                    if (persData.containsKey("collectionMode")) {
                        persData.remove("collectionMode");
                    }
                } catch (Exception ignored) {
                }
            }
            // Both sub-maps are added on every call, with consent or without, before the map is
            // passed to Z.a.
            persData.put("gdpr", gdpr);
            persData.put("ccpa", ccpa);
            Z.a(persData);
        } catch (Exception ignored) {
        }
        // Amazon gets an explicit yes or no on every call, never an unset status.
        try {
            if (consent) {
                AdRegistration.setConsentStatus(AdRegistration.ConsentStatus.EXPLICIT_YES);
            } else {
                AdRegistration.setConsentStatus(AdRegistration.ConsentStatus.EXPLICIT_NO);
            }
        } catch (Exception ignored) {
        }
        // This call is outside any try, so an exception from it reaches the caller of
        // applyConsent.
        MobileAds.setUserConsent(consent);
    }

    /**
     * Makes sure a banner and container exist and are attached to this activity. If the banner
     * belonged to another activity, the container is moved before the activity is swapped.
     */
    private void prepareBanner(Activity activity) {
        // initBanner can still leave both null when MoPub, the unit id or consent blocks it, so
        // each later step checks again.
        if (bannerAd == null || bannerContainer == null) {
            initBanner(activity);
        }
        // Covers a container that exists but was detached, for example by removeBannerFromParent,
        // so it is put back on this activity.
        if (bannerContainer != null && bannerContainer.getParent() == null) {
            addBannerView(activity);
        }
        if (bannerAd != null) {
            // Example: the banner was created in activity A and show is called from B. The
            // container is pulled out of A's view tree and added to B's before setActivity(B).
            if (bannerAd.getActivity() != null && !bannerAd.getActivity().equals(activity)) {
                removeBannerFromParent();
                addBannerView(activity);
            }
            bannerAd.setActivity(activity);
            // The unit id is reapplied on every show, so a reloaded config reaches a banner that
            // already exists.
            bannerAd.setAdUnitId(config.bannerUnitId);
            bannerAd.setVisible(View.VISIBLE);
            // hideBanner only sets INVISIBLE. Setting VISIBLE and resuming here reverses that and
            // any earlier pauseBanner.
            bannerAd.resume();
        }
    }


    /**
     * Starts the non-MoPub networks only when enabled is true, MoPub is up and the activity is
     * known. Callers are onMoPubInitialized after its consent check and grantConsent while
     * fadsInitialized is false.
     */
    private void initAdNetworks(Activity activity) {
        if (!enabled) {
            FAdsUtils.logDebug("FAds disabled");
            Analytics.log(AdEventType.INITIALIZATION_THIRDPARTY, "fads_disabled");
            return;
        }
        // MoPub must be up first. initMoPub returns at once, and the init callback reaches
        // onMoPubInitialized, which calls back here once consent allows.
        if (!MoPub.isSdkInitialized()) {
            initMoPub(activity);
            return;
        }
        if (activity == null) {
            FAdsUtils.logDebug("FAds inititlaization error: activity is null");
            Analytics.log(AdEventType.INITIALIZATION_THIRDPARTY, "activity_null");
            return;
        }
        // OR with the stored flag makes CCPA sticky: once recorded true, a later false from config
        // cannot clear it.
        config.ccpaApplies = config.ccpaApplies || FAdsUtils.getBooleanPref(activity, "ccpa_apply");
        // Ogury starts only when a key is set. Its gdprApplies answer is only logged here and does
        // not change the steps that follow.
        if (!config.ogurySdkKey.isEmpty()) {
            Presage.getInstance().start(config.ogurySdkKey, activity);
            if (ConsentManager.gdprApplies()) {
                FAdsUtils.logDebug("ogury consent granted");
            } else {
                FAdsUtils.logDebug("ogury consent didnt grant");
            }
        }
        // Amazon is set up only with an app id. A failure in any of these calls skips the rest of
        // this block but not the method.
        if (!config.amazonAppId.isEmpty()) {
            try {
                AdRegistration.getInstance(config.amazonAppId, activity);
                AdRegistration.enableLogging(isDebugMode());
                AdRegistration.enableTesting(config.testMode);
                AdRegistration.useGeoLocation(true);
                AdRegistration.setMRAIDPolicy(MRAIDPolicy.MOPUB);
            } catch (Exception ignored) {
            }
        }
        try {
            if (!config.inneractiveAppId.isEmpty()) {
                InneractiveAdManager.initialize(activity, config.inneractiveAppId);
            }
        } catch (Exception ignored) {
        }
        // The whole GDPR block sits in one try. An exception from the Inneractive or Amazon call
        // skips the rest of it, including the MobileAds consent update.
        try {
            // A null gdprApplies (manager not yet known) is treated as GDPR applying, so the
            // privacy strings are still written.
            if (gdprApplies() == null || gdprApplies()) {
                String privacy = "1---";
                if (config.ccpaApplies || config.rdpEnabled) {
                    // Same US Privacy rule as applyConsent, e.g. rdpEnabled makes "1YYN". Keep
                    // both places in step.
                    privacy = "1" + "Y" + (config.rdpEnabled ? "Y" : "N") + "N";
                }
                // Unlike applyConsent, this write does not depend on the user's answer. Only the
                // ccpa and rdp flags shape the string.
                FAdsUtils.putStringPref(activity, "IABUSPrivacy_String", privacy);
                // Always "1" on this path, whatever consent was given.
                InneractiveAdManager.setGdprConsentString("1");
                AdRegistration.setCMPFlavor(AdRegistration.CMPFlavor.MOPUB_CMP);
                try {
                    Map<String, String> ccpa = new HashMap<>();
                    ccpa.put("us_privacy", privacy);
                    Map<String, Object> persData = new HashMap<>();
                    persData.put("ccpa", ccpa);
                    Z.a(persData);
                } catch (Exception ignored) {
                }

                // Yandex consent follows MoPub's canCollectPersonalInformation here. With no
                // manager it is left as applyConsent last set it.
                if (personalInfoManager != null) {
                    MobileAds.setUserConsent(personalInfoManager.canCollectPersonalInformation());
                }
            }
        } catch (Exception ignored) {
        }
        // Logged as success even when some SDK setup above failed and was swallowed.
        Analytics.log(AdEventType.INITIALIZATION_THIRDPARTY, "1");
        // Set before declineConsent so the flag is already true. declineConsent does nothing when
        // no ad object holds an activity yet.
        fadsInitialized = true;
        // With RDP on, every SDK gets a decline through applyConsent(false) as soon as the
        // networks are up, provided an ad object already holds an activity.
        if (config.rdpEnabled) {
            declineConsent();
        }
    }

    /**
     * Checks run in order: MoPub ready, banner unit set, consent. Each failure logs its own
     * reason.
     */
    private void initBanner(Activity activity) {
        if (!isMoPubReady()) {
            FAdsUtils.logDebug("banner can't be init. module didn't init");
            Analytics.log(AdEventType.INITIALIZATION_BANNER, "fads_not_init");
            return;
        }
        if (config.bannerUnitId.isEmpty()) {
            FAdsUtils.logDebug("banner can't be init. adUnit is empty");
            Analytics.log(AdEventType.INITIALIZATION_BANNER, "no_adunit");
            return;
        }
        if (!canShowAds()) {
            FAdsUtils.logDebug("banner can't be init. consent isn't granted");
            Analytics.log(AdEventType.INITIALIZATION_BANNER, "no_consent");
            return;
        }
        FAdsUtils.logDebug("banner init called");
        // A container that already exists is detached from its old parent and added again, so it
        // moves to the given activity's content view.
        if (bannerContainer == null) {
            FAdsUtils.logDebug("create layout");
            // The container is created with the first activity's context and reused for later
            // activities.
            bannerContainer = new FrameLayout(activity);
        } else {
            removeBannerFromParent();
        }

        addBannerView(activity);

        if (bannerAd == null) {
            FAdsUtils.logDebug("create banner");
            // A fresh manager starts with an empty container.
            bannerContainer.removeAllViews();
            // The manager gets the shared config and the current listener. Later listener changes
            // reach it through setListener.
            bannerAd = new BannerAdManager(activity, bannerContainer, config, listener);
        } else {
            bannerAd.setAdUnitId(config.bannerUnitId);
            // Refresh timing is pushed from config on reuse, so a reloaded config changes the
            // existing banner's intervals.
            bannerAd.setRefreshInterval(config.bannerLoadDelayMs, config.bannerShowTimeMs);
        }
        Analytics.log(AdEventType.INITIALIZATION_BANNER, "1");
    }

    /**
     * With tabletMode unset, bannerSize is left as it was. Tablet gives 728x90, phone gives
     * 320x50.
     */
    private void updateBannerSize(Activity activity) {
        if (tabletMode == null) {
            return;
        }
        if (tabletMode) {
            config.bannerSize = new SizePair(activity, 728, 90);
        } else {
            config.bannerSize = new SizePair(activity, 320, 50);
        }
    }

    private void initInterstitial(Activity activity) {
        // Consent is checked before the MoPub-ready check here, unlike banner and rewarded.
        if (!canShowAds()) {
            FAdsUtils.logDebug("interstitial can't be init. consent isn't granted");
            Analytics.log(AdEventType.INITIALIZATION_INTERSTITIAL, "no_consent");
            return;
        }
        // Same unit id reuses the instance and only re-attaches it. A changed unit id destroys the
        // old one before a new one is built.
        if (interstitialAd != null) {
            if (interstitialAd.getAdUnitId().equals(config.interstitialUnitId)) {
                FAdsUtils.logDebug("interstitial already initialized");
                // Reattaching follows enabled, so with enabled false the reused instance stays
                // detached.
                interstitialAd.setAttached(enabled);
                Analytics.log(AdEventType.INITIALIZATION_INTERSTITIAL, "int_already_init");
                return;
            } else {
                // Detached before it is destroyed, the same order destroy uses.
                interstitialAd.setAttached(false);
                interstitialAd.destroy();
                interstitialAd = null;
            }
        }
        if (!isMoPubReady()) {
            FAdsUtils.logDebug("interstitial can't be init. module didn't init");
            Analytics.log(AdEventType.INITIALIZATION_INTERSTITIAL, "fads_not_init");
            return;
        }

        if (config.interstitialUnitId.isEmpty()) {
            FAdsUtils.logDebug("interstitial can't be init. adUnit is empty");
            Analytics.log(AdEventType.INITIALIZATION_INTERSTITIAL, "no_adunit");
            return;
        }
        FAdsUtils.logDebug("interstitial init called");
        // Only reached with consent, MoPub ready, a non-empty unit id and no usable existing
        // instance.
        interstitialAd = new ApsInterstitialAd(activity, config, listener);
        Analytics.log(AdEventType.INITIALIZATION_INTERSTITIAL, "1");
    }

    private void initRewarded(Activity activity) {
        if (!isMoPubReady()) {
            FAdsUtils.logDebug("rewarded can't be init. module didn't init");
            Analytics.log(AdEventType.INITIALIZATION_REWARDED, "fads_not_init");
            return;
        }

        if (config.rewardedUnitId.isEmpty()) {
            FAdsUtils.logDebug("rewarded can't be init. adUnit is empty");
            Analytics.log(AdEventType.INITIALIZATION_REWARDED, "no_adunit");
            return;
        }
        if (!canShowAds()) {
            FAdsUtils.logDebug("rewarded can't be init. consent isn't granted");
            Analytics.log(AdEventType.INITIALIZATION_REWARDED, "no_consent");
            return;
        }

        // An existing controller is reused with the new unit id, not rebuilt.
        if (rewardedAd != null) {
            rewardedAd.setAdUnitId(config.rewardedUnitId);
        } else {
            FAdsUtils.logDebug("rewarded init called");
            // A controller that is created only once keeps the listener it was built with.
            rewardedAd = new RewardedAdController(activity, config, listener);
        }
        // Rewarded is re-enabled to match the global enabled flag on each init.
        rewardedAd.setEnabled(enabled);
        Analytics.log(AdEventType.INITIALIZATION_REWARDED, "1");
    }

    /**
     * Builds MoPub's SdkConfiguration from config and starts AppLovin and MoPub. The result
     * normally arrives through sdkInitListener. If initializeSdk throws, onMoPubInitialized is
     * called directly from the catch.
     */
    final void initMoPub(Activity activity) {
        FAdsUtils.logDebug("FAds Module version: " + FAdsObject.MODULE_VERSION);
        FAdsUtils.logDebug("MoPub version: " + FAdsObject.MOPUB_VERSION);
        FAdsUtils.logDebug("Try to initialize with adUnits:\nbanner: " + config.bannerUnitId + "\ninterstitial: " + config
                .interstitialUnitId + "\nrewarded: " + config.rewardedUnitId);

        String initAdUnit = "";
        // The init ad unit is taken by priority banner, then interstitial, then rewarded. If all
        // are empty the builder still gets "", and that case is only logged.
        if (!config.bannerUnitId.isEmpty()) {
            initAdUnit = config.bannerUnitId;
            FAdsUtils.logDebug("adUnit for banner was selected as init adUnit");
        } else if (!config.interstitialUnitId.isEmpty()) {
            initAdUnit = config.interstitialUnitId;
            FAdsUtils.logDebug("adUnit for interstitial was selected as init adUnit");
        } else if (!config.rewardedUnitId.isEmpty()) {
            initAdUnit = config.rewardedUnitId;
            FAdsUtils.logDebug("adUnit for rewarded was selected as init adUnit");
        } else {
            FAdsUtils.logDebug("All adUnits are empty!!! ");
            Analytics.log(AdEventType.INITIALIZATION_MOPUB, "all_empty_adunit");
        }
        // Log level follows debug mode. Legitimate interest is always allowed.
        SdkConfiguration.Builder builder = new SdkConfiguration.Builder(initAdUnit)
                .withLogLevel(isDebugMode() ? MoPubLog.LogLevel.INFO : MoPubLog.LogLevel.NONE)
                .withLegitimateInterestAllowed(true);

        // Inneractive mediation is configured with its app id under the key appID, only when an id
        // is set, like the other Inneractive calls in this class.
        if (!config.inneractiveAppId.isEmpty()) {
            Map<String, String> configuration = new HashMap<>();
            configuration.put("appID", config.inneractiveAppId);
            builder
                    .withAdditionalNetwork(com.fyber.mediation.mopub.a_2.class.getName())
                    .withMediatedNetworkConfiguration(com.fyber.mediation.mopub.a_2.class.getName(),
                                                      configuration);
        }
        // RDP is passed to the Google adapter and kept as an int preference. When it is off, the
        // preference is removed so a value from an earlier run does not stay.
        if (config.rdpEnabled) {
            HashMap<String, String> googleConfig = new HashMap<>();
            googleConfig.put("rdp", "1");
            builder.withMediatedNetworkConfiguration(GooglePlayServicesAdapterConfiguration.class
                                                             .getName(), googleConfig);

            FAdsUtils.putIntPref(activity, "gad_rdp", 1);
        } else {
            FAdsUtils.removeDefaultPreference(activity, "gad_rdp");
        }

        try {
            // Facebook's multiprocess support is switched off before any ad SDK starts.
            AdSettings.setMultiprocessSupportMode(AdSettings.MultiprocessSupportMode.MULTIPROCESS_SUPPORT_MODE_OFF);
        } catch (Exception ignored) {
        }
        try {
            // AppLovin is initialized before MoPub, in its own try, so a failure there does not
            // block MoPub.
            AppLovinSdk.initializeSdk(activity);
        } catch (Exception ignored) {
        }
        try {
            // applyLogLevels calls several SDKs in sequence. If one throws, the rest of its calls
            // are skipped, but MoPub init still runs.
            applyLogLevels();
        } catch (Exception ignored) {
        }
        try {
            MoPub.initializeSdk(activity, builder.build(), sdkInitListener);
        } catch (Exception e) {
            // The exception message becomes part of the event name. A null message yields
            // "mopub_error_null" through string concatenation.
            if (listener != null) {
                listener.FAdsEvent("mopub_error_" + e.getMessage(), null, null);
            }
            // Called even after a failed start. It still asks the listener for an activity, but
            // isMoPubReady is false, so needsConsent returns true and the networks wait.
            onMoPubInitialized();
            Analytics.log(AdEventType.INITIALIZATION_MOPUB, "mp_er_" + e.getMessage());
        }
    }

    /**
     * Registers the lifecycle tracker only once. The null check on lifecycleCallbacks guards
     * against a second registration on repeated init. destroy() clears it.
     */
    private void registerLifecycle(Activity activity) {
        // Null activity is skipped without marking anything, so a later call with an activity can
        // still register.
        if (activity == null)
            return;
        if (lifecycleCallbacks != null) {
            return;
        }
        lifecycleCallbacks = new ActivityLifecycleTracker(this);
        // Registered on the Application, so the tracker sees every activity of the app, not only
        // this one.
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        ConnectivityReceiver.register(activity);
    }

    /**
     * Only hides the banner view. The ad and its container stay alive.
     */
    private void clearBanner() {
        if (bannerAd != null) {
            bannerAd.setVisible(View.INVISIBLE);
        }
    }

    private String getConsentStatusName() {
        if (personalInfoManager != null) {
            return personalInfoManager.getPersonalInfoConsentStatus().name();
        } else {
            // Without a manager the status is reported as UNKNOWN, only for logging.
            return com.mopub.common.privacy.ConsentStatus.UNKNOWN.name();
        }
    }

    /**
     * The activity is looked up from banner, then interstitial, then rewarded. It is null until
     * one of them holds an activity.
     */
    final Activity getCurrentActivity() {
        if (bannerAd != null && bannerAd.getActivity() != null) return bannerAd.getActivity();

        if (interstitialAd != null && interstitialAd.getHostActivity() != null) {
            return interstitialAd.getHostActivity();
        }

        if (rewardedAd != null && rewardedAd.getActivity() != null) {
            return rewardedAd.getActivity();
        }

        return null;
    }

    private boolean canShowAds() {
        return !needsConsent();
    }

    /**
     * Runs once MoPub init finishes or fails. It stores the privacy links, asks the listener for
     * the activity, restores the consent state, then starts the networks or waits for consent.
     */
    final void onMoPubInitialized() {
        // Fetched again on every call, so a repeated init refreshes the reference that all consent
        // checks read.
        personalInfoManager = MoPub.getPersonalInformationManager();
        if (personalInfoManager != null) {
            ConsentData consentData = personalInfoManager.getConsentData();
            if (consentData != null) {
                vendorListLink = consentData.getCurrentVendorListLink();
                privacyPolicyLink = consentData.getCurrentPrivacyPolicyLink();
            }
        }
        // Nothing is registered or written to preferences when the listener is missing.
        if (listener == null) {
            FAdsUtils.logDebug("FAds initilization error: listener is null. Use setListener before initialization");
            Analytics.log(AdEventType.INITIALIZATION_MOPUB, "mp_er_listener");
            return;
        }

        // The listener must return the activity to use. Null stops initialization here.
        Activity activity = listener.FAdsMoPubInitialized(privacyPolicyLink, vendorListLink);

        if (activity == null) {
            FAdsUtils.logDebug("FAds initilization error: activity is null");
            if (listener != null) {
                listener.FAdsEvent("fads_error_activity_null", null, null);
            }
            Analytics.log(AdEventType.INITIALIZATION_MOPUB, "mp_er_activty");
            return;
        }

        Analytics.log(AdEventType.INITIALIZATION_MOPUB, "1");
        FAdsUtils.logDebug("FAds initilized");
        FAdsUtils.logDebug("Vendors link: " + vendorListLink);
        FAdsUtils.logDebug("Privacy link: " + privacyPolicyLink);
        FAdsUtils.logDebug("GDPR applicable: " + gdprApplies());
        FAdsUtils.logDebug("Consent status: " + getConsentStatusName());
        FAdsUtils.logDebug("Should show consent dialog: " + shouldAskConsent());
        // A stored local grant or MoPub's EXPLICIT_YES both count as granted. The stored flag is
        // read first.
        consentGranted = FAdsUtils.getBooleanPref(activity, FAdsUtils.grantConsentKey);
        if (!consentGranted && personalInfoManager != null && personalInfoManager.getPersonalInfoConsentStatus() == com.mopub.common.privacy.ConsentStatus.EXPLICIT_YES) {
            consentGranted = true;
        }

        FAdsUtils.logDebug("Need show consent dialog: " + needsConsent());
        FAdsUtils.logDebug("Is consent granted: " + consentGranted);
        timingObserver = new WaterfallTimingListener(this);
        WaterfallTracker.addObserver(timingObserver);
        // Local copy that is true unless the manager says false. For example, a null from a
        // missing manager stays true.
        boolean gdprApplies = true;
        if (gdprApplies() != null && !gdprApplies()) {
            gdprApplies = false;
        }

        // Lifecycle tracking starts before the consent decision, so it runs even while waiting for
        // consent.
        registerLifecycle(activity);

        // A false result while this instance has not initialized networks is reported as
        // app_user_crash. destroy() calls resetInitFlag on the same preferences.
        if (!FAdsUtils.checkAndMarkFirstInit(activity) && !fadsInitialized && listener != null) {
            FAdsUtils.logDebug("App wasn't closed correctly...");
            listener.FAdsEvent("app_user_crash", null, null);
        }

        // "0" only when MoPub says GDPR does not apply. An unknown answer is stored as "1".
        FAdsUtils.putStringPref(activity, "IABConsent_SubjectToGDPR", !gdprApplies ? "0" : "1");

        // On the waiting path, grantConsent later calls initAdNetworks once MoPub is ready and the
        // networks have not started.
        if (canShowAds()) {
            initAdNetworks(activity);
        } else {
            FAdsUtils.logDebug("waiting for granting consent...");
            Analytics.log(AdEventType.WAITING_CONSENT, "waiting");
        }
    }

    /**
     * Exceptions from detaching are swallowed so teardown can go on.
     */
    private void removeBannerFromParent() {
        try {
            if (bannerContainer != null && bannerContainer.getParent() != null) {
                ((ViewGroup) bannerContainer.getParent()).removeView(bannerContainer);
            }
        } catch (Exception ignored) {
        }
    }

    private void loadRewarded() {
        // Needs both the switch and a controller, because initRewarded can return without building
        // one.
        if (rewardedEnabled && rewardedAd != null) {
            FAdsUtils.logDebug("rewarded load called");
            rewardedAd.requestVideo();
        }
    }

    private void applyLogLevels() {
        // Debug on and off set each SDK's logging in mirrored pairs. Keep the two branches in step
        // when adding an SDK.
        if (config.debugEnabled) {
            MoPubLog.setLogLevel(MoPubLog.LogLevel.INFO);
            UnityAds.setDebugMode(true);
            IronSourceLoggerManager.getLogger().setDebugLevel(0);
            HyprMXLog.enableDebugLogs(true);
            InneractiveAdManager.setLogLevel(0);
            // AppLovin verbosity is set only when an activity is known.
            if (getCurrentActivity() != null)
                AppLovinSdk.getInstance(getCurrentActivity()).getSettings().setVerboseLogging(true);
        } else {
            MoPubLog.setLogLevel(MoPubLog.LogLevel.NONE);
            UnityAds.setDebugMode(false);
            IronSourceLoggerManager.getLogger().setDebugLevel(4);
            HyprMXLog.enableDebugLogs(false);
            InneractiveAdManager.setLogLevel(7);
            if (getCurrentActivity() != null)
                AppLovinSdk.getInstance(getCurrentActivity()).getSettings().setVerboseLogging(false);
        }
    }

    /**
     * Without a MoPub privacy manager the dialog is assumed to be needed.
     */
    private boolean shouldAskConsent() {
        if (personalInfoManager != null) {
            return personalInfoManager.shouldShowConsentDialog();
        }
        return true;
    }

    private void unsubscribeBanner() {
        // setBannerEnabled(false) clears bannerEnabled before calling this, so on that path
        // hideBanner returns at once and the removal below is what takes the banner off screen.
        hideBanner();
        try {
            removeBannerFromParent();
            // The container is dropped, so the next initBanner builds a fresh FrameLayout.
            bannerContainer = null;
            if (bannerAd != null) {
                bannerAd.destroyBanners();
            }
            bannerAd = null;
            FAdsUtils.logDebug("bannerUnsubscribe ");

        } catch (Exception e) {
            FAdsUtils.logDebug("bannerUnsubscribe " + e.getLocalizedMessage());
        }
    }

    private void unsubscribeInterstitial() {
        try {
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
            interstitialAd = null;
            FAdsUtils.logDebug("interstitialUnsubscribe ");
        } catch (Exception e) {
            FAdsUtils.logDebug("interstitialUnsubscribe " + e.getLocalizedMessage());
        }
    }

    /**
     * Rewarded is only disabled and the reference dropped. It is not destroyed.
     */
    private void unsubscribeRewarded() {
        try {
            if (rewardedAd != null) {
                // Disabled before the reference is dropped, so the controller stops acting even if
                // something else still holds it.
                rewardedAd.setEnabled(false);
            }
            rewardedAd = null;
            FAdsUtils.logDebug("rewardedUnsubscribe ");
        } catch (Exception e) {
            FAdsUtils.logDebug("rewardedUnsubscribe " + e.getLocalizedMessage());
        }
    }

    protected void setRdpEnabled(boolean enabled) {
        // Read by initMoPub and initAdNetworks, so it only affects SDKs configured after this
        // call.
        config.rdpEnabled = enabled;
    }

    /**
     * Debug mode is sticky: once true, a later false keeps it on. Log levels are applied again on
     * every call.
     */
    protected void setDebugMode(boolean enabled) {
        config.debugEnabled = enabled || config.debugEnabled;
        applyLogLevels();
    }

    /**
     * Enabling again while already on does nothing. The flag is set before initRewarded and
     * loadRewarded because loadRewarded requires it.
     */
    protected void setRewardedEnabled(Activity activity, boolean enabled) {
        // Switching on while already on, or off while already off, still goes through the second
        // branch for off; only repeated enabling is skipped.
        if (!rewardedEnabled && enabled) {
            rewardedEnabled = enabled;
            logSwitchState(activity, true);
            initRewarded(activity);
            loadRewarded();
        } else if (!enabled) {
            logSwitchState(activity, false);
            rewardedEnabled = enabled;
            unsubscribeRewarded();
        }
    }

    protected void setListener(FAdsListener listener) {
        this.listener = listener;
        if (interstitialAd != null) {
            interstitialAd.setListener(listener);
        }
        if (bannerAd != null) {
            bannerAd.setListener(listener);
        }
    }

    /**
     * Enabling twice is a no-op. Disabling always tears down the container and manager.
     */
    protected void setBannerEnabled(Activity activity, boolean enabled) {
        if (!bannerEnabled && enabled) {
            bannerEnabled = enabled;
            // Enabling only builds and attaches the banner. Nothing is displayed until showBanner.
            initBanner(activity);
            logSwitchState(activity, true);
        } else if (!enabled) {
            bannerEnabled = enabled;
            unsubscribeBanner();
            logSwitchState(activity, false);
        }
    }

    /**
     * Enabling twice is a no-op. Disabling always destroys the interstitial.
     */
    protected void setInterstitialEnabled(Activity activity, boolean enabled) {
        if (!interstitialEnabled && enabled) {
            interstitialEnabled = enabled;
            initInterstitial(activity);
            logSwitchState(activity, true);
        } else if (!enabled) {
            interstitialEnabled = enabled;
            unsubscribeInterstitial();
            logSwitchState(activity, false);
        }
    }

    /**
     * Counterpart of onResume: detaches the interstitial and disables rewarded without destroying
     * either.
     */
    protected void pauseFullscreenAds() {
        if (interstitialAd != null) {
            interstitialAd.setAttached(false);
        }
        if (rewardedAd != null) {
            rewardedAd.setEnabled(false);
        }
    }

    protected boolean isDebugMode() {
        // Checked for null because it is called from initMoPub and initAdNetworks through the
        // config reference.
        return config != null && config.debugEnabled;
    }

    /**
     * A true value is saved as a preference and a false one never clears it. Without a current
     * activity the preference is neither read nor written.
     */
    protected void setCcpaApplies(boolean applies) {
        boolean def = false;
        Activity ctx = getCurrentActivity();
        if (ctx != null) {
            def = FAdsUtils.getBooleanPref(ctx, "ccpa_apply");
            if (applies) {
                FAdsUtils.setBooleanPref(ctx, "ccpa_apply", true);
            }
        }
        // Example: a stored true and applies false gives ccpaApplies true. No activity and applies
        // false gives false even if a true was stored.
        config.ccpaApplies = applies || def;
    }

    protected void showRewarded(String placement) {
        // Readiness is checked again here, so a call after getRewardedStatus reported loaded logs
        // "0" if the video is no longer ready.
        if (rewardedAd != null && rewardedAd.isVideoReady()) {
            rewardedAd.showVideo(placement);
            Analytics.log(AdEventType.SHOW_REWARDED, "1");
        } else {
            Analytics.log(AdEventType.SHOW_REWARDED, "0");
        }
    }

    /**
     * Created lazily on the main looper, so posted work runs on the UI thread.
     */
    protected Handler getHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Tears down interstitial, banner, container, init flag, lifecycle callbacks and impression
     * listener, each guarded so one failure does not skip the rest.
     */
    protected void destroy(Activity activity) {
        try {
            if (interstitialAd != null) {
                interstitialAd.setAttached(false);
                interstitialAd.destroy();
            }
            interstitialAd = null;
        } catch (Exception ignored) {
        }
        try {
            if (bannerAd != null) {
                bannerAd.destroyBanners();
            }
            bannerAd = null;
        } catch (Exception ignored) {
        }
        // No try here because removeBannerFromParent guards itself.
        removeBannerFromParent();
        bannerContainer = null;
        try {
            // Pairs with checkAndMarkFirstInit in onMoPubInitialized. Without this reset, the next
            // start could report app_user_crash.
            FAdsUtils.resetInitFlag(activity);
        } catch (Exception ignored) {
        }
        try {
            // Unregistering needs a non-null activity. Otherwise the exception is swallowed and
            // the callbacks stay registered.
            if (lifecycleCallbacks != null) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                lifecycleCallbacks = null;
            }
        } catch (Exception ignored) {
        }
        try {
            // Inneractive is destroyed only when the activity is really finishing, not on a
            // configuration change.
            if (activity != null && activity.isFinishing()) {
                InneractiveAdManager.destroy();
            }
        } catch (Exception ignored) {
        }
        try {
            if (impressionListener != null) {
                ImpressionsEmitter.removeListener(impressionListener);
                impressionListener = null;
            }
        } catch (Exception ignored) {

        }

        FAdsUtils.logDebug("FAds destroyed");
        destroyed = true;
    }

    /**
     * Loads config JSON, remote or cached, fills config, fixes the banner size, caches a valid
     * remote JSON and posts an InitMoPubTask. Invalid or missing config stops before anything is
     * posted.
     */
    protected void initConfig(Activity activity, String configJson, String configName) {
        // A null or empty JSON means the cached file is used. Only a remote config gets saved
        // again.
        boolean defaultFile = configJson == null || configJson.isEmpty();

        if (defaultFile) {
            // Cached JSON goes through the same parser as remote JSON below.
            configJson = FAdsUtils.readConfigFile(activity);
        }
        if (tabletMode == null) {
            // The screen type is decided only once. A later setTabletMode call can still override
            // it.
            setTabletMode(FAdsObject.isTabletScreen(activity));
        }

        FAdsUtils.getDensity(activity);
        // Parses into the existing config object, so fields the JSON omits keep their current
        // values.
        FAdsUtils.parseConfigJson(config, configJson, configName);
        // Runs after parsing, so once tabletMode is known the tablet/phone size replaces
        // config.bannerSize.
        updateBannerSize(activity);
        if (config == null) {
            FAdsUtils.logDebugAlways("Default config file not found");
            Analytics.log(AdEventType.INITIALIZATION_CONFIG, "defconf_not_found");
            return;
        }
        // Invalid config stops setup before anything is cached or MoPub is started.
        if (!config.isValid()) {
            FAdsUtils.logDebugAlways("Default config file corrupted");
            Analytics.log(AdEventType.INITIALIZATION_CONFIG, "defconf_corrupted");
            return;
        }
        // only a freshly received remote config is cached
        if (!defaultFile) {
            FAdsUtils.saveConfigFile(activity, configJson, configName);
        }

        // Records whether this run used the cached or the remote config.
        Analytics.log(AdEventType.INITIALIZATION_CONFIG, defaultFile ? "cache" : "remote");

        // Further setup is posted to the main-looper handler instead of running inside this call.
        FAdsUtils.postToHandler(getHandler(), new InitMoPubTask(this, activity));
    }

    /**
     * The rewarded activity is always updated. Resuming and re-attaching happen only while
     * enabled.
     */
    protected void onResume(Activity activity) {
        if (rewardedAd != null) {
            // The rewarded controller follows the newest activity even while ads are disabled, so
            // a later enable shows in the right activity.
            rewardedAd.setActivity(activity);
        }
        if (enabled) {
            if (bannerAd != null) {
                bannerAd.resume();
            }
            if (interstitialAd != null) {
                interstitialAd.setAttached(true);
            }
            if (rewardedAd != null) {
                rewardedAd.setEnabled(true);
            }
        }
    }

    /**
     * Tri-state: null means the MoPub privacy manager is not available yet, not "GDPR off".
     */
    protected Boolean gdprApplies() {
        if (personalInfoManager != null) {
            // The result can itself be null when MoPub does not know yet; callers treat null like
            // true.
            return personalInfoManager.gdprApplies();
        }
        return null;
    }

    /**
     * The grant is stored locally as well as in MoPub, so it survives when MoPub's manager is
     * absent.
     */
    protected void grantConsent(Activity activity) {

        FAdsUtils.logDebug("Consent granted");
        if (personalInfoManager != null) {
            // MoPub is told first. Without a manager, only the local flag and preference record
            // the grant.
            personalInfoManager.grantConsent();
            Analytics.log(AdEventType.CONSENT_GRANTED, "1");
        } else {
            Analytics.log(AdEventType.CONSENT_GRANTED, "no_mp");
        }

        consentGranted = true;
        FAdsUtils.setBooleanPref(activity, FAdsUtils.grantConsentKey, true);
        // Pushes the grant to every SDK before the networks start, so they see consent at
        // initialization.
        applyConsent(activity, true);
        // Networks start here only when MoPub is up and they have not started yet. Otherwise
        // onMoPubInitialized picks up the stored grant later.
        if (isMoPubReady() && !fadsInitialized) initAdNetworks(activity);
    }

    protected int getRewardedStatus() {
        // Same mapping as getInterstitialStatus: not initialized or not loaded gives
        // statusNotLoaded, a ready video statusLoaded, missing or disabled statusUnavailable.
        if (!isMoPubReady()) {
            FAdsUtils.logDebug("rewarded can't be shown. module didn't init");
            Analytics.log(AdEventType.SHOW_REWARDED, "fads_not_init");
            return FAdsLoadStatus.statusNotLoaded;
        }
        // A missing controller means rewarded was never built or was dropped by
        // unsubscribeRewarded. That is reported as unavailable, not as not loaded.
        if (rewardedAd == null) {
            Map<String, Object> data = new HashMap<>();
            if (bannerContainer != null && bannerContainer.getContext() != null) {
                data.put("connection", ConnectionInfo.getConnectionType(bannerContainer.getContext(), false));
            }
            Analytics.log(AdEventType.SHOW_REWARDED, "need");
            Analytics.log(AdEventType.SHOW_REWARDED, "rwrd_not_init");
            return FAdsLoadStatus.statusUnavailable;
        }
        // Checked after the null check, so a switched-off flag with a live controller still
        // reports unavailable.
        if (!rewardedEnabled) {
            FAdsUtils.logDebug("rewarded can't be shown. module disabled");
            Analytics.log(AdEventType.SHOW_REWARDED, "fads_disabled");
            return FAdsLoadStatus.statusUnavailable;
        }

        if (config.rewardedUnitId.isEmpty()) {
            FAdsUtils.logDebug("rewarded can't be shown. adUnit is empty");
            Analytics.log(AdEventType.SHOW_REWARDED, "no_adunit");
            return FAdsLoadStatus.statusUnavailable;
        }

        if (!rewardedAd.isVideoReady()) {
            Analytics.log(AdEventType.SHOW_REWARDED, "1");
            return FAdsLoadStatus.statusNotLoaded;
        }

        int result = FAdsLoadStatus.statusUnavailable;

        if (rewardedAd.isVideoReady()) {
            Analytics.log(AdEventType.SHOW_REWARDED, "1");
            result = FAdsLoadStatus.statusLoaded;
        }

        return result;
    }

    protected boolean needsConsent() {
        // Until MoPub reports itself initialized, consent is always treated as needed, so every ad
        // type stays blocked.
        if (!isMoPubReady()) {
            FAdsUtils.logDebug("module didn't init");
            return true;
        }

        // With MoPub ready but no PersonalInfoManager, consent is still treated as needed.
        boolean needCheckConsent = true;
        // Example: shouldShow false, status DNT, consentGranted true, gdpr true. DNT && !granted
        // is false, UNKNOWN is false and EXPLICIT_NO is false, so consent is not needed. With gdpr
        // false, even UNKNOWN passes.
        if (personalInfoManager != null) {
            boolean shouldShow = personalInfoManager.shouldShowConsentDialog();
            Boolean gdpr = personalInfoManager.gdprApplies();
            com.mopub.common.privacy.ConsentStatus status = personalInfoManager.getPersonalInfoConsentStatus();

            // Because && binds tighter than ||, this reads: the dialog is due, or consent is
            // EXPLICIT_NO, or (status is UNKNOWN, or DNT without a local grant) while GDPR is not
            // known to be off. A local grant only lifts the DNT case; UNKNOWN still needs consent
            // when gdpr is true or null.
            needCheckConsent = shouldShow || status == com.mopub.common.privacy.ConsentStatus.EXPLICIT_NO
                    || ((status == com.mopub.common.privacy.ConsentStatus.UNKNOWN
                    || status == com.mopub.common.privacy.ConsentStatus.DNT && !consentGranted)
                    && !(gdpr != null && !gdpr));
        }
        return needCheckConsent;
    }

    /**
     * Needs an activity from a current ad object. Without one the decline is not applied.
     */
    protected void declineConsent() {
        Activity activity = getCurrentActivity();
        if (activity == null)
            return;

        // Unlike grantConsent, declining writes nothing to MoPub and does not reset
        // consentGranted.
        applyConsent(activity, false);
    }

    protected int getInterstitialStatus() {
        // Before MoPub is initialized this returns statusNotLoaded, as "not loaded yet" does
        // below.
        if (!isMoPubReady()) {
            FAdsUtils.logDebug("interstitial can't be shown. module didn't init");
            Analytics.log(AdEventType.SHOW_INTERSTITIAL, "fads_not_init");
            return FAdsLoadStatus.statusNotLoaded;
        }
        if (interstitialAd == null) {
            FAdsUtils.logDebug("interstitial can't be shown. interstitial didn't initialize");
            Map<String, Object> data = new HashMap<>();
            if (bannerContainer != null && bannerContainer.getContext() != null) {
                data.put("connection", ConnectionInfo.getConnectionType(bannerContainer.getContext(), false));
            }
            Analytics.log(AdEventType.SHOW_INTERSTITIAL, "int_not_init");
            return FAdsLoadStatus.statusUnavailable;
        }
        // Checked after the null check, so a disabled switch with a live instance still reports
        // unavailable.
        if (!interstitialEnabled) {
            FAdsUtils.logDebug("interstitial can't be shown. module disabled");
            Analytics.log(AdEventType.SHOW_INTERSTITIAL, "fads_disabled");
            return FAdsLoadStatus.statusUnavailable;
        }

        if (config.interstitialUnitId.isEmpty()) {
            FAdsUtils.logDebug("interstitial can't be show. adUnit is empty");
            Analytics.log(AdEventType.SHOW_INTERSTITIAL, "no_adunit");
            return FAdsLoadStatus.statusUnavailable;
        }

        long now = System.currentTimeMillis();
        // Example: interstitialDelayMs 1000, last close 400 ms ago: statusInterstitialCooldown.
        // The logged time is whole seconds by integer division, here 0.
        if ((now - interstitialAd.getLastClosedTime()) < config.interstitialDelayMs) {
            HashMap<String, String> params = new HashMap<>();
            params.put("time", "" + ((now - interstitialAd.getLastClosedTime()) / 1000));
            FAdsUtils.logDebugWithParams("interstitial skip by inter delay", params);
            Analytics.log(AdEventType.SHOW_INTERSTITIAL, "int_skip_int");
            return FAdsLoadStatus.statusInterstitialCooldown;
        }

        // The rewarded cooldown is checked after the interstitial one and has its own status, so
        // callers can tell the two skips apart.
        if (rewardedAd != null && (now - rewardedAd.getLastCloseTime()) < config.rewardedDelayMs) {
            HashMap<String, String> params = new HashMap<>();
            params.put("time", "" + ((now - rewardedAd.getLastCloseTime()) / 1000));
            FAdsUtils.logDebugWithParams("interstitial skip by rewarded delay", params);
            Analytics.log(AdEventType.SHOW_INTERSTITIAL, "int_skip_rwrd");
            return FAdsLoadStatus.statusRewardedCooldown;
        }

        // A not-yet-loaded interstitial returns statusNotLoaded and a loaded one returns
        // statusLoaded; callers depend on this exact mapping of the status constants.
        if (!interstitialAd.isLoaded()) {
            Map<String, Object> data = new HashMap<>();
            if (bannerContainer != null && bannerContainer.getContext() != null) {
                data.put("connection", ConnectionInfo.getConnectionType(bannerContainer.getContext(), false));
            }
            Analytics.log(AdEventType.SHOW_INTERSTITIAL, "needed");
            return FAdsLoadStatus.statusNotLoaded;

        }

        int result = FAdsLoadStatus.statusUnavailable;

        if (interstitialAd.isLoaded()) {
            FAdsUtils.logDebug("interstitial show called");
            Analytics.log(AdEventType.SHOW_INTERSTITIAL, "1");
            result = FAdsLoadStatus.statusLoaded;
        }

        return result;
    }

    /**
     * Any exception is swallowed. A null container or a failed add leaves the banner unattached,
     * and the caller carries on.
     */
    private void addBannerView(Activity activity) {
        try {
            if (bannerContainer.getParent() == null) {
                // The container covers the whole content area, MATCH_PARENT both ways. It is added
                // only when it has no parent, so it is never attached twice.
                activity.addContentView(bannerContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                                    ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } catch (Exception ignored) {
        }

    }

    protected void showBanner(Activity activity, String placement) {
        if (!isMoPubReady()) {
            FAdsUtils.logDebug("banner can't be added. module didn't init");
            Analytics.log(AdEventType.SHOW_BANNER, "fads_not_init");
            return;
        }
        if (!bannerEnabled) {
            FAdsUtils.logDebug("banner can't be added. module disabled");
            Analytics.log(AdEventType.SHOW_BANNER, "fads_disabled");
            return;
        }

        if (config.bannerUnitId.isEmpty()) {
            FAdsUtils.logDebug("banner can't be added. adUnit is empty");
            Analytics.log(AdEventType.SHOW_BANNER, "no_adunit");
            return;
        }
        FAdsUtils.logDebug("banner show called");
        // A listener is required to report the banner position. Without one nothing is prepared.
        if (listener != null) {
            // Prepares the banner with the caller's activity. If the banner lived in another
            // activity, the container moves here first.
            prepareBanner(activity);
            if (bannerAd != null) {
                bannerAd.setPlacement(placement);
                // The configured dp size is the fallback. A positive width from the loaded banner
                // replaces it, e.g. a banner width of 300 sends 300 with the configured height.
                int width = config.bannerSize.getWidthDp();
                int height = config.bannerSize.getHeightDp();
                if (bannerAd.getCurrentBanner().getAdWidth() > 0) {
                    width = bannerAd.getCurrentBanner().getAdWidth();
                }
                // The width from the view is passed as is, while the height always comes from
                // config in dp.
                listener.FAdsBannerPosition(bannerAd.getCurrentBanner(), width, height);
                Analytics.log(AdEventType.SHOW_BANNER, "1");
            }
        } else {
            Analytics.log(AdEventType.SHOW_BANNER, "acitity_null");
        }
    }

    protected String getLogJson() {
        // Returns whatever Analytics has collected from the log calls in this class.
        return Analytics.toJson();
    }

    /**
     * Null until MoPub is ready.
     */
    protected SizePair getBannerSize() {
        if (isMoPubReady() && config != null) {
            return config.bannerSize;
        }
        return null;
    }

    protected boolean isMoPubReady() {
        // Reads MoPub's static state, so it reflects any initialization in the process, not only
        // one started here.
        return MoPub.isSdkInitialized();
    }

    protected void pauseBanner() {
        if (bannerAd != null) {
            // Pauses refresh without hiding or destroying. prepareBanner resumes it on the next
            // show.
            bannerAd.pause();
        }
    }

    /**
     * No-op before MoPub is ready or while banners are disabled.
     */
    protected void hideBanner() {
        if (!isMoPubReady()) {
            return;
        }
        if (!bannerEnabled) {
            FAdsUtils.logDebug("module disabled");
            return;
        }
        FAdsUtils.logDebug("banner hide called");
        // Only hides. The banner and its container stay attached, ready for the next show.
        clearBanner();
    }

    @Deprecated
    protected void logSwitchState(Activity activity, boolean state) {
        // Compares with the global enabled flag, not the per-format flag. With enabled true, only
        // switching off is logged.
        if (enabled != state) {
            FAdsUtils.logDebug("FADS switch state to " + (state ? "enabled" : "disabled"));
            Analytics.log(AdEventType.SWITCHING_STATE, "to_" + (!state ? "disabled" : "enabled"));
        }
    }

    protected void showInterstitial(String placement) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            // The placement is applied right before show, so each call can carry its own
            // placement.
            interstitialAd.setPlacement(placement);
            interstitialAd.show();
            Analytics.log(AdEventType.SHOW_INTERSTITIAL, "1");
        } else {
            Analytics.log(AdEventType.SHOW_INTERSTITIAL, "0");
        }
    }

    /**
     * Asks through Ogury only when an Ogury key is set and Ogury reports GDPR applies. Otherwise
     * nothing happens.
     */
    protected void askConsent(Activity activity) {
        if (!config.ogurySdkKey.isEmpty() && ConsentManager.gdprApplies()) {
            // The answer comes back through a ConsentCallback built with this manager and the
            // activity.
            ConsentManager.ask(activity, config.ogurySdkKey, new ConsentCallback(this, activity));
        }
    }

    protected void setTabletMode(Boolean tabletMode) {
        // Stored both here and in config. updateBannerSize reads only this field.
        this.tabletMode = tabletMode;
        if (config != null) {
            config.tabletMode = this.tabletMode;
        }
    }

    /**
     * Values come from parsed JSON. valid starts false, so a config counts as invalid until
     * setValid(true). Times are in milliseconds, e.g. amazonRequestLimitMs 20000 is 20 s.
     */
    static class AdConfig {
        String bannerUnitId = "";
        String interstitialUnitId = "";
        String rewardedUnitId = "";
        String pubNativeAppId = "";
        String inneractiveAppId = "";
        String ironSourceKey = "";
        String ogurySdkKey = "";
        long amazonRequestLimitMs = 20000L;
        /**
         * Minimum gap after an interstitial closes before getInterstitialStatus allows another
         * one.
         */
        long interstitialDelayMs = 1000L;
        /**
         * Minimum gap after a rewarded close before getInterstitialStatus allows an interstitial.
         */
        long rewardedDelayMs = 1000L;
        /**
         * Passed with bannerShowTimeMs to setRefreshInterval when initBanner reuses an existing
         * banner.
         */
        long bannerLoadDelayMs = 5000L;
        long bannerShowTimeMs = 15000L;
        /**
         * Defaults to false, so the client-side timing above applies unless the parsed config sets
         * it.
         */
        boolean useServerRefreshTime = false;
        boolean debugEnabled;

        boolean valid;

        String amazonAppId = "";
        String amazonBannerSlotUuid = "";
        String amazonInterstitialSlotUuid = "";
        boolean testMode = false;
        /**
         * Defaults to true and changes only when the parsed config sets it.
         */
        boolean amazonInterstitialIsStatic = true;

        float bannerLongWaterfallDelay = 0f;
        float interstitialLongWaterfallDelay = 0f;
        float rewardedLongWaterfallDelay = 0f;
        float bannerLongRequestDelay = 0f;
        float interstitialLongRequestDelay = 0f;
        float rewardedLongRequestDelay = 0f;

        /**
         * Set through setRdpEnabled. It shapes the US Privacy string, the Google adapter config
         * and the gad_rdp preference.
         */
        boolean rdpEnabled = false;

        /**
         * Copy of the manager's tabletMode, written by setTabletMode.
         */
        boolean tabletMode;
        /**
         * OR-ed with the stored ccpa_apply preference in initAdNetworks and setCcpaApplies, so it
         * never goes from true back to false there.
         */
        boolean ccpaApplies = false;

        /**
         * Replaced by updateBannerSize after parsing once tabletMode is known. getBannerSize
         * returns it only when MoPub is ready.
         */
        SizePair bannerSize;

        boolean isValid() {
            return valid;
        }

        void setValid(boolean valid) {
            this.valid = valid;
        }

        long[] bannerDelays = null;
        long[] interstitialDelays = null;
        long[] rewardedDelays = null;
    }

}
