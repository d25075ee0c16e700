/*
 * Adds a thumbnail path to the file message entity and carries it across a Parcel after the
 * inherited fields.
 */
package com.daldaren.component.commonlib.api;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoMessageEntity extends FileMessageEntity {
    public String thumbnailPath;

    public VideoMessageEntity(String messageBody, int fileSize, String filePath, String thumbnailPath) {
        // The first three arguments go to the parent constructor in the order given, and only the
        // thumbnail path is kept here.
        super(messageBody, fileSize, filePath);
        this.thumbnailPath = thumbnailPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Appended after the parent's data; the Parcel constructor reads it after super(in), so
        // the two must stay in step.
        dest.writeString(this.thumbnailPath);
    }

    public VideoMessageEntity(Parcel in) {
        super(in);
        this.thumbnailPath = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<VideoMessageEntity> CREATOR = new Parcelable.Creator<VideoMessageEntity>() {
        @Override
        public VideoMessageEntity createFromParcel(Parcel source) {
            return new VideoMessageEntity(source);
        }

        @Override
        public VideoMessageEntity[] newArray(int size) {
            return new VideoMessageEntity[size];
        }
    };
}
