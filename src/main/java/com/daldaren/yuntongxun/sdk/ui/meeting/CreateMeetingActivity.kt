/*
 * Books a meeting for a group and announces it in the group chat. onCreate takes the group id from
 * the intent and shows a one-hour window that starts at the moment the screen opens. The toolbar
 * button calls createMeeting. createMeeting checks the title, sends the request on an IO
 * coroutine, and returns to the main thread with the result. On success it broadcasts a
 * text/meeting message and closes the screen. On failure it shows a toast and stays open.
 */
package com.daldaren.yuntongxun.sdk.ui.meeting

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.util.JsonUtils
import app.util.TimeUtils
import app.util.ToastUtils2
import com.daldaren.component.commonlib.api.meeting.CreateMeetingResponse
import com.daldaren.component.commonlib.api.meeting.MeetingMessage
import com.daldaren.component.commonlib.api.meeting.MeetingRequestBean
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.httprequest.MeetingMsgEM
import com.daldaren.component.commonlib.sipapi.MessageEntity
import com.daldaren.component.commonlib.sipapi.SipProfile
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import com.daldaren.yuntongxun.sdk.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Books a meeting of a group from the chat's "+" panel: the title and topic are typed, the meeting
 * runs from now for an hour, and the group gets a text/meeting message once the server made it.
 */
class CreateMeetingActivity : BasicToolBarAppComapctActivity(), View.OnClickListener {
    /**
     * Set in onCreate from the intent. It is used both as the meeting's team and as the chat the
     * message goes to.
     */
    private lateinit var groupId: String

    override fun getLayoutId(): Int = R.layout.activity_create_meeting

    override fun getTitleStringId(): Int = R.string.title_meeting_create_meeting

    override fun getCenterToolBarLayoutId(): Int = R.layout.toolbar_right_layout

    override fun onCreateCenterToolBarView(view: View?) {
        super.onCreateCenterToolBarView(view)
        view?.findViewById<Button>(R.id.btn_right)?.let {
            it.setText(R.string.meeting_create_text)
            it.setOnClickListener(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra throws here, before any view is filled.
        groupId = intent.getStringExtra(MeetingInfoActivity.KEY_GROUP_ID)!!
        val start = System.currentTimeMillis()
        // These times are for display only. The request takes a fresh time when the button is
        // tapped. For example, if the screen opens at 10:00 and the button is tapped at 10:07, the
        // meeting is booked from 10:07 to 11:07 while the screen still shows 10:00 to 11:00.
        findViewById<TextView>(R.id.tv_meeting_start_time).text = TimeUtils.formatDateWithPattern(start, "yyyy-MM-dd HH:mm")
        findViewById<TextView>(R.id.tv_meeting_end_time).text = TimeUtils.formatDateWithPattern(start + HOUR, "yyyy-MM-dd HH:mm")
    }

    override fun onClick(v: View) {
        if (v.id == R.id.btn_right) createMeeting()
    }

    private fun createMeeting() {
        val name = findViewById<EditText>(R.id.et_meeting_title).text.toString().trim()
        if (TextUtils.isEmpty(name)) {
            ToastUtils2.show(this, R.string.meeting_need_input_title)
            return
        }
        val request = MeetingRequestBean()
        request.teamId = groupId
        request.name = name
        request.startTime = System.currentTimeMillis()
        request.endTime = request.startTime + HOUR
        // The topic is sent as a list with one entry, even when that entry is empty.
        request.content = arrayListOf(findViewById<EditText>(R.id.et_meeting_topic).text.toString().trim())
        request.owner = SipProfile.getCurrentAccountUsername()
        // The launch is not tied to the activity, so the reply is still handled after the screen
        // is left.
        GlobalScope.launch(Dispatchers.IO) {
            val response = MeetingMsgEM.getManager().createMeeting(JsonUtils.toJson(request))
            // A failed response, a body that cannot be parsed, or a missing data field all give
            // null here.
            val created = if (response.isSuccessful) JsonUtils.fromJson(response.json, CreateMeetingResponse::class.java)?.data else null
            withContext(Dispatchers.Main) {
                val meetingId = created?.meetingId
                // A missing meetingId counts as failure whatever the cause. The screen stays open,
                // so the user can tap again.
                if (meetingId == null) {
                    ToastUtils2.show(this@CreateMeetingActivity, R.string.meeting_create_failure)
                    return@withContext
                }
                // Start and end are sent as millisecond counts in text form.
                val message = MeetingMessage(name, request.startTime.toString(), request.endTime.toString(), "created", meetingId)
                message.setOwner(request.owner)
                message.setRoomId(created.tcMeetingId)
                HttpMessageUtils.sendMessageEntityBroadcast(this@CreateMeetingActivity,
                    MessageEntity("text/meeting", JsonUtils.toJson(message), groupId))
                finish()
            }
        }
    }

    companion object {
        /**
         * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
         */
        private const val HOUR = 60 * 60 * 1000L
    }
}
