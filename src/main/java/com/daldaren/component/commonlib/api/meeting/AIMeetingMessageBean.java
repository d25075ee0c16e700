/*
 * Serves as both the Room entity and the JSON shape of one logged AI meeting message. Room stores
 * every field except time, and reaches the private fields through the getters and setters.
 */
package com.daldaren.component.commonlib.api.meeting;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/** One line of an AI meeting's message log (table aimeeting_message), also parsed from JSON. */
@Entity(tableName = "aimeeting_message")
public class AIMeetingMessageBean {
    /**
     * id alone is the primary key and has no autoGenerate, so the caller must give each row a
     * unique id.
     */
    @PrimaryKey
    private int id;
    private int roomId;
    private String userId;
    private String nickname;
    public String message;
    private long sendDate;
    /**
     * Stored in the column message_action instead of a column named after the field.
     */
    @ColumnInfo(name = "message_action")
    private int action;
    // Seconds, as the chat record file carries it; not stored.
    @Ignore
    private long time;

    /**
     * There is no setter, and Room skips this field, so a row read back from the table returns 0
     * here.
     */
    public long getTime() {
        return time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getSendDate() {
        return sendDate;
    }

    public void setSendDate(long sendDate) {
        this.sendDate = sendDate;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
