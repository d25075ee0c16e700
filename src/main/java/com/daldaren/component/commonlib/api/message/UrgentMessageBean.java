/*
 * Represents an urgent message that is kept in the Room table urgent_message, parsed from JSON and
 * passed between Android components as a Parcelable. The id is the primary key, and the sender in
 * from is stored under the column conversation_id. The attached urgentUser is ignored by Room and
 * travels only through the parcel. writeToParcel and the parcel constructor must keep the same
 * field order, and the companion offers a text check and JSON parsing.
 */
package com.daldaren.component.commonlib.api.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.util.JsonUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@androidx.room.Entity(tableName = "urgent_message")
public final class UrgentMessageBean implements com.daldaren.component.commonlib.interfaces.IGsonEntity, android.os.Parcelable {
    @androidx.annotation.NonNull
    @androidx.room.PrimaryKey
    public java.lang.String id;
    @androidx.annotation.NonNull
    @androidx.room.ColumnInfo(name = "conversation_id")
    public java.lang.String from;
    @androidx.annotation.NonNull
    public java.lang.String type;
    @androidx.annotation.NonNull
    public java.lang.String body;
    /**
     * Room neither stores nor loads this field, so a bean read from the table has it null.
     */
    @androidx.room.Ignore
    @Nullable
    private com.daldaren.component.commonlib.api.message.UrgentUserBean urgentUser;
    @Nullable
    private java.lang.String fromUser;
    @kotlin.jvm.JvmField
    @NotNull
    public static final android.os.Parcelable.Creator<com.daldaren.component.commonlib.api.message.UrgentMessageBean> CREATOR = new Parcelable.Creator<UrgentMessageBean>() {
        @Override
        @NotNull
        public UrgentMessageBean createFromParcel(@NotNull Parcel parcel) {
            return new UrgentMessageBean(parcel);
        }

        @Override
        @NotNull
        public UrgentMessageBean[] newArray(int size) {
            return new UrgentMessageBean[size];
        }
    };
    @NotNull
    public static final com.daldaren.component.commonlib.api.message.UrgentMessageBean.UrgentMessageCompanion Companion = new com.daldaren.component.commonlib.api.message.UrgentMessageBean.UrgentMessageCompanion();
    
    @NotNull
    public final java.lang.String getId() {
        return id;
    }
    
    public final void setId(@NotNull
    java.lang.String id) {
        this.id = id;
    }
    
    @NotNull
    public final java.lang.String getFrom() {
        return from;
    }
    
    public final void setFrom(@NotNull
    java.lang.String from) {
        this.from = from;
    }
    
    @NotNull
    public final java.lang.String getType() {
        return type;
    }
    
    public final void setType(@NotNull
    java.lang.String type) {
        this.type = type;
    }
    
    @NotNull
    public final java.lang.String getBody() {
        return body;
    }
    
    public final void setBody(@NotNull
    java.lang.String body) {
        this.body = body;
    }
    
    @Nullable
    public final com.daldaren.component.commonlib.api.message.UrgentUserBean getUrgentUser() {
        return urgentUser;
    }
    
    public final void setUrgentUser(@Nullable
    com.daldaren.component.commonlib.api.message.UrgentUserBean urgentUser) {
        this.urgentUser = urgentUser;
    }
    
    @Nullable
    public final java.lang.String getFromUser() {
        return fromUser;
    }
    
    public final void setFromUser(@Nullable
    java.lang.String fromUser) {
        this.fromUser = fromUser;
    }
    
    /**
     * Checks the passed bean, not this one. It is true when any of from, type, body or id is null
     * or empty; for example, a bean whose body is "" counts as null even if the rest are set.
     */
    public final boolean isNull(@NotNull
    com.daldaren.component.commonlib.api.message.UrgentMessageBean urgentMessageBean) {
        return TextUtils.isEmpty(urgentMessageBean.getFrom()) || TextUtils.isEmpty(urgentMessageBean.getType())
                || TextUtils.isEmpty(urgentMessageBean.getBody()) || TextUtils.isEmpty(urgentMessageBean.getId());
    }
    
    public UrgentMessageBean() {
        super();
    }
    
    @androidx.room.Ignore
    public UrgentMessageBean(@NotNull
    java.lang.String from, @NotNull
    java.lang.String type, @NotNull
    java.lang.String body, @NotNull
    java.lang.String id, @Nullable
    java.lang.String fromUser) {
        super();
        setFrom(from);
        setType(type);
        setBody(body);
        setId(id);
        this.fromUser = fromUser;
    }
    
    @androidx.room.Ignore
    public UrgentMessageBean(@NotNull
    android.os.Parcel parcel) {
        super();
        // Reads must follow the write order in writeToParcel: from, type, body, id, fromUser,
        // urgentUser. String.valueOf turns a null read into the text "null", so these four fields
        // are never null after unparceling.
        setFrom(String.valueOf(parcel.readString()));
        setType(String.valueOf(parcel.readString()));
        setBody(String.valueOf(parcel.readString()));
        setId(String.valueOf(parcel.readString()));
        fromUser = parcel.readString();
        // Passing the class loader of UrgentUserBean lets the nested parcelable be recreated.
        urgentUser = parcel.readParcelable(UrgentUserBean.class.getClassLoader());
    }
    
    @java.lang.Override
    public int describeContents() {
        // Zero: the parcel holds no file descriptors.
        return 0;
    }
    
    @java.lang.Override
    public void writeToParcel(@NotNull
    android.os.Parcel parcel, int flags) {
        parcel.writeString(getFrom());
        parcel.writeString(getType());
        parcel.writeString(getBody());
        parcel.writeString(getId());
        parcel.writeString(fromUser);
        // The flags are passed on to urgentUser. A null urgentUser is written as null and read
        // back as null.
        parcel.writeParcelable(urgentUser, flags);
    }
    
    public static final class UrgentMessageCompanion {
        
        // The text counts as an urgent message when it mentions every key of a serialized one
        public final boolean isUrgentMessage(@NotNull
        java.lang.String body) {
            // Plain substring checks with no parsing. A JSON text with all five keys passes, one
            // without "urgentUser" fails, and a key name appearing inside any value also counts.
            return body.contains("body")
                    && body.contains("from")
                    && body.contains("id")
                    && body.contains("type")
                    && body.contains("urgentUser");
        }
        
        @Nullable
        public final com.daldaren.component.commonlib.api.message.UrgentMessageBean parseJsonStringToResponse(@Nullable
        java.lang.String json) {
            // Deserializes through JsonUtils. The result is declared nullable, and a parsed bean
            // can still lack required fields, which isNull detects.
            return JsonUtils.fromJson(json, UrgentMessageBean.class);
        }
        
        /**
         * Private, so the static Companion field holds the only instance.
         */
        private UrgentMessageCompanion() {
            super();
        }
    }
}
