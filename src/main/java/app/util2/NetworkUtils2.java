/*
 * Connectivity helpers built on ConnectivityManager and WifiManager report whether Wi-Fi should be
 * preferred over mobile data, the active network, whether that network is available or is Wi-Fi,
 * and the current Wi-Fi SSID. Each method fetches the system services afresh and keeps no state,
 * and the availability and Wi-Fi checks both go through getActiveNetwork.
 */
package app.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

public class NetworkUtils2 {

    public static boolean isWifiPreferred(Context context) {
        // Starts true, so with no connected network, or only connected networks of other types,
        // Wi-Fi counts as preferred.
        boolean result = true;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo[] info = cm.getAllNetworkInfo();
        // Later entries overwrite earlier ones, so when mobile and Wi-Fi are both connected the
        // result depends on which comes last in the array; for example, WIFI then MOBILE gives
        // false.
        for (int i = 0; i < info.length; i++) {

            if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                if (info[i].getType() == ConnectivityManager.TYPE_MOBILE) {
                    result = false;
                }
                if (info[i].getType() == ConnectivityManager.TYPE_WIFI) {
                    result = true;
                }

            }
        }
        return result;
    }

    public static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    @SuppressWarnings("deprecation")
    public static String getWifiSsid(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return "";
        }
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Goes on only for a non-null network entry of Wi-Fi type; every other case falls through
        // to the empty string.
        if (!(networkInfo == null || networkInfo.getType() != ConnectivityManager.TYPE_WIFI)) {
            String ssid = networkInfo.getExtraInfo();
            // The extra info on the NetworkInfo is tried first, and WifiManager is consulted only
            // when that is null or empty.
            if (!TextUtils.isEmpty(ssid)) {
                return ssid;
            }
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm == null) {
                return "";
            }
            try {
                WifiInfo info = wm.getConnectionInfo();
                if (info == null) {
                    return "";
                }
                ssid = info.getSSID();
                // Every double quote is removed, so an SSID reported as "Home" with its quotes
                // becomes Home.
                if (!TextUtils.isEmpty(ssid) && ssid.contains("\"")) {
                    return ssid.replaceAll("\"", "");
                }
                if (TextUtils.isEmpty(ssid)) {
                    return "";
                }
                return ssid;
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // getActiveNetwork gives null when there is no active network, so this check and isWifi
        // both return false offline.
        return info != null && info.isAvailable();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
