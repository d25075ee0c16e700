/*
 * Handles the server reply to a vote submission made by VoteClickListener. On success it stores
 * the selection as the vote's local result and rewrites the stored message body, found by the SIP
 * message's x_msgid, with the updated vote JSON. It then broadcasts a text/api message with the
 * action vote_result. On failure it shows a toast, and on completion it closes the waiting dialog.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import com.daldaren.component.commonlib.api.meeting.MeetingVoteMessage;
import com.daldaren.component.commonlib.api.message.ApiActionMessageBean;
import com.daldaren.component.commonlib.sipapi.MessageEntity;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.yuntongxun.sdk.R;

import app.transfer.ProcessNotifyInterface;
import app.util.JsonUtils;
import app.util.ToastUtils2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VoteSubmitCallback implements ProcessNotifyInterface {
    public final VoteClickListener listener;
    public final MeetingVoteMessage message;

    public VoteSubmitCallback(VoteClickListener listener, MeetingVoteMessage message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void onSuccess(@NotNull String response) {
        // The local result is set before the vote is serialized, so the rewritten message body
        // includes it.
        listener.vote.setLocalResult(listener.voteResults);
        HttpMessageUtils.updateMessageBody(
                MessageAdapter.getActivity(listener.messageAdapter),
                listener.sipMessage.getX_msgid(),
                JsonUtils.toJson(listener.vote)
        );

        final MessageEntity messageEntity = new MessageEntity("text/api");
        // The recipient is the active profile's own username, not the chat peer.
        messageEntity.setTo(SipProfile.getActiveProfileUsername());

        ApiActionMessageBean bean = new ApiActionMessageBean();
        bean.action = "vote_result";
        // The submitted message gets the x_msgid only here, after the request body was already
        // serialized, so the id appears in this broadcast but was not in the server request.
        message.setXmsgId(listener.sipMessage.getX_msgid());
        bean.voteBean = message;

        messageEntity.setBody(JsonUtils.toJson(bean));
        HttpMessageUtils.sendMessageEntityBroadcast(MessageAdapter.getActivity(listener.messageAdapter), messageEntity);
    }

    @Override
    public void onComplete(int status, @Nullable String result) {
        listener.messageAdapter.dismissWaitingDialog();
    }

    @Override
    public void onFailure(int errorCode) {
        ToastUtils2.show(MessageAdapter.getActivity(listener.messageAdapter), R.string.meeting_vote_record_failure);
    }
}
