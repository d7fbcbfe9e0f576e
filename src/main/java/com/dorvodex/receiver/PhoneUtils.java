package com.dorvodex.receiver;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;

import com.android.internal.telephony.ITelephony;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class PhoneUtils {

	private static final String TAG = "PhoneUtils";

	private static final String CALL_PRIVILEGED = "android.permission.CALL_PRIVILEGED";

	static int dualFlag = -1;

	/**
	 * Counts as dual-SIM only if at least two telephony services are listed and both of the first
	 * two report their radio on. The non-short-circuit & queries both radios. A RemoteException
	 * leaves the result false.
	 */
	private static boolean _isDualCardPhone() {
		boolean bRet = false;
		String[] phoneServices = getPhoneServices();
		if (phoneServices != null) {
			if (phoneServices.length > 1) {
				ITelephony iTelephony = getITelephony(phoneServices[0]);
				ITelephony iTelephony2 = getITelephony(phoneServices[1]);
				if (iTelephony != null && iTelephony2 != null) {
					try {
						bRet = iTelephony.isRadioOn()
								& iTelephony2.isRadioOn();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bRet;
	}

	/**
	 * Caches the probe in dualFlag: -1 means not yet checked, 1 means dual, 0 means not. Once set,
	 * the shell and binder probe is not repeated.
	 */
	public static boolean isDualCardPhone() {
		boolean bRet;
		if (dualFlag == -1) {
			bRet = _isDualCardPhone();
			if (bRet) {
				dualFlag = 1;
			} else {
				dualFlag = 0;
			}
		} else {
			if (dualFlag > 0) {
				bRet = true;
			} else {
				bRet = false;
			}
		}

		return bRet;
	}

	/**
	 * Looks up the binder for the given service name through the hidden ServiceManager.getService,
	 * via reflection. Any failure is printed and returns null, so callers must null-check.
	 */
	private static ITelephony getITelephony(String serviceName) {
		ITelephony iTelephony = null;

		try {

			Class<?> c = Class.forName("android.os.ServiceManager");
			Method method = c.getMethod("getService", String.class);
			IBinder binder = (IBinder) method.invoke(null, serviceName);
			iTelephony = ITelephony.Stub.asInterface(binder);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iTelephony;
	}

	private static boolean isGingerbreadOrLater() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD);
	}

	private static boolean isJellyBeanOrLater() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN);
	}

	/**
	 * True only if answerRingingCall returned without throwing. On any exception the result stays
	 * false, whatever isRinging reports.
	 */
	private static boolean answerRingingCallWithReflect() {
		boolean bRet = false;
		ITelephony iTelephony = null;
		try {
			iTelephony = getITelephony(Context.TELEPHONY_SERVICE);
			if (iTelephony != null) {
				iTelephony.answerRingingCall();
				bRet = true;
			}
		} catch (RemoteException e) {
			if (iTelephony != null) {
				try {
					if (iTelephony.isRinging()) {
						bRet = false;
					}
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
			}
		} catch (Exception e) {
			if (iTelephony != null) {
				try {
					if (iTelephony.isRinging()) {
						bRet = false;
					}
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
			}
		}

		return bRet;
	}

	/**
	 * Fakes a headset plug, sends a hook-key release, then fakes an unplug, so the key press
	 * arrives while a headset appears present. With a real headset only the key is sent. Receivers
	 * must hold CALL_PRIVILEGED.
	 */
	private static boolean answerRingingCallWithBroadcast() {
		boolean bRet = false;
		Context context = App.getContext();

		boolean isWiredHeadsetOn = App.isWiredHeadsetOn();
		if (!isWiredHeadsetOn) {
			Intent headsetPluggedIntent = new Intent(
					Intent.ACTION_HEADSET_PLUG);
			headsetPluggedIntent.putExtra("state", 1);
			headsetPluggedIntent.putExtra("microphone", 0);
			headsetPluggedIntent.putExtra("name", "");
			context.sendOrderedBroadcast(headsetPluggedIntent,
					CALL_PRIVILEGED);
			Intent hookKeyIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
			KeyEvent hookKeyEvent = new KeyEvent(KeyEvent.ACTION_UP,
					KeyEvent.KEYCODE_HEADSETHOOK);
			hookKeyIntent.putExtra(Intent.EXTRA_KEY_EVENT, hookKeyEvent);
			context.sendOrderedBroadcast(hookKeyIntent, CALL_PRIVILEGED);

			Intent headsetUnpluggedIntent = new Intent(
					Intent.ACTION_HEADSET_PLUG);
			headsetUnpluggedIntent.putExtra("state", 0);
			headsetUnpluggedIntent.putExtra("microphone", 0);
			headsetUnpluggedIntent.putExtra("name", "");
			context.sendOrderedBroadcast(headsetUnpluggedIntent,
					CALL_PRIVILEGED);
		} else {
			Intent hookKeyIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
			KeyEvent hookKeyEvent = new KeyEvent(KeyEvent.ACTION_UP,
					KeyEvent.KEYCODE_HEADSETHOOK);
			hookKeyIntent.putExtra(Intent.EXTRA_KEY_EVENT, hookKeyEvent);
			context.sendOrderedBroadcast(hookKeyIntent, CALL_PRIVILEGED);
		}

		// Success is judged only by the phone no longer ringing right after the broadcasts are
		// sent.
		if (!isRinging()) {
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Any failure, including a missing service, reads as not ringing.
	 */
	public static boolean isRinging() {
		boolean bRet = false;
		try {
			ITelephony iTelephony = getITelephony(Context.TELEPHONY_SERVICE);
			if (iTelephony != null) {
				bRet = iTelephony.isRinging();
			}
		} catch (Exception e) {

		}
		return bRet;
	}

	public static boolean isOffhook() {
		boolean bRet = false;
		try {
			ITelephony iTelephony = getITelephony(Context.TELEPHONY_SERVICE);
			if (iTelephony != null) {
				bRet = iTelephony.isOffhook();
			}
		} catch (Exception e) {

		}
		return bRet;
	}

	/**
	 * Chooses the answering technique by platform level: 16 and up uses hongda2, Gingerbread
	 * through 15 uses hongdaMethod, and anything older calls the telephony binder directly.
	 */
	public static boolean answerRingingCall(Context context) {
		boolean bRet = false;
		if (isJellyBeanOrLater()) {
			bRet = hongda2(context);
		} else if (isGingerbreadOrLater()) {

			bRet = hongdaMethod(context);

		} else {
			bRet = answerRingingCallWithReflect();
		}
		return bRet;
	}

	public static boolean endCall() {
		boolean bRet = false;
		ITelephony iTelephony = null;
		try {
			iTelephony = getITelephony(Context.TELEPHONY_SERVICE);
			if (iTelephony != null) {
				bRet = iTelephony.endCall();
			}
		} catch (Exception e) {
			// If endCall throws, the result falls back to whether the phone is already idle.
			if (iTelephony != null) {
				try {
					bRet = iTelephony.isIdle();
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
			}
		}
		return bRet;
	}

	/**
	 * Scans the "service list" shell output for telephony services. Each name is the text from
	 * index 2 up to the first colon. A matching line with no colon throws, and the outer catch
	 * then returns null for the whole scan. Returns null rather than an empty array when nothing
	 * matches.
	 */
	private static String[] getPhoneServices() {
		String[] arrRet = null;
		try {
			Process proc = Runtime.getRuntime().exec("service list");
			ArrayList<String> listRet = new ArrayList<String>();
			BufferedReader mReader = new BufferedReader(new InputStreamReader(
					proc.getInputStream()), 1024);
			String line;
			while ((line = mReader.readLine()) != null) {
				if (line.contains("[com.android.internal.telephony.ITelephony]")) {
					listRet.add(line.substring(2, line.indexOf(':')));
				}
			}
			mReader.close();
			proc.destroy();
			if (listRet.size() > 0) {
				arrRet = new String[listRet.size()];
				for (int i = 0; i < listRet.size(); ++i) {
					arrRet[i] = listRet.get(i);
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return arrRet;
	}


	private static boolean hongdaMethod(Context context) {

		new App(context);
		boolean isWiredHeadsetOn = App.isWiredHeadsetOn();

		try {
			// Without a real headset: fake a plug, a key press and release, then an unplug. The
			// short sleeps space out these asynchronous broadcasts.
			if (!isWiredHeadsetOn) {

				SystemClock.sleep(5);
				Log.d("hongdaMethod", "no headsetOn");
				Intent HeadsetConnectedIntent = new Intent(
						"android.intent.action.HEADSET_PLUG");
				HeadsetConnectedIntent.setFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
				HeadsetConnectedIntent.putExtra("state", 1);
				HeadsetConnectedIntent.putExtra("microphone", 1);
				HeadsetConnectedIntent.putExtra("name", "headset_mic");
				context.sendOrderedBroadcast(HeadsetConnectedIntent, null);

				SystemClock.sleep(10);

				Intent hookDownIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
				KeyEvent hookDownEvent = new KeyEvent(0L, System.currentTimeMillis(), KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK, 0, 0, 0,
						0);
				hookDownIntent.putExtra("android.intent.extra.KEY_EVENT",
						hookDownEvent);
				context.sendOrderedBroadcast(hookDownIntent,
						"android.permission.CALL_PRIVILEGED");
				SystemClock.sleep(10);

				KeyEvent hookUpEvent = new KeyEvent(0L, System.currentTimeMillis(), KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK, 0, 0, 0,
						0);
				Intent hookUpIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
				hookUpIntent.putExtra("android.intent.extra.KEY_EVENT",
						hookUpEvent);
				context.sendOrderedBroadcast(hookUpIntent,
						"android.permission.CALL_PRIVILEGED");
				SystemClock.sleep(10);

				Intent HeadsetUnConnectedIntent = new Intent(
						"android.intent.action.HEADSET_PLUG");
				HeadsetUnConnectedIntent.setFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
				HeadsetUnConnectedIntent.putExtra("status", 0);
				HeadsetUnConnectedIntent.putExtra("app", "sz");
				HeadsetUnConnectedIntent.putExtra("TAG", "szService");
				HeadsetUnConnectedIntent.putExtra("state", 0);
				HeadsetUnConnectedIntent.putExtra("microphone", 0);
				HeadsetUnConnectedIntent.putExtra("name", "Headset");
				HeadsetUnConnectedIntent.putExtra("microphone", 1);
				context.sendOrderedBroadcast(HeadsetUnConnectedIntent, null);

				SystemClock.sleep(5);
			} else {
				Intent hookKeyIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
				KeyEvent hookKeyEvent = new KeyEvent(KeyEvent.ACTION_UP,
						KeyEvent.KEYCODE_HEADSETHOOK);
				hookKeyIntent.putExtra(Intent.EXTRA_KEY_EVENT, hookKeyEvent);
				context.sendOrderedBroadcast(hookKeyIntent, CALL_PRIVILEGED);
			}
		} catch (Exception e) {
			// On failure it falls back to hongda2, but the result is still decided by isRinging
			// below.
			Log.d("hongdaMethod", "e:" + e.getMessage());
			hongda2(context);
		}
		return !PhoneUtils.isRinging();

	}

	/**
	 * Sends a hook-key press followed by a release. The ringing check runs immediately after the
	 * asynchronous sends.
	 */
	private static boolean hongda2(Context context) {
		boolean bRet = false;

		try {

			KeyEvent hookDownEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
			Intent hookDownIntent = new Intent("android.intent.action.MEDIA_BUTTON");
			hookDownIntent.putExtra("android.intent.extra.KEY_EVENT",hookDownEvent);
			context.sendOrderedBroadcast(hookDownIntent, "android.permission.CALL_PRIVILEGED");

			KeyEvent hookUpEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
			Intent hookUpIntent = new Intent("android.intent.action.MEDIA_BUTTON");
			hookUpIntent.putExtra("android.intent.extra.KEY_EVENT",hookUpEvent);
			context.sendOrderedBroadcast(hookUpIntent, "android.permission.CALL_PRIVILEGED");
		} catch (Exception e) {
			Log.e(TAG, "hongda2" + e.getMessage());
			e.printStackTrace();
		}
		if (!isRinging()) {
			bRet = true;
		}
		return bRet;

	}
	static AudioManager audioManager;

	/**
	 * Keeps the AudioManager in a static field so CloseSpeaker can reach it. CloseSpeaker does
	 * nothing until this has run once.
	 */
	public static void OpenSpeaker(Context context) {

		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setSpeakerphoneOn(true);
		audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
				audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
				0);

	}

	public static void CloseSpeaker(Context context) {
		try {
			if (audioManager != null) {
				if (audioManager.isSpeakerphoneOn()) {
					audioManager.setSpeakerphoneOn(false);
					audioManager
							.setStreamVolume(
									AudioManager.STREAM_VOICE_CALL,
									audioManager
											.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
									0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
