/*
 * Static helpers that device-specific code calls to report a call event. Each method picks one of
 * PhoneIntent's six actions and hands off to sendEvent, which attaches the number and contact name
 * and broadcasts within the app's own package.
 */
package com.dorvodex.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 监听通话时Sim卡状态代码
 * 用于反射机型自己添加代码
 */

public class ModelSendPhoneState {
    private static final String TAG = "ModelSendPhoneState";
    public static void sendDialingEvent(Context context, String... phoneInfo) {
        Log.d(TAG, "sendDialingEvent");
        Intent it = new Intent(PhoneIntent.MONITOR_ACTION_DIALING);
        sendEvent(context, it, phoneInfo);
    }

    public static void sendRingingEvent(Context context, String... phoneInfo){
        Intent it = new Intent(PhoneIntent.MONITOR_ACTION_RINGING);
        sendEvent(context, it, phoneInfo);
    }

    public static void sendHangupEvent(Context context, String... phoneInfo){
        Intent it = new Intent(PhoneIntent.MONITOR_ACTION_HANGUP);
        sendEvent(context, it, phoneInfo);
    }

    public static void sendAnswerEvent(Context context, String... phoneInfo){
        Intent it = new Intent(PhoneIntent.MONITOR_ACTION_ANSWER);
        sendEvent(context, it, phoneInfo);
    }

    public static void sendAnsweredEvent(Context context, String... phoneInfo){
        Intent it = new Intent(PhoneIntent.MONITOR_ACTION_ANSWERED);
        sendEvent(context, it, phoneInfo);
    }

    public static void sendWaitingEvent(Context context, String... phoneInfo){
        Intent it = new Intent(PhoneIntent.MONITOR_ACTION_WAITING);
        sendEvent(context, it, phoneInfo);
    }

    /**
     * phoneInfo is read by position: index 0 is the number and index 1 the contact name, and later
     * entries are ignored. With no arguments no extra is added, and a null name is skipped while a
     * null number is still put. setPackage limits delivery to receivers in this app.
     */
    private static void sendEvent(Context context, Intent it, String... phoneInfo){
        if (phoneInfo != null && phoneInfo.length > 0) {
            it.putExtra(ModelReceiver.PHONE_NUMBER, phoneInfo[0]);
            if (phoneInfo.length > 1 && phoneInfo[1] != null) {
                it.putExtra(ModelReceiver.CONTACT_NAME, phoneInfo[1]);
            }
        }
        it.setPackage(context.getPackageName());
        context.sendBroadcast(it);
    }
}
