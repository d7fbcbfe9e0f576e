/*
 * Shows a system-level overlay over the screen for an outgoing (DIALING) or incoming (RINGING)
 * call, filled with the contact name, number, region and a stored jpg or gif picture. Its buttons
 * answer or end the call, toggle the speaker, open the dialpad, or send a canned or typed SMS
 * reply. The single instance comes from getWindow, and show builds a fresh root view for each call
 * after removing the previous one. Each show overwrites the shared fields (phone_number,
 * displayView and the child view references), so later clicks, updatePhoneState and the SMS dialog
 * act on the latest call. The custom SMS dialog lives in a second overlay window opened by
 * initDialog and removed by closeDialog, and every sent reply is also written to the sent-SMS
 * provider.
 */
package com.dorvodex.window;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;
import com.dorvodex.database.orm.LaiPhoneDisplayInfo;
import com.dorvodex.database.orm.QuPhoneDisplayInfo;
import com.dorvodex.receiver.App;
import com.dorvodex.receiver.JavaTelArea;
import com.dorvodex.receiver.PhoneUtils;
import com.dorvodex.weimeishijie.R;
import com.veldalin.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.dorvodex.bean.PhoneInfo;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import uk.co.senab.photoview.PhotoView;

/**
 * The only constructor is private, so the system cannot create this class as an activity;
 * getWindow creates it, and it serves as the click and touch listener and holds the overlay state.
 */
public class PhoneDisplayWindow extends Activity implements OnClickListener,OnTouchListener{
	final String ADDRESS = "address";
	final String DATE = "date";
	final String READ = "read";
	final String STATUS = "status";
	final String TYPE = "type";
	final String BODY = "body";
	/**
	 * Action of the broadcast PendingIntent attached to every SMS part sent from onClick, used as
	 * the sent-status callback.
	 */
	public static final String ACTION_SMS_SENT = "com.SMS_SENT_ACTION";
	
	/**
	 * Values for the provider's TYPE column; each reply row is inserted with MESSAGE_TYPE_SENT
	 * (2).
	 */
	int MESSAGE_TYPE_INBOX = 1;
	int MESSAGE_TYPE_SENT = 2;
	
	/**
	 * Ids given by setId to views built in code; onClick and onTouch switch on them alongside R.id
	 * values from the inflated layouts, so every case label in one switch must be distinct.
	 */
	private final static int SMS_CANCEL_ID = 22;
	private final static int SMS_INPUT_ID = 24;
	private final static int DIALOG_SMS_SEND = 26;
	private final static int DIALOG_SMS_CANCEL = 25;
	private final static int SMS_COUSTOMSELF_ID = 21;
	private final static int PHONE_SMS_ID = 14;
	private static final int PHONE_RECEIVE_ID = 12;
	private final static int QU_PHONE = 27;
	private final static int LAI_PHONE = 28;
	private final static int KEYBORAD_ID = 5;
	private static final int PHONE_REFUSE_ID = 13;
	private static final int PHONE_VOICE_ID = 7;
	private static final int PORTRAIT_ID = 19;
	private static final int PHONE_NUMBER_NAME_ID = 20;
	private static final int FULL_LAYOUT_ID = 11;
	private static final int TOP_LAYOUT_ID = 8;
	private static final int HALF_LAYOUT_ID = 9;
	private static final int BOTTOM_LAYOUT_ID = 10;
	private final static int CLOSED_BUTTON_ID = 18;
	private final static int CLOSE_DIALOG_BUTTON_ID = 23;
	private final static int PHONE_NUMBER_ID = 1;
	private final static int PHONE_PLACE_ID = 2;
	private static final int PHONE_STATE_ID = 6;
	private static final int PHONE_TIME_ID = 3;
	private static final int SMS_MEETTING_ID = 16;
	private static final int SMS_DRIVER_ID = 15;
	private static final int SMS_COMMON_ID = 17;
	private static final int MARGIN_LEFT = 20;
	private static final int MARGIN_TOP = 5;
	private static final float TEXT_SIZE = 25f;
	/**
	 * Read once from App in init; the sizes and margins of the dialog and the SMS buttons are
	 * derived from these pixel values.
	 */
	private int screenHeight;
	private int screenWidth;
	private boolean isSMS = true;
	private WindowManager windowManager;
	private LayoutParams layoutParams;
	/**
	 * Lazily created by getWindow and never reset, so every caller shares one overlay state.
	 */
	private static PhoneDisplayWindow INSTANCE;
	private int shineCount = 0;
	private Context context;
	private Chronometer phoneTime;
	private ImageButton phoneVoice;
	private ImageView portrait;
	private Button phoneState;
	private ImageButton phoneRefuse;
	private ImageButton phonekeyboard;
	private boolean threadRunning = true;
	private TextView greeting;
	private SimpleDisplayView halfLayout;
	private RelativeLayout bottomLayout;
	private SimpleDisplayView fullLayout;
	/**
	 * Reset to true each time hideWindowManager runs.
	 */
	private static boolean isSuccessed = true;
	/**
	 * Raw X positions of press and release on the receive button; onTouch answers the call only
	 * when the release lies to the right of the press.
	 */
	private float down_x;
	private float up_x;
	/**
	 * Number of the most recent call passed to show; SMS replies, the dialog's name and region
	 * lines, and updatePhoneState all read it.
	 */
	private String phone_number;
	private GifImageView gifImageView;
	private PhotoView photoView;
	private RelativeLayout ln;
	private View view_quView;
	private View view_laiView;
	private TextView phoneNumber;
	private TextView phonePlace;
	private Button phoneReceive;
	private Button phoneSMS;
	private EditText sms_input;
	private RelativeLayout dialogLayout;
	private WindowManager dialogWindow;
	private WindowManager.LayoutParams dialogWindowlayoutParams;
	private Button closeButton;
	private Button closeDialogButton;
	private RelativeLayout.LayoutParams bottomLayoutParams;
	private TextView phoneNumberName;
	private Button smsMeetting;
	private Button smsDriver;
	private Button smsCommon;
	private Button smsCoustomSelf;
	private Button smsCancel;
	private int buttonHeight;
	private int buttonWidth;
	private RelativeLayout lailn;
	private Button dialogSmsCancel;
	private Button dialogSmsSend;

	/**  
	  * 获取窗口单例
	 */
	public static synchronized PhoneDisplayWindow getWindow(Context context){

		// Synchronized so that two threads calling at the same time cannot create two instances;
		// only the context of the first call is used, and later contexts are ignored.
		if (INSTANCE == null) {
			INSTANCE = new PhoneDisplayWindow(context);
		}

		return INSTANCE;
	}

	private PhoneDisplayWindow(Context context) {
		// App is constructed before init, which reads the screen size and screen mode from App.
		new App(context);
		init(context);
	}

