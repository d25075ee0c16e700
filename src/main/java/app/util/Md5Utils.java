package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lowercase hex digits (used for file names, cache keys and the login password).
 */
public class Md5Utils {

    private static final String TAG = "Md5Utils";

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /** MD5 of the text's UTF-8 bytes; null text is hashed as "". */
    public static String md5(String text) {
        return toHex(newDigest().digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8)));
    }

    /** Whether a file's content has the given MD5 (case ignored); false when it cannot be read. */
    public static boolean verifyFileMd5(String expectedMd5, File file) {
        if (expectedMd5 == null || file == null || !file.isFile()) {
            return false;
        }
        MessageDigest digest = newDigest();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        } catch (IOException e) {
            AppLog.e2(TAG, "verifyFileMd5: " + e.getMessage());
            return false;
        }
        return expectedMd5.equalsIgnoreCase(toHex(digest.digest()));
    }
}
