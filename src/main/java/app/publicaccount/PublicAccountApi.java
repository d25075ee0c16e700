/*
 * Wraps the public account server calls. Each method fills a request bean, usually with just an
 * spcode, serializes it with JsonUtils and hands it to the JsonHttpClient singleton, either as an
 * endpoint URL through post2 or as an endpoint config through request2. Callers get results
 * through a ProcessNotifyInterface, a DownloadListener, or both. Subscribe and unsubscribe also
 * keep local EduContacts rows in step: a successful subscribe triggers fetchDetailAndSave, which
 * writes the account as a contact, and a successful unsubscribe deletes that contact.
 */
package app.publicaccount;

import android.content.Context;

import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.http.JsonHttpClient;
import com.daldaren.yuntongxun.sdk.remote.publicAccount.PublicAccountGetDetail;
import com.daldaren.yuntongxun.sdk.remote.publicAccount.PublicAccountMenu;
import com.daldaren.yuntongxun.sdk.remote.publicAccount.PublicAccountSearch;
import com.daldaren.yuntongxun.sdk.remote.publicAccount.PublicAccountSetAcceptMsg;
import com.daldaren.yuntongxun.sdk.remote.publicAccount.PublicAccountSubscribe;

import app.chat.socket.HttpRequestConfig;
import app.transfer.DownloadListener;
import app.transfer.ProcessNotifyInterface;
import app.util.JsonUtils;

import java.util.Arrays;

/**
 * Sends public account related api requests to server.
 */
public class PublicAccountApi {

    public static final String SPCODE_KEY = "spcode";

    /**
     * Endpoint configs are static and shared by every call; the methods below pass either the
     * config itself or the result of its getUrl().
     */
    public static final HttpRequestConfig MENUS_ENDPOINT = new HttpRequestConfig("publicAccount/getMenus", false);

    public static final HttpRequestConfig DETAIL_ENDPOINT = new HttpRequestConfig("publicAccount/getDetail", false);

    public static final HttpRequestConfig SET_ACCEPT_MSG_ENDPOINT = new HttpRequestConfig("publicAccount/setAcceptMsg", false);

    public static final HttpRequestConfig SEARCH_ENDPOINT = new HttpRequestConfig("publicAccount/search", false);

    public static final HttpRequestConfig SUBSCRIBE_ENDPOINT = new HttpRequestConfig("publicAccount/subscribe", false);

    public static final HttpRequestConfig CAN_CANCEL_ENDPOINT = new HttpRequestConfig("publicAccount/canCancelSubscription", false);

    public static final HttpRequestConfig UNSUBSCRIBE_ENDPOINT = new HttpRequestConfig("publicAccount/unsubscribe", false);

    /**
     * 获取
     *
     * @param ctx  context
     * @param spcode 公共号账号
     * @param onNotifyProcessInterface
     */
    public static void fetchMenus(final Context ctx, final String spcode,
                                  final ProcessNotifyInterface onNotifyProcessInterface) {
        // The menu request carries only the spcode, and its result goes to the notifier.
        PublicAccountMenu.RequestMenu requestBean = new PublicAccountMenu.RequestMenu();
        requestBean.spcode = spcode;
        JsonHttpClient.getInstance().post2(ctx, MENUS_ENDPOINT.getUrl(), JsonUtils.toJson(requestBean), null, onNotifyProcessInterface);
    }

    /**
     * The detail result goes only to the DownloadListener; no ProcessNotifyInterface is passed.
     */
    public static void fetchDetail(final Context ctx, final String spcode,
                                  final DownloadListener downloadListener) {
        PublicAccountGetDetail.Request requestBean = new PublicAccountGetDetail.Request();
        requestBean.spcode = spcode;
        JsonHttpClient.getInstance().post2(ctx, DETAIL_ENDPOINT.getUrl(), JsonUtils.toJson(requestBean), downloadListener, null);
    }

    /**
     * 检查是否可以取消订阅
     *
     * @param ctx  context
     * @param spcode 公共号账号
     * @param onNotifyProcessInterface
     */
    public static void checkCanCancel(final Context ctx, final String spcode,
                                  final ProcessNotifyInterface onNotifyProcessInterface) {
        // Uses the subscribe request bean, which here carries only the spcode.
        PublicAccountSubscribe.Request requestBean = new PublicAccountSubscribe.Request();
        requestBean.spcode = spcode;
        JsonHttpClient.getInstance().post2(ctx, CAN_CANCEL_ENDPOINT.getUrl(), JsonUtils.toJson(requestBean), null, onNotifyProcessInterface);
    }

