/*
 * Wraps a cached string together with the time it was made, so callers can drop it once it is
 * older than a day. The time is read from the clock at construction and carried through a Parcel
 * unchanged, so expiry counts from first creation, not from unparceling.
 */
package com.daldaren.component.commonlib.api;

import android.os.Parcel;
import android.os.Parcelable;

public class ExpiringLruCacheBean implements Parcelable {

    public long createdTime;
    public String content;

    public ExpiringLruCacheBean() {
        createdTime = System.currentTimeMillis();
    }

    public boolean isExpired() {
        // 超过24小时即过期
        return (System.currentTimeMillis() - createdTime) > 86400000L;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.createdTime);
        dest.writeString(this.content);
    }

    public ExpiringLruCacheBean(Parcel in) {
        this.createdTime = in.readLong();
        this.content = in.readString();
    }

    public static final Creator<ExpiringLruCacheBean> CREATOR = new Creator<ExpiringLruCacheBean>() {
        @Override
        public ExpiringLruCacheBean createFromParcel(Parcel source) {
            return new ExpiringLruCacheBean(source);
        }

        @Override
        public ExpiringLruCacheBean[] newArray(int size) {
            return new ExpiringLruCacheBean[size];
        }
    };

    public ExpiringLruCacheBean(String content) {
        createdTime = System.currentTimeMillis();
        this.content = content;
    }
}
