/*
 * Turns search query cursors into MixedSearchResult items for contacts, local phone contacts,
 * message records and cloud disk files. Each list builder walks the cursor from its first row and
 * reads columns through the getInt, getLong and getString helpers, which tolerate missing columns.
 * It skips rows without a key value and stops after a row limit. The four constructor fields take
 * a different meaning in each builder, and cloud files also fill the inherited disk response
 * fields.
 */
package com.daldaren.yuntongxun.sdk.ui.messages.search;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.api.DiskListFile;
import com.daldaren.component.commonlib.api.message.UrlContentBean;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Extending the disk list response lets a cloud-file row carry its id, name, url, size and related
 * fields and be passed to the disk detail screen as it is.
 */
public class MixedSearchResult extends DiskListFile.Response {

    /* 混搜结果公共属性*/
    public String imageUrl;

    public String subject;

    public String desc;

    public String groupTag;

    /**
     * Apart from mimeType, which getMessageList sets, none of these five fields is set by the
     * constructor or by any builder in this class, so code that displays them must fill them
     * itself.
     */
    public String username;

    public String displayName;

    public String tag;

    public String mimeType;

    public String headUrl;

    /**
     * The meaning depends on the builder. Contacts pass avatar url, name, number and group tag;
     * messages pass _id, username, body and message_count; cloud files pass url, name, id and
     * fileTagName.
     */
    public MixedSearchResult(String imageUrl, String subject, String desc, String groupTag) {
        this.imageUrl = imageUrl;
        this.subject = subject;
        this.desc = desc;
        this.groupTag = groupTag;
    }

    /**
     * 获取云文件
     */
    public static MixedSearchResult getCloudFile(Cursor cursor) {
        String first = getString(cursor, "id");
        String second = getString(cursor, "name");
        String third = getString(cursor, "url");
        int fourth = getInt(cursor, "size");
        long fifth = getLong(cursor, "time");
        int sixth = getInt(cursor, "type");
        String seven = getString(cursor, "fileTagName");
        int eig = getInt(cursor, "month");
        int nine = getInt(cursor, "off_set");
        MixedSearchResult response = null;
        // A row with an empty name yields null, which getCloudFileList skips.
        if (!TextUtils.isEmpty(second)) {
            response = new MixedSearchResult(third, second, first, seven);
            response.id = first;
            response.name = second;
            response.url = third;
            response.fileTagName = seven;
            response.size = fourth;
            response.time = fifth;
            response.type = sixth;
            response.month = eig;
            response.offset = nine;
        }
        return response;
    }


    /**
     * 获取云文件列表
     */
    public static List<MixedSearchResult> getCloudFileList(Cursor cursor, int maxCount) {
        if (cursor != null && cursor.moveToFirst()) {
            List<MixedSearchResult> cloudFileList = new ArrayList<>();
            int count = 0;
            do {
                MixedSearchResult cloudFile = getCloudFile(cursor);
                if (cloudFile != null) {
                    cloudFileList.add(cloudFile);
                    count++;
                }
            } while (cursor.moveToNext() && count <= maxCount);
            return cloudFileList;
        }
        return null;
    }

    /**
     * 获取联系人列表
     *
     * @param cursor 数据源
     * @return 返回结果集
     */
    public static List<MixedSearchResult> getContactList(Cursor cursor, int maxCount) {
        if (cursor != null && cursor.moveToFirst()) {
            List<MixedSearchResult> items = new ArrayList<>();
            int count = 0;
            do {
                String name = getString(cursor, EduContacts.EDU_CONTACTS_DISPLAY_NAME);
                String username = getString(cursor, EduContacts.EDU_CONTACTS_NUMBER);
                String avatarUrl = getString(cursor, EduContacts.EDU_CONTACTS_DATA2);
                String tag = getString(cursor, EduContacts.EDU_CONTACTS_GROUP_TAG);
                // Rows with a null display name are skipped and don't count toward the limit.
                if (null != name) {
                    items.add(new MixedSearchResult(avatarUrl, name, username, tag));
                    count++;
                }
            } while (cursor.moveToNext() && count <= maxCount);
            return items;
        }
        return null;
    }

