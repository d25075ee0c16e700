// Stand-in for pjsua2's Buddy: a remote URI that SIP MESSAGEs are sent to from an account.
package org.pjsip.pjsua2;

public class Buddy {
    private Account account;
    private String uri;

    public void create(Account acc, BuddyConfig cfg) throws Exception {
        if (acc == null || !acc.isValid()) {
            throw new Exception("Invalid account");
        }
        if (SipUri.aor(cfg.getUri()) == null) {
            throw new Exception("Invalid URI: " + cfg.getUri());
        }
        account = acc;
        uri = cfg.getUri();
    }

    public boolean isValid() {
        return account != null;
    }

    public BuddyInfo getInfo() throws Exception {
        checkCreated();
        // Only the URI is filled in; the library's BuddyInfo also reports the contact and presence
        // state.
        return new BuddyInfo(uri);
    }

    public void sendInstantMessage(SendInstantMessageParam prm) throws Exception {
        checkCreated();
        Endpoint.started().sendMessage(account, uri, prm.getContentType(), prm.getContent(),
                prm.getTxOption().getHeaders(), prm.getUserData());
    }

    public void delete() {
        account = null;
    }

    private void checkCreated() throws Exception {
        if (account == null) {
            throw new Exception("Buddy not created");
        }
    }
}
