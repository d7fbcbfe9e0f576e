/*
 * Drives the call overlay end to end by sending phone-state and outgoing-call broadcasts to the
 * app, then inspecting the views the window manager holds. Each broadcast is followed by idling
 * the main looper, so the receivers and the overlay's view work finish before any assertion. The
 * overlay is a static singleton, so setUp clears it and tearDown sends an idle state to take down
 * anything still showing. Pictures for incoming and outgoing calls are set through
 * LaiPhoneDisplayInfo and QuPhoneDisplayInfo as paths to small generated files. The tests check
 * the overlay's number, area text, picture and gif views, the layout switch on answering, call
 * waiting, and each way the overlay closes.
 */
package com.dorvodex.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Binder;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.dorvodex.database.orm.LaiPhoneDisplayInfo;
import com.dorvodex.database.orm.QuPhoneDisplayInfo;
import com.dorvodex.weimeishijie.R;
import com.dorvodex.window.PhoneDisplayWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.List;

import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class CallDisplayTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the overlay is a process-wide singleton: each test starts with its own
        ReflectionHelpers.setStaticField(PhoneDisplayWindow.class, "INSTANCE", null);
        // The hidden "phone" binder of old Android is not there (android-all's ITelephony, not the
        // stand-in, is what loads here, and it lacks endCall/isRinging): PhoneUtils sees null.
        ShadowServiceManager.setServiceAvailability(Context.TELEPHONY_SERVICE, false);
    }

    @After
    public void tearDown() {
        // An idle broadcast after every test removes any overlay a test left open, so no window
        // view carries over into the next test.
        app.sendBroadcast(phoneState(TelephonyManager.EXTRA_STATE_IDLE, null));
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Builds the platform phone-state broadcast. For idle and off-hook the number is passed as
     * null.
     */
    private static Intent phoneState(String state, String number) {
        Intent it = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        it.putExtra(TelephonyManager.EXTRA_STATE, state);
        it.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        return it;
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Robolectric's window manager shadow records the views added as windows, so this list is the
     * set of overlays now shown. An empty list means the overlay was removed.
     */
    private List<View> overlays() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /**
     * Writes a blank width by height bitmap as JPEG into the app's files directory, so the decoded
     * size later identifies this picture in the overlay. For "qu.gif" the bytes are still JPEG;
     * only the name and the stored type say gif.
     */
    private File picture(String name, int width, int height) throws Exception {
        File file = new File(app.getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void ringingShowsNumberAreaAndStoredPictureAndIdleRemovesIt() throws Exception {
        LaiPhoneDisplayInfo info = new LaiPhoneDisplayInfo();
        // The picture is 6 by 4, so the 6 and 4 checked below prove the stored file is shown, not
        // the default drawable.
        info.setImageUrl(picture("lai.jpg", 6, 4).getAbsolutePath());
        info.setImagetype("jpg");
        LaiPhoneDisplayInfo.setLaiPhoneDisplayInfo(info);

        send(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "13912345678"));

        assertEquals(1, overlays().size());
        View root = overlays().get(0);
        assertEquals("13912345678", text(root, R.id.phonenumber));
        assertEquals("江苏南京", text(root, R.id.phoneplace));
        ImageView photo = root.findViewById(R.id.preview_imageview);
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertEquals(6, shown.getWidth());
        assertEquals(4, shown.getHeight());
        // With the type jpg the still-image view is used, and the gif view stays hidden.
        assertEquals(View.INVISIBLE, root.findViewById(R.id.preview_gif).getVisibility());

        send(phoneState(TelephonyManager.EXTRA_STATE_IDLE, null));
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void missingStoredFileShowsTheDefaultPicture() {
        LaiPhoneDisplayInfo info = new LaiPhoneDisplayInfo();
        // The path names a file that is never written.
        info.setImageUrl(new File(app.getFilesDir(), "gone.jpg").getAbsolutePath());
        info.setImagetype("jpg");
        LaiPhoneDisplayInfo.setLaiPhoneDisplayInfo(info);

        send(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "01012345678"));

        View root = overlays().get(0);
        assertEquals("北京", text(root, R.id.phoneplace));
        ImageView photo = root.findViewById(R.id.preview_imageview);
        // Matching the intrinsic height of default_display shows the fallback picture took the
        // missing file's place.
        assertEquals(app.getResources().getDrawable(R.drawable.default_display).getIntrinsicHeight(),
                photo.getDrawable().getIntrinsicHeight());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.preview_gif).getVisibility());
    }

    @Test
    public void dialingShowsOutgoingLayoutWithStoredGif() throws Exception {
        QuPhoneDisplayInfo info = new QuPhoneDisplayInfo();
        info.setImageUrl(picture("qu.gif", 5, 3).getAbsolutePath());
        info.setImagetype("gif");
        QuPhoneDisplayInfo.setQuPhoneDisplayInfo(info);

        // Outgoing calls arrive as ACTION_NEW_OUTGOING_CALL, with the dialed number in
        // EXTRA_PHONE_NUMBER, not as a phone-state change.
        Intent dial = new Intent(Intent.ACTION_NEW_OUTGOING_CALL);
        dial.putExtra(Intent.EXTRA_PHONE_NUMBER, "075512345678");
        send(dial);

        View root = overlays().get(0);
        // The keyboard view appears only in the outgoing layout.
        assertNotNull(root.findViewById(R.id.keyboard));
        assertEquals("075512345678", text(root, R.id.phonenumber));
        assertEquals("广东深圳", text(root, R.id.phoneplace));
        assertEquals(View.INVISIBLE, root.findViewById(R.id.preview_imageview).getVisibility());
        // The stored type gif routes the picture to the gif view, and its width of 5 matches the
        // generated picture.
        assertEquals(5, ((ImageView) root.findViewById(R.id.preview_gif)).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void answeringSwitchesToTheOutgoingLayout() {
        send(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "13912345678"));
        // Going off-hook after ringing keeps a single overlay but swaps to the layout with the
        // refuse button and no answer button, and the number stays shown.
        send(phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null));

        assertEquals(1, overlays().size());
        View root = overlays().get(0);
        assertNull(root.findViewById(R.id.receive_phone));
        assertNotNull(root.findViewById(R.id.phone_refuse));
        assertEquals("13912345678", text(root, R.id.phonenumber));
    }

    @Test
    public void ringingAfterDialingReplacesTheOverlay() {
        Intent dial = new Intent(Intent.ACTION_NEW_OUTGOING_CALL);
        dial.putExtra(Intent.EXTRA_PHONE_NUMBER, "075512345678");
        send(dial);
        // Ringing while the outgoing overlay shows replaces it instead of adding a second window.
        send(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "13912345678"));

        assertEquals(1, overlays().size());
        assertNotNull(overlays().get(0).findViewById(R.id.receive_phone));
    }

    @Test
    public void callWaitingHidesTheOverlay() {
        send(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "13912345678"));
        send(phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null));
        // A second ring while off-hook is call waiting: the overlay is removed, and none is shown
        // for the new number.
        send(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "13800138000"));

        assertTrue(overlays().isEmpty());
    }

    @Test
    public void busyReplySendsAndStoresTheSmsAndClosesTheOverlay() {
        // SmsManager's SMS service: one SIM (subscription 1), no IMS
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(
                ISms.class.getClassLoader(), new Class<?>[] {ISms.class},
                (proxy, method, args) -> method.getReturnType() == int.class ? 1
                        : method.getReturnType() == boolean.class ? false
                        : method.getName().equals("asBinder") ? new Binder() : null));
        // With the SMS binder registered above, SmsManager.getDefault can send, and the shadow
        // records the message.
        send(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "13912345678"));

        overlays().get(0).findViewById(R.id.sms_phone).performClick();

        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("13912345678", sent.getDestinationAddress());
        assertEquals("亲，我正在忙，一会给您回电话！", sent.getText());
        List<ShadowContentResolver.InsertStatement> stored = shadowOf(app.getContentResolver()).getInsertStatements();
        assertEquals("content://sms/sent", stored.get(0).getUri().toString());
        assertEquals("13912345678", stored.get(0).getContentValues().getAsString("address"));
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void backKeyClosesTheOverlay() {
        send(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "13912345678"));

        // dispatchKeyEvent returns true only if the overlay consumed the back key.
        assertTrue(overlays().get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void nothingIsShownWithTheCallDisplayTurnedOff() {
        // With useTelMonitor set to false in App.PREFS, a ring must not show any overlay.
        app.getSharedPreferences(App.PREFS, Context.MODE_PRIVATE).edit().putBoolean("useTelMonitor", false).commit();

        send(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "13912345678"));

        assertTrue(overlays().isEmpty());
    }
}
