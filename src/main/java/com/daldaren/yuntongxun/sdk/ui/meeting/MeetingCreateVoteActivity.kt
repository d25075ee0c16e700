/*
 * Lets the user create an agree/disagree vote for a meeting group. onCreate reads the group id and
 * wires the button, and each click runs createMeetingVote. It sends the vote on an IO coroutine,
 * then returns to the main thread. There it broadcasts the new vote as a message to the group and
 * closes the screen, or shows a failure toast.
 */
package com.daldaren.yuntongxun.sdk.ui.meeting

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import app.cache.manager.MeetingInfoRepository
import app.util.AppLog
import app.util.JsonUtils
import app.util.ToastUtils2
import com.daldaren.component.commonlib.api.meeting.MeetingVoteMessage
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.httprequest.MeetingMsgEM
import com.daldaren.component.commonlib.sipapi.MessageEntity
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import com.daldaren.yuntongxun.sdk.R
import com.daldaren.yuntongxun.sdk.api.meeting.MeetingCreateVoteResponse
import com.daldaren.yuntongxun.sdk.api.meeting.MeetingVoteBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MeetingCreateVoteActivity: BasicToolBarAppComapctActivity() {

    companion object {
        const val KEY_GROUP_ID = "key_group_id"
        val THIS_FILE = MeetingCreateVoteActivity::class.java.simpleName
    }

    lateinit var groupId: String

    override fun getLayoutId(): Int {
        return R.layout.activity_meeting_create_vote
    }

    override fun getTitleStringId(): Int {
        return R.string.meeting_create_vote
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the launching intent has no KEY_GROUP_ID extra, so callers must supply
        // it; groupId is read later by createMeetingVote.
        groupId = intent.getStringExtra(KEY_GROUP_ID)!!
        findViewById<Button>(R.id.bt_create_vote).setOnClickListener(this::onCreateVoteClick)
    }

    private fun onCreateVoteClick(v: View) {
        createMeetingVote()
    }

    private fun createMeetingVote() {
        val title = findViewById<EditText>(R.id.et_meeting_vote_title).text.toString().trim()
        // A blank or whitespace-only title does nothing: no wait dialog, request or message.
        if (!TextUtils.isEmpty(title)) {
            showDelayWaitDialog(R.string.share_sending)
            // This same two-item list goes into both the request bean and the broadcast message,
            // so members see the options that were submitted.
            val options = arrayListOf(
                getString(R.string.meeting_vote_agree),
                getString(R.string.meeting_vote_disagree)
            )
            val vote = MeetingVoteBean(groupId, title, options).apply {
                type = 0
            }
            // The coroutine runs in GlobalScope, so it is not cancelled when the activity is
            // destroyed.
            GlobalScope.launch(Dispatchers.IO) {
                val meetingInfo = MeetingInfoRepository.getMeetingInfo(groupId)
                // With no cached meeting info, joinVotes keeps the bean's own default.
                if (meetingInfo != null) {
                    vote.joinVotes = meetingInfo.count
                }
                val response = MeetingMsgEM.getManager().createMeetingVote(JsonUtils.toJson(vote))
                // Dialog, toast and finish are UI calls, so they switch back to the main thread.
                withContext(Dispatchers.Main) {
                    hideDelayWaitDialog()
                    if (response.isSuccessful) {
                        var json = response.json
                        AppLog.d2(MeetingInfoActivity.THIS_FILE, "getMeetingInfo success")
                        val voteId = MeetingCreateVoteResponse.parse(json)
                        // A successful response with an empty vote id only hides the dialog; the
                        // screen stays open and no toast is shown.
                        if (!TextUtils.isEmpty(voteId)) {
                            val messageEntity = MessageEntity().apply {
                                this.to = groupId
                                this.mimeType = "text/vote"
                                this.body = JsonUtils.toJson(
                                    MeetingVoteMessage(
                                        voteId, title, options, "vote"
                                    )
                                )
                            }
                            HttpMessageUtils.sendMessageEntityBroadcast(context, messageEntity)
                            finish()
                        }
                    } else {
                        ToastUtils2.show(context, R.string.meeting_create_vote_failure)
                        AppLog.e2(MeetingInfoActivity.THIS_FILE, "getMeetingInfo failure: ${response.json}")
                    }
                }
            }
        }
    }
}
