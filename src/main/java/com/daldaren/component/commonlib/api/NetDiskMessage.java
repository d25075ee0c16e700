/*
 * Describes a cloud-disk file shared in a message. It is parsed from JSON or built from another
 * cloud file entry, exposed through the ICloudFileInformation getters, and written to and read
 * from a Parcel. The from field records where the message came from, using the FROM_ constants.
 * The Parcel write method and the Parcel constructor must keep the same field order, because the
 * parcel stores no field names.
 */
package com.daldaren.component.commonlib.api;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.daldaren.component.commonlib.api.disk.ICloudFileInformation;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;
import app.util.FileUtils;
import app.util.JsonUtils;

public class NetDiskMessage implements IGsonEntity, ICloudFileInformation {
    public String fileName;

    public String url;

    /**
     * -1 marks an offset that was never set; fromCloudFile leaves it at -1, and does the same for
     * month.
     */
    public long offset = -1;

    public long month = -1;

    public String id;

    public long fileSize;

    public int from;

    /**
     * Values for the from field.
     */
    public static final int FROM_EXTERNAL_APP = 0;

    public static final int FROM_SHARE = 1;

    public static final int FROM_FORWARD = 2;

    public static final int FROM_WEB_PREVIEW = 3;

    public int type;

    public String localPath;

    public String secretKey;

    /**
     * Stays 1 unless JSON, the parcel or setOwner supplies another value.
     */
    public int owner = 1;

    public NetDiskMessage() {

    }

    public static NetDiskMessage parseJsonString(String jsonString) {
        NetDiskMessage netDiskMessage = JsonUtils.fromJson(jsonString, NetDiskMessage.class);
        return netDiskMessage;
    }

    /** A file picked from the cloud disk, as an attachment of a post or a work (it is on the disk already). */
    public static NetDiskMessage fromCloudFile(Context context, ICloudFileInformation file) {
        NetDiskMessage message = new NetDiskMessage();
        // Only the name, size and URL are copied: id, secretKey and localPath stay null, and type
        // stays 0.
        message.fileName = file.getDisplayName(context);
        message.fileSize = file.getSize();
        message.url = file.getUrl(context);
        message.from = FROM_FORWARD;
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getDisplayName(Context context) {
        return fileName;
    }

    @Override
    public String getDescription(Context context) {
        // Formats the stored byte count for display through FileUtils.
        return FileUtils.formatFileSize(fileSize);
    }

    @Override
    public String getFrom(Context context) {
        // Always null for this type.
        return null;
    }

    @Override
    public int getSize() {
        // Narrowed from long to int, so a size above 2147483647 bytes wraps to a different value.
        return (int) fileSize;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getUrl(Context context) {
        return this.url;
    }

    @Override
    public long getOffset() {
        return this.offset;
    }

    @Override
    public long getMonth() {
        return month;
    }

    @Override
    public String getSecretKey() {
        return secretKey;
    }

    @Override
    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public String getLocalPath() {
        return localPath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eleven values are written in a fixed order, with strings, longs and ints interleaved,
        // and the Parcel constructor reads them back in exactly this order.
        dest.writeString(this.fileName);
        dest.writeString(this.url);
        dest.writeLong(this.offset);
        dest.writeLong(this.month);
        dest.writeString(this.id);
        dest.writeLong(this.fileSize);
        dest.writeInt(this.from);
        dest.writeInt(this.type);
        dest.writeString(this.localPath);
        dest.writeString(this.secretKey);
        dest.writeInt(this.owner);
    }

    public NetDiskMessage(Parcel in) {
        // Reads must mirror writeToParcel: adding or reordering a field in only one of the two
        // places shifts every later value.
        this.fileName = in.readString();
        this.url = in.readString();
        this.offset = in.readLong();
        this.month = in.readLong();
        this.id = in.readString();
        this.fileSize = in.readLong();
        this.from = in.readInt();
        this.type = in.readInt();
        this.localPath = in.readString();
        this.secretKey = in.readString();
        this.owner = in.readInt();
    }

    public static final Parcelable.Creator<NetDiskMessage> CREATOR = new Parcelable.Creator<NetDiskMessage>() {
        @Override
        public NetDiskMessage createFromParcel(Parcel source) {
            return new NetDiskMessage(source);
        }

        @Override
        public NetDiskMessage[] newArray(int size) {
            return new NetDiskMessage[size];
        }
    };
}
