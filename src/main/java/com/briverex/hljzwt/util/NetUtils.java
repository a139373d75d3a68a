/*
 * Reports the network as available only when the system has an active network that is connected; a
 * missing connectivity service or no active network gives false.
 */
package com.briverex.hljzwt.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

    /** 是否有可用网络 */
    public static boolean isCheckNetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
