/*
 * Floating window shown while a call rings, built on the StandOutWindow base: it inflates the
 * button layout, wires five buttons to one click handler, and sets size, flags and a notification
 * that closes the window. Only the SMS button acts. It tries to end the call through the hidden
 * telephony interface, then texts a fixed reply to the number the receiver stored under
 * PHONE_NUMBER. The other buttons show a toast.
 */
package com.smart.call.control.lite;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;

import incoming.call.control.libi.StandOutWindow;
import incoming.call.control.libi.constants.StandOutFlags;
import incoming.call.control.libi.ui.Window;

import java.lang.reflect.Method;

public class SimpleWindow extends StandOutWindow implements View.OnClickListener {
	
	@Override
	public String getAppName() {
		return "Note On Call";
	}

	@Override
	public int getAppIcon() {
		return android.R.drawable.ic_menu_close_clear_cancel;
	}

	@Override
	public void createAndAttachView(int id, FrameLayout frame) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, the layout is added to the frame and the returned view is the
		// frame itself; findViewById on it still finds the buttons.
		View view = inflater.inflate(R.layout.simple, frame, true);
		Button buttonReject = (Button) view.findViewById(R.id.buttonreject);
		Button buttonSms = (Button) view.findViewById(R.id.buttonsms);
		Button buttonClose = (Button) view.findViewById(R.id.buttonClose);
		Button buttonMute = (Button) view.findViewById(R.id.buttonmute);
		Button buttonVibrate = (Button) view.findViewById(R.id.buttonvibrate);
		// All five share this window's onClick, which switches on the view id.
		buttonReject.setOnClickListener(this);
		buttonSms.setOnClickListener(this);
		buttonClose.setOnClickListener(this);
		buttonMute.setOnClickListener(this);
		buttonVibrate.setOnClickListener(this);
	}

	@Override
	public StandOutLayoutParams getParams(int id, Window window) {
		return new StandOutWindow.StandOutLayoutParams(id, WindowManager.LayoutParams.WRAP_CONTENT, 
				WindowManager.LayoutParams.WRAP_CONTENT, Integer.MIN_VALUE, 0);
	}

	@Override
	public int getFlags(int id) {
		// Adds body dragging and non-focusable to the base class's flags rather than replacing
		// them.
		return super.getFlags(id) | StandOutFlags.FLAG_BODY_MOVE_ENABLE | StandOutFlags.FLAG_WINDOW_FOCUSABLE_DISABLE;
	}
	
	@Override
	public String getPersistentNotificationMessage(int id) {
		return "Click to close Note On Call";
	}

	@Override
	public Intent getPersistentNotificationIntent(int id) {
		// Tapping the persistent notification sends the base class's close intent for this same
		// window id.
		return StandOutWindow.getCloseIntent(this, SimpleWindow.class, id);
	}
	
	// Ends the call through the hidden ITelephony interface and tells whether that worked
	private boolean RejectCall() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);  
		try {
			// getITelephony is not public API, so it is looked up on the runtime class and made
			// accessible. Any failure is printed and returns false, and the call keeps ringing.
			Method m = Class.forName(tm.getClass().getName())
					.getDeclaredMethod("getITelephony");
			m.setAccessible(true);
			ITelephony telephonyService = (ITelephony) m.invoke(tm); 
			telephonyService.endCall(); 
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	private void SendSms(String mobileNumber, String message) {
         SmsManager smsManager = SmsManager.getDefault();
         // The null service center and null intents mean the default center is used and no sent or
         // delivery result comes back.
         smsManager.sendTextMessage(mobileNumber, null, message, null, null);
	}
	
	private void SilentMode() {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Any mode other than silent, vibrate included, becomes silent, and silent goes back to
		// normal.
		int ringerMode = audioManager.getRingerMode();
		if (ringerMode != AudioManager.RINGER_MODE_SILENT) {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			Toast.makeText(getBaseContext(),
					"Silent Mode Activated",
					Toast.LENGTH_SHORT).show();
		} else {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			Toast.makeText(getBaseContext(),
					"Silent Mode De-activated",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	private void VibrateMode() {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Silent or normal becomes vibrate, and vibrate goes back to normal.
		int ringerMode = audioManager.getRingerMode();
		if (ringerMode != AudioManager.RINGER_MODE_VIBRATE) {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
			Toast.makeText(getBaseContext(),
					"Vibrate Mode Activated",
					Toast.LENGTH_SHORT).show();
		} else {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			Toast.makeText(getBaseContext(),
					"Vibrate Mode De-activated",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	public void onClick(View src) {
		switch(src.getId()) {
		case R.id.buttonreject:
			Toast.makeText(this, "Only in Paid Version", Toast.LENGTH_SHORT).show();
			break;
		case R.id.buttonsms:
			// The SMS follows whether or not RejectCall succeeded, and the toast tells which.
			boolean rejected = RejectCall();
			// This is the empty string when no number was stored for the call, and SmsManager
			// rejects an empty address, so no SMS is sent then.
			String mobileNumber = getPhoneNumber();
			boolean hasNumber = mobileNumber.length() > 0;
			String messageBody = "Sorry i'm busy right now call you back later.";
			if (hasNumber) {
				SendSms(mobileNumber, messageBody);
			}
			Toast.makeText(this, (rejected ? "Call Rejected" : "Call Not Rejected")
					+ (hasNumber ? " SMS Sent" : " No Number For SMS"), Toast.LENGTH_SHORT).show();
			break;
		case R.id.buttonmute:
			Toast.makeText(this, "Only in Paid Version", Toast.LENGTH_SHORT).show();
			break;
		case R.id.buttonvibrate:
			Toast.makeText(this, "Only in Paid Version", Toast.LENGTH_SHORT).show();
			break;
		case R.id.buttonClose:
			Toast.makeText(this, "Only in Paid Version", Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
    /**
     * Posts a call-back to mobileNumber 21000 ms, that is 21 seconds, later; the Handler binds to
     * the calling thread's looper, so this must run on a thread that has one.
     */
    public void StartThread(final String mobileNumber) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				RejectCallBack(mobileNumber);
			}
		}, 21000L);
	}
    
    private void RejectCallBack(String phoneNumber) {
    	 // ACTION_CALL dials at once rather than opening the dialer, and FLAG_ACTIVITY_NEW_TASK is
    	 // required to start an activity from a context that is not an Activity.
    	 Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
		 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 startActivity(intent);
    }
    
    private String getPhoneNumber() {
        // Reads the number CallInComing saved when the call arrived, or the empty string when none
        // is stored.
        return PreferenceManager.getDefaultSharedPreferences(this).getString("PHONE_NUMBER", "");
    }
}
