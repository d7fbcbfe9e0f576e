package com.baidu.android.pushservice;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/** Stand-in for the push service: starting and stopping are only logged. */
public class PushManager {

    private static final String TAG = "PushManager";

    public static void startWork(Context context, int loginType, String apiKey) {
        Log.d(TAG, "startWork " + loginType + " " + apiKey);
    }

    public static void activityStoped(Activity activity) {
        Log.d(TAG, "activityStoped " + activity.getClass().getSimpleName());
    }
}
