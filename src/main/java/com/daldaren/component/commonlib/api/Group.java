/*
 * Models a chat group, builds it from database rows, and starts creating new groups or
 * mass-message lists. A Cursor row is copied into ContentValues, and each column present
 * overwrites the matching field, so missing columns keep their defaults. Members are kept either
 * as a parsed list or as a JSON string, and getMembersStr prefers the list. The static create
 * methods check the app config and validate the member list. They then hand a GroupRequest and the
 * listener to GroupDataEM.
 */
package com.daldaren.component.commonlib.api;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.R;
import com.daldaren.component.commonlib.api.appdata.Global;
import com.daldaren.component.commonlib.api.message.GroupMuteBean;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.httprequest.GroupDataEM;

import app.transfer.ProcessNotifyInterface;
import app.panel.PanelItemTag;
import app.util.AppInfo;
import app.util.AppLog;
import app.util.ContactTools;
import app.util.JsonUtils;
import app.util.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * @class describe 群组
 */
public class Group implements PanelItemTag {
    private static final String THIS_FILE = "Group";
    public static final String SYNC_GROUP_MEMBER_CHANGE = "syncGroupMembersCount";
    /**
     * Prefixed with the package name from AppInfo, so the action string is specific to the
     * installed app.
     */
    public static final String ACTION_GROUP_MEMBER_COUNT = AppInfo.getPackageName() + ".action_group_member_count";

    private String id;
    private String name;
    private String admin;
    private String content;
    private String headUrl;
    private String introduction;
    private int isAutherized;
    private int memberCount;
    private List<GroupMember> members;
    private String membersStr;
    private long updateTime;

    public String getAdmin() {
        return this.admin;
    }

