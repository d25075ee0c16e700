package app.util;

import android.net.Uri;
import android.text.TextUtils;

public class UriUtils {

    /** Null for an empty string, else the parsed uri. */
    public static Uri parseUri(String uri) {
        return TextUtils.isEmpty(uri) ? null : Uri.parse(uri);
    }
}
