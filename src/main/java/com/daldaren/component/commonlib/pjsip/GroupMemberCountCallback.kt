/*
 * Turns a successful group member count request into a broadcast of ACTION_GROUP_MEMBER_COUNT that
 * carries the message's sender and receiver; failure and completion are ignored.
 */
package com.daldaren.component.commonlib.pjsip

import android.content.Intent
import app.transfer.ProcessNotifyInterface
import com.daldaren.component.commonlib.api.Group
import com.daldaren.component.commonlib.api.message.SipMessage
import com.daldaren.component.commonlib.sipapi.SipManager

class GroupMemberCountCallback(
    private val message: SipMessage,
    private val receiver: UAStateReceiver
) : ProcessNotifyInterface {
    override fun onFailure(statusCode: Int) {
        // Do nothing
    }

    /**
     * The response content is not read; only the stored message's from and to addresses go into
     * the intent.
     */
    override fun onSuccess(content: String) {
        val gmci = Intent(Group.ACTION_GROUP_MEMBER_COUNT)
        gmci.putExtra("sender", message.getFrom())
        gmci.putExtra("receiver", message.getTo())
        receiver.mContext.sendBroadcast(gmci, SipManager.PERMISSION_USE_VOIP)
    }

    override fun onComplete(statusCode: Int, content: String?) {
        // Do nothing
    }
}
