package incoming.call.control.libi.constants;

/**
 * Flags that a StandOutWindow subclass returns from getFlags(id), each read with Utils.isSet.
 */
public class StandOutFlags {
	/** Dragging the window's body moves the window by the finger's travel. */
	public static final int FLAG_BODY_MOVE_ENABLE = 1;
	/** The window never takes focus. */
	public static final int FLAG_WINDOW_FOCUSABLE_DISABLE = 1 << 1;
}
