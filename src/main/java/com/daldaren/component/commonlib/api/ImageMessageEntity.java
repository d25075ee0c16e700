/*
 * Extends the file message entity with a flag that says whether the image should be compressed,
 * and carries that flag across an Android Parcel after the inherited fields.
 */
package com.daldaren.component.commonlib.api;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageMessageEntity extends FileMessageEntity {
    public boolean needCompress;

    public boolean isNeedCompress() {
        return needCompress;
    }

    public void setNeedCompress(boolean needCompress) {
        this.needCompress = needCompress;
    }

    /**
     * imagePath: 存放图片的路径
     * fileSize : 图片的字节大小
     * needCompress: 是否需要压缩
     */
    public ImageMessageEntity(String filePath, String imagePath , int fileSize, String mimeType, boolean needCompress) {
        // The file path, size and MIME type go to the parent constructor, and the image path is
        // stored as the message body through setBody.
        super(filePath, fileSize, mimeType);
        setBody(imagePath);
        this.needCompress = needCompress;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the parent's fields as a single byte, 1 or 0, so the Parcel constructor
        // must read it at the same point, after super(in).
        dest.writeByte(needCompress ? (byte) 1 : (byte) 0);
    }

    public ImageMessageEntity(Parcel in) {
        super(in);
        // Any nonzero byte reads back as true.
        this.needCompress = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ImageMessageEntity> CREATOR = new Parcelable.Creator<ImageMessageEntity>() {
        @Override
        public ImageMessageEntity createFromParcel(Parcel source) {
            return new ImageMessageEntity(source);
        }

        @Override
        public ImageMessageEntity[] newArray(int size) {
            return new ImageMessageEntity[size];
        }
    };
}
