/*
 * Mutable holder for one message: recipient `to`, MIME type, body, xmsgId and an int flag
 * needInsertDb that starts at 1. The fields are public and also have getters and setters, so both
 * paths change the same state. writeToParcel and the Parcel constructor move the five fields in
 * one fixed order, and CREATOR lets Android rebuild an instance from that stream.
 */
package com.daldaren.component.commonlib.sipapi;

import android.os.Parcel;
import android.os.Parcelable;

import app.panel.PanelItemTag;

public class MessageEntity implements PanelItemTag, Parcelable {

    public String to;
    public String mimeType;
    public String body;
    public String xmsgId;

    public MessageEntity() {
    }

    /**
     * Any field not passed here stays null.
     */
    public MessageEntity(String mimeType) {
        this.mimeType = mimeType;
    }

    public MessageEntity(String mimeType, String body) {
        this.mimeType = mimeType;
        this.body = body;
    }

    public MessageEntity(String mimeType, String body, String to) {
        this.mimeType = mimeType;
        this.body = body;
        this.to = to;
    }

    /**
     * The initializer runs before every constructor body, so each instance starts at 1 unless a
     * setter or the Parcel constructor replaces it.
     */
    public int needInsertDb = 1;

    public String getBody() {
        return body;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getNeedInsertDb() {
        return needInsertDb;
    }

    public String getTo() {
        return to;
    }

    public String getXmsgId() {
        return xmsgId;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setNeedInsertDb(int needInsertDb) {
        this.needInsertDb = needInsertDb;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setXmsgId(String xmsgId) {
        this.xmsgId = xmsgId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in MessageEntity(Parcel). A field added here has to
        // be read there at the same position, or every later value shifts. Null strings round-trip
        // as null.
        dest.writeString(mimeType);
        dest.writeString(body);
        dest.writeString(to);
        dest.writeString(xmsgId);
        dest.writeInt(needInsertDb);
    }

    public MessageEntity(Parcel in) {
        mimeType = in.readString();
        body = in.readString();
        to = in.readString();
        xmsgId = in.readString();
        needInsertDb = in.readInt();
    }

    /**
     * Parcelable requires this public static CREATOR. It delegates to the Parcel constructor.
     */
    public static final Creator<MessageEntity> CREATOR = new Creator<MessageEntity>() {
        @Override
        public MessageEntity createFromParcel(Parcel in) {
            return new MessageEntity(in);
        }

        @Override
        public MessageEntity[] newArray(int size) {
            return new MessageEntity[size];
        }
    };
}
