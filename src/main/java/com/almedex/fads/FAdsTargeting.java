/*
 * Keeps process-wide targeting data in static fields: a string key-value map and two tag strings
 * that start out empty. Every setter and getter works on the same shared state, so each caller
 * sees the latest value written by any other. Clearing a tag sets it back to an empty string, not
 * null, while getValue returns null for a key that was never put.
 */
package com.almedex.fads;

import java.util.HashMap;
import java.util.Map;

public class FAdsTargeting {
    private static Map<String, String> values;

    private static String firstTag;
    private static String secondTag;

    static {
        values = new HashMap<>(10);
        firstTag = "";
        secondTag = "";
    }

    public static void putValue(final String key,
                                final String value) {
        values.put(key, value);
    }

    public static void setFirstTag(final String first) {
        firstTag = first;
    }

    public static void setSecondTag(final String second) {
        secondTag = second;
    }

    public static String getFirstTag() {
        return firstTag;
    }

    public static String getSecondTag() {
        return secondTag;
    }

    public static String getValue(final String key) {
        return values.get(key);
    }

    public static void clearFirstTag() {
        firstTag = "";
    }

    public static void clearSecondTag() {
        secondTag = "";
    }

    public static void removeValue(final int key) {
        values.remove(key);
    }

    public void clearAll() {
        values.clear();
        firstTag = "";
        secondTag = "";
    }
}
