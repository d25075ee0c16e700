/*
 * Prepares and sends a collect request for a chat message and shows progress and the outcome to
 * the user. buildRequest, which collect and collectWithVideoPath lead to, stores a new request in
 * the shared singleton field currentRequest, deriving its id from an MD5 and its url list from the
 * message content by type. collectAndNotify and collectWithDialog then read that field, fill in
 * caller names and post it through SoltaViaManager, so a request must be built first, and a later
 * build replaces it. collectMessage instead sends a request the caller supplies. The waiting
 * dialog is also one shared field, shown before sending and cancelled when the request completes.
 */
package app.soltavia;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.daldaren.basicres.R;
import com.daldaren.basicres.http.soltaVia.SoltaVia;
import com.daldaren.component.commonlib.api.BooleanResponseBean;
import com.daldaren.component.commonlib.api.HttpResponseBean;
import com.daldaren.component.commonlib.api.HttpSimpleResponseBean;
import com.daldaren.component.commonlib.api.VideoMessage;
import com.daldaren.component.commonlib.api.message.ImageTextBean;
import com.daldaren.component.commonlib.api.message.ImageTextContent;
import com.daldaren.component.commonlib.api.message.MessageRecordBean;
import com.daldaren.component.commonlib.api.message.MessageRecordItemBean;
import com.daldaren.component.commonlib.api.message.RssLinksMessages;
import com.daldaren.component.commonlib.api.message.ShareMessageData;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.component.commonlib.wdiget.WaitingDialogHandler;

import app.transfer.ProcessNotifyInterface;
import app.util.AppLog;
import app.util.JsonUtils;
import app.util.Md5Utils;
import app.util.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏按钮点击后，进行实际的处理
 */
public class SoltaViaHelper {
    private static final String TAG = "b";
    /**
     * Created on the first getInstance call and kept in a static field, so currentRequest and
     * waitingDialog are shared by every caller.
     */
    private static SoltaViaHelper instance;
    /**
     * Null until buildRequest runs; collectAndNotify dereferences it without a check.
     */
    private SoltaVia.SoltaViaRequest currentRequest;
    /**
     * Replaced on each collectMessage or collectWithDialog call; the callbacks read this field
     * when they finish, so they cancel whichever dialog was created last.
     */
    private WaitingDialogHandler waitingDialog = null;

    public static SoltaViaHelper getInstance() {
        if (instance == null) {
            instance = new SoltaViaHelper();
        }
        return instance;
    }

    /**
     * Looks up a display name for an account or group code; an empty or null code gives null,
     * which is what groupName gets for a request built without a group.
     */
    private String getCallerName(Context ctx, String contactCode) {
        if (!TextUtils.isEmpty(contactCode)) {
            return CallerInfo.getName(contactCode);
        }
        return null;
    }

    public SoltaVia.SoltaViaRequest getCurrentRequest() {
        return this.currentRequest;
    }

    public void collect(String collectId, String collectContent, String msgType, String sender) {
        // An empty video path makes the id depend on the content and collectId alone.
        collectWithVideoPath(collectId, "", collectContent, msgType, sender);
    }


    public void collectWithVideoPath(String collectId, String videoPath, String collectContent, String msgType, String sender) {
        // The id is the MD5 of (videoPath if it is non-empty, else the content) followed by
        // collectId. Example: with videoPath "", content "hi" and collectId "7", the hashed text
        // is "hi7"; with videoPath "/v.mp4" it is "/v.mp4" + "7". A null content turns into the
        // text "null" through the + "" concatenation.
        String customMd5 = Md5Utils.md5(((TextUtils.isEmpty(videoPath) ? collectContent : videoPath) + "") + collectId);
        // No group code is passed, so the request's groupId stays null.
        buildRequest(customMd5, collectContent, msgType, sender, null);
    }

