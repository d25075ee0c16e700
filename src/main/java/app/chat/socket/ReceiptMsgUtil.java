/*
 * Decides which SIP messages need a read receipt and sends receipt responses. isNeedReceipt and
 * isReceiveMassReceiptMsg only inspect a message, while receiptPersonRead, receiptSetRead and
 * receiptSetReadResend go through HttpMessageUtils: they call markReceiptReadByXmsgId and
 * broadcast a MessageEntity of type text/receiptResponse built from the message id and recipient.
 * receiptSetRead sends only after the server answers 200 and the unread count reads "0". The class
 * keeps no mutable state.
 */
package app.chat.socket;

import android.content.Context;
import android.text.TextUtils;

import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.db.room.entity.MessageCache;
import com.daldaren.component.commonlib.httprequest.ReceiptMsgEM;
import com.daldaren.component.commonlib.sipapi.MessageEntity;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;

import app.transfer.ProcessNotifyInterface;
import app.util.AppLog;

import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Objects;

public final class ReceiptMsgUtil {
    @NotNull
    public static final ReceiptMsgUtil INSTANCE = new ReceiptMsgUtil();
    @NotNull
    private static final String THIS_FILE;

    static {
        THIS_FILE = "ReceiptMsgUtil";
    }

    private ReceiptMsgUtil() {

    }

    /**
     * Returns true for a message with a non-empty MIME type outside the excluded list whose remote
     * number differs from the current username. For example, text/plain from another number gives
     * true, while text/card gives false.
     */
    @JvmStatic
    public static final boolean isNeedReceipt(@Nullable SipMessage message) {
        if(message == null) {
            return false;
        }
        // Two null values also compare equal here, so the result is false.
        if(Objects.equals(message.getRemoteNumber(), message.getCurrentUsername())) {
            return false;
        }
        final String mimeType = message.getMimeType();
        if(TextUtils.isEmpty(mimeType)) {
            return false;
        }
        // The receipt and receipt-response types are excluded as well, so a receipt never asks for
        // a receipt of its own.
        return !(Objects.equals("text/receiptResponse", mimeType) || Objects.equals("text/app", mimeType) || Objects.equals("text/api", mimeType) || Objects.equals("text/notify", mimeType) || Objects.equals("text/info", mimeType) || Objects.equals("text/infoRoles", mimeType) || Objects.equals("text/infoExtra", mimeType) || Objects.equals("text/offline", mimeType) || Objects.equals("text/videoCall", mimeType) || Objects.equals("text/cancel", mimeType) || Objects.equals("text/webNative", mimeType) || Objects.equals("text/card", mimeType) || Objects.equals("text/receipt", mimeType));
    }

    @JvmStatic
    public static final boolean isReceiveMassReceiptMsg(@Nullable final String fullFrom, @NotNull final String mimeType, final boolean isOutGoing) {
        Intrinsics.checkNotNullParameter(mimeType, "mimeType");
        Intrinsics.checkNotNull(fullFrom);
        return !EduContacts.Companion.isGroup(fullFrom) && Objects.equals("text/receipt", mimeType) && !isOutGoing;
    }

    /**
     * markReceiptReadByXmsgId runs first with the raw id, before any check. The broadcast follows
     * only if both x_msgid and msgTo are non-null and non-empty; otherwise the pair is logged as
     * an error and nothing is sent.
     */
    @JvmStatic
    public static final void receiptPersonRead(@NotNull final Context context, @Nullable final String x_msgid, @Nullable final String msgTo) {
        Intrinsics.checkNotNullParameter(context, "context");
        HttpMessageUtils.INSTANCE.markReceiptReadByXmsgId(context, x_msgid);
        boolean msgIdEmpty = false;
        // msgIdEmpty ends true for a null or empty id. break skips that assignment when the id has
        // text.
        checkMsgId:
        {
            if(x_msgid != null) {
                if(x_msgid.length() != 0) {
                    msgIdEmpty = false;
                    break checkMsgId;
                }
            }
            msgIdEmpty = true;
        }
        sendResponse:
        {
            if(!msgIdEmpty) {
                boolean msgToEmpty = false;
                checkMsgTo:
                {
                    if(msgTo != null) {
                        if(msgTo.length() != 0) {
                            msgToEmpty = false;
                            break checkMsgTo;
                        }
                    }
                    msgToEmpty = true;
                }
                if(!msgToEmpty) {
                    break sendResponse;
                }
            }
            AppLog.e2(ReceiptMsgUtil.THIS_FILE, "receiptPersonRead is null " + x_msgid + '/' + msgTo);
            return;
        }
        final MessageEntity messageEntity = new MessageEntity("text/receiptResponse", x_msgid, msgTo);
        HttpMessageUtils.sendMessageEntityBroadcast(context, messageEntity);
    }

    /**
     * The callback runs when receiptSet finishes. On 200 it queries the unread count; on 403 it
     * marks the message read locally but sends no response. Any other status, and both onSuccess
     * and onFailure, do nothing.
     */
    @JvmStatic
    public static final void receiptSetRead(@NotNull final Context context, @NotNull final String receiptId, @NotNull final String xmsgId, @NotNull final String msgTo) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(receiptId, "receiptId");
        Intrinsics.checkNotNullParameter(xmsgId, "xmsgId");
        Intrinsics.checkNotNullParameter(msgTo, "msgTo");
        ReceiptMsgEM.receiptSet(context, receiptId, new ProcessNotifyInterface() {
            @Override
            public void onComplete(int statusCode, @Nullable String content) {
                if(statusCode == 200) {
                    // Only the exact string "0" passes the check below, so null or any other text
                    // leaves the message unmarked and unanswered.
                    String count = HttpMessageUtils.queryReceiptUnread(context, receiptId);
                    // all receipts are read: mark it locally and send the response
                    if(Objects.equals("0", count)) {
                        HttpMessageUtils.INSTANCE.markReceiptReadByXmsgId(context, xmsgId);
                        MessageEntity entity = new MessageEntity("text/receiptResponse", xmsgId, msgTo);
                        HttpMessageUtils.sendMessageEntityBroadcast(context, entity);
                    }
                } else if(statusCode == 403) {
                    HttpMessageUtils.INSTANCE.markReceiptReadByXmsgId(context, xmsgId);
                }
            }

            @Override
            public synchronized void onSuccess(@NotNull String content) {
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
    }

    /**
     * Rebuilds a MessageEntity from the cached MIME type, body and recipient, then broadcasts it
     * along with the cache id turned into a string.
     */
    @JvmStatic
    public static final void receiptSetReadResend(@NotNull final Context context, @NotNull final MessageCache messageCache) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(messageCache, "messageCache");
        final String mimetype = messageCache.getMimetype();
        final String body = messageCache.getBody();
        final String to = messageCache.getTo();
        final MessageEntity messageEntity = new MessageEntity(mimetype, body, to);
        HttpMessageUtils.sendContactMessageBroadcast(context, "" + messageCache.getId(), messageEntity);
    }

    @NotNull
    public final String getTHIS_FILE() {
        return THIS_FILE;
    }
}
