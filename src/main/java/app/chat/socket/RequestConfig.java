package app.chat.socket;

import com.daldaren.component.commonlib.http.JsonHttpClient;

import app.util.ApiUrls;

/**
 * URLs are read once, when the class is initialised.
 */
public class RequestConfig {

    public static final HttpRequestConfig defaultRequest = new HttpRequestConfig(
            ApiUrls.getDefaultRequestUrl(), JsonHttpClient.RequestType.GET
    );

    public static final HttpRequestConfig fallbackRequest = new HttpRequestConfig(
            ApiUrls.getFallbackRequestUrl(), JsonHttpClient.RequestType.GET
    );

}
