package app.core.text;

import java.util.Arrays;

/**
 * Turns any object into display text: null becomes an empty string, arrays show their elements.
 */
public class ObjectFormatter {

    public static String format(Object object) {
        if (object == null) {
            return "";
        }
        if (object instanceof Object[]) {
            return Arrays.deepToString((Object[]) object);
        }
        return String.valueOf(object);
    }
}
