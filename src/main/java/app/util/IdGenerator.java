package app.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.daldaren.component.commonlib.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import ui.toolbar2.DeviceCheck;

/**
 * Ids, shared keys and the feature switches of this build. The switches all follow
 * {@link DeviceCheck#isFeatureDisabled()}, the one build-wide switch in the tree.
 */
public class IdGenerator {

    public static final float DEFAULT_FONT_SCALE = 1.0f;

    /** UI family of this device, set at launch; padId selects the tablet layouts. */
    public static final int padId = 1;
    public static int uiType = 0;

    /** Broadcast asking the message lists to reload; "type" tells what changed. */
    public static final String ACTION_MESSAGE_REFRESH = "com.prirora.action.MESSAGE_REFRESH";
    public static final String KEY_MESSAGE_THREAD_SHOWN = "message_thread_shown";
    public static final String KEY_MUTE_ALL = "mute_all";

    /** Extras of a chat screen: the contact and, when jumping to one, a message id. */
    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_MESSAGE_ID = "message_id";

    private static final String KEY_RETRY_COUNT = "sip_token_retry_count";

    private static final AtomicInteger NEXT_ID = new AtomicInteger((int) (System.currentTimeMillis() / 1000));

    public static int nextId() {
        return NEXT_ID.incrementAndGet();
    }

    public static String generateId() {
        return UUID.randomUUID().toString();
    }

    public static String getRetryCountKey() {
        return KEY_RETRY_COUNT;
    }

    public static Context getContext() {
        return MyApplication.getApp().getContext();
    }

    /** Millis from a send date stored as millis or as "yyyy-MM-dd HH:mm:ss"; 0 when neither. */
    public static long parseTimestamp(String sendDate) {
        if (TextUtils.isEmpty(sendDate)) {
            return 0L;
        }
        try {
            return Long.parseLong(sendDate.trim());
        } catch (NumberFormatException ignored) {
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(sendDate.trim()).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    public static Bundle buildArgs(String from, String messageId) {
        Bundle args = new Bundle();
        args.putString(EXTRA_FROM, from);
        if (messageId != null) {
            args.putString(EXTRA_MESSAGE_ID, messageId);
        }
        return args;
    }

    public static Bundle createArguments(String from, String messageId) {
        return buildArgs(from, messageId);
    }

    // ---- feature switches ----

    public static boolean isRestricted() {
        return DeviceCheck.isFeatureDisabled();
    }

    public static boolean isRestrictedMode() {
        return isRestricted();
    }

    public static boolean isEnabled() {
        return isRestricted();
    }

    public static boolean isSimpleMode() {
        return isRestricted();
    }

    public static boolean isForwardDisabled() {
        return isRestricted();
    }

    public static boolean shouldHideForward() {
        return isRestricted();
    }

    public static boolean isCommentDisabled() {
        return isRestricted();
    }

    public static boolean isCommentTabHidden() {
        return isRestricted();
    }

    public static boolean isMessageThreadHidden() {
        return isRestricted();
    }

    public static boolean useDefaultPageContent() {
        return isRestricted();
    }
}
