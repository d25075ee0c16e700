// Stand-in for OPPO/HeyTap push's DataMessage: a pushed data message (none arrive without the OPPO service).
package com.heytap.msp.push.mode;

public class DataMessage {
}
