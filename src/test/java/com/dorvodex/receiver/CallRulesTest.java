/*
 * Checks the rules the call receivers and the overlay rely on: both number normalizers, area
 * lookup through JavaTelArea, vendor detection from the build manufacturer, the broadcaster that
 * relays monitor intents, and restarting a model's log monitor thread on a second ring. Each test
 * stands alone and runs on Robolectric, so code that needs a Context can load its data and receive
 * broadcasts.
 */
package com.dorvodex.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dorvodex.window.PhoneDisplayWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class CallRulesTest {

    @Test
    public void receiverNumberRulesDropSeparatorsCountryAndCarrierPrefixes() {
        // Spaces, dashes and a leading +86 are stripped. A leading 17951 and a bare 86 are cut
        // too, each leaving the 11-digit number 13800138000.
        assertEquals("13800138000", Receiver.processPhoneNumber("+86 138-0013-8000"));
        assertEquals("13800138000", Receiver.processPhoneNumber("1795113800138000"));
        assertEquals("13800138000", Receiver.processPhoneNumber("8613800138000"));
        // a short service number keeps its prefix
        assertEquals("12593", Receiver.processPhoneNumber("12593"));
    }

    @Test
    public void windowNumberRulesDropCountryAndIpPrefixes() {
        // The window's rules also take a 0086 prefix and a leading 12593. A null number passes
        // through as null.
        assertEquals("13912345678", PhoneDisplayWindow.processPhoneNumber("0086 139-1234-5678"));
        assertEquals("13912345678", PhoneDisplayWindow.processPhoneNumber("+86 13912345678"));
        assertEquals("13912345678", PhoneDisplayWindow.processPhoneNumber("1259313912345678"));
        assertNull(PhoneDisplayWindow.processPhoneNumber(null));
    }

    @Test
    public void areaLookupsAnswerFromCodeDat() {
        JavaTelArea area = JavaTelArea.getInstance();
        area.init(RuntimeEnvironment.getApplication());
        // The +86 and 86 forms resolve like the bare number, and a landline resolves by its area
        // code. A number with no entry gives null.
        assertEquals("江苏南京", area.searchTel("+8613912345678"));
        assertEquals("江苏南京", area.searchTel("8613912345678"));
        assertEquals("北京", area.searchTel("13800138000"));
        assertEquals("北京", area.searchTel("01012345678"));
        assertEquals("浙江杭州", area.searchTel("057187654321"));
        assertNull(area.searchTel("13312345678"));
        assertNull(area.searchTel("09991234567"));
    }

    @Test
    public void vendorNameIsTheKnownVendorInTheManufacturer() {
        // A mixed-case manufacturer with extra text still matches and comes back as the lower-case
        // vendor name. An unknown manufacturer gives null.
        ShadowBuild.setManufacturer("Sony-Ericsson");
        assertEquals("sony", ModelManager.getInstance().getCurrentVendorName());
        ShadowBuild.setManufacturer("Acme");
        assertNull(ModelManager.getInstance().getCurrentVendorName());
    }

    @Test
    public void broadcasterRelaysMonitorEventsAsAppEvents() {
        Application app = RuntimeEnvironment.getApplication();
        Intent ringing = new Intent(PhoneIntent.MONITOR_ACTION_RINGING);
        ringing.putExtra(PhoneIntent.PHONE_NUMBER, "13912345678");
        // Restricting the intent to the app's own package makes it reach the app's receiver.
        ringing.setPackage(app.getPackageName());
        app.sendBroadcast(ringing);
        shadowOf(getMainLooper()).idle();

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The relay is the latest broadcast recorded, sent after the ringing intent above.
        Intent relayed = sent.get(sent.size() - 1);
        assertEquals(PhoneStateBroadcaster.INTENT_ACTION_RINGING, relayed.getAction());
        assertEquals("13912345678", relayed.getStringExtra(PhoneStateBroadcaster.PHONE_NUMBER));
    }

    @Test
    public void aSecondNumberlessRingStartsANewLogMonitor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HuaweiOfficial2_2CDMA model = new HuaweiOfficial2_2CDMA();
        model.init(app);
        // A ring with no number starts the model's log monitor thread. The join waits up to 10
        // seconds for that thread, so the second ring comes after it ended or after the wait ran
        // out.
        app.sendBroadcast(new Intent(ModelReceiver.MODEL_ACTION_RINGING));
        shadowOf(getMainLooper()).idle();
        Thread first = model.logMonitorThread;
        first.join(10000);
        app.sendBroadcast(new Intent(ModelReceiver.MODEL_ACTION_RINGING));
        shadowOf(getMainLooper()).idle();
        // release runs before the check, so the thread compared is the one set by the second ring.
        model.release(app);
        assertNotSame(first, model.logMonitorThread);
    }
}
