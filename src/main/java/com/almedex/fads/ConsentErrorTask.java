/*
 * Runnable posted to the UI thread after a consent error; running it only writes the exception's
 * message to the debug log.
 */
package com.almedex.fads;

import com.ogury.consent.manager.util.consent.ConsentException;

class ConsentErrorTask implements Runnable {
    final ConsentCallback owner;
    final ConsentException exception;

    ConsentErrorTask(ConsentCallback owner, ConsentException ex) {
        this.owner = owner;
        this.exception = ex;
    }

    @Override
    public void run() {
        FAdsUtils.logDebug("Ogury: ConsentManager onError: " + exception.getMessage());
    }
}
