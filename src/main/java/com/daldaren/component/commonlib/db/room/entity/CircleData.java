/*
 * Holds one circle post, both as a Room row in the circle table and as a Parcelable that can pass
 * between Android components. Columns keep comments, goods and files as Gson text (comments_gson,
 * goods_gson, files_gson). The @Ignore fields hold typed forms such as goods, comments, file and
 * carbonCopy, which never reach the table. writeToParcel and the Parcel constructor must move
 * fields in the same order, and CREATOR connects that constructor to the parcel framework.
 */
package com.daldaren.component.commonlib.db.room.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.daldaren.component.commonlib.api.GroupMember;
import com.daldaren.component.commonlib.api.circle.NCircleNews;
import com.daldaren.component.commonlib.interfaces.IGsonEntity;

import java.util.ArrayList;
import java.util.List;

@Entity(tableName = "circle")
public class CircleData implements Parcelable, IGsonEntity {

    @Ignore
    public static final String TYPE = "type";
    @Ignore
    public static final String ID = "id";

    /**
     * createFromParcel delegates to the Parcel constructor. Any field added to writeToParcel must
     * therefore also be read there, in the same position.
     */
    public static final Parcelable.Creator<CircleData> CREATOR = new Parcelable.Creator<CircleData>() {
        public CircleData createFromParcel(Parcel in) {
            return new CircleData(in);
        }

        public CircleData[] newArray(int size) {
            return new CircleData[size];
        }
    };

    public String headUrl;
    @Ignore
    public NCircleNews.File file;
    /**
     * This is the primary key, so inserting another post with the same id meets the existing row.
     * What happens then depends on the DAO's conflict strategy.
     */
    @NonNull
    @PrimaryKey
    public String id;
    public String title;
    public boolean showVisible;
    public String content;
    /**
     * 评论内容
     */
    public String comments_gson;
    /**
     * 点赞列表
     */
    public String goods_gson;
    /**
     * 类型
     */
    public int type;
    public int local_type;
    /**
     * 账号
     */
    public String account_username;
    /**
     * 发布人账号
     */
    public String publisher;
    /**
     * 发布人
     */
    public String publisherCnname;
    /**
     * 文件的Gson
     */
    public String files_gson;
    /**
     * 发布时间
     */
    public long publishTime;
    /**
     * 发布人
     */
    public String publisherName;
    @Ignore
    public int localType;
    @Ignore
    public ArrayList<WorkNews> relations;
    /**
     * 显示可见
     */
    public String visibleStr;
    public String source;
    public String url;
    public String scoreDec;
    public String scoreUrl;
    @Ignore
    public ArrayList<GroupMember> carbonCopy;
    @Ignore
    public List<NCircleNews.Goods> goods;
    @Ignore
    public List<NCircleNews.Comments> comments;
    /**
     * 查看更早已前的评论
     */
    @Ignore
    public boolean isSeeEarlierComments = true;
    /**
     * files is the array form kept beside files_gson. It is not a column, but writeStringArray
     * does write it to the parcel.
     */
    @Ignore
    public String[] files;

    /**
     * 最新更新时间
     */
    @Ignore
    public long lastUpdateTime;
    /**
     * 默认数量
     */
    @Ignore
    public static final String DEFAULT_COUNT = "10";

    public String getAccount_username() {
        return account_username;
    }

    public List<NCircleNews.Comments> getComments() {
        return comments;
    }

    public String getComments_gson() {
        return comments_gson;
    }

    public String getContent() {
        return content;
    }

    public NCircleNews.File getFile() {
        return file;
    }

    public String[] getFiles() {
        return files;
    }

    public String getFiles_gson() {
        return files_gson;
    }


    public List<NCircleNews.Goods> getGoods() {
        return goods;
    }

