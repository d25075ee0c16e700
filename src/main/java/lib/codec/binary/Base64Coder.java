package lib.codec.binary;

import android.util.Base64;

/** Base64 without line breaks, as carried in SIP MESSAGE bodies. */
public final class Base64Coder {
    private Base64Coder() {
    }

    public static String encodeToString(byte[] data) {
        return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String src) {
        return Base64.decode(src, Base64.NO_WRAP);
    }
}
