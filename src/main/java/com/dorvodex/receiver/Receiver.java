package com.dorvodex.receiver;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dorvodex.window.PhoneDisplayWindow;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.dorvodex.app.DeviceInfo;
import me.dorvodex.bean.PhoneInfo;

public class Receiver extends BroadcastReceiver {
	private static final String TAG = "InternalPhoneStateReceiver";

	
	// 判断电话进行状态变量
	
	static volatile boolean isIncomingCall = false;
	/**
	 * isAnswer marks an incoming call in progress. A RINGING that arrives while it is set is
	 * treated as call waiting.
	 */
	static volatile boolean isAnswer = false;
	static boolean isWaiting = false;
	static String s_phoneNumber;
	static String s_waitingNumber;
	
	/**
	 * Message 1 marks the call as answered. This handler is passed to the dial monitor.
	 */
	static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				isAnswer = true;
			}
		}
	};

	private Context context;

	private DialActiveStateMonitor dialActiveStateMonitor;
	
	private boolean isSuccessedFinishPhone = true;
	
	Handler handlerStopDialActive = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 11) {
				Log.d(TAG, "handlerStopDialActive-------");
				stopDialActiveStateMonitor();
			}
		}
	};

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		intent.getExtras();
		new App(context);
		String action = intent.getAction();
		String outgoingNumber = null;
		Log.d("CUI", "onReceiver Internal  action:" + action);

		if (action.equalsIgnoreCase(Intent.ACTION_NEW_OUTGOING_CALL)) {
			/*
			 * 去电时号码为 outgoingNumber
			 */
			isIncomingCall = false;
			isAnswer = false;
			isWaiting = false;
			outgoingNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			Log.d(TAG, "NEW_OUTGOING_CALL");
			s_phoneNumber = outgoingNumber;
			Intent it = new Intent(
					"com.dorvodex.telephony.monitor.action.DIALING");
			it.putExtra("phone_number", s_phoneNumber);
			sentToPhoneStateBroadcaster(context, it);

		} else if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)){

			    String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);         
                Log.v(TAG,"state:" + state);

				// 等待接电话		
				if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
					isIncomingCall = true;
					if (isAnswer) {
						isWaiting = true;
						s_waitingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
						Intent it = new Intent(
								"com.dorvodex.telephony.monitor.action.WAITING");
						it.putExtra("phone_number", s_waitingNumber);
						sentToPhoneStateBroadcaster(context, it);
					} else {
						s_phoneNumber = intent.getStringExtra("incoming_number");
						Intent it = new Intent(
								"com.dorvodex.telephony.monitor.action.RINGING");
						it.putExtra("phone_number", s_phoneNumber);
						sentToPhoneStateBroadcaster(context, it);
					}
				}

				// 接电话
				else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
					if (isIncomingCall) {
						isAnswer = true;
						// Picking up a waiting call makes the waiting number the current one.
						if (isWaiting) {
							s_phoneNumber = s_waitingNumber;
							isWaiting = false;
						}
						Log.d("CUI", "s_phoneNumber");
						Intent it = new Intent(
								"com.dorvodex.telephony.monitor.action.ANSWER");
						it.putExtra("phone_number", s_phoneNumber);
						sentToPhoneStateBroadcaster(context, it);
					} else {
						isAnswer = false;
						isWaiting = false;
						// For an outgoing call whose number is still unknown on API 15 or lower,
						// logcat is read on a background thread. The result is posted to
						// phonehandler, so DIALING is sent from the main thread.
						if ((s_phoneNumber == null || s_phoneNumber.equals(""))
								&& Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
							new Thread (new Runnable() {
							@Override 
                            public void run() {
							 Message msg = phonehandler.obtainMessage();
							 msg.obj = getI9008IncomingNumber();
							 phonehandler.sendMessage(msg); 
							 }
							}).start();
						// outgoingNumber is a local of this onReceive call and is assigned only in
						// the NEW_OUTGOING_CALL branch.
						startDialActiveStateMonitor(context, outgoingNumber, handler);
						}
					}

				}
				// 挂机
				else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
					Intent it = new Intent(
							"com.dorvodex.telephony.monitor.action.HANGUP");
					it.putExtra("phone_number", s_phoneNumber);
					sentToPhoneStateBroadcaster(context, it);
					s_phoneNumber = null;
					isAnswer = false;
					isWaiting = false;
					isIncomingCall = false;					
					// Hang-up clears every call flag and cancels the pending 48 s stop message
					// before stopping the monitor itself.
					handlerStopDialActive.removeMessages(11);																											
					stopDialActiveStateMonitor();
				}
		} else if (intent.getAction().equalsIgnoreCase(
				ConnectivityManager.CONNECTIVITY_ACTION)) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			manager.getActiveNetworkInfo();
		}

	}

	static int internetConnectedFlag = -1;
	static boolean internetConnected = false;
	
	static public synchronized boolean isInternetConnected(Context context) {
		// While the flag is -1 the network is queried on every call. A connected-network value of
		// 0 counts as offline.
		if (internetConnectedFlag == -1) {
			if (DeviceInfo.getConnectedNetwork(context) == 0) {
				internetConnected = false;
			} else {
				internetConnected = true;
			}
			return internetConnected;
		} else {
			return internetConnected;
		}
	}

	/**
	 * Events reach the display only when App.ifUseTelMonitor() is true.
	 */
	private void sentToPhoneStateBroadcaster(Context context, Intent intent) {
		if (App.ifUseTelMonitor()) {
			toShow(context, intent.getAction(), intent.getStringExtra("phone_number"));
		}
	}

	/**
	 * Interrupts any previous monitor so only one runs. Message 11 stops this one after 48000 ms,
	 * which is 48 s, unless hang-up stops it first.
	 */
	private void startDialActiveStateMonitor(Context context, String outgoingNumber, Handler handler) {
		if (dialActiveStateMonitor != null) {
			dialActiveStateMonitor.interrupt();
			dialActiveStateMonitor = null;
		}
		Log.d(TAG, "startDialActiveStateMonitor");
		dialActiveStateMonitor = new DialActiveStateMonitor(context, outgoingNumber, handler);
		dialActiveStateMonitor.start();
		handlerStopDialActive.sendMessageDelayed(
				handlerStopDialActive.obtainMessage(11), 48000);
	
	}

	private void stopDialActiveStateMonitor() {
		try {
			if (dialActiveStateMonitor != null) {
				if (dialActiveStateMonitor.isAlive() ||!dialActiveStateMonitor.isInterrupted()) {
					dialActiveStateMonitor.interrupt();
					dialActiveStateMonitor = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	KeyguardManager keyguardManager;
	KeyguardManager.KeyguardLock keyguardLock = null;

	Handler handlers = new Handler() {
    	public void handleMessage(Message msg) {
    		if (msg.what == 1){
    			if (App.getStatus() != 2) {
    			}
    		}
    	}
    };
    
	Handler phonehandler = new Handler() {
		public void handleMessage(Message msg) {
			Intent it = new Intent(
					"com.dorvodex.telephony.monitor.action.DIALING");
			it.putExtra("phone_number", (String)msg.obj);
			sentToPhoneStateBroadcaster(context, it);
		}
	};

	@SuppressLint("NewApi")
	private void toShow(Context context, String action, String number) {
		new App(context);
		App.setPhoneNumber(number);
		
		if (action.equals("com.dorvodex.telephony.monitor.action.HANGUP")) {
			Log.d("CUICUI", "挂断");
			// Re-enables the keyguard that RINGING disabled on API 16 and up, then drops the lock
			// so it is not re-enabled twice.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				if (keyguardLock != null) {
					keyguardLock.reenableKeyguard();
					keyguardLock = null;
				}
			}
			isSuccessedFinishPhone = true;
			PhoneDisplayWindow.getWindow(context).hideWindowManager();
			handlers.obtainMessage(1, context);
		} else if (action.equals("com.dorvodex.telephony.monitor.action.ANSWER")) {
			Log.d("CUI", "来电接通");
			
			PhoneDisplayWindow.getWindow(context).updatePhoneState();
		} else if (action.equals("com.dorvodex.telephony.monitor.action.ANSWERED")) {
			Log.d("CUI", " 去电接通");
			
		
		} else if (action.equals("com.dorvodex.telephony.monitor.action.RINGING")) {
			Log.d("CUI", "来电响铃");
			Log.d("CUI", "PhoneIntent.MONITOR_ACTION_RINGING");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
				keyguardLock = keyguardManager.newKeyguardLock("InternalPhoneStateReceiver");
				keyguardLock.disableKeyguard();
			}
			 
			PhoneInfo phoneInfo = new PhoneInfo();
			phoneInfo.phoneNumber = number;
			phoneInfo.PhoneState = action;
			PhoneDisplayWindow.getWindow(context).show(phoneInfo);
		} else if (action.equals("com.dorvodex.telephony.monitor.action.DIALING")) {
			Log.d("CUI", "去电事件");
			PhoneInfo phoneInfo = new PhoneInfo();
			phoneInfo.phoneNumber = number;
			phoneInfo.PhoneState = action;
			PhoneDisplayWindow.getWindow(context).show(phoneInfo);
		} else if (action.equals("com.dorvodex.telephony.monitor.action.WAITING")) {
			Log.d("CUI", "呼叫等待");
			
			// Call waiting hides the window and marks the call as not cleanly finished.
			isSuccessedFinishPhone = false;
			PhoneDisplayWindow.getWindow(context).hideWindowManager();
			
		
		}
	}
	
	/**
	 * Dumps the log once and takes the rest of the first line containing "phoneNumber: ",
	 * normalised. Returns null if no line matches or the command fails.
	 */
	private String getI9008IncomingNumber() {
		String strRet = null;
		try {
			Process proc = Runtime.getRuntime().exec("logcat -d CallerInfo:D");
			BufferedReader mReader = new BufferedReader(new InputStreamReader(
					proc.getInputStream()), 1024);
			String line;
			while ((line = mReader.readLine()) != null) {
				if (line.contains("phoneNumber: ")) {
					strRet = line.substring(line.indexOf("phoneNumber: ") + "phoneNumber: ".length());	
					strRet = processPhoneNumber(strRet);
					break;
				}
			}
			mReader.close();
			proc.destroy();
		} catch (Exception e) {

		}
		return strRet;
	}
	
	/**
	 * Drops dashes and spaces, a leading +86, then a leading 179xx, 201 or 12593 prefix when
	 * longer than 8 characters, and finally a leading 86 when longer than 11. For example, "+86
	 * 138-0013-8000" gives "13800138000", and "1795113800138000" also gives "13800138000".
	 */
	public static String processPhoneNumber(String number) {
		String tempNumber = number.replaceAll("-", "").replaceAll(" ",
				"");
		String regex = "^\\+86";
		Pattern pat = Pattern.compile(regex);
		Matcher matcher = pat.matcher(tempNumber);
		StringBuffer sbf = new StringBuffer();
		while (matcher.find()) {
			matcher.appendReplacement(sbf, "");
		}
		matcher.appendTail(sbf);
		tempNumber = sbf.toString();

		// 去除运营商填加的前缀
		if (tempNumber.length() > 8) {
			String regex2 = "^(179\\d{2})|^201|^12593";
			Pattern pat2 = Pattern.compile(regex2);
			Matcher matcher2 = pat2.matcher(tempNumber);
			StringBuffer sbf2 = new StringBuffer();
			while (matcher2.find()) {
				matcher2.appendReplacement(sbf2, "");
			}
			matcher2.appendTail(sbf2);
			tempNumber = sbf2.toString();
		}
		if (tempNumber.length() > 11 && tempNumber.indexOf("86") == 0) {
			tempNumber = tempNumber.substring(2);
		}
		return tempNumber;
	}
}
