// Stand-in for pjsua2's IntVector: a list of ids (transport ids from Endpoint.transportEnum).
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class IntVector extends ArrayList<Integer> {
}
