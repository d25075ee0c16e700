package com.daldaren.component.commonlib.pjsip;

import android.content.Context;
import android.content.Intent;

import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.sipapi.SipManager;
import com.daldaren.component.commonlib.sipapi.SipProfile;

import app.commonlib.codec.ContactActionUtil;
import app.sip.SipEncryptor;
import app.sip.SipMessageListener;
import app.util.AppLog;
import sip.pjsip.PjSipService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the account's SIP MESSAGEs and send results from the stack and turns them into message
 * rows and broadcasts, one at a time on the service's task queue.
 */
public class UAStateReceiver implements SipMessageListener {
    public static final String TAG = "UAStateReceiver";
    public static final String ACTION_DRAVINO_MESSAGE = SipManager.ACTION_SIP_MESSAGE + ".dravino";
    private static final Object LOCK = new Object();
    private static final Pattern X_MSGID = Pattern.compile("(?im)^x-msgid:\\s*(\\S+)");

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
        protected abstract void doRun();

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
        protected void doRun() {
            bodyStr = SipEncryptor.decrypt(encryptedBody);
            // A group relays "<sip:member@domain>:text"; the member is the group sender.
            String groupFrom = null;
            if (EduContacts.isGroup(fromUserName) && bodyStr.startsWith("<") && bodyStr.indexOf(">:") > 0) {
                groupFrom = ContactActionUtil.getUserName(bodyStr.substring(0, bodyStr.indexOf(">:") + 1));
            }
            String me = SipProfile.getCurrentAccountUsername(mContext);
            SipMessage message = new SipMessage(fromUserName, me, fromUserName, bodyStr, mimeType,
                    System.currentTimeMillis(), SipMessage.MESSAGE_TYPE_INBOX, fullFrom, null, uploadProportion,
                    false, groupFrom, me);
            Matcher msgId = X_MSGID.matcher(wholeMsg == null ? "" : wholeMsg);
            if (msgId.find()) {
                message.setX_msgid(msgId.group(1));
            }
            mContext.getContentResolver().insert(SipMessage.MESSAGE_URI, message.getContentValues());
            Intent intent = new Intent(SipManager.ACTION_MESSAGE_RECEIVED);
            intent.putExtra("sender", fromUserName);
            mContext.sendBroadcast(intent, SipManager.PERMISSION_USE_VOIP);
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
