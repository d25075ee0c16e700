/*
 * Runs one meeting room screen on TRTC. onCreate reads the extras, may register a new meeting and
 * invite the group, then sets a room listener and enters the room named by room_id. The listener
 * keeps the member set and redraws the list. Leaving goes through the leave button, which also
 * reports the leave for AI meetings, and onDestroy exits the room. openMeeting opens AI meetings
 * and never sets create.
 */
package com.daldaren.meeting.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import app.util.AppLog
import app.util.JsonUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.daldaren.component.commonlib.api.meeting.MeetingRequestBean
import com.daldaren.component.commonlib.api.meeting.UpdateMeetingStatusBean
import com.daldaren.component.commonlib.api.message.CallMessageBean
import com.daldaren.component.commonlib.api.message.VideoMeetingBean
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.httprequest.MeetingMsgEM
import com.daldaren.component.commonlib.sipapi.MessageEntity
import com.daldaren.component.commonlib.sipapi.SipProfile
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import com.daldaren.component.commonlib.utils.StaticConstantConfig
import com.daldaren.meeting.R
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The meeting room of a group (or AI) meeting: enters the TRTC room named by room_id and lists who
 * is in it; "create" first registers the group's meeting with the server and tells the group, whose
 * chats show the meeting's bubble to join from (MessageAdapter.bindCallMessage). Leaving an AI
 * meeting (opened by openMeeting) tells the server.
 */
@Route(path = "/meeting/MeetingMainActivity")
class MeetingMainActivity : BasicToolBarAppComapctActivity() {
    companion object {
        private const val TAG = "MeetingMainActivity"

        @JvmStatic
        fun openMeeting(context: Context, meeting: MeetingRequestBean?, openVideo: Boolean, openAudio: Boolean) {
            // A null meeting opens nothing.
            if (meeting == null) {
                return
            }
            // teamId becomes the group and the meeting id becomes the room; aiMeeting true makes
            // leaving report to the server.
            context.startActivity(Intent(context, MeetingMainActivity::class.java)
                .putExtra("groupId", meeting.teamId)
                .putExtra("room_id", meeting.id)
                .putExtra("isVideoMeeting", openVideo)
                .putExtra("openAudio", openAudio)
                .putExtra("aiMeeting", true))
        }
    }

    /**
     * Insertion order is join order, and a user who enters twice is listed once.
     */
    private val members = LinkedHashSet<String>()
    private lateinit var trtcCloud: TRTCCloud
    private lateinit var membersView: TextView

    override fun getLayoutId(): Int = R.layout.activity_meeting_main

    override fun getTitleStringId(): Int = R.string.meeting_main_title

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val roomId = intent.getStringExtra("room_id")
        val groupId = intent.getStringExtra("groupId")
        val video = intent.getBooleanExtra("isVideoMeeting", false)
        findViewById<TextView>(R.id.tv_meeting_room).text = roomId
        membersView = findViewById(R.id.tv_meeting_members)
        findViewById<TextView>(R.id.btn_meeting_leave).setOnClickListener {
            // An AI meeting is left on the server too.
            if (intent.getBooleanExtra("aiMeeting", false) && roomId != null) {
                // The request runs on the IO dispatcher and is not awaited; finish follows at
                // once.
                GlobalScope.launch(Dispatchers.IO) {
                    val leave = UpdateMeetingStatusBean(roomId)
                    leave.setAction("leave")
                    MeetingMsgEM.getManager().joinOrLeaveAIMeeting(JsonUtils.toJson(leave))
                }
            }
            finish()
        }
        val self = SipProfile.getCurrentAccountUsername()
        // Only a creating caller with a group registers the meeting; joiners go straight to
        // entering the room.
        if (intent.getBooleanExtra("create", false) && groupId != null) {
            val meeting = MeetingRequestBean()
            meeting.teamId = groupId
            meeting.type = if (video) MeetingRequestBean.KEY_VIDEO_MEETING else MeetingRequestBean.KEY_AUDIO_MEETING
            GlobalScope.launch(Dispatchers.IO) {
                val response = MeetingMsgEM.getManager().createMeeting(JsonUtils.toJson(meeting))
                AppLog.d2(TAG, "createMeeting " + response.isSuccessful)
                // Nothing is sent if the server refuses. The invite carries the same room id this
                // screen enters, both as roomId and as the meeting number in its content.
                if (response.isSuccessful && roomId != null) {
                    val invite = CallMessageBean()
                    invite.action = if (video) "create_video_meeting" else "create_audio_meeting"
                    invite.roomId = roomId
                    invite.content = JsonUtils.toJson(VideoMeetingBean().apply { meetingNo = roomId })
                    HttpMessageUtils.sendMessageEntityBroadcast(this@MeetingMainActivity,
                        MessageEntity("text/call", JsonUtils.toJson(invite), groupId))
                }
            }
        }
        trtcCloud = TRTCCloud.sharedInstance(this)
        trtcCloud.setListener(object : TRTCCloudListener() {
            override fun onEnterRoom(result: Long) {
                AppLog.d2(TAG, "onEnterRoom $result")
                // A positive result means the room was entered; a negative one is an error code
                // and adds no one.
                if (result > 0) {
                    members.add(self)
                    showMembers()
                }
            }

            override fun onRemoteUserEnterRoom(userId: String) {
                members.add(userId)
                showMembers()
            }

            override fun onRemoteUserLeaveRoom(userId: String, reason: Int) {
                // The local user is added on entry and never removed here; only remote users who
                // leave shrink the list.
                members.remove(userId)
                showMembers()
            }
        })
        val params = TRTCCloudDef.TRTCParams()
        params.sdkAppId = StaticConstantConfig.getTRTCAppId()
        params.userId = self
        params.strRoomId = roomId
        // Audio is on unless the caller passed openAudio false.
        trtcCloud.muteLocalAudio(!intent.getBooleanExtra("openAudio", true))
        trtcCloud.enterRoom(params, if (video) TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL else TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL)
    }

    private fun showMembers() {
        // Posts to the UI thread, so the room callbacks may call it from any thread.
        runOnUiThread { membersView.text = members.joinToString("\n") }
    }

    override fun onBackPressed() {
        // Back goes through the leave button, so an AI meeting is reported as left here too.
        findViewById<TextView>(R.id.btn_meeting_leave).performClick()
    }

    override fun onDestroy() {
        // Exits the room before dropping the listener; clearing it keeps later room callbacks from
        // reaching this finished activity.
        trtcCloud.exitRoom()
        trtcCloud.setListener(null)
        super.onDestroy()
    }
}
