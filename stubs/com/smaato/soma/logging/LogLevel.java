// Stand-in for the Smaato SDK's LogLevel (not the SDK itself): only what this project calls.
package com.smaato.soma.logging;

public enum LogLevel {
    DEBUG,
    ERROR
}