    /**
     * The md5 argument is stored as collectId as given; the url list depends on msgType, and types
     * not named below add no urls.
     */
    public void buildRequest(String md5, String collectContent, String msgType, String sender, String groupCode) {
        SoltaVia.SoltaViaRequest soltaViaRequest = new SoltaVia.SoltaViaRequest();

        // Replacing the field here discards any request built earlier but not yet sent.
        this.currentRequest = soltaViaRequest;

        soltaViaRequest.collectId = md5;

        soltaViaRequest.collectContent = collectContent;
        soltaViaRequest.msgType = msgType;
        soltaViaRequest.account = sender;
        soltaViaRequest.groupId = groupCode;

        List<String> collectUrls = new ArrayList<>();

        // Images and audio carry a link inside the content text; only a non-empty extracted URL is
        // added.
        if ("image/jpeg".equals(msgType) || "audio/basic".equals(msgType)) {
            addHttpMessageUrl(collectUrls, collectContent);
        } else if ("video/mpeg".equals(msgType)) {
            collectVideoUrls(collectContent, collectUrls);
        } else if ("text/actions".equals(msgType)) {
            RssLinksMessages info = JsonUtils.fromJson(collectContent, RssLinksMessages.class);
            if (info != null && info.getIconUrl() != null) {
                // Replaces the local list with the parsed icon list itself rather than copying
                // into it.
                collectUrls = info.getIconUrl();
            }
        } else if ("text/share".equals(msgType)) {

            ShareMessageData shareMessageDataBean = ShareMessageData.parseJsonString(collectContent);
            if (shareMessageDataBean != null) {
                if(!TextUtils.isEmpty(shareMessageDataBean.imageUri)) {
                    collectUrls.add(shareMessageDataBean.imageUri);
                }
            }
        } else if ("text/messageRecord".equals(msgType)) {
            MessageRecordBean data = MessageRecordBean.Companion.fromJson(collectContent);
            if(data != null) {
                // Each record item adds urls by its own type: an image link, a video plus its
                // thumbnail, or the image parts of an image-text item; other item types add
                // nothing.
                for (MessageRecordItemBean ms : data.messageList) {
                    if ("image/jpeg".equals(ms.getType())) {
                        addHttpMessageUrl(collectUrls, ms.getContent());
                    } else if ("video/mpeg".equals(ms.getType())) {
                        collectVideoUrls(ms.getContent(), collectUrls);
                    }
                    if ("text/imagetext".equals(ms.getType())) {
                        collectImageTextUrls(ms.getContent(), collectUrls);
                    }
                }
            }
        } else if ("text/imagetext".equals(msgType)) {
            collectImageTextUrls(collectContent,collectUrls);
        }

        // urls is assigned only when something was found, so for plain text or unparsable content
        // the request keeps whatever urls value SoltaViaRequest starts with.
        if (collectUrls.size() > 0) {
            currentRequest.urls = collectUrls;
        }
    }

    /**
     * Parses the video JSON and adds the video address and then the thumbnail, two entries per
     * message; an unparsable body adds nothing.
     */
    public static void collectVideoUrls(String collectContent, List<String> collectUrls) {
        VideoMessage message = JsonUtils.fromJson(collectContent, VideoMessage.class);
        if (message != null) {
            collectUrls.add(message.getVideo());
            collectUrls.add(message.getThumb());
        }
    }
    /**
     * Adds, in order, the content of each part whose type is exactly "IMAGE"; all other parts are
     * skipped.
     */
    public static void collectImageTextUrls(String collectContent, List<String> collectUrls) {
        ImageTextBean bean=ImageTextBean.Companion.fromJson(collectContent);
        if (bean != null) {
            for (ImageTextContent o:bean.getContent()) {
                if ("IMAGE".equals(o.type)) {
                    collectUrls.add(o.content);
                }
            }
        }
    }