    /**
     * Fetches account details and, when isover is true, stores them as a local contact inside the
     * success callback. When isover is false the response is not parsed and success is reported as
     * true.
     */
    public static void fetchDetailAndSave(final Context ctx, final boolean isover, final String spcode,
                                   final ProcessNotifyInterface onNotifyProcessInterface) {
        PublicAccountGetDetail.Request requestBean = new PublicAccountGetDetail.Request();
        requestBean.spcode = spcode;
        JsonHttpClient.getInstance().post2(ctx, DETAIL_ENDPOINT.getUrl(), JsonUtils.toJson(requestBean), new DownloadListener() {

            @Override
            public boolean onSuccess(String file) {
                if(isover) {
                    // A null parse result makes the callback return false, and nothing is stored.
                    PublicAccountGetDetail.Response response = PublicAccountGetDetail.parseResponse(file);
                    if (response != null) {
                        final EduContacts beanCv = EduContacts.getPublicAccountCV();
                        beanCv.setDisplayName(response.name);
                        beanCv.username = response.spcode;
                        beanCv.setHeadUrl(response.iconUrl);
                        beanCv.setSync(response.acceptMsg);
                        // The admin list is stored as a JSON array string, and setAdmin is skipped
                        // when the response has no admins.
                        if(response.admins != null) {
                            beanCv.setAdmin(JsonUtils.toJson(Arrays.asList(response.admins)));
                        }
                        // Updates the contact when one with this spcode already exists and inserts
                        // it otherwise; the callback reports true only when at least one row was
                        // written.
                        if (EduContacts.isContact(spcode)) {
                            return EduContacts.update(beanCv) > 0;
                        }else {
                            return EduContacts.insert(beanCv) > 0;
                        }

                    }
                    return false;
                }
                return true;
            }

            @Override
            public void onFailure(int errorCode) {

            }

            @Override
            public void onComplete(int statusCode, String response) {

            }
        }, onNotifyProcessInterface);
    }

    /**
     * 设置公共号接收消息
     *
     * @param request
     * @param onNotifyProcessInterface
     */
    public static void setAcceptMsg(final Context ctx,final PublicAccountSetAcceptMsg.Request request,
                                    final ProcessNotifyInterface onNotifyProcessInterface) {
        // Unlike the spcode helpers, this takes the whole request bean from the caller, and
        // request2 receives the endpoint config.
        JsonHttpClient.getInstance().request2(ctx, SET_ACCEPT_MSG_ENDPOINT, JsonUtils.toJson(request), null, onNotifyProcessInterface);
    }

    //搜索账号
    public static void search(final Context ctx, final PublicAccountSearch.Request request,
                              final ProcessNotifyInterface onNotifyProcessInterface) {
        JsonHttpClient.getInstance().request2(ctx, SEARCH_ENDPOINT, JsonUtils.toJson(request), null, onNotifyProcessInterface);
    }

    /**
     * Runs the same search, but the result goes to a DownloadListener instead of a
     * ProcessNotifyInterface.
     */
    public static void searchAsync(final Context ctx, final PublicAccountSearch.Request request,
                              final DownloadListener downloadListener) {
        JsonHttpClient.getInstance().request2(ctx, SEARCH_ENDPOINT, JsonUtils.toJson(request), downloadListener, null);
    }
    /**
     * 关注公共号
     *
     * @param ctx
     * @param spcode
     * @param onNotifyProcessInterface
     */
    public static void subscribe(final Context ctx, final String spcode,
                                  final ProcessNotifyInterface onNotifyProcessInterface) {
        PublicAccountSubscribe.Request requestBean = new PublicAccountSubscribe.Request();
        requestBean.spcode = spcode;
        // The same notifier is handed to both the subscribe request and the follow-up detail
        // request started on success.
        JsonHttpClient.getInstance().post2(ctx, SUBSCRIBE_ENDPOINT.getUrl(), JsonUtils.toJson(requestBean), new DownloadListener() {

            @Override
            public boolean onSuccess(String file) {
                // The success callback returns true at once, whatever the detail save later does;
                // the chained request is only started here.
                fetchDetailAndSave(ctx, true, spcode, onNotifyProcessInterface);
                return true;
            }

            @Override
            public void onFailure(int errorCode) {

            }

            @Override
            public void onComplete(int statusCode, String response) {

            }
        }, onNotifyProcessInterface);
    }

    /**
     * 关注公共号
     *
     * @param ctx
     * @param spcode
     * @param downloadListener
     */
    public static void subscribeAsync(final Context ctx, final String spcode,
                                 final DownloadListener downloadListener) {
        // Sends the same subscribe request without the follow-up detail fetch or the local save;
        // the listener gets the raw result.
        PublicAccountSubscribe.Request requestBean = new PublicAccountSubscribe.Request();
        requestBean.spcode = spcode;
        JsonHttpClient.getInstance().post2(ctx, SUBSCRIBE_ENDPOINT.getUrl(), JsonUtils.toJson(requestBean), downloadListener, null);
    }

    public static void unsubscribe(final Context ctx, final String spcode,
                                   final ProcessNotifyInterface onNotifyProcessInterface) {
        PublicAccountSubscribe.Request requestBean = new PublicAccountSubscribe.Request();
        requestBean.spcode = spcode;
        JsonHttpClient.getInstance().post2(ctx, UNSUBSCRIBE_ENDPOINT.getUrl(), JsonUtils.toJson(requestBean), new DownloadListener() {

            @Override
            public boolean onSuccess(String file) {
                // On success the local contact for this spcode is deleted; the callback reports
                // true only when a row was removed.
                return EduContacts.deleteContact(spcode) > 0;
            }

            @Override
            public void onFailure(int errorCode) {

            }

            @Override
            public void onComplete(int statusCode, String response) {

            }
        }, onNotifyProcessInterface);
    }
}
