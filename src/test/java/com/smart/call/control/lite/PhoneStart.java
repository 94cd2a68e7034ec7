/*
 * Builds the settings activity and saves a PNG of its decor view under target. When the number
 * property is set, it also taps the toggle, adds the proximity sensor, rings from that number
 * through Phone, and saves a picture of the first floating window. picture lays out a view at its
 * natural size if it has none yet, draws it into an ARGB bitmap and returns the file's path for
 * printing.
 */
package com.smart.call.control.lite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start, not a test: runs the app in Robolectric as the phone would and writes pictures of
 * what it shows. With -Dnumber=N it switches the feature on and rings from N.
 */
@RunWith(PhoneTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneStart {

	@Test
	public void start() throws IOException {
		IncomingControl screen = Robolectric.buildActivity(IncomingControl.class).setup().get();
		System.out.println("Launched IncomingControl; settings screen: " + picture(screen.getWindow().getDecorView(), "settings.png"));
		String number = System.getProperty("number", "");
		if (number.isEmpty()) {
			return;
		}
		Phone phone = new Phone();
		// One tap turns the stored switch from no value to ON, which the ring needs to show a
		// window.
		screen.findViewById(R.id.toggleSwitch).performClick();
		System.out.println("Tapped the toggle: switch = " + PreferenceManager
				.getDefaultSharedPreferences(phone.app).getString("switch", ""));
		phone.addProximitySensor();
		phone.ring(number);
		System.out.println("Rang from " + number + "; floating windows on the screen: " + phone.windows().size());
		if (!phone.windows().isEmpty()) {
			System.out.println("Floating window: " + picture(phone.windows().get(0), "window.png"));
		}
	}

	private static String picture(View view, String name) throws IOException {
		// A view that has never been laid out has width 0, and createBitmap throws for a zero
		// size, so the view is measured unbounded and laid out first.
		if (view.getWidth() == 0) {
			view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The target directory must already exist, or FileOutputStream throws
		// FileNotFoundException.
		File file = new File("target", name).getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}
}
