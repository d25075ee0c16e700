/*
 * Holds an absolute URL and the HTTP method for a JsonHttpClient request. Every constructor passes
 * the URL through resolveUrl and then picks the method in one of four ways: from the enum, from a
 * string, by defaulting to GET, or from a boolean.
 */
package app.chat.socket;

import com.daldaren.component.commonlib.http.JsonHttpClient;
import app.util.ApiUrls;

public final class HttpRequestConfig {
    private static final String PROTOCOL_PREFIX = "http";
    public String url;
    public final JsonHttpClient.RequestType requestType;

    public HttpRequestConfig(String url, JsonHttpClient.RequestType requestType) {
        this.url = resolveUrl(url);
        this.requestType = requestType;
    }

    private String resolveUrl(String url) {
        // The "http" prefix also matches "https", so full URLs pass through unchanged; "/contacts"
        // becomes the base URL plus "/contacts", and a null URL becomes the base URL plus "null".
        return (url != null && url.startsWith(PROTOCOL_PREFIX))
                ? url
                : ApiUrls.getBaseUrl() + url;
    }

    public JsonHttpClient.RequestType getRequestType() {
        return requestType;
    }

    public String getUrl() {
        return url;
    }

    /**
     * String-based request type constructor
     */
    public HttpRequestConfig(String url, String requestType) {
        this.url = resolveUrl(url);
        // The match is exact and case-sensitive: "get" or "PUT" both become POST, and a null type
        // throws a NullPointerException.
        if (requestType.equals("GET")) {
            this.requestType = JsonHttpClient.RequestType.GET;
        } else {
            this.requestType = JsonHttpClient.RequestType.POST;
        }
    }

    /**
     * Default GET request constructor
     */
    public HttpRequestConfig(String url) {
        this.url = resolveUrl(url);
        this.requestType = JsonHttpClient.RequestType.GET;
    }

    /**
     * Boolean flag for request type: true = GET, false = POST
     */
    public HttpRequestConfig(String url, boolean isGetRequest) {
        this.url = resolveUrl(url);
        this.requestType = isGetRequest
                ? JsonHttpClient.RequestType.GET
                : JsonHttpClient.RequestType.POST;
    }
}
