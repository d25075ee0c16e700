/*
 * Approval message that reuses ApiMessageBean's setup, then sets MIME type text/approve and turns
 * the flag on. LocMessageBean inherits this state.
 */
package app.commonlib.message;

import android.content.Context;

import sip.pjsip.PjSipService;

import org.jetbrains.annotations.NotNull;

public class ApproveMessageBean extends ApiMessageBean {
    public ApproveMessageBean(@NotNull String message, @NotNull PjSipService pjSipService, @NotNull String callee, @NotNull Context context) {
        super(message, pjSipService, callee, context);
        setMimeType("text/approve");
        setFlagged(true);
    }
}
