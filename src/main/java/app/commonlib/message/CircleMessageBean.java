/*
 * New-post message that keeps ApiMessageBean's content and unflagged state, and only replaces the
 * MIME type with text/circle after the parent constructor runs.
 */
package app.commonlib.message;

import android.content.Context;

import sip.pjsip.PjSipService;

import org.jetbrains.annotations.NotNull;

/**
 * 新动态消息
 */
public final class CircleMessageBean extends ApiMessageBean {
    public CircleMessageBean(@NotNull String message, @NotNull PjSipService pjSipService, @NotNull String callee, @NotNull Context context) {
        super(message, pjSipService, callee, context);
        setMimeType("text/circle");
    }
}
