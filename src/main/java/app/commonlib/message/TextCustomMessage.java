/*
 * Builds a MessageBean with MIME type text/custom whose body holds the given text.
 */
package app.commonlib.message;

import android.content.Context;

import com.daldaren.component.commonlib.api.MessageBean;

import sip.pjsip.PjSipService;

/**
 * 自定义消息
 */
public final class TextCustomMessage extends MessageBean {
    public TextCustomMessage(String message,
                             PjSipService pjSipService,
                             String callee,
                             Context context) {
        super(pjSipService, callee, context);
        this.setBody(message);
        // The content is set from the body just stored; unlike the cancel message, the displayable
        // flag is left unchanged here.
        this.setContent(this.getBody());
        this.setMimeType("text/custom");
    }
}
