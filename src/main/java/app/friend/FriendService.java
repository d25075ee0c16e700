/*
 * Sends friend add, remove and list requests and mirrors successful changes into the local
 * EduContacts store. Every method is static: it builds a JSON body and passes it to JsonHttpClient
 * together with a DownloadListener and the caller's notifier, then does its database work inside
 * onSuccess. Rows for users who are not yet friends are written by fetchFriendInfo, which the add
 * methods call after the server confirms the add, so those rows come from a second request.
 * Successful add and remove calls send a friend-change message and bump the contacts version
 * counters.
 */
package app.friend;

import android.content.Context;
import android.text.TextUtils;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.db.room.entity.UserProfile;
import com.daldaren.component.commonlib.http.JsonHttpClient;
import com.daldaren.component.commonlib.sipapi.MessageEntity;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.component.commonlib.utils.PinyinConverter;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.api.NewFriendBean;
import com.daldaren.yuntongxun.sdk.remote.friend.FriendAdd;
import com.daldaren.yuntongxun.sdk.remote.friend.FriendInfo;
import com.daldaren.yuntongxun.sdk.remote.friend.FriendRemove;

import app.chat.socket.HttpRequestConfig;
import app.transfer.DownloadListener;
import app.transfer.ProcessNotifyInterface;
import app.util.ApiUrls;
import app.util.IdGenerator;
import app.util.JsonUtils;

import java.util.ArrayList;

public class FriendService {
    /**
     * Final endpoint configs built once in the static block below, so each call reuses the same
     * config object.
     */
    public static final HttpRequestConfig listRequest;
    public static final HttpRequestConfig addRequest;
    public static final HttpRequestConfig removeRequest;
    public static final HttpRequestConfig showFriendRequest;

    static {
        listRequest = new HttpRequestConfig("friend/list", true);
        addRequest = new HttpRequestConfig("friend/add", false);
        removeRequest = new HttpRequestConfig("friend/remove", false);

        // fetchFriendInfo uses only this config's URL, passing it to post2 instead of the config
        // itself.
        showFriendRequest = new HttpRequestConfig("users/showFriend/");
    }

    /**
     * Requests the friend list with a null body. The listener ignores the response: onSuccess
     * returns true without reading it, and onFailure and onComplete do nothing, so the caller
     * learns of the outcome only through the notifier handed to request2.
     */
    public static void loadFriendList(final Context context, final ProcessNotifyInterface notifier) {

        JsonHttpClient.getInstance().request2(context, listRequest,
                null, new DownloadListener() {

                    @Override
                    public boolean onSuccess(String responseBody) {
                        return true;
                    }


                    @Override
                    public void onFailure(int statusCode) {

                    }

                    @Override
                    public void onComplete(int statusCode, String responseBody) {

                    }
                }, notifier);

    }

    /**
     * Adds every username in args with one request. After success, each name not yet a local
     * friend is fetched and inserted by fetchFriendInfo, and the contacts version is bumped once
     * for the whole batch; a null args or an empty usernames array skips all local work.
     */
    public static void addFriends(final Context context, final FriendAdd.Request args, final ProcessNotifyInterface notifier) {
        String data = JsonUtils.toJson(args);
        JsonHttpClient.getInstance().request2(context, addRequest,
                data, new DownloadListener() {

                    @Override
                    public boolean onSuccess(String responseBody) {
                        // The friend-change message goes out before any row changes and even when
                        // args lists no names.
                        HttpMessageUtils.sendFriendChangeWebNativeMessage(context);
                        if (args != null && args.usernames != null && args.usernames.length > 0) {

                            for (String username : args.usernames) {
                                if (!EduContacts.isMyFriend(context, username)) {
                                    // Example: usernames {"a","b"} with "a" already a friend
                                    // fetches only "b". The row is written from fetchFriendInfo's
                                    // own callback, so it can appear after increaseVersion below
                                    // has run; the same notifier is handed to each of these calls
                                    // as well.
                                    fetchFriendInfo(context, username, notifier);
                                }
                            }

                            EduContacts.increaseVersion(context);
                        }

                        return true;
                    }


                    @Override
                    public void onFailure(int statusCode) {

                    }

                    @Override
                    public void onComplete(int statusCode, String responseBody) {

                    }
                }, notifier);
    }

    /**
     * Wraps one name in a one-element array for addFriends. A null context or a null or empty
     * username returns at once with no request and no notifier callback.
     */
    public static void addFriend(final Context context, final String username, final ProcessNotifyInterface notifier) {
        if (context == null || TextUtils.isEmpty(username)) return;

        FriendAdd.Request request = new FriendAdd.Request();
        request.usernames = new String[1];
        request.usernames[0] = username;
        addFriends(context, request, notifier);
    }

