/*
 * Handles the delivery status reported for an outgoing SIP instant message and updates local
 * storage and listeners to match. A status of 200 or 202 marks the message as sent (type 2), and
 * any other status marks it failed (type 5). The stored encrypted payload is decrypted. If a
 * successful message was flagged for cancellation, a cancel message is sent. Otherwise the message
 * cache is cleaned up, reply, urgent and pin payloads are acted on, the stored message row is
 * updated, and secret-message listeners are notified. A message-received broadcast for the
 * recipient closes every run that gets that far.
 */
package com.daldaren.component.commonlib.pjsip

import android.content.ContentValues
import android.content.Intent
import android.text.TextUtils
import app.commonlib.codec.ContactActionUtil
import app.sip.SipEncryptor
import app.util.AppLog
import app.util.IdGenerator
import com.daldaren.component.commonlib.MyApplication
import com.daldaren.component.commonlib.R
import com.daldaren.component.commonlib.api.message.ApiActionMessageBean
import com.daldaren.component.commonlib.api.message.CallMessageBean
import com.daldaren.component.commonlib.api.message.SipMessage
import com.daldaren.component.commonlib.api.message.UrgentMessageBean
import com.daldaren.component.commonlib.api.reply.ReplyMessageBean
import com.daldaren.component.commonlib.sipapi.SipManager
import com.daldaren.component.commonlib.sipapi.SipProfile
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import com.daldaren.component.commonlib.utils.secret.SecretMessageUtils

/**
 * Runs under UAStateReceiver's locking runnable. encryptedMessage is the payload as it was sent,
 * and messageId is the key used by the cancel set, the message cache and the message table's
 * contact column.
 */