    /**
     * Adds at most one entry, the URL that HttpMessageUtils extracts from the content, and skips
     * it when that URL is empty.
     */
    public static void addHttpMessageUrl(List<String> collectUrls, String content) {
        String network = HttpMessageUtils.extractUrl(content);
        if (!TextUtils.isEmpty(network)) {
            collectUrls.add(network);
        }
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Static accessor the inner callbacks use to read the current dialog field at completion time.
     */
    public static WaitingDialogHandler getWaitingDialog(SoltaViaHelper that) {
        return that.waitingDialog;
    }

    /**
     * Sends the given request as it is, without the caller-name lookup that collectAndNotify does,
     * and reports the outcome by toast.
     */
    public void collectMessage(final Context ctx, SoltaVia.SoltaViaRequest request) {
        waitingDialog = new WaitingDialogHandler(ctx);
        waitingDialog.showWithResId(R.string.loading);
        SoltaViaManager.getInstance().collectMessage(ctx, request, new ProcessNotifyInterface() {
            @Override
            public void onSuccess(String content) {
                AppLog.d2(getTag(), "msg collect: " + content);

                // A body that does not parse or carries no data value counts as a failure.
                HttpResponseBean<Boolean> hpr = JsonUtils.fromJson(content, BooleanResponseBean.class);
                // Success needs a parsed body whose data is exactly Boolean.TRUE; a parsed body
                // with false or null data shows the server's message instead.
                boolean isSuccess = hpr != null && Boolean.TRUE.equals(hpr.getData());
                if (isSuccess) {
                    ToastUtils2.show(ctx, R.string.txt_collect_success);
                } else if (hpr != null) {
                    ToastUtils2.show(ctx, hpr.getMessage());
                } else {
                    ToastUtils2.show(ctx, ctx.getString(R.string.collect_msg_failed), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(int statusCode) {

            }

            @Override
            public void onComplete(int statusCode, String content) {
                AppLog.d2(getTag(), "statusCode: " + statusCode + "----msg collect: " + content);

                // Any status other than 200 adds a failure toast, on top of any toast already
                // shown by onSuccess.
                if (statusCode != 200) {
                    ToastUtils2.show(ctx, ctx.getString(R.string.collect_msg_failed), Toast.LENGTH_SHORT);
                }

                // Cancelled whatever the status, so the dialog does not stay up after a failed
                // request.
                getWaitingDialog(SoltaViaHelper.this).cancel();
            }
        });
    }

    /**
     * 显示阻塞式等待界面
     */
    public void collectWithDialog(final Context ctx) {
        // The dialog stays up until onComplete; the result toasts come from collectAndNotify.
        waitingDialog = new WaitingDialogHandler(ctx);
        waitingDialog.showWithResId(R.string.loading);
        collectAndNotify(ctx, new ProcessNotifyInterface() {
            @Override
            public void onSuccess(String content) {
                AppLog.d2(getTag(), "msg collect: " + content);
            }

            @Override
            public void onFailure(int statusCode) {

            }

            @Override
            public void onComplete(int statusCode, String content) {
                getWaitingDialog(SoltaViaHelper.this).cancel();
            }
        });
    }

    /**
     * 发送收藏消息，并触发回调
     *
     * @param notifier 回调
     */
    public void collectAndNotify(final Context ctx, final ProcessNotifyInterface notifier) {
        // Needs buildRequest to have run; names are looked up now, at send time, from the account
        // and groupId codes.
        SoltaVia.SoltaViaRequest request = getCurrentRequest();
        request.name = getCallerName(ctx, request.account);
        request.groupName = getCallerName(ctx, request.groupId);

        SoltaViaManager.getInstance().collectMessage(ctx, request, new ProcessNotifyInterface() {
            @Override
            public void onSuccess(String content) {
                AppLog.d2(getTag(), "msg collect: " + content);
                // Forwarded without a toast; the success toast is decided in onComplete from the
                // body.
                notifier.onSuccess(content);
            }

            @Override
            public void onFailure(int statusCode) {
                notifier.onFailure(statusCode);
            }

            @Override
            public void onComplete(int statusCode, String content) {
                AppLog.d2(getTag(), "statusCode: " + statusCode + "----msg collect: " + content);

                // Toasts: any status other than 200 gives the generic failure; 200 with data true
                // gives success; 200 with an unparsable body or data false gives the
                // expired-failure message. notifier.onComplete runs afterwards in every case.
                if (statusCode != 200) {
                    ToastUtils2.show(ctx, ctx.getString(R.string.collect_msg_failed), Toast.LENGTH_SHORT);
                } else {
                    HttpSimpleResponseBean result = HttpSimpleResponseBean.Companion.fromJson(content);
                    if (result != null && result.getData()) {
                        ToastUtils2.show(ctx, R.string.txt_collect_success);
                    } else {
                        ToastUtils2.show(ctx, ctx.getString(R.string.collect_msg_expire_failed), Toast.LENGTH_SHORT);
                    }
                }
                notifier.onComplete(statusCode, content);
            }
        });
    }
}
