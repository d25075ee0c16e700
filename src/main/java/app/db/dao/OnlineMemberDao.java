/*
 * Declares Room access to online_member rows keyed by id: an insert that replaces a conflicting
 * row, a nullable lookup by id, and an update of onlineMembers for one id.
 */
package app.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.daldaren.component.commonlib.db.room.entity.OnlineMember;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface OnlineMemberDao {
    @Insert(onConflict = 1)
    long insert(@NotNull OnlineMember onlineMember);
    
    @Nullable
    @Query(value = "select * from online_member where id = :id")
    OnlineMember getOnlineMember(@NotNull String id);
    
    @Query(value = "UPDATE online_member set onlineMembers = :onlineMembers WHERE id = :id")
    void updateMeetingOnlineMember(@NotNull String id, @Nullable String onlineMembers);
}
