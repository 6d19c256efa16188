/*
 * Immutable pair of an id and a message, set once by the constructor and only read back through
 * the two getters.
 */
package com.almedex.fads;

/**
 * One entry of the Analytics log: the state's id and its result.
 */
class LogEntry {
    private final String id;
    private final String message;

    LogEntry(String id, String message) {
        this.id = id;
        this.message = message;
    }

    String getId() {
        return id;
    }

    String getMessage() {
        return message;
    }
}
