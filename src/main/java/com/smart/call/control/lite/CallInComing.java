/*
 * Reacts to phone-state broadcasts while the stored switch value is "ON": it saves the incoming
 * number, puts the proximity sensor and telephony service into static fields, and registers one
 * call-state listener. When the phone rings, that listener starts proximity tracking and shows the
 * floating SimpleWindow; on idle or off-hook it tears all of that down. The sensor listener then
 * shows or hides the window as readings change. Both nested listeners read the statics set in
 * onReceive, so onReceive must run before any of their callbacks.
 */
package com.smart.call.control.lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import incoming.call.control.libi.StandOutWindow;

public class CallInComing extends BroadcastReceiver {
	static TelephonyManager TelephonyMgr;
	static TeleListener listener;
	private static Context baseContext;
	static SensorManager mySensorManager;
	static float maxValue;
	static Sensor myProximitySensor;
	String switchStatus;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			switchStatus = getMainSwitchStatus(context);
			// The stored value defaults to the empty string, so nothing happens until the switch
			// has been saved as "ON"; case is ignored.
			if (switchStatus.equalsIgnoreCase("ON")) {
				baseContext = context;
				String phoneNumber = intent.getStringExtra("incoming_number");
				savePreferences("PHONE_NUMBER", phoneNumber);
				mySensorManager = (SensorManager) baseContext
						.getSystemService(Context.SENSOR_SERVICE);
				myProximitySensor = mySensorManager
						.getDefaultSensor(Sensor.TYPE_PROXIMITY);
				// Throws if the device has no proximity sensor; the catch below logs it and no
				// listener gets registered.
				maxValue = myProximitySensor.getMaximumRange();
				TelephonyMgr = (TelephonyManager) baseContext
						.getSystemService(Context.TELEPHONY_SERVICE);
				// Only the first broadcast of a call registers; the idle and off-hook cases clear
				// this field so the next call registers again. getPhoneInstance keeps returning
				// one object, built with the first context it was given.
				if (listener == null) {
					listener = TeleListener.getPhoneInstance(baseContext);
					TelephonyMgr.listen(listener,
							PhoneStateListener.LISTEN_CALL_STATE);
				}
			}
		} catch (Exception e) {
			Log.e("Phone Receive Error", " " + e);
		}
	}

	public static class TeleListener extends PhoneStateListener {
		Context context;

		public TeleListener(Context ctx) {
			context = ctx;
		}

		private static TeleListener instance;

		public static TeleListener getPhoneInstance(Context ctx) {
			if (instance == null) {
				instance = new TeleListener(ctx);
			}
			return instance;
		}

		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				mySensorManager.unregisterListener(sensorListener
						.getSensorInstance());
				// Call-state updates stop here and resume only when onReceive registers again.
				TelephonyMgr.listen(listener, PhoneStateListener.LISTEN_NONE);
				listener = null;
				StandOutWindow.closeAll(context, SimpleWindow.class);
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				mySensorManager.unregisterListener(sensorListener
						.getSensorInstance());
				TelephonyMgr.listen(listener, PhoneStateListener.LISTEN_NONE);
				listener = null;
				StandOutWindow.closeAll(context, SimpleWindow.class);
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				mySensorManager.registerListener(sensorListener
						.getSensorInstance(), myProximitySensor,
						SensorManager.SENSOR_DELAY_NORMAL);
				StandOutWindow.show(baseContext, SimpleWindow.class, 0);
				break;
			}
		}
	}

	public static class sensorListener implements SensorEventListener {
		private static sensorListener instance;

		public static sensorListener getSensorInstance() {
			if (instance == null) {
				instance = new sensorListener();
			}
			return instance;
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		// Shows the window while nothing is near the sensor and hides it otherwise
		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
				// Readings at or above the maximum range count as far: with a range of 5.0, a
				// reading of 5.0 shows the window and 0.0 hides it.
				if (event.values[0] >= maxValue) {
					StandOutWindow.show(baseContext, SimpleWindow.class, 0);
				} else if (event.values[0] < maxValue) {
					StandOutWindow.hide(baseContext, SimpleWindow.class, 0);
				}
			}
		}
	}

	private String getMainSwitchStatus(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("switch", "");
	}

	private void savePreferences(String key, String value) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(baseContext);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
}
