package com.almedex.fads;

/**
 * When run, it only writes a debug log line.
 */
class ConsentCompleteTask implements Runnable {
    final ConsentCallback consentManager;

    ConsentCompleteTask(ConsentCallback consentManager) {
        this.consentManager = consentManager;
    }
    @Override
    public void run() {
        FAdsUtils.logDebug("Ogury: ConsentManager onComplete");
    }
}
