/*
 * Groups the JSON, Room and Parcel models for cloud disk file listings. Response is stored as a
 * Room entity in the cloud_file table and also serves as a panel item. Server JSON becomes one
 * Response through parseJsonString or a list through parseList. Instances are passed through
 * Parcels by writeToParcel and the Parcel constructor. Request holds the paging and filter values
 * for asking for a listing.
 */
package com.daldaren.component.commonlib.api;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.reflect.TypeToken;
import com.daldaren.component.commonlib.api.disk.ICloudFileInformation;

import app.panel.PanelItemTag;
import app.util.JsonUtils;
import app.util.TimeUtils;
import app.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class DiskListFile {

    /**
     * Key strings matching Response field names; offsetKey matches the off_set column name given
     * to offset.
     */
    public static final String idKey = "id";
    public static final String nameKey = "name";
    public static final String urlKey = "url";
    public static final String sizeKey = "size";
    public static final String typeKey = "type";
    public static final String fileTagNameKey = "fileTagName";
    public static final String timeKey = "time";
    public static final String monthKey = "month";
    public static final String offsetKey = "off_set";

    /**
     * Values meant for the type field of Response and Request.
     */
    public final static int TYPE_FILE = 1;
    public final static int TYPE_FOLDER = 2;
    public final static int TYPE_IMAGE = 3;
    public final static int TYPE_OTHER = 3;
    @Entity(tableName = "cloud_file")
    public static class Response implements PanelItemTag,ICloudFileInformation{
        @Ignore
        public String secretKey;
        @Ignore
        public String createTime;

        /**
         * id is the Room primary key and must be non-null when the row is inserted.
         */
        @NonNull
        @PrimaryKey
        public String id;
        public int _id = 0;
        /**
         * offset and month start at -1 until a value is assigned; offset is stored in the off_set
         * column.
         */
        @ColumnInfo(name = "off_set")
        public long offset = -1;
        public long month = -1;
        public long time;
        public String name;
        public String url;
        public int size;
        public int type;
        public String fileTagName;
        public String fileTagId;

        public Response() {
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        @Override
        public String getSecretKey() {
            return secretKey;
        }

        public static Response parseJsonString(String json){
            return JsonUtils.fromJson(json, Response.class);
        }

        /**
         * @return 文件大小描述
         */
        @Override
        public String getDescription(Context context) {
            // Builds the size description by passing size to FileUtils for formatting.
            return FileUtils.formatFileSize((int) size);
        }

        @Override
        public String getDisplayName(Context context) {
            return name;
        }

        /**
         * @return 文件操作描述（时间)
         */
        @Override
        public String getFrom(Context context) {
            // Formats time with TimeUtils as year, month, day and time; time is 0 when never set.
            return TimeUtils.formatYearMonthDayTime(time);
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public long getMonth() {
            return month;
        }

        @Override
        public long getOffset() {
            return offset;
        }

        @Override
        public int getSize() {
            return size;
        }

        @Override
        public int getType() {
            return type;
        }

        @Override
        public int getOwner() {
            // Returns 0 for every file.
            int owner = 0;
            return owner;
        }

        /**
         * @return 文件路径
         */
        @Override
        public String getUrl(Context context) {
            return url;
        }

        public String getFileTagName() {
            return fileTagName;
        }

        public String getFileTagId() {
            return fileTagId;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes ten fields in a fixed order that the Parcel constructor reads back in the same
         * order. _id, secretKey and createTime are not written, so a copy made from a Parcel has
         * _id 0 and null secretKey and createTime.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeLong(offset);
            dest.writeLong(month);
            dest.writeLong(time);
            dest.writeString(name);
            dest.writeString(url);
            dest.writeInt(size);
            dest.writeInt(type);
            dest.writeString(fileTagName);
            dest.writeString(fileTagId);
        }

        public Response(Parcel in) {
            id = in.readString();
            offset = in.readLong();
            month = in.readLong();
            time = in.readLong();
            name = in.readString();
            url = in.readString();
            size = in.readInt();
            type = in.readInt();
            fileTagName = in.readString();
            fileTagId = in.readString();
        }

        @Ignore
        public static final Parcelable.Creator<Response> CREATOR = new Parcelable.Creator<Response>() {
            @Override
            public Response createFromParcel(Parcel in) {
                return new Response(in);
            }

            @Override
            public Response[] newArray(int size) {
                return new Response[size];
            }
        };
    }


    /**
     * Uses a Gson TypeToken so the element type Response survives erasure; the cast to
     * List<Response> is unchecked.
     */
    public static List<Response> parseList(String json) {
        List<Response> result = (List<Response>) JsonUtils.fromJson(json, new TypeToken<ArrayList<Response>>() {}.getType());
        return result;
    }

    /**
     * Fields are boxed, so each one can be left null.
     */
    public static class Request implements PanelItemTag {
        public String maxId;
        public Integer type;
        public Integer requestCount;
        public String fileTagId;
    }
}
