/*
 * Wraps a raw long as pjsua2 void-pointer user data attached to outgoing messages.
 */
package app.sip;

import org.pjsip.pjsua2.SWIGTYPE_p_void;

public class SipUserData extends SWIGTYPE_p_void {
	public SipUserData(long cPtr, boolean cMemoryOwn) {
		super(cPtr, cMemoryOwn);
	}
}
