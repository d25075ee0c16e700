/*
 * Loads contacts, contact groups and search results through JsonHttpClient, and syncs grouped
 * remote contacts into local storage. syncRemoteContacts requests the groups with an async
 * listener. The listener flattens each group's items into one contact list, copying the group's
 * tag and type onto each contact. It then hands that list to
 * EduContacts.updateEduContactsOnlyPersons. The single instance is created lazily on the first
 * getInstance call.
 */
package app.chat.socket;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.api.EduContactsGroup;
import com.daldaren.component.commonlib.api.MixedSearchRequestBean;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import app.transfer.DownloadListener;
import com.daldaren.component.commonlib.http.JsonHttpClient;
import app.transfer.ProcessNotifyInterface;
import app.util.ApiUrls;
import app.util.AppLog;
import app.util.JsonUtils;
import app.util.SettingsHelper;

import java.util.ArrayList;
import java.util.List;

public class ContactManager {
    private static final String TAG = "ContactEM";
    private static ContactManager instance;

    public static ContactManager getInstance() {
        if (instance == null) {
            instance = new ContactManager();
        }
        return instance;
    }

    public static void fetchContacts(Context context, final ProcessNotifyInterface notifier) {
        // The false flag makes this a POST, by the boolean HttpRequestConfig constructor.
        HttpRequestConfig config = new HttpRequestConfig(ApiUrls.getContactsUrl(), false);
        // Null body and null async processor: the outcome reaches the caller only through the
        // notifier.
        JsonHttpClient.getInstance().request(context, config, null, null, notifier);
    }

    public static void fetchContactGroups(Context context,
                                          final ProcessNotifyInterface notifier,
                                          DownloadListener asyncProcessor) {
        String urlPath = ApiUrls.getContactGroupsUrl();

        String friendType = MyApplication.getApp().getAddFriendType();
        // TextUtils.isEmpty is true for both null and "", so the URL is left bare in those cases;
        // a type of "2" gives the groups URL plus "?type=2".
        if (!TextUtils.isEmpty(friendType)) {
            urlPath += "?type=" + friendType;
        }

        HttpRequestConfig config = new HttpRequestConfig(urlPath, false);
        // Unlike fetchContacts, the response body also goes to asyncProcessor, which
        // syncRemoteContacts uses to parse the groups.
        JsonHttpClient.getInstance().request(context, config, null, asyncProcessor, notifier);
    }

    /**
     * Search phonebook
     */
    public static void searchContacts(Context context,
                                      MixedSearchRequestBean searchBean,
                                      ProcessNotifyInterface notifier) {
        // POST with the search bean serialised as the JSON body; results come back through the
        // notifier.
        HttpRequestConfig config = new HttpRequestConfig(ApiUrls.getSearchContactsUrl(), false);
        JsonHttpClient.getInstance().request(
                context,
                config,
                JsonUtils.toJson(searchBean),
                null,
                notifier
        );
    }

    public void refreshContacts(Context context) {
        // Counts as a manual sync, so the check date is recorded, and passes no notifier.
        syncRemoteContacts(context, true, null);
    }

    public void syncRemoteContacts(final Context context,
                                   final boolean isManualSync,
                                   ProcessNotifyInterface notifier) {
        fetchContactGroups(context, notifier, new DownloadListener() {
            @Override
            public boolean onSuccess(String response) {
                // The list starts empty, so a null, "[]" or unparseable response still reaches the
                // update below, with no contacts.
                List<EduContacts> contactList = new ArrayList<>();

                if (response != null && !"[]".equals(response)) {
                    try {
                        List<EduContactsGroup> groupList = (List<EduContactsGroup>)
                                JsonUtils.fromJson(
                                        response,
                                        new TypeToken<List<EduContactsGroup>>() {
                                        }.getType()
                                );
                        AppLog.d2(TAG, "" + groupList);

                        if (groupList != null) {
                            for (EduContactsGroup group : groupList) {
                                // If a group's item list is null, this loop throws; the catch logs
                                // it, and contacts added before that point are still stored.
                                for (EduContacts contact : group.getItems()) {
                                    contact.setGroupTag(group.getTag());
                                    contact.setGroupType(group.getType());
                                    // Keeps a JSON string copy of the work status in a separate
                                    // field on each contact.
                                    contact.setWorkStatus_gson(
                                            JsonUtils.toJson(contact.getWorkStatus())
                                    );
                                    contactList.add(contact);
                                }
                            }
                        }
                    } catch (Exception e) {
                        AppLog.e2(TAG, "get remote contacts failed cause " + e.toString());
                    }
                }

                // Runs on every successful callback, including the empty-list cases above.
                EduContacts.updateEduContactsOnlyPersons(context, contactList);
                // Only manual syncs record the current time in milliseconds under
                // "remote_contacts_check_date".
                if (isManualSync) {
                    SettingsHelper.getInstance(context).putLong("remote_contacts_check_date",
                            System.currentTimeMillis());
                }
                // Always reports the response as handled, even when parsing failed.
                return true;
            }

            // Left empty: completion and failure need no extra handling here, because all the work
            // happens in onSuccess.
            @Override
            public void onComplete(int statusCode, String content) {
            }

            @Override
            public void onFailure(int statusCode) {
            }
        });
    }
}
