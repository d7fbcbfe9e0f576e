/*
 * Implements Model for a listed set of one manufacturer's phones below Gingerbread and turns
 * ModelReceiver broadcasts into ModelSendPhoneState events. A ringing broadcast with no number
 * starts a MonitorThread, which scans the CallerInfo log for the caller's number and name. It then
 * sends a ringing or a waiting event, based on the shared isRinging and isAnswer flags that the
 * receiver updates for each action. init registers the receiver and clears the log, and release
 * unregisters it and interrupts any monitor thread.
 */
package com.dorvodex.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class HuaweiOfficial2_2CDMA implements Model {

    /**
     * Lowercase model names, compared exactly against the lowercased Build.MODEL after splitting
     * on commas.
     */
    private static final String supportModel = "c8650,c8650+,c8860e";
    private Context context;

    Thread logMonitorThread;

    /**
     * Volatile because the receiver writes these fields and MonitorThread reads them from another
     * thread.
     */
    volatile String name;
    volatile String number;
    volatile boolean isRinging = false;
    volatile boolean isAnswer = false;
    
    @Override
    public boolean currentIsTheModel() {
        boolean bRet = false;
        // Both tests must pass before the model list is checked at all. Any other SDK level or
        // manufacturer returns false at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && Build.MANUFACTURER.toLowerCase().contains("huawei")) {
            String[] models = supportModel.split(",");
            for (String model : models) {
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
        this.context = context.getApplicationContext();

        modelReceiver.register(context);

        // Clearing the log now means a later dump holds only entries from the next call.
        clearCallerInfoLog();

    }

    private void clearCallerInfoLog() {
        try {
            // An exec failure is ignored, so old entries may stay in the log.
            Runtime.getRuntime().exec("logcat -c");
        } catch (IOException e) {
        }
    }

    @Override
    public void release(Context context) {
    	modelReceiver.unregister(context);
    	if (logMonitorThread != null) {
    		logMonitorThread.interrupt();
    	}

    }

    class MonitorThread extends Thread {
        private boolean running = false;
        Process process = null;

        @Override
        public void run() {
            running = true;
            try {
                running = true;
                // -d dumps the current log and exits, so the loop ends at the end of the buffer
                // instead of waiting for new lines.
                process = Runtime.getRuntime().exec("logcat -d CallerInfo:D");
                InputStream outs = process.getInputStream();
                InputStreamReader inputStreamReader = new InputStreamReader(outs);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String line = "";
                while (running) {
                    line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    // Only the first line containing compNum: is used. The outer loop breaks after
                    // handling it, whether or not a name was found.
                    if (line.contains("compNum:")) {
                        // skips the marker and the separator that follows it
                        number = line.substring(line.lastIndexOf("compNum:") + 9);
                        // Searches at most the next 10 lines for the name. The extra 11 skips the
                        // 10-character marker and one separator, so "info.name: X" gives "X".
                        for (int j = 0; j < 10; j++) {
                            line = bufferedReader.readLine();
                            if (line == null) {
                                break;
                            }
                            if (line.contains("info.name:")) {
                                String name = line.substring(line.lastIndexOf("info.name:") + 11);
                                HuaweiOfficial2_2CDMA.this.name = name;
                                // An event is sent only while still ringing. If the call was
                                // answered or hung up during the scan, the name is stored but
                                // nothing is reported.
                                if (isRinging) {
                                    String[] phoneInfo = new String[] {
                                            number, name
                                    };
                                    if (isAnswer) {
                                        ModelSendPhoneState.sendWaitingEvent(context, phoneInfo);
                                    } else {
                                        ModelSendPhoneState.sendRingingEvent(context, phoneInfo);
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
                bufferedReader.close();
                process.destroy();
                // Clearing keeps the next call's dump from finding this caller's entries again.
                clearCallerInfoLog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void interrupt() {
            running = false;
            if (process != null) {
                process.destroy();
                process = null;
            }
            super.interrupt();
        }
    }

    /**
     * Maps each model action to a ModelSendPhoneState event and keeps isRinging and isAnswer in
     * step, so a later ringing can be told apart as a new call or a waiting one.
     */
    private ModelReceiver modelReceiver = new ModelReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // ANSWER and ANSWERED both set isAnswer, so a ringing that comes later in the same
            // call is reported as waiting.
            if (action.equals("model.telephony.monitor.action.ANSWER")) {
                isRinging = false;
                isAnswer = true;
                ModelSendPhoneState.sendAnswerEvent(context, null);
            } else if (action.equals("model.telephony.monitor.action.ANSWERED")) {
                isRinging = false;
                isAnswer = true;
                ModelSendPhoneState.sendAnsweredEvent(context, null);
            } else if (action.equals("model.telephony.monitor.action.DIALING")) {
                isRinging = false;
                isAnswer = false;
                // The second slot, for the name, stays null; only the number from the extra is
                // filled in.
                String[] phoneInfo = new String[2];
                phoneInfo[0] = intent.getStringExtra("phone_number");
                ModelSendPhoneState.sendDialingEvent(context, phoneInfo);
            } else if (action.equals("model.telephony.monitor.action.HANGUP")) {
                isRinging = false;
                isAnswer = false;
                String[] phoneInfo = new String[2];
                phoneInfo[0] = intent.getStringExtra("phone_number");
                ModelSendPhoneState.sendHangupEvent(context, phoneInfo);
                clearCallerInfoLog();
            } else if (action.equals("model.telephony.monitor.action.RINGING")) {
                isRinging = true;
                String[] phoneInfo = new String[2];
                phoneInfo[0] = intent.getStringExtra("phone_number");
                // phoneInfo always has length 2, so the branch depends only on whether the
                // phone_number extra is null.
                if (phoneInfo[0] == null || phoneInfo.length <= 1) {
                    // Any running scan is stopped and replaced, so at most one MonitorThread is
                    // reading the log.
                    if (logMonitorThread != null && logMonitorThread.isAlive()) {
                        logMonitorThread.interrupt();
                        logMonitorThread = null;
                    }

                    if (logMonitorThread == null || !logMonitorThread.isAlive() || logMonitorThread.isInterrupted()) {
                        logMonitorThread = new MonitorThread();
                        logMonitorThread.start();
                    }
                } else {
                    if (isAnswer) {
                        ModelSendPhoneState.sendWaitingEvent(context, phoneInfo);
                    } else {
                        ModelSendPhoneState.sendRingingEvent(context, phoneInfo);
                    }
                }
            } else if (action.equals("model.telephony.monitor.action.WAITING")) {
                // WAITING is reported as a hangup and leaves isAnswer unchanged.
                isRinging = false;
                ModelSendPhoneState.sendHangupEvent(context, null);
                clearCallerInfoLog();
            }
        }
    };
}
