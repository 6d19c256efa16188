/*
 * Tests how a config is parsed, written to the cache file, read back from it and cleared. Each
 * test starts the manager through the base class's start, then checks the parsed AdConfig, how
 * many times the listener was told of an initialization, and the decoded cache text. A later
 * start(null) after destroy has to find its config in the cache written by the earlier start, so
 * each test's steps depend on their order.
 */
package com.almedex.fads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

public class ConfigTest extends FAdsTestBase {
    /**
     * Times in the config are in seconds and the test expects milliseconds: 2.5 becomes 2500,
     * [1.5,3.0] becomes {1500, 3000}, and 0.0015 is expected as 1.
     */
    private static final String TIMES = "\"delay_interstitial_interstitial\":2.5,\"banner_delay_load\":0.0015,"
            + "\"waterfalls_delays\":{\"banner_delay\":[1.5,3.0],\"interstitial_delay\":[2.0],\"rewarded_delay\":[4.0,8.0]}";

    private File cache() {
        return new File(activity.getFilesDir(), "FAdsConfig");
    }

    /** The cache file's format: Base64 of the text XORed with the package name. */
    private String decodeCache() throws Exception {
        // XOR undoes itself, so applying the package-name bytes again, cycling with i %
        // key.length, gives back the text that was cached.
        byte[] data = Base64.decode(Files.readAllBytes(cache().toPath()), Base64.DEFAULT);
        byte[] key = activity.getPackageName().getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length; i++) {
            data[i] ^= key[i % key.length];
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    @Test
    public void configIsParsedCachedAndReadBackFromTheCache() throws Exception {
        String json = config(TIMES, "");
        start(json);

        FAdsManager.AdConfig parsed = FAdsObject.getFAdsInstance().config;
        assertTrue(parsed.isValid());
        assertEquals("phone-banner", parsed.bannerUnitId);
        assertEquals(2500L, parsed.interstitialDelayMs);
        assertEquals(1L, parsed.bannerLoadDelayMs);
        assertArrayEquals(new long[]{1500, 3000}, parsed.bannerDelays);
        assertArrayEquals(new long[]{2000}, parsed.interstitialDelays);
        assertArrayEquals(new long[]{4000, 8000}, parsed.rewardedDelays);
        // Each initialization adds two links, so a size of 2 means one initialization.
        assertEquals(2, listener.links.size());
        assertEquals(json, decodeCache());

        FAdsObject.getFAdsInstance().destroy(activity);
        // A null config makes the new manager read the cached copy, and the links grow to 4
        // because it initializes a second time.
        start(null);
        assertEquals("phone-inter", FAdsObject.getFAdsInstance().config.interstitialUnitId);
        assertEquals(4, listener.links.size());

        assertTrue(FAdsObject.clearCache(activity));
        assertFalse(cache().exists());
        // A second clear finds no file and returns false.
        assertFalse(FAdsObject.clearCache(activity));
        FAdsObject.getFAdsInstance().destroy(activity);
        // With an empty config and no cache left, the config is invalid and nothing initializes,
        // so the links stay at 4.
        start("");
        assertFalse(FAdsObject.getFAdsInstance().config.isValid());
        assertEquals(4, listener.links.size());
    }

    @Test
    public void wholeNumberWaterfallDelaysAreReadAsTheirDecimals() throws Exception {
        String whole = "\"waterfalls_delays\":{\"banner_delay\":[1,3],\"interstitial_delay\":[2],\"rewarded_delay\":[4,8]}";
        // The section under the "fads" tag is cached in re-serialized form, where the 2.0 given
        // here is written as [2]. Whole numbers read back from the cache still give the same
        // milliseconds.
        start("{\"fads\":" + config(whole.replace("[2]", "[2.0]"), "") + "}", "fads");
        assertTrue(decodeCache().contains("[2]"));
        FAdsObject.getFAdsInstance().destroy(activity);
        start(null);

        FAdsManager.AdConfig parsed = FAdsObject.getFAdsInstance().config;
        assertArrayEquals(new long[]{1000, 3000}, parsed.bannerDelays);
        assertArrayEquals(new long[]{2000}, parsed.interstitialDelays);
        assertArrayEquals(new long[]{4000, 8000}, parsed.rewardedDelays);
    }

    @Test
    @Config(qualifiers = "sw800dp")
    public void aTabletReadsTheTabletSectionAndATaggedConfigCachesItsSection() throws Exception {
        // Passing the section through JSONObject gives the serialization that the cache is
        // expected to hold.
        String section = new JSONObject(config("", "")).toString();
        start("{\"fads\":" + section + ",\"other\":{}}", "fads");

        assertEquals("tablet-banner", FAdsObject.getFAdsInstance().config.bannerUnitId);
        assertEquals(728, FAdsObject.getBannerMaxSize().getWidthDp());
        assertEquals(section, decodeCache());
    }

    @Test
    public void aCorruptConfigStartsNothing() {
        // A tablet reading a config with no tablet section gets an invalid config, starts nothing
        // and writes no cache.
        FAdsObject.setTablet(true);
        start("{\"android\":{\"phone\":{\"banner_adunit\":\"phone-banner\"}}}");

        assertFalse(FAdsObject.getFAdsInstance().config.isValid());
        assertTrue(listener.links.isEmpty());
        assertFalse(cache().exists());
    }
}
