/*
 * Builds an ApiMessageBean with MIME type text/receiptResponse from the given text and SIP
 * details, flagged as not displayable.
 */
package app.commonlib.message;

import android.content.Context;

import sip.pjsip.PjSipService;

/**
 * 对方已读响应消息
 */
public final class ReceiptResponseMessage extends ApiMessageBean {

    public ReceiptResponseMessage(String message, PjSipService pjSipService, String callee, Context context) {
        super(message, pjSipService, callee, context);
        this.setDisplayable(false);
        this.setMimeType("text/receiptResponse");
    }
}
