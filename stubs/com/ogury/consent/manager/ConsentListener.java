// Stand-in for the Ogury Consent Manager SDK (not the SDK itself): only what this project calls.
package com.ogury.consent.manager;

import com.ogury.consent.manager.util.consent.ConsentException;

public interface ConsentListener {

    void onComplete(ConsentManager.Answer answer);

    void onError(ConsentException exception);
}
