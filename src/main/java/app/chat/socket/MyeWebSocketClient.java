/*
 * Runs one AI chat session over a WebSocket and stores its messages. The constructor connects and
 * starts a 30-second heartbeat that also reconnects. send serializes requests to JSON. Incoming
 * frames reach mergeData through ChatSocketListener, which builds the streamed answer in
 * latestAIResponse. That text is written into one stored answer row whose id is held in x_msgid.
 * insertAiChat stores a question together with a placeholder answer. A stop finish reason, a
 * socket close or closeBlocking writes the final text, and aiResponseScuccess then resets both
 * fields and calls the subclass hook onMessageReceiverSuccess.
 */
package app.chat.socket;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.api.aichat.AiChatRequestBean;
import com.daldaren.component.commonlib.api.aichat.ChatRobotConversationBean;
import com.daldaren.component.commonlib.api.aichat.ConversationBean;
import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.component.commonlib.db.room.entity.ChatRobotConversation;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;

import app.cache.manager.ChatDbUtils;
import app.util.ApiUrls;
import app.util.AppLog;
import app.util.JsonUtils;
import app.util.ServerTime;
import app.util.TimeUtils;

import org.java_websocket.client.WebSocketClient;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Subclasses supply onMessageReceiverSuccess, which is called each time an answer ends.
 */
public abstract class MyeWebSocketClient {
    
    /**
     * Null after isDestory; connect, send and isOpen then do nothing or return false.
     */
    @org.jetbrains.annotations.Nullable()
    private WebSocketClient chatClient;
    @org.jetbrains.annotations.NotNull()
    private final java.lang.String remoteUsername;
    @org.jetbrains.annotations.NotNull()
    private final java.lang.String chatRobotId;
    /**
     * Text of the answer being streamed, accumulated by mergeData and reset to empty by
     * aiResponseScuccess.
     */
    @org.jetbrains.annotations.NotNull()
    private java.lang.String latestAIResponse = "";
    /**
     * mergeData compares appended chunks against these tokens, which are full-width and ASCII
     * punctuation, to decide when to save the partial answer.
     */
    @org.jetbrains.annotations.NotNull()
    private java.util.ArrayList<java.lang.String> punctuationList;
    /**
     * Starts as the default mode type and is replaced by the robot's model type when that is
     * non-null.
     */
    @org.jetbrains.annotations.NotNull()
    private java.lang.String modeType;
    @org.jetbrains.annotations.Nullable()
    private java.util.Timer heatBeatTimer;
    /**
     * Id of the stored answer row currently being filled; null while no answer is pending.
     */
    @org.jetbrains.annotations.Nullable()
    private java.lang.String x_msgid;
    @org.jetbrains.annotations.NotNull()
    public static final Companion Companion = new Companion();
    private static final java.lang.String TAG = "MyeWebSocketClient";
    
