/*
 * Checks three things about logging. Once debug logging is switched on, it stays on. The state log
 * stays empty unless the config sets logging_state to 1. The log holds at most 300 entries however
 * many states are recorded.
 */
package com.almedex.fads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class LogTest extends FAdsTestBase {

    /**
     * Parses the JSON log dump and returns its "logs" array, one object per state with an id and a
     * result r.
     */
    private static JSONArray states() throws Exception {
        return new JSONObject(FAdsObject.getLogStackTrace()).getJSONArray("logs");
    }

    @Test
    public void debugStaysOnAndTheStateLogKeepsAtMost300Entries() throws Exception {
        FAdsObject.setLog(true);
        FAdsObject.setLog(false);
        assertTrue(FAdsObject.isLog());

        start(config("", ""));
        assertEquals(0, states().length());

        // Destroying the instance lets the next start run its init again, this time under the
        // config with logging_state on.
        FAdsObject.getFAdsInstance().destroy(activity);
        start(config("\"logging_state\":1", ""));
        assertEquals("[{\"id\":\"init_config\",\"r\":\"remote\"},{\"id\":\"init_mopub\",\"r\":\"1\"},"
                + "{\"id\":\"waiting_consent\",\"r\":\"waiting\"}]", states().toString());

        // Each readiness query made while the interstitial is not initialized adds an int_not_init
        // state, so 3 init states plus 400 queries make 403 entries, which the log cuts to 300.
        for (int i = 0; i < 400; i++) {
            FAdsObject.interstitialReadyStatus();
        }
        JSONArray states = states();
        assertEquals(300, states.length());
        assertEquals("int_not_init", states.getJSONObject(299).getString("r"));
    }
}
