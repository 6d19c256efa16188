// Stand-in for the MoPub SDK (not the SDK itself): only what this project calls.
package com.mopub.network;

public class ImpressionsEmitter {

    private ImpressionsEmitter() {
    }

    /**
     * Nothing is ever registered with the stand-in, so there is nothing to remove.
     */
    public static void removeListener(ImpressionListener listener) {
    }
}
