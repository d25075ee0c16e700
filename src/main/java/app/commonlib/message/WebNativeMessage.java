/*
 * Builds an ApiMessageBean with MIME type text/webNative from the given text, flagged as not
 * displayable.
 */
package app.commonlib.message;

import android.content.Context;

import sip.pjsip.PjSipService;

/**
 * web native 消息
 */
public final class WebNativeMessage extends ApiMessageBean {

    public WebNativeMessage(String message, PjSipService pjSipService, String callee, Context context) {
        super(message, pjSipService, callee, context);
        this.setDisplayable(false);
        this.setMimeType("text/webNative");
    }
}