    /**
     * Sends a friend request for the profile's user with status 1 to the URL from ApiUrls. profile
     * must not be null, since it is read before any request is made.
     */
    public static void addFriendByProfile(final Context context, final UserProfile profile, final ProcessNotifyInterface notifier) {
        NewFriendBean newFriendBean = new NewFriendBean();
        newFriendBean.setUserId(profile.getUserId());
        newFriendBean.setStatus(1);

        String url = ApiUrls.getFriendRequestUrl();
        HttpRequestConfig requestConfig = new HttpRequestConfig(url, JsonHttpClient.RequestType.POST);

        String data = JsonUtils.toJson(newFriendBean);

        JsonHttpClient.getInstance().request2(context, requestConfig, data, new DownloadListener() {

            @Override
            public boolean onSuccess(String json) {
                HttpMessageUtils.sendFriendChangeWebNativeMessage(context);
                //< update to database
                EduContacts item = EduContacts.getFriendCV();
                item.set_id(IdGenerator.nextId());
                item.setDisplayName(profile.getCnname());
                item.setHeadUrl(profile.getHeadUrl());
                item.username = profile.getUsername();
                item.setGroup_sort_key(EduContacts.EDU_CONTACTS_GROUP_TYPE_PERSONAL_FRIENDS + "");
                // The sort key is derived from cnname the same way fetchFriendInfo derives it, so
                // rows from both paths sort alike.
                String sort_key = PinyinConverter.getInstance(context).toSortKey(profile.getCnname(), true, true);
                item.setSort_key(sort_key);

                if (EduContacts.isMyFriend(context, profile.getUsername())) {
                    EduContacts.update(item);
                } else {
                    // A new row needs the friends group tag (part of its key), which only the server's answer carries.
                    fetchFriendInfo(context, profile.getUsername(), null);
                }
                // Both counters are bumped here even when the row is written later by
                // fetchFriendInfo, which bumps the local counter once more.
                EduContacts.increaseVersion(context);
                EduContacts.increaseLocalVersion(context);

                // Broadcasts a local "text/info" entity addressed to the new friend, carrying the
                // add_friend_success string resource as its body.
                MessageEntity entity = new MessageEntity("text/info");
                entity.setBody(context.getResources().getString(R.string.add_friend_success));
                entity.setTo(profile.getUsername());
                HttpMessageUtils.sendMessageEntityBroadcast(context, entity);
                return true;
            }

            @Override
            public void onFailure(int statusCode) {
            }

            @Override
            public void onComplete(int statusCode, String json) {
            }

        }, notifier);

    }

    /**
     * Posts a JSON body holding the username and upserts the returned details as a friend row. If
     * parseResponse returns null, the database is left untouched, yet onSuccess still returns
     * true.
     */
    public static void fetchFriendInfo(final Context context, final String username, final ProcessNotifyInterface notifier) {
        FriendInfo.Request req = new FriendInfo.Request();
        req.username = username;
        String data = JsonUtils.toJson(req);
        JsonHttpClient.getInstance().post2(context, showFriendRequest.getUrl(), data, new DownloadListener() {

            @Override
            public boolean onSuccess(String json) {
                FriendInfo.Response response = FriendInfo.parseResponse(json);
                if (response != null) {
                    //< update to database
                    EduContacts item = EduContacts.getFriendCV();
                    item.set_id(IdGenerator.nextId());
                    item.setDisplayName(response.cnname);
                    item.setHeadUrl(response.headUrl);
                    // Unlike the row built in addFriendByProfile, this one carries the server's
                    // group tag.
                    item.setGroupTag(response.tag);
                    item.username = response.username;
                    item.setGroup_sort_key(EduContacts.EDU_CONTACTS_GROUP_TYPE_PERSONAL_FRIENDS + "");
                    String sort_key = PinyinConverter.getInstance(context).toSortKey(response.cnname, true, true);
                    item.setSort_key(sort_key);
                    ArrayList<String> depts = response.depts;
                    // Only the first entry of depts is kept, stored as the raw string.
                    if (depts != null && depts.size() > 0) {//< json string
                        item.setDepts_gson(response.depts.get(0));
                    }
                    // workStatus is serialized back to JSON so the row holds it as text.
                    item.setWorkStatus_gson(JsonUtils.toJson(response.workStatus));

                    // The existence check uses the requested username, while the row's username
                    // comes from the response.
                    if (EduContacts.isMyFriend(context, username)) {
                        EduContacts.update(item);
                    } else {
                        EduContacts.insert(item);
                    }
                    // Only the local counter is bumped here; addFriends and addFriendByProfile
                    // call increaseVersion themselves.
                    EduContacts.increaseLocalVersion(context);
                }

                return true;
            }

            @Override
            public void onFailure(int statusCode) {
            }

            @Override
            public void onComplete(int statusCode, String json) {
            }

        }, notifier);
    }

    /**
     * Removes every username in args with one request. After success, each name's contact row is
     * deleted and both counters are bumped once; a null args or an empty array still sends the
     * friend-change message but changes no rows.
     */
    public static void removeFriends(final Context context, final FriendRemove.Request args, final ProcessNotifyInterface notifier) {
        String data = JsonUtils.toJson(args);
        JsonHttpClient.getInstance().request2(context, removeRequest,
                data, new DownloadListener() {

                    @Override
                    public boolean onSuccess(String responseBody) {
                        HttpMessageUtils.sendFriendChangeWebNativeMessage(context);
                        if (args != null && args.usernames != null && args.usernames.length > 0) {
                            for (String username : args.usernames) {
                                EduContacts.deleteContact(username);
                            }
                            EduContacts.increaseVersion(context);
                            EduContacts.increaseLocalVersion(context);
                        }

                        return true;
                    }


                    @Override
                    public void onFailure(int statusCode) {

                    }

                    @Override
                    public void onComplete(int statusCode, String responseBody) {

                    }
                }, notifier);
    }

    /**
     * Removes one user through removeFriends, with type taken from MyApplication's
     * getAddFriendType. It applies the same null and empty guard as addFriend.
     */
    public static void removeFriend(final Context context, final String username, final ProcessNotifyInterface notifier) {
        if (context == null || TextUtils.isEmpty(username)) return;

        FriendRemove.Request request = new FriendRemove.Request();
        request.usernames = new String[1];
        request.usernames[0] = username;
        request.type = MyApplication.getApp().getAddFriendType();
        removeFriends(context, request, notifier);
    }
}
