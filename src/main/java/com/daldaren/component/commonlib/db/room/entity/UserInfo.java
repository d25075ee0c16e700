package com.daldaren.component.commonlib.db.room.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A key/value row of the account database (table UserInfo: id TEXT PK, value TEXT). */
@Entity
public class UserInfo {
    @PrimaryKey
    @NonNull
    public String id;
    @NonNull
    public String value;

    public UserInfo(@NonNull String id, @NonNull String value) {
        this.id = id;
        this.value = value;
    }
}
