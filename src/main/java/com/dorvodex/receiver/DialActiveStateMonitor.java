/*
 * Runs as a background thread that watches the radio log for the moment an outgoing call becomes
 * active. It clears the radio buffer once, then up to 250 times dumps the filtered log and checks
 * each line against two patterns. On the first match it posts message 1 to the handler and sends
 * an ordered broadcast with the phone number, then stops. interrupt() clears running and kills the
 * current logcat process, which ends both loops. With no match it sleeps 200 ms between passes, so
 * it gives up after at least 50 seconds of sleeping.
 */
package com.dorvodex.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DialActiveStateMonitor extends Thread {
    private static final String TAG = "DialActiveStateMonitor";
    
    /**
     * -d dumps the buffer and exits, so readLine reaches null at the end of each pass. The filter
     * keeps only the RILJ tag at debug level and silences all other tags.
     */
    private static final String CMD_LINE = "logcat -b radio -d RILJ:D *:S";

    /**
     * Matches a line in which GET_CURRENT_CALLS appears within the first 101 characters and ACTIVE
     * appears somewhere after it.
     */
    private static final String REGEX_1 = "([\\s|\\S]{0,100})(GET_CURRENT_CALLS)([\\s|\\S]+)(ACTIVE)([\\s|\\S]+)";
    /**
     * Matches a supplementary-service notification line whose "code:" field is 3, with an optional
     * single space before the digit.
     */
    private static final String REGEX_2 = "([\\s|\\S]{0,100})(com.android.internal.telephony.gsm.SuppCrssNotification)([\\s|\\S]+)(code:)(\\s?)(3)([\\s|\\S]+)";
    Context context;
    String phoneNumber;
    Handler handler;

    public DialActiveStateMonitor(Context context, String phoneNumber, Handler handler) {
        this.context = context.getApplicationContext();
        this.phoneNumber = phoneNumber;
        this.handler = handler;
    }
    
    @Override
    public void interrupt() {
        // run checks running in both loops, so clearing it before destroying the process stops the
        // thread after its current read.
        running = false;
        if (process != null) {
            process.destroy();
            process = null;
        }
        super.interrupt();
    }

    boolean running = false;
    Process process = null;

    private void sendAnsweredEvent() {
        // The handler gets message what = 1 before the broadcast is sent.
        handler.sendMessage(handler.obtainMessage(1));

        Intent intent = new Intent("com.dorvodex.telephony.monitor.action.ANSWERED");
        intent.putExtra("phone_number", phoneNumber);
        context.sendOrderedBroadcast(intent, null);
    }

    @Override
    public void run() {
        try {
            Log.d(TAG, "run");
            running = true;
            // Clearing first keeps ACTIVE lines from earlier calls from matching at once.
            Runtime.getRuntime().exec("logcat -b radio -c");
            boolean got = false;
            Pattern pattern1 = Pattern.compile(REGEX_1);
            Pattern pattern2 = Pattern.compile(REGEX_2);
            for (int i = 0; running && !got && i < 250; i++) {
                process = Runtime.getRuntime().exec(CMD_LINE);
                InputStream inputStream = process.getInputStream();
                Log.d(TAG, "i:" + i);
                BufferedReader bufferedReader = null;
                Log.d(TAG, "begin reading");

                bufferedReader = new BufferedReader(
                        new InputStreamReader(inputStream), 1024);
                String line = "";
                while (running) {
                    line = bufferedReader.readLine();
                    if (line == null) break;
                    Log.d(TAG, "" + line);
                    Matcher matcher1 = pattern1.matcher(line);
                    if (matcher1.matches()) {
                        sendAnsweredEvent();
                        got = true;
                        break;
                    } else {
                        Matcher matcher2 = pattern2.matcher(line);
                        if (matcher2.matches()) {
                            sendAnsweredEvent();
                            got = true;
                            break;
                        }
                    }
                }
                Log.d(TAG, "end reading");

                // A match kills this pass's process and leaves the outer loop, skipping the 200 ms
                // sleep.
                if (got) {
                    process.destroy();
                    break;
                }
                try {
                    process.destroy();
                    System.gc();
                    SystemClock.sleep(200);
                } catch (Exception e) {
                }
            }
            // Clears the buffer again so the next monitor starts from an empty radio log.
            Runtime.getRuntime().exec("logcat -b radio -c");
            Log.d(TAG, "end reading");
        } catch (Exception e) {
            Log.d(TAG, "e:" + e.getMessage());
            e.printStackTrace();
        }
    }
}
