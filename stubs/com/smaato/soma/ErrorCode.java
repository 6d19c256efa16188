// Stand-in for the Smaato SDK's ErrorCode (not the SDK itself): only what this project calls.
package com.smaato.soma;

public enum ErrorCode {
    NO_ERROR("No error"),
    GENERAL_ERROR("General error");

    private final String description;

    ErrorCode(final String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
