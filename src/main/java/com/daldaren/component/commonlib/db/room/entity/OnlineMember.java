/*
 * Room entity that keeps, per meeting group id, a JSON map from member username to a connection
 * count. updateOnlineMember parses that map, adjusts one user's count, writes the JSON back to
 * onlineMembers and forwards it to OnlineMemberEM, while the getters read the same JSON. A
 * username counts as online while its count stays above zero.
 */
package com.daldaren.component.commonlib.db.room.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.reflect.TypeToken;

import app.cache.manager.OnlineMemberEM;
import app.panel.PanelItemTag;
import app.util.JsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 *
 * 用来保存 会议在线成员
 */
@Entity(tableName = "online_member")
public class OnlineMember implements PanelItemTag {
    @NonNull
    @PrimaryKey
    public String id; // 会议组id

    @ColumnInfo
    public String onlineMembers;


    public OnlineMember(@NonNull String id) {
        this.id = id;
    }

    public @NonNull String getId() {
        return id;
    }

    public List<String> getOnlineMemberList() {
        // getOnlineMemberMap never returns null, so this yields the usernames in the map's
        // iteration order.
        Map<String, Integer> onlines = getOnlineMemberMap();
        if (onlines != null) {
            return new ArrayList<>(onlines.keySet());
        }
        return new ArrayList<>();
    }

    public Map<String, Integer> getOnlineMemberMap() {
        Type type = new TypeToken<Map<String, Integer>>() {}.getType();
        Map<String, Integer> onlines = JsonUtils.fromJson(onlineMembers, type);
        if (null == onlines) onlines = new HashMap<>();
        return onlines;
    }

    public String getOnlineMembers() {
        return onlineMembers;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public void setOnlineMembers(String onlineMembers) {
        this.onlineMembers = onlineMembers;
    }

    public void updateOnlineMember(boolean online, String username) {
        if (TextUtils.isEmpty(username)) return;
        Map<String, Integer> onlines = getOnlineMemberMap();
        int memberCount = 0;
        // A user missing from the map starts from 0.
        if (onlines.get(username) != null)
            memberCount = onlines.get(username);
        // Example: alice at 1 coming online becomes 2; two later offline events take her to 1 and
        // then remove her, while an offline event for an absent user reaches -1, removes nothing
        // and still rewrites the JSON.
        if (online) {
            memberCount++;
            onlines.put(username, memberCount);
        } else {
            memberCount--;
            if (memberCount <= 0) {
                onlines.remove(username);
            } else {
                onlines.put(username, memberCount);
            }
        }
        String onlineMembersGson = JsonUtils.getGson().toJson(onlines);
        OnlineMember.this.onlineMembers = onlineMembersGson;
        // The entity field is updated before OnlineMemberEM is told, so this object already
        // matches the JSON sent there.
        OnlineMemberEM.instance.updateMeetingOnlineMember(id, onlineMembersGson);
    }
}
