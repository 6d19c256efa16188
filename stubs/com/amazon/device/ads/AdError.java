// Stand-in for the Amazon APS SDK (not the SDK itself): only what this project calls.
package com.amazon.device.ads;

public class AdError {

    private final String message;

    AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
