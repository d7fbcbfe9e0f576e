/*
 * Looks up one string from the application's manifest meta-data through the PackageManager.
 */
package com.veldalin.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads values the manifest declares.
 */
public class Utils {

    /**
     * The application's meta-data value under the given name, or null when it is absent.
     */
    public static String getMetaValue(Context context, String metaKey) {
        // Meta-data is only filled in when GET_META_DATA is requested, so the flag is required
        // here.
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none; Bundle.getString also gives null
            // for a key whose value is not a String.
            return info.metaData == null ? null : info.metaData.getString(metaKey);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is queried, so this branch is unexpected; it still yields null
            // rather than throwing.
            return null;
        }
    }
}
