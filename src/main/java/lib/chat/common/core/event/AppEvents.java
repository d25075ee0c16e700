package lib.chat.common.core.event;

/**
 * App-wide EventBus events.
 */
public class AppEvents {

    /** The user accepted the privacy policy on first run; SDKs held back until then may start. */
    public static class EventConsentFirst {
    }
}
