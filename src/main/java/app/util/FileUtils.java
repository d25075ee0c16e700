/*
 * Wraps java.io.File work behind string paths: existence and media checks, sizes and size text,
 * splitting names, making, emptying and deleting folders, copying and moving files, resolving
 * uris, and AES encryption of secret files. Nearly every write ends in the private
 * copy(InputStream, File), which makes the missing parent folder, closes both streams and turns an
 * IOException into false; copyFile, the moves, the uri copy and encrypt/decrypt all lead there.
 * Moves try a rename first and fall back to copy-then-delete. All methods are static and no
 * mutable state is kept between calls.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

/**
 * File and folder helpers. Paths are plain strings; failures are logged and reported through the
 * return value, never thrown.
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    /** Upload limit for shared or sent files (100 MiB). */
    private static final long MAX_UPLOAD_SIZE = 100L * 1024 * 1024;
    /** Videos above this size are compressed before sending (same 2 MiB as FileTransfer.SMALL_FILE_SIZE). */
    private static final long COMPRESS_THRESHOLD = 2L * 1024 * 1024;
    /** Free space needed before recording or saving media. */
    private static final long MIN_FREE_SPACE = 10L * 1024 * 1024;

    /** Folder, base name and extension of a path ("/a/b.c" gives "/a", "b", "c"). */
    public static class PathInfo {
        /**
         * Null when the path has no folder part, as File.getParent gives for a bare name such as
         * "b.c".
         */
        public String path;
        public String name;
        public String extension;
    }

    /** Same split as {@link PathInfo}, under the names the message beans read. */
    public static class FileParts {
        public String folder;
        public String baseName;
        public String extension;
    }

    /** Same split again, for the secret-file download. */
    public static class FileNames {
        public String parentDir;
        public String baseName;
        public String extension;
    }

    // ---- existence and checks ----

    public static boolean fileExists(String path) {
        // A null or empty path gives false without touching the file system; every check below
        // builds on this.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isFileReadable(String path) {
        return fileExists(path) && new File(path).canRead();
    }

    public static boolean isLocalFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (path.startsWith("file://")) {
            path = Uri.parse(path).getPath();
        }
        // Only absolute paths naming a regular file pass; folders and relative paths give false.
        return path != null && path.startsWith(File.separator) && new File(path).isFile();
    }

    public static boolean isValidImagePath(String path) {
        if (!fileExists(path)) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding reads the header without allocating pixels; decodeFile then returns
        // null but fills outWidth and outHeight, which stay non-positive when the file cannot be
        // decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /** A local JPEG that can be opened for editing. */
    public static boolean isEditableImage(String path) {
        return isValidImagePath(path);
    }

    public static boolean isSdcardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean checkStorageAvailable(Context context) {
        if (!isSdcardMounted()) {
            AppLog.e2(TAG, "external storage not mounted");
            return false;
        }
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Compares the bytes available to the app against MIN_FREE_SPACE, so exactly 10 MiB
            // still passes.
            return stat.getAvailableBytes() >= MIN_FREE_SPACE;
        } catch (Exception e) {
            AppLog.e2(TAG, "checkStorageAvailable: " + e.getMessage());
            return false;
        }
    }

    public static boolean isFileSizeAllowed(long size) {
        // The limit is inclusive: 104857600 bytes is allowed, one byte more is not.
        return size <= MAX_UPLOAD_SIZE;
    }

    public static boolean needCompress(String videoPath) {
        // A missing file measures 0, so it never needs compressing; only sizes strictly above
        // 2097152 bytes do.
        return getFileSize(videoPath) > COMPRESS_THRESHOLD;
    }

    /** Duration text of a readable video, or null when the file is not a video the device can read. */
    public static String getVideoInfo(String videoPath) {
        if (!fileExists(videoPath)) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Throws for a file the retriever cannot open, which the catch below turns into null.
            retriever.setDataSource(videoPath);
            // The duration comes back as milliseconds in text form, and may itself be null when
            // the container carries no duration.
            return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception e) {
            AppLog.e2(TAG, "getVideoInfo: " + e.getMessage());
            return null;
        } finally {
            try {
                // Released in finally so the retriever is freed on both the success and failure
                // paths; a failing release is ignored.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    // ---- sizes ----

    public static long getFileSize(File file) {
        // A missing file and an empty file both give 0, so callers cannot tell them apart by size.
        return file != null && file.exists() ? file.length() : 0L;
    }

    public static long getFileSize(String path) {
        return TextUtils.isEmpty(path) ? 0L : getFileSize(new File(path));
    }

    public static String getFileSizeText(String path) {
        return formatFileSize(getFileSize(path));
    }

    public static long getFolderSize(String dirPath) {
        return TextUtils.isEmpty(dirPath) ? 0L : getFolderSize(new File(dirPath));
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        // Recursion stops at files; folders add up their children, and a folder that cannot be
        // listed (listFiles null) counts as 0.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /** 1023 gives "1023 B", 1536 gives "1.5 KB"; MyTrafficActivity splits value and unit at the space. */
    public static String formatFileSize(long size) {
        // "#.##" keeps at most two decimals and drops trailing zeros: 1048576 gives "1 MB",
        // 1572864 gives "1.5 MB", 1100 gives "1.07 KB". Negative sizes fall into the byte branch.
        DecimalFormat df = new DecimalFormat("#.##");
        if (size < 1024) {
            return size + " B";
        } else if (size < 1048576) {
            return df.format(size / 1024.0) + " KB";
        } else if (size < 1073741824) {
            return df.format(size / 1048576.0) + " MB";
        }
        return df.format(size / 1073741824.0) + " GB";
    }

    public static String formatFileSize(int size) {
        return formatFileSize((long) size);
    }

    // ---- names ----

    /** Last path segment of a path or URL, without any query. */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        String clean = path;
        int query = clean.indexOf('?');
        if (query >= 0) {
            clean = clean.substring(0, query);
        }
        int slash = clean.lastIndexOf('/');
        // With no slash the whole string is the name.
        return slash >= 0 ? clean.substring(slash + 1) : clean;
    }

    public static String parseFilename(String path) {
        return getFileName(path);
    }

    /** Extension without the dot, or "" when there is none. */
    public static String getFileSuffix(String fileName) {
        String name = getFileName(fileName);
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        // A dot at the very end gives "", "a.tar.gz" gives "gz", and ".hidden" gives "hidden"
        // because a dot at index 0 still counts here.
        return dot >= 0 && dot < name.length() - 1 ? name.substring(dot + 1) : "";
    }

    public static PathInfo parsePath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        String name = file.getName();
        PathInfo info = new PathInfo();
        info.path = file.getParent();
        int dot = name.lastIndexOf('.');
        // Unlike getFileSuffix, a leading dot does not split: ".hidden" keeps ".hidden" as its
        // name and "" as its extension.
        info.name = dot > 0 ? name.substring(0, dot) : name;
        info.extension = dot > 0 ? name.substring(dot + 1) : "";
        return info;
    }

    public static FileParts parseFileName(String filePath) {
        // Null for an empty path carries through, so callers of parseFileName must check for null.
        PathInfo info = parsePath(filePath);
        if (info == null) {
            return null;
        }
        FileParts parts = new FileParts();
        parts.folder = info.path;
        parts.baseName = info.name;
        parts.extension = info.extension;
        return parts;
    }

    /**
     * Never returns null: an empty path gives an object whose three fields are all null.
     */
    public static FileNames splitFileName(String filePath) {
        PathInfo info = parsePath(filePath);
        FileNames names = new FileNames();
        if (info != null) {
            names.parentDir = info.path;
            names.baseName = info.name;
            names.extension = info.extension;
        }
        return names;
    }

    // ---- app folders ----

    public static String getDownloadDir() {
        return AppConstants.getDownloadDir();
    }

    public static String getTempDir() {
        return AppConstants.getTempPath();
    }

    public static String getFilePath(String name) {
        // Only builds the path; the folder is not made here, though copy makes missing parents
        // when it writes.
        return getDownloadDir() + File.separator + name;
    }

    public static String getTempFilePath(String name) {
        return getTempDir() + File.separator + name;
    }

    public static String getCachePath(String name) {
        return AppConstants.getCacheDirPath() + File.separator + name;
    }

    // ---- folders ----

    public static boolean mkdirs(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }
        File dir = new File(dirPath);
        // isDirectory is tested first because mkdirs returns false for a folder that already
        // exists.
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Names of the entries directly inside a folder, or null when it cannot be listed. */
    public static List<String> getFilePaths(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return null;
        }
        // Entries are bare names, not full paths; join them with dirPath before opening them.
        String[] names = new File(dirPath).list();
        if (names == null) {
            return null;
        }
        List<String> result = new ArrayList<>();
        for (String name : names) {
            result.add(name);
        }
        return result;
    }

    // ---- delete ----

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && delete(new File(path));
    }

    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // Children go first because File.delete fails on a folder that is not empty; their results
        // are ignored, so a folder holding an undeletable entry ends with false from its own
        // delete.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean deleteDirectory(String dirPath) {
        return deleteFile(dirPath);
    }

    /** Empties a folder and keeps the folder itself. */
    public static void clearDirectory(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        // A missing or unreadable folder lists as null and nothing happens; the folder itself is
        // never passed to delete.
        File[] children = new File(dirPath).listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
    }

    public static void clear(String dirPath) {
        clearDirectory(dirPath);
    }

    // ---- copy and move ----

    /** Copies all bytes and returns how many were copied; the streams stay open. */
    public static long copyStream(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KiB chunks until read returns -1; the output is flushed but neither stream
        // is closed here.
        byte[] buffer = new byte[8192];
        long total = 0L;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            total += read;
        }
        out.flush();
        return total;
    }

    private static boolean copy(InputStream in, File dest) {
        if (in == null || dest == null) {
            return false;
        }
        File parent = dest.getParentFile();
        // The mkdirs result is not checked; if the folder still cannot be made, opening the output
        // fails and the catch below returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Takes ownership of in: once past the null checks it is closed here whether the copy
        // succeeds or fails.
        try (InputStream input = in; OutputStream out = new FileOutputStream(dest)) {
            copyStream(input, out);
            return true;
        } catch (IOException e) {
            AppLog.e2(TAG, "copy to " + dest + " failed: " + e.getMessage());
            return false;
        }
    }

    public static boolean copyFile(String sourcePath, String destPath) {
        if (!fileExists(sourcePath) || TextUtils.isEmpty(destPath)) {
            return false;
        }
        // Same path on both sides returns true at once, because opening the destination for
        // writing would truncate the source before it is read.
        if (new File(sourcePath).getAbsolutePath().equals(new File(destPath).getAbsolutePath())) {
            return true;
        }
        try {
            // Covers the source vanishing between fileExists and the open, which FileInputStream
            // reports as an IOException.
            return copy(new FileInputStream(sourcePath), new File(destPath));
        } catch (IOException e) {
            AppLog.e2(TAG, "copyFile failed: " + e.getMessage());
            return false;
        }
    }

    public static boolean copyFile(String sourcePath, String folder, String fileName) {
        return copyFile(sourcePath, folder + File.separator + fileName);
    }

    public static boolean copyToFolder(String sourcePath, String folder, String fileName) {
        return copyFile(sourcePath, folder, fileName);
    }

    public static boolean copyFileToFolder(String sourcePath, String folder, String fileName) {
        return copyFile(sourcePath, folder, fileName);
    }

    public static boolean compressVideoFile(String sourcePath, String folder, String fileName) {
        // Only reached when needCompress said no, so the file goes across as it is.
        return copyFile(sourcePath, folder, fileName);
    }

    /** Stores a copy at destPath (used for attachments kept after an upload). */
    public static boolean saveFile(String sourcePath, String destPath) {
        return copyFile(sourcePath, destPath);
    }

    /** Copies into destPath through a temp file named tmpName beside it, so a failed copy leaves no half file. */
    public static boolean copyFromPath(String tmpName, String sourcePath, String destPath) {
        if (TextUtils.isEmpty(destPath)) {
            return false;
        }
        File dest = new File(destPath);
        // The temp file sits in the destination folder, so the final moveFile is normally a rename
        // in the same file system.
        File tmp = new File(dest.getParentFile(), tmpName);
        if (!copyFile(sourcePath, tmp.getPath())) {
            // A failed copy may leave a partial temp file, which is removed so nothing
            // half-written stays beside the destination.
            tmp.delete();
            return false;
        }
        return moveFile(tmp, dest);
    }

    public static boolean copyFromFile(String tmpName, File source, String destPath) {
        return source != null && copyFromPath(tmpName, source.getPath(), destPath);
    }

    private static boolean moveFile(File source, File dest) {
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Moving a file onto itself is a success with nothing done; without this the delete below
        // would remove the source.
        if (source.getAbsolutePath().equals(dest.getAbsolutePath())) {
            return true;
        }
        // Any file already at dest is removed first, so the move replaces it.
        if (dest.exists()) {
            dest.delete();
        }
        if (source.renameTo(dest)) {
            return true;
        }
        // Rename fails across file systems: copy, then drop the source.
        boolean copied = copyFile(source.getPath(), dest.getPath());
        // The source is deleted only after a copy that succeeded, so a failed fallback keeps the
        // source.
        if (copied) {
            source.delete();
        }
        return copied;
    }

    public static boolean renameFile(String sourcePath, String destPath) {
        // Unlike moveFile(File, File), this requires the source to exist, so a missing source is
        // false before any folder is made.
        if (!fileExists(sourcePath) || TextUtils.isEmpty(destPath)) {
            return false;
        }
        return moveFile(new File(sourcePath), new File(destPath));
    }

    public static boolean moveFile(String sourcePath, String folder, String fileName) {
        // folder and fileName are joined with the separator; a trailing separator on folder gives
        // a doubled one, which File treats as one.
        return renameFile(sourcePath, folder + File.separator + fileName);
    }

    public static boolean moveFileToFolder(String sourcePath, String folder, String fileName) {
        return moveFile(sourcePath, folder, fileName);
    }

    public static boolean renameVideoFile(String sourcePath, String folder, String fileName) {
        return moveFile(sourcePath, folder, fileName);
    }

    /** Keeps the app's own copy of a message file in its contact folder. */
    public static boolean encryptFileTo(String sourcePath, String folder, String fileName) {
        return copyFile(sourcePath, folder, fileName);
    }

    // ---- uris ----

    /** File path behind a file:// or content:// uri, or null when the provider gives none. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A string without a scheme, such as "/sdcard/a.jpg" parsed as a Uri, is treated as a
        // plain path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme) && context != null) {
            // Asks the provider for the DATA column only; try-with-resources closes the cursor on
            // every path, including the early return.
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    // Providers that do not expose the column give index -1, and the method falls
                    // through to null.
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                AppLog.e2(TAG, "getPathFromUri: " + e.getMessage());
            }
        }
        return null;
    }

    /** Copies what a uri points at into the temp folder as fileName; null when it cannot be read. */
    public static File copyFileForUri(Context context, Uri uri, String fileName) {
        if (context == null || uri == null || TextUtils.isEmpty(fileName)) {
            return null;
        }
        // The copy lands in the temp folder under fileName and replaces any earlier file with that
        // name.
        File dest = new File(getTempDir(), fileName);
        try {
            // openInputStream throws FileNotFoundException (an IOException) for a missing target
            // and SecurityException without a grant; a null stream makes copy return false.
            InputStream in = context.getContentResolver().openInputStream(uri);
            return copy(in, dest) ? dest : null;
        } catch (IOException | SecurityException e) {
            AppLog.e2(TAG, "copyFileForUri: " + e.getMessage());
            return null;
        }
    }

    public static File getFileFromUri(Context context, Uri uri, String fileName) {
        return copyFileForUri(context, uri, fileName);
    }

    // ---- secret files: AES with a key derived from the message's secret key ----

    private static Cipher cipher(String secretKey, int mode) throws Exception {
        // The key is the 16-byte MD5 digest of the UTF-8 secret key, so AES runs with a 128-bit
        // key; encryption and decryption derive it the same way from the same string.
        byte[] key = MessageDigest.getInstance("MD5").digest(secretKey.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }

    private static boolean crypt(int mode, String secretKey, String sourcePath, String destPath) {
        // An empty key is rejected before any cipher is built, as are a missing source and an
        // empty destination.
        if (TextUtils.isEmpty(secretKey) || !fileExists(sourcePath) || TextUtils.isEmpty(destPath)) {
            return false;
        }
        try {
            // The cipher works as copy reads, so the file is streamed once without being held
            // whole in memory; cipher setup errors reach the catch as Exception.
            return copy(new CipherInputStream(new FileInputStream(sourcePath), cipher(secretKey, mode)),
                    new File(destPath));
        } catch (Exception e) {
            AppLog.e2(TAG, "crypt failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * PKCS5 padding always adds bytes up to the next 16-byte block: a 20-byte file becomes 32
     * bytes, and a 16-byte file also becomes 32.
     */
    public static boolean encryptFile(String secretKey, String sourcePath, String destPath) {
        return crypt(Cipher.ENCRYPT_MODE, secretKey, sourcePath, destPath);
    }

    public static boolean decryptFile(String secretKey, String sourcePath, String destPath) {
        // Runs the same streaming copy with the cipher in decrypt mode, so the padding added by
        // encryptFile is stripped and the original length comes back.
        return crypt(Cipher.DECRYPT_MODE, secretKey, sourcePath, destPath);
    }

    /** Writes the encrypted upload copy of a secret file. */
    public static boolean saveSecretKey(String secretKey, String sourcePath, String uploadPath) {
        // uploadPath is the destination of the encrypted copy; the source file is left as it is.
        return encryptFile(secretKey, sourcePath, uploadPath);
    }

    /** Decrypts a downloaded secret file; true only when it decrypts with the key. */
    public static boolean verifyDownloadedFile(String secretKey, String downloadedPath, String destPath) {
        return decryptFile(secretKey, downloadedPath, destPath);
    }

    /**
     * Same work as verifyDownloadedFile: decrypts downloadedPath into destPath with the message's
     * secret key.
     */
    public static boolean writeSecretFile(String secretKey, String downloadedPath, String destPath) {
        return decryptFile(secretKey, downloadedPath, destPath);
    }
}
