/*
 * Wraps one body frame: the service adds the outer frame to the window manager, while the subclass
 * fills the body and drags move it.
 */
package incoming.call.control.libi.ui;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view of one floating window. Its body is the frame that the service's subclass fills.
 */
public class Window extends FrameLayout {
	public final int id;
	public final FrameLayout body;

	public Window(Context context, int id) {
		super(context);
		this.id = id;
		body = new FrameLayout(context);
		addView(body);
	}
}
