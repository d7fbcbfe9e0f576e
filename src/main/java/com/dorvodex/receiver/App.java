/*
 * Static holder for the application context, the screen size and the call display's settings. The
 * constructor must run before any static method, because every one of them uses the context it
 * stores. Settings are read afresh from SharedPreferences on each call, so they always show the
 * last stored value.
 */
package com.dorvodex.receiver;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.util.DisplayMetrics;

/**
 * The call display's state: the application context, the screen size and its settings (screen
 * mode, the three quick-reply texts, whether the call display is on, the current number and the
 * status), kept in the SharedPreferences file "tel_monitor".
 */
public class App {

    public static final String PREFS = "tel_monitor";

    /**
     * Set only by the constructor; it stays null until one App has been created.
     */
    private static Context context;
    private static int screenWidth;
    private static int screenHeight;

    public App(Context ctx) {
        // The application context is kept, so no Activity passed in is held.
        context = ctx.getApplicationContext();
        // The size is taken once, at construction, and is not updated on rotation.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public static Context getContext() {
        return context;
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isWiredHeadsetOn() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Reads the headset state at the moment of the call.
        return audioManager.isWiredHeadsetOn();
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    /** 0 full screen, 1 a square at the top, 2 (the default) the whole window over the lock screen. */
    public static int getScreenMode() {
        // 2 when nothing is stored.
        return prefs().getInt("screenMode", 2);
    }

    public static String getSmsContent1() {
        return prefs().getString("smsContent1", "我正在开会，稍后给您回电。");
    }

    public static String getSmsContent2() {
        return prefs().getString("smsContent2", "我正在开车，稍后给您回电。");
    }

    public static String getSmsContent3() {
        return prefs().getString("smsContent3", "现在不方便接听，稍后给您回电。");
    }

    public static boolean ifUseTelMonitor() {
        // The call display counts as on until it is turned off.
        return prefs().getBoolean("useTelMonitor", true);
    }

    public static void setPhoneNumber(String phoneNumber) {
        // commit writes to disk before returning, so a later read sees the new number.
        prefs().edit().putString("phoneNumber", phoneNumber).commit();
    }

    public static int getStatus() {
        // 0 when no status is stored.
        return prefs().getInt("status", 0);
    }
}
