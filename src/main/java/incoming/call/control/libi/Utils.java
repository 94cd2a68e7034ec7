/*
 * Checks whether all bits of one integer mask are present in another.
 */
package incoming.call.control.libi;

public class Utils {
	public static boolean isSet(final int changes, final int check) {
		// Example: changes 6, check 2 gives true; check 0 always gives true.
		return (changes & check) == check;
	}
}
