/*
 * Classifies the current connection as Wi-Fi, high speed, or GPRS/EDGE for callers such as
 * makeCall. Every static check except isNetworkAvailable builds a fresh wrapper and reads the
 * active network through getActiveNetworkInfo2, which turns a missing context, missing service or
 * thrown exception into null. Each check answers false when that network info is null.
 */
package com.daldaren.component.commonlib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import app.util.AppLog;

public class ConnectivityManagerWrap {
	
	private static final String TAG = "ConnectivityManagerWrap";
    private ConnectivityManager connectivityManager;

    public ConnectivityManagerWrap(Context ctx) {
        if (null != ctx) {
            this.connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
    }

    /**
     * Returns null when the constructor got no context or service, when the lookup throws, or when
     * no network is active.
     */
    public NetworkInfo getActiveNetworkInfo2() {
        NetworkInfo ni = null;
        if (this.connectivityManager != null) {
            try {
                ni = this.connectivityManager.getActiveNetworkInfo();
            } catch (Exception ex) {
                AppLog.errorWithTrace(TAG, "getActiveNetworkInfo failed cause", ex);
            }
        }
        return ni;
    }
    
    public static boolean isWifiConnected(Context ctx) {
        boolean result = false;
        ConnectivityManagerWrap cmm = new ConnectivityManagerWrap(ctx);

        NetworkInfo ni = cmm.getActiveNetworkInfo2();
        if (null != ni) {
            final int type = ni.getType();
            // Needs both a connected state and the WIFI type; a Wi-Fi network that is still
            // connecting gives false.
            if (ni.isConnected() && type == ConnectivityManager.TYPE_WIFI) {
                result = true;
            }
        }

        return result;
    }

    public static boolean isHighSpeedNetwork(Context ctx) {
        boolean result = false;

        // Bandwidth gives priority to WIFI
        if (isWifiConnected(ctx)) {
            result = true;
        } else {
            ConnectivityManagerWrap cmm = new ConnectivityManagerWrap(ctx);

            NetworkInfo ni = cmm.getActiveNetworkInfo2();
            if (null != ni && ni.isConnected()) {
                final TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                // The telephony network type is matched against a fixed list of 3G-class types and
                // LTE; any other type, including GPRS, EDGE or unknown, gives false.
                final int networkType = tm.getNetworkType();

                if (networkType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || networkType == TelephonyManager.NETWORK_TYPE_HSPA
                        || networkType == TelephonyManager.NETWORK_TYPE_UMTS
                        || networkType == TelephonyManager.NETWORK_TYPE_EVDO_0
                        || networkType == TelephonyManager.NETWORK_TYPE_EVDO_A
                        || networkType == TelephonyManager.NETWORK_TYPE_EHRPD
                        || networkType == TelephonyManager.NETWORK_TYPE_EVDO_B
                        || networkType == TelephonyManager.NETWORK_TYPE_HSPAP
                        || networkType == TelephonyManager.NETWORK_TYPE_HSUPA
                        || networkType == TelephonyManager.NETWORK_TYPE_LTE) { // 4G
                    result = true;
                }
            }
        }

        return result;
    }
    
    public static boolean isGprsOrEdge(Context ctx) {
        boolean result = false;

        ConnectivityManagerWrap cmw = new ConnectivityManagerWrap(ctx);
        NetworkInfo ni = cmw.getActiveNetworkInfo2();
        if (null != ni) {
            final int type = ni.getType();
            // && binds tighter than ||, so this accepts TYPE_MOBILE or any type from
            // TYPE_MOBILE_SUPL up to TYPE_MOBILE_HIPRI inclusive.
            if (ni.isConnected() && ( type == ConnectivityManager.TYPE_MOBILE ||
                type <= ConnectivityManager.TYPE_MOBILE_HIPRI && type >= ConnectivityManager.TYPE_MOBILE_SUPL)) {
                final int subType = ni.getSubtype();
                // Only the EDGE and GPRS subtypes count; other mobile subtypes such as UMTS or LTE
                // give false.
                if (subType == TelephonyManager.NETWORK_TYPE_EDGE || subType == TelephonyManager.NETWORK_TYPE_GPRS)  {
                    result = true;
                    AppLog.i2(TAG, "Make call under: EDGE/GPRS");
                }
            }
        }

        return result;
    }

    public static boolean isNetworkAvailable(Context context) {

        if(context != null){
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Unlike the other checks this returns isAvailable rather than isConnected, so it can
            // be true for a network that is not yet connected.
            NetworkInfo info = cm.getActiveNetworkInfo();
            if(info != null){
                return info.isAvailable();
            }
        }
        return false;
    }

}
