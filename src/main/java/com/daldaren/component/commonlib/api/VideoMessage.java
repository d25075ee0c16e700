/*
 * Describes a video message: video and thumbnail references, info text, length in seconds and a
 * secret key. Most setters return this so calls can be chained. All five fields travel across an
 * Android Parcel, and the write and read order must match.
 */
package com.daldaren.component.commonlib.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;

public final class VideoMessage implements IGsonEntity, Parcelable {
    private String video;
    private String thumb;
    private String info;
    private int seconds;
    private String secretKey;

    public VideoMessage() {
    }

    public String getInfo() {
        return info;
    }

    public int getSeconds() {
        return seconds;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getThumb() {
        return thumb;
    }

    public String getVideo() {
        return video;
    }

    public VideoMessage setInfo(String info) {
        this.info = info;
        return this;
    }

    public VideoMessage setSeconds(int seconds) {
        this.seconds = seconds;
        return this;
    }

    /**
     * Unlike the other setters it returns nothing, so it cannot sit inside a setter chain.
     */
    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public VideoMessage setThumb(String thumb) {
        this.thumb = thumb;
        return this;
    }

    public VideoMessage setVideo(String video) {
        this.video = video;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // seconds goes first, then the four strings; the Parcel constructor reads in the same
        // order, so any change must be made in both places.
        dest.writeInt(this.seconds);
        dest.writeString(this.video);
        dest.writeString(this.thumb);
        dest.writeString(this.info);
        dest.writeString(this.secretKey);
    }

    public VideoMessage(Parcel in) {
        // Mirrors writeToParcel: the int first, then video, thumb, info and secretKey.
        this.seconds = in.readInt();
        this.video = in.readString();
        this.thumb = in.readString();
        this.info = in.readString();
        this.secretKey = in.readString();
    }

    public static final Parcelable.Creator<VideoMessage> CREATOR = new Parcelable.Creator<VideoMessage>() {
        @Override
        public VideoMessage createFromParcel(Parcel source) {
            return new VideoMessage(source);
        }

        @Override
        public VideoMessage[] newArray(int size) {
            return new VideoMessage[size];
        }
    };
}
