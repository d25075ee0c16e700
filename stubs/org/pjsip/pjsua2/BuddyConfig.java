// Stand-in for pjsua2's BuddyConfig: the URI of a buddy.
package org.pjsip.pjsua2;

public class BuddyConfig {
    private String uri = "";

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void delete() {
    }
}
