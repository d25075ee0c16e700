/*
 * Collects a title, start and end times, one to eight topics and a minutes writer for an AI
 * meeting in one group, then creates the meeting and announces it to the group. onCreate reads the
 * group id, sets up both time pickers and the first topic row, and shows the default minutes
 * writer. The two pickers share startTimeStamp and endTimeStamp: the start picker pushes the end
 * forward when needed, and the end picker refuses times that are not after the start.
 * createMeeting checks the form on the main thread and sends the request on the IO dispatcher. It
 * then returns to the main thread to close the waiting dialog and, on success, broadcasts a
 * "text/meeting" message and finishes.
 */
package com.daldaren.yuntongxun.sdk.ui.aimeeting

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.daldaren.basicres.api.GroupMemberViewType
import com.daldaren.basicres.utils.custompicker.CustomDatePicker
import com.daldaren.basicres.utils.custompicker.DateFormatUtils
import com.daldaren.component.commonlib.api.GroupMember
import com.daldaren.component.commonlib.api.meeting.CreateMeetingResponse
import com.daldaren.component.commonlib.api.meeting.MeetingMessage
import com.daldaren.component.commonlib.api.meeting.MeetingRequestBean
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.httprequest.MeetingMsgEM
import com.daldaren.component.commonlib.models.CallerInfo
import com.daldaren.component.commonlib.sipapi.MessageEntity
import com.daldaren.component.commonlib.sipapi.SipProfile
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import com.daldaren.component.commonlib.wdiget.HeadImageView
import com.daldaren.component.commonlib.wdiget.WaitingDialogHandler
import com.daldaren.yuntongxun.sdk.R
import com.daldaren.yuntongxun.sdk.ui.contacts.GroupMemberActivity
import app.inlineresult.startForResult
import app.util.AppLog
import app.util.JsonUtils
import app.util.TimeUtils
import app.util.ToastUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CreateAIMeetingActivity : BasicToolBarAppComapctActivity(), View.OnClickListener {
    /**
     * Epoch millis of the meeting start; -1 only until initStartTimerPicker runs. Read by both
     * pickers and by createMeeting.
     */
    private var startTimeStamp: Long = -1
    /**
     * Epoch millis of the meeting end; -1 only until initEndTimerPicker runs, which derives it
     * from startTimeStamp.
     */
    private var endTimeStamp: Long = -1
    private var mStartTimerPicker: CustomDatePicker? = null
    private var mEndTimerPicker: CustomDatePicker? = null
    /**
     * Used as the request's teamId, as the "number" extra for the member picker and as the
     * recipient of the meeting message.
     */
    lateinit var groupId: String
    lateinit var inflater: LayoutInflater
    /**
     * Active profile, used as the default minutes writer whenever no member has been picked.
     */
    lateinit var account: SipProfile
    /**
     * Null until a member is chosen in GroupMemberActivity; while null, the current account is the
     * minutes writer.
     */
    var groupMember: GroupMember ?= null

    companion object {
        val THIS_FILE = CreateAIMeetingActivity::class.java.simpleName
        const val KEY_GROUP_ID = "key_group_id"
    }
    
    override fun getLayoutId(): Int {
        return R.layout.activity_create_meeting
    }

    override fun getTitleStringId(): Int {
        return R.string.title_meeting_create_meeting
    }

    override fun getCenterToolBarLayoutId(): Int = R.layout.toolbar_right_layout

    override fun onCreateCenterToolBarView(view: View?) {
        super.onCreateCenterToolBarView(view)
        // The safe calls inside let skip setup when the view or the button is absent.
        view?.findViewById<Button>(R.id.btn_right).let {
            it?.setText(R.string.meeting_create_text)
            it?.setOnClickListener(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the launching Intent omits KEY_GROUP_ID.
        groupId = intent.getStringExtra(KEY_GROUP_ID)!!
        findViewById<TextView>(R.id.tv_meeting_noti).setText(R.string.txt_ai_meeting_noti)
        initListener()
        // The start picker must be set up first, because initEndTimerPicker computes the default
        // end from startTimeStamp.
        initStartTimerPicker(findViewById(R.id.tv_meeting_start_time))
        initEndTimerPicker(findViewById(R.id.tv_meeting_end_time))
        // inflater must be assigned before addMeetingTopic, which inflates the first topic row, so
        // the screen opens with one topic.
        inflater = LayoutInflater.from(this)
        addMeetingTopic()
        // account must be set before setUserProfileInfo, which reads it in both branches.
        account = SipProfile.getActiveProfile()
        setUserProfileInfo()
    }


    /**
     * 设置系统默认用户头像
     */
    fun setUserProfileInfo() {
        // A picked member's photo is loaded from their userName and headUrl, and their displayName
        // is shown.
        groupMember?.also {
            ContactsAsyncHelper.loadContactPhoto(
                context,
                findViewById<HeadImageView>(R.id.iv_meeting_minutes_writer),
                it.userName,
                null,
                it.headUrl,
                account,
                false,
                false
            )
            findViewById<TextView>(R.id.tv_meeting_minutes_writer).let {
                it.text = groupMember?.displayName
            }
        } ?: kotlin.run {
            ContactsAsyncHelper.loadContactPhoto(
                this,
                findViewById<HeadImageView>(R.id.iv_meeting_minutes_writer),
                account.username,
                null,
                "",
                account,
                false,
                false
            )
            // 设置系统头像的名字为个人信息里的昵称
            var callerInfo = CallerInfo.getCurrentUserCnName()
            if (TextUtils.isEmpty(callerInfo)) {
                callerInfo = account.username
            }
            findViewById<TextView>(R.id.tv_meeting_minutes_writer).setText(callerInfo)
        }
    }

    private fun initListener() {
        findViewById<LinearLayout>(R.id.ll_meeting_start_time).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_meeting_end_time).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_meeting_add_topic).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_meeting_minutes_writer).setOnClickListener(this)
    }

    private fun initStartTimerPicker(tvChoiceTime: TextView) {
        startTimeStamp = TimeUtils.getNextHalfHourMillis()
        val beginTime = DateFormatUtils.formatTime(startTimeStamp, true)
        val formatDate = TimeUtils.formatFullDateWithWeekdayLines(startTimeStamp)
        tvChoiceTime.text = formatDate
        // A time earlier than now is rejected with a toast and leaves all state unchanged.
        mStartTimerPicker = CustomDatePicker(this, { time: Long ->
            if (time < System.currentTimeMillis()) {
                ToastUtils2.show(
                    this@CreateAIMeetingActivity,
                    R.string.meeting_start_time_can_not_less_than_current_time
                )
                return@CustomDatePicker
            }
            val dateString = TimeUtils.formatFullDateWithWeekdayLines(time)
            AppLog.w(THIS_FILE, "tv_start_time choice: $dateString")
            startTimeStamp = time
            tvChoiceTime!!.text = dateString
            // If the new start reaches or passes the end, the end moves to start + 1800000 ms (30
            // minutes). For example, a start of 10:00 with an end of 10:00 gives an end of 10:30.
            // Only endTimeStamp and its label change; the end picker opens at the new value next
            // time.
            if (endTimeStamp <= startTimeStamp) {
                // 结束时间默认为开始时间后半小时
                endTimeStamp = startTimeStamp + 1800000
                findViewById<TextView>(R.id.tv_meeting_end_time).text =
                    TimeUtils.formatFullDateWithWeekdayLines(endTimeStamp)
            }
        }, beginTime, beginTime, 15)
        mStartTimerPicker?.setCanShowAnimation(false)
        mStartTimerPicker?.setCanShowPreciseTime(true)
        mStartTimerPicker?.setIsLoop(true)
        mStartTimerPicker?.setCanShowCurrentTime(false)
    }

    private fun initEndTimerPicker(tvChoiceTime: TextView) {
        // The default end is 30 minutes after the default start.
        endTimeStamp = startTimeStamp + 1800000
        val beginTime = DateFormatUtils.formatTime(endTimeStamp, true)
        val formatDate = TimeUtils.formatFullDateWithWeekdayLines(endTimeStamp)
        tvChoiceTime.text = formatDate
        mEndTimerPicker = CustomDatePicker(this, { time: Long ->
            if (time <= startTimeStamp) {
                ToastUtils2.show(
                    this@CreateAIMeetingActivity,
                    R.string.meeting_end_time_can_not_less_than_start_time
                )
                return@CustomDatePicker
            }
            tvChoiceTime!!.text = TimeUtils.formatFullDateWithWeekdayLines(time)
            endTimeStamp = time
        }, beginTime, beginTime, 15)
        mEndTimerPicker?.setCanShowAnimation(false)
        mEndTimerPicker?.setCanShowPreciseTime(true)
        mEndTimerPicker?.setIsLoop(true)
        mEndTimerPicker?.setCanShowCurrentTime(false)
    }

    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {
                R.id.btn_right -> createMeeting()
                // Each picker opens at its stored timestamp, so reopening it shows the last
                // accepted choice.
                R.id.ll_meeting_start_time -> mStartTimerPicker?.show(startTimeStamp)
                R.id.ll_meeting_end_time -> mEndTimerPicker?.show(endTimeStamp)
                R.id.tv_meeting_add_topic -> addMeetingTopic()
                R.id.ll_meeting_minutes_writer -> {
                    // startForResult suspends until GroupMemberActivity returns. If it returns no
                    // data or no "key_select_member" extra, nothing changes. Otherwise groupMember
                    // is replaced and the view is refreshed on Main, because the coroutine runs
                    // off the main thread.
                    GlobalScope.launch {
                        val intent = Intent(it.context, GroupMemberActivity::class.java)
                        intent.putExtra("number", groupId)
                        intent.putExtra("type", GroupMemberViewType.SELECT_GROUP_MEMBERS)
                        this@CreateAIMeetingActivity.startForResult(intent)?.data?.getParcelableExtra<GroupMember>("key_select_member")?.also {
                            groupMember = it
                            withContext(Dispatchers.Main){
                                setUserProfileInfo()
                            }
                        }
                    }
                }
            }
        }
    }

    fun addMeetingTopic() {
        // Each call inflates a new row. Its delete listener captures this topicView, so each
        // delete icon removes only its own row.
        val topicView = inflater.inflate(R.layout.layout_meeting_add_topic, null)
        topicView.findViewById<ImageView>(R.id.iv_meeting_delete_topic).let {
            it.setOnClickListener { _ ->
                if (findViewById<LinearLayout>(R.id.ll_meeting_topic).childCount == 1) {
                    ToastUtils2.show(context, R.string.meeting_least_one_topic)
                } else { // 移除会议主题view
                    findViewById<LinearLayout>(R.id.ll_meeting_topic).removeView(topicView)
                    // After a removal there are fewer than eight rows, so the add button is shown
                    // again.
                    findViewById<TextView>(R.id.tv_meeting_add_topic).visibility = View.VISIBLE
                }
            }
        }
        findViewById<LinearLayout>(R.id.ll_meeting_topic).addView(topicView)
        // 主题数达到上限后隐藏添加按钮
        if (findViewById<LinearLayout>(R.id.ll_meeting_topic).childCount == 8) {
            findViewById<TextView>(R.id.tv_meeting_add_topic).visibility = View.GONE
        }
    }

    private fun createMeeting() { // 参数实体类
        val requestBean = MeetingRequestBean()
        requestBean.teamId = groupId
        // 会议名称
        val meetingName = findViewById<EditText>(R.id.et_meeting_title).text.toString().trim()
        if (TextUtils.isEmpty(meetingName)) {
            ToastUtils2.show(this, R.string.meeting_need_input_title)
            return
        }
        requestBean.name = meetingName
        // Rechecks that the start is before the end on submit, not only inside the picker
        // callbacks.
        if (startTimeStamp >= endTimeStamp) {
            ToastUtils2.show(this, R.string.meeting_end_time_can_not_less_than_start_time)
            return
        }
        // 会议开始时间
        requestBean.startTime = startTimeStamp
        // 会议结束时间
        requestBean.endTime = endTimeStamp
        // 会议主题 List
        val contents: java.util.ArrayList<String> = java.util.ArrayList()
        // 会议主题 view
        val childCount = findViewById<LinearLayout>(R.id.ll_meeting_topic).childCount
        // Topics are read in row order. One blank topic or one duplicate after trimming aborts the
        // whole creation; for example, "A" and "A " both trim to "A" and count as the same topic.
        for (i in 0 until childCount) {
            // 会议主题
            val topicName = findViewById<LinearLayout>(R.id.ll_meeting_topic).getChildAt(i)
                .findViewById<EditText>(R.id.et_meeting_topic).text.toString()
                .trim()
            if (TextUtils.isEmpty(topicName)) {
                ToastUtils2.show(this, R.string.meeting_need_input_topic)
                return
            }
            if (contents.contains(topicName)) {
                ToastUtils2.show(this, R.string.meeting_same_topic)
                return
            }
            contents.add(topicName)
        }
        // The dialog is shown only after every check passes, so the early returns above never
        // leave it open.
        val waitingDialogHandler = WaitingDialogHandler(this)
        waitingDialogHandler.showWithResId(R.string.send)

        requestBean.content = contents
        // 纪要记录人 List
        val minutesWriters: java.util.ArrayList<String> = java.util.ArrayList()
        // The list always holds exactly one username: the picked member's, or otherwise the
        // current account's.
        groupMember?.run {
            minutesWriters.add(userName)
        } ?: minutesWriters.add(account.username)
        requestBean.minutesWriter = minutesWriters

        requestBean.type = "AI_MEETING"

        // The network call runs on IO, and its result is handled on Main, where the dialog and
        // views can be touched.
        GlobalScope.launch(Dispatchers.IO) {
            MeetingMsgEM.getManager().createAIMeeting(requestBean).also {
                withContext(Dispatchers.Main) {
                    waitingDialogHandler.cancel()
                    // A failed response shows a toast. A successful one with null data or a null
                    // meetingId only closes the dialog and keeps the activity open.
                    if (it.isSuccessful) {
                        val response: CreateMeetingResponse.CreateMeetingBean? = JsonUtils.fromJson(it.json, CreateMeetingResponse::class.java)?.data
                        if (response != null) {
                            val meetingId: String? = response.meetingId
                            if (meetingId != null) {
                                AppLog.d2(THIS_FILE, "createMeeting success")
                                // Builds a "text/meeting" message to the group. Its JSON body
                                // holds the name, the start and end millis as strings,
                                // "createdAI", the meetingId, the owner and the tcMeetingId as
                                // room id. It is broadcast through HttpMessageUtils before the
                                // activity finishes.
                                val entity = MessageEntity()
                                entity.to= groupId
                                entity.setMimeType("text/meeting")
                                val meetingMessage = MeetingMessage(
                                    meetingName, startTimeStamp.toString(), endTimeStamp.toString(),
                                    "createdAI", meetingId
                                )
                                meetingMessage.setOwner(SipProfile.getCurrentAccountUsername())
                                meetingMessage.setRoomId(response.tcMeetingId)
                                entity.setBody(JsonUtils.toJson(meetingMessage))
                                HttpMessageUtils.sendMessageEntityBroadcast(context, entity)
                                finish()
                            }
                        }
                    } else {
                        ToastUtils2.show(context, R.string.ai_meeting_create_failure)
                    }
                }
            }
        }
    }
}
