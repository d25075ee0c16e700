/*
 * An OkHttp interceptor that logs each transfer request twice: once before it is sent, with
 * method, full URL and tag, and once after, with the status code. It passes the request and
 * response through unchanged.
 */
package app.transfer;

import app.util.AppLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each file transfer request with its tag and the status it got.
 */
public final class TransferInterceptor implements Interceptor {
    private static final String TAG = "TransferInterceptor";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // Logged before proceed, so a request that throws still leaves this line in the log
        // without a matching status line.
        AppLog.d2(TAG, "transfer " + request.method() + " " + request.url() + " tag:" + request.tag());
        Response response = chain.proceed(request);
        AppLog.d2(TAG, "transfer " + request.url() + " status:" + response.code());
        return response;
    }
}
