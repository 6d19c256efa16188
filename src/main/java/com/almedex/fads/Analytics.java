/*
 * Collects state entries in one lazily created instance behind static methods: log appends, toJson
 * reads the same list, and setEnabled decides whether log records anything at all.
 */
package com.almedex.fads;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * In-memory event log, recorded only while enabled and exported as JSON.
 */
class Analytics {

    private static Analytics instance;

    /**
     * Static and false by default, so nothing is recorded until setEnabled(true); turning it off
     * later stops recording but keeps earlier entries for toJson.
     */
    private static boolean enabled = false;

    private ArrayList<LogEntry> logs = new ArrayList<>();

    private Analytics() {
    }

    protected static void log(AdEventType state, String info) {
        if (!enabled) return;
        // A null state is dropped before any debug output, since both its name and its id are
        // needed.
        if (state == null) return;
        FAdsUtils.logDebug(
                "state: " +
                        state.name() +
                        "(" +
                        state.toString() +
                        "): " +
                        info
        );
        // Capped at 300 entries; later entries are dropped, not rotated. Any failure while storing
        // is ignored.
        try {
            if (Analytics.getInstance().getLogs().size() < 300) {
                Analytics.getInstance().getLogs().add(new LogEntry(state.toString(), info));
            }
        } catch (Exception ex) {
        }
    }


    /**
     * Created on first use by log or toJson; toJson works even while logging is disabled and then
     * exports whatever was recorded before.
     */
    private static Analytics getInstance() {
        if (instance == null)
            instance = new Analytics();
        return instance;
    }

    private ArrayList<LogEntry> getLogs() {
        if (logs == null) logs = new ArrayList<>();
        return logs;
    }

    /**
     * Each entry becomes {"id": state text, "r": info}. If building fails, a fixed error document
     * is returned instead.
     */
    protected static String toJson() {
        // With no entries the result is {"logs":[]}.
        JSONObject result = new JSONObject();
        JSONArray logs = new JSONArray();
        try {
            for (LogEntry entry : Analytics.getInstance().getLogs()) {
                JSONObject log = new JSONObject();
                log.put("id", entry.getId());
                log.put("r", entry.getMessage());
                logs.put(log);
            }
            result.put("logs", logs);
        } catch (Exception ex) {
            return "{\"logs\":[{\"id\":\"error_creating_json\"}]}";
        }
        return result.toString();
    }

    protected static void setEnabled(boolean flag) {
        enabled = flag;
    }

}
