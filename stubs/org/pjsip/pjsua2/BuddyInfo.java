// Stand-in for pjsua2's BuddyInfo: what is known of a buddy.
package org.pjsip.pjsua2;

public class BuddyInfo {
    private final String uri;

    BuddyInfo(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
