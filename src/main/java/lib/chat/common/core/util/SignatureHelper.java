/*
 * Reads the package's signatures from the package manager, hashes the first one with SHA-1 and
 * formats the digest as colon-separated upper-case hex pairs. A missing or empty signature list
 * gives an empty string, and so does any exception, which is logged.
 */
package lib.chat.common.core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

import app.util.AppLog;

/** The SHA-1 of the app's signing certificate, as the vendor consoles ask for it. */
public class SignatureHelper {
    private static final SignatureHelper INSTANCE = new SignatureHelper();

    public static SignatureHelper getInstance() {
        return INSTANCE;
    }

    /** "AA:BB:..." of the first signature, or "" when there is none. */
    public String getSha1(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // A colon goes before every pair but the first, so 20 digest bytes give 20 pairs
                // and 19 colons.
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // Masking to 0..255 keeps negative bytes as two hex digits: byte -1 prints FF.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            AppLog.e2("SignatureHelper", "getSha1 " + e);
            return "";
        }
    }
}
