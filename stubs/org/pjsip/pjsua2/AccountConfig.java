// Stand-in for pjsua2's AccountConfig: identity, registration, credentials and media settings of an account.
package org.pjsip.pjsua2;

public class AccountConfig {
    private String idUri = "";
    private AccountRegConfig regConfig = new AccountRegConfig();
    private AccountSipConfig sipConfig = new AccountSipConfig();
    private AccountVideoConfig videoConfig = new AccountVideoConfig();
    private AccountNatConfig natConfig = new AccountNatConfig();

    public String getIdUri() {
        return idUri;
    }

    public void setIdUri(String idUri) {
        this.idUri = idUri;
    }

    public AccountRegConfig getRegConfig() {
        return regConfig;
    }

    public void setRegConfig(AccountRegConfig regConfig) {
        this.regConfig = regConfig;
    }

    public AccountSipConfig getSipConfig() {
        return sipConfig;
    }

    public void setSipConfig(AccountSipConfig sipConfig) {
        this.sipConfig = sipConfig;
    }

    public AccountVideoConfig getVideoConfig() {
        return videoConfig;
    }

    public void setVideoConfig(AccountVideoConfig videoConfig) {
        this.videoConfig = videoConfig;
    }

    public AccountNatConfig getNatConfig() {
        return natConfig;
    }

    public void setNatConfig(AccountNatConfig natConfig) {
        this.natConfig = natConfig;
    }

    /**
     * Does nothing in this stub, unlike the SWIG-generated class, whose delete releases the native
     * object.
     */
    public void delete() {
    }
}
