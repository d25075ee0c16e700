/*
 * Static wrappers that send class-joining and organisation-search calls through JsonHttpClient
 * using fixed HttpRequestConfig constants. Each call serializes its request with JsonUtils.toJson
 * where there is one and hands the caller's ProcessNotifyInterface straight to the client, so
 * results arrive there. The class keeps no state beyond these constants.
 */
package app.join;

import android.content.Context;

import com.daldaren.component.commonlib.http.JsonHttpClient;
import com.prirora.remote.join.JoinClasses;
import com.prirora.remote.join.JoinClassesInvite;
import com.prirora.remote.join.JoinSearchOrg;

import app.chat.socket.HttpRequestConfig;
import app.transfer.ProcessNotifyInterface;
import app.util.JsonUtils;

public class JoinApi {

    public static final HttpRequestConfig searchOrgRequest = new HttpRequestConfig("join3/searchOrg", false);
    /**
     * The path ends with a slash because findClassesByOrg appends the school code; for example,
     * "A01" gives "join3/findClasses/A01".
     */
    public static final HttpRequestConfig findClassesRequest = new HttpRequestConfig("join3/findClasses/", true);
    public static final HttpRequestConfig joinClassesRequest = new HttpRequestConfig("join3/classes", false);
    public static final HttpRequestConfig inviteClassesRequest = new HttpRequestConfig("join3/classes/invite", false);
    public static final HttpRequestConfig userClassesRequest = new HttpRequestConfig("users3/classes", false);

    /**
     * 根据学校代码查找班级
     */
    public static void findClassesByOrg(final Context context, String schoolCode, final ProcessNotifyInterface notifier) {

        // This uses a plain get on the built URL rather than request2, and a null code is appended
        // as the text "null".
        JsonHttpClient.getInstance().get(context, findClassesRequest.getUrl() + schoolCode, null, null, notifier);
    }


    /**
     * 加入班级
     */
    public static void joinClasses(final Context context, final JoinClasses.Request req, final ProcessNotifyInterface notifier) {
        JsonHttpClient.getInstance().request2(context, joinClassesRequest, JsonUtils.toJson(req), null, notifier);
    }

    /**
     * 邀请家长加入班级
     */
    public static void inviteToClasses(final Context context, final JoinClassesInvite.Request req, final ProcessNotifyInterface notifier) {
        JsonHttpClient.getInstance().request2(context, inviteClassesRequest, JsonUtils.toJson(req), null, notifier);
    }

    public static void listUserClasses(final Context context, final ProcessNotifyInterface notifier) {
        // Sends no request body, unlike the other request2 calls in this class.
        JsonHttpClient.getInstance().request2(context, userClassesRequest, null, null, notifier);
    }

    public static void searchOrg(final Context context, final JoinSearchOrg.Request req, final ProcessNotifyInterface notifier) {
        JsonHttpClient.getInstance().request2(context, searchOrgRequest, JsonUtils.toJson(req), null, notifier);
    }

}
