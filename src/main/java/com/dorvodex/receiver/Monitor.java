/*
 * Singleton that starts and stops call-state listening. Its constructor registers the supported
 * device classes with ModelManager before anything asks it to choose. init always registers the
 * generic Receiver for system phone-state broadcasts, and only when ModelManager found a matching
 * device does it also start that model's own monitor. release undoes both along the same split.
 */
package com.dorvodex.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * 监听类
 */

public class Monitor {
    private static final String TAG = "Monitor";
    Receiver internalPhoneStateReceiver;

    private Monitor() {
        //特殊的机型支持代码
        ModelManager.getInstance().add(HuaweiOfficial2_2CDMA.class);
        ModelManager.getInstance().add(SamsungOphone2I9008.class);
    }


    private static final class MonitorHolder {
        private static final Monitor INSTANCE = new Monitor();
    }

    public static Monitor getInstance() {
        return MonitorHolder.INSTANCE;
    }



    /**
     * Must run before release, since release unregisters the receiver created here.
     */
    public void init(Context ctx) {
        internalPhoneStateReceiver = new Receiver();

        registerPhoneStateListener(ctx);

        // useCommonMonitor returns false only after a model matched, so getCurrentModel is
        // non-null in this branch.
        if (!ModelManager.getInstance().useCommonMonitor()) {
            Log.d(TAG, "使用单独的监听器");
            ModelManager.getInstance().getCurrentModel().init(ctx);
        } else {
            Log.d(TAG, "使用通用的监听器");

        }
    }

    public void release(Context ctx) {
        unregisterPhoneStateListener(ctx);
        if (!ModelManager.getInstance().useCommonMonitor()) {
            ModelManager.getInstance().getCurrentModel().release(ctx);
        }
    }


    private void registerPhoneStateListener(Context ctx) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intentFilter.addCategory(Intent.CATEGORY_HOME);
        intentFilter.addAction("android.intent.action.PHONE_STATE_2");//双卡
        intentFilter.addAction("android.intent.action.PHONE_STATE2");//双卡

        // Maximum priority, so that for ordered broadcasts this receiver runs before
        // lower-priority ones.
        intentFilter.setPriority(Integer.MAX_VALUE);
        ctx.registerReceiver(internalPhoneStateReceiver, intentFilter);
    }

    private void unregisterPhoneStateListener(Context ctx) {
        ctx.unregisterReceiver(internalPhoneStateReceiver);
    }

}
