/*
 * Shows, writes or rewrites the minutes of one meeting group, with the mode taken from intent
 * flags read in initData. In write mode the editor is prefilled either from a draft kept in
 * preferences or from a header built from the cached meeting info. In rewrite mode it is prefilled
 * from the draft or else from the server, and in read mode the server text goes into a scrollable
 * text view. onStop keeps the editor text as a per-group draft until a save succeeds. Saving posts
 * the text, clears the draft, updates the cached minutes, broadcasts a meeting message to the
 * group and closes with RESULT_OK.
 */
package com.daldaren.yuntongxun.sdk.ui.meeting

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.daldaren.component.commonlib.api.meeting.MeetingMessage
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import app.cache.manager.MeetingInfoRepository
import com.daldaren.component.commonlib.httprequest.MeetingMsgEM
import com.daldaren.component.commonlib.models.CallerInfo
import com.daldaren.component.commonlib.sipapi.MessageEntity
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import app.util.JsonUtils
import com.daldaren.component.commonlib.utils.PreferencesWrapper
import app.util.TimeUtils
import app.util.ToastUtils2
import com.daldaren.yuntongxun.sdk.R
import com.daldaren.yuntongxun.sdk.api.meeting.MeetingMinutesBean
import com.daldaren.yuntongxun.sdk.api.meeting.MeetingMinutesResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

//会议纪要
class MeetingMinutesActivity : BasicToolBarAppComapctActivity() {
    lateinit var preferencesWrapper: PreferencesWrapper
    /**
     * Together with reMinutes this flag decides the toolbar layout, which view is shown and
     * whether onStop stores a draft; minutes is checked first, so it wins when both are set.
     */
    var minutes: Boolean = false //是否是编写会议纪要
    var reMinutes: Boolean = false //是否是重新编写会议纪要
    /**
     * Set only after a successful save, so that the onStop that follows finish() does not write
     * back the draft that was just removed.
     */
    var saveMinutes: Boolean = false //确认保存会议纪要
    lateinit var groupId: String
    lateinit var title: String
    /**
     * Read from the intent only in write mode, where null is turned into ""; in the other modes it
     * stays null.
     */
    var meetingMinutes: String? = null //会议记录文本

    // 写会议纪要本地容错机制
    private fun loadWriteMinutes() {
        // The draft key is KEY_LOCAL_MINUTES plus groupId, so each group has its own draft; the
        // check is on key presence, so a stored empty draft still takes the else branch.
        if (!preferencesWrapper.hasKey(KEY_LOCAL_MINUTES + groupId)) {
            // The repository is read on the IO dispatcher, and the editor is touched only inside
            // withContext(Main).
            GlobalScope.launch(Dispatchers.IO) {
                val meetingInfo = MeetingInfoRepository.getMeetingInfo(groupId)
                withContext(Dispatchers.Main) {
                    var member = ""
                    var writeMinutes = ""
                    // If no meeting info is cached, the editor is left as it is.
                    if (meetingInfo != null) {
                        if (meetingInfo.getMemberList() != null) {
                            // Each member id is shown by its CallerInfo name, or by the raw id
                            // when that name is empty, and joined with "、" with no separator after
                            // the last one, e.g. [a, b, c] gives "a、b、c".
                            for (i in meetingInfo.getMemberList().indices) {
                                var name: String? = null
                                name = CallerInfo.getName(meetingInfo.getMemberList()[i])
                                if (TextUtils.isEmpty(name)) {
                                    name = meetingInfo.getMemberList().get(i)
                                }
                                if (i == meetingInfo.getMemberList().size - 1) {
                                    member = member + name
                                } else {
                                    member = member + name + "、"
                                }
                            }
                        }

                        // Minutes writers are joined the same way as members.
                        if (meetingInfo.getMinutesWriterList() != null) {
                            for (i in meetingInfo.getMinutesWriterList().indices) {
                                var name: String? = null
                                name = CallerInfo.getName(meetingInfo.getMinutesWriterList().get(i))
                                if (TextUtils.isEmpty(name)) {
                                    name = meetingInfo.getMinutesWriterList().get(i)
                                }
                                if (i == meetingInfo.getMinutesWriterList().size - 1) {
                                    writeMinutes = writeMinutes + name
                                } else {
                                    writeMinutes = writeMinutes + name + "、"
                                }
                            }
                        }
                        val time: String =
                            TimeUtils.formatDateRangeLines(meetingInfo.getStartTime(), meetingInfo.getEndTime())
                        // The header holds time, participants and editors, then the title section
                        // and a content section that ends with the text passed in the intent.
                        val content = ("时间："
                                + time
                                + "\n参会人："
                                + member
                                + "\n编辑人："
                                + writeMinutes
                                + "\n\n会议标题\n"
                                + meetingInfo.getTitle()
                                + "\n\n会议内容\n"
                                + meetingMinutes)
                        findViewById<EditText>(R.id.et_meeting_minutes).setText(content)
                    }
                }
            }
        } else {
            val content = getLocalMinutes()
            // With an empty draft only the passed text is shown; otherwise the draft comes first,
            // e.g. draft "A" and text "B" give "A\nB".
            if (TextUtils.isEmpty(content)) {
                findViewById<EditText>(R.id.et_meeting_minutes).setText(meetingMinutes)
            } else {
                findViewById<EditText>(R.id.et_meeting_minutes).setText(content + "\n" + meetingMinutes)
            }
        }
    }


