/*
 * Static Blowfish helpers that turn a string into Base64 ciphertext and back. Both ciphers are
 * built once in the static initializer from a key produced by DeviceUtils.decodeBytes, and every
 * later call reuses them.
 */
package app.sip;

import android.text.TextUtils;

import app.util.AppLog;
import app.util.Base64Validator;
import app.util.DeviceUtils;

import lib.codec.binary.Base64Coder;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SipEncryptor {

    private static final String TAG = "SipEncryptor";
    private static final String ALGORITHM = "Blowfish";
    /**
     * Shared by all callers; Cipher objects keep internal state, so concurrent use needs outside
     * coordination.
     */
    private static Cipher encryptCipher;
    private static Cipher decryptCipher;
    private static String key;

    public static String encrypt(final String src) {
        // Null or empty input returns an empty string: a null src throws inside the try, which is
        // swallowed, and TextUtils.isEmpty then selects the empty result.
        byte[] in = null;
        try {
            in = src.getBytes("UTF-8");
            in = encryptCipher.doFinal(in);
        } catch (Exception e) {
        }
        return (TextUtils.isEmpty(src)) ? "" : Base64Coder.encodeToString(in);
    }

    public static String decrypt(final String src) {
        // On success, returns the decrypted UTF-8 text. When the input is empty, not Base64 or
        // fails to decrypt, the input itself comes back (null becomes empty), so callers cannot
        // tell plaintext from ciphertext that failed to decrypt.
        if (TextUtils.isEmpty(src) || !Base64Validator.isValidBase64(src)) {
            AppLog.d2(TAG, "content is null or is not a valid base64 string");
        } else {
            try {
                byte[] raw = Base64Coder.decode(src);
                byte[] stringBytes = decryptCipher.doFinal(raw);
                return new String(stringBytes, "UTF-8");
            } catch (Exception e) {
                AppLog.e2(TAG, "decode failed " + e.toString());
            }
        }
        return (src == null) ? "" : src;
    }

    private static void initEncryptor() {
        try {
            SecretKeySpec skeyspec = new SecretKeySpec(key.getBytes("UTF-8"), ALGORITHM);
            encryptCipher = Cipher.getInstance(ALGORITHM);
            encryptCipher.init(Cipher.ENCRYPT_MODE, skeyspec);
        } catch (Exception e) {
            AppLog.e2(TAG, "init cipher encoder failed " + e.toString());
        }
    }

    private static void initDecryptor() {
        try {
            SecretKeySpec skeyspec = new SecretKeySpec(key.getBytes("UTF-8"), ALGORITHM);
            decryptCipher = Cipher.getInstance(ALGORITHM);
            decryptCipher.init(Cipher.DECRYPT_MODE, skeyspec);
        } catch (Exception e) {
            AppLog.e2(TAG, "init cipher decoder failed " + e.toString());
        }
    }

    static {
        // The key must be set before the ciphers are initialized, because both init methods read
        // it.
        try {
            final byte[] ninv = {
                    (0), (0),
                    (0), (0),
                    (0), (0),
                    (0), (0),
                    (0), (0),
                    (0), (0),
                    (0), (0),
                    (0), (0)};
            key = new String(DeviceUtils.decodeBytes(ninv), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            AppLog.errorWithTrace("", "", e);
        }
        initEncryptor();
        initDecryptor();
    }
}
