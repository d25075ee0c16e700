/*
 * Finishes the secret-file open that NetDiskClickListener starts, using that listener's adapter,
 * holder, file message and SIP message. On success it notifies the sender if the message was
 * received rather than sent, sets the owner flag and opens the file detail with the SECRET_CLOUD
 * entrance. On failure it shows a destroyed-file toast, and on completion it closes the wait
 * dialog the listener opened.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daldaren.component.commonlib.api.InfoRolesMessage;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.router.ARouterConstants;
import com.daldaren.component.commonlib.sipapi.MessageEntity;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.yuntongxun.sdk.R;

import app.transfer.ProcessNotifyInterface;
import app.util.JsonUtils;
import app.util.ToastUtils2;

public class SecretFileCallback implements ProcessNotifyInterface {
    public final NetDiskClickListener listener;

    public SecretFileCallback(NetDiskClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(@NonNull String response) {
        // Only for incoming messages, it sends a text/infoRoles message to the original sender.
        // Its body is an InfoRolesMessage as JSON, holding two texts formatted with the file name;
        // the second one also includes the name from CallerInfo.getCurrentUserCnName.
        if (!listener.sipMessage.isOutgoing()) {
            InfoRolesMessage infoRolesMessage = new InfoRolesMessage(
                    String.format(MessageAdapter.getActivity(listener.messageAdapter).getResources().getString(R.string.view_secret_file_own), listener.netDiskMessage.fileName),
                    String.format(MessageAdapter.getActivity(listener.messageAdapter).getResources().getString(R.string.view_secret_file_other), CallerInfo.getCurrentUserCnName(), listener.netDiskMessage.fileName), null);

            MessageEntity messageEntity = new MessageEntity("text/infoRoles");
            messageEntity.setTo(listener.sipMessage.getFrom());
            messageEntity.setBody(JsonUtils.toJson(infoRolesMessage));
            HttpMessageUtils.sendMessageEntityBroadcast(MessageAdapter.getActivity(listener.messageAdapter), messageEntity);
        }

        // Owner is 1 when this side sent the message and 0 when it received it. It is set before
        // the open call, so the detail screen receives it with the message.
        listener.netDiskMessage.setOwner(listener.sipMessage.isOutgoing() ? 1 : 0);
        MessageAdapter.callOpenCloudFileDetail(listener.messageAdapter, MessageAdapter.getActivity(listener.messageAdapter), listener.holder.leftBubbleIcon, listener.netDiskMessage, ARouterConstants.Entrance.SECRET_CLOUD);
    }

    @Override
    public void onFailure(int errorCode) {
        ToastUtils2.show(MessageAdapter.getActivity(listener.messageAdapter), R.string.txt_secret_file_destoryed);
    }

    @Override
    public void onComplete(int status, @Nullable String result) {
        // Dismissal happens here rather than in onSuccess or onFailure, so it does not depend on
        // which of the two ran.
        MessageAdapter.getFragment(listener.messageAdapter).dismissWaitingDialog();
    }
}