    //保存会议记录
    private fun saveMeetingMinutes() {
        // The text is trimmed, so whitespace-only input does nothing at all: no dialog and no
        // request.
        val meetingMinutesBody: String =
            findViewById<EditText>(R.id.et_meeting_minutes).getText().toString().trim()

        if (!TextUtils.isEmpty(meetingMinutesBody)) {
            showDelayWaitDialog(R.string.send)
            val meetingMinutesBean = MeetingMinutesBean(groupId, meetingMinutesBody)
            GlobalScope.launch(Dispatchers.IO) {
                val emInstance = MeetingMsgEM.getManager()
                // The request body is the JSON of MeetingMinutesBean, which holds groupId and the
                // text.
                val saveMeetingMinutes = emInstance.saveMeetingMinutes(JsonUtils.toJson(meetingMinutesBean))

                withContext(Dispatchers.Main) {
                    hideDelayWaitDialog()
                    // On success the steps run in order: set the flag, drop the draft, update the
                    // cached minutes, broadcast, then finish.
                    if (saveMeetingMinutes.isSuccessful()) {
                        saveMinutes = true
                        preferencesWrapper.removeKey(KEY_LOCAL_MINUTES + groupId)
                        MeetingInfoRepository.updateMeetingMinutes(groupId, meetingMinutesBody)

                        var meetingMessage = ""
                        // reMinutes picks the "updated" notice; otherwise the "created" notice is
                        // sent.
                        if (reMinutes) {
                            meetingMessage = getString(R.string.message_meeting_minutes_update_info)
                        } else {
                            meetingMessage = getString(R.string.message_meeting_minutes_create_info)
                        }
                        val groupMessageEntity = MessageEntity()
                        groupMessageEntity.setTo(groupId)
                        // The group receives a "text/meeting" message whose body is a JSON
                        // MeetingMessage tagged "minute".
                        groupMessageEntity.setMimeType("text/meeting")
                        groupMessageEntity.setBody(JsonUtils.toJson(MeetingMessage("minute", meetingMessage, groupId)))
                        HttpMessageUtils.sendMessageEntityBroadcast(
                            context!!,
                            groupMessageEntity
                        )
                        setResult(RESULT_OK)
                        finish()
                    } else {
                        // On failure the activity stays open and the editor text is kept, so
                        // onStop will still store it as a draft.
                        ToastUtils2.show(
                            context,
                            R.string.meeting_save_meeting_minutes_failure
                        )
                    }
                }
            }
        }
    }

    /**
     * Sets groupId and the mode flags; the !! throws when the intent has no KEY_GROUP_ID. The
     * title falls back to groupId when no caller info is cached.
     */
    private fun initData() {
        this.groupId = getIntent().getStringExtra(KEY_GROUP_ID)!!
        this.minutes = getIntent().getBooleanExtra(KEY_MINUTES, false)
        this.reMinutes = getIntent().getBooleanExtra(KEY_RE_MINUTES, false)
        if (minutes) {
            meetingMinutes = getIntent().getStringExtra(KEY_CHOICE_MINUTES)
            if (TextUtils.isEmpty(meetingMinutes)) {
                meetingMinutes = ""
            }
        }
        val groupInfoFromCache = CallerInfo.getCallerInfoFromCache(this, groupId)
        title = groupInfoFromCache?.name ?: groupId
    }

