/*
 * Submits the selected answers of a meeting vote message when its bubble is tapped. After the
 * multi-choice check, a non-empty voteResults list is wrapped in a new MeetingVoteMessage carrying
 * the vote's id. That message is sent as JSON through MeetingMsgEM behind a waiting dialog, and
 * the reply goes to a VoteSubmitCallback that holds the same message object.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import android.view.View;

import com.daldaren.component.commonlib.api.meeting.MeetingVoteMessage;
import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.component.commonlib.httprequest.MeetingMsgEM;

import app.util.JsonUtils;

import java.util.ArrayList;

public class VoteClickListener implements View.OnClickListener {
    public final MessageAdapter messageAdapter;
    public final MessageAdapter.MessageViewHolder holder;
    /**
     * The list is held by reference, so whatever is on that list when the bubble is tapped is what
     * gets submitted.
     */
    public final ArrayList voteResults;
    public final MeetingVoteMessage vote;
    public final SipMessage sipMessage;

    public VoteClickListener(MessageAdapter messageAdapter, MessageAdapter.MessageViewHolder holder, ArrayList voteResults, MeetingVoteMessage vote, SipMessage sipMessage) {
        this.messageAdapter = messageAdapter;
        this.holder = holder;
        this.voteResults = voteResults;
        this.vote = vote;
        this.sipMessage = sipMessage;
    }

    @Override
    public void onClick(View v) {
        if (messageAdapter.handleMultiChoice(holder)) {
            return;
        }
        // An empty selection does nothing: no dialog is shown and no request is sent.
        if (voteResults.size() > 0) {
            messageAdapter.showWaitingDialog();
            MeetingVoteMessage message = new MeetingVoteMessage();
            message.setVoteId(vote.getId());
            message.setVoteResult(voteResults);

            MeetingMsgEM.getManager().meetingVoteRecored(MessageAdapter.getActivity(messageAdapter), JsonUtils.toJson(message), new VoteSubmitCallback(this,message));
        }
    }
}
