/*
 * Handles taps on a cloud-disk file message bubble in MessageAdapter. A tap that the adapter takes
 * as a multi-choice selection goes no further. A file with a secret key is first read through
 * Disk.readSecretFile behind a wait dialog, and SecretFileCallback finishes opening it. Any other
 * file opens the detail screen directly, with the entrance chosen from the message's from field
 * and its direction.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import android.text.TextUtils;
import android.view.View;

import com.daldaren.component.commonlib.api.NetDiskMessage;
import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.component.commonlib.httprequest.Disk;
import com.daldaren.component.commonlib.router.ARouterConstants;

public class NetDiskClickListener implements View.OnClickListener {
    public final MessageAdapter messageAdapter;
    public final MessageAdapter.MessageViewHolder holder;
    public final NetDiskMessage netDiskMessage;
    public final SipMessage sipMessage;

    public NetDiskClickListener(MessageAdapter messageAdapter, MessageAdapter.MessageViewHolder holder, NetDiskMessage netDiskMessage, SipMessage sipMessage) {
        this.messageAdapter = messageAdapter;
        this.holder = holder;
        this.netDiskMessage = netDiskMessage;
        this.sipMessage = sipMessage;
    }

    @Override
    public void onClick(View v) {
        // When handleMultiChoice returns true, the tap was used to toggle the selection, so the
        // file must not open.
        if (messageAdapter.handleMultiChoice(holder)) {
            return;
        }
        if (!TextUtils.isEmpty(netDiskMessage.secretKey)) {
            // The wait dialog shown here is closed in SecretFileCallback.onComplete.
            MessageAdapter.getFragment(messageAdapter).showWaitDialog();
            Disk.readSecretFile(MessageAdapter.getActivity(messageAdapter), netDiskMessage.getId(), new SecretFileCallback(this));
        } else {
            // The entrance is chosen as follows: from 2 gives MESSAGE; from 1 gives SHARE when
            // this side sent the message and SHARE_TO_ME when it was received; any other value
            // gives EXTERNAL_APP.
            if (netDiskMessage.from == 2) {
                MessageAdapter.callOpenCloudFileDetail(messageAdapter, MessageAdapter.getActivity(messageAdapter), holder.leftBubbleIcon, netDiskMessage, ARouterConstants.Entrance.MESSAGE);
            } else if (netDiskMessage.from == 1) {
                if (sipMessage.isOutgoing()) {
                    MessageAdapter.callOpenCloudFileDetail(messageAdapter, MessageAdapter.getActivity(messageAdapter), holder.leftBubbleIcon, netDiskMessage, ARouterConstants.Entrance.SHARE);
                } else {
                    MessageAdapter.callOpenCloudFileDetail(messageAdapter, MessageAdapter.getActivity(messageAdapter), holder.leftBubbleIcon, netDiskMessage, ARouterConstants.Entrance.SHARE_TO_ME);
                }
            } else {
                MessageAdapter.callOpenCloudFileDetail(messageAdapter, MessageAdapter.getActivity(messageAdapter), holder.leftBubbleIcon, netDiskMessage, ARouterConstants.Entrance.EXTERNAL_APP);
            }
        }
    }
}
