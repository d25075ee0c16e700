/*
 * An OkHttp interceptor that logs, at debug level, the method, path, status code and elapsed
 * milliseconds of each request it passes on.
 */
package app.transfer;

import app.util.AppLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs how long each request takes, from sending to the response headers.
 */
public final class RequestTimer implements Interceptor {
    private static final String TAG = "RequestTimer";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // The clock starts before proceed, so the time includes any later interceptors and the
        // network round trip. It stops once the response headers are back; reading the body is not
        // timed.
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        // encodedPath leaves out host and query, so requests with different parameters log the
        // same path.
        AppLog.d2(TAG, request.method() + " " + request.url().encodedPath() + " " + response.code()
                + " in " + (System.currentTimeMillis() - start) + "ms");
        return response;
    }
}
