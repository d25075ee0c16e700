/*
 * Adds an at-mention number to a message entity and carries it across a Parcel after the inherited
 * fields.
 */
package com.daldaren.component.commonlib.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.daldaren.component.commonlib.sipapi.MessageEntity;

public class TextMessageEntity extends MessageEntity {
    public String atNumber;

    public TextMessageEntity(String messageBody, String mimeType) {
        // atNumber stays null until setAtNumber is called.
        super(messageBody, mimeType);
    }

    public String getAtNumber() {
        return atNumber;
    }

    public void setAtNumber(String atNumber) {
        this.atNumber = atNumber;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written last, after the parent's data; the Parcel constructor reads it after super(in),
        // so the two must change together.
        dest.writeString(this.atNumber);
    }

    public TextMessageEntity(Parcel in) {
        super(in);
        // A null atNumber round-trips as null, since Parcel strings may be null.
        this.atNumber = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TextMessageEntity> CREATOR = new Parcelable.Creator<TextMessageEntity>() {
        @Override
        public TextMessageEntity createFromParcel(Parcel source) {
            return new TextMessageEntity(source);
        }

        @Override
        public TextMessageEntity[] newArray(int size) {
            return new TextMessageEntity[size];
        }
    };
}
