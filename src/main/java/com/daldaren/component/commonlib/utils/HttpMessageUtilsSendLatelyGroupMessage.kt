/*
 * Gathers an account's recent messages into one text/messageRecord entity and broadcasts it.
 * Matching rows come newest first from the account's thread, and each row's sender name and
 * content become a record item. Items are prepended, so the record reads oldest first. Collection
 * stops when the rows run out or the serialized entity becomes too long.
 */
package com.daldaren.component.commonlib.utils

import android.content.Context
import android.text.TextUtils
import app.util.AppLog
import app.util.JsonUtils
import app.util.ServerTime
import app.util.IdGenerator
import app.util.StringUtils
import com.daldaren.component.commonlib.R
import com.daldaren.component.commonlib.api.message.MessageRecordBean
import com.daldaren.component.commonlib.api.message.MessageRecordItemBean
import com.daldaren.component.commonlib.api.message.SipMessage
import com.daldaren.component.commonlib.models.CallerInfo
import com.daldaren.component.commonlib.sipapi.MessageEntity
import com.daldaren.component.commonlib.sipapi.SipProfile

fun sendLatelyGroupMessage(context: Context, timeDuration: Int, accountName: String) {
        val projection = arrayOf(
            "x_msgid",
            "sender",
            "body",
            "mime_type",
            "group_from",
            "send_date",
            "status"
        )

        var startTime = ServerTime.getServiceTime()
        var title = context.getString(R.string.txt_add_group_member_one_hour_messages)

        // A value of 0 selects the last hour and 1 selects the last day with its own title. Any
        // other value leaves startTime at the current server time and keeps the one-hour title.
        if (timeDuration == 0) {
            startTime = ServerTime.getServiceTime() - 60 * 60 * 1000 // last hour
        } else if (timeDuration == 1) {
            // 60*60*24*1000 = 86,400,000 ms, which fits in Int.
            startTime =
                ServerTime.getServiceTime() - 60 * 60 * 24 * 1000 // last day
            title = context.getString(R.string.txt_add_group_member_one_day_messages)
        }

        val builder = SipMessage.THREAD_ID_URI_BASE.buildUpon()
        // appendEncodedPath adds the account name without further encoding.
        val uri = builder.appendEncodedPath(accountName).build()
        // The eleven mime placeholders, the two type placeholders and the start time match the
        // fourteen arguments in order.
        val cursor = context.contentResolver.query(
            uri, projection,
            "mime_type in (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) AND type in (?, ?) AND send_date >= ?",
            arrayOf(
                "text/reply",
                "image/gif",
                "text/namecard",
                "text/plain",
                "text/longplain",
                "image/jpeg",
                "video/mpeg",
                "text/share",
                "text/actions",
                "text/messageRecord",
                "text/imagetext",
                "2",
                "1",
                startTime.toString()
            ), "date desc"
        )

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                val entity = MessageEntity("text/messageRecord")
                entity.setTo(accountName)

                val messageRecordBean = MessageRecordBean()
                messageRecordBean.setTitle(title)
                messageRecordBean.setMessageList(ArrayList<MessageRecordItemBean?>())

                do {
                    val sipMessage = SipMessage(cursor)

                    // This local shadows the parameter. The sender is the active profile for
                    // outgoing rows, otherwise groupFrom when it is non-empty, otherwise fullFrom.
                    var accountName: String? = ""
                    if (sipMessage.isOutgoing) {
                        accountName = SipProfile.getActiveProfileUsername()
                    } else if (!TextUtils.isEmpty(sipMessage.groupFrom)) {
                        accountName = sipMessage.groupFrom
                    } else {
                        accountName = sipMessage.fullFrom
                    }

                    // Rows without a sender or a caller name add no item.
                    if (accountName != null) {
                        val callerInfo: CallerInfo = CallerInfo.getCallerInfo(context, accountName)
                        val name = callerInfo.name
                        if (name != null) {
                            val item = MessageRecordItemBean(
                                sipMessage.mimeType,
                                sipMessage.body,
                                accountName,
                                name,
                                sipMessage.sendDate
                            )
                            // Prepending reverses the descending cursor order, so index 0 holds
                            // the oldest collected message.
                            messageRecordBean.messageList.add(0, item)
                        }
                    }
                    // Re-serializing after each row lets the length check see the full current
                    // record.
                    entity.setBody(JsonUtils.toJson(messageRecordBean))

                    val content = JsonUtils.toJson(entity)
                    if (StringUtils.isTooLong(content)) {
                        // 超长时去掉最早的一条后直接发送
                        messageRecordBean.messageList.removeAt(0)
                        if (messageRecordBean.messageList.size == 0) {
                            AppLog.e2(
                                HttpMessageUtils.TAG,
                                "群组最后一条聊天记录过长，无法发送"
                            )
                            cursor.close()
                            return
                        }
                        entity.setBody(JsonUtils.toJson(messageRecordBean))
                        break
                    } else {
                        if (!cursor.moveToNext()) {
                            break
                        }
                    }
                } while (true)

                // Sent only if the cursor had at least one row.
                HttpMessageUtils.sendMessageEntityBroadcast(context, entity)
            }
            cursor.close()
        }
    }