    /**
     * Connects on the calling thread and blocks until the connection finishes. A failed connect is
     * only printed, and the heartbeat still starts, so it keeps trying to reconnect every 30
     * seconds.
     */
    public MyeWebSocketClient(@org.jetbrains.annotations.NotNull()
    android.content.Context context, @org.jetbrains.annotations.NotNull()
    java.lang.String remoteUsername, @org.jetbrains.annotations.NotNull()
    java.lang.String chatRobotId) {
        super();
        this.remoteUsername = remoteUsername;
        this.chatRobotId = chatRobotId;
        this.punctuationList = new ArrayList<>(Arrays.asList("\uff0c", "\u3002", "\uff1b", "\uff1f", "\uff1a", "\uff1b",
                "\u3001", "\uff01", ",", ".", ";", ":", "?", "!"));
        this.modeType = AiChatRequestBean.Companion.getDefaultModeType();
        AppLog.d2(TAG, "openWebSocket");
        java.lang.String robotModeType = CallerInfo.Companion.getChatRobot(context, chatRobotId).getModelType();
        if (robotModeType != null) {
            AppLog.d2(TAG, "modeType is " + this.modeType);
            this.modeType = robotModeType;
        }
        URI uri = URI.create(ApiUrls.getChatSocketUrl(remoteUsername));
        WebSocketClient client = new ChatSocketListener(uri, this);
        chatClient = client;
        if (client != null) {
            try {
                client.connectBlocking();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        openHeatBeat();
    }
    
    @org.jetbrains.annotations.Nullable()
    public final WebSocketClient getChatClient() {
        return chatClient;
    }
    
    public final void setChatClient(@org.jetbrains.annotations.Nullable()
    WebSocketClient chatClient) {
        this.chatClient = chatClient;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getChatRobotId() {
        return chatRobotId;
    }
    
    @org.jetbrains.annotations.Nullable()
    public final java.util.Timer getHeatBeatTimer() {
        return heatBeatTimer;
    }
    
    public final void setHeatBeatTimer(@org.jetbrains.annotations.Nullable()
    java.util.Timer heatBeatTimer) {
        this.heatBeatTimer = heatBeatTimer;
    }
    
    @org.jetbrains.annotations.Nullable()
    public final java.lang.String getX_msgid() {
        return x_msgid;
    }
    
    public final void setX_msgid(@org.jetbrains.annotations.Nullable()
    java.lang.String x_msgid) {
        this.x_msgid = x_msgid;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getModeType() {
        return modeType;
    }
    
    public final void setModeType(@org.jetbrains.annotations.NotNull()
    java.lang.String modeType) {
        this.modeType = modeType;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.util.ArrayList<java.lang.String> getPunctuationList() {
        return punctuationList;
    }
    
    public final void setPunctuationList(@org.jetbrains.annotations.NotNull()
    java.util.ArrayList<java.lang.String> punctuationList) {
        this.punctuationList = punctuationList;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getRemoteUsername() {
        return remoteUsername;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getLatestAIResponse() {
        return latestAIResponse;
    }
    
    public final void setLatestAIResponse(@org.jetbrains.annotations.NotNull()
    java.lang.String latestAIResponse) {
        this.latestAIResponse = latestAIResponse;
    }
    
    /**
     * Rewrites the stored body of the message with this id, using the application context rather
     * than a caller's context.
     */
    public final void updateMessageBody(@org.jetbrains.annotations.NotNull()
    java.lang.String xMsgId, @org.jetbrains.annotations.NotNull()
    java.lang.String latestAIResponse) {
        Context context = MyApplication.getApp().getContext();
        HttpMessageUtils.updateMessageBody(context, xMsgId, latestAIResponse);
    }
    
    /**
     * The buffer is cleared before the hook and the id after it. The hook therefore still sees
     * x_msgid of the answer that just ended, but an empty latestAIResponse.
     */
    public final void aiResponseScuccess() {
        latestAIResponse = "";
        onMessageReceiverSuccess();
        x_msgid = null;
    }
    
    public abstract void onMessageReceiverSuccess();
    
    /**
     * Closes the socket and cancels the heartbeat so it cannot reconnect. If an answer is still
     * pending, the partial text plus a fixed suffix is saved, and then the state is reset.
     */
    public final void closeBlocking() throws java.lang.InterruptedException {
        WebSocketClient client = chatClient;
        if (client != null) {
            client.closeBlocking();
        }
        Timer timer = heatBeatTimer;
        if (timer != null) {
            timer.cancel();
        }
        java.lang.String xMsgId = x_msgid;
        if (xMsgId != null) {
            updateMessageBody(xMsgId, latestAIResponse + "\u672c\u56de\u7b54\u5df2\u505c\u6b62\u751f\u6210\u3002");
        }
        aiResponseScuccess();
    }
    
    /**
     * Returns false when the client has been dropped.
     */
    public final boolean connectBlocking() throws java.lang.InterruptedException {
        WebSocketClient client = chatClient;
        return client != null && client.connectBlocking();
    }
    
    /**
     * Stores the text as an incoming message under a new id and returns that id, so later chunks
     * can update the same row.
     */
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String insertAIResponseMessage(@org.jetbrains.annotations.NotNull()
    java.lang.String text, long time) {
        java.lang.String xMsgId = HttpMessageUtils.createXMsgId();
        insertAiChat(text, false, time, xMsgId);
        return xMsgId;
    }
    
    /**
     * Outgoing text is stored with sender "SELF", a new numeric message id and flag 2, and is also
     * recorded as a robot conversation entry. Incoming text uses the remote user as sender, no
     * message id and flag 1.
     */
    @org.jetbrains.annotations.Nullable()
    public final android.net.Uri insertAiChat(@org.jetbrains.annotations.NotNull()
    java.lang.String text, boolean isOutGoing, long createTime, @org.jetbrains.annotations.Nullable()
    java.lang.String xmsgId) {
        AppLog.d2(TAG, "insertAiChat isOutGoing: " + isOutGoing + ", createTime: " + createTime);
        SipMessage message;
        if (isOutGoing) {
            message = new SipMessage("SELF", remoteUsername, String.valueOf(HttpMessageUtils.nextMessageId()), text,
                    "text/AIPlain", createTime, 2, remoteUsername, null, 0, true, null,
                    SipProfile.getCurrentAccountUsername());
            ChatRobotConversation conversation = new ChatRobotConversation(remoteUsername);
            conversation.setMessage(text);
            java.lang.String robotId = chatRobotId;
            if (robotId != null) {
                conversation.setChatRobotId(robotId);
            }
            conversation.setCreateTime(ServerTime.currentTimeMillis());
            ChatDbUtils.INSTANCE.insertConversation(conversation);
        } else {
            message = new SipMessage(remoteUsername, SipProfile.getCurrentAccountUsername(), null, text,
                    "text/AIPlain", createTime, 1, remoteUsername, null, 0, true, null,
                    SipProfile.getCurrentAccountUsername());
        }
        // A null or empty id gets a fresh one, so every stored message carries an id.
        if (TextUtils.isEmpty(xmsgId)) {
            message.setX_msgid(HttpMessageUtils.createXMsgId());
        } else {
            message.setX_msgid(xmsgId);
        }
        message.setChatRobotId(chatRobotId);
        Uri uri = HttpMessageUtils.insertMessage(MyApplication.getApp().getContext(), message);
        // An outgoing question creates a placeholder answer timestamped one millisecond later
        // (question at 1000 gives placeholder at 1001). Its id becomes x_msgid, replacing any
        // earlier one.
        if (isOutGoing) {
            // placeholder answer that is updated while the response streams in
            x_msgid = insertAIResponseMessage("\u6b63\u5728\u751f\u6210_", createTime + 1L);
        }
        return uri;
    }
    
    /**
     * Saves the current buffer with a trailing "_" as a progress marker. For example, buffer
     * "Hello" is stored as "Hello_". It updates the pending row, or creates one and remembers its
     * id.
     */
    public final void insertResponseMessage(long createTime) {
        java.lang.String xMsgId = x_msgid;
        if (xMsgId != null) {
            updateMessageBody(xMsgId, latestAIResponse + "_");
        } else {
            x_msgid = insertAIResponseMessage(latestAIResponse + "_", createTime);
        }
    }
    
    /**
     * Drops references without closing the socket or cancelling the timer. Later heartbeat ticks
     * then find no client and do nothing.
     */
    public final void isDestory() {
        chatClient = null;
        heatBeatTimer = null;
    }
    
    public final boolean isOpen() {
        WebSocketClient client = chatClient;
        return client != null && client.isOpen();
    }
    
    /**
     * Synchronized so that frames update latestAIResponse and x_msgid one at a time.
     */
    public final synchronized void mergeData(@org.jetbrains.annotations.NotNull()
    java.lang.String msg) {
        try {
            // "[DONE]" changes nothing; an answer is finished only by the stop finish reason.
            if ("[DONE]".equals(msg)) {
                return;
            }
            ChatRobotConversationBean.Companion robotCompanion = ChatRobotConversationBean.Companion;
            ChatRobotConversationBean bean = robotCompanion.fromJson(msg);
            // Frames that fail to parse or have another type are ignored.
            if (bean != null && robotCompanion.getConversationType().equals(bean.getType())) {
                java.lang.String content = bean.getContent();
                if (content != null) {
                    ConversationBean.Companion conversationCompanion = ConversationBean.Companion;
                    ConversationBean conversation = conversationCompanion.fromJson(content);
                    if (conversation != null) {
                        java.lang.String text = conversation.getText();
                        if (text != null) {
                            // The append deal type extends the buffer, and any other type replaces
                            // it. For example, buffer "Hel" plus append chunk "lo" gives "Hello",
                            // while a replace chunk "lo" gives "lo".
                            if (robotCompanion.getAppendDealType().equals(bean.getDealType())) {
                                latestAIResponse = latestAIResponse + text;
                            } else {
                                latestAIResponse = text;
                            }
                        }
                        // On stop, the final text goes into the pending row, or is inserted as a
                        // new incoming message using the frame's createTime when none exists; then
                        // the state is reset.
                        if (conversationCompanion.getFinishReasonStop().equals(conversation.getFinish_reason())) {
                            java.lang.String xMsgId = x_msgid;
                            if (xMsgId != null) {
                                updateMessageBody(xMsgId, latestAIResponse);
                            } else {
                                insertAiChat(latestAIResponse, false, bean.getCreateTime(), null);
                            }
                            aiResponseScuccess();
                        } else if ("append".equals(bean.getDealType())) {
                            // appended chunks are stored only at punctuation marks
                            if (punctuationList.contains(conversation.getText())) {
                                // The whole chunk must equal a token. For example, the chunk ","
                                // triggers a save, while the chunk "abc," only grows the buffer.
                                insertResponseMessage(bean.getCreateTime());
                            }
                        } else {
                            // Frames that are not appends save the buffer on every frame.
                            insertResponseMessage(bean.getCreateTime());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The frame is dropped, but any buffer change made before the exception stays.
            AppLog.errorWithTrace(TAG, "mergeData msg is " + msg, e);
        }
    }
    
    /**
     * Cancels and replaces any existing timer, so repeated calls from the constructor and
     * reconnectBlocking leave one heartbeat task.
     */
    public final void openHeatBeat() {
        AppLog.d2(TAG, "openHeatBeat");
        Timer timer = heatBeatTimer;
        if (timer != null) {
            try {
                timer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            heatBeatTimer = new Timer();
        } else {
            heatBeatTimer = new Timer();
        }
        AiChatRequestBean bean = new AiChatRequestBean();
        bean.setType(AiChatRequestBean.Companion.getHeartBeatType());
        // The heartbeat JSON is built once and reused on every tick.
        final java.lang.String heartBeat = JsonUtils.toJson(bean);
        Timer scheduleTimer = heatBeatTimer;
        if (scheduleTimer != null) {
            // First runs after 30 seconds, then every 30 seconds. An open socket gets the
            // heartbeat; otherwise the task reconnects on the timer thread, which blocks later
            // ticks until the reconnect returns.
            scheduleTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    WebSocketClient client = MyeWebSocketClient.this.getChatClient();
                    if (client != null && client.isOpen()) {
                        new AiChatRequestBean().setType(AiChatRequestBean.Companion.getHeartBeatType());
                        WebSocketClient sender = MyeWebSocketClient.this.getChatClient();
                        if (sender != null) {
                            sender.send(heartBeat);
                        }
                    } else {
                        try {
                            WebSocketClient reconnecting = MyeWebSocketClient.this.getChatClient();
                            if (reconnecting != null) {
                                reconnecting.reconnectBlocking();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, 30000L, 30000L);
        }
    }
    
    /**
     * Returns false when no client exists. The heartbeat is restarted whether or not the reconnect
     * succeeds.
     */
    public final boolean reconnectBlocking() throws java.lang.InterruptedException {
        WebSocketClient client = chatClient;
        Boolean reconnected = client != null ? Boolean.valueOf(client.reconnectBlocking()) : null;
        openHeatBeat();
        return Boolean.TRUE.equals(reconnected);
    }
    
    /**
     * When content is null, only the type is sent, without content or createTime. Otherwise
     * createTime is the server time formatted as text.
     */
    public final void send(@org.jetbrains.annotations.NotNull()
    java.lang.String type, @org.jetbrains.annotations.Nullable()
    java.lang.String content) {
        AiChatRequestBean bean = new AiChatRequestBean();
        bean.setType(type);
        if (content != null) {
            bean.setContent(content);
            bean.setCreateTime(TimeUtils.formatDateWithPattern(ServerTime.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        }
        WebSocketClient client = chatClient;
        if (client != null) {
            client.send(JsonUtils.toJson(bean));
        }
    }
    
    /**
     * Lets ChatSocketListener log under the same TAG.
     */
    public static final class Companion {
        
        private Companion() {
            super();
        }
        
        @org.jetbrains.annotations.NotNull()
        public final java.lang.String getTAG() {
            return TAG;
        }
    }
}
