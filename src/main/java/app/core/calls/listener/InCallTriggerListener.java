package app.core.calls.listener;

/** A control of the in-call screen was pressed for a call. */
public interface InCallTriggerListener {
    void onTrigger(int whichAction, int callId);
}
