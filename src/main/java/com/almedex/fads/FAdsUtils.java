/*
 * Helpers shared across the ad module: debug logging gated by the manager's debug flag, handler
 * posting, preference storage, and the lifecycle of the cached config. A config is written by
 * saveConfigFile as XOR-then-Base64 text in the private file "FAdsConfig", read back by
 * readConfigFile (falling back to a bundled asset of the same name), and turned into plain JSON by
 * decodeConfig. parseConfigJson then fills an AdConfig in place from that JSON, marking it valid
 * only when the whole parse succeeds. Screen density and the "fads_storage" preferences are cached
 * in static fields on first use, so later calls reuse them. Impression reporting and refresh-time
 * parsing turn ad network data into revenue strings and millisecond delays.
 */
package com.almedex.fads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import com.mopub.network.ImpressionData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class FAdsUtils {
    /**
     * Opened lazily from "fads_storage" by whichever of checkAndMarkFirstInit, setBooleanPref,
     * getBooleanPref or resetInitFlag runs first, then reused. The put*Pref and
     * removeDefaultPreference helpers use the default preferences instead, a separate store.
     */
    static SharedPreferences prefs;
    protected static String storageName = "fads_storage";
    protected static String grantConsentKey = "fads_grant_consent";
    /**
     * Zero means not measured yet; getDensity fills it once and returns the cached value
     * afterwards.
     */
    private static float density;


    /**
     * Calling getFAdsInstance here creates a new manager if none exists or the current one is
     * destroyed, so logging never sees a null manager.
     */
    static void logDebug(String message) {
        if (!FAdsObject.getFAdsInstance().isDebugMode()) {
            return;
        }
        Log.d("MoPub[F]", message);
    }


    /**
     * Logs even when debug mode is off, used for messages the app must see such as calling
     * shouldLogEvent before init.
     */
    static void logDebugAlways(String message) {
        Log.d("MoPub[F]", message);
    }

    /**
     * Returns true only when "FAds_init" is not yet true, then writes true on every call. So the
     * first call returns true, and later calls return false until resetInitFlag stores false
     * again.
     */
    protected static boolean checkAndMarkFirstInit(Activity activity) {
        if (prefs == null) {
            prefs = activity.getSharedPreferences(storageName, Context.MODE_PRIVATE);
        }
        boolean init = !prefs.getBoolean("FAds_init", false);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("FAds_init", true);
        editor.apply();
        return init;
    }

    /**
     * Prefers the private file written by saveConfigFile and falls back to the bundled asset;
     * returns an empty string when neither opens.
     */
    static String readConfigFile(Context context) {
        StringBuilder body = new StringBuilder();
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        try {

            try {
                inputStream = context.openFileInput("FAdsConfig");
            } catch (Exception e) {
                try {
                    AssetManager assetManager = context.getAssets();
                    inputStream = assetManager.open("FAdsConfig");
                } catch (Exception e1) {
                    return "";
                }
            }

            if (inputStream == null) {
                return "";
            }
            // The reader uses the platform default charset, and lines are joined without
            // separators.
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line = bufferedReader.readLine();
            // Dropping line breaks rejoins Base64 text that the encoder split over several lines
            // into one string for decodeConfig.
            while (line != null) {
                body.append(line);
                line = bufferedReader.readLine();
            }
        } catch (Exception ex) {
            // noop
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
            }
        }
        // Runs only after both streams were opened and read; a read error partway keeps the text
        // gathered so far and still decodes it.
        return decodeConfig(context, body.toString());

    }


    /**
     * Null or empty params log the bare message; otherwise the map's toString is added after a
     * line break.
     */
    static void logDebugWithParams(String message, HashMap<String, String> params) {
        if (!FAdsObject.getFAdsInstance().isDebugMode())
            return;
        if (params == null || params.size() <= 0) {
            logDebug(message);
        } else {
            logDebug(message + ". with params:\n" + params.toString());
        }
    }

    /**
     * The runnable runs later on the handler's thread, not inside this call; FAdsObject posts each
     * of its show, hide, enable and consent tasks this way.
     */
    static void postToHandler(Handler handler, Runnable runnable) {
        handler.post(runnable);
    }


    /**
     * Fills currentConfig in place and returns it. Reads the section named by defaultKey, or
     * "android" if defaultKey is null or empty. A nested "android" object inside that section is
     * used instead when present.
     */
    static FAdsManager.AdConfig parseConfigJson(FAdsManager.AdConfig currentConfig, String configJson, String defaultKey) {

        // For example, a null or "" tag selects "android", and a tag "config" selects the "config"
        // object at the root.
        String androidKey = defaultKey == null || defaultKey.isEmpty() ? "android" : defaultKey;

        try {
            JSONObject json = new JSONObject(configJson);
            // A missing section, or text that is not JSON such as the empty string readConfigFile
            // returns on failure, throws here and is caught at the end, so the config comes back
            // unchanged and not marked valid.
            JSONObject androidData = json.getJSONObject(androidKey);
            // Lets a tagged section carry its own "android" block; without one, the section itself
            // is read.
            if (androidData.has("android")) {
                androidData = androidData.getJSONObject("android");
            }
            if (androidData != null) {
                if (androidData.has("log"))
                    currentConfig.debugEnabled = currentConfig.debugEnabled || androidData.getInt("log") == 1;
                try {
                    if (androidData.has("logging_state")) {

                        // Has a side effect beyond the config: switches Analytics on for 1 and off
                        // for any other number. A bad value is ignored here instead of aborting
                        // the parse.
                        int loggingValue = androidData.getInt("logging_state");
                        Analytics.setEnabled(loggingValue == 1);
                    }
                } catch (Exception ignored) {
                }

                if (androidData.has("banner_delay_longwaterfall")) {
                    // The long-waterfall and long-request delays are stored as given, as floats,
                    // with no conversion to milliseconds.
                    currentConfig.bannerLongWaterfallDelay = (float) androidData.getDouble("banner_delay_longwaterfall");
                }
                if (androidData.has("interstitial_delay_longwaterfall")) {
                    currentConfig.interstitialLongWaterfallDelay = (float) androidData.getDouble("interstitial_delay_longwaterfall");
                }
                if (androidData.has("rewarded_delay_longwaterfall")) {
                    currentConfig.rewardedLongWaterfallDelay = (float) androidData.getDouble("rewarded_delay_longwaterfall");
                }
                if (androidData.has("banner_delay_longrequest")) {
                    currentConfig.bannerLongRequestDelay = (float) androidData.getDouble("banner_delay_longrequest");
                }
                if (androidData.has("interstitial_delay_longrequest")) {
                    currentConfig.interstitialLongRequestDelay = (float) androidData.getDouble("interstitial_delay_longrequest");
                }
                if (androidData.has("rewarded_delay_longrequest")) {
                    currentConfig.rewardedLongRequestDelay = (float) androidData.getDouble("rewarded_delay_longrequest");
                }

                if (androidData.has("banner_delay_load")) {
                    // Seconds become milliseconds with truncation: 2.5 gives 2500, and 0.0015
                    // gives 1.
                    currentConfig.bannerLoadDelayMs = (long) (androidData.getDouble("banner_delay_load") * 1000);
                }
                if (androidData.has("banner_time_show")) {
                    currentConfig.bannerShowTimeMs = (long) (androidData.getDouble("banner_time_show") * 1000);
                }

                if (androidData.has("banner_time_show_ext")) {
                    // Only exactly 1 turns this on; any other number stores false.
                    currentConfig.useServerRefreshTime = androidData.getInt("banner_time_show_ext") == 1;
                }

                if (androidData.has("delay_interstitial_interstitial")) {
                    currentConfig.interstitialDelayMs = (long) (androidData.getDouble("delay_interstitial_interstitial") * 1000);
                }
                if (androidData.has("delay_rewarded_interstitial")) {
                    currentConfig.rewardedDelayMs = (long) (androidData.getDouble("delay_rewarded_interstitial") * 1000);
                }

                if (androidData.has("pubNativeAppId")) {
                    // The app and SDK ids are copied as raw strings with no checks.
                    currentConfig.pubNativeAppId = androidData.getString("pubNativeAppId");
                }

                if (androidData.has("innerActiveAppId")) {
                    currentConfig.inneractiveAppId = androidData.getString("innerActiveAppId");
                }

                if (androidData.has("oguryAppId")) {
                    currentConfig.ogurySdkKey = androidData.getString("oguryAppId");
                }

                // Guarded on its own, so a non-numeric value leaves the old limit and the parse
                // goes on.
                try {
                    if (androidData.has("amazonLimitRequest")) {
                        currentConfig.amazonRequestLimitMs = (long) (androidData.getDouble("amazonLimitRequest") * 1000);
                    }
                } catch (Exception ignored) {

                }

                // Each array is given in seconds and stored in ms: [1.5, 3.0] gives {1500, 3000}.
                try {
                    if (androidData.has("waterfalls_delays")) {
                        JSONObject waterfallsDelays = androidData.getJSONObject("waterfalls_delays");
                        if (waterfallsDelays.has("banner_delay")) {
                            try {
                                // The banner array has its own catch, so a bad banner entry keeps
                                // the old banner delays and still lets the interstitial and
                                // rewarded arrays be read. A failure in the interstitial array
                                // skips the rewarded one through the outer catch, which still lets
                                // parsing go on past this block.
                                JSONArray bannerValue = waterfallsDelays.getJSONArray("banner_delay");
                                if (bannerValue != null) {
                                    // An empty JSON array stores a zero-length array, replacing
                                    // whatever delays were there.
                                    long[] delays = new long[bannerValue.length()];
                                    for (int i = 0; i < bannerValue.length(); i++) {
                                        delays[i] = (long) (bannerValue.getDouble(i) * 1000);
                                    }
                                    currentConfig.bannerDelays = delays;
                                }
                            }catch (Exception e){
                                e.getMessage();
                            }
                        }
                        if (waterfallsDelays.has("interstitial_delay")) {
                                JSONArray interstitialValue = waterfallsDelays.getJSONArray("interstitial_delay");
                                if (interstitialValue != null) {
                                    long[] delays = new long[interstitialValue.length()];
                                    for (int i = 0; i < interstitialValue.length(); i++) {
                                        delays[i] = (long) (interstitialValue.getDouble(i) * 1000);
                                    }
                                    currentConfig.interstitialDelays = delays;
                                }
                        }
                        if (waterfallsDelays.has("rewarded_delay")) {
                                JSONArray rewardedValue = waterfallsDelays.getJSONArray("rewarded_delay");
                                if (rewardedValue != null) {
                                    long[] delays = new long[rewardedValue.length()];
                                    for (int i = 0; i < rewardedValue.length(); i++) {
                                        delays[i] = (long) (rewardedValue.getDouble(i) * 1000);
                                    }
                                    currentConfig.rewardedDelays = delays;
                                }
                        }
                    }
                } catch (Exception ignored) {
                }

                JSONObject deviceData;

                // tabletMode true reads the "tablet" object, false reads "phone". If that object
                // is missing, getJSONObject throws and the whole parse falls back to
                // currentConfig.
                if (currentConfig.tabletMode) {
                    deviceData = androidData.getJSONObject("tablet");
                } else {
                    deviceData = androidData.getJSONObject("phone");
                }
                // Ad unit ids are replaced only when present, so a device block without them keeps
                // earlier ids.
                if (deviceData != null) {
                    if (deviceData.has("banner_adunit")) {
                        currentConfig.bannerUnitId = deviceData.getString("banner_adunit");
                    }
                    if (deviceData.has("interstitial_adunit")) {
                        currentConfig.interstitialUnitId = deviceData.getString("interstitial_adunit");
                    }
                    if (deviceData.has("rewarded_adunit")) {
                        currentConfig.rewardedUnitId = deviceData.getString("rewarded_adunit");
                    }

                    // These Amazon fields are read in order; an exception from one keeps the
                    // fields set before it, skips the rest, and the parse goes on.
                    try {
                        if (deviceData.has("amazonAppKey")) {
                            currentConfig.amazonAppId = deviceData.getString("amazonAppKey");
                        }
                        if (deviceData.has("amazonBannerSlotUUID")) {
                            currentConfig.amazonBannerSlotUuid = deviceData.getString("amazonBannerSlotUUID");
                        }
                        if (deviceData.has("amazonInterstitialSlotUUID")) {
                            currentConfig.amazonInterstitialSlotUuid = deviceData.getString("amazonInterstitialSlotUUID");
                        }
                        if (deviceData.has("amazonInterstitialIsStatic")) {
                                // When this is false, AmazonInterstitialCallback rewrites "amzn_b"
                                // to "amzn_vid" in the keywords it gets back.
                                currentConfig.amazonInterstitialIsStatic = deviceData.getInt("amazonInterstitialIsStatic") == 1;
                        }

                        if (deviceData.has("amazonTest")) {
                                // The "amazonTest" value sets the config-wide testMode flag, not a
                                // field scoped to Amazon.
                                currentConfig.testMode = deviceData.getInt("amazonTest") == 1;
                        }

                    } catch (Exception ignored) {
                    }

                }

                if (androidData.has("filter_events")) {
                    try {
                        // The rules feed DenyFilter, which FAdsObject.shouldLogEvent checks once
                        // the module is initialized.
                        DenyFilter.parseRules(androidData.getJSONArray("filter_events"));
                    } catch (Exception ignore) {
                    }

                }

            }
        } catch (Exception e) {
            // Fields are set in place as parsing goes, so values written before the failure stay
            // in currentConfig even though it is not marked valid.
            logDebug("error parsing file: " + e.getMessage());
            return currentConfig;
        }
        // Reached only when every step not guarded by its own catch has succeeded.
        currentConfig.setValid(true);

        return currentConfig;
    }


    /**
     * Works on the default preferences, not on "fads_storage", and ignores any failure.
     */
    protected static void removeDefaultPreference(Activity activity, String key) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(key);
            editor.apply();
        } catch (Exception ignore) {
        }
    }

    /**
     * The first Activity passed fixes the value for the whole process; later activities on other
     * displays get the same density.
     */
    protected static float getDensity(Activity activity) {
        if (density != 0) {
            return density;
        } else {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            density = displaymetrics.density;
            return density;
        }
    }

    /**
     * With a tag, only that section's JSON text is saved; with a null or empty tag the whole text
     * is saved as given. The text is encoded with the package name as key and replaces the private
     * "FAdsConfig" file, and any failure is only logged.
     */
    static void saveConfigFile(Context context, String config, String defaultKey) {
        try {
            String data = defaultKey == null || defaultKey.isEmpty() ? config : new JSONObject(config).getJSONObject(defaultKey).toString();
            data = XorCipher.encode(data, context.getPackageName());
            FileOutputStream outputStream = context.openFileOutput("FAdsConfig", Context.MODE_PRIVATE);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
            outputStreamWriter.write(data);
            outputStreamWriter.close();
        } catch (Exception e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    /**
     * Text starting with '{' is taken as plain JSON and returned unchanged, which lets a bundled
     * plain asset load. Anything else is decoded, and a failure gives an empty string, which
     * parseConfigJson then rejects.
     */
    static String decodeConfig(Context context, String data) {
        String decoded = "";
        if (data != null && !data.isEmpty() && data.charAt(0) == '{')
            return data;
        try {
            decoded = XorCipher.decode(data, context.getPackageName());
        } catch (Exception ignore) {
        }
        return decoded;
    }

    /**
     * The write goes through apply, so it reaches memory at once but is saved to disk
     * asynchronously; errors are ignored.
     */
    protected static void setBooleanPref(Activity activity, String key, boolean value) {
        try {
            if (prefs == null) {
                prefs = activity.getSharedPreferences(storageName, Context.MODE_PRIVATE);
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            editor.apply();
        } catch (Exception ignore) {
        }
    }

    /**
     * Returns false both for a missing key and when preferences can't be opened.
     */
    protected static boolean getBooleanPref(Activity activity, String key) {
        boolean value = false;
        try {
            if (prefs == null) {
                prefs = activity.getSharedPreferences(storageName, Context.MODE_PRIVATE);
            }
            value = prefs.getBoolean(key, false);
        } catch (Exception ignore) {
        }
        return value;
    }

    /**
     * Uses commit rather than apply, so the false value is on disk before this returns and the
     * next checkAndMarkFirstInit reports a first init.
     */
    protected static void resetInitFlag(Activity activity) {
        try {
            if (prefs == null) {
                prefs = activity.getSharedPreferences(storageName, Context.MODE_PRIVATE);
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("FAds_init", false);
            editor.commit();
        } catch (Exception ignore) {
        }

    }

    /**
     * Writes to the default preferences, not to "fads_storage", and ignores any failure.
     */
    protected static void putStringPref(Activity activity, String key, String value) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.apply();
        } catch (Exception ignore) {
        }
    }

    /**
     * Same default store as putStringPref; failures are ignored.
     */
    protected static void putIntPref(Activity activity, String key, int value) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            editor.apply();
        } catch (Exception ignore) {
        }
    }

    /**
     * Deletes only the private file, so the next readConfigFile falls back to the bundled asset if
     * there is one. Returns false when no file exists, when the path is a directory, or when
     * deletion fails.
     */
    static boolean clearConfigFile(Context context) {
        try {
            File file = new File(context.getFilesDir(), "FAdsConfig");
            if (file.exists() && !file.isDirectory()) {
                boolean success = file.delete();
                if (success) {
                    logDebug("cache cleared");
                }
                return success;
            }
        } catch (Exception ignore) {
        }
        return false;
    }


    /**
     * The density comes from the cache filled by the first Activity seen, not from the one passed
     * here.
     */
    protected static int dpToPixels(Activity activity, int dp) {
        float density = getDensity(activity);
        // Rounds to the nearest pixel: 10 dp at density 2.0 gives 20 px.
        return Math.round(dp * density);
    }

    /**
     * Returns the publisher revenue with six decimals, such as 0.5 giving "0.500000", or "" when
     * there is no impression data. If formatting throws, the result stays "0"; a real revenue of
     * zero formats as "0.000000", so the "ads_error" event below fires only when formatting
     * failed.
     */
    protected static String reportImpression(FAdsListener fadsListener, ImpressionData impressionData, String adUnitId) {
        String dataString = null;
        String revenueString = "0";
        DecimalFormat moPubRevenueFormat = new DecimalFormat("#0.000000");

        if (impressionData == null) {
            logDebug("imp list: impression data not available for adUnitId= " + adUnitId);
            return "";
        }

        try {
            // Pretty-printed with an indent of 2 for the log; the catch sends the compact form to
            // the listener instead.
            dataString = impressionData.getJsonRepresentation().toString(2);
            logDebug("imp list: impression data adUnitId= " + adUnitId + ":\n" +
                    dataString);
            revenueString = moPubRevenueFormat.format(impressionData.getPublisherRevenue());

        } catch (Exception exception) {
            logDebug("imp list: Error, impression data adUnitId= " + adUnitId + ":\n" +
                    dataString + ":\n" + exception.getLocalizedMessage());
            dataString = impressionData.getJsonRepresentation().toString();

        }
        if (fadsListener != null) {
            fadsListener.onImpressionCallbackReceived(dataString);
            // The listener gets the impression JSON before the error event, and neither is sent
            // when the listener is null.
            if (revenueString.equals("0")) {
                HashMap<String, String> data = new HashMap<>();
                data.put("error", "error parsing revenue value");
                fadsListener.FAdsEvent("ads_error", data, AnalyticsProvider.FIREBASE.toString());
            }
        }

        return revenueString;
    }

    /**
     * Reads whole seconds from "fads_refresh_time" and returns milliseconds: "30" gives 30000. A
     * missing or empty value, a non-integer such as "1.5", or null extras all give 0.
     */
    public static long parseRefreshTimeMillis(final Map<String, String> extras) {

        long delta = 0L;

        try {
            if (extras.containsKey("fads_refresh_time")) {
                final String delaySeconds = extras.get("fads_refresh_time");
                if (!TextUtils.isEmpty(delaySeconds)) {
                    delta = Long.parseLong(delaySeconds) * 1000L;
                }
            }
        } catch (Exception ignore) {
            // no-op
        }

        return delta;
    }


    /**
     * Encoding turns UTF-8 text into bytes, XORs them with the key bytes and writes Base64;
     * decoding reverses those steps. Key bytes use the platform default charset, and the callers
     * pass the package name as the key.
     */
    static class XorCipher {
        static String decode(String data, String secKey) {
            byte[] dataBytes = null;
            byte[] bytesKey;
            byte[] bytes = null;
            try {
                dataBytes = data.getBytes("UTF-8");
            } catch (Exception ignore) {
                dataBytes = data.getBytes();
            }

            //decode from Base64 to byte array
            try {
                // Base64 that can't be decoded becomes an empty array, so the result is an empty
                // string.
                bytes = Base64.decode(dataBytes, Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
                bytes = new byte[0];
            }

            //do a bitwise operation on data field with key field (if data's length is `0` then so is a decoded data)
            try {
                //convert the key to a byte array
                bytesKey = secKey.getBytes();
                bytes = xor(bytes, bytesKey);
                // The result is built with the platform default charset, while encode read its
                // input as UTF-8.
                return (new String(bytes));
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        static String encode(String data, String secKey) {


            byte[] dataBytes;
            byte[] bytesKey;
            byte[] bytes = null;
            try {
                dataBytes = data.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                dataBytes = data.getBytes();
            }

            //do a bitwise operation on data field with key field, then encode to Base64
            try {
                //convert the key to a byte array
                bytesKey = secKey.getBytes();
                bytes = xor(dataBytes, bytesKey);
                // Base64.DEFAULT puts line breaks into the output, which readConfigFile drops
                // again on reading.
                return (new String(Base64.encode(bytes, Base64.DEFAULT)));
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }


        /**
         * XOR with itself undoes it, so the same routine serves both directions. For data of 5
         * bytes and a 2-byte key, the key indices used are 0, 1, 0, 1, 0. An empty key throws
         * ArithmeticException, which encode and decode turn into "".
         */
        private static byte[] xor(byte[] bytes, byte[] bytesKey) {
            byte[] ret = new byte[bytes.length];
            for (int i = 0; i < bytes.length; i++) {
                ret[i] = (byte) (bytes[i] ^ bytesKey[i % bytesKey.length]); //% repeats the key over the whole data length
            }
            return ret;
        }
    }

}
