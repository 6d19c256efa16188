// Stand-in for the Smaato SDK's ClickHandler (not the SDK itself): only what this project calls.
package com.smaato.soma;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.smaato.soma.logging.LogEntry;
import com.smaato.soma.logging.LogLevel;
import com.smaato.soma.logging.SdkLogger;

public final class ClickHandler {

    private static final String TAG = "ClickHandler";

    private ClickHandler() {
    }

    /**
     * Opens the url with an ACTION_VIEW intent; a context that isn't an Activity needs
     * FLAG_ACTIVITY_NEW_TASK. A null url or context, or no app to open it, is only logged.
     */
    public static void handleClick(final String url, final Context context) {
        if (url == null || context == null) {
            SdkLogger.log(new LogEntry(TAG, "No url or context to open a click with", 1, LogLevel.ERROR));
            return;
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SdkLogger.log(new LogEntry(TAG, "No app opens " + url, 1, LogLevel.ERROR));
        }
    }
}
