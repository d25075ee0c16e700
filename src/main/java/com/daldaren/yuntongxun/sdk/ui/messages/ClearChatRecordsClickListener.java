/*
 * Asks for confirmation and then requests server-side deletion of the conversation with the
 * profile's target number. A click captures the target number and builds a dialog whose positive
 * button is a ClearChatRecordsConfirmListener holding that number. That listener calls back into
 * the static clearChatRecords entry, which runs the request step with the activity as context. The
 * request step checks the activity's target number and the context first, and it logs any
 * exception instead of rethrowing it.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.yuntongxun.sdk.R;

import app.util.AppLog;

/**
 * 清空会话操作
 */
class ClearChatRecordsClickListener implements View.OnClickListener {
    private static final String LOG_TAG = "UserPersonalInfoActivity";

    final UserPersonalInfoActivity activity;

    ClearChatRecordsClickListener(UserPersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Captured when the dialog opens, so the conversation deleted is the one that was on
        // screen when the row was tapped.
        final String from = activity.getTargetNumber();
        // A null or empty display name is formatted into the message as an empty string rather
        // than the text "null".
        new AlertDialog.Builder(activity)
                .setTitle(R.string.confirm_dialog_title)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(true)
                .setPositiveButton(R.string.ok, new ClearChatRecordsConfirmListener(this, from))
                .setNegativeButton(R.string.no, null)
                .setMessage(String.format(activity.getString(R.string.user_personal_details_clear_chat_records_message),
                        !TextUtils.isEmpty(activity.getDisplayName()) ? activity.getDisplayName() : ""))
                .show();
    }

    /**
     * 清空会话记录
     */
    static void clearChatRecords(ClearChatRecordsClickListener clickListener, Context context, String from) {
        clickListener.clearChatRecordsRequest(context, from);
    }

    private void clearChatRecordsRequest(Context context, final String from) {
        // The guard reads the activity's current target number, while the deletion uses the
        // captured from. A null context or an empty number skips the request. Exceptions are only
        // logged, so a failed deletion never crashes the dialog click.
        try {
            if(!TextUtils.isEmpty(activity.getTargetNumber()) && context != null) {
                HttpMessageUtils.deleteConversationMessages(activity, from);
            }
        } catch (Exception e) {
            AppLog.errorWithTrace(LOG_TAG, "Clear chat records failed!", e);
        }
    }
}