    public String getGoods_gson() {
        return goods_gson;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public int getLocalType() {
        return localType;
    }

    public int getLocal_type() {
        return local_type;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getPublisherCnname() {
        return publisherCnname;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public String getScoreDec() {
        return scoreDec;
    }

    public String getScoreUrl() {
        return scoreUrl;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The flag defaults to true on a fresh object and is not stored, so a row loaded from Room
     * starts at true again. A parcel, by contrast, carries the current value.
     */
    public boolean isSeeEarlierComments() {
        return isSeeEarlierComments;
    }

    public void setAccount_username(String account_username) {
        this.account_username = account_username;
    }

    public void setComments(List<NCircleNews.Comments> comments) {
        this.comments = comments;
    }

    public void setComments_gson(String comments_gson) {
        this.comments_gson = comments_gson;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFile(NCircleNews.File file) {
        this.file = file;
    }

    public void setFiles(String[] files) {
        this.files = files;
    }

    public void setFiles_gson(String files_gson) {
        this.files_gson = files_gson;
    }

    public void setGoods(List<NCircleNews.Goods> goods) {
        this.goods = goods;
    }

    public void setGoods_gson(String goods_gson) {
        this.goods_gson = goods_gson;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setLocalType(int localType) {
        this.localType = localType;
    }

    public void setLocal_type(int local_type) {
        this.local_type = local_type;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setPublisherCnname(String publisherCnname) {
        this.publisherCnname = publisherCnname;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public void setScoreDec(String scoreDec) {
        this.scoreDec = scoreDec;
    }

    public void setScoreUrl(String scoreUrl) {
        this.scoreUrl = scoreUrl;
    }

    public void setSeeEarlierComments(boolean seeEarlierComments) {
        isSeeEarlierComments = seeEarlierComments;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeInt(this.type);
        dest.writeString(this.content);
        dest.writeString(this.files_gson);
        dest.writeString(this.publisher);
        dest.writeLong(this.publishTime);
        dest.writeString(this.publisherName);
        dest.writeString(this.publisherCnname);
        dest.writeString(this.comments_gson);
        dest.writeString(this.goods_gson);
        dest.writeString(this.source);
        dest.writeString(this.url);
        dest.writeString(this.headUrl);
        dest.writeString(this.scoreDec);
        dest.writeString(this.scoreUrl);
        dest.writeString(this.account_username);
        dest.writeInt(this.local_type);
        // Both booleans go out as a single byte, 1 or 0, and the constructor turns any non-zero
        // byte back into true.
        dest.writeByte(this.isSeeEarlierComments ? (byte) 1 : (byte) 0);
        dest.writeStringArray(this.files);
        dest.writeLong(this.lastUpdateTime);
        dest.writeInt(this.localType);
        dest.writeByte(this.showVisible ? (byte) 1 : (byte) 0);
        // carbonCopy may be null here, because writeTypedList records a null list and
        // createTypedArrayList returns null on the reading side. Each element writes itself
        // through GroupMember's Parcelable code.
        dest.writeTypedList(this.carbonCopy);
    }

    /**
     * Leaves every field at its default except isSeeEarlierComments, which starts true.
     */
    public CircleData() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, since a mismatch in position or type shifts
     * every later field. createStringArray and createTypedArrayList build fresh arrays, and
     * GroupMember.CREATOR makes each carbon-copy member.
     */
    public CircleData(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.type = in.readInt();
        this.content = in.readString();
        this.files_gson = in.readString();
        this.publisher = in.readString();
        this.publishTime = in.readLong();
        this.publisherName = in.readString();
        this.publisherCnname = in.readString();
        this.comments_gson = in.readString();
        this.goods_gson = in.readString();
        this.source = in.readString();
        this.url = in.readString();
        this.headUrl = in.readString();
        this.scoreDec = in.readString();
        this.scoreUrl = in.readString();
        this.account_username = in.readString();
        this.local_type = in.readInt();
        this.isSeeEarlierComments = in.readByte() != 0;
        this.files = in.createStringArray();
        this.lastUpdateTime = in.readLong();
        this.localType = in.readInt();
        this.showVisible = in.readByte() != 0;
        this.carbonCopy = in.createTypedArrayList(GroupMember.CREATOR);
    }

}
