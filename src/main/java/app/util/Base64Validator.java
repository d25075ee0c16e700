package app.util;

import java.util.regex.Pattern;

/** Tells whether a text is plain Base64 (whole groups of four, optional padding). */
public final class Base64Validator {
    private static final Pattern BASE64 =
            Pattern.compile("^(?:[A-Za-z0-9+/]{4})*(?:[A-Za-z0-9+/]{2}==|[A-Za-z0-9+/]{3}=)?$");

    private Base64Validator() {
    }

    public static boolean isValidBase64(String src) {
        return src != null && !src.isEmpty() && BASE64.matcher(src.trim()).matches();
    }
}
