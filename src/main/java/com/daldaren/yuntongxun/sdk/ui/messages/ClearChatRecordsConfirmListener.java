/*
 * Positive-button handler of the clear-records dialog. It ignores which button was pressed and
 * forwards the stored click listener and captured number, with that listener's activity as
 * context, to ClearChatRecordsClickListener.clearChatRecords.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import android.content.DialogInterface;

/**
 * 清空会话确认
 */
class ClearChatRecordsConfirmListener implements DialogInterface.OnClickListener {
    private final ClearChatRecordsClickListener clickListener;
    private final String from;

    ClearChatRecordsConfirmListener(ClearChatRecordsClickListener clickListener, String from) {
        this.clickListener = clickListener;
        this.from = from;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClearChatRecordsClickListener.clearChatRecords(clickListener, clickListener.activity, from);
    }
}
