// Stand-in for pjsua2's StringVector: a list of strings (proxy URIs of an account).
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class StringVector extends ArrayList<String> {
}
