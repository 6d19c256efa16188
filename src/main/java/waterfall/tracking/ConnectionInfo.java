/*
 * Caches a text description of the active network in two static fields that all callers share.
 * Both getters call updateConnection first, and it queries ConnectivityManager only when refresh
 * is true or no reading exists yet. The first call therefore always reads the network, and later
 * calls without refresh return the cached pair.
 */
package waterfall.tracking;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

/**
 * The active network as ad events report it. The last reading is kept and read again on request.
 */
public final class ConnectionInfo {
    private static String connectionType;
    private static String connectionName;

    private ConnectionInfo() {
    }

    /**
     * The active network's kind: "wifi", "mobile", ..., or "none" without a connected network.
     */
    public static String getConnectionType(Context context, boolean refresh) {
        updateConnection(context, refresh);
        return connectionType;
    }

    /**
     * The mobile subtype (for instance LTE) where there is one, else the kind.
     */
    public static String getConnectionName(Context context, boolean refresh) {
        updateConnection(context, refresh);
        return connectionName;
    }

    /**
     * Reads the network again when refresh is true or nothing has been read yet.
     */
    public static synchronized void updateConnection(Context context, boolean refresh) {
        // A null connectionType means no reading has been made yet; every path below writes both
        // fields, so checking one of them is enough.
        if (connectionType != null && !refresh) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service, no active network and a network that is not connected all give the
        // same reading: none for both the type and the name.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            connectionType = "none";
            connectionName = "none";
            return;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                connectionType = "wifi";
                break;
            case ConnectivityManager.TYPE_MOBILE:
                connectionType = "mobile";
                break;
            case ConnectivityManager.TYPE_ETHERNET:
                connectionType = "ethernet";
                break;
            default:
                connectionType = "other";
        }
        String subtype = info.getSubtypeName();
        // Example: a mobile network with subtype LTE gives type mobile and name LTE; an empty or
        // null subtype falls back to the type, such as wifi.
        connectionName = TextUtils.isEmpty(subtype) ? connectionType : subtype;
    }
}
