/*
 * Keeps one static receiver for connectivity-change broadcasts. register creates a new instance
 * and registers it with the given context, unregister removes whichever instance is stored, and
 * each broadcast received refreshes the tracked connection state through ConnectionInfo.
 */
package com.almedex.fads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import waterfall.tracking.ConnectionInfo;

public class ConnectivityReceiver extends BroadcastReceiver {
    private static ConnectivityReceiver instance;

    public static void unregister(Context activity) {
        if (instance != null) {
            activity.unregisterReceiver(instance);
        }
    }

    public IntentFilter createIntentFilter() {
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectionInfo.updateConnection(context, true);
    }

    public static void register(Context activity) {
        // Replaces any earlier instance, so a later unregister acts only on the one stored here.
        instance = new ConnectivityReceiver();
        activity.registerReceiver(instance, instance.createIntentFilter());
    }
}
