// Stand-in for the Smaato SDK's LogEntry (not the SDK itself): only what this project calls.
package com.smaato.soma.logging;

/**
 * One log line. The verbosity is accepted but the stand-in logger writes every entry.
 */
public class LogEntry {

    private final String tag;

    private final String message;

    private final LogLevel level;

    public LogEntry(final String tag, final String message, final int verbosity, final LogLevel level) {
        this.tag = tag;
        this.message = message;
        this.level = level;
    }

    public String getTag() {
        return tag;
    }

    public String getMessage() {
        return message;
    }

    public LogLevel getLevel() {
        return level;
    }
}
