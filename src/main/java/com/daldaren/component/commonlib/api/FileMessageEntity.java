/*
 * Extends MessageEntity with an integer value and a file path, and passes both through a Parcel
 * after the base fields.
 */
package com.daldaren.component.commonlib.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.daldaren.component.commonlib.sipapi.MessageEntity;

public class FileMessageEntity  extends MessageEntity {

    public int data;
    /**
     * Starts empty, but every constructor overwrites it with its argument, which may be null.
     */
    public String filePath = "";

    public FileMessageEntity(String id,int data, String filePath) {
        super(id);
        this.data = data;
        this.filePath = filePath;
    }

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes its fields first, and the Parcel constructor calls super(in)
        // before reading data and filePath; if the two orders drift apart, every field after the
        // base ones is misread.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.data);
        dest.writeString(this.filePath);
    }

    public FileMessageEntity(String id,String body,String to,int data, String filePath) {
        super( id,body,to);
        this.data = data;
        this.filePath = filePath;
    }

    public FileMessageEntity(Parcel in) {
        super(in);
        this.data = in.readInt();
        this.filePath = in.readString();
    }

    public static final Parcelable.Creator<FileMessageEntity> CREATOR = new Parcelable.Creator<FileMessageEntity>() {
        @Override
        public FileMessageEntity createFromParcel(Parcel source) {
            return new FileMessageEntity(source);
        }

        @Override
        public FileMessageEntity[] newArray(int size) {
            return new FileMessageEntity[size];
        }
    };
}