	/**
	 * Sets up the overlay's window parameters: the flags show it over the lock screen, wake and
	 * keep the screen on, dismiss the keyguard and report outside touches, and TYPE_SYSTEM_ERROR
	 * places it above normal app windows.
	 */
	private void init(Context context) {
		// The application context is kept because the singleton lives longer than whatever
		// component passed in the context.
		this.context = context.getApplicationContext(); 
		windowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
		layoutParams = new LayoutParams();
		layoutParams.flags |= LayoutParams.FLAG_SHOW_WHEN_LOCKED;
		layoutParams.flags |= LayoutParams.FLAG_TURN_SCREEN_ON;
		layoutParams.flags |= LayoutParams.FLAG_KEEP_SCREEN_ON;
		layoutParams.flags |= LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING;
		layoutParams.flags |= LayoutParams.FLAG_DISMISS_KEYGUARD;
		layoutParams.flags |= LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		layoutParams.type = LayoutParams.TYPE_SYSTEM_ERROR;
		new App(context);
		// Initialised here because searchAreaByNumber relies on JavaTelArea for every region
		// lookup.
		JavaTelArea.getInstance().init(context);
		screenHeight = App.getScreenHeight();
		screenWidth = App.getScreenWidth();

		// Mode 0 drops every flag set above and keeps only FLAG_FULLSCREEN. Mode 1 keeps them,
		// adds NOT_FOCUSABLE and pins a square to the top as wide as the screen, so 720 px gives
		// 720 x 720. Any other mode keeps all the flags and the default size.
		switch (App.getScreenMode()) {
		case 0:
			layoutParams.flags = 0;
			layoutParams.flags |= LayoutParams.FLAG_FULLSCREEN;
			break;

		case 1:
			layoutParams.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;
			layoutParams.gravity = Gravity.TOP;
			layoutParams.width = screenWidth;
			layoutParams.height = screenWidth;
			layoutParams.verticalMargin = 0.0f;

			break;
		}
	}

