/*
 * Posts a Request as JSON to the send URL through the shared JsonHttpClient and reports the
 * outcome to the caller's DownloadListener.
 */
package app.chat.socket;

import android.content.Context;

import com.daldaren.component.commonlib.api.Request;
import com.daldaren.component.commonlib.http.JsonHttpClient;

import app.transfer.DownloadListener;
import app.util.ApiUrls;
import app.util.JsonUtils;

/**
 * 请求发送器
 */
public class RequestSender {

    private static RequestSender instance;

    /**
     * The first call creates the shared instance, and later calls return that same one.
     */
    public static RequestSender getInstance() {
        if (instance == null) {
            instance = new RequestSender();
        }
        return instance;
    }

    public void sendRequest(Context context, Request sendRequest, final DownloadListener handler) {
        HttpRequestConfig config = new HttpRequestConfig(ApiUrls.sendUrl(), false);
        JsonHttpClient.getInstance().request2(context, config, JsonUtils.toJson(sendRequest), handler, null);
    }
}