    public String getContent() {
        return this.content;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    private boolean readOnly; //是否只读

    private int createType;

    /**
     * Defaults to 9 until a row or setUserType supplies another value; createFromContentValue
     * leaves it unchanged for a missing or -1 column.
     */
    private int userType = 9;

    public int getCreateType() {
        return this.createType;
    }

    public String getHeadUrl() {
        return this.headUrl;
    }

    public String getId() {
        return this.id;
    }

    public String getIntroduction() {
        return this.introduction;
    }

    public int getMemberCount() {
        return this.memberCount;
    }

    public List<GroupMember> getMembers() {
        return this.members;
    }

    /**
     * A non-null members list is serialised afresh and wins over membersStr, even when the list is
     * empty; only a null list falls back to membersStr.
     */
    public String getMembersStr() {

        if (this.members != null) {
            return JsonUtils.toJson(this.members);
        }
        return this.membersStr;
    }

    public String getName() {
        return this.name;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int ztType) {
        this.userType = ztType;
    }

    /**
     * Returns the int stored in isAutherized.
     */
    public int isAuth() {
        return this.isAutherized;
    }

    public Group() {
    }

    /**
     * Fills the group from the cursor's current row, so the cursor must already be positioned on a
     * row.
     */
    public Group(Cursor c) {
        createFromDb(c);
    }

    public Group(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public Group(String id) {
        this.id = id;
    }

    /**
     * String columns are copied only when non-null, and numeric columns only when present and not
     * -1, so -1 means no value and the field keeps its current value. Example: a row whose member
     * count column holds -1 leaves memberCount at 0 for a new Group.
     */
    private final void createFromContentValue(ContentValues contentvalue) {
        String strName = contentvalue.getAsString(EduContacts.EDU_CONTACTS_DISPLAY_NAME);
        if (strName != null) {
            this.name = strName;
        }

        String strAdmin = contentvalue.getAsString(EduContacts.EDU_CONTACTS_ADMIN);
        if (strAdmin != null) {
            this.admin = strAdmin;
        }

        String strDesc = contentvalue.getAsString(EduContacts.EDU_CONTACTS_DECS);
        if (strDesc != null) {
            this.introduction = strDesc;
        }

        String strHeadUrl = contentvalue.getAsString(EduContacts.EDU_CONTACTS_DATA2);
        if (strHeadUrl != null) {
            this.headUrl = strHeadUrl;
        }

        String strMember = contentvalue.getAsString(EduContacts.EDU_CONTACTS_MEMBERS);
        if (strMember != null) {
            this.membersStr = strMember;
        }

        Integer isAuth = contentvalue.getAsInteger(EduContacts.EDU_CONTACTS_IS_AUTH);
        // If the column is missing or NULL, isAuth is null and the current value is kept.
        // The same applies to the Integer and Long checks below.
        if (isAuth != null && isAuth != -1) {
            this.isAutherized = isAuth;
        }

        Integer memcount = contentvalue.getAsInteger(EduContacts.EDU_GROUP_MEMBER_COUNT);
        if (memcount != null && memcount != -1) {
            this.memberCount = memcount;
        }

        String strContent = contentvalue.getAsString(EduContacts.EDU_CONTACTS_CONTENT);
        if (strContent != null) {
            this.content = strContent;
        }

        // getAsLong returns a Long, which is null when the column is absent; the current value is
        // then kept.
        Long longUpdateTime = contentvalue.getAsLong(EduContacts.EDU_CONTACTS_NAME_LAST_UPDATE_TIME);
        if (longUpdateTime != null && longUpdateTime != -1) {
            this.updateTime = longUpdateTime;
        }

        Integer createType = contentvalue.getAsInteger(EduContacts.EDU_GROUP_CREATE_TYPE);
        if (createType != null && createType != -1) {
            this.createType = createType;
        }

        Integer ztType = contentvalue.getAsInteger(EduContacts.EDU_CONTACTS_GROUP_IDENTITY);
        if (ztType != null && ztType != -1) {
            this.userType = ztType;
        }
        //mute
        String mute = contentvalue.getAsString(EduContacts.EDU_CONTACTS_GROUP_MUTE);
        // Unlike the other columns, teamManagement is always replaced, even when the mute column
        // is absent and mute is null; the result then depends on what fromJson returns for null.
        teamManagement = GroupMuteBean.Companion.fromJson(mute);
    }

    /**
     * Copies the whole current row into ContentValues first, so createFromContentValue sees an
     * absent column as null.
     */
    private final void createFromDb(Cursor c) {
        ContentValues cv = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(c, cv);
        createFromContentValue(cv);

    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public void setAuth(int auth) {
        this.isAutherized = auth;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateType(int createType) {
        this.createType = createType;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setMembers(List<GroupMember> members) {
        this.members = members;
    }

    public void setMembersStr(String membersStr) {
        this.membersStr = membersStr;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Turns a JSON array of members into an ArrayList of GroupMember; the cast is unchecked.
     */
    public static List<GroupMember> parseToMemberList(String json) {
        List<GroupMember> result = (List<GroupMember>) JsonUtils.fromJson(json, new TypeToken<ArrayList<GroupMember>>() {}.getType());
        return result;
    }

    /**
     * 创建一个新的群
     */
    public static boolean createGroup(List<String> userlist, List<String> usernamelist, ProcessNotifyInterface listener) {
        return createGroup(userlist, usernamelist, listener, "");
    }

    /**
     * A true result only means the request was handed to GroupDataEM; any outcome after that
     * reaches the caller through the listener.
     */
    public static boolean createGroup(List<String> userlist, List<String> usernamelist, ProcessNotifyInterface listener, String title) {
        // A config without a global or contacts section counts as group creation not allowed.
        Global global = MyApplication.getApp().getAppConfigData().getGlobal();
        // Only a config whose contacts section allows group creation goes on; otherwise a toast is
        // shown and false is returned without calling GroupDataEM.
        boolean ret = global != null && global.getContacts() != null && global.getContacts().getCreateGroup();
        AppLog.d2(THIS_FILE, "createGroup:" + ret);
        if(ret == false){
            ToastUtils2.show(MyApplication.getApp().getContext(), R.string.create_group_in_mangager_background);
            return false;
        }
        return createGroupMass(userlist, usernamelist, true, listener, title);
    }

    /**
     * Creates a mass-message list with isGroup false and, unlike createGroup, skips the config
     * check.
     */
    public static boolean createMass(List<String> userlist, List<String> usernamelist, ProcessNotifyInterface listener) {
        return createGroupMass(userlist, usernamelist, false, listener);
    }

    private static boolean createGroupMass(List<String> userlist, List<String> usernamelist,
            boolean isGroup, ProcessNotifyInterface listener) {
        return createGroupMass(userlist, usernamelist, isGroup, listener, "");
    }

    private static boolean createGroupMass(List<String> userlist, List<String> usernamelist,
            boolean isGroup, ProcessNotifyInterface listener, String title) {
        // A null list or one with fewer than two users returns false without sending anything;
        // usernamelist is not checked here and is only passed on for naming.
        if (userlist == null) {
            return false;
        }

        if (userlist.size() < 2) {
            return false;
        }

        // A null or empty title makes ContactTools build the name from the user lists; for
        // example, title "" with isGroup true asks for a generated group name.
        String name = title;
        if (TextUtils.isEmpty(title)) {
            name = ContactTools.getGroupName(userlist, usernamelist, isGroup);
        }
        GroupDataEM.GroupRequest request = new GroupDataEM.GroupRequest();
        request.name = name;
        request.introduction = "";
        // The caller's list object is placed on the request, not a copy, so later changes the
        // caller makes to it show up in the request.
        request.members = userlist;
        // 2: 群组, 4: 群发
        int createType = 2;
        if (!isGroup) {
            createType = 4;
        }
        GroupDataEM.getManager().createGroup(MyApplication.getApp().getContext(), request, createType, listener);
        return true;
    }
    /**
     * Mute settings read from the mute column; null for groups built without a database row unless
     * assigned directly.
     */
    public GroupMuteBean teamManagement;
}
