package app.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.daldaren.component.commonlib.db.room.entity.OnlineMember;

import kotlin.Metadata;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(d1 = "\0&\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010\t\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0002\bg\u0018\u00002\u00020\u0001J\u0012\u0010\u0002\u001a\u0004\u0018\u00010\u00032\u0006\u0010\u0004\u001a\u00020\u0005H'J\u0010\u0010\u0006\u001a\u00020\u00072\u0006\u0010\b\u001a\u00020\u0003H'J\u001a\u0010\t\u001a\u00020\n2\u0006\u0010\u0004\u001a\u00020\u00052\b\u0010\u000b\u001a\u0004\u0018\u00010\u0005H'\u00a8\u0006\f", d2 = {"Lcom/daldaren/component/commonlib/db/room/dao/OnlineMemberDao;", "", "getOnlineMember", "Lcom/daldaren/component/commonlib/db/room/entity/OnlineMember;", "id", "", "insert", "", "onlineMember", "updateMeetingOnlineMember", "", "onlineMembers", "commonlib_release"}, k = 1, mv = {1, 6, 0}, xi = 48)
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
