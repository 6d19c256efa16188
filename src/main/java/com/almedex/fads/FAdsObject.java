package com.almedex.fads;

import android.app.Activity;
import android.content.Context;

import waterfall.tracking.ConnectionInfo;

/**
 * Static facade. Every call goes through getFAdsInstance, which creates the manager on demand.
 */
public class FAdsObject {

    public static final String MOPUB_VERSION = "5.11.1";
    public static final String MODULE_VERSION = "1.9.1.7";
    private static FAdsObject instance;
    private FAdsManager manager;

    private FAdsObject() {
        manager = new FAdsManager();
    }

    /**
     * A device counts as a tablet when its smallest width is at least 728 dp. For example, 800 dp
     * qualifies and 411 dp does not.
     */
    public static boolean isTabletScreen(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 728;
    }

    public static boolean isInit() {
        return getFAdsInstance().isMoPubReady();
    }

    // оставлено для обратной совместимости, всегда возвращает false. следует использовать interstitialReadyStatus и rewardedReadyStatus
    @Deprecated
    public static boolean isInterstitialReady() {
        return false;
    }

    // оставлено для обратной совместимости, всегда возвращает false. следует использовать interstitialReadyStatus и rewardedReadyStatus
    @Deprecated
    public static boolean isRewardedReady() {
        return false;
    }

    public static int interstitialReadyStatus() {
        return getFAdsInstance().getInterstitialStatus();
    }

    public static int rewardedReadyStatus() {
        return getFAdsInstance().getRewardedStatus();
    }

    /**
     * Метод для переключения отладки с уровня приложения.
     *
     * @param value - переключает отладку через код приложения
     */
    public static void setLog(boolean value) {
        getFAdsInstance().setDebugMode(value);
    }

    public static boolean isLog() {
        return getFAdsInstance().isDebugMode();
    }

    /**
     * метод для получения StackTrace сессии для отладки
     *
     * @return строка StackTrace сессии
     */
    public static String getLogStackTrace() {
        return getFAdsInstance().getLogJson();
    }

    public static boolean clearCache(Context context) {
        return FAdsUtils.clearConfigFile(context);
    }


    /**
     * установка признака планшетности
     *
     * @param isTablet - планшет или нет
     */
    public static void setTablet(boolean isTablet) {
        FAdsObject.getFAdsInstance().setTabletMode(isTablet);
    }

    public static void setListener(FAdsListener listener) {
        FAdsObject.getFAdsInstance().setListener(listener);
    }

    /**
     * Lazily creates the manager. Once the manager is marked destroyed, a fresh FAdsObject and
     * FAdsManager replace it. References to the old manager then no longer reflect the live state.
     */
    protected static FAdsManager getFAdsInstance() {
        if (instance == null) {
            instance = new FAdsObject();
        } else {
            if (instance.manager.destroyed) {
                instance = new FAdsObject();

            }
        }
        return instance.manager;
    }

    /**
     * Основной метод для подготовки данных к отображению рекламных блоков.
     *
     * @param mainActivity - activity, из которой вызывается метод
     * @param configJson   - текст конфига в JSON; пустой или null - берётся сохранённый конфиг
     * @param configTag    - имя корневого тега, содержащего блок настроек. Может быть null
     */
    public static void initializeConfig(Activity mainActivity, String configJson, String configTag) {
        FAdsObject.getFAdsInstance().initConfig(mainActivity, configJson, configTag);
    }

    public static void setCCPAOptOut(boolean value) {
        FAdsObject.getFAdsInstance().setRdpEnabled(value);
    }

    public static void setCCPARestricted(boolean value) {
        FAdsObject.getFAdsInstance().setCcpaApplies(value);
    }

    public static Boolean isGDPRApplicable() {
        return FAdsObject.getFAdsInstance().gdprApplies();
    }

    public static boolean isNeedShowConsent() {
        return FAdsObject.getFAdsInstance().needsConsent();
    }

    public static void showOguryConsent(Activity activity){
        // The task runs later on the manager's handler, not before this method returns. The other
        // posting methods below work the same way.
        FAdsUtils.postToHandler(FAdsObject.getFAdsInstance().getHandler(), new AskConsentTask(activity));
    }

    public static void grantConsent(Activity activity) {
        FAdsUtils.postToHandler(FAdsObject.getFAdsInstance().getHandler(), new GrantConsentAction(activity));
    }


    /**
     * Switches banner, interstitial and rewarded together.
     */
    public static void enable(Activity activity, boolean isOn) {
        fadsEnableBanner(activity, isOn);
        fadsEnableInterstitial(activity, isOn);
        fadsEnableRewarded(activity, isOn);
    }

    public static void fadsEnableBanner(Activity activity, boolean isOn) {
        FAdsUtils.postToHandler(FAdsObject.getFAdsInstance().getHandler(), new EnableBannerTask(activity, isOn));
    }

    public static void fadsEnableInterstitial(Activity activity, boolean isOn) {
        FAdsUtils.postToHandler(FAdsObject.getFAdsInstance().getHandler(), new EnableInterstitialTask(activity, isOn));
    }

    public static void fadsEnableRewarded(Activity activity, boolean isOn) {
        FAdsUtils.postToHandler(FAdsObject.getFAdsInstance().getHandler(), new EnableRewardedTask(activity, isOn));
    }

    public static void bannerShow(Activity activity, String tag) {
        FAdsUtils.postToHandler(FAdsObject.getFAdsInstance().getHandler(), new ShowBannerTask(activity, tag));
    }

    public static void bannerHide() {
        FAdsUtils.postToHandler(FAdsObject.getFAdsInstance().getHandler(), new HideBannerTask());
    }


    public static void interstitialShow(Activity activity, String tag) {
        // Only the tag reaches the task; the activity argument is not passed on.
        FAdsUtils.postToHandler(FAdsObject.getFAdsInstance().getHandler(), new ShowInterstitialTask(tag));
    }

    public static void rewardedShow(Activity activity, String tag) {
        FAdsUtils.postToHandler(FAdsObject.getFAdsInstance().getHandler(), new ShowRewardedTask(tag));
    }


    public static int dpToPx(Activity activity, int dp) {
        return FAdsUtils.dpToPixels(activity, dp);
    }

    /**
     * Returns "unknown" if the lookup throws.
     */
    public static String getConnectionName(Context context) {
        String name = "unknown";
        try {
            name = ConnectionInfo.getConnectionName(context, false);
        } catch (Exception ignore) {
        }
        return name;
    }

    public static SizePair getBannerMaxSize() {
        return FAdsObject.getFAdsInstance().getBannerSize();
    }

    /**
     * блокировка отправки событий по фильтрам из конфигурации
     *
     * @param eventName  - строка, содержащая имя события
     * @param service    - строка, содержащая имя сервиса аналитики
     */
    public static boolean shouldLogEvent(String eventName, String service) {
        boolean allowEvent = true;
        // Before initialization, every event is allowed and a message is always logged. The
        // filters apply only once the manager reports ready.
        if (FAdsObject.isInit())
            allowEvent = DenyFilter.isAllowed(eventName, service);
        else
            FAdsUtils.logDebugAlways("Initialize FAds first");

        return allowEvent;
    }


}
