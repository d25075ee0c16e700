/*
 * Defines shared HTTP request configurations built once at class load, each pairing a URL from
 * ApiUrls with a request method: two GET and one POST.
 */
package app.chat.socket;

import com.daldaren.component.commonlib.http.JsonHttpClient;

import app.util.ApiUrls;

public class RequestConfig {

    public static final HttpRequestConfig defaultRequest = new HttpRequestConfig(
            ApiUrls.getDefaultRequestUrl(), JsonHttpClient.RequestType.GET
    );

    /** Fetches a fresh OAuth2 access token (SessionManager). */
    public static final HttpRequestConfig REQUEST_OAUTH2_TOKEN = new HttpRequestConfig(
            ApiUrls.getOauth2Url(), JsonHttpClient.RequestType.POST
    );
    /**
     * Same GET method as defaultRequest; only the URL differs.
     */
    public static final HttpRequestConfig fallbackRequest = new HttpRequestConfig(
            ApiUrls.getFallbackRequestUrl(), JsonHttpClient.RequestType.GET
    );

}