	public void show(PhoneInfo info) {
		// The overlay of the previous call is removed first. A new root view is created for every
		// call; its size is the full screen as reported by App.
		hideWindowManager();
		displayView = new SimpleDisplayView(context);
		displayView.setOnKeyEventListener(onKeyEventListener);
		new App(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(App.getScreenWidth(),App.getScreenHeight());
		displayView.setLayoutParams(lp);
		this.phone_number = info.phoneNumber;
		
		// The state string picks the layout: DIALING inflates phone_qu, RINGING inflates
		// phone_lai. Any other state builds the root view but adds nothing to the window.
		if(info.getPhoneState().equals("com.dorvodex.telephony.monitor.action.DIALING")){
			view_quView = LayoutInflater.from(context).inflate(R.layout.phone_qu, null);
			phoneNumberName = (TextView) view_quView.findViewById(R.id.name);
			// searchNameByPhoneNumber falls back to the number itself, so this line is never left
			// without text.
			phoneNumberName.setText(searchNameByPhoneNumber(info.getPhoneNumber()));
			phoneNumber = (TextView)view_quView.findViewById(R.id.phonenumber);
			phoneNumber.setText(info.getPhoneNumber());
			phonePlace = (TextView)view_quView.findViewById(R.id.phoneplace);
			phonePlace.setText(searchAreaByNumber(info.getPhoneNumber()));
			gifImageView = (GifImageView)view_quView.findViewById(R.id.preview_gif);
			photoView = (PhotoView) view_quView.findViewById(R.id.preview_imageview);
			
			phonekeyboard = (ImageButton)view_quView.findViewById(R.id.keyboard);
			phonekeyboard.setOnClickListener(this);
			
			phoneVoice = (ImageButton)view_quView.findViewById(R.id.voice);
			phoneVoice.setOnClickListener(this);
			
			phoneRefuse = (ImageButton)view_quView.findViewById(R.id.phone_refuse);
			phoneRefuse.setOnClickListener(this);
			
			Log.d("CUI","display:qu:"+me.dorvodex.app.App.getqudianImagePath());
			// Only the first stored record is used. An empty list or a missing file shows the
			// default drawable with the gif view hidden. A type other than jpg or gif leaves both
			// views visible and sets no image.
			List<QuPhoneDisplayInfo> quinfos = QuPhoneDisplayInfo.getAll();	
			QuPhoneDisplayInfo quinfo = null;
			if(quinfos != null && quinfos.size() > 0){
				quinfo = quinfos.get(0);
				// Existence is checked first, so a deleted picture falls back to the default
				// drawable rather than to an empty decode.
				if (!new File(quinfo.getImageUrl()).exists()) {
					
					gifImageView.setVisibility(View.INVISIBLE);
					photoView.setImageResource(R.drawable.default_display);
				}else{
					
						if(quinfo.getImagetype().equals("jpg")){
							gifImageView.setVisibility(View.INVISIBLE);
							photoView.setImageBitmap(BitmapFactory.decodeFile(quinfo.getImageUrl()));
						}else if(quinfo.getImagetype().equals("gif")){
							photoView.setVisibility(View.INVISIBLE);
						    // GifDrawable reads the file here and may throw IOException; the
						    // failure is only logged, and because photoView is already hidden, no
						    // picture shows.
						    try {
						    	gifImageView.setImageDrawable(new GifDrawable(quinfo.getImageUrl()));
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					
				}
			}else{
				gifImageView.setVisibility(View.INVISIBLE);
				photoView.setImageResource(R.drawable.default_display);
			}
			
			
			displayView.addView(view_quView);
			// Added with the parameters built in init; hideWindowManager and hideAndShowPad remove
			// it.
			windowManager.addView(displayView,layoutParams);
		}else if(info.getPhoneState().equals("com.dorvodex.telephony.monitor.action.RINGING")){
			view_laiView = LayoutInflater.from(context).inflate(R.layout.phone_lai, null);
			phoneNumberName = (TextView) view_laiView.findViewById(R.id.name);
			phoneNumberName.setText(searchNameByPhoneNumber(info.getPhoneNumber()));
			phoneNumber = (TextView)view_laiView.findViewById(R.id.phonenumber);
			phoneNumber.setText(info.getPhoneNumber());
			phonePlace = (TextView)view_laiView.findViewById(R.id.phoneplace);
			phonePlace.setText(searchAreaByNumber(info.getPhoneNumber()));
			gifImageView = (GifImageView)view_laiView.findViewById(R.id.preview_gif);
			photoView = (PhotoView) view_laiView.findViewById(R.id.preview_imageview);
			
			// The ringing layout's buttons are stored in the same fields as the dialing ones.
			// onClick dispatches on view ids, so refuse_phone, sms_phone and receive_phone each
			// reach their own case whatever field holds them.
			phonekeyboard = (ImageButton)view_laiView.findViewById(R.id.refuse_phone);
			phonekeyboard.setOnClickListener(this);
			
			phoneVoice = (ImageButton)view_laiView.findViewById(R.id.sms_phone);
			phoneVoice.setOnClickListener(this);
			
			phoneRefuse = (ImageButton)view_laiView.findViewById(R.id.receive_phone);
			phoneRefuse.setOnClickListener(this);
			
			List<LaiPhoneDisplayInfo> laiinfos = LaiPhoneDisplayInfo.getAll();	
			LaiPhoneDisplayInfo laiinfo = null;
			if(laiinfos != null && laiinfos.size() > 0){
				laiinfo = laiinfos.get(0);
				if (!new File(laiinfo.getImageUrl()).exists()) {
					
					gifImageView.setVisibility(View.INVISIBLE);
					photoView.setImageResource(R.drawable.default_display);
				}else{
					
						if(laiinfo.getImagetype().equals("jpg")){
							gifImageView.setVisibility(View.INVISIBLE);
							photoView.setImageBitmap(BitmapFactory.decodeFile(laiinfo.getImageUrl()));
						}else if(laiinfo.getImagetype().equals("gif")){
							photoView.setVisibility(View.INVISIBLE);
						    try {
						    	gifImageView.setImageDrawable(new GifDrawable(laiinfo.getImageUrl()));
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					
				}
			}else{
				gifImageView.setVisibility(View.INVISIBLE);
				photoView.setImageResource(R.drawable.default_display);
			}
			
			displayView.addView(view_laiView);
			windowManager.addView(displayView, layoutParams);
		}
		
		
	}
	

	/**
	 * 接听电话
	 */
	private void answerCall(Context context) {
		// When PhoneUtils reports that answering failed and the model string lacks a certain
		// substring, a check is scheduled 1.5 s later that hides the overlay if the phone is still
		// ringing. Any exception hides it at once.
		try {
			Log.d("CUI","PHONE receive");
			if(!PhoneUtils.answerRingingCall(context)){
				Log.d("CUI","PHONE receive faield");
				if(!Build.MODEL.contains("Sensation")){
					// What 0 is the only message phoneHandler acts on.
					phoneHandler.sendEmptyMessageDelayed(0, 1500);
				}
				}
		} catch (Exception e) {

			hideWindowManager();
		}
	}

	/**
	 * 挂掉电话
	 */
	private void rejectCall() {
		// hideWindowManager runs after the try on every path, so the calls in the failure branches
		// only repeat it; the second removeView throws and is swallowed inside hideWindowManager.
		try {
			if (!PhoneUtils.endCall()) {
				hideWindowManager();
			}
		} catch (Exception e) {
			hideWindowManager();
		}
		hideWindowManager();
	}
	
	/**
	 * 打开扬声器
	 */
	private void openVoice() {
		
		// The toggle reads the real speakerphone state from AudioManager rather than a stored
		// flag, so the button image always shows the route after the toggle.
		AudioManager localAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if(!localAudioManager.isSpeakerphoneOn()){
			PhoneUtils.OpenSpeaker(context);//打开扬声器
			phoneVoice.setBackgroundResource(R.drawable.voice_click);
		}else{
			PhoneUtils.CloseSpeaker(context);
			phoneVoice.setBackgroundResource(R.drawable.voice);
		}
	}
	
	/**
	 * Replaces the bottom panel with five full-width buttons stacked top to bottom: three canned
	 * replies from App, "custom" and "cancel". Each one is placed BELOW the previous one by id, so
	 * every setId must come before the next button's layout rule.
	 */
	private void initSMS(Context context){
		
		// Children are removed from the last index down so the remaining indices stay valid while
		// removing.
		for (int i = bottomLayout.getChildCount() - 1; i >= 0; i--) {
			bottomLayout.removeViewAt(i);
		}
		
		smsMeetting = new Button(context);
		smsMeetting.setId(SMS_MEETTING_ID);
		smsMeetting.setOnClickListener(this);
		smsMeetting.setText(App.getSmsContent1());
		smsMeetting.setTextColor(Color.BLACK);
		smsMeetting.setPadding(20, 0, 0, 0);
		smsMeetting.setGravity(Gravity.LEFT);
		// This call replaces the LEFT gravity set on the line above; TextView adds start alignment
		// when no horizontal gravity is given, so the text stays left and is centred vertically.
		smsMeetting.setGravity(Gravity.CENTER_VERTICAL);
		smsMeetting.setBackgroundDrawable(readBitmapFormAssets(context, "reject1.png"));
		RelativeLayout.LayoutParams smsMeettingfLayout = new RelativeLayout.LayoutParams(screenWidth,buttonHeight);
		smsMeettingfLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		bottomLayout.addView(smsMeetting,smsMeettingfLayout);
		
		smsDriver = new Button(context);
		smsDriver.setId(SMS_DRIVER_ID);
		smsDriver.setOnClickListener(this);
		smsDriver.setText(App.getSmsContent2());
		smsDriver.setTextColor(Color.BLACK);
		smsDriver.setPadding(20, 0, 0, 0);
		smsDriver.setGravity(Gravity.LEFT);
		smsDriver.setGravity(Gravity.CENTER_VERTICAL);
		smsDriver.setBackgroundDrawable(readBitmapFormAssets(context, "reject1.png"));
		RelativeLayout.LayoutParams smsDriverLayout = new RelativeLayout.LayoutParams(screenWidth,buttonHeight);
		smsDriverLayout.addRule(RelativeLayout.BELOW,smsMeetting.getId());
		bottomLayout.addView(smsDriver,smsDriverLayout);
		
		smsCommon = new Button(context);
		smsCommon.setId(SMS_COMMON_ID);
		smsCommon.setOnClickListener(this);
		smsCommon.setText(App.getSmsContent3());
		smsCommon.setTextColor(Color.BLACK);
		smsCommon.setPadding(20, 0, 0, 0);
		smsCommon.setGravity(Gravity.LEFT);
		smsCommon.setGravity(Gravity.CENTER_VERTICAL);
		smsCommon.setBackgroundDrawable(readBitmapFormAssets(context, "reject1.png"));
		RelativeLayout.LayoutParams smsCommonLayout = new RelativeLayout.LayoutParams(screenWidth,buttonHeight);
		smsCommonLayout.addRule(RelativeLayout.BELOW,smsDriver.getId());
		bottomLayout.addView(smsCommon,smsCommonLayout);
		
		smsCoustomSelf = new Button(context);
		smsCoustomSelf.setId(SMS_COUSTOMSELF_ID);
		smsCoustomSelf.setOnClickListener(this);
		smsCoustomSelf.setText("自定义...");
		smsCoustomSelf.setTextColor(Color.BLACK);
		smsCoustomSelf.setPadding(20, 0, 0, 0);
		smsCoustomSelf.setGravity(Gravity.LEFT);
		smsCoustomSelf.setGravity(Gravity.CENTER_VERTICAL);
		smsCoustomSelf.setBackgroundDrawable(readBitmapFormAssets(context, "reject.png"));
		RelativeLayout.LayoutParams smsCoustomSelfLayout = new RelativeLayout.LayoutParams(screenWidth,buttonHeight);
		smsCoustomSelfLayout.addRule(RelativeLayout.BELOW,smsCommon.getId());
		bottomLayout.addView(smsCoustomSelf,smsCoustomSelfLayout);
		
		smsCancel = new Button(context);
		smsCancel.setId(SMS_CANCEL_ID);
		smsCancel.setOnClickListener(this);
		smsCancel.setText("取消");
		smsCancel.setTextColor(Color.BLACK);
		smsCancel.setPadding(20, 0, 0, 0);
		smsCancel.setGravity(Gravity.LEFT);
		smsCancel.setGravity(Gravity.CENTER_VERTICAL);
		smsCancel.setBackgroundDrawable(readBitmapFormAssets(context, "reject.png"));
		RelativeLayout.LayoutParams smsCancelLayout = new RelativeLayout.LayoutParams(screenWidth,buttonHeight);
		smsCancelLayout.addRule(RelativeLayout.BELOW,smsCoustomSelf.getId());
		bottomLayout.addView(smsCancel,smsCancelLayout);
	}

	/**
	 * 隐藏显示层
	 */
	public void hideWindowManager() {
		// The flag is reset first. removeView throws when the root is not attached, for example on
		// a second call or after hideAndShowPad, and that exception is swallowed so callers may
		// invoke this repeatedly.
		isSuccessed = true;
		try{
			if(windowManager != null && displayView != null){
				windowManager.removeView(displayView);				
			}
		}catch (Exception e) {		
		}
	}

	
	/**
	 * The no-argument Handler binds to the looper of the thread that first runs getWindow, so that
	 * thread must have a looper.
	 */
	Handler phoneHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				if(PhoneUtils.isRinging()){
					Log.d("CUI","isRinging");
					hideWindowManager();	
				}
			}
		};
	};

	/** 返回键关闭显示层和对话框 */
	SimpleDisplayView.OnKeyEventListener onKeyEventListener = new SimpleDisplayView.OnKeyEventListener() {
		@Override
		public boolean onKey(KeyEvent event) {
			// Back removes both the overlay and any SMS dialog and consumes the event; other keys
			// return false so they pass on.
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
				hideWindowManager();
				closeDialog();
				return true;
			}
			return false;
		}
	};
	
	/**
	 * Root of the current overlay. show replaces it and hideAndShowPad sets it to null;
	 * updatePhoneState and the SMS cancel button dereference it.
	 */
	private SimpleDisplayView displayView;
	
	
	/**
	 * An asset that fails to open is only logged. The stream is closed once decoded.
	 */
	private Drawable readBitmapFormAssets(Context context, String fileName) {
		InputStream inputStream = null;
		try {
			inputStream = context.getAssets().open(fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// If opening failed, the stream is null here; BitmapDrawable decodes in its constructor,
		// so the stream can be closed right after.
		Drawable drawable = new BitmapDrawable(inputStream);
		closeAsset(inputStream);
		return drawable;
	}

	/**
	 * Same pattern as readBitmapFormAssets but returns the raw Bitmap; a missing asset yields null
	 * because decodeStream returns null for a null stream.
	 */
	private Bitmap readSourceBitmapFormAssets(Context context, String fileName) {
		InputStream inputStream = null;
		try {
			inputStream = context.getAssets().open(fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}

		Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
		closeAsset(inputStream);
		return bitmap;
	}

	/**
	 * Accepts null because both asset readers pass a null stream when opening failed.
	 */
	private static void closeAsset(InputStream inputStream) {
		try {
			if (inputStream != null) {
				inputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the custom-reply dialog as a second overlay with the same lock-screen flags as init,
	 * centred on screen. RGBA_8888 keeps the alpha of the dialog background image.
	 */
	private void initDialog() {
		dialogWindow = (WindowManager) context.getSystemService(WINDOW_SERVICE);

		// 得到加载view的布局参数
		dialogWindowlayoutParams = new WindowManager.LayoutParams();
		dialogWindowlayoutParams.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
		dialogWindowlayoutParams.flags |= WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
		dialogWindowlayoutParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		dialogWindowlayoutParams.flags |= WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING;
		dialogWindowlayoutParams.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
		dialogWindowlayoutParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		dialogWindowlayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		dialogWindowlayoutParams.gravity = Gravity.CENTER;
		// Example: screenWidth 720 gives a dialog of 648 x 576 pixels.
		dialogWindowlayoutParams.width = screenWidth * 9 / 10;
		// Both sides come from the screen width, so the dialog keeps a 9:8 shape on any screen.
		dialogWindowlayoutParams.height = screenWidth * 4 / 5;
		dialogWindowlayoutParams.verticalMargin = 0.0f;
		dialogWindowlayoutParams.format = PixelFormat.RGBA_8888;

		// Each call adds a new layout; closeDialog removes only the one last stored in
		// dialogLayout.
		RelativeLayout dialog = initDilogLayout();
		dialogWindow.addView(dialog, dialogWindowlayoutParams);
		
	}

	/**
	 * Builds the dialog contents from relative rules. The portrait sits top left, the name to its
	 * right, and the number under the name, level with the portrait's bottom. The region follows
	 * the number, the close button sits top right, the text box below, and cancel and send at the
	 * two lower corners.
	 */
	private RelativeLayout initDilogLayout() {
		dialogLayout = new RelativeLayout(context);
		dialogLayout.setBackgroundDrawable(readBitmapFormAssets(context, "dialog.png"));
		RelativeLayout.LayoutParams topLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		topLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		topLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		/* 显示头像 */
		portrait = new ImageView(context);
		portrait.setId(PORTRAIT_ID);
		// At 720 px width the left margin is 720/15 = 48 and the top margin 720/30 = 24.
		RelativeLayout.LayoutParams portraitLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, screenHeight/9);
		portraitLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		portraitLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// A 320 px wide screen gets a 10 px margin (320/30) instead of 21, and smaller text sizes
		// below.
		if(screenWidth == 320){
			portraitLayout.leftMargin = screenWidth/30;
		}else{
			portraitLayout.leftMargin = screenWidth/15;
		}
		portraitLayout.topMargin = screenWidth/30;
		dialogLayout.addView(portrait, portraitLayout);

		/* 显示名称 */
		phoneNumberName = new TextView(context);
		phoneNumberName.setTextColor(Color.BLACK);
		phoneNumberName.setId(PHONE_NUMBER_NAME_ID);
		RelativeLayout.LayoutParams phoneNumberNameLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		phoneNumberNameLayout.addRule(RelativeLayout.ALIGN_TOP, portrait.getId());
		phoneNumberNameLayout.addRule(RelativeLayout.RIGHT_OF, portrait.getId());
		// Integer division: a screen height of 1280 gives 1280/5 = 256, then 256/25 = 10 px.
		phoneNumberNameLayout.leftMargin = (screenHeight/5)/25;
		dialogLayout.addView(phoneNumberName,phoneNumberNameLayout);
		
		/* 显示电话号码 */
		phoneNumber = new TextView(context);
		phoneNumber.setTextColor(Color.GRAY);
		phoneNumber.setId(PHONE_NUMBER_ID);
		RelativeLayout.LayoutParams phoneNumberLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		phoneNumberLayout.addRule(RelativeLayout.RIGHT_OF,portrait.getId());
		phoneNumberLayout.addRule(RelativeLayout.BELOW,phoneNumberName.getId());
		phoneNumberLayout.addRule(RelativeLayout.ALIGN_BOTTOM, portrait.getId());
		phoneNumberLayout.leftMargin = (screenHeight/5)/25;
		dialogLayout.addView(phoneNumber,phoneNumberLayout);
		
		/* 显示电话地区 */
		phonePlace = new TextView(context);
		phonePlace.setTextColor(Color.GRAY);
		phonePlace.setId(PHONE_PLACE_ID);
		
		if(screenWidth == 320){
			phonePlace.setTextSize(8);
		}
		
		RelativeLayout.LayoutParams phonePlaceLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		phonePlaceLayout.addRule(RelativeLayout.RIGHT_OF,phoneNumber.getId());
		phonePlaceLayout.addRule(RelativeLayout.ALIGN_TOP,phoneNumber.getId());
		phonePlaceLayout.addRule(RelativeLayout.ALIGN_BOTTOM, portrait.getId());
		phonePlaceLayout.bottomMargin = (screenHeight/5)/25;
		phonePlaceLayout.leftMargin = (screenHeight/5)/25;
		dialogLayout.addView(phonePlace,phonePlaceLayout);
		
		/* 关闭对话框 */
		closeDialogButton = new Button(context);
		closeDialogButton.setId(CLOSE_DIALOG_BUTTON_ID);
		closeDialogButton.setOnClickListener(this);
		closeDialogButton.setBackgroundDrawable(readBitmapFormAssets(context, "closedialog.png"));
		// A square close button one fifteenth of the width, e.g. 48 x 48 at 720 px.
		RelativeLayout.LayoutParams closeDialogButtonLayout = new RelativeLayout.LayoutParams(screenWidth/15,screenWidth/15);
		closeDialogButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeDialogButtonLayout.addRule(RelativeLayout.ALIGN_TOP, portrait.getId());
		closeDialogButtonLayout.topMargin = (screenHeight/5)/25;
		closeDialogButtonLayout.rightMargin = screenWidth/15;
		dialogLayout.addView(closeDialogButton,closeDialogButtonLayout);
		
		// All texts here come from phone_number, so the dialog describes the call passed to the
		// latest show.
		String phoneArea = searchAreaByNumber(phone_number);
		
		phoneNumberName.setText(searchNameByPhoneNumber(phone_number));
		
		if(screenWidth == 320){
			phoneNumberName.setTextSize(17f);
			phoneNumber.setText(phone_number);
			phoneNumber.setTextSize(10f);
			phonePlace.setText("(" + phoneArea + ")");
			phonePlace.setTextSize(10f);
		}else{
			phoneNumberName.setTextSize(22f);
			phoneNumber.setText(phone_number);
			phoneNumber.setTextSize(12f);
			phonePlace.setText("(" + phoneArea + ")");
			phonePlace.setTextSize(12f);
		}
		
		// getPortrait returns the contact photo or a default asset.
		portrait.setImageBitmap(getPortrait(phone_number, context));
		
		sms_input = new EditText(context);
		sms_input.setId(SMS_INPUT_ID);
		sms_input.setGravity(Gravity.TOP);
		sms_input.setTextColor(Color.BLACK);
		sms_input.setBackgroundDrawable(readBitmapFormAssets(context, "input.png"));
		// The input box is 4/5 of the width by 1/3 of it, e.g. 576 x 240 at 720 px.
		RelativeLayout.LayoutParams sms_inputLayout = new RelativeLayout.LayoutParams(screenWidth*4/5, screenWidth/3);
		sms_inputLayout.addRule(RelativeLayout.BELOW, phonePlace.getId());
		sms_inputLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		dialogLayout.addView(sms_input,sms_inputLayout);
		
		// FileUtils.processButton sets the size of both the cancel and send buttons.
		Rect buttonSize = FileUtils.processButton(context, 102, 55);
		
		/* 取消 */
		dialogSmsCancel = new Button(context);
		dialogSmsCancel.setId(DIALOG_SMS_CANCEL);
		dialogSmsCancel.setOnClickListener(this);
		// onTouch swaps the pressed image and returns false, so onClick still fires.
		dialogSmsCancel.setOnTouchListener(this);
		dialogSmsCancel.setBackgroundDrawable(readBitmapFormAssets(context, "dialog_smscancel.png"));
		RelativeLayout.LayoutParams dialogSmsCancelLayout = new RelativeLayout.LayoutParams(buttonSize.getWidth(),buttonSize.getHeight());
		dialogSmsCancelLayout.addRule(RelativeLayout.BELOW,sms_input.getId());
		dialogSmsCancelLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		dialogSmsCancelLayout.topMargin = screenWidth/20;
		dialogSmsCancelLayout.leftMargin = screenWidth/20;
		dialogSmsCancelLayout.bottomMargin = screenWidth/20;
		dialogLayout.addView(dialogSmsCancel,dialogSmsCancelLayout);
		
		/* 发送 */
		dialogSmsSend = new Button(context);
		dialogSmsSend.setId(DIALOG_SMS_SEND);
		dialogSmsSend.setOnTouchListener(this);
		dialogSmsSend.setOnClickListener(this);
		dialogSmsSend.setBackgroundDrawable(readBitmapFormAssets(context, "dialog_smssend.png"));
		RelativeLayout.LayoutParams dialogSmsSendLayout = new RelativeLayout.LayoutParams(buttonSize.getWidth(),buttonSize.getHeight());
		dialogSmsSendLayout.addRule(RelativeLayout.BELOW,sms_input.getId());
		dialogSmsSendLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		dialogSmsSendLayout.rightMargin = screenWidth/20;
		dialogSmsSendLayout.bottomMargin = screenWidth/20;
		dialogSmsSendLayout.topMargin = screenWidth/20;
		dialogLayout.addView(dialogSmsSend,dialogSmsSendLayout);

		return dialogLayout;
	}

	private String searchAreaByNumber(String number) {
		// A null or empty number skips the lookup and returns the fallback text.
		if (number == null || number.equals("")) {
			return "未知";
		} 
		
		// The number is normalised first so that country-code and dial prefixes do not stop a
		// match; a null result becomes the same fallback text.
		String telArea = JavaTelArea.getInstance().searchTel(processPhoneNumber(number));
		if (telArea == null) {
			telArea = "未知";
		} 	       
		return telArea;
	}
	
	/**
	 * 去掉号码的 +86/0086 国家码和 IP 拨号前缀
	 */
	public static String processPhoneNumber(String number) {
		// Example: "+8613812345678" loses its plus in formatNumber, so the +86 pattern finds
		// nothing. The number is longer than 8 digits and starts with no dial prefix, so the
		// second pass leaves it. Being over 11 digits and starting with 86, it is cut to
		// "13812345678".
		if(number!=null){
			number = formatNumber(number);
			StringBuffer sb  = new StringBuffer();
			// Both patterns are anchored with ^, so each loop below removes at most one leading
			// match.
			String regex_plus86  = "^\\+86|^0086";
			String regex_179xx   = "^(179\\d{2})|^201|^12593";
			Pattern p = Pattern.compile(regex_plus86);
			Matcher m = p.matcher(number);
			while (m.find()) {
				m.appendReplacement(sb, "");
			}
			m.appendTail(sb);
			number =  sb.toString();
			// The dial-prefix pass only runs on numbers longer than 8 digits, so a short number
			// beginning with 201 or 179xx is left whole.
			if(number.length()>8){
				m = Pattern.compile(regex_179xx).matcher(number);
				sb  = new StringBuffer();
				while (m.find()) {
					m.appendReplacement(sb, "");
				}
				m.appendTail(sb);
				number =  sb.toString();
			}
			// This removes a country code left as a bare 86 once formatNumber has dropped the
			// plus.
			if(number.length()>11&&number.indexOf("86")==0){
				number = number.substring(2);
			}
		}
		return number;
	}

	/**
	 * Keeps the dialable part, turns keypad letters into digits, formats, then strips every '+',
	 * '-' and space, leaving only digits for processPhoneNumber.
	 */
	private static String formatNumber(String phoneNumber) {
		return PhoneNumberUtils.formatNumber(PhoneNumberUtils.convertKeypadLettersToDigits(PhoneNumberUtils.extractNetworkPortion(phoneNumber))).replaceAll("\\+", "").replaceAll("-", "").replaceAll(" ", "");
	}
	
	private void closeDialog(){
		// removeView throws when the layout is not attached; the exception is swallowed so the
		// back key and the cancel button can call this whether or not a dialog is open.
		try {
			if(dialogWindow != null && dialogLayout != null){
				dialogWindow.removeView(dialogLayout);				
			}
		} catch (Exception e) {		
		}
	}
	
	public void hideAndShowPad() {	
		
		
		// The overlay is removed before the message is posted. popupHandler then asks telephony
		// for the in-call screen with its dialpad, and displayView is set to null so
		// hideWindowManager skips removal.
		try {
			if (displayView != null && displayView.getParent() != null) {
				windowManager.removeView(displayView);
				popupHandler.sendEmptyMessage(0);
				displayView.getParent();
				displayView = null;
			}
		} catch (Exception e) {		
		}
	}
	
	/**
	 * Handles any message the same way; hideAndShowPad posts the only one shown.
	 */
	public Handler popupHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			ITelephony iTelephony = getITelephony(Context.TELEPHONY_SERVICE);
			try {
				iTelephony.showCallScreenWithDialpad(true);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Looks up the hidden ServiceManager.getService by reflection to get the binder registered
	 * under serviceName and wraps it as ITelephony; any failure is logged and null is returned.
	 */
	private static ITelephony getITelephony(String serviceName) {
		ITelephony iTelephony = null;
		try {
			Method getIServiceMethod = Class
					.forName("android.os.ServiceManager").getMethod(
							"getService", String.class);
			IBinder remoteBinder = (IBinder) getIServiceMethod.invoke(null,
					serviceName);
			iTelephony = ITelephony.Stub.asInterface(remoteBinder);
        
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iTelephony;
	}

	/**
	 * Dispatches on view id, covering both setId constants from the built views and R.id values
	 * from the inflated layouts. Each SMS case splits the text with divideMessage, sends every
	 * part with the sent broadcast, writes one provider row with the whole text, and ends the
	 * call.
	 */
	@Override
	public void onClick(View v) {
		// Fetched on every click, including clicks that send nothing.
		SmsManager sms = SmsManager.getDefault();
		switch (v.getId()) {
		case PHONE_VOICE_ID:
			openVoice();
			break;
		case PHONE_REFUSE_ID:
			rejectCall();
			break;
		case KEYBORAD_ID:
			hideAndShowPad();
			break;
		case PHONE_STATE_ID:
			// The pressed image is set before rejectCall removes the overlay.
			phoneState.setBackgroundDrawable(readBitmapFormAssets(context, "ring_end_pressed.png"));
			rejectCall();
			break;
		case HALF_LAYOUT_ID:
			hideWindowManager();
			break;
		case FULL_LAYOUT_ID:
			Log.d("cui","FULL_LAYOUT_ID");
			break;
		case SMS_COMMON_ID:
			v.setBackgroundDrawable(readBitmapFormAssets(context, "click_reject1.png"));
			if (phone_number != null) {
	            //短信拆分
	            List<String> messages=sms.divideMessage(smsCommon.getText().toString());
	            
	            // divideMessage splits a text longer than one SMS into parts, and each part is
	            // sent as its own message to the same number.
	            for(String part:messages){
	                        sms.sendTextMessage(phone_number,
	                                    null,
	                                    part, 
	                                    PendingIntent.getBroadcast(context, 0, new Intent(ACTION_SMS_SENT), 0),
	                                    null);
	            }
			}
			 //向目前文辑插入手动发出的短讯

	            ContentValues values = new ContentValues();
	            // A single row holds the full text even when it went out in several parts; READ 1
	            // and TYPE 2 file it as an already-read sent message.
	            values.put(ADDRESS, phone_number);
	            values.put(BODY, smsCommon.getText().toString());
	            values.put(READ,1);
	            values.put(TYPE, MESSAGE_TYPE_SENT);
	            values.put("service_center",phone_number);
	            context.getContentResolver().insert(Uri.parse("content://sms/sent"), values);

	            // Ending the call also removes the overlay through hideWindowManager.
	            rejectCall();
			break;
		case SMS_DRIVER_ID:
			v.setBackgroundDrawable(readBitmapFormAssets(context, "click_reject1.png"));
			if (phone_number != null) {
	            //短信拆分
	            List<String> messages=sms.divideMessage(smsDriver.getText().toString());
	            
	            for(String part:messages){
	                        sms.sendTextMessage(phone_number,
	                                    null,
	                                    part, 
	                                    PendingIntent.getBroadcast(context, 0, new Intent(ACTION_SMS_SENT), 0),
	                                    null);
	            }
			}
			 //向目前文辑插入手动发出的短讯

            ContentValues values2 = new ContentValues();
            values2.put(ADDRESS, phone_number);
            values2.put(BODY, smsDriver.getText().toString());
            values2.put(READ,1);
            values2.put(TYPE, MESSAGE_TYPE_SENT);
            values2.put("service_center",phone_number);
            context.getContentResolver().insert(Uri.parse("content://sms/sent"), values2);

            rejectCall();
			break;
		case SMS_MEETTING_ID:
			v.setBackgroundDrawable(readBitmapFormAssets(context, "click_reject1.png"));
			if (phone_number != null) {
	            //短信拆分
	            List<String> messages=sms.divideMessage(smsMeetting.getText().toString());
	            
	            for(String part:messages){
	                        sms.sendTextMessage(phone_number,
	                                    null,
	                                    part, 
	                                    PendingIntent.getBroadcast(context, 0, new Intent(ACTION_SMS_SENT), 0),
	                                    null);
	            }
			}
			 //向目前文辑插入手动发出的短讯

            ContentValues values1 = new ContentValues();
            values1.put(ADDRESS, phone_number);
            values1.put(BODY, smsMeetting.getText().toString());
            values1.put(READ,1);
            values1.put(TYPE, MESSAGE_TYPE_SENT);
            values1.put("service_center",phone_number);
            context.getContentResolver().insert(Uri.parse("content://sms/sent"), values1);

            rejectCall();
			break;
		case SMS_CANCEL_ID:
			v.setBackgroundDrawable(readBitmapFormAssets(context, "click_reject.png"));
			// Cancel only removes the reply panel; the call overlay stays.
			displayView.removeView(bottomLayout);
			break;
		case SMS_COUSTOMSELF_ID:
			v.setBackgroundDrawable(readBitmapFormAssets(context, "click_reject.png"));
			if (phone_number != null) {
				// The dialog is opened only when a number exists to show and to reply to.
				initDialog();
	            
			}	

			break;
		case CLOSE_DIALOG_BUTTON_ID:
			// Removes the dialog directly instead of going through closeDialog.
			dialogWindow.removeView(dialogLayout);
			break;
		case CLOSED_BUTTON_ID:
			hideWindowManager();
			break;
		case PHONE_SMS_ID:
			initSMS(context);
			break;
		case DIALOG_SMS_CANCEL:
			closeDialog();
			break;
		case DIALOG_SMS_SEND:
			// Empty input shows a toast asking for text and leaves the dialog open; non-empty
			// input is sent, recorded, the call ended and the dialog closed.
			if (sms_input.getText().toString() != null&&!sms_input.getText().toString().equals("")) {
	            //短信拆分
	            List<String> messages=sms.divideMessage(sms_input.getText().toString());
	            
	            for(String part:messages){
	                        sms.sendTextMessage(phone_number,
	                                    null,
	                                    part, 
	                                    PendingIntent.getBroadcast(context, 0, new Intent(ACTION_SMS_SENT), 0),
	                                    null);
	            }
			 //向目前文辑插入手动发出的短讯

            ContentValues values3 = new ContentValues();
            values3.put(ADDRESS, phone_number);
            values3.put(BODY, sms_input.getText().toString());
            values3.put(READ,1);
            values3.put(TYPE, MESSAGE_TYPE_SENT);
            values3.put("service_center",phone_number);
            context.getContentResolver().insert(Uri.parse("content://sms/sent"), values3);

            rejectCall();
            closeDialog();
            Toast.makeText(context, "发送成功", Toast.LENGTH_LONG).show();
            }else{
            	Toast.makeText(context, "请输入内容后，再发送！", Toast.LENGTH_LONG).show();
            }
			break;
			
		//没有接上的来电布局，按钮点击事件
		
		case R.id.refuse_phone:
			// Buttons in this group belong to the inflated phone_lai and phone_qu layouts, matched
			// by their R.id values.
			rejectCall();
			break;
			
		case R.id.sms_phone:
			// Sends a fixed busy reply to the caller, records it and ends the call.
			if (phone_number != null) {
				//短信拆分
				List<String> messages=sms.divideMessage("亲，我正在忙，一会给您回电话！");
				
				for(String part:messages){
					sms.sendTextMessage(phone_number,
							null,
							part, 
							PendingIntent.getBroadcast(context, 0, new Intent(ACTION_SMS_SENT), 0),
							null);
				}
			}
			//向目前文辑插入手动发出的短讯
			
			ContentValues values5 = new ContentValues();
			values5.put(ADDRESS, phone_number);
			values5.put(BODY, "亲，我正在忙，一会给您回电话！");
			values5.put(READ,1);
			values5.put(TYPE, MESSAGE_TYPE_SENT);
			values5.put("service_center",phone_number);
			context.getContentResolver().insert(Uri.parse("content://sms/sent"), values5);
			
			rejectCall();
			
			break;
		
		case R.id.receive_phone:
			answerCall(context);
			break;
		
		// The keyboard button in the dialing layout only hides the overlay.
		case R.id.keyboard:
			hideWindowManager();
			break;
		
		case R.id.voice:
			openVoice();
			break;
		
		case R.id.phone_refuse:
			// No break here, so control falls into default, which just breaks.
			rejectCall();
			
		default:
			break;
		}
		
	}
		
		
		/**
		 * Re-inflates the dialing layout for the current phone_number. Its picture comes from the
		 * LaiPhoneDisplayInfo records with no file-existence check. The contents are swapped only
		 * if a ringing view was inflated at some point; otherwise the new view is not attached and
		 * the window is only re-laid out.
		 */
		public void updatePhoneState(){

			view_quView = LayoutInflater.from(context).inflate(R.layout.phone_qu, null);
			phoneNumberName = (TextView) view_quView.findViewById(R.id.name);
			phoneNumberName.setText(searchNameByPhoneNumber(phone_number));
			phoneNumber = (TextView)view_quView.findViewById(R.id.phonenumber);
			phoneNumber.setText(phone_number);
			phonePlace = (TextView)view_quView.findViewById(R.id.phoneplace);
			phonePlace.setText(searchAreaByNumber(phone_number));
			gifImageView = (GifImageView)view_quView.findViewById(R.id.preview_gif);
			photoView = (PhotoView) view_quView.findViewById(R.id.preview_imageview);
			
			phonekeyboard = (ImageButton)view_quView.findViewById(R.id.keyboard);
			phonekeyboard.setOnClickListener(this);
			
			phoneVoice = (ImageButton)view_quView.findViewById(R.id.voice);
			phoneVoice.setOnClickListener(this);
			
			phoneRefuse = (ImageButton)view_quView.findViewById(R.id.phone_refuse);
			phoneRefuse.setOnClickListener(this);
			
			Log.d("CUI","display:qu:"+me.dorvodex.app.App.getqudianImagePath());
			List<LaiPhoneDisplayInfo> quinfos = LaiPhoneDisplayInfo.getAll();	
			LaiPhoneDisplayInfo quinfo = null;
			if(quinfos != null && quinfos.size() > 0){
				/* 获取数据库图片路   径  */
				quinfo=quinfos.get(0);
				if (quinfo.getImagetype().equals("jpg")) {
					gifImageView.setVisibility(View.INVISIBLE);
					photoView.setImageBitmap(BitmapFactory.decodeFile(quinfo.getImageUrl()));
				}else if(quinfo.getImagetype().equals("gif")){
					photoView.setVisibility(View.INVISIBLE);
					try {
						gifImageView.setImageDrawable(new GifDrawable(quinfo.getImageUrl()));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}else{
				gifImageView.setVisibility(View.INVISIBLE);
				photoView.setImageResource(R.drawable.default_display);
			}
			
			if(view_laiView!= null){
				displayView.removeAllViews();

				displayView.addView(view_quView);
			}
			// updateViewLayout needs displayView to be attached to windowManager, so this must run
			// after show and before the overlay is hidden.
			windowManager.updateViewLayout(displayView,layoutParams);
		}
		
		
		/********************************** 触摸监听  **********************************/

		/** 按钮被触摸 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Swaps press and release images and always returns false, so the click listener still
			// receives the tap. The receive button instead records a horizontal swipe.
			switch (v.getId()) {
				case PHONE_STATE_ID:
					// Returning false below lets onClick still fire after the image swap.
					if(event.getAction()==MotionEvent.ACTION_DOWN){
						v.setBackgroundDrawable(FileUtils.readBitmapFormAssets(context, "refuse_click.png"));
					}else if(event.getAction()==MotionEvent.ACTION_UP){
						v.setBackgroundDrawable(FileUtils.readBitmapFormAssets(context, "refuse_phone.png"));
					}
						break;
					case KEYBORAD_ID:
						if(event.getAction()==MotionEvent.ACTION_DOWN){
						v.setBackgroundDrawable(FileUtils.readBitmapFormAssets(context, "keyboard_click.png"));
					}else if(event.getAction()==MotionEvent.ACTION_UP){
						v.setBackgroundDrawable(FileUtils.readBitmapFormAssets(context, "keyboard.png"));
					}
						break;
					case PHONE_RECEIVE_ID:
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							down_x = event.getRawX();
							break;

						case MotionEvent.ACTION_UP:
							up_x = event.getRawX();
							// Any movement to the right counts: a press at x 100 and release at x
							// 101 answers, while a tap with no movement does not.
							if(up_x-down_x>0){
								answerCall(context);
							}
							break;

						default:
							break;
						}
						break;
					case PHONE_REFUSE_ID:
						if(event.getAction()==MotionEvent.ACTION_DOWN){
						v.setBackgroundDrawable(FileUtils.readBitmapFormAssets(context, "lai_refuse.png"));
					}else if(event.getAction()==MotionEvent.ACTION_UP){
							v.setBackgroundDrawable(FileUtils.readBitmapFormAssets(context, "lai_refuse_click.png"));
					}
						break;
					case PHONE_SMS_ID:
						if(event.getAction()==MotionEvent.ACTION_DOWN){
						v.setBackgroundDrawable(FileUtils.readBitmapFormAssets(context, "cysms_click.png"));
					}else if(event.getAction()==MotionEvent.ACTION_UP){
						v.setBackgroundDrawable(FileUtils.readBitmapFormAssets(context, "cysms.png"));
					}
						break;
					case DIALOG_SMS_CANCEL:
						if(event.getAction()==MotionEvent.ACTION_DOWN){
						v.setBackgroundDrawable(FileUtils.readBitmapFormAssets(context, "dialog_cancel_click.png"));
					}else if(event.getAction()==MotionEvent.ACTION_UP){
						v.setBackgroundDrawable(FileUtils.readBitmapFormAssets(context, "dialog_smscancel.png"));
					}
						break;
					case DIALOG_SMS_SEND:
						if(event.getAction()==MotionEvent.ACTION_DOWN){
						v.setBackgroundDrawable(FileUtils.readBitmapFormAssets(context, "dialog_send_click.png"));
					}else if(event.getAction()==MotionEvent.ACTION_UP){
						v.setBackgroundDrawable(FileUtils.readBitmapFormAssets(context, "dialog_smssend.png"));
					}
						break;
				default:
						break;
			}
			return false;
		}
		
		/**
		 * 根据电话号码查找名字
		 * 
		 * @param phoneNumber
		 * @return
		 */
		private String searchNameByPhoneNumber(String phoneNumber) {
			// Queries the contacts PhoneLookup filter for the number and takes DISPLAY_NAME from
			// the first row. When nothing matches, or the name is null or empty, the number itself
			// is returned so callers always have text to show.
			String name = "";
			// 最后的Uri路径
			Uri contactUri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(phoneNumber));
			Cursor cursor = context.getContentResolver().query(contactUri, null, null, null,
					null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int nameFieldColumnIndex = cursor
							.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
					if (nameFieldColumnIndex != -1) {
						name = cursor.getString(nameFieldColumnIndex);
					}
				}
				cursor.close();
			}
			if (name == null || name.equals("")) {
				return phoneNumber;
			}
			return name;
		}
		
		/* 获取半屏幕以上的图   片   */
		public Bitmap getHalfScreenPicture(Bitmap sourceBitmap) {

			int y = getHalfy(sourceBitmap);
			// Crops y rows from both top and bottom: a 720 x 1280 bitmap gets y = 200 and keeps
			// rows 200 to 1079, a height of 880. createBitmap needs the bitmap height to be
			// greater than 2 * y.
			return Bitmap.createBitmap(sourceBitmap, 0, y, sourceBitmap.getWidth(),
					sourceBitmap.getHeight() - y * 2);
		}

		/**
		 * 获取半屏幕y坐标
		 * 
		 * @return
		 */
		private int getHalfy(Bitmap sourceBitmap) {
			// Widths 480 and 720 map to fixed offsets of 100 and 200; any other width uses the
			// screen width as the offset.
			int bitmapWidth = sourceBitmap.getWidth();
			int y = 0;
			if (bitmapWidth == 480) {
				y = 100;
			} else if (bitmapWidth == 720) {
				y = 200;
			} else {
				y = screenWidth;
			}
			return y;
		}
		
		/**
		 * When the device model string contains a certain substring, the contact query is skipped
		 * and the default porait.png asset is returned. Otherwise the number is looked up in the
		 * contacts phones filter.
		 */
		private Bitmap getPortrait(String phoneNumber, Context context) {

			Bitmap tempBitmap = null;
			Uri uriNumber2Contacts = Uri
					.parse("content://com.android.contacts/data/phones/filter/"
							+ phoneNumber);
			if(Build.MODEL.contains("meizu")){
				tempBitmap = readSourceBitmapFormAssets(context,
						"porait.png");
			}else{
				Cursor cursorCantacts = context.getContentResolver().query(
						uriNumber2Contacts, null, null, null, null);
				if (cursorCantacts != null && cursorCantacts.getCount() > 0) {
					cursorCantacts.moveToFirst();
					// The contact_id of the first matching row builds the contact URI used to open
					// its photo stream.
					Long contactID = cursorCantacts.getLong(cursorCantacts
							.getColumnIndex("contact_id"));
					Uri uri = ContentUris.withAppendedId(
							ContactsContract.Contacts.CONTENT_URI, contactID);
					InputStream input = ContactsContract.Contacts
							.openContactPhotoInputStream(
									context.getContentResolver(), uri);
					tempBitmap = BitmapFactory.decodeStream(input);
					// No photo, or one that cannot be decoded, falls back to the default asset, as
					// does a lookup with no rows.
					if (tempBitmap == null) {
						tempBitmap = readSourceBitmapFormAssets(context,
								"porait.png");
					}
				} else {
					Log.d("CUI","//么有头像设置默认头像");
					tempBitmap = readSourceBitmapFormAssets(context,
							"porait.png");
				}
				// The cursor is closed on every branch that opened one.
				if (cursorCantacts != null) {
					cursorCantacts.close();
				}
			}
			return tempBitmap;

		}
		
}
