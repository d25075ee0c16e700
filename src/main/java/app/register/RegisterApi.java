/*
 * Sends the two registration requests, one for a verification code and one to create the user.
 * Each serializes the caller's request bean to JSON and passes it, with its endpoint config, to
 * the JsonHttpClient singleton.
 */
package app.register;

import android.content.Context;

import com.daldaren.component.commonlib.http.JsonHttpClient;
import com.daldaren.yuntongxun.sdk.remote.register.RegisterCreateUser;
import com.daldaren.yuntongxun.sdk.remote.register.RegisterGetVerifyCode;

import app.chat.socket.HttpRequestConfig;
import app.transfer.ProcessNotifyInterface;
import app.util.JsonUtils;

public class RegisterApi {
    public static final HttpRequestConfig GET_VERIFY_CODE_ENDPOINT = new HttpRequestConfig("register3/getVerifyCode", false);
    public static final HttpRequestConfig CREATE_USER_ENDPOINT = new HttpRequestConfig("register3/createUser", false);

    public static void getVerifyCode(final Context context, final RegisterGetVerifyCode.Request bean, final ProcessNotifyInterface onNotifyProcessInterface) {
        // Results reach only the ProcessNotifyInterface; the DownloadListener argument is null.
        JsonHttpClient.getInstance().request2(context, GET_VERIFY_CODE_ENDPOINT, JsonUtils.toJson(bean), null, onNotifyProcessInterface);
    }

    public static void createUser(final Context context, final RegisterCreateUser.Request request, final ProcessNotifyInterface onNotifyProcessInterface) {
        // Same pattern as getVerifyCode, using the user creation endpoint.
        JsonHttpClient.getInstance().request2(context, CREATE_USER_ENDPOINT, JsonUtils.toJson(request), null, onNotifyProcessInterface);
    }
}
