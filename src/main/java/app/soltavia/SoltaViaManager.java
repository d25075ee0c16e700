/*
 * Wraps the collection server endpoints (save one or many requests, delete, clear) and checks
 * whether a message may be collected. Each network method builds an HttpRequestConfig from an
 * ApiUrls address and hands it, with an optional JSON body, to the shared JsonHttpClient.request2,
 * passing the caller's notify straight through. The class keeps no state beyond its lazily created
 * singleton. validateCollect checks types against the list from getSupportedMsgTypes.
 */
package app.soltavia;

import android.content.Context;
import android.text.TextUtils;

import com.daldaren.basicres.R;
import com.daldaren.basicres.http.soltaVia.SoltaVia;
import com.daldaren.component.commonlib.http.JsonHttpClient;

import app.chat.socket.HttpRequestConfig;
import app.transfer.ProcessNotifyInterface;
import app.util.ApiUrls;
import app.util.JsonUtils;
import app.util.ToastUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SoltaViaManager {
    private static final String TAG = "SoltaViaEM";

    private static SoltaViaManager instance;
    public static SoltaViaManager getInstance() {
        if(instance == null) {
            instance = new SoltaViaManager();
        }
        return instance;
    }

    /**
     * 消息收藏
     *
     * */
    public void collectMessage(Context ctx, SoltaVia.SoltaViaRequest msg, final ProcessNotifyInterface notify){
        // The body is the whole request serialized to JSON; the config flag is false here as in
        // collectMessages, and true for the id-based and clear calls, which send no body.
        HttpRequestConfig requestConfig = new HttpRequestConfig(ApiUrls.getSoltaViaUrl(), false);
        String jsonContent = JsonUtils.toJson(msg);
        JsonHttpClient.getInstance().request2(ctx, requestConfig, jsonContent, null, notify);
    }

    /**
     * 消息批量收藏
     * */
    public void collectMessages(Context ctx, List<SoltaVia.SoltaViaRequest> batchMsg, final ProcessNotifyInterface notify){
        HttpRequestConfig requestConfig = new HttpRequestConfig(ApiUrls.getBatchSoltaViaUrl(), false);
        // The list is serialized as one JSON array and sent in a single request.
        String jsonContent = JsonUtils.toJson(batchMsg);
        JsonHttpClient.getInstance().request2(ctx, requestConfig, jsonContent, null, notify);
    }

    /**
     * 删除单条消息收藏
     *
     * @param id 仅收藏ID
     * */
    public void deleteMessage(Context ctx, String id, final ProcessNotifyInterface notify){
        // The id is appended to the base URL, and no body is sent.
        HttpRequestConfig requestConfig = new HttpRequestConfig(ApiUrls.getDeleteSoltaViaUrl() + id, true);
        JsonHttpClient.getInstance().request2(ctx, requestConfig, null, null, notify);
    }

    /**
     * 获取支持的收藏消息类型
     *
     * */
    public List<String> getSupportedMsgTypes(){
        // A fresh list of ten types on every call, so callers may change it without affecting
        // later checks.
        List<String> supportedType = new ArrayList<>();

        supportedType.add("text/plain");
        supportedType.add("image/jpeg");
        supportedType.add("video/mpeg");
        supportedType.add("image/gif");
        supportedType.add("text/namecard");
        supportedType.add("text/longplain");
        supportedType.add("text/share");//互动转发消息
        supportedType.add("text/actions");//互动转发消息
        supportedType.add("text/messageRecord");//合并转发消息
        supportedType.add("text/imagetext");

        return supportedType;
    }

    /**
     * 验证是否可以收藏
     * */
    public boolean validateCollect(Context ctx, String msgType, String localPath) {

        /***不支持收藏的文件类型****/
        List<String> supportedTypes = getSupportedMsgTypes();
        // Example: "audio/basic" is not in the list, so it is rejected here with a toast, even
        // though SoltaViaHelper.buildRequest extracts a URL for that type.
        if (!supportedTypes.contains(msgType)) {
            ToastUtils2.show(ctx, R.string.collect_file_type_not_supported);
            return false;
        }
        /**以下情况下不支持收藏（文件还在下载）****/
        if ("image/jpeg".equals(msgType) ||
                "video/mpeg".equals(msgType)
        ) {

            // Only jpeg images and mpeg videos need a local copy; image/gif and the other
            // supported types pass without a file check. An empty path and a path with no file
            // give the same downloading toast.
            if (!TextUtils.isEmpty(localPath)) {
                File file = new File(localPath);
                if (!file.exists()) {
                    ToastUtils2.show(ctx, R.string.collect_file_dowing);
                    return false;
                }
            } else {
                ToastUtils2.show(ctx, R.string.collect_file_dowing);
                return false;
            }
        }

        return true;
    }

    /**
     * 删除消息收藏
     *
     * @param id 仅收藏ID
     * */
    public void deleteCollectedItem(Context ctx, String id, final ProcessNotifyInterface notify){
        // Same shape as deleteMessage, but against the collected-item address.
        HttpRequestConfig requestConfig = new HttpRequestConfig(ApiUrls.getDeleteCollectedItemUrl() + id, true);
        JsonHttpClient.getInstance().request2(ctx, requestConfig, null, null, notify);
    }
    /**
     * 清空收藏记录
     * */
    public void clearAllMessages(Context ctx, final ProcessNotifyInterface notify){
        HttpRequestConfig requestConfig = new HttpRequestConfig(ApiUrls.getClearSoltaViaUrl(), true);
        JsonHttpClient.getInstance().request2(ctx, requestConfig, null, null, notify);
    }
}
