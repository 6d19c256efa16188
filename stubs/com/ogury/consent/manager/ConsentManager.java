// Stand-in for the Ogury Consent Manager SDK (not the SDK itself): only what this project calls.
package com.ogury.consent.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ogury.consent.manager.util.consent.ConsentException;

/**
 * GDPR always applies here. ask shows nothing: it answers later on the main looper, with
 * FULL_APPROVAL, or with an error when the asset key is empty.
 */
public class ConsentManager {

    public enum Answer {
        FULL_APPROVAL
    }

    private static Answer lastAnswer;

    private ConsentManager() {
    }

    public static boolean gdprApplies() {
        return true;
    }

    public static void ask(Activity activity, final String assetKey, final ConsentListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (assetKey == null || assetKey.isEmpty()) {
                    if (listener != null) {
                        listener.onError(new ConsentException("Ogury asset key is empty"));
                    }
                    return;
                }
                lastAnswer = Answer.FULL_APPROVAL;
                if (listener != null) {
                    listener.onComplete(lastAnswer);
                }
            }
        });
    }
}
