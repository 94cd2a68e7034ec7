/*
 * Exercises StandOutWindow through the app's SimpleWindow subclass. The static show, hide and
 * closeAll send intents, Phone.runStartedServices runs them on one service instance, and the
 * shadow window and notification managers expose the result. The tests cover one view and
 * notification per id, reuse of a hidden window, closing by a notification tap or by closeAll, and
 * the drag and focus flags.
 */
package com.smart.call.control.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import incoming.call.control.libi.StandOutWindow;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/** The floating-window library, through SimpleWindow as the service runs it. */
@RunWith(PhoneTestRunner.class)
public class FloatingWindowTest {
	private final Phone phone = new Phone();

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
	}

	/**
	 * Shows window 0 and returns its view; requiring exactly one window also proves that a
	 * repeated show adds no second view.
	 */
	private View show() {
		StandOutWindow.show(phone.app, SimpleWindow.class, 0);
		phone.runStartedServices();
		assertEquals(1, phone.windows().size());
		return phone.windows().get(0);
	}

	@Test
	public void showsOnceOnTheScreenWithItsButtonsAndNotification() {
		View window = show();
		// A second show of the same id must add neither a view nor a notification, as the counts
		// below check.
		show();
		for (int id : new int[] { R.id.buttonreject, R.id.buttonsms, R.id.buttonmute,
				R.id.buttonvibrate, R.id.buttonClose }) {
			assertNotNull(window.findViewById(id));
		}
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
		assertEquals(0, params.x);
		assertEquals(0, params.y);
		assertEquals(1, notifications().size());
		Notification notification = notifications().get(0);
		assertEquals("Note On Call", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Click to close Note On Call", notification.extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void hidesAndShowsTheSameWindowAgain() {
		View window = show();
		StandOutWindow.hide(phone.app, SimpleWindow.class, 0);
		phone.runStartedServices();
		assertTrue(phone.windows().isEmpty());
		// Hiding keeps the window in the service's map, so the service must not stop itself and
		// the notification stays.
		assertFalse(shadowOf(phone.service()).isStoppedBySelf());
		assertEquals(1, notifications().size());
		// assertSame proves that show adds the stored view again rather than building a new one.
		assertSame(window, show());
	}

	@Test
	public void closesThroughATapOnItsNotification() throws Exception {
		show();
		// The PendingIntent starts the service with SimpleWindow's notification intent; the intent
		// is run only inside assertAllClosed.
		notifications().get(0).contentIntent.send();
		assertAllClosed();
	}

	private void assertAllClosed() {
		// Runs pending intents first, since a close takes effect only once the service handles it.
		phone.runStartedServices();
		assertTrue(phone.windows().isEmpty());
		assertTrue(notifications().isEmpty());
		assertTrue(shadowOf(phone.service()).isStoppedBySelf());
	}

	@Test
	public void closeAllClosesEveryWindow() {
		show();
		StandOutWindow.show(phone.app, SimpleWindow.class, 1);
		phone.runStartedServices();
		assertEquals(2, phone.windows().size());
		StandOutWindow.closeAll(phone.app, SimpleWindow.class);
		assertAllClosed();
	}

	@Test
	public void movesWhenDraggedAndNeverTakesFocus() {
		View window = show();
		shadowOf(Looper.getMainLooper()).idle();
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
		// StandOutLayoutParams starts with FLAG_NOT_TOUCH_MODAL alone, so this flag can only come
		// from getFlags.
		assertNotEquals(0, params.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		long now = SystemClock.uptimeMillis();
		// The window sits at 0,0, so raw and local coordinates agree. The finger travels 30 by 50,
		// which is added to the starting x and y of 0.
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 2, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 32, 52, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 32, 52, 0));
		assertEquals(30, params.x);
		assertEquals(50, params.y);
	}
}
