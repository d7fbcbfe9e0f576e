/*
 * Base for receivers that listen for the six model.telephony.monitor call actions; subclasses
 * supply onReceive and pair register with unregister on the same Context.
 */
package com.dorvodex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
* 里面数据请勿更改
* 监听特定机型通话监听的接收器
*/

public abstract class ModelReceiver extends BroadcastReceiver {
    /**
     * Filled once per instance in the constructor with all six actions, so register subscribes to
     * every call event at once.
     */
    IntentFilter filter =    new IntentFilter();

    /**
     * Extra keys; these strings equal those in PhoneIntent and PhoneStateBroadcaster, and
     * ModelSendPhoneState writes its extras under them.
     */
    public static final String PHONE_NUMBER = "phone_number";
    public static final String CONTACT_NAME = "contact_name";

    public static final String MODEL_ACTION_DIALING = "model.telephony.monitor.action.DIALING";

    public static final String MODEL_ACTION_RINGING = "model.telephony.monitor.action.RINGING";

    public static final String MODEL_ACTION_HANGUP = "model.telephony.monitor.action.HANGUP";

    public static final String MODEL_ACTION_ANSWER = "model.telephony.monitor.action.ANSWER";

    public static final String MODEL_ACTION_ANSWERED = "model.telephony.monitor.action.ANSWERED";

    public static final String MODEL_ACTION_WAITING = "model.telephony.monitor.action.WAITING";


    public ModelReceiver(){
        filter.addAction(MODEL_ACTION_ANSWER);
        filter.addAction(MODEL_ACTION_ANSWERED);
        filter.addAction(MODEL_ACTION_DIALING);
        filter.addAction(MODEL_ACTION_HANGUP);
        filter.addAction(MODEL_ACTION_RINGING);
        filter.addAction(MODEL_ACTION_WAITING);

    }

    public void register(Context ctx){
        ctx.registerReceiver(this, filter);
    }

    public void unregister(Context ctx){
        ctx.unregisterReceiver(this);
    }
}
