/*
 * Drives the app's phone-state receiver through Phone. Each test sets the stored switch, may
 * register the proximity sensor, and rings. It then checks the stored number, the floating
 * windows, the sensor listener and the telephony listener. Later proximity readings and call
 * states go to the shadows, and runStartedServices delivers the service intents they cause.
 */
package com.smart.call.control.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;

/** The receiver of phone-state broadcasts and the call states and proximity readings that follow. */
@RunWith(PhoneTestRunner.class)
public class CallInComingTest {
	private final Phone phone = new Phone();
	private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(phone.app);
	private final TelephonyManager telephony = (TelephonyManager) phone.app
			.getSystemService(Context.TELEPHONY_SERVICE);

	private void switchOn() {
		preferences.edit().putString("switch", "ON").commit();
	}

	/**
	 * True while the receiver's sensor listener is registered, with the shadow sensor manager, for
	 * the sensor it holds.
	 */
	private boolean tracksProximity() {
		return shadowOf(phone.sensors).hasListener(CallInComing.sensorListener.getSensorInstance());
	}

	@Test
	public void ringingWithTheFeatureOnShowsTheWindowAndTracksProximity() {
		switchOn();
		phone.addProximitySensor();
		phone.ring("5551234");
		assertEquals("5551234", preferences.getString("PHONE_NUMBER", null));
		assertEquals(1, phone.windows().size());
		assertTrue(tracksProximity());
	}

	@Test
	public void nothingHappensWithTheFeatureOffAndNoSensorDropsTheBroadcast() {
		phone.addProximitySensor();
		preferences.edit().putString("switch", "OFF").commit();
		phone.ring("5551234");
		assertNull(preferences.getString("PHONE_NUMBER", null));
		assertTrue(phone.windows().isEmpty());

		// Second half: the feature is on but no proximity sensor exists, so the receiver must log
		// under Phone Receive Error and register no call-state listener.
		shadowOf(phone.sensors).removeSensor(phone.proximity);
		switchOn();
		phone.ring("5551234");
		assertTrue(phone.windows().isEmpty());
		assertNull(shadowOf(telephony).getListener());
		assertFalse(ShadowLog.getLogsForTag("Phone Receive Error").isEmpty());
	}

	@Test
	public void proximityHidesTheWindowAndItsEndShowsItAgain() {
		switchOn();
		phone.addProximitySensor();
		phone.ring("5551234");
		// A reading of 0 lies below the maximum range of 5 set in Phone and must hide the window;
		// a reading of 5 equals that range and must show it again.
		shadowOf(phone.sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(phone.proximity, new float[] { 0f }).build());
		phone.runStartedServices();
		assertTrue(phone.windows().isEmpty());
		shadowOf(phone.sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(phone.proximity, new float[] { 5f }).build());
		phone.runStartedServices();
		assertEquals(1, phone.windows().size());
	}

	@Test
	public void answeringOrEndingTheCallStopsEverythingUntilTheNextCall() {
		switchOn();
		phone.addProximitySensor();
		// Both answering (OFFHOOK) and ending (IDLE) must remove the window, unregister the
		// sensor, clear the static listener and stop the service. The loop rings again on each
		// pass, so the second pass also checks that a call after a stop still works.
		for (int state : new int[] { TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_IDLE }) {
			phone.ring("5551234");
			assertEquals(1, phone.windows().size());
			shadowOf(telephony).setCallState(state);
			phone.runStartedServices();
			assertTrue(phone.windows().isEmpty());
			assertFalse(tracksProximity());
			assertNull(CallInComing.listener);
			assertTrue(shadowOf(phone.service()).isStoppedBySelf());
		}
	}
}
