/*
 * Maps a ConnectivityManager network type, plus a TelephonyManager subtype for mobile networks, to
 * a short name such as "wifi" or "4g".
 */
package app.commonlib.codec;

import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

/** Name of a network type, as used in the per-network codec settings. */
public final class NetworkTypes {
    private NetworkTypes() {
    }

    public static String getNetworkName(int type, int subtype) {
        // Ethernet shares the "wifi" name.
        if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
            return "wifi";
        }
        if (type == ConnectivityManager.TYPE_MOBILE) {
            switch (subtype) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    return "gprs";
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    return "edge";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4g";
                // Every mobile subtype other than GPRS, EDGE and LTE, unknown ones included, is
                // named "3g".
                default:
                    return "3g";
            }
        }
        return "other";
    }
}
