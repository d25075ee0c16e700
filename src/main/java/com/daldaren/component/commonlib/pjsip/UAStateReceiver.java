package com.daldaren.component.commonlib.pjsip;

import android.content.Context;
import android.content.Intent;

import com.daldaren.component.commonlib.api.ReceiptMsg;
import com.daldaren.component.commonlib.api.circle.CircleMessages;
import com.daldaren.component.commonlib.api.meeting.MeetingMessage;
import com.daldaren.component.commonlib.api.message.ApiActionMessageBean;
import com.daldaren.component.commonlib.api.message.CallMessageBean;
import com.daldaren.component.commonlib.api.message.ExpressionMessage;
import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.component.commonlib.api.message.UrgentMessageBean;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.R;
import com.daldaren.component.commonlib.http.AsyncTaskMgr;
import com.daldaren.component.commonlib.httprequest.CircleOrWorkDataEM;
import com.daldaren.component.commonlib.httprequest.GroupDataEM;
import com.daldaren.component.commonlib.sipapi.SipManager;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.urgent.UrgentBroadcastManager;
import com.daldaren.dravino.liteav.model.TRTCAVCallImpl;

import app.cache.manager.ExpressionManager;
import app.commonlib.codec.ContactActionUtil;
import app.sip.SipEncryptor;
import app.sip.SipMessageListener;
import app.util.AppLog;
import app.util.FileUtils;
import app.util.JsonUtils;
import sip.pjsip.PjSipService;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlin.coroutines.EmptyCoroutineContext;

/**
 * Receives the account's SIP MESSAGEs and send results from the stack and turns them into message
 * rows and broadcasts, one at a time on the service's task queue.
 */
public class UAStateReceiver implements SipMessageListener {
    public static final String TAG = "UAStateReceiver";
    public static final String ACTION_DRAVINO_MESSAGE = SipManager.ACTION_SIP_MESSAGE + ".dravino";
    private static final Object LOCK = new Object();
    private static final Pattern X_MSGID = Pattern.compile("(?im)^x-msgid:\\s*(\\S+)");
    private static final Pattern X_AT = Pattern.compile("(?im)^x-at:\\s*(\\S+)");

    public Context mContext;
    private PjSipService pjService;

    public void initService(PjSipService service) {
        pjService = service;
        mContext = service.service.getAppContext();
    }

    private void execute(Runnable task) {
        pjService.service.getExecutor().execute(task);
    }

    @Override
    public void onInstantMessage(String msg, String fromUri, String toUri, String contactUri, String mimeType, String msgBody) {
        execute(new OnPagerRunnable(msg, fromUri, toUri, contactUri, mimeType, msgBody));
    }

    @Override
    public void onInstantMessageStatus(String messageId, String toUri, String msgBody, int code, String reason, long hashCode) {
        execute(new InstantMessageStatusTask(this, toUri, code, hashCode, msgBody));
    }

    /** Stack work that runs under the receiver's lock, one task at a time. */
    public static abstract class LockedRunnable implements Runnable {
        protected abstract void doRun() throws Exception;

        @Override
        public void run() {
            synchronized (LOCK) {
                try {
                    doRun();
                } catch (Exception e) {
                    AppLog.errorWithTrace(TAG, "task failed", e);
                }
            }
        }
    }

    /** An incoming MESSAGE: stored as an inbox row and announced to the app. */
    public class OnPagerRunnable extends LockedRunnable {
        public final String fromUserName;
        public final String fullFrom;
        public final String toUri;
        public final String contactUri;
        public final String mimeType;
        public final String encryptedBody;
        public String bodyStr;
        public boolean cardOrActionsMsgFetchJsonFailed;
        public int uploadProportion;
        public String downloadPath;

        /** The whole request as received; its x-msgid header names the message. */
        public final String wholeMsg;

        public OnPagerRunnable(String wholeMsg, String fromUri, String toUri, String contactUri, String mimeType, String body) {
            this.wholeMsg = wholeMsg;
            this.fullFrom = fromUri;
            this.fromUserName = ContactActionUtil.getUserName(fromUri);
            this.toUri = toUri;
            this.contactUri = contactUri;
            this.mimeType = mimeType;
            this.encryptedBody = body;
            this.downloadPath = mContext.getFilesDir().getAbsolutePath();
        }

