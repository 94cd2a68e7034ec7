/*
 * Static helpers build intents that carry an action and a window id, and start the service with
 * them. onStartCommand routes each action to show, hide or close. Those three keep two pieces of
 * state in step: windows holds every window built and not yet closed, and shown holds the ids
 * whose view is on the screen. A window is built once, on its first show, from the subclass's
 * body, params and flags, and its notification is posted with the class name as tag and the id as
 * number. The service stops itself after any command that leaves windows empty.
 */
package incoming.call.control.libi;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import incoming.call.control.libi.constants.StandOutFlags;
import incoming.call.control.libi.ui.Window;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A service that shows floating windows over other apps. The statics send it intents; each
 * window is known by its id, and a persistent notification stands for it while it is open. When
 * no window is left the service stops.
 */
public abstract class StandOutWindow extends Service {
	static final String ACTION_SHOW = "SHOW";
	static final String ACTION_HIDE = "HIDE";
	static final String ACTION_CLOSE = "CLOSE";
	static final String ACTION_CLOSE_ALL = "CLOSE_ALL";
	static final String EXTRA_ID = "id";
	private static final String CHANNEL = "StandOutWindow";

	/**
	 * Keyed by id; a hidden window stays here, so the next show adds the same view again instead
	 * of building a new one.
	 */
	private final Map<Integer, Window> windows = new HashMap<Integer, Window>();
	/**
	 * Always a subset of the keys of windows: show puts into windows before adding here, and close
	 * hides before removing from windows.
	 */
	private final Set<Integer> shown = new HashSet<Integer>();

	public static void show(Context context, Class<? extends StandOutWindow> cls, int id) {
		context.startService(intent(context, cls, ACTION_SHOW, id));
	}

	public static void hide(Context context, Class<? extends StandOutWindow> cls, int id) {
		context.startService(intent(context, cls, ACTION_HIDE, id));
	}

	public static void closeAll(Context context, Class<? extends StandOutWindow> cls) {
		// The id 0 is filler; the CLOSE_ALL branch of onStartCommand never reads it.
		context.startService(intent(context, cls, ACTION_CLOSE_ALL, 0));
	}

	/**
	 * Returned rather than sent, so a caller can wrap it in a PendingIntent; starting it closes
	 * window id.
	 */
	public static Intent getCloseIntent(Context context, Class<? extends StandOutWindow> cls, int id) {
		return intent(context, cls, ACTION_CLOSE, id);
	}

	private static Intent intent(Context context, Class<? extends StandOutWindow> cls, String action, int id) {
		return new Intent(context, cls).setAction(action).putExtra(EXTRA_ID, id);
	}

	public abstract String getAppName();

	public abstract int getAppIcon();

	/** Fills the body of window id. */
	public abstract void createAndAttachView(int id, FrameLayout frame);

	public abstract StandOutLayoutParams getParams(int id, Window window);

	/** StandOutFlags of window id. */
	public int getFlags(int id) {
		// With no flags the window takes focus and does not move when dragged.
		return 0;
	}

	public abstract String getPersistentNotificationMessage(int id);

