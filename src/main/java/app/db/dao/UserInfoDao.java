/*
 * Declares Room access to UserInfo rows by id: an insert that replaces on conflict, a delete by
 * id, and a lookup that returns a list that its LIMIT 1 caps at one row.
 */
package app.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

import com.daldaren.component.commonlib.db.room.entity.UserInfo;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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
