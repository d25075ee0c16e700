/*
 * Room entity for one approval or work message row, which is also passed between Android
 * components as a Parcelable. Fields without @Ignore become columns of the "work" table, and
 * list-shaped data is stored there as JSON text in the *_gson columns. The matching parsed arrays
 * and lists are @Ignore fields that callers fill through setters, except carbonCopy, which
 * getCarbonCopy parses on demand from carbonCopy_gson. The Parcel constructor and writeToParcel
 * must read and write the same fields in the same order. Only some of the @Ignore fields travel in
 * a Parcel, so the rest arrive null or zero on the receiving side.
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

import app.panel.PanelItemTag;

import com.daldaren.component.commonlib.api.GroupMember;
import com.daldaren.component.commonlib.api.circle.NCircleNews;
import com.daldaren.component.commonlib.api.circle.NWorkNews;
import com.daldaren.component.commonlib.api.circle.NewWorkData;

import java.util.ArrayList;
import java.util.List;

@Entity(tableName = "work")
public class WorkNews implements Parcelable, PanelItemTag {

    /**
     * Neither a column nor written to a Parcel, so it is lost both on reload from the table and
     * across a Parcel copy; the same holds for flowType and indexId.
     */
    @Ignore
    public String flowName;//审批流名称
    @Ignore
    public int flowType;//审批流类型
    /**
     * 标志位
     */
    @Ignore
    public String indexId;
    /***
     *
     * id 每个 noticeMessage的唯一ID
     * required
     */
    @NonNull
    @PrimaryKey
    public String id;
    /**
     * 标题 required
     */
    public String title;
    /**
     * 消息类型
     */
    public int type;
    /**
     * 消息子类型
     */
    public int subType;
    /**
     * 客户意向
     */
    @ColumnInfo(name = "log_type")
    public int logType;
    /**
     * 流程是否可审批
     */
    @ColumnInfo(name = "can_approve")
    public boolean canApprove;
    /**
     * 发布的文本内容
     * frequently
     */
    public String content;
    /**
     * 发布的附件列表(json字符串) required
     */
    public String files_gson;
    /**
     * 审批人用复数，抄送人为单数 array
     */
    public String approverNames_gson;
    /**
     * JSON text for the approver list; its parsed form lives in approvers, which nothing here
     * fills from this string.
     */
    public String approvers_gson;
    /**
     * JSON text that getCarbonCopy parses into carbonCopy whenever that list is still null.
     */
    public String carbonCopy_gson;
    /**
     * 发表时间
     */
    public long publishTime;
    /**
     * 发布人 required
     */
    public String publisher;
    /**
     * 发布者名称
     */
    public String publisherName;
    /**
     * 评论列表(json字符串)
     */
    public String comments_gson;
    /**
     * 点赞列表(json字符串)
     */
    public String goods_gson;
    /**
     * 流程日志列表(json字符串)
     */
    public String actions_gson;
    //用户头像url
    public String headUrl;
    //对应MDM的chatName
    public String account_username;
    //是否已审批
    public boolean isApproved;
    //流程状态码
    public int status;
    public String filesList;
    //账号名称
    public String name;
    /**
     * 发布的附件列表 required
     */
    @Ignore
    public String[] files;
    /**
     * 审批人名称列表 array
     */
    @Ignore
    public String[] approverNames;
    /**
     * 审批人列表
     */
    @Ignore
    public String[] approvers;
    /**
     * 抄送人列表
     */
    @Ignore
    public List<NWorkNews.CarBonCopy> carbonCopy;
    /**
     * 评论列表
     */
    @Ignore
    public List<NCircleNews.Comments> comments;
    /**
     * 点赞列表
     */
    @Ignore
    public List<NCircleNews.Goods> goods;
    /**
     * 流程日志列表
     */
    @Ignore
    public List<NWorkNews.Actions> actions;
    /**
     * Not a column, but it is written to and read from a Parcel, so it survives a Parcel copy yet
     * is zero after a load from the table.
     */
    @Ignore
    public long lastUpdateTime;

    public String getAccount_username() {
        return account_username;
    }

    public String getActions_gson() {
        return actions_gson;
    }

    public boolean isApproved() {
        return isApproved;
    }

    public void setApproved(boolean approved) {
        isApproved = approved;
    }

    public int getStatus() {
        return status;
    }

    public String getFilesList() {
        return filesList;
    }

    /**
     * 客户ID
     */
    @Ignore
    public String customerId;
    /**
     * 客户名称
     */

    @Ignore
    public String customerName;
    /**
     * 原文标题
     */
    @Ignore
    public String originName;

    /**
     * 转发原文分享者name
     */
    @Ignore
    public String origin;
    /**
     * 转发原文分享id，可以用于查询原文
     */
    @Ignore
    public String originId;

    /**
     * Unlike origin, originName and originId, this is not written to the Parcel.
     */
    @Ignore
    public String originPublisher;

    @Ignore
    public NCircleNews.File file;


    @Ignore
    public ArrayList<GroupMember> shareUsers;

    /**
     * readUsers and noReadUsers are neither stored nor parceled.
     */
    @Ignore
    public ArrayList<NCircleNews.Goods> readUsers;
    @Ignore
    public ArrayList<NCircleNews.Goods> noReadUsers;

    /**
     * Nested WorkNews items held in memory only; they are not parceled.
     */
    @Ignore
    public ArrayList<WorkNews> relations;//关联的审批

    /**
     * Held only in memory; it is neither a column nor parceled.
     */
    @Ignore
    public ArrayList<NewWorkData> fileList;

    public ArrayList<NewWorkData> getFileList() {
        return fileList;
    }

    public void setFileList(ArrayList<NewWorkData> fileList) {
        this.fileList = fileList;
    }

    public NCircleNews.File getFile() {
        return file;
    }


    public String getId() {
        return id;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getLogType() {
        return logType;
    }

    public int getSubType() {
        return subType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public String[] getFiles() {
        return files;
    }

    /**
     * Checks only the parsed approverNames array, not approverNames_gson, so it stays false for a
     * row just loaded from the table until setApproverNames is called; an empty array also gives
     * false.
     */
    public boolean hasApprovers() {
        return approverNames != null && approverNames.length > 0;
    }

    public String[] getApproverNames() {
        return approverNames;
    }

    public String[] getApprovers() {
        return approvers;
    }

    public String getName() {
        return name;
    }

    public String getFiles_gson() {
        return files_gson;
    }

    /**
     * Parses lazily and caches. With carbonCopy null and carbonCopy_gson non-empty, the first call
     * parses and stores the list, and later calls return that same list. A later
     * setCarbonCopy_gson does not refresh a cached list, and when the JSON is null or empty the
     * result stays null.
     */
    public List<NWorkNews.CarBonCopy> getCarbonCopy() {
        if (carbonCopy == null && !TextUtils.isEmpty(carbonCopy_gson)) {
            carbonCopy = NWorkNews.parseCarBonCopyList(carbonCopy_gson);
        }
        return carbonCopy;
    }

    /**
     * Passing null clears the cache, so the next getCarbonCopy parses carbonCopy_gson again.
     */
    public void setCarbonCopy(List<NWorkNews.CarBonCopy> carbonCopy) {
        this.carbonCopy = carbonCopy;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public String getPublisher() {
        return publisher;
    }

    public List<NCircleNews.Comments> getComments() {
        return comments;
    }

    public List<NCircleNews.Goods> getGoods() {
        return goods;
    }

    public List<NWorkNews.Actions> getActions() {
        return actions;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setAccount_username(String account_username) {
        this.account_username = account_username;
    }

    public void setCanApprove(boolean canApprove) {
        this.canApprove = canApprove;
    }

    public String getComments_gson() {
        return comments_gson;
    }

    public String getGoods_gson() {
        return goods_gson;
    }

    public String getApprovers_gson() {
        return approvers_gson;
    }

    public String getCarbonCopy_gson() {
        return carbonCopy_gson;
    }

    public String getApproverNames_gson() {
        return approverNames_gson;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public WorkNews() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setFile(NCircleNews.File file) {
        this.file = file;
    }

    public void setFiles_gson(String files_gson) {
        this.files_gson = files_gson;
    }

    public void setApproverNames_gson(String approverNames_gson) {
        this.approverNames_gson = approverNames_gson;
    }

    public void setApprovers_gson(String approvers_gson) {
        this.approvers_gson = approvers_gson;
    }

    public void setCarbonCopy_gson(String carbonCopy_gson) {
        this.carbonCopy_gson = carbonCopy_gson;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public void setComments_gson(String comments_gson) {
        this.comments_gson = comments_gson;
    }

    public void setGoods_gson(String goods_gson) {
        this.goods_gson = goods_gson;
    }

    public void setActions_gson(String actions_gson) {
        this.actions_gson = actions_gson;
    }

    public void setFilesList(String filesList) {
        this.filesList = filesList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setGoods(List<NCircleNews.Goods> goods) {
        this.goods = goods;
    }

    public void setComments(List<NCircleNews.Comments> comments) {
        this.comments = comments;
    }

    public void setActions(List<NWorkNews.Actions> actions) {
        this.actions = actions;
    }

    public void setFiles(String[] files) {
        this.files = files;
    }

    public void setApproverNames(String[] approverNames) {
        this.approverNames = approverNames;
    }

    public void setApprovers(String[] approvers) {
        this.approvers = approvers;
    }

    public boolean isCanApprove() {
        return canApprove;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side without the other shifts every later read.
     */
    public WorkNews(Parcel in) {
        id = in.readString();
        title = in.readString();
        type = in.readInt();
        subType = in.readInt();
        logType = in.readInt();
        // Booleans travel as one byte: 1 for true, 0 for false.
        canApprove = in.readByte() != 0;
        content = in.readString();
        files_gson = in.readString();
        approverNames_gson = in.readString();
        approvers_gson = in.readString();
        carbonCopy_gson = in.readString();
        publishTime = in.readLong();
        publisher = in.readString();
        publisherName = in.readString();
        comments_gson = in.readString();
        goods_gson = in.readString();
        actions_gson = in.readString();
        headUrl = in.readString();
        account_username = in.readString();
        isApproved = in.readByte() != 0;
        status = in.readInt();
        filesList = in.readString();
        name = in.readString();
        // createStringArray gives null when a null array was written, so these three arrays keep
        // the difference between null and empty across the copy.
        files = in.createStringArray();
        approverNames = in.createStringArray();
        approvers = in.createStringArray();
        lastUpdateTime = in.readLong();
        originName = in.readString();
        origin = in.readString();
        originId = in.readString();
        // Needs GroupMember.CREATOR to rebuild each element; a null list written by writeTypedList
        // comes back as null.
        shareUsers = in.createTypedArrayList(GroupMember.CREATOR);
        customerId = in.readString();
        customerName = in.readString();
    }

    /**
     * This order is the wire format read back by the Parcel constructor; customerId and
     * customerName come last, after shareUsers.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeInt(subType);
        dest.writeInt(logType);
        dest.writeByte((byte) (canApprove ? 1 : 0));
        dest.writeString(content);
        dest.writeString(files_gson);
        dest.writeString(approverNames_gson);
        dest.writeString(approvers_gson);
        dest.writeString(carbonCopy_gson);
        dest.writeLong(publishTime);
        dest.writeString(publisher);
        dest.writeString(publisherName);
        dest.writeString(comments_gson);
        dest.writeString(goods_gson);
        dest.writeString(actions_gson);
        dest.writeString(headUrl);
        dest.writeString(account_username);
        dest.writeByte((byte) (isApproved ? 1 : 0));
        dest.writeInt(status);
        dest.writeString(filesList);
        dest.writeString(name);
        dest.writeStringArray(files);
        dest.writeStringArray(approverNames);
        dest.writeStringArray(approvers);
        dest.writeLong(lastUpdateTime);
        dest.writeString(originName);
        dest.writeString(origin);
        dest.writeString(originId);
        dest.writeTypedList(shareUsers);
        dest.writeString(customerId);
        dest.writeString(customerName);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android uses this to rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<WorkNews> CREATOR = new Parcelable.Creator<WorkNews>() {
        @Override
        public WorkNews createFromParcel(Parcel in) {
            return new WorkNews(in);
        }

        @Override
        public WorkNews[] newArray(int size) {
            // Creates an empty array of the requested size for Parcel array reads.
            return new WorkNews[size];
        }
    };
}
