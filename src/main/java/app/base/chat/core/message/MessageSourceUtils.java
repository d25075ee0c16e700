package app.base.chat.core.message;

import android.content.Context;
import android.text.TextUtils;

import com.daldaren.component.commonlib.models.CallerInfo;

/**
 * Names the conversation that merged-forward messages come from.
 */
public class MessageSourceUtils {

    /** The contact or group name of the source conversation, else the source id itself. */
    public static String getSourceName(Context context, String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        CallerInfo info = CallerInfo.getCallerInfoFromSipUri(context, source);
        return info != null && !TextUtils.isEmpty(info.name) ? info.name : source;
    }
}
