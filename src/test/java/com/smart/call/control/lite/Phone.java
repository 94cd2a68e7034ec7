/*
 * Holds the Robolectric objects that tests share: the application, the sensor manager with a
 * proximity sensor added only on request, and one created SimpleWindow service controller. ring
 * sets the shadow call state and broadcasts PHONE_STATE, then runs the started services.
 * runStartedServices idles the main looper and feeds every intent the app started to that one
 * controller with a rising start id. windows reads back the Window views that the shadow window
 * manager holds.
 */
package com.smart.call.control.lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import incoming.call.control.libi.ui.Window;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's part for the tests and the start: it rings, and it runs the intents that the app
 * starts on one SimpleWindow, as the phone keeps one instance of a service.
 */
class Phone {
	final Application app = RuntimeEnvironment.getApplication();
	final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
	final Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
	/**
	 * Created once and reused for every intent, so state kept in the service survives between
	 * commands, as in one running service.
	 */
	private final ServiceController<SimpleWindow> window = Robolectric.buildService(SimpleWindow.class).create();
	/**
	 * Rises with each delivered intent, so stopSelf(startId) in the service matches the latest
	 * start.
	 */
	private int startId;

	Phone() {
		// The receiver keeps its listener in a static field, which the phone clears with the process.
		CallInComing.listener = null;
		// Tests compare proximity readings of 0 and 5 against this range.
		shadowOf(proximity).setMaximumRange(5f);
	}

	void addProximitySensor() {
		shadowOf(sensors).addSensor(proximity);
	}

	/** The call rings from number, and the PHONE_STATE broadcast goes to the app's receiver. */
	void ring(String number) {
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
				.putExtra("incoming_number", number));
		runStartedServices();
	}

	void runStartedServices() {
		// Idling first lets broadcasts and posted work run, and these may start services.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent;
		// Loops until the queue is empty, so intents started while a command runs are delivered
		// too.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			window.withIntent(intent).startCommand(0, ++startId);
		}
	}

	SimpleWindow service() {
		return window.get();
	}

	/** The floating windows on the screen. */
	List<View> windows() {
		ShadowWindowManagerImpl screen = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		List<View> windows = new ArrayList<View>();
		for (View view : screen.getViews()) {
			// Only Window views count; any other view the window manager holds is skipped.
			if (view instanceof Window) {
				windows.add(view);
			}
		}
		return windows;
	}
}
