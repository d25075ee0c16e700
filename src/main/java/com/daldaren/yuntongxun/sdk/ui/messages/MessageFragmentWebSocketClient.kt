/*
 * Web socket client bound to a message fragment; a successful message receipt turns the input
 * fragment's send button back on.
 */
package com.daldaren.yuntongxun.sdk.ui.messages

import android.content.Context
import androidx.lifecycle.lifecycleScope
import app.chat.socket.MyeWebSocketClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MessageFragmentWebSocketClient(
    private val fragment: MessageFragment,
    context: Context, remoteUsername: String, chatRobotId: String
) : MyeWebSocketClient(context, remoteUsername, chatRobotId) {

    override fun onMessageReceiverSuccess() {
        fragment.lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                // The null checks skip the change when the input fragment or its send button is
                // missing.
                fragment.inputFragment?.sendButton?.isEnabled = true
            }
        }
    }
}
