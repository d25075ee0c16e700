package app.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

import app.db.entity.UserInfo;
import kotlin.Metadata;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(
        mv = {1, 6, 0},
        k = 1,
        d1 = {"\0$\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010 \n\0\bg\u0018\u00002\u00020\u0001J\u0010\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H'J\u0010\u0010\u0006\u001a\u00020\u00032\u0006\u0010\u0007\u001a\u00020\bH'J\u0018\u0010\t\u001a\n\u0012\u0004\u0012\u00020\b\u0018\u00010\n2\u0006\u0010\u0004\u001a\u00020\u0005H'\u00a8\u0006\u000b"},
        d2 = {"Lcom/daldaren/component/commonlib/db/room/dao/UserInfoDao;", "", "deleteBolck", "", "key", "", "insertBlock", "userInfo", "Lcom/daldaren/component/commonlib/db/room/entity/UserInfo;", "queryBlock", "", "commonlib_release"},
        xi = 48
)
@Dao
public interface UserInfoDao {

    // 1 = OnConflictStrategy.REPLACE
    @Insert(
            onConflict = 1
    )
    void insertBlock(@NotNull UserInfo userInfo);

    @Query("DELETE FROM UserInfo WHERE id = :key")
    void deleteBlock(@NotNull String key);

    @Query("SELECT * FROM UserInfo WHERE id = :key LIMIT 1")
    @Nullable
    List<UserInfo> queryBlock(@NotNull String key);
}
