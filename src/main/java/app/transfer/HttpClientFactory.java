/*
 * Builds OkHttp clients that report transfer progress and answer authentication challenges with
 * Basic credentials from the active SIP profile. buildClient derives a client from an existing one
 * and wraps each network response body in a ProgressResponseBody tagged with the request's tag.
 * createProgressBody wraps request bodies the same way. The current profile is held in a static
 * field that the authenticator refreshes on every challenge.
 */
package app.transfer;

import androidx.annotation.Nullable;

import com.daldaren.component.commonlib.sipapi.SipProfile;

import app.util.AppConstants;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Route;

public class HttpClientFactory {
    private static final String TAG = "h";
    private static SipProfile sipProfile;

    public static SipProfile getSipProfile() {
        return sipProfile;
    }

    public static SipProfile setSipProfile(SipProfile server) {
        sipProfile = server;
        return sipProfile;
    }

    public static ProgressRequestBody createProgressBody(RequestBody requestBody, ProgressListener listener, final String tag) {
        return new ProgressRequestBody(tag, requestBody, listener);
    }

    public static OkHttpClient buildClient(OkHttpClient origin, final ProgressListener progressListener) {
        // newBuilder keeps the origin client's settings; this adds connection retry, a 15-second
        // connect timeout, the progress interceptor and the authenticator.
        return origin.newBuilder()
                .retryOnConnectionFailure(true)
                .connectTimeout(15, TimeUnit.SECONDS)
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response response = chain.proceed(chain.request());
                        // The request tag is cast to String, so requests sent through this client
                        // must carry a String tag or none.
                        String tag = (String) chain.request().tag();
                        return response.newBuilder()
                                .body(new ProgressResponseBody(tag, response.body(), progressListener))
                                .build();
                    }
                })
                .authenticator(new Authenticator() {
                    @Override
                    @Nullable
                    public Request authenticate(Route route, Response response) throws IOException {
                        // The active profile is read again on each challenge and stored in the
                        // shared static field before the credentials are built.
                        HttpClientFactory.setSipProfile(SipProfile.getActiveProfile());
                        String credential;
                        credential = Credentials.basic(HttpClientFactory.getSipProfile() != null ? AppConstants.formatUsername(HttpClientFactory.getSipProfile().username) : null, HttpClientFactory.getSipProfile() != null ? HttpClientFactory.getSipProfile().data : null);
                        // Returns null when these credentials were already sent and rejected,
                        // so the same failing request is not repeated.
                        if (credential.equals(response.request().header("Authorization"))) {
                            return null;
                        }
                        return response.request().newBuilder().header("Authorization", credential).build();
                    }
                })
                .build();
    }


    private static int getPriorResponseCount(Response response) {
        // Counts the response and each prior response, e.g. one retry after a 401 gives 2.
        int result = 1;
        for (; ; ) {
            response = response.priorResponse();
            if (response == null) {
                break;
            }
            result++;
        }
        return result;
    }

}
