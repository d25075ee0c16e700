/*
 * Shows one meeting's details for the group id passed in the launching intent. onCreate first
 * fills the screen from the local meeting repository, then requests the meeting info from the
 * server. On success it rereads the repository and fills the views again. On failure it shows a
 * toast and logs the response JSON. Each load runs on Dispatchers.IO and touches views only after
 * switching back to Dispatchers.Main.
 */
package com.daldaren.yuntongxun.sdk.ui.meeting

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.daldaren.component.commonlib.api.GroupMember
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.httprequest.MeetingMsgEM
import com.daldaren.component.commonlib.models.CallerInfo
import com.daldaren.component.commonlib.sipapi.SipProfile
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper
import com.daldaren.yuntongxun.sdk.R

import app.cache.manager.MeetingInfoRepository
import app.util.AppLog
import app.util.JsonUtils
import app.util.TimeUtils
import app.util.ToastUtils2

import kotlinx.android.synthetic.main.activity_meeting_info.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MeetingInfoActivity : BasicToolBarAppComapctActivity(), View.OnClickListener {

    /**
     * Assigned once in onCreate from the intent extra; reading it earlier throws, since it is
     * lateinit.
     */
    lateinit var groupId: String
    lateinit var inflater: LayoutInflater
    lateinit var account: SipProfile
    var groupMember : GroupMember? = null

    companion object {
        val THIS_FILE = MeetingInfoActivity::class.java.simpleName
        /**
         * Intent extra key read in onCreate; it has the same value as the literal key put into the
         * minutes intent.
         */
        const val KEY_GROUP_ID = "key_group_id"
    }


    private

    /**
     * 请求会议信息
     */
     fun getMeetingInfo() {
        // The dialog is hidden on the main thread whether the request succeeds or fails.
        showDelayWaitDialog(R.string.loading)
        GlobalScope.launch(Dispatchers.IO) {
            val meetingInfo =
                MeetingMsgEM.getManager().getMeetingInfo(groupId)
            withContext(Dispatchers.Main) {
                hideDelayWaitDialog()
                // The response is not used to fill views; success only triggers a reread of the
                // local repository.
                if (meetingInfo.isSuccessful) {
                    AppLog.d2(THIS_FILE,"getMeetingInfo success")
                    loadGroupInfoFromDb()
                } else {
                    ToastUtils2.show(context, R.string.meeting_get_meeting_info_failure)
                    AppLog.e2(THIS_FILE,"getMeetingInfo failure: " + meetingInfo.json)
                }
            }
        }
    }

    /**
     * 从本地数据库加载群信息
     */
    private fun loadGroupInfoFromDb() {
        AppLog.d2(THIS_FILE,"loadGroupInfoFromDb")
        GlobalScope.launch(Dispatchers.IO) {

            // Null when nothing is stored for this group, in which case every view keeps its
            // current content.
            val meetingInfo = MeetingInfoRepository.getMeetingInfo(groupId)
            withContext(Dispatchers.Main) {
                if (meetingInfo != null) {
                    AppLog.d2(THIS_FILE,"loadGroupInfoFromDb success")
                    tv_meeting_title.text = meetingInfo.title
                    tv_meeting_start_time.text = TimeUtils.formatDateRangeLines(meetingInfo.startTime,meetingInfo.endTime)
                    // Enabled state is set in both branches because this method runs twice per
                    // screen and the second result may differ from the first.
                    if (!meetingInfo.isHasMinutes) {
                        rl_meeting_minutes.isEnabled = false
                        iv_meeting_minutes.isEnabled = false
                        tv_meeting_minutes_button.isEnabled = false
                    } else {
                        rl_meeting_minutes.isEnabled = true
                        iv_meeting_minutes.isEnabled = true
                        tv_meeting_minutes_button.isEnabled = true
                        // The listener is replaced on each load, so a click uses the meetingInfo
                        // from the latest load.
                        rl_meeting_minutes.setOnClickListener {
                            val meetingMinutesIntent = Intent(context,MeetingMinutesActivity::class.java)
                            meetingMinutesIntent.putExtra("key_group_id",groupId)
                            // key_reminutes is added only when the active profile's username is in
                            // minutesWriterList; otherwise the extra is absent. key_minutes is
                            // always false.
                            if (!meetingInfo.minutesWriterList.isNullOrEmpty()) {
                                if (meetingInfo.minutesWriterList.contains(SipProfile.getActiveProfileUsername())) {
                                    meetingMinutesIntent.putExtra("key_reminutes",true)
                                }
                            }
                            meetingMinutesIntent.putExtra("key_minutes",false)
                            startActivity(meetingMinutesIntent)
                        }
                    }
                    // Topics are added only while the container is empty, so the second load does
                    // not duplicate them but also keeps the first load's topics.
                    if (ll_meeting_topic.childCount == 0) {
                        JsonUtils.parseStringList(meetingInfo.content)?.forEach { topic ->
                            addMeetingTopic(topic)
                        }
                    }
                    // Only the first id in the parsed minutesWriter list is shown; a null or empty
                    // list, or no CallerInfo for that id, leaves the writer views unchanged.
                    val stringArray = JsonUtils.parseStringList(meetingInfo.minutesWriter)
                    if (stringArray != null && stringArray.size > 0) {
                        val minutesWriterId = stringArray[0]
                        if (minutesWriterId != null) {
                            var callerInfo = CallerInfo.getCallerInfo(context, minutesWriterId)
                            if (callerInfo != null) {
                                tv_meeting_info_minutes_writer.text = callerInfo.name
                                ContactsAsyncHelper.loadContactPhoto(
                                    context,
                                    iv_meeting_info_minutes_writer,
                                    callerInfo.phoneNumber,
                                    null,
                                    callerInfo.avatar,
                                    SipProfile.getActiveProfile(),
                                    false,
                                    false
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 添加议题
     */
    private fun addMeetingTopic(topic : String?) {
        // Inflating with a null parent means the root layout_ attributes of the topic layout are
        // not applied.
        val meetingTopicView = inflater.inflate(R.layout.layout_meeting_info_topic, null)
        meetingTopicView.findViewById<TextView>(R.id.tv_meeting_topic).text = topic
        ll_meeting_topic.addView(meetingTopicView)
    }


    override fun getLayoutId(): Int = R.layout.activity_meeting_info


    override fun onClick(v: View?) {
        TODO("Not yet implemented")
    }

    override fun getTitleStringId(): Int {
        return R.string.meeting_detail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val gid = intent.getStringExtra(KEY_GROUP_ID)
        // Throws NullPointerException if the activity was started without KEY_GROUP_ID.
        this.groupId = gid!!
        this.inflater = LayoutInflater.from(this)
        this.account = SipProfile.getActiveProfile()

        // The repository is read first so stored data appears at once, before the slower server
        // request finishes.
        loadGroupInfoFromDb()
        getMeetingInfo()
    }
}
