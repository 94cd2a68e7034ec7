/*
 * Settings screen: it loads a banner ad and has a button that opens a market search. Its toggle
 * writes "ON" or "OFF" under the "switch" preference, which the incoming-call receiver checks
 * before acting.
 */
package com.smart.call.control.lite;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class IncomingControl extends Activity implements View.OnClickListener {

	private AdView adView;
	ToggleButton tSwitchButton;
	String defaultSwitchStatus;
	private Button btnMarket;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.incomingmain);
		this.adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayout);
		layout.addView(this.adView);
		this.adView.loadAd(new AdRequest());
		btnMarket = (Button) findViewById(R.id.buttonMarket);
		btnMarket.setOnClickListener(this);
		tSwitchButton = (ToggleButton) findViewById(R.id.toggleSwitch);
		// With nothing stored this is the empty string, which leaves the toggle checked.
		defaultSwitchStatus = getMainSwitchStatus();
		// A checked toggle means the feature is switched off
		if(defaultSwitchStatus.equals("ON")) {
			tSwitchButton.setChecked(false);
		} else {
			tSwitchButton.setChecked(true);
		}
		// The listener is attached after the initial setChecked, so restoring the saved state
		// writes nothing back; only user changes are stored.
		tSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				String status;
				// Checked maps to "OFF" and the off drawable, unchecked to "ON"; the receiver
				// compares this string with "ON".
				if(buttonView.isChecked()) {
					tSwitchButton.setBackgroundResource(R.drawable.off);
					status = "OFF";
				} else {
					tSwitchButton.setBackgroundResource(R.drawable.on);
					status = "ON";
				}
				savePreferences("switch", status);
			}
		});
	}

	private String getMainSwitchStatus() {
		return PreferenceManager.getDefaultSharedPreferences(this).getString("switch", "");
	}
	
	private void savePreferences(String key, String value) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		// commit writes synchronously, so the receiver reads the new value on the next incoming
		// call.
		editor.commit();
	}

	private void ApplicationLink() {
		Uri uri = Uri.parse("market://search?q=pub:Example Publisher");
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		// Without an app that handles market URIs, startActivity throws ActivityNotFoundException,
		// which is shown as a toast instead of crashing.
		try {
			startActivity(myAppLinkToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "You don't have Play Store installed",
					Toast.LENGTH_LONG).show();
		}
	}

	public void onClick(View src) {
		switch (src.getId()) {
		case R.id.buttonMarket:
			ApplicationLink();
			break;
		}
	}
}
