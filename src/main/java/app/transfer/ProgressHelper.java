/*
 * Returns a copy of an OkHttp client that wraps every network response body in a
 * ProgressResponseBody. That body reports read progress to the given listener, keyed by the
 * request tag as a string.
 */
package app.transfer;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Builds a client that reports response body progress under the request's tag.
 */
public final class ProgressHelper {
    private ProgressHelper() {
    }

    public static OkHttpClient addProgressListener(OkHttpClient client, ProgressListener listener) {
        // newBuilder builds a separate client, so the client passed in keeps working without
        // progress reporting. As a network interceptor, the wrapper sees each response that comes
        // from the network.
        return client.newBuilder().addNetworkInterceptor(chain -> {
            Response response = chain.proceed(chain.request());
            // When the request has no tag, the listener is given null as the key.
            Object tag = chain.request().tag();
            return response.newBuilder()
                    .body(new ProgressResponseBody(tag == null ? null : tag.toString(), response.body(), listener))
                    .build();
        }).build();
    }
}
