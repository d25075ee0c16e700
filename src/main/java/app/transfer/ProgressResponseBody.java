/*
 * Wraps an OkHttp response body so that reading its stream reports download progress to a
 * ProgressListener under a request tag. Length and content type come straight from the wrapped
 * body. source() lazily builds one buffered source around a forwarding source that counts bytes on
 * every read. Small bodies report on every twelfth read, larger ones about every one percent of
 * the content length, and end of stream reports with the done flag set. The counters live in that
 * single forwarding source, so callers read through source() rather than through the inner body.
 */
package app.transfer;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import static app.transfer.FileTransfer.SMALL_FILE_SIZE;

public class ProgressResponseBody extends ResponseBody {
    private final ResponseBody responseBody; // 实际的待包装响应体
    private final ProgressListener progressListener; // 进度回调接口
    private final String tag; // 标记唯一请求
    private BufferedSource bufferedSource; // 包装完成的BufferedSource

    public ProgressResponseBody(String tag, ResponseBody responseBody, ProgressListener progressListener) {
        this.tag = tag;
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public BufferedSource source() {
        // Built once and cached, so repeated source() calls share one counting stream and the byte
        // totals keep accumulating instead of restarting.
        if (bufferedSource == null) {
            // 包装
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            //总字节长度
            public long totalBytes = 0;
            //小文件按读取次数通知进度
            public boolean lengthKnown ;
            //当前读取字节数
            public long bytesRead = 0;
            public long lastTime = System.nanoTime();
            public long lastRate = 0;
            public int readCount = 0;
            public long bytesSinceNotify = 0;
            public long notifyThreshold = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                long thisTime = System.nanoTime();
                // The content length is captured on the first read; if it reports zero, this block
                // runs again on every read.
                if (totalBytes == 0) {
                    totalBytes = responseBody.contentLength();
                    // True when the length is at most SMALL_FILE_SIZE, which selects the
                    // count-based branch below.
                    lengthKnown = totalBytes <= SMALL_FILE_SIZE;
                    // One percent of the length: for example, 50,000,000 bytes gives 500,000, so a
                    // notice fires after each further 500,000 bytes read.
                    notifyThreshold = totalBytes / 100;
                }
                this.bytesRead += bytesRead != -1 ? bytesRead : 0;
                // The rate uses the requested byteCount times 1000 over the nanoseconds since the
                // previous read; for example, 8192 over 2,000,000 ns gives 4. At end of stream,
                // the previous rate is reported instead.
                long rate = (long) (((float) byteCount * 1000.0f)
                        / (thisTime - lastTime));
                if (bytesRead == -1)
                    rate = lastRate;
                readCount++;
                bytesSinceNotify += bytesRead != -1 ? bytesRead : 0;
                boolean done = (bytesRead == -1);
                // End of stream (-1) is reported whatever the branch, so listeners get a call with
                // done set to true.
                if (done) {
                    // 通知进度，已完成
                    progressListener.onProgress(tag, this.bytesRead, totalBytes, rate, done);
                } else if (lengthKnown) {
                    // Small bodies notify on every twelfth read call, regardless of how many bytes
                    // each read returned.
                    if (readCount % 12 == 0) {
                        // 通知进度
                        progressListener.onProgress(tag, this.bytesRead, totalBytes, rate, done);
                    }
                } else {
                    // Resetting the counter after each notice means the next notice needs another
                    // full threshold of bytes.
                    if (bytesSinceNotify >= notifyThreshold) {
                        bytesSinceNotify = 0;
                        // 通知进度
                        progressListener.onProgress(tag, this.bytesRead, totalBytes, rate, done);
                    }
                }
                // Kept for the next read: the rate reused at end of stream, and the timestamp from
                // which the next interval is measured.
                lastRate = rate;
                lastTime = thisTime;
                return bytesRead;
            }
        };
    }
}
