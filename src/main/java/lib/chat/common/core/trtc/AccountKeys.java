/*
 * requestUserSign asks the app server for a signature with the session's bearer token and, on a
 * successful response that parses, hands it to saveUserSign. saveUserSign logs both call services
 * in with it and stores its JSON in settings under a key made from the prefix and the current
 * username. The callback hears true only when a model was parsed and saved, and false on a network
 * failure, an unsuccessful status or an unparsable body. OkHttp delivers the response on its own
 * background thread, so saveUserSign and the callback run there.
 */
package lib.chat.common.core.trtc;

import android.content.Context;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.call.model.UserSignResponseModel;
import com.daldaren.component.commonlib.manager.SessionManager;
import com.daldaren.component.commonlib.sipapi.SipProfile;

import java.io.IOException;

import app.ipc.callback.BooleanCallback;
import app.util.ApiUrls;
import app.util.AppLog;
import app.util.SettingsHelper;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The TRTC user signature of the signed-in account: cached per user, fetched from the app server. */
public class AccountKeys {
    private static final String TAG = "AccountKeys";
    private static final String KEY_PREFIX = "KEY_TRTC_USERSIGN";

    /** Signs the call and meeting services in with the signature and keeps it (MyApplication.initTrtc). */
    public static void saveUserSign(Context context, int appId, UserSignResponseModel model) {
        String username = SipProfile.getCurrentAccountUsername();
        MyApplication.getApp().draviNoService.login(appId, username, model.getUserSig());
        MyApplication.getApp().meetingCallService.login(appId, username, model.getUserSig());
        // The key ends with the username, so each account keeps its own signature: for user u1 the
        // key is KEY_TRTC_USERSIGNu1.
        SettingsHelper.getInstance(context).putString(KEY_PREFIX + username, model.toJson());
        AppLog.d2(TAG, "user sign saved for app " + appId);
    }

    /** Asks the app server for a new signature and saves it; the callback (may be null) gets the outcome. */
    public static void requestUserSign(Context context, int appId, BooleanCallback callback) {
        Request request = new Request.Builder()
                .url(ApiUrls.getBaseUrl() + "trtc/userSig?sdkAppId=" + appId)
                .header("Authorization", "Bearer " + SessionManager.getInstance().getAccessToken())
                .build();
        // A new client for each request; enqueue returns at once, and the outcome reaches only the
        // callback below.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AppLog.e2(TAG, "requestUserSign " + e);
                if (callback != null) {
                    callback.onResult(false);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() != null ? response.body().string() : null;
                // A failing status skips parsing, so an error body is never taken for a signature.
                UserSignResponseModel model = response.isSuccessful() ? UserSignResponseModel.Companion.parse(body) : null;
                if (model != null) {
                    saveUserSign(context, appId, model);
                }
                if (callback != null) {
                    callback.onResult(model != null);
                }
            }
        });
    }
}
