// Stand-in for the Verizon Ads SDK (not the SDK itself): only what this project calls.
package com.verizon.ads;

import java.util.HashMap;
import java.util.Map;

/**
 * a(...) takes privacy data; the stand-in keeps a copy of the last map given.
 */
public class Z {

    private static Map<String, Object> privacyData;

    private Z() {
    }

    public static void a(Map<String, Object> data) {
        privacyData = data == null ? null : new HashMap<>(data);
    }
}
