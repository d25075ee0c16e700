package app.sip;

/** Remote party of an incoming call as reported with the registration. */
public class RegistrationState {
    public String remoteUri;
    public String remoteContact;
}
