/*
 * Wraps an OkHttp request body so that writing it reports upload progress to a ProgressListener
 * under a tag. writeTo puts a counting ForwardingSink around the given sink, and the delegate body
 * writes through it. Each write updates byte counts and a rate and then decides whether to notify.
 * Length and content type come from the delegate.
 */
package app.transfer;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {

    private final RequestBody requestBody;
    private final String tag;
    private final ProgressListener progressListener;
    /**
     * Holds the buffered sink of the latest writeTo.
     */
    private BufferedSink bufferedSink;

    public ProgressRequestBody(String tag, RequestBody body, ProgressListener listener) {
        this.tag = tag;
        requestBody = body;
        progressListener = listener;
    }

    private Sink wrapSink(Sink sink) {
        Sink result = new ForwardingSink(
                sink) {

            public long bytesWritten = 0;
            public long totalBytes = 0;
            public long lastTime = System.nanoTime();
            public long lastRate = 0;
            public boolean smallFile;
            public int writeCount = 0;
            public long pendingBytes = 0L;
            public long threshold = 0L;

            @Override
            public void write(Buffer source, long byteCount)
                    throws IOException {
                super.write(source, byteCount);

                // The length and the 1% threshold are fixed on the first write, e.g. 5,000,000
                // bytes give a threshold of 50,000.
                if (totalBytes == 0) {
                    totalBytes = contentLength();
                    smallFile = totalBytes <= FileTransfer.SMALL_FILE_SIZE;
                    threshold = (totalBytes/ 100L);
                }

                long time = System.nanoTime();
                // The rate is 1000 times bytes per elapsed nanosecond, e.g. 8192 bytes after
                // 2,000,000 ns gives 4 after truncation.
                long rate = (long) (1000.0f * byteCount / (time - lastTime));
                if (byteCount == -1) {
                    rate = lastRate;
                }

                bytesWritten += byteCount;
                writeCount++;
                pendingBytes += byteCount;

                boolean done = bytesWritten == totalBytes; // TODO 这个done可能不靠谱...看看能不能用sink.close判断
                // The final write always notifies; small files notify on every 12th write and
                // larger ones once pending bytes reach the threshold, e.g. after 7 writes of 8192
                // bytes when the threshold is 50,000.
                if(done) {
                    progressListener.onProgress(getTag(ProgressRequestBody.this), bytesWritten, totalBytes, rate, done);
                } else if(smallFile) { //emit progress in small step for small file
                    if(writeCount % 12 == 0) {
                        progressListener.onProgress(getTag(ProgressRequestBody.this), bytesWritten, totalBytes, rate, done);
                    }
                } else { // normal file emit progress in 1% step
                    if (pendingBytes >= threshold) {
                        pendingBytes = 0;
                        progressListener.onProgress(getTag(ProgressRequestBody.this), bytesWritten, totalBytes, rate, done);
                    }
                }

                // Rate and time are kept for the next write, whose rate spans only the gap since
                // this one.
                lastRate = rate;
                lastTime = time;
            }
        };
        return result;
    }

    /**
     * The sink calls this for every notification to read the body's tag.
     */
    public static String getTag(ProgressRequestBody body) {
        return body.tag;
    }

    public static ProgressListener getListener(ProgressRequestBody body) {
        return body.progressListener;
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override

    public void writeTo(BufferedSink sink) throws IOException {
        // The given sink is wrapped on each writeTo, so a retried request gets the body on its own
        // sink and the counters start again.
        bufferedSink = Okio.buffer(wrapSink(sink));
        requestBody.writeTo(bufferedSink);
        bufferedSink.flush();
    }
}
