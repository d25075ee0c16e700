/*
 * Stream and file helpers for closing without propagating IOException, whole-file copies over
 * FileChannel, buffered copies between streams, and reading a stream fully into bytes or a UTF-8
 * string. readString builds on readBytes, and closeAll builds on closeQuietly.
 */
package app.util2;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class StreamUtils {
    private static final int BUFFER_SIZE = 1024;

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null)
            return;
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void closeAll(Closeable... closeables) {
        if (ArrayUtils.isNotEmpty(closeables)) {
            // Null entries are skipped by closeQuietly.
            for (Closeable closeable : closeables) {
                closeQuietly(closeable);
            }
        }
    }

    public static void copyFile(File sourceFile, File destFile) throws IOException {
        FileInputStream fis = new FileInputStream(sourceFile);
        FileOutputStream fos = new FileOutputStream(destFile);
        FileChannel in = null;
        FileChannel out = null;

        try {
            in = fis.getChannel();// 得到对应的文件通道
            out = fos.getChannel();// 得到对应的文件通道
            long size = in.size();
            long pos = 0;
            // transferTo may move fewer bytes than asked, so the loop advances pos until size is
            // reached; a zero or negative count stops it so it cannot spin forever.
            while (pos < size) {
                long n = in.transferTo(pos, size - pos, out);// 连接两个通道，并且从in通道读取，然后写入out通道
                if (n <= 0)
                    break;
                pos += n;
            }
        } finally {
            if (in != null)
                in.close();
            if (out != null)
                out.close();
        }

        fis.close();
        fos.close();
    }

    /**
     * 读写流
     *
     * @param inputStream
     * @param outputStream
     * @throws IOException
     */
    public static void copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] b = new byte[BUFFER_SIZE];
        int size = 0;
        // 循环读取
        while ((size = inputStream.read(b, 0, BUFFER_SIZE)) != -1) {
            outputStream.write(b, 0, size);
        }
    }

    public static String readString(InputStream inputStream) throws IOException {

        byte[] bytes = readBytes(inputStream);

        // Bytes are decoded as UTF-8 whatever the source encoding.
        String s = new String(bytes, "UTF-8");
        return s;
    }

    public static byte[] readBytes(InputStream inputStream) throws IOException {

        ByteArrayOutputStream bops = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        // 从输入流中读取一部分数据，存储到buffer中
        while ((len = inputStream.read(buffer)) != -1) {
            // A zero-length read writes nothing and the loop keeps going.
            if (len != 0) {
                // 将buffer中读取的数据，写入到ByteArrayOutputStream中
                bops.write(buffer, 0, len);
            }
        }
        bops.close();
        // Consumes and closes the caller's input stream, so it cannot be reused afterwards.
        inputStream.close();
        // 调用ByteArrayOutputStream的toByteArray()，在内部new了一个byte[]，并将ByteArrayOutputStream中的字节，复制到这个新的byte[]中，然后返回
        byte[] bytes = bops.toByteArray();
        return bytes;
    }

    /**
     * 输入流写进文件
     *
     * @param is
     * @param file
     * @throws IOException
     */
    public static void writeToFile(InputStream is, File file) throws IOException {
        // The file is created or truncated; only the output is closed, and the input stream is
        // left open for the caller.
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
        byte[] bytes = new byte[BUFFER_SIZE];
        int len;
        while ((len = is.read(bytes, 0, BUFFER_SIZE)) != -1) {
            bos.write(bytes, 0, len);
        }
        bos.close();
    }
}
