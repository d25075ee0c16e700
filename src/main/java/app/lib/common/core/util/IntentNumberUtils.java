package app.lib.common.core.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Reads the number an intent is aimed at: its data uri (sms:, smsto:, tel:, sip:) or the
 * EXTRA_PHONE_NUMBER extra.
 */
public class IntentNumberUtils {

    public static String getNumber(Intent intent, Context context) {
        if (intent == null) {
            return null;
        }
        Uri data = intent.getData();
        if (data != null && !TextUtils.isEmpty(data.getSchemeSpecificPart())) {
            return Uri.decode(data.getSchemeSpecificPart());
        }
        return intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
    }
}
