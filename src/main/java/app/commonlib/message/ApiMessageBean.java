/*
 * Base for API-driven messages. It stores the raw text as both the original message and the
 * displayed content, sets MIME type text/api and clears the flag. Subclasses replace the type and
 * flag after calling super.
 */
package app.commonlib.message;

import android.content.Context;

import com.daldaren.component.commonlib.api.MessageBean;

import sip.pjsip.PjSipService;

import org.jetbrains.annotations.NotNull;

public class ApiMessageBean extends MessageBean {
    public ApiMessageBean(@NotNull String message, @NotNull PjSipService pjSipService, @NotNull String callee, @NotNull Context context) {
        super(pjSipService, callee, context);
        setMimeType("text/api");
        setOriginalMessage(message);
        setContent(getOriginalMessage());
        setFlagged(false);
    }
}