        @Override
        protected void doRun() throws Exception {
            bodyStr = SipEncryptor.decrypt(encryptedBody);
            // A group relays "<sip:member@domain>:text"; the member is the group sender.
            String groupFrom = null;
            if (EduContacts.isGroup(fromUserName) && bodyStr.startsWith("<") && bodyStr.indexOf(">:") > 0) {
                groupFrom = ContactActionUtil.getUserName(bodyStr.substring(0, bodyStr.indexOf(">:") + 1));
            }
            String me = SipProfile.getCurrentAccountUsername(mContext);
            // A message of the conversation on screen (SipNotifications.getRemoteFrom) is read as it arrives.
            SipMessage message = new SipMessage(fromUserName, me, fromUserName, bodyStr, mimeType,
                    System.currentTimeMillis(), SipMessage.MESSAGE_TYPE_INBOX, fromUserName, null, uploadProportion,
                    fromUserName.equalsIgnoreCase(pjService.service.notifications.getRemoteFrom()), groupFrom, me);
            Matcher msgId = X_MSGID.matcher(wholeMsg == null ? "" : wholeMsg);
            if (msgId.find()) {
                message.setX_msgid(msgId.group(1));
            }
            // x-at lists the mentioned users (SipMessenger): naming this user, or all, makes it an @me message.
            Matcher at = X_AT.matcher(wholeMsg == null ? "" : wholeMsg);
            if (at.find()) {
                List<String> mentioned = Arrays.asList(at.group(1).split(","));
                message.setAt2(mentioned.contains(me) || mentioned.contains("@all"));
            }
            if ("text/cancel".equals(mimeType)) {
                // A recall: the message it names (its x-msgid) becomes the recall notice; the recall itself is no row.
                HttpMessageUtils.cancelMessage(mContext, fromUserName, me, message.getBodyContent(),
                        mContext.getString(R.string.text_cancel_message), false);
                return;
            }
            if ("text/emojiReply".equals(mimeType)) {
                // An emoji reply names a message (its x_msgid): the sender's reaction joins that row's; no row.
                HttpMessageUtils.processEmojiReply(mContext, groupFrom != null ? groupFrom : fromUserName, message.getBodyContent());
                return;
            }
            if ("text/urgent".equals(mimeType)) {
                // An urgent push names a message (its x_msgid): kept and popped up over the focused screen; no row.
                UrgentMessageBean urgent = UrgentMessageBean.Companion.parseJsonStringToResponse(message.getBodyContent());
                if (urgent != null && !urgent.isNull(urgent)) {
                    UrgentBroadcastManager.setUrgentMessage(mContext, urgent);
                    // The named message keeps the unread-urgent mark the urgent thread lists.
                    HttpMessageUtils.setUrgentMessageRead(mContext, urgent.getId(), false);
                }
                return;
            }
            if ("text/offline".equals(mimeType)) {
                // Signed in elsewhere: the notice and its dialog (setOffline) lead to login; no row.
                pjService.service.notifications.showOfflineNotification(message.getBodyContent());
                return;
            }
            if ("text/receipt".equals(mimeType)) {
                // The body is the sender's ReceiptMsgBody (ReceipteMessageBean): its id is what this user's read names.
                ReceiptMsg.ReceiptMsgBody receipt = ReceiptMsg.parseMsgBody(message.getBodyContent());
                if (receipt != null) {
                    message.setReceipt(receipt.receipt_id, receipt.receipt_content);
                }
            }
            if ("audio/basic".equals(mimeType) || "image/jpeg".equals(mimeType) || "video/mpeg".equals(mimeType)) {
                // The chat fetches a voice, picture or video to the row's path (downloadAttachmentIfNeeded): one in the download folder.
                String url = HttpMessageUtils.getMediaUrl(mimeType, message.getBodyContent());
                message.setFilePath(downloadPath + File.separator + FileUtils.getFileName(url));
            }
            if ("text/card".equals(mimeType) || "text/actions".equals(mimeType)) {
                // The body names where the card's content is: fetched before the row is stored (processCardOrActions).
                String url = message.getBodyContent();
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> ProcessCardOrActionsKt.processCardOrActions(this, url, message, continuation));
            }
            if ("text/call".equals(mimeType) && !EduContacts.isGroup(fromUserName) && TRTCAVCallImpl.sharedInstance(mContext)
                    .onCallMessage(fromUserName, CallMessageBean.fromJson(message.getBodyContent()))) {
                return; // a 1:1 TRTC call's invite or reject: a signal, no chat row
            }
            // Actions, receipt responses, web-client notices, burn-read notices and video-call signals are not chat rows.
            if (!"text/api".equals(mimeType) && !"text/receiptResponse".equals(mimeType) && !"text/webNative".equals(mimeType)
                    && !"text/burnRead".equals(mimeType) && !"text/videoCall".equals(mimeType)) {
                mContext.getContentResolver().insert(SipMessage.MESSAGE_URI, message.getContentValues());
                Intent intent = new Intent(SipManager.ACTION_MESSAGE_RECEIVED);
                intent.putExtra("sender", fromUserName);
                mContext.sendBroadcast(intent, SipManager.PERMISSION_USE_VOIP);
                pjService.service.notifications.showMessageNotification(mimeType, fromUserName, message);
            }
            if ("text/meeting".equals(mimeType)) {
                // A meeting message brings its meeting's info into the local store (MeetingMessageTask).
                MeetingMessage meeting = MeetingMessage.CREATOR.parseJsonString(message.getBodyContent());
                BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                        (scope, continuation) -> new MeetingMessageTask(meeting).run(continuation));
            } else if ("text/call".equals(mimeType)) {
                // A call message of a group's running meeting goes on to the call side (processCallMessage).
                CallMessageBean call = CallMessageBean.fromJson(message.getBodyContent());
                if (call != null && call.getAction() != null && call.getContent() != null) {
                    BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, continuation) ->
                            ProcessCallMessageKt.processCallMessage(this, message, call, call, EduContacts.isGroup(fromUserName), continuation));
                }
            } else if ("text/circle".equals(mimeType)) {
                // A shared work item (type 2) is fetched and kept in the local work data (TxtCircleCallback).
                CircleMessages circle = JsonUtils.fromJson(message.getBodyContent(), CircleMessages.class);
                if (circle != null && circle.getType() == 2) {
                    CircleOrWorkDataEM.getAWorkDataList(mContext, circle.getId(), new TxtCircleCallback());
                }
            } else if ("image/gif".equals(mimeType)) {
                // A sticker not yet on this device is downloaded (ExpressionReceivedCallback).
                ExpressionMessage gif = ExpressionMessage.parseJsonString(message.getBodyContent());
                if (gif != null && !gif.exists()) {
                    AsyncTaskMgr.just(1).subscribeOnIo().subscribe(new ExpressionReceivedCallback(ExpressionManager.getInstance(), gif));
                }
            } else if ("text/api".equals(mimeType)) {
                // The server asks to refresh the group's member count (GroupMemberCountCallback).
                ApiActionMessageBean api = ApiActionMessageBean.parseJsonStringToResponse(message.getBodyContent());
                if (api != null && ApiActionMessageBean.ACTION_SYNCGROUPMEMBERSCOUNT.equals(api.action)) {
                    GroupDataEM.getManager().getGroupData(mContext, fromUserName, 2, new GroupMemberCountCallback(message, UAStateReceiver.this));
                } else if (api != null && (ApiActionMessageBean.ACTION_PIN.equals(api.action) || ApiActionMessageBean.ACTION_UNPIN.equals(api.action))) {
                    // The peer's pin or unpin is kept on the message it names, as a delivered own one is (InstantMessageStatusTask).
                    HttpMessageUtils.processPinMessage(mContext, api);
                } else if (api != null && ApiActionMessageBean.ACTION_COLLECTLOGS.equals(api.action)) {
                    // The server asks for this device's logs: the log folder is uploaded and its record posted.
                    BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, continuation) ->
                            ProcessCollectLogsKt.processCollectLogs(UAStateReceiver.this, app.util.AppConstants.LOG_DIR, continuation));
                }
            }
        }

        /** Tells the call side (TRTC) about a call message of a running meeting. */
        public void callSendDraviNoBroadCast(SipMessage message, String content, String action, boolean area) {
            Intent intent = new Intent(ACTION_DRAVINO_MESSAGE);
            intent.putExtra("sender", message.getFrom());
            intent.putExtra("content", content);
            intent.putExtra("action", action);
            intent.putExtra("area", area);
            mContext.sendBroadcast(intent, SipManager.PERMISSION_USE_VOIP);
        }
    }
}
