/*
 * Shows a network-settings prompt when the device is offline.
 */
package me.dorvodex.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * Helpers shared by the screens.
 */
public class ToolsUtils {

    /**
     * With no network connection, shows a dialog that offers the network settings; with one,
     * does nothing.
     */
    public static void showNetworkDialog(final Activity activity) {
        ConnectivityManager manager = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Same connected test as DeviceInfo.getConnectedNetwork returning nonzero; when connected,
        // no dialog is built.
        if (info != null && info.isConnected()) {
            return;
        }
        // The dialog is shown on the given activity's window, so it needs a running activity, not
        // the application context.
        new AlertDialog.Builder(activity)
                .setTitle("网络不可用")
                .setMessage("当前没有网络连接，是否设置网络？")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system wireless settings screen as a new activity on top of
                        // the caller.
                        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
