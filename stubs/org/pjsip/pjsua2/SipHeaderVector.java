// Stand-in for pjsua2's SipHeaderVector: the extra headers of a request.
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class SipHeaderVector extends ArrayList<SipHeader> {
}
