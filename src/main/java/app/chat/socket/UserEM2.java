/*
 * Sends user-lookup requests through the shared JsonHttpClient: existence checks, fuzzy matching,
 * showing another user, relations and identities. Endpoint paths are held as static
 * HttpRequestConfig constants. Each method either turns its request object into JSON or appends
 * the username to the path, and reports results to the caller's ProcessNotifyInterface.
 */
package app.chat.socket;

import android.content.Context;

import com.daldaren.component.commonlib.api.UsersExists;
import com.daldaren.component.commonlib.http.JsonHttpClient;

import app.transfer.ProcessNotifyInterface;
import app.util.JsonUtils;

public class UserEM2 {
    public final static String USERNAME_KEY = "username";

    public final static HttpRequestConfig EXISTS_URL = new HttpRequestConfig("users/exists", false);

    public final static HttpRequestConfig EXISTS_BATCH_URL = new HttpRequestConfig("users/existsBatch", false);

    public final static HttpRequestConfig IDENTITIES_URL = new HttpRequestConfig("users/identities/", true);

    public final static HttpRequestConfig RELATIONS_URL = new HttpRequestConfig("users/relations", true);

    public final static HttpRequestConfig SHOW_OTHER_URL = new HttpRequestConfig("users/showOther/", true);

    /**
     * Unlike the other endpoint constants, this one is not final. It can be reassigned at run
     * time, and fuzzyMatchUsers uses whatever value it holds at that moment.
     */
    public static HttpRequestConfig FUZZY_MATCH_URL = new HttpRequestConfig("users/fuzzyMatch", false);

    public final static int TYPE_USER = 1;
    public final static int TYPE_GROUP = 2;
    public final static int TYPE_BATCH = 3;

    /**
     * Wraps the single username in a RequestExist before posting, so callers pass only the name.
     */
    public static void checkUserExists(final Context context, final String username, final ProcessNotifyInterface processHandler) {
        UsersExists.RequestExist exist = new UsersExists.RequestExist();
        exist.username = username;
        JsonHttpClient.getInstance().post2(context, EXISTS_URL.getUrl(), JsonUtils.toJson(exist), null, processHandler);
    }

    public static void getShowOtherUser(final Context context, UsersExists.RequestExist requestExist, final ProcessNotifyInterface processHandler) {
        JsonHttpClient.getInstance().post2(context, SHOW_OTHER_URL.getUrl(), JsonUtils.toJson(requestExist), null, processHandler);
    }

    public static void fuzzyMatchUsers(final Context context, UsersExists.RequestMatch requestMatch, final ProcessNotifyInterface processHandler) {
        JsonHttpClient.getInstance().post2(context, FUZZY_MATCH_URL.getUrl(), JsonUtils.toJson(requestMatch), null, processHandler);
    }


    /**
     * 获取联系人关系
     */
    public static void getUserRelations(final Context context, final ProcessNotifyInterface processHandler) {
        // Passes the whole config object rather than its URL, and sends no body, unlike the post2
        // and get calls.
        JsonHttpClient.getInstance().request2(context, RELATIONS_URL, null, null, processHandler);
    }

    /**
     * 获取id角色
     */
    public static void getUserIdentities(final Context context, final String username, final ProcessNotifyInterface processHandler) {
        // The username is appended straight onto the path, so for u1 the address is
        // users/identities/u1.
        JsonHttpClient.getInstance().get(context, IDENTITIES_URL.getUrl() + username, null, null, processHandler);
    }
}
