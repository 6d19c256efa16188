// Stand-in for the Ogury Presage SDK (not the SDK itself): only what this project calls.
package io.presage;

import android.content.Context;

public class Presage {

    private static final Presage INSTANCE = new Presage();

    private String assetKey;

    private Presage() {
    }

    public static Presage getInstance() {
        return INSTANCE;
    }

    /**
     * Only keeps the key; nothing is started.
     */
    public void start(String assetKey, Context context) {
        this.assetKey = assetKey;
    }
}
