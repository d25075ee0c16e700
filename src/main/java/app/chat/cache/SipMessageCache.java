/*
 * Holds one process-wide list of chat SIP messages behind a lazily created singleton; callers
 * share and replace it.
 */
package app.chat.cache;

import com.daldaren.component.commonlib.api.message.SipMessage;

import java.util.ArrayList;

/**
 * 用户聊天界面 sip消息的列表的缓存
 */
public class SipMessageCache {

    private static volatile SipMessageCache instance = null;

    private ArrayList<SipMessage> messages = new ArrayList<>();

    private SipMessageCache() {

    }

    public static SipMessageCache getInstance() {
        // The volatile field lets this unlocked check see a fully built instance, and the lock
        // stops two threads each creating one.
        if (instance == null) {
            synchronized (SipMessageCache.class) {
                if (instance == null) {
                    instance = new SipMessageCache();
                }
            }
        }
        return instance;
    }

    public ArrayList<SipMessage> getMessages() {
        return messages;
    }

    public void setMessages(ArrayList<SipMessage> messages) {
        this.messages = messages;
    }
}
