/*
 * Reports the device's current connection state as a single int.
 */
package me.dorvodex.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Facts about the device. */
public class DeviceInfo {

    /**
     * 0 when no network is connected, otherwise the connected network's ConnectivityManager type
     * plus one (so mobile, type 0, is 1).
     */
    public static int getConnectedNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Shifted by one so that 0 can mean "not connected"; for example, wifi (type 1) returns 2.
        return info.getType() + 1;
    }
}
