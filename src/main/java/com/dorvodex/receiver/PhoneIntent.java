/*
 * Action names and extra keys shared by ModelSendPhoneState, which sends the MONITOR actions, and
 * PhoneStateBroadcaster, which receives them; a string changed on one side breaks delivery unless
 * the other side matches.
 */
package com.dorvodex.receiver;

/**
 * 里面数据请勿更改
 */

public class PhoneIntent {
    /**
     * Same strings as the keys in ModelReceiver and PhoneStateBroadcaster.
     */
    public static final String PHONE_NUMBER = "phone_number";
    public static final String CONTACT_NAME = "contact_name";

    //监听到拨号、拨出
    public static final String MONITOR_ACTION_DIALING = "com.dorvodex.telephony.monitor.action.DIALING";

    //来电
    public static final String MONITOR_ACTION_RINGING = "com.dorvodex.telephony.monitor.action.RINGING";

    //挂机
    public static final String MONITOR_ACTION_HANGUP = "com.dorvodex.telephony.monitor.action.HANGUP";

    //接听电话
    public static final String MONITOR_ACTION_ANSWER = "com.dorvodex.telephony.monitor.action.ANSWER";

    //已接通
    public static final String MONITOR_ACTION_ANSWERED = "com.dorvodex.telephony.monitor.action.ANSWERED";

    //呼叫等待
    public static final String MONITOR_ACTION_WAITING = "com.dorvodex.telephony.monitor.action.WAITING";

}
