/*
 * Builds a MessageBean with MIME type text/cancel, flagged as not displayable, that carries the
 * given text.
 */
package app.commonlib.message;

import android.content.Context;

import com.daldaren.component.commonlib.api.MessageBean;

import sip.pjsip.PjSipService;

/**
 * 文本消息撤回
 */
public final class TextCancelMessage extends MessageBean {
    public TextCancelMessage(String message,
                             PjSipService pjSipService,
                             String callee,
                             Context context) {
        super(pjSipService, callee, context);
        this.setBody(message);
        // The content is set from the body just stored, so both hold the same message string.
        this.setContent(this.getBody());
        this.setMimeType("text/cancel");
        this.setDisplayable(false);
    }
}
