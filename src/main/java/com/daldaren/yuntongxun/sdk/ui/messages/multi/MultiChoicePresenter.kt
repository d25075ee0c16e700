package com.daldaren.yuntongxun.sdk.ui.messages.multi

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.soltavia.SoltaViaHelper
import app.soltavia.SoltaViaManager
import app.commonlib.codec.ContactActionUtil
import app.util.JsonUtils
import com.daldaren.basicres.http.soltaVia.SoltaVia
import com.daldaren.component.commonlib.api.message.MessageRecordBean
import com.daldaren.component.commonlib.api.message.MessageRecordItemBean
import com.daldaren.component.commonlib.api.message.SipMessage

/**
 * Multi-choice state of one chat screen, shared by the list rows, the bottom buttons and the
 * fragment through the activity's ViewModelProvider. Selected messages are keyed by x_msgid.
 */
class MultiChoicePresenter : ViewModel() {
    private val multiChoiceLiveData = MutableLiveData(MultiChoiceMessageMode(MultiChoiceMessageMode.NONE))
    private val selected = LinkedHashMap<String, SipMessage>()
    private val itemHeights = HashMap<String, Int>()
    private var forwardMessages: List<MessageRecordItemBean> = ArrayList()

    fun getMultiChoiceLiveData(): MutableLiveData<MultiChoiceMessageMode> = multiChoiceLiveData

    private fun mode(): Int = multiChoiceLiveData.value?.mode ?: MultiChoiceMessageMode.NONE

    private fun setMode(mode: Int) {
        multiChoiceLiveData.value = MultiChoiceMessageMode(mode)
    }

    fun startChoice() = setMode(MultiChoiceMessageMode.MULTI)

    fun isChoiceMode(): Boolean = mode() == MultiChoiceMessageMode.MULTI || mode() == MultiChoiceMessageMode.MINUTES

    fun isMultiChoiceMode(): Boolean = isChoiceMode()

    fun isMultiChoice(): Boolean = isChoiceMode()

    fun isMultiChoiceEnabled(): Boolean = isChoiceMode()

    fun isActive(): Boolean = mode() != MultiChoiceMessageMode.NONE

    // The list shows check boxes on text rows only while choosing minutes, on every row in multi-choice.
    fun isTextSelectMode(): Boolean = mode() == MultiChoiceMessageMode.TEXT_SELECT || mode() == MultiChoiceMessageMode.MINUTES

    fun isAllSelectMode(): Boolean = mode() == MultiChoiceMessageMode.ALL_SELECT || mode() == MultiChoiceMessageMode.MULTI

    fun isTextChoiceMode(): Boolean = isTextSelectMode()

    fun isAllChoiceMode(): Boolean = isAllSelectMode()

    /** True when the message was not selected before. */
    fun addChoice(msg: SipMessage): Boolean {
        val key = msg.x_msgid ?: return false
        return selected.put(key, msg) == null
    }

    fun removeChoice(msg: SipMessage) {
        val key = msg.x_msgid ?: return
        selected.remove(key)
        itemHeights.remove(key)
    }

    fun selectMessage(msg: SipMessage) {
        addChoice(msg)
    }

    fun deselectMessage(msg: SipMessage) = removeChoice(msg)

    fun getSelectedMessages(): LinkedHashMap<String, SipMessage> = selected

    fun getSelectedMap(): LinkedHashMap<String, SipMessage> = selected

    fun getChoiceMessages(): LinkedHashMap<String, SipMessage> = selected

    fun getItemHeights(): HashMap<String, Int> = itemHeights

    fun getScreenShotSizes(): HashMap<String, Int> = itemHeights

    /** The long screenshot is drawn from the measured rows, so each selected row must have one. */
    fun canScreenShot(): Boolean = selected.isNotEmpty() && selected.keys.all { itemHeights.containsKey(it) }

    fun clearChoice() {
        selected.clear()
        itemHeights.clear()
        setMode(MultiChoiceMessageMode.NONE)
    }

    fun dismissChoice() = clearChoice()

    private fun sorted(): List<SipMessage> = selected.values.sortedBy { it.date }

    private fun isForwardable(msg: SipMessage): Boolean =
        msg.mimeType in SoltaViaManager.getInstance().getSupportedMsgTypes() || msg.mimeType == "text/messageRecord"

    private fun toRecordItem(context: Context?, msg: SipMessage): MessageRecordItemBean {
        val from = if (msg.isOutgoing()) msg.currentUsername ?: "" else msg.groupFrom ?: msg.from ?: ""
        val name = ContactActionUtil.getContactName(from) ?: from
        return MessageRecordItemBean(msg.mimeType ?: "", msg.bodyContent ?: "", from, name, msg.date)
    }

    /** The selection as record items, oldest first, leaving out types that cannot be forwarded. */
    fun getForwardMessages(): List<MessageRecordItemBean> =
        sorted().filter { isForwardable(it) }.map { toRecordItem(null, it) }

    fun saveForwardMessages(messages: List<MessageRecordItemBean>) {
        forwardMessages = messages
    }

    fun getSavedForwardMessages(): List<MessageRecordItemBean> = forwardMessages

    /** One collect request per collectable message. */
    fun getCollectRequests(context: Context): List<SoltaVia.SoltaViaRequest> {
        val requests = ArrayList<SoltaVia.SoltaViaRequest>()
        for (msg in sorted()) {
            if (SoltaViaManager.getInstance().validateCollect(context, msg.mimeType, msg.filePath)) {
                SoltaViaHelper.getInstance().collect(msg.x_msgid, msg.bodyContent, msg.mimeType, msg.from)
                requests.add(SoltaViaHelper.getInstance().currentRequest)
            }
        }
        return requests
    }

    /** All collectable messages merged into one record collect. */
    fun getMergedCollectRequest(context: Context, remoteUsername: String): SoltaVia.SoltaViaRequest? {
        val items = sorted().filter { SoltaViaManager.getInstance().validateCollect(context, it.mimeType, it.filePath) }
            .map { toRecordItem(context, it) }
        if (items.isEmpty()) {
            return null
        }
        val record = MessageRecordBean()
        record.setTitle(ContactActionUtil.getContactName(remoteUsername) ?: remoteUsername)
        record.setMessageList(items)
        SoltaViaHelper.getInstance().collect(remoteUsername + System.currentTimeMillis(), JsonUtils.toJson(record), "text/messageRecord", remoteUsername)
        return SoltaViaHelper.getInstance().currentRequest
    }

    /** Text messages the schedule can be made from. */
    fun getScheduleMessages(): List<SipMessage> = sorted().filter { it.mimeType == "text/plain" }

    /** Starts choosing messages for meeting minutes and returns the text chosen so far. */
    fun createMinutesChoice(context: Context, createForHost: Boolean, groupId: String): String {
        val minutes = getChoiceMinutes(context, createForHost, groupId)
        setMode(MultiChoiceMessageMode.MINUTES)
        return minutes
    }

    /** The selected texts, one per line, each after its sender's name when needName is set. */
    fun getChoiceMinutes(context: Context, needName: Boolean, groupId: String): String {
        val builder = StringBuilder()
        for (msg in sorted()) {
            if (msg.mimeType != "text/plain") continue
            if (needName) {
                builder.append(toRecordItem(context, msg).fromName).append(": ")
            }
            builder.append(msg.bodyContent).append('\n')
        }
        return builder.toString().trimEnd()
    }
}
