// Stand-in for pjsua2's OnCallMediaStateParam: argument of Call.onCallMediaState.
package org.pjsip.pjsua2;

public class OnCallMediaStateParam {
    OnCallMediaStateParam() {
    }
}
