/*
 * Starts one-to-one calls and enters group meetings. Every meeting path ends in
 * sendJoinMeetingBroadCast, which builds an ARouter navigation to the meeting screen carrying
 * group, room, media-type and create flags. The joinMeeting overload that takes a VideoMeetingBean
 * first queries the meeting status on an IO coroutine, then switches to the main thread to show a
 * toast, open a confirm dialog or navigate. startCallAction checks the number, contact status and
 * permission, then makes a SIP call when the TRTC app id is zero, or routes to a TRTC call screen
 * through startCallSomeone. The object keeps no state beyond its log tag.
 */
package com.daldaren.basicres.manager

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import permission.ui.PermissionHelper
import app.util.AppLog
import app.util.JsonUtils
import com.daldaren.component.commonlib.utils.StaticConstantConfig
import app.util.ToastUtils2
import com.daldaren.basicres.R
import com.daldaren.component.commonlib.api.meeting.MeetingInfoResponse
import com.daldaren.component.commonlib.api.message.CallMessageBean
import com.daldaren.component.commonlib.api.message.VideoMeetingBean
import com.daldaren.component.commonlib.app.BasicAppComapctActivity
import com.daldaren.component.commonlib.call.model.UserModel
import com.daldaren.component.commonlib.componentservice.DraviNoService
import com.daldaren.component.commonlib.db.room.entity.EduContacts
import com.daldaren.component.commonlib.httprequest.MeetingMsgEM
import com.daldaren.component.commonlib.manager.IMConstants
import com.daldaren.component.commonlib.models.CallerInfo
import com.daldaren.component.commonlib.sipapi.SipCallSession
import com.daldaren.component.commonlib.utils.ComCallsUtils
import com.daldaren.component.commonlib.utils.ConnectivityManagerWrap
import com.daldaren.component.commonlib.wdiget.ConfirmDialogFragment
import com.alibaba.android.arouter.launcher.ARouter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object MVoipCallManager {
    private val THIS_FILE = MVoipCallManager::class.java.simpleName

    //创建临时会议
    @JvmStatic
    fun createVideoMeeting(context : Context?,groupId:String?,isVideoMeeting :Boolean ){
        // A null context or groupId does nothing. The groupId is used as both group and room id,
        // and create is true.
        if(context!=null&& groupId!=null){
            sendJoinMeetingBroadCast(context,groupId ,groupId, isVideoMeeting,  true)
        }
    }

    @JvmStatic
    fun joinMeeting(context : Context,callMessageBean :CallMessageBean){
        val roomId = callMessageBean.roomId
        // A null roomId ignores the message with no feedback.
        if(roomId!=null) {
            // Only the exact action "create_video_meeting" gives a video meeting; any other
            // action, including null, joins as audio.
            val isVideoMeeting =  ("create_video_meeting" == callMessageBean.action)
            // An empty or null remoteContact is sent as a null groupId. Both branches pass create
            // as true.
            if(TextUtils.isEmpty(callMessageBean.remoteContact)){
                sendJoinMeetingBroadCast(context, null ,roomId, isVideoMeeting,  true)
            }else{
                sendJoinMeetingBroadCast(context, callMessageBean.remoteContact ,roomId, isVideoMeeting,  true)
            }

        }
    }




    @JvmStatic
    fun joinMeeting(context: Context, groupId: String, videoMeetingBean: VideoMeetingBean) { //直接加入会议
        // The wait dialog appears only for this activity type; other contexts show no progress.
        if (context is BasicAppComapctActivity) {
            context.showDelayWaitDialog()
        }
        // The GlobalScope coroutine keeps running to completion whatever happens to the calling
        // screen, and it holds the context until then.
        GlobalScope.launch(Dispatchers.IO) {
            val response = MeetingMsgEM.getManager().getMeetingStatus(groupId)

            if (response.isSuccessful) {
                if (context is BasicAppComapctActivity ) {
                    context.hideDelayWaitDialog();
                }
                // If parsing fails or data is null, the let block is skipped: the dialog is
                // already hidden, but no toast or navigation follows.
                val meetingInfoResponse = JsonUtils.fromJson(response.json, MeetingInfoResponse::class.java)?.data
                meetingInfoResponse?.let {
                    withContext(Dispatchers.Main) {
                        // Ordered checks: an ended meeting wins first. Otherwise the requested
                        // type is compared with the server's type. For example, a video request
                        // for an audio meeting opens the confirm dialog. A video request for a
                        // video meeting joins with create false.
                        when {
                            it.isMeetingEnd -> ToastUtils2.show(context, R.string.av_meeting_end)
                            videoMeetingBean.isVideoMeeting -> {
                                if (!it.isVideoMeeting) {
                                    showConfirmDialog(context, videoMeetingBean, groupId)
                                } else sendJoinMeetingBroadCast(context, groupId, videoMeetingBean.meetingNo, it.isVideoMeeting, false)
                            }
                            else -> {
                                if (it.isVideoMeeting) {
                                    showConfirmDialog(context, videoMeetingBean, groupId)
                                } else sendJoinMeetingBroadCast(context, groupId, videoMeetingBean.meetingNo, it.isVideoMeeting, false)
                            }
                        }
                    }
                }
            } else {
                withContext(Dispatchers.Main) {
                    if (context is BasicAppComapctActivity) {
                        context.hideDelayWaitDialog()
                    }
                    ToastUtils2.show(context,"会议加入失败")
                }
            }

        }
    }

    @JvmStatic
    @JvmOverloads
    fun startCallAction(context: Context?, callType: IMConstants.CallType, phoneNumber: String, onlyFriend: Boolean = true): Boolean {
        // An empty number returns false before any contact or permission check.
        if (TextUtils.isEmpty(phoneNumber)) {
            AppLog.e2(THIS_FILE, "phoneNumber is empty")
            return false
        }

        // With onlyFriend (the default true), the number passes if it is either a contact or a
        // friend.
        if (onlyFriend) {
            if (!EduContacts.isContact(phoneNumber) && !EduContacts.isFriend(context, phoneNumber)) {
                AppLog.e2(THIS_FILE, phoneNumber + " is not your friend, can not make call")
                return false
            }
        }
        if (IMConstants.CallType.VIDEO == callType) {
            // From here on, context must be non-null, because the non-null assertion throws
            // otherwise.
            if (!PermissionHelper.companion.hasCameraPermission(context!!)) {
                ToastUtils2.show(context, R.string.txt_trtc_call_need_camera_permission)
                return false
            }
        } else {
            if (!PermissionHelper.companion.hasRecordAudioPermission(context!!)) {
                ToastUtils2.show(context, R.string.permission_record_audio)
                return false
            }
        }


        // A TRTC app id of zero selects the SIP path. A video call is marked only through the
        // TRANSFER_VIDEO extra.
        if (StaticConstantConfig.getTRTCAppId() == 0) {
            val extras = Bundle()
            if (callType == IMConstants.CallType.VIDEO) {
                extras.putBoolean(SipCallSession.TRANSFER_VIDEO, true)
            }
            ComCallsUtils.makeCall(phoneNumber, context, extras)
        } else {
            // Network availability is checked only on the TRTC path.
            if (ConnectivityManagerWrap.isNetworkAvailable(context)) {
                startCallSomeone(context, phoneNumber, callType)
            } else {
                ToastUtils2.show(context, R.string.connection_not_valid)
            }
        }
        // True means the request got past validation, not that a call started. With no network,
        // the toast is shown and true is still returned.
        return true
    }

    private fun startCallSomeone(context: Context?, phoneNumber: String, callType: IMConstants.CallType) {
        AppLog.d2(THIS_FILE, "startCallSomeone,phoneNumber:" + phoneNumber + ",callType:" + callType.ordinal)
        // The callee's UserModel takes its id from the looked-up caller info's phone number, not
        // from the phoneNumber argument.
        val callerInfo = CallerInfo.getCallerInfo(context, phoneNumber)
        val userModel = UserModel()
        userModel.userId = callerInfo.phoneNumber
        userModel.userAvatar = callerInfo.avatar
        userModel.userName = callerInfo.name
        val targetPath = if (callType == IMConstants.CallType.VIDEO) "/dravino/TRTCVideoCallActivity" else "/dravino/TRTCAudioCallActivity"
        if (context != null) {
            // The DraviNoService is initialised with the context before the call screen is opened.
            // The NEW_TASK flag lets the start work from a non-activity context.
            ARouter.getInstance().navigation(DraviNoService::class.java).init(context)
            ARouter.getInstance().build(targetPath)
                    .withInt("type", 2)
                    .withSerializable("user_model", userModel)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation()
        }
    }


    /**
     * Routing data travels only as extras. "create" tells the meeting screen whether the caller
     * starts the meeting (true from createVideoMeeting and joinMeeting(CallMessageBean)) or joins
     * one (false).
     */
    fun sendJoinMeetingBroadCast(context: Context, groupId: String?, roomId: String, isVideoMeeting: Boolean, isCreateMeeting: Boolean) {
        ARouter.getInstance().build("/meeting/MeetingMainActivity")
                .withString("groupId",  groupId)
                .withString("room_id",  roomId)
                .withBoolean("isVideoMeeting", isVideoMeeting)
                .withBoolean("create", isCreateMeeting).navigation()
    }


    fun showConfirmDialog(context: Context, videoMeetingBean : VideoMeetingBean, groupId: String) {
        val confirmDialogFragment = ConfirmDialogFragment()
        confirmDialogFragment.isCancelable = true
        // The message describes the meeting that already exists, which is the opposite type. A
        // video request reports an existing audio meeting.
        if(videoMeetingBean.isVideoMeeting) {
            confirmDialogFragment.setMessage(context.getString(R.string.trtc_exist_audio_meeting));
        }else{
            confirmDialogFragment.setMessage(context.getString(R.string.trtc_exist_video_meeting));
        }

        if (confirmDialogFragment.isAdded) {
            confirmDialogFragment.dismiss()
        } else {
            confirmDialogFragment.setPositiveText(context.resources.getString(R.string.meeting_dialog_join));
            confirmDialogFragment.setNegativeText(context.resources.getString(R.string.meeting_dialog_cancel));
            confirmDialogFragment.setPositiveListener {
                confirmDialogFragment.dismiss()
                // Joining flips the requested type, so the user enters with the existing meeting's
                // type, with create false.
                sendJoinMeetingBroadCast(context, groupId, videoMeetingBean.meetingNo, !videoMeetingBean.isVideoMeeting, false)
            }
            confirmDialogFragment.setNegativeListener {
                confirmDialogFragment.dismiss()
            }
            // The context must be a BasicAppComapctActivity, because the cast throws for any other
            // context.
            confirmDialogFragment.show((context as BasicAppComapctActivity).supportFragmentManager, "ConfirmDialogFragment")
        }
    }
}