	/** Delivered to this service when the notification of window id is tapped. */
	public abstract Intent getPersistentNotificationIntent(int id);

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; every control goes through started intents.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// An intent without the extra addresses window 0.
			int id = intent.getIntExtra(EXTRA_ID, 0);
			String action = intent.getAction();
			if (ACTION_SHOW.equals(action)) {
				show(id);
			} else if (ACTION_HIDE.equals(action)) {
				hide(id);
			} else if (ACTION_CLOSE.equals(action)) {
				close(id);
			} else if (ACTION_CLOSE_ALL.equals(action)) {
				// Iterates over a copy of the keys because close removes entries from windows,
				// which would throw ConcurrentModificationException on the live key set.
				for (int open : new ArrayList<Integer>(windows.keySet())) {
					close(open);
				}
			}
		}
		// Runs after every command, including a null intent or an unknown action. A hide keeps its
		// window in windows, so the service keeps running. stopSelf(startId) stops only if no
		// newer start request has arrived.
		if (windows.isEmpty()) {
			stopSelf(startId);
		}
		// If the process is killed, the service is not recreated until a new intent arrives, and
		// all windows are gone with it.
		return START_NOT_STICKY;
	}

	private WindowManager windowManager() {
		return (WindowManager) getSystemService(WINDOW_SERVICE);
	}

	private NotificationManager notificationManager() {
		return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	private void show(int id) {
		Window window = windows.get(id);
		if (window == null) {
			window = createWindow(id);
			windows.put(id, window);
			// Posted only when the window is first built, so repeated shows never add a second
			// notification.
			notificationManager().notify(getClass().getName(), id, notification(id));
		}
		// add returns false for an id already on the screen, so showing a visible window twice
		// adds no second view.
		if (shown.add(id)) {
			windowManager().addView(window, window.getLayoutParams());
		}
	}

	private void hide(int id) {
		// Only a shown window is removed, so hiding twice or hiding an unknown id does nothing.
		if (shown.remove(id)) {
			windowManager().removeView(windows.get(id));
		}
	}

	private void close(int id) {
		hide(id);
		// The notification is cancelled only for an id that was open, with the same tag and id
		// that show used to post it.
		if (windows.remove(id) != null) {
			notificationManager().cancel(getClass().getName(), id);
		}
	}

	private Window createWindow(int id) {
		final Window window = new Window(this, id);
		createAndAttachView(id, window.body);
		final StandOutLayoutParams params = getParams(id, window);
		int flags = getFlags(id);
		// Flags change the subclass's params object in place; this same object is set on the
		// window and moved by drags.
		if (Utils.isSet(flags, StandOutFlags.FLAG_WINDOW_FOCUSABLE_DISABLE)) {
			params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		}
		if (Utils.isSet(flags, StandOutFlags.FLAG_BODY_MOVE_ENABLE)) {
			window.body.setOnTouchListener(new View.OnTouchListener() {
				private int startX, startY;
				private float downX, downY;

				@Override
				public boolean onTouch(View view, MotionEvent event) {
					// Raw screen coordinates are used because coordinates relative to the view
					// shift as the window moves. Example: down at raw (2,2) with x=0, y=0, then a
					// move to (32,52) gives x=30, y=50. Unlike the constructor of
					// StandOutLayoutParams, drags are not held to the screen.
					if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
						startX = params.x;
						startY = params.y;
						downX = event.getRawX();
						downY = event.getRawY();
					} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
						params.x = startX + Math.round(event.getRawX() - downX);
						params.y = startY + Math.round(event.getRawY() - downY);
						windowManager().updateViewLayout(window, params);
					}
					// Consuming ACTION_DOWN is what makes the body receive the MOVE events that
					// follow.
					return true;
				}
			});
		}
		window.setLayoutParams(params);
		return window;
	}

	private Notification notification(int id) {
		Notification.Builder builder;
		// Channels exist from Android O. Creating a channel again with the same id only updates
		// it, so this is done for every notification.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager().createNotificationChannel(new NotificationChannel(CHANNEL,
					getAppName(), NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, CHANNEL);
		} else {
			builder = new Notification.Builder(this);
		}
		// The window id is the request code, so each window keeps its own PendingIntent, and
		// FLAG_UPDATE_CURRENT replaces the extras of an earlier one with the same code.
		PendingIntent tap = PendingIntent.getService(this, id, getPersistentNotificationIntent(id),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// Ongoing, so the user cannot swipe the notification away while its window is open.
		return builder.setContentTitle(getAppName())
				.setContentText(getPersistentNotificationMessage(id))
				.setSmallIcon(getAppIcon())
				.setContentIntent(tap)
				.setOngoing(true)
				.build();
	}

	/**
	 * The overlay's params: that size, at x and y from the screen's top left, kept on the screen.
	 */
	public class StandOutLayoutParams extends WindowManager.LayoutParams {
		public StandOutLayoutParams(int id, int width, int height, int x, int y) {
			// Apps may not use TYPE_PHONE from Android O, where overlays need
			// TYPE_APPLICATION_OVERLAY. FLAG_NOT_TOUCH_MODAL lets touches outside the window reach
			// the apps below.
			super(width, height, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
					? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
					: WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
			// getResources belongs to the enclosing service, since this is an inner class, so
			// params can only be made through a StandOutWindow instance.
			DisplayMetrics screen = getResources().getDisplayMetrics();
			gravity = Gravity.TOP | Gravity.LEFT;
			// Holds x between 0 and screen width minus width, with a negative width such as
			// MATCH_PARENT counted as 0. Example: on a 1080-pixel-wide screen, width 400 and x 900
			// give 680, and x -10 gives 0. A window wider than the screen gets 0.
			this.x = Math.max(0, Math.min(x, screen.widthPixels - Math.max(width, 0)));
			this.y = Math.max(0, Math.min(y, screen.heightPixels - Math.max(height, 0)));
		}
	}
}
