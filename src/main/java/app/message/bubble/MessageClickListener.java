/*
 * Callback contract for chat message events: data loaded, session change, one message updated or
 * added, refresh and clear.
 */
package app.message.bubble;

import com.daldaren.component.commonlib.api.message.SipMessage;

public interface MessageClickListener {

    public void onDataLoaded();

    public void onSessionChanged(String userName, String remoteFrom);

    public void onMessageUpdated(SipMessage message);

    public void onMessageAdded(SipMessage message);

    public void onRefresh();

    public void onClear();
}
