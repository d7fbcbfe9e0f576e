/*
 * A Model for one device family: currentIsTheModel tests the build, init and release register and
 * unregister the receiver, and the receiver turns each model call action into the matching
 * ModelSendPhoneState event. Only the six listed actions do anything.
 */
package com.dorvodex.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Samsung GT-I9008 running OPhone 2 (below API 9): its model.* call broadcasts are relayed as the
 * shared phone-state events.
 */
public class SamsungOphone2I9008 implements Model {

    /**
     * Lowercase model names, split on commas when matching.
     */
    private static final String supportModel = "gt-i9008,gt-i9008l";

    @Override
    public boolean currentIsTheModel() {
        boolean bRet = false;
        // Both conditions must hold: an API level below 9 and a manufacturer whose lowercased name
        // contains "samsung".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && Build.MANUFACTURER.toLowerCase().contains("samsung")) {
            String[] models = supportModel.split(",");
            for (String model : models) {
                // An exact match after lowercasing, so "GT-I9008L" matches the second name, but a
                // longer name such as "gt-i9008x" does not.
                if (model.equals(Build.MODEL.toLowerCase())) {
                    bRet = true;
                    break;
                }
            }
        }
        return bRet;
    }

    @Override
    public void init(Context context) {
        // Every init must be paired with a release, so the receiver is unregistered.
        modelReceiver.register(context);
    }

    @Override
    public void release(Context context) {
        modelReceiver.unregister(context);
    }

    /**
     * Created with the object, so init and release always use the same receiver.
     */
    private ModelReceiver modelReceiver = new ModelReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The number and the contact name are passed on as given; either one may be null if
            // the broadcast lacks it.
            String[] phoneInfo = new String[] {
                    intent.getStringExtra(PHONE_NUMBER), intent.getStringExtra(CONTACT_NAME)
            };
            // Actions that match none of these branches are dropped.
            if (action.equals(MODEL_ACTION_ANSWER)) {
                ModelSendPhoneState.sendAnswerEvent(context, phoneInfo);
            } else if (action.equals(MODEL_ACTION_ANSWERED)) {
                ModelSendPhoneState.sendAnsweredEvent(context, phoneInfo);
            } else if (action.equals(MODEL_ACTION_DIALING)) {
                ModelSendPhoneState.sendDialingEvent(context, phoneInfo);
            } else if (action.equals(MODEL_ACTION_HANGUP)) {
                ModelSendPhoneState.sendHangupEvent(context, phoneInfo);
            } else if (action.equals(MODEL_ACTION_RINGING)) {
                ModelSendPhoneState.sendRingingEvent(context, phoneInfo);
            } else if (action.equals(MODEL_ACTION_WAITING)) {
                ModelSendPhoneState.sendWaitingEvent(context, phoneInfo);
            }
        }
    };
}
