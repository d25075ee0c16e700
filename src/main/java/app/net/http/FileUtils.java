/*
 * Reads a whole file into memory, either as text decoded with the platform default charset or as
 * raw bytes. Both methods throw FileNotFoundException when the path does not exist, and readText
 * also refuses files over 1 GiB.
 */
package app.net.http;

import app.util.AppLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils {

    public static String readText(String fileName) throws IOException {
        // 检查文件大小
        final File fd = new File(fileName);
        if (!fd.exists()) {
            throw new FileNotFoundException(fileName);
        }
        // 1024*1024*1024 is 1,073,741,824 and still fits in an int. A file of exactly that size is
        // accepted; one byte more is rejected.
        if (1024 * 1024 * 1024 < fd.length()) {
            throw new IOException("File is too large");
        }
        FileInputStream input = null;
        // The byte length serves only as a starting capacity for the builder.
        StringBuilder result = new StringBuilder((int) fd.length());
        try {
            input = new FileInputStream(fileName);
            InputStreamReader reader = new InputStreamReader(input);
            char[] buffer = new char[10 * 1024];

            while (true) {
                // 每次读取10K
                int nBytes = reader.read(buffer);
                // read returns -1 at end of stream, and a zero count is treated as the end too.
                if (nBytes > 0) {
                    // The reader decodes with the default charset and keeps a multibyte
                    // character split across reads intact.
                    result.append(buffer, 0, nBytes);
                } else {
                    break;
                }
            }
        } catch (IOException ex) {
            // A read error is logged and the text read so far is returned instead of thrown; only
            // a failing close in finally can still throw.
            AppLog.errorWithTrace("", "", ex);
            return result.toString();
        } finally {
            if (input != null) {
                input.close();
            }
        }

        return result.toString();

    }

    public static byte[] readBytes(String filename) throws IOException {
        final File fd = new File(filename);
        if (!fd.exists()) {
            throw new FileNotFoundException(filename);
        }

        // The buffer starts at the file's length, so a full read needs no regrowth.
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream((int) fd.length());

        BufferedInputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(
                    new FileInputStream(fd));
            byte[] buffer = new byte[1024];
            int length = 0;
            // Copies 1 KiB at a time until read returns -1.
            while ((length = inputStream.read(buffer, 0, buffer.length)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            return outputStream.toByteArray();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    AppLog.errorWithTrace("", "", ex);
                }
            }
            // Closing a ByteArrayOutputStream has no effect; the array has already been taken
            // above.
            outputStream.close();
        }
    }
}
