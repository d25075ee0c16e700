/*
 * Shows an AI meeting's topic with camera and microphone checkboxes, and on the enter button
 * fetches the full meeting record, registers a join and opens the meeting screen. Data flows from
 * the intent extra into meetingMessage, which queryFullMeetingDetail replaces with the fetched
 * record and, for owners, fills with group members before joinMeeting reads it. The checkbox
 * states are loaded from preferences at start and saved again only after a successful join.
 * Network work runs on Dispatchers.Default in GlobalScope, and UI updates switch to Main.
 */
package com.daldaren.meeting.ui.aimeeting

import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.daldaren.component.commonlib.api.Group
import com.daldaren.component.commonlib.api.meeting.MeetingRequestBean
import com.daldaren.component.commonlib.api.meeting.UpdateMeetingStatusBean
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.httprequest.GroupDataEM
import com.daldaren.component.commonlib.httprequest.MeetingMsgEM
import com.daldaren.meeting.R
import com.daldaren.meeting.ui.MeetingMainActivity
import permission.ui.PermissionHelper
import app.util.JsonUtils
import com.daldaren.component.commonlib.utils.PreferencesWrapper
import app.util.ToastUtils2
import app.cache.manager.MeetingInfoRepository
import app.transfer.ProcessNotifyInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Route(path = "/meeting/JoinAIMeetingActivity")
class JoinAIMeetingActivity: BasicToolBarAppComapctActivity() {

    lateinit var tvMeetingTopic : TextView

    lateinit var  mEnterBtn:Button

    lateinit var mCbVideo: CheckBox

    lateinit var mCbAudio: CheckBox

    lateinit var preferencesWrapper : PreferencesWrapper

    override fun getTitleStringId(): Int {

        return R.string.group_ai_meeting_call
    }

    override fun getLayoutId(): Int {

        return R.layout.activity_create_video_meeting
    }

    /**
     * initView must run before initData, because initData writes to the checkboxes and text view
     * that initView looks up; touching an unset lateinit view would throw.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
        initPermission()

    }

    /**
     * On API 23 and later, camera and audio permissions are requested at runtime; below that
     * nothing is requested here.
     */
    private fun initPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            checkeVideoCallPermission()

