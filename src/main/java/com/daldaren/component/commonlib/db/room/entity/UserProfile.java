/*
 * Room entity for a contact's profile in the user_profile table, keyed by username under column
 * id, which also passes between components as a Parcelable. Departments, work status and custom
 * work statuses each have an in-memory form marked Ignore and a stored text form. save fills the
 * stored text from the in-memory forms, inserts the row through ContactDao and clears the
 * CallerInfo cache for that username so later lookups re-read it. update either patches nickname
 * and head URL on an existing row or falls back to a full save seeded from EduContacts, and the
 * static helpers patch single columns through the same DAO.
 */
package com.daldaren.component.commonlib.db.room.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.reflect.TypeToken;
import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.api.WorkStatus;
import com.daldaren.component.commonlib.models.CallerInfo;

import app.db.dao.ContactDao;
import app.common.util.DescriptionHelper;
import app.panel.PanelItemTag;
import app.util.AppLog;
import app.util.JsonUtils;

import java.util.ArrayList;

/**
 * 用户信息
 */
@Entity(tableName = "user_profile")
public class UserProfile implements PanelItemTag, Parcelable {
    /**
     * Log tag used by save, saveHead and update.
     */
    private final static String THIS_FILE = "UserProfileDao";

    /**
     * 不是好友
     */
    public final static int KEY_NOT_FRIEND = 1;
    /**
     * 已发送好友申请，等待对方同意
     */
    public final static int KEY_FRIEND_WATI_APPLY = 2;
    /*
     * 对方发来的好友申请，同意
     */
    public final static int KEY_AGREE_FRIEND_APPLY = 3;
    /**
     * 自己已经是好友
     */
    public final static int KEY_IS_FRIEND = 4;
    @Ignore
    private String remark;

