package app.chat.socket;

import com.daldaren.component.commonlib.http.JsonHttpClient;

import app.util.ApiUrls;

/**
 * The sign-in requests: the own profile with the OAuth2 tokens (Basic auth of user and hashed
 * password), and the SIP token that becomes the SIP password.
 */
public class HttpRequests {
    public static final HttpRequestConfig GET_LOGIN_OWN_PROFILE =
            new HttpRequestConfig(ApiUrls.getBaseUrl() + "users/loginProfile", JsonHttpClient.RequestType.POST);
    public static final HttpRequestConfig GET_SIPTOKEN =
            new HttpRequestConfig(ApiUrls.getBaseUrl() + "users/sipToken", JsonHttpClient.RequestType.GET);
}