            return

        }



    }

    private fun initView() {

        tvMeetingTopic = findViewById(R.id.tv_video_meeting_topic)

        mEnterBtn = findViewById(R.id.btn_join_meeting)

        mCbVideo = findViewById(R.id.cb_open_camera)

        mCbAudio = findViewById(R.id.cb_open_voice)

    }

    /**
     * Shows the wait dialog, then replaces meetingMessage with the server's record on a background
     * coroutine. A null record fails the join, and an ended meeting shows a toast and closes the
     * screen. Non-owners join directly; owners first load the group and copy member user names and
     * the member count into meetingMessage.
     */
    private fun queryFullMeetingDetail(){

        showDelayWaitDialog()

        GlobalScope.launch(Dispatchers.Default) {

            // If no meeting arrived in the intent, the coroutine stops here and the wait dialog
            // stays shown.
            val message = meetingMessage ?: return@launch

            val  fullMeeting = MeetingMsgEM.getManager().getAIMeetingInfo(message.id)

            if(fullMeeting == null){

                withContext(Dispatchers.Main){

                    joinMeetingFail()

                }

                return@launch

            }

            if (fullMeeting.isMeetingEnd){

                withContext(Dispatchers.Main){

                    ToastUtils2.show(this@JoinAIMeetingActivity, R.string.txt_meeting_had_end)

                    finish()

                }

                return@launch

            }

            // Later steps, joinMeeting included, read this fetched record rather than the intent's
            // copy.
            meetingMessage = fullMeeting

            if(!fullMeeting.isOwner){

                //非群主

                joinMeeting()

                return@launch

            }
            //群主
            GroupDataEM.manager.getGroupData(this@JoinAIMeetingActivity,fullMeeting.teamId,2, object : ProcessNotifyInterface {

                override fun onComplete(
                    statusCode: Int,
                    content: String?
                ) {

                }

                override fun onFailure(
                    statusCode: Int
                ) {

                    joinMeetingFail()

                }

                // If parsing yields null, members are left unchanged but the join still goes
                // ahead.
                override fun onSuccess(content: String) {

                    val group = JsonUtils.fromJson(content,Group::class.java)

                    group?.let {

                        var list = arrayListOf<String>()

                        it.members.forEach {

                            list.add(it.userName)

                        }

                        meetingMessage?.setMembers(list)

                        meetingMessage?.userCnt = it.memberCount

                    }

                    joinMeeting()

                }

            })

        }

    }

    /**
     * request(null) passes no result callback, so the screen carries on whether or not permission
     * is granted.
     */
    private fun checkeVideoCallPermission() {

        PermissionHelper.with(this)

            .addCameraAndAudioPermission()

            .setDescription(getString(R.string.txt_video_message_desc,getString(R.string.app_name)))

            .request(null)

    }

    /**
     * Set from the intent in initData and null before then; joinMeeting dereferences it with !!.
     */
    var meetingMessage : MeetingRequestBean?= null

    private fun initData() {

        preferencesWrapper = PreferencesWrapper.getInstance(this)

        // Both settings default to on when they have never been saved.
        val audioOpen = preferencesWrapper.getBoolean(KEY_AI_MEETING_OPEN_AUDIO,true)

        val videoOpen = preferencesWrapper.getBoolean(KEY_AI_MEETING_OPEN_VIDEO,true)

        mCbVideo.isChecked = videoOpen

        mCbAudio.isChecked = audioOpen

        mEnterBtn.setOnClickListener {

            queryFullMeetingDetail()

        }

        // getParcelableExtra returns null when the extra is missing, and the topic view then shows
        // empty text.
        meetingMessage = intent.getParcelableExtra("key_join_meeting_data")

        tvMeetingTopic.text = meetingMessage?.name
    }

    companion object{

        /**
         * These preference keys are shared by the read in initData and the write in joinMeeting.
         */
        const val KEY_AI_MEETING_OPEN_AUDIO = "ai_meeting_open_audio"

        const val KEY_AI_MEETING_OPEN_VIDEO = "ai_meeting_open_video"




    }

    /**
     * Sends a "join" action for the meeting id, then looks up a cached topic and sets it on the
     * bean if one is found. On success it stores the checkbox choices, opens MeetingMainActivity
     * with the bean and the camera and audio flags, and finishes; otherwise it reports failure.
     */
    fun joinMeeting() {

        GlobalScope.launch(Dispatchers.Default) {

            val para = UpdateMeetingStatusBean(meetingMessage!!.id)

            para.setAction( "join")

            val requestJson = MeetingMsgEM.getManager().joinOrLeaveAIMeeting(JsonUtils.toJson(para))
            // The topic lookup runs whatever the join result is, before the result is checked.
            val topic =  MeetingInfoRepository.getMeetingTopic(meetingMessage!!.id)
            if (topic != null) {
                meetingMessage?.setTopic(topic)
            }
            withContext(Dispatchers.Main){

                if(requestJson.isSuccessful){
                    hideDelayWaitDialog()

                    preferencesWrapper.putBoolean(KEY_AI_MEETING_OPEN_AUDIO,mCbAudio.isChecked)

                    preferencesWrapper.putBoolean(KEY_AI_MEETING_OPEN_VIDEO,mCbVideo.isChecked)

                    MeetingMainActivity.openMeeting(this@JoinAIMeetingActivity,meetingMessage, mCbVideo.isChecked,mCbAudio.isChecked)
                    finish()

                }else{

                    joinMeetingFail()

                }


            }

        }

    }

    /**
     * Hides the wait dialog and shows a fixed Chinese toast asking the user to check the network;
     * the screen stays open, so pressing the button again retries.
     */
    fun joinMeetingFail() {

        hideDelayWaitDialog()
        ToastUtils2.show(this,"加入会议失败，请检查网络")

    }

}
