/*
 * Confirms and then deletes the chat history with the activity's peer. A click builds a dialog
 * whose message names the peer's display name, or an empty string when there is none. Cancel only
 * dismisses the dialog, while OK goes through ConfirmDialogListener to clearChatRecords, which
 * calls HttpMessageUtils with the username captured at click time.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.daldaren.basicres.widgets.BasicDialog;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.yuntongxun.sdk.R;

import app.util.AppLog;

class ClearRecordsListener implements View.OnClickListener {
    final ChatMsgActivity chatMsgActivity;

    ClearRecordsListener(ChatMsgActivity activity) {
        this.chatMsgActivity = activity;
    }

    @Override
    public void onClick(View v) {
        final String sessionStorage = chatMsgActivity.getContactUsername();
        final BasicDialog dialog = new BasicDialog();
        dialog.showDialog(chatMsgActivity, chatMsgActivity.getSupportFragmentManager());
        dialog.setTitleResId(R.string.confirm_dialog_title);
        dialog.setMessage(String.format(chatMsgActivity.getString(R.string.user_personal_details_clear_chat_records_message),
                TextUtils.isEmpty(chatMsgActivity.getDisplayName()) ? "" : chatMsgActivity.getDisplayName()));
        dialog.setButton1(R.string.cancel, new CancelDialogListener(this, dialog));
        dialog.setButton2(R.string.ok, new ConfirmDialogListener(this, sessionStorage, dialog));
        dialog.showIfNotAdded();
    }

    void clearChatRecords(Context context, String storage) {
        try {
            // Returns without deleting when the activity's username is empty or no context is
            // given; any exception from the delete is logged rather than thrown, so the caller
            // still dismisses the dialog.
            if (TextUtils.isEmpty(chatMsgActivity.getContactUsername()) || null == context) {
                return;
            }
            HttpMessageUtils.deleteConversationMessages(chatMsgActivity,
                    storage);
        } catch (Exception e) {
            AppLog.errorWithTrace("ChatMsgActivity", "Clear chat records failed!", e);
        }
    }
}
