// Stand-in for the Ogury Consent Manager SDK (not the SDK itself): only what this project calls.
package com.ogury.consent.manager.util.consent;

public class ConsentException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConsentException(String message) {
        super(message);
    }
}
