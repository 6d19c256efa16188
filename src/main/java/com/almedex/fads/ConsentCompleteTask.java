/*
 * A runnable whose only work is to write a debug line marking that the Ogury consent manager has
 * finished.
 */
package com.almedex.fads;

class ConsentCompleteTask implements Runnable {
    final ConsentCallback owner;

    ConsentCompleteTask(ConsentCallback owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        FAdsUtils.logDebug("Ogury: ConsentManager onComplete");
    }
}
