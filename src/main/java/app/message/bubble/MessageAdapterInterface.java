package app.message.bubble;

import com.daldaren.component.commonlib.api.message.SipMessage;

/**
 * What the chat list rows ask of the chat screen: resend, re-edit, open a card action, show the
 * message menu, and refresh when a file or playback state changes.
 */
public interface MessageAdapterInterface {

    void resendMessage(SipMessage message);

    /** Re-edit of a recalled message from its notice row. */
    void onMessageClick(SipMessage message);

    void reeditMessage(SipMessage message);

    void onActionClick(String action, String param);

    void showMessageMenu(int action, String content);

    void beforeOpenDetail();

    void onFileReady();

    void refresh();

    void notifyPlaybackChanged();

    void onPlayCompleted();
}
