/*
 * Holds one media item read from the device media store: path, MIME type, optional folder id and
 * name, duration, a date value and file size. The scanners fill it through the setters. It is
 * passed between components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the fields in exactly the same order. The nullable folderId travels as a presence byte followed
 * by the int.
 */
package com.daldaren.imagepicker.data;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.FileUtils;

public class MediaFile implements Parcelable {
    /**
     * Milliseconds as set by the scanners: the date taken, or the date added converted from
     * seconds when the date taken is 0.
     */
    private long dateToken;
    private long duration;
    private long fileSize;

    private Integer folderId;
    private String folderName;
    private String mimeType;
    private String path;

    public MediaFile() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them, so a field added to one must be
     * added at the same position in the other.
     */
    public MediaFile(Parcel in) {
        path = in.readString();
        mimeType = in.readString();
        // A marker byte of 0 means folderId was null when written; any other value means an int
        // follows.
        if (in.readByte() == 0) {
            folderId = null;
        } else {
            folderId = in.readInt();
        }
        folderName = in.readString();
        duration = in.readLong();
        dateToken = in.readLong();
        fileSize = in.readLong();
    }

    public long getDateToken() {
        return dateToken;
    }

    public long getDuration() {
        return duration;
    }

    public long getFileSize() {
        return fileSize;
    }

    public Integer getFolderId() {
        return folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getPath() {
        return path;
    }

    /**
     * Checks the disk through FileUtils each call, so an item can carry a path string and still
     * return false here.
     */
    public boolean hasPath() {
        return FileUtils.fileExists(path);
    }

    public void setDateToken(long dateToken) {
        this.dateToken = dateToken;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFolderId(Integer folderId) {
        this.folderId = folderId;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setMimeType(String mime) {
        mimeType = mime;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(mimeType);
        // writeInt cannot take a null Integer, so a 0 byte marks null, and a 1 byte precedes the
        // actual id.
        if (folderId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(folderId);
        }
        dest.writeString(folderName);
        dest.writeLong(duration);
        dest.writeLong(dateToken);
        dest.writeLong(fileSize);
    }

    /**
     * The Parcelable creator that rebuilds items through the Parcel constructor, including arrays
     * of the requested size.
     */
    public static final Creator<MediaFile> CREATOR = new Creator<MediaFile>() {
        @Override
        public MediaFile createFromParcel(Parcel in) {
            return new MediaFile(in);
        }

        @Override
        public MediaFile[] newArray(int size) {
            return new MediaFile[size];
        }
    };
}
