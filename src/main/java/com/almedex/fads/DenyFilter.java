/*
 * Holds a static list of deny rules parsed from JSON and answers whether an event may be sent to a
 * named service. parseRules fills the list; before it runs, or when the list is empty, isAllowed
 * permits everything. Each rule pairs an event-name mask with the service names that must not
 * receive matching events.
 */
package com.almedex.fads;

import org.json.JSONArray;
import org.json.JSONObject;

class DenyFilter {

    private static DenyRule[] denyRules;

    protected static boolean parseRules(JSONArray denyArray) {
        if (denyArray == null || denyArray.length() == 0) {
            denyRules = new DenyRule[0];
            return false;
        }
        // The array keeps the input's length; entries skipped below stay null, and isAllowed
        // passes over null slots.
        denyRules = new DenyRule[denyArray.length()];
        try {
            for (int i = 0; i < denyArray.length(); i++) {
                JSONObject deny = denyArray.getJSONObject(i);
                if (deny == null) continue;
                if (!deny.has("mask") || !deny.has("services_deny")) continue;
                DenyRule rule = new DenyRule();
                rule.mask = deny.getString("mask");
                JSONArray servicesArray = deny.getJSONArray("services_deny");
                rule.servicesDeny = new String[servicesArray.length()];
                for (int j = 0; j < servicesArray.length(); j++) {
                    rule.servicesDeny[j] = servicesArray.getString(j);
                }
                denyRules[i] = rule;
            }
            return true;
        } catch (Exception ex) {
            // Rules parsed before the failing entry stay in effect, and the remaining slots stay
            // null.
            FAdsUtils.logDebug("error parsing file: " + ex.getMessage());
            return false;
        }
    }

    // A "*" in the mask matches one run of word characters; otherwise the mask must match exactly.
    private static boolean matches(String mask, String eventName) {
        if (mask.contains("*")) {
            // For example, mask "level_*" becomes the regex level_(\w+), which matches all of
            // "level_12" but not "level_" or "level_a-b"; other regex characters in the mask keep
            // their regex meaning.
            String regex = mask.replace("*", "(\\w+)");
            boolean matches = eventName.matches(regex);
            FAdsUtils.logDebug(eventName + " is match: " + matches);
            return matches;
        } else {
            if (mask.equals(eventName)) {
                FAdsUtils.logDebug(eventName + " is match: " + mask);
                return true;
            }
        }
        return false;
    }

    protected static boolean isAllowed(String eventName, String service) {
        if (denyRules == null || denyRules.length == 0 || eventName == null || service == null) return true;
        for (DenyRule rule : denyRules) {
            if (rule == null) continue;
            if (!matches(rule.mask, eventName)) continue;
            for (int i = 0; i < rule.servicesDeny.length; i++) {
                String deniedService = rule.servicesDeny[i];
                if (service.equalsIgnoreCase(deniedService)) {
                    return false;
                }
            }
            // Only the first rule whose mask matches decides: if it does not list the service, the
            // event is allowed without checking later rules.
            return true;
        }
        return true;
    }

    static class DenyRule {
        String mask;
        String[] servicesDeny;
    }
}
