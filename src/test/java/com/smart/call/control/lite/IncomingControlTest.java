/*
 * Builds the IncomingControl activity afresh for each check and reads its views and the default
 * shared preferences. The checks cover the ad banner at the end of the main layout, the toggle's
 * checked state against the stored switch, the stored value and background after each tap, and the
 * market button's intent or toast.
 */
package com.smart.call.control.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings screen. */
@RunWith(PhoneTestRunner.class)
public class IncomingControlTest {
	private final SharedPreferences preferences = PreferenceManager
			.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/**
	 * setup takes the activity through create, start and resume, so its views and listeners exist
	 * on return.
	 */
	private static IncomingControl open() {
		return Robolectric.buildActivity(IncomingControl.class).setup().get();
	}

	private static ToggleButton toggle(IncomingControl screen) {
		return (ToggleButton) screen.findViewById(R.id.toggleSwitch);
	}

	@Test
	public void opensWithTheBannerAndTheStoredState() {
		IncomingControl screen = open();
		LinearLayout layout = (LinearLayout) screen.findViewById(R.id.linearLayout);
		// The banner must be the layout's last child. The stub's loadAd sets the text Ad, so
		// seeing that text shows loadAd was called.
		AdView banner = (AdView) layout.getChildAt(layout.getChildCount() - 1);
		assertEquals("Ad", banner.getText().toString());
		// The checked state is the opposite of the stored value: no value and OFF both open
		// checked, and ON opens unchecked.
		assertTrue(toggle(screen).isChecked());
		preferences.edit().putString("switch", "OFF").commit();
		assertTrue(toggle(open()).isChecked());
		preferences.edit().putString("switch", "ON").commit();
		assertFalse(toggle(open()).isChecked());
	}

	@Test
	public void tapOnTheToggleStoresTheSwitchAndSetsItsBackground() {
		ToggleButton toggle = toggle(open());
		toggle.performClick();
		assertEquals("ON", preferences.getString("switch", null));
		// getCreatedFromResId names the drawable resource the background was loaded from.
		assertEquals(R.drawable.on, shadowOf(toggle.getBackground()).getCreatedFromResId());
		toggle.performClick();
		assertEquals("OFF", preferences.getString("switch", null));
		assertEquals(R.drawable.off, shadowOf(toggle.getBackground()).getCreatedFromResId());
	}

	@Test
	public void marketButtonOpensTheStoreOrSaysThereIsNone() {
		IncomingControl screen = open();
		screen.findViewById(R.id.buttonMarket).performClick();
		Intent market = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse("market://search?q=pub:Example Publisher"), market.getData());
		// With checkActivities on, startActivity throws ActivityNotFoundException when no activity
		// resolves the intent, which drives the screen into its no-store branch.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		screen.findViewById(R.id.buttonMarket).performClick();
		assertEquals("You don't have Play Store installed", ShadowToast.getTextOfLatestToast());
	}
}
