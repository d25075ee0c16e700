/*
 * Bridges Java-WebSocket events to the MyeWebSocketClient that created it. Each text frame is
 * logged and handed to the owner's mergeData. A close writes a fixed text into the pending answer
 * row, if there is one, and resets the owner's answer state. Open and error events are only
 * logged.
 */
package app.chat.socket;

import app.util.AppLog;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

public final class ChatSocketListener extends WebSocketClient {
    public final URI socketUri;
    /**
     * Receives every incoming frame and every close; it is the same object whose constructor
     * builds this listener.
     */
    public final MyeWebSocketClient owner;
    
    public ChatSocketListener(URI socketUri, MyeWebSocketClient owner) {
        super(socketUri);
        this.socketUri = socketUri;
        this.owner = owner;
    }
    
    @java.lang.Override()
    public void onOpen(@org.jetbrains.annotations.Nullable()
    ServerHandshake handshakedata) {
        AppLog.d2(MyeWebSocketClient.Companion.getTAG(),
                new StringBuilder().append("onOpen(), httpStatus: ")
                        .append(handshakedata != null ? Short.valueOf(handshakedata.getHttpStatus()) : null)
                        .append(", httpStatusMessage, ")
                        .append(handshakedata != null ? handshakedata.getHttpStatusMessage() : null).toString());
    }
    
    @java.lang.Override()
    public void onMessage(@org.jetbrains.annotations.NotNull()
    java.lang.String message) {
        AppLog.d2(MyeWebSocketClient.Companion.getTAG(), "onMessage: " + message);
        // Every frame goes here, including "[DONE]"; mergeData does all parsing and storage.
        owner.mergeData(message);
    }
    
    @java.lang.Override()
    public void onClose(int code, @org.jetbrains.annotations.Nullable()
    java.lang.String reason, boolean remote) {
        java.lang.String xMsgId = owner.getX_msgid();
        // A non-null id means an answer row is still being filled. Its body is replaced by the
        // fixed text, so any partial text already streamed is discarded.
        if (xMsgId != null) {
            owner.updateMessageBody(xMsgId, "\u56de\u7b54\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5!");
        }
        // Runs even when no answer was pending. It empties the owner's buffer, calls its
        // onMessageReceiverSuccess hook and clears its id.
        owner.aiResponseScuccess();
        AppLog.d2(MyeWebSocketClient.Companion.getTAG(), "onClose() code: " + code + ", reason: " + reason
                + ", remote: " + remote + ", uri: " + socketUri.getPath());
    }
    
    @java.lang.Override()
    public void onError(@org.jetbrains.annotations.Nullable()
    java.lang.Exception ex) {
        AppLog.errorWithTrace(MyeWebSocketClient.Companion.getTAG(), "onError()", ex);
    }
}
