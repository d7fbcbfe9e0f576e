package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the statistics service: the app reports page views and events, which are only
 * logged here.
 */
public class StatService {

    private static final String TAG = "StatService";

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId, String label, int count) {
        Log.d(TAG, "event " + eventId + " " + label + " x" + count);
    }
}
