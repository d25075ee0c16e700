package app.config4.policy;

/**
 * Decides which bridge methods a page may call (MyeWebView.checkPolicy); none set means all are allowed.
 */
public interface SipCallMgr {
    boolean isAllowed(String clsSimpleName, String methodName);
}
