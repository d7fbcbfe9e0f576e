/*
 * Relays the internal MONITOR call actions under a second set of action names for outside
 * listeners. onReceive maps each of PhoneIntent's six actions to the matching INTENT_ACTION one
 * and copies the number and contact name extras. sendIntent then sends the result as an ordered
 * broadcast that only holders of PERMISSION receive. Actions not in the list are ignored.
 */
package com.dorvodex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 里面数据请勿更改
 */

public class PhoneStateBroadcaster extends BroadcastReceiver {
    private final String TAG = "PhoneStateBroadcaster";

    public static final String PHONE_NUMBER = "phone_number";
    public static final String CONTACT_NAME = "contact_name";

    /**
     * Passed as the receiver permission to sendOrderedBroadcast, so only apps granted this
     * permission get the relayed events.
     */
    public static final String PERMISSION = "com.dorvodex.telephony.PERMITTED_PHONE_ACTION";

    /**
     * The six INTENT_ACTION strings form the outgoing side of the mapping; each pairs with the
     * MONITOR action of the same suffix, so MONITOR_ACTION_DIALING becomes INTENT_ACTION_DIALING.
     */
    public static final String INTENT_ACTION_DIALING = "com.dorvodex.telephony.action.DIALING";

    public static final String INTENT_ACTION_RINGING = "com.dorvodex.telephony.action.RINGING";

    public static final String INTENT_ACTION_HANGUP = "com.dorvodex.telephony.action.HANGUP";

    public static final String INTENT_ACTION_ANSWER = "com.dorvodex.telephony.action.ANSWER";

    public static final String INTENT_ACTION_ANSWERED = "com.dorvodex.telephony.action.ANSWERED";

    public static final String INTENT_ACTION_WAITING = "com.dorvodex.telephony.action.WAITING";

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction  = intent.getAction();
        Log.v(TAG, intentAction);

        // The chain compares the action against each MONITOR action in turn; a missing extra comes
        // back from getStringExtra as null and is forwarded as null.
        if (intentAction.equals(PhoneIntent.MONITOR_ACTION_DIALING)) {
            sendDialingEvent(context, intent.getStringExtra(PhoneIntent.PHONE_NUMBER), intent.getStringExtra(PhoneIntent.CONTACT_NAME));
        }else if (intentAction.equals(PhoneIntent.MONITOR_ACTION_RINGING)){
            sendRingingEvent(context, intent.getStringExtra(PhoneIntent.PHONE_NUMBER), intent.getStringExtra(PhoneIntent.CONTACT_NAME));
        }
        else if(intentAction.equals(PhoneIntent.MONITOR_ACTION_HANGUP))
        {
            sendHangupEvent(context, intent.getStringExtra(PhoneIntent.PHONE_NUMBER), intent.getStringExtra(PhoneIntent.CONTACT_NAME));
        }
        else if(intentAction.equals(PhoneIntent.MONITOR_ACTION_ANSWER)){
            sendAnswerEvent(context, intent.getStringExtra(PhoneIntent.PHONE_NUMBER), intent.getStringExtra(PhoneIntent.CONTACT_NAME));
        }else if(intentAction.equals(PhoneIntent.MONITOR_ACTION_ANSWERED)){
            sendAnsweredEvent(context, intent.getStringExtra(PhoneIntent.PHONE_NUMBER), intent.getStringExtra(PhoneIntent.CONTACT_NAME));
        }else if(intentAction.equals(PhoneIntent.MONITOR_ACTION_WAITING)){
            sendWaitingEvent(context, intent.getStringExtra(PhoneIntent.PHONE_NUMBER), intent.getStringExtra(PhoneIntent.CONTACT_NAME));
        }
    }

    /**
     * The six send helpers differ only in which INTENT_ACTION they pass to sendIntent.
     */
    private void sendDialingEvent(Context context, String phoneNumber, String contactName){
        sendIntent(context, INTENT_ACTION_DIALING, phoneNumber, contactName);
    }

    private void sendRingingEvent(Context context, String phoneNumber, String contactName){
        sendIntent(context, INTENT_ACTION_RINGING, phoneNumber, contactName);
    }

    private void sendHangupEvent(Context context, String phoneNumber, String contactName){
        sendIntent(context, INTENT_ACTION_HANGUP, phoneNumber, contactName);
    }

    private void sendAnswerEvent(Context context, String phoneNumber, String contactName){
        sendIntent(context, INTENT_ACTION_ANSWER, phoneNumber, contactName);
    }

    private void sendAnsweredEvent(Context context, String phoneNumber, String contactName){
        sendIntent(context, INTENT_ACTION_ANSWERED, phoneNumber, contactName);
    }

    private void sendWaitingEvent(Context context, String phoneNumber, String contactName){
        sendIntent(context, INTENT_ACTION_WAITING, phoneNumber, contactName);
    }
    /**
     * Both extras are always put, null values included. Ordered delivery lets receivers run one at
     * a time by priority, and any of them can stop the broadcast from going further.
     */
    private void sendIntent(Context context, String action, String phoneNumber, String contactName){
        Intent it = new Intent(action);
        it.putExtra(PHONE_NUMBER, phoneNumber);
        it.putExtra(CONTACT_NAME,contactName);
        context.sendOrderedBroadcast(it, PERMISSION);
    }
}
