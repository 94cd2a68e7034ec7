// Stand-in for the phone's hidden telephony interface, which the platform does not publish.
package com.android.internal.telephony;

public interface ITelephony {
	void endCall();
}
