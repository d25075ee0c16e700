// Stand-in for pjsua2's IpChangeParam: options for Endpoint.handleIpChange.
package org.pjsip.pjsua2;

public class IpChangeParam {
    public IpChangeParam() {
    }
}