    //获取会议纪要
    private fun fetchMeetingMinutes() {
        // Loads the server minutes. The parsed text goes to the editor in rewrite mode and to the
        // read-only text view otherwise, and it is also written to the repository; a null parse
        // result leaves both the views and the cache unchanged.
        showDelayWaitDialog(R.string.loading)
        GlobalScope.launch(Dispatchers.IO) {
            val emInstance = MeetingMsgEM.getManager()
            val fetchMeetingMinutes = emInstance.getMeetingMinutes(groupId)
            withContext(Dispatchers.Main) {
                hideDelayWaitDialog()
                if (fetchMeetingMinutes.isSuccessful()) {

                    val meetingMinutesString: String? =
                        MeetingMinutesResponse.getMeetingMinutesString(fetchMeetingMinutes.json)
                    if (meetingMinutesString != null) {
                        if (reMinutes) {
                            findViewById<EditText>(R.id.et_meeting_minutes).setText(meetingMinutesString)
                        } else {
                            findViewById<TextView>(R.id.tv_meeting_minutes).setText(meetingMinutesString)
                        }
                        //更新数据库的会议纪要
                        MeetingInfoRepository.updateMeetingMinutes(groupId, meetingMinutesString)
                    }
                } else {
                    ToastUtils2.show(
                        context,
                        R.string.meeting_get_meeting_minutes_failure
                    )
                }
            }
        }
    }

    override fun getCenterToolBarLayoutId(): Int {
        // Only the edit modes get the toolbar layout that has the right-hand save button.
        return if (minutes || reMinutes) {
            R.layout.toolbar_right_layout
        } else {
            super.getCenterToolBarLayoutId()
        }
    }

    override fun getTitleStringId(): Int {
        // Returning 0 leaves the title to getTitleString.
        return 0
    }

    override fun getTitleString(): String {
        // initData is the only place that sets groupId and the mode flags, so onCreate and the
        // methods it calls depend on this title having been requested during super.onCreate.
        initData()
        return title
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_minutes
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preferencesWrapper = PreferencesWrapper.getInstance(this)
        if (minutes) {
            findViewById<EditText>(R.id.et_meeting_minutes).setVisibility(View.VISIBLE)
            loadWriteMinutes()
        } else if (reMinutes) {
            findViewById<EditText>(R.id.et_meeting_minutes).setVisibility(View.VISIBLE)
            // In rewrite mode a non-empty draft wins over the server copy; a missing or empty
            // draft leads to a fetch.
            val minutes = getLocalMinutes()
            if (!TextUtils.isEmpty(minutes)) {
                findViewById<EditText>(R.id.et_meeting_minutes).setText(minutes)
            } else {
                fetchMeetingMinutes()
            }
        } else {
            // In read mode only the scroll view is shown, and the server text fills it.
            findViewById<NestedScrollView>(R.id.ns_meeting_minutes).setVisibility(View.VISIBLE)
            fetchMeetingMinutes()
        }
    }

    override fun onCreateCenterToolBarView(view: View?) {
        super.onCreateCenterToolBarView(view)
        if (minutes || reMinutes) {
            val btnRight = view?.findViewById<Button>(R.id.btn_right)
            btnRight?.setText(R.string.meeting_edit_minutes)
            // The right-hand button saves; it is wired only in the edit modes.
            btnRight?.setOnClickListener(View.OnClickListener { saveMeetingMinutes() })
        }
    }

    override fun onStop() {
        super.onStop()
        // Every stop in an edit mode before a successful save overwrites the draft with the
        // trimmed editor text, even when it is empty, so the next write-mode open takes the draft
        // branch.
        if ((reMinutes || minutes) && !saveMinutes) {
            preferencesWrapper.putStringValue(
                KEY_LOCAL_MINUTES + groupId,
                findViewById<EditText>(R.id.et_meeting_minutes).getText().toString().trim()
            )
        }
    }

    /**
     * Returns the stored draft for this group, or whatever the wrapper gives when no draft exists.
     */
    fun getLocalMinutes(): String? = preferencesWrapper.getStringValue(KEY_LOCAL_MINUTES + groupId)

    companion object {
        val THIS_FILE = MeetingInfoActivity::class.java.getSimpleName()
        // Prefix of the per-group draft key; groupId is appended to it.
        const val KEY_LOCAL_MINUTES: String = "key_local_minutes"
        const val KEY_GROUP_ID: String = "key_group_id"
        const val KEY_MINUTES: String = "key_minutes"
        const val KEY_RE_MINUTES: String = "key_reminutes"
        const val KEY_CHOICE_MINUTES: String = "key_choice_minutes"
    }
}