    @ColumnInfo
    private String card;

    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "id")
    private String username;

    @Ignore
    private String userId;

    @ColumnInfo(name = "cnName")
    private String cnname;

    private String cash;

    private Long updateTime;

    @Ignore
    private int recordStatus;

    private String headUrl;

    private String admins;

    /**
     * Defaults to true, so a profile built in memory accepts messages unless set otherwise.
     */
    private boolean accept_msg = true;

    /**
     * save fills this from getDeptsString, which produces a hyphen-joined string rather than JSON.
     */
    private String depts_gson;

    private String workStatus_gson;

    @Ignore
    private WorkStatus workStatus;

    @ColumnInfo(name = "group_identity")
    private int userType = 9;

    private int createType = 2;

    private String customWorkStatus_gson;

    @Ignore
    private String[] depts;

    @Ignore
    private ArrayList<WorkStatus> customWorkStatusList;

    @Ignore
    private boolean isDeptsChanged = false;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isAccept_msg() {
        return accept_msg;
    }

    public String getAdmins() {
        return admins;
    }

    public String getAvatar() {
        return headUrl;
    }

    public String getCard() {
        return card;
    }

    public String getCash() {
        return cash;
    }

    public String getCnname() {
        return cnname;
    }

    public int getCreateType() {
        return createType;
    }

    public String getDeptsString(String[] departments) {
        // Example: {"Sales","East"} gives Sales-East because every element except the last gets a
        // trailing hyphen; a null or empty array gives an empty string.
        StringBuffer sb = new StringBuffer();
        if (departments != null && departments.length > 0) {
            for (int i = 0; i < departments.length; i++) {
                if (i != departments.length - 1) {
                    sb.append(departments[i] + "-");
                } else {
                    sb.append(departments[i]);
                }
            }
        }
        return sb.toString();
    }

    public String[] getDepartment() {
        return depts;
    }

    public String getDepts_gson() {
        return depts_gson;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public int getRecordStatus() {
        return recordStatus;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public String getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    public String getUsername() {
        return username;
    }

    public String getWorkStatus_gson() {
        return workStatus_gson;
    }

    public void setAccept_msg(boolean accept_msg) {
        this.accept_msg = accept_msg;
    }

    public void setAdmins(String admins) {
        this.admins = admins;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public void setCnname(String cnname) {
        this.cnname = cnname;
    }

    public void setCreateType(int createType) {
        this.createType = createType;
    }

    public void setDepartment(String[] department) {
        depts = department;

    }

    public void setDepts_gson(String depts_gson) {
        isDeptsChanged = true;
        this.depts_gson = depts_gson;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setRecordStatus(int recordStatus) {
        this.recordStatus = recordStatus;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setWorkStatus(WorkStatus workStatus) {
        this.workStatus = workStatus;
    }

    public void setWorkStatus_gson(String workStatus_gson) {
        this.workStatus_gson = workStatus_gson;
    }

    public static String getDepts(String username) {
        return MyApplication.getApp().getRoomDatabase().contactDao().getDeptsGson(username);
    }

    public static void updateAcceptMsg(String username, boolean validate) {
        // Unlike updateWorkStatus and updateNickName, this does not clear the CallerInfo cache
        // afterwards.
        MyApplication.getApp().getRoomDatabase().contactDao().updateAcceptMsg(username, validate);
    }

    public static void updateWorkStatus(String username, String workStatus) {
        MyApplication.getApp().getRoomDatabase().contactDao().updateWorkStatus(username, workStatus);
        // The cache is cleared after the write so the next CallerInfo lookup reflects the new
        // status.
        CallerInfo.clearCallerInfoCache(MyApplication.getApp().getContext(), username);
    }

    public static void updateNickName(String username, String nickName) {
        MyApplication.getApp().getRoomDatabase().contactDao().updateNickName(username, nickName);
        CallerInfo.clearCallerInfoCache(MyApplication.getApp().getContext(), username);
    }

    public static UserProfile getUserProfileById(String userId) {
        // The argument is used as the primary key username.
        UserProfile user = MyApplication.getApp().getRoomDatabase().contactDao().getUserProfile(userId);

        // 通讯录备注
        String desc = DescriptionHelper.getDescription(MyApplication.getApp().getContext(), userId);
        // A non-empty address-book description replaces cnname on the loaded object only; it is
        // not written back.
        if(!TextUtils.isEmpty(desc) && user != null) {
            user.setCnname(desc);
        }

        // Callers always get a profile: an unknown id yields a fresh unsaved one holding only the
        // username and the field defaults.
        if (user == null) {
            user = new UserProfile();
            user.setUsername(userId);
        }
        return user;
    }

    public String getWorkStatus() {
        // Prefers the in-memory WorkStatus when its status text is non-empty; otherwise parses the
        // stored workStatus_gson through WorkStatus.CREATOR.parseWorkStatus.
        if (this.workStatus != null && !TextUtils.isEmpty(workStatus.getWorkStatus())) {
            return this.workStatus.getWorkStatus();
        }
        return WorkStatus.CREATOR.parseWorkStatus(workStatus_gson);
    }

    public WorkStatus getWorkStatusObj() {
        return workStatus;
    }


    public UserProfile() {
        // Repeats the field initializer's value of 2.
        createType = 2;
    }

    /**
     * 获得自定义状态列表
     *
     * @return list
     */
    public ArrayList<WorkStatus> getCustomWorkStatusList() {
        // Parsed once from customWorkStatus_gson and cached; if parsing yields null, the next call
        // tries again.
        if (customWorkStatusList == null) {
            customWorkStatusList = (ArrayList<WorkStatus>) JsonUtils.fromJson(customWorkStatus_gson, new TypeToken<ArrayList<WorkStatus>>() {
            }.getType());
        }
        return customWorkStatusList;
    }

    /**
     * 设置自定义状态
     *
     * @param customWorkStatusList list
     */
    public void setCustomWorkStatusList(ArrayList<WorkStatus> customWorkStatusList) {
        this.customWorkStatusList = customWorkStatusList;
    }

    public String getCustomWorkStatus_gson() {
        return customWorkStatus_gson;
    }

    public void setCustomWorkStatus_gson(String customWorkStatus_gson) {
        this.customWorkStatus_gson = customWorkStatus_gson;
    }

    public void save() {
        AppLog.i2(THIS_FILE, "save " + username);


        // The timestamp is set before the insert so the stored row carries the save time.
        setUpdateTime(System.currentTimeMillis());

        // Existing non-empty text wins: the stored forms are derived from depts and workStatus
        // only when empty, so a changed in-memory object does not replace them.
        if (TextUtils.isEmpty(depts_gson)) {
            setDepts_gson(getDeptsString(depts));
        }
        if (TextUtils.isEmpty(workStatus_gson)) {
            setWorkStatus_gson(JsonUtils.toJson(workStatus));
        }
        // Always overwritten from the customWorkStatusList field itself, not through
        // getCustomWorkStatusList, so the text follows whatever that field holds at this point.
        setCustomWorkStatus_gson(JsonUtils.toJson(customWorkStatusList));

        // The insert runs on the calling thread and completes before the cache is cleared.
        MyApplication.getApp().getRoomDatabase().contactDao().insertUserProfiles(this);

        CallerInfo.clearCallerInfoCache(MyApplication.getApp().getContext(), username);
    }

    /**
     * Inserts the object as it stands, without the timestamp or text fill-in that save performs.
     */
    public void saveHead() {
        AppLog.i2(THIS_FILE, "saveHead " + username);
        MyApplication.getApp().getRoomDatabase().contactDao().insertUserProfiles(this);
        CallerInfo.clearCallerInfoCache(MyApplication.getApp().getContext(), username);
    }

    public void update() {
        AppLog.i2(THIS_FILE, "update " + username);

        setUpdateTime(System.currentTimeMillis());
        ContactDao contactDao = MyApplication.getApp().getRoomDatabase().contactDao();
        UserProfile old =  contactDao.getUserProfile(username);
        if (old != null) {
            // An existing row gets only its nickname and head URL written; other fields of this
            // object, including the new updateTime, stay unsaved.
            contactDao.updateNickNameAndHeadUrl(username, cnname, headUrl);
        } else {
            // For a new row, work status and department text are copied from the matching
            // EduContacts record, so save finds them non-empty and keeps them.
            EduContacts contacts = EduContacts.getEduContactsById(username);
            if (contacts != null) {
                workStatus_gson = contacts.getWorkStatus_gson();
                depts_gson = contacts.getDepts_gson();
            }
            save();
        }
        // Cleared on both branches; on the save path save has already cleared it once.
        CallerInfo.clearCallerInfoCache(MyApplication.getApp().getContext(), username);
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; adding or moving a field on
     * only one side shifts every field after it.
     */
    public UserProfile(Parcel in) {
        username = in.readString();
        cnname = in.readString();
        cash = in.readString();
        // A presence byte encodes the nullable updateTime: 0 means null, 1 means a long follows.
        if (in.readByte() == 0) {
            updateTime = null;
        } else {
            updateTime = in.readLong();
        }
        headUrl = in.readString();
        admins = in.readString();
        accept_msg = in.readByte() != 0;
        card = in.readString();
        depts_gson = in.readString();
        workStatus_gson = in.readString();
        userType = in.readInt();
        createType = in.readInt();
        // WorkStatus's class loader lets the nested Parcelable be rebuilt.
        workStatus = in.readParcelable(WorkStatus.class.getClassLoader());
        depts = in.createStringArray();
        customWorkStatusList = in.createTypedArrayList(WorkStatus.CREATOR);
        customWorkStatus_gson = in.readString();
        isDeptsChanged = in.readByte()==0?false:true;
        userId = in.readString();
        remark = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeString(cnname);
        dest.writeString(cash);
        if (updateTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(updateTime);
        }
        dest.writeString(headUrl);
        dest.writeString(admins);
        dest.writeByte((byte) (accept_msg ? 1 : 0));
        dest.writeString(card);
        dest.writeString(depts_gson);
        dest.writeString(workStatus_gson);
        dest.writeInt(userType);
        dest.writeInt(createType);
        dest.writeParcelable(workStatus, flags);
        dest.writeStringArray(depts);
        dest.writeTypedList(customWorkStatusList);
        dest.writeString(customWorkStatus_gson);
        dest.writeByte((byte) (isDeptsChanged ? 1 : 0));
        dest.writeString(userId);
        dest.writeString(remark);
    }

    /**
     * Android uses this to rebuild instances from a Parcel through the Parcel constructor and to
     * allocate typed arrays.
     */
    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel in) {
            return new UserProfile(in);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };
}
