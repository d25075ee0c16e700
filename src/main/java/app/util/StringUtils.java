package app.util;

import java.nio.charset.StandardCharsets;

/** Length checks of message bodies. */
public class StringUtils {

    /** A SIP message body must stay under this many UTF-8 bytes to go inline. */
    public static final int MAX_MESSAGE_LENGTH = 2500;

    public static boolean isOverMaxLength(String text) {
        return text != null && text.getBytes(StandardCharsets.UTF_8).length >= MAX_MESSAGE_LENGTH;
    }

    public static boolean isTooLong(String text) {
        return isOverMaxLength(text);
    }
}