    /**
     * 获取消息记录列表
     *
     * @param cursor 数据源
     * @return 返回结果集
     */
    public static List<MixedSearchResult> getMessageList(Cursor cursor, int maxCount, String constraint) {
        if (cursor != null && cursor.moveToFirst()) {
            List<MixedSearchResult> items = new ArrayList<MixedSearchResult>();
            int count = 0;
            do {
                String mimeType = getString(cursor, "mime_type");
                String username = getString(cursor, "username");
                String body = getString(cursor, "body");
                String url_content = getString(cursor, "url_content");
                String countString = getString(cursor, "message_count");
                String id = getString(cursor, "_id");
                // Rows without a username are skipped. For the others, body may be replaced by
                // display text according to the mime type.
                if (null != username) {
                    if ("text/share".equals(mimeType)) {
                        // Shared messages go through HttpMessageUtils.formatMessageBody with the
                        // app's resources, so the item holds formatted text instead of the stored
                        // body.
                        body = HttpMessageUtils.formatMessageBody(mimeType, body, MyApplication.getApp().getContext().getResources(), 100, username, true);
                    } else if ("text/plain".equals(mimeType)) {
                        // When the body does not contain the search text and url_content is set,
                        // the parsed link title is used instead, or its content when the title is
                        // empty.
                        if (!body.contains(constraint) && !TextUtils.isEmpty(url_content)) {
                            UrlContentBean urlContentBean = UrlContentBean.Companion.parse(url_content);
                            if (TextUtils.isEmpty(urlContentBean.getTitle())) {
                                body = urlContentBean.getContent();
                            } else {
                                body = urlContentBean.getTitle();
                            }
                        }

                    } else if ("text/reply".equals(mimeType)) {
                        // For replies, the raw url_content replaces the body under the same
                        // condition.
                        if (!body.contains(constraint) && !TextUtils.isEmpty(url_content)) {
                            body = url_content;
                        }

                    }
                    MixedSearchResult item = new MixedSearchResult(id, username, body, countString);
                    item.mimeType = mimeType;
                    items.add(item);
                    count++;
                }
            } while (cursor.moveToNext() && count <= maxCount);
            return items;
        }
        return null;
    }

    /************** get value start */
    public static int getInt(Cursor cursor, String column) {
        // Returns 0 when the cursor has no such column, so a missing column reads as zero instead
        // of failing.
        int columnIndex = cursor.getColumnIndex(column);
        if (-1 != columnIndex) {
            return cursor.getInt(columnIndex);
        }
        return 0;
    }

    public static long getLong(Cursor cursor, String column) {
        int columnIndex = cursor.getColumnIndex(column);
        if (-1 != columnIndex) {
            return cursor.getLong(columnIndex);
        }
        return 0;
    }

    /**
     * Returns null for a missing column; the builders treat null as absent.
     */
    public static String getString(Cursor cursor, String column) {
        int columnIndex = cursor.getColumnIndex(column);
        if (-1 != columnIndex) {
            return cursor.getString(columnIndex);
        }
        return null;
    }
    /************** get value end*/

    public static List<MixedSearchResult> getLocalContactList(Cursor cursor, int maxCount) {
        if (cursor != null && cursor.moveToFirst()) {
            List<MixedSearchResult> items = new ArrayList<>();
            int count = 0;
            do {
                // Unlike the helpers, this reads number, name and contact id by direct column
                // index; stripSeparators removes formatting such as spaces and dashes from the
                // number.
                String username = PhoneNumberUtils.stripSeparators(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                Long id = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                String tag = MixedSearchResult.getString(cursor, "message_count");
                String avatarUrl = "";
                if (null != name) {
                    // The image field holds the contact id as text, so id 42 gives "42"; the phone
                    // number goes into desc and message_count, if present, into groupTag.
                    items.add(new MixedSearchResult(avatarUrl + id, name, username, tag));
                    count++;
                }
            } while (cursor.moveToNext() && count <= maxCount);
            return items;
        }
        return null;
    }
}
