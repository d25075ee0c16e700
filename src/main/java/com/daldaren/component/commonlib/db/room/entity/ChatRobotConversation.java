/*
 * Room row, keyed by sessionId, that holds a chat robot id, an optional message and a creation
 * time for one session; the creation time is stamped when the object is built.
 */
package com.daldaren.component.commonlib.db.room.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;
import app.util.ServerTime;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Entity(primaryKeys = "sessionId")
public final class ChatRobotConversation implements IGsonEntity {

    @NonNull
    public String chatRobotId;
    @NotNull
    private final String sessionId;
    @Nullable
    private String message;
    private long createTime;

    public ChatRobotConversation(@NotNull String sessionId) {
        super();
        this.sessionId = sessionId;
        // The default creation time comes from ServerTime.getServiceTime(), and setCreateTime can
        // overwrite it afterwards.
        this.createTime = ServerTime.getServiceTime();
    }

    @NotNull
    public final String getChatRobotId() {
        // chatRobotId starts null and is not a constructor argument, so it must be set before this
        // getter is read. On null, Intrinsics throws UninitializedPropertyAccessException naming
        // the field instead of returning null.
        String chatRobotId = this.chatRobotId;
        if (chatRobotId == null) {
            Intrinsics.throwUninitializedPropertyAccessException("chatRobotId");
        }

        return chatRobotId;
    }

    public final void setChatRobotId(@NotNull String value) {
        this.chatRobotId = value;
    }

    @NotNull
    public final String getSessionId() {
        return this.sessionId;
    }

    public final long getCreateTime() {
        return this.createTime;
    }

    public final void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Nullable
    public final String getMessage() {
        return this.message;
    }

    public final void setMessage(@Nullable String message) {
        this.message = message;
    }
}
