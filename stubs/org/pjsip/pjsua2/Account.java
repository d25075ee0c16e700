// Stand-in for pjsua2's Account: a SIP identity that registers with the in-process registrar and receives MESSAGEs and calls.
package org.pjsip.pjsua2;

/**
 * Keeps the account's config, id and registration flag in Java. create and modify check the ID URI
 * with SipUri.aor and change state under the endpoint's lock. REGISTER runs later in a Runnable
 * given to Endpoint.post, so onRegState comes after setRegistration returns.
 */
public class Account {
    private Endpoint ep;
    private int id = -1;
    private AccountConfig config;
    // True while the registrar holds a binding for this account.
    private boolean regActive;

    public void create(AccountConfig cfg) throws Exception {
        create(cfg, false);
    }

    public void create(AccountConfig cfg, boolean makeDefault) throws Exception {
        Endpoint e = Endpoint.started();
        if (id >= 0) {
            throw new Exception("Account already created");
        }
        if (SipUri.aor(cfg.getIdUri()) == null) {
            throw new Exception("Invalid ID URI: " + cfg.getIdUri());
        }
        synchronized (e.lock) {
            ep = e;
            config = cfg;
            id = e.addAccount(this);
        }
        // If registerOnAdd is true (its default in AccountRegConfig) and a registrar is set,
        // create sends the first REGISTER itself.
        if (hasRegistrar() && cfg.getRegConfig().getRegisterOnAdd()) {
            setRegistration(true);
        }
    }

    public void modify(AccountConfig cfg) throws Exception {
        Endpoint e = checkValid();
        if (SipUri.aor(cfg.getIdUri()) == null) {
            throw new Exception("Invalid ID URI: " + cfg.getIdUri());
        }
        boolean wasRegistered;
        synchronized (e.lock) {
            wasRegistered = regActive;
            // The old binding goes; a new REGISTER below makes the one for the new identity.
            e.unbind(this);
            regActive = false;
            config = cfg;
        }
        if (wasRegistered && hasRegistrar()) {
            setRegistration(true);
        }
    }

    // renew true sends REGISTER, false unregisters; the result comes to onRegState.
    public void setRegistration(final boolean renew) throws Exception {
        final Endpoint e = checkValid();
        if (!hasRegistrar()) {
            throw new Exception("No registrar configured for " + config.getIdUri());
        }
        e.post(new Runnable() {
            @Override
            public void run() {
                e.register(Account.this, renew);
            }
        });
    }

    public int getId() {
        return id;
    }

    public boolean isValid() {
        Endpoint e = ep;
        return e != null && e.hasAccount(this);
    }

    public void shutdown() {
        Endpoint e = ep;
        if (e != null) {
            e.removeAccount(this);
        }
        regActive = false;
    }

    public void delete() {
        shutdown();
    }

    public void onRegStarted(OnRegStartedParam prm) {
    }

    public void onRegState(OnRegStateParam prm) {
    }

    public void onIncomingCall(OnIncomingCallParam prm) {
    }

    public void onInstantMessage(OnInstantMessageParam prm) {
    }

    public void onInstantMessageStatus(OnInstantMessageStatusParam prm) {
    }

    String idUri() {
        AccountConfig c = config;
        return c == null ? "" : c.getIdUri();
    }

    long regTimeoutSec() {
        return config.getRegConfig().getTimeoutSec();
    }

    // Whether one of the account's credentials carries that password.
    boolean hasPassword(String password) {
        for (AuthCredInfo cred : config.getSipConfig().getAuthCreds()) {
            if (password.equals(cred.getData())) {
                return true;
            }
        }
        return false;
    }

    boolean isRegActive() {
        return regActive;
    }

    void setRegActive(boolean active) {
        regActive = active;
    }

    private boolean hasRegistrar() {
        String registrar = config.getRegConfig().getRegistrarUri();
        return registrar != null && !registrar.isEmpty();
    }

    private Endpoint checkValid() throws Exception {
        Endpoint e = ep;
        if (e == null || !e.hasAccount(this)) {
            throw new Exception("Account not created");
        }
        return e;
    }
}