class InstantMessageStatusTask(private val receiver:UAStateReceiver,private val rawTo:String,private val status:Int,
    private val messageId:Long,private val encryptedMessage:String):UAStateReceiver.LockedRunnable() {

    override fun doRun() {
        // The formatted number is used as the receiver in every query and broadcast below.
        var to = ContactActionUtil.formatNumber(rawTo)
        var type = 2
        // Worked example: 200 or 202 gives type 2, while 201, 404 or 503 give type 5.
        if (status != 200 && status != 202) type = 5
        AppLog.i2(UAStateReceiver.TAG, "onInstantMessageStatus status:$status messageId:$messageId")
        // With an empty payload nothing is updated and no broadcast is sent.
        if (!TextUtils.isEmpty(encryptedMessage)) {
            val sendMessage = SipEncryptor.decrypt(encryptedMessage)
            val values = ContentValues()
            values.put("status", status)
            values.put(SipMessage.FIELD_TYPE, type)
            val hashcodes = MyApplication.getApp().cancelHashcodes
            // Cancellation only applies to delivered messages. A failed message that is in the
            // cancel set falls through to the normal handling.
            if (2 == type && hashcodes != null && hashcodes.contains(messageId)) {
                HttpMessageUtils.cancelMessage(
                    receiver.mContext,
                    "SELF",
                    to,
                    sendMessage,
                    receiver.mContext.getString(R.string.text_cancel_message)
                )
                // Removing the id means a later status for the same message takes the normal path.
                hashcodes.remove(messageId)
            } else {
                // An exception anywhere in this block is logged and skips the remaining steps, but
                // the final message-received broadcast below still runs.
                try {
                    val cache = MyApplication.getApp().getMessageCache(messageId)
                    if (cache != null) {
                        type = values.getAsInteger(SipMessage.FIELD_TYPE)
                        // The stored cache row is deleted only for failures outside 400–499. For
                        // example, status 503 deletes it, while 408 keeps it. removeMessageCache
                        // is called whenever a cache entry was found, whatever the status.
                        if ((5 == type)
                            && ((status < 400) || (status >= 500))
                        ) {
                            MyApplication.getApp().roomDatabase.messageCacheDao().delete(cache)
                        }
                        MyApplication.getApp().removeMessageCache(messageId)
                    }
                    // Delivered messages have their cache row removed by id, receiver and the
                    // current account's username. Failed messages skip the payload processing and
                    // instead get the call-message check below.
                    if (2 == type) {
                        MyApplication.getApp().roomDatabase.messageCacheDao().deleteByIdAndReceiver(
                            messageId, to, SipProfile.getCurrentAccountUsername()
                        )
                        if (sendMessage != null) {
                            // Each payload kind is checked in its own try, so a parse failure for
                            // one kind does not stop the checks for the others.
                            try {
                                if (ReplyMessageBean.isReplyMessage(sendMessage)) {
                                    HttpMessageUtils
                                        .processReplyMessage(receiver.mContext, sendMessage)
                                }
                            } catch (ignored: Exception) {
                                AppLog.errorWithTrace(
                                    UAStateReceiver.TAG,
                                    "onInstantMessageStatus is not reply message",
                                    ignored
                                )
                            }
                            try {
                                if (UrgentMessageBean.Companion.isUrgentMessage(sendMessage)) {
                                    val message =
                                        UrgentMessageBean.Companion.parseJsonStringToResponse(sendMessage)
                                    // isNull is called with the message itself as its argument;
                                    // the user is added only when that check returns false.
                                    if (message != null && !message.isNull(message)) {
                                        HttpMessageUtils
                                            .addUrgentUser(receiver.mContext, message, to)
                                    }
                                }
                            } catch (ignored: Exception) {
                                AppLog.errorWithTrace(
                                    UAStateReceiver.TAG,
                                    "onInstantMessageStatus is not urgent message",
                                    ignored
                                )
                            }
                            try {
                                if (ApiActionMessageBean.isPinMessage(sendMessage)) {
                                    val pinMessageBean =
                                        ApiActionMessageBean.parseJsonStringToResponse(
                                            sendMessage
                                        )
                                    // Only the "pin" and "unPin" actions are forwarded. Any other
                                    // action parsed from a pin payload is ignored.
                                    if (pinMessageBean != null && ("pin" == pinMessageBean.action || "unPin" == pinMessageBean.action)) {
                                        HttpMessageUtils.processPinMessage(
                                            receiver.mContext, pinMessageBean
                                        )
                                    }
                                }
                            } catch (ignored: Exception) {
                                AppLog.errorWithTrace(
                                    UAStateReceiver.TAG,
                                    "onInstantMessageStatus is not pin message",
                                    ignored
                                )
                            }
                            try {
                                if (ApiActionMessageBean.isInputMessage(sendMessage)) {
                                    val inputMessageBean =
                                        ApiActionMessageBean.parseJsonStringToResponse(
                                            sendMessage
                                        )
                                    if (inputMessageBean != null && "input" == inputMessageBean.action) {
                                        // A delivered "input" action returns here. The row update,
                                        // the secret broadcast and the final message-received
                                        // broadcast are all skipped.
                                        return
                                    }
                                }

                            } catch (ignored: Exception) {
                                AppLog.errorWithTrace(
                                    UAStateReceiver.TAG,
                                    "onInstantMessageStatus is not input message",
                                    ignored
                                )
                            }
                        }
                    } else if (CallMessageBean.isCallMessage(sendMessage)) {
                        //发送type为6的广播
                        val intent = Intent(IdGenerator.ACTION_MESSAGE_REFRESH)
                        intent.putExtra("type", 6)
                        // The broadcast is limited to holders of the VoIP permission.
                        receiver.mContext.sendBroadcast(intent, SipManager.PERMISSION_USE_VOIP)
                    }
                    // Only rows whose contact equals the message id, whose receiver is this number
                    // and whose type is "6" receive the new status and type.
                    receiver.mContext.contentResolver.update(
                        SipMessage.MESSAGE_URI,
                        values,
                        "contact=? AND receiver=? AND type=?",
                        arrayOf<String?>(
                            messageId.toString() + "",
                            to,
                            "6"
                        )
                    )
                    // The secret-message update is sent only when the decrypted text contains
                    // "content" or "secretKey", or contains both "coverUrl" and "zipUrl".
                    if (sendMessage != null &&
                        (sendMessage.contains("content")
                                || sendMessage.contains("secretKey")
                                || (sendMessage.contains("coverUrl")
                                && sendMessage.contains("zipUrl")))
                    ) {
                        val values1 = ContentValues()
                        val intent = Intent(SecretMessageUtils.KEY_SECRET_MESSAGE_UPDATE)
                        values1.put("contact", messageId)
                        values1.put("receiver", to)
                        values1.put("type", type)
                        values1.put("status", status)
                        intent.putExtra("messages", values1)
                        receiver.mContext.sendBroadcast(intent, SipManager.PERMISSION_USE_VOIP)
                    }
                } catch (ignored: Exception) {
                    AppLog.errorWithTrace(UAStateReceiver.TAG, "onInstantMessageStatus", ignored)
                }
            }
            // Listeners are told which conversation changed via the "sender" extra, which holds
            // the recipient number.
            val intent = Intent(SipManager.ACTION_MESSAGE_RECEIVED)
            intent.putExtra("sender", to)
            receiver.mContext.sendBroadcast(intent, SipManager.PERMISSION_USE_VOIP)
        }
    }

}
