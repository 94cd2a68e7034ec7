/*
 * Rings through Phone with the feature on and the proximity sensor present, then clicks the
 * floating window's buttons. It checks the shadow SMS manager, the toasts, the ringer mode and the
 * window count. The last test calls the service's StartThread directly and advances the main
 * looper's clock to find the moment a call activity starts.
 */
package com.smart.call.control.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The buttons of the floating window and the call back. */
@RunWith(PhoneTestRunner.class)
public class SimpleWindowTest {
	private final Phone phone = new Phone();

	/**
	 * Stores ON and adds the sensor before ringing, since without either no window appears;
	 * returns the one window shown.
	 */
	private View ringingWindow(String number) {
		PreferenceManager.getDefaultSharedPreferences(phone.app).edit().putString("switch", "ON").commit();
		phone.addProximitySensor();
		phone.ring(number);
		return phone.windows().get(0);
	}

	@Test
	public void smsButtonTextsTheCallerAfterTryingToEndTheCall() {
		ringingWindow("5551234").findViewById(R.id.buttonsms).performClick();
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("5551234", sms.getDestinationAddress());
		assertEquals("Sorry i'm busy right now call you back later.", sms.getText());
		assertEquals("Call Not Rejected SMS Sent", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void smsButtonSendsNothingForACallWithoutCallerId() {
		// A null number rings with no caller id; the window must stay open and no SMS may be sent.
		ringingWindow(null).findViewById(R.id.buttonsms).performClick();
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		assertEquals("Call Not Rejected No Number For SMS", ShadowToast.getTextOfLatestToast());
		assertEquals(1, phone.windows().size());
	}

	@Test
	public void otherButtonsAreOnlyInThePaidVersion() {
		View window = ringingWindow("5551234");
		AudioManager audio = (AudioManager) phone.app.getSystemService(Context.AUDIO_SERVICE);
		for (int id : new int[] { R.id.buttonreject, R.id.buttonmute, R.id.buttonvibrate, R.id.buttonClose }) {
			// Cleared before each click, so the toast read afterwards belongs to that button.
			ShadowToast.reset();
			window.findViewById(id).performClick();
			assertEquals("Only in Paid Version", ShadowToast.getTextOfLatestToast());
		}
		// A normal ringer mode confirms that the mute and vibrate buttons changed nothing.
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertEquals(1, phone.windows().size());
	}

	@Test
	public void startThreadCallsTheNumberBack21SecondsLater() {
		phone.service().StartThread("5551234");
		// After 20999 ms no call has started, and one more millisecond starts it, which fixes the
		// delay at exactly 21000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20999));
		assertNull(shadowOf(phone.app).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		Intent call = shadowOf(phone.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:5551234"), call.getData());
	}
}
