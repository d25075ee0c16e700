/*
 * Predicate that decides whether a given SipMessage is accepted.
 */
package app.ipc.callback;

import com.daldaren.component.commonlib.api.message.SipMessage;

public interface SipMessageFilter {
    boolean accept(SipMessage message);
}
