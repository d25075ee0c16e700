package app.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.daldaren.component.commonlib.db.room.entity.ActionMenu;

import kotlin.Metadata;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(
   mv = {1, 6, 0},
   k = 1,
   d1 = {"\0 \n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\bg\u0018\u00002\u00020\u0001J\u0010\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H'J\u0010\u0010\u0006\u001a\u00020\u00032\u0006\u0010\u0007\u001a\u00020\bH'J\u0012\u0010\t\u001a\u0004\u0018\u00010\b2\u0006\u0010\u0004\u001a\u00020\u0005H'\u00a8\u0006\n"},
   d2 = {"Lcom/daldaren/component/commonlib/db/room/dao/ActionMenuDao;", "", "deleteActionMenu", "", "id", "", "insert", "menu", "Lcom/daldaren/component/commonlib/db/room/entity/ActionMenu;", "loadActionMenu", "commonlib_release"},
   xi = 48
)
@Dao
public interface ActionMenuDao {
   // 1 = OnConflictStrategy.REPLACE
   @Insert(
      onConflict = 1
   )
   void insert(@NotNull ActionMenu menu);

   @Query("SELECT * FROM action_menu WHERE id = :id")
   @Nullable
   ActionMenu loadActionMenu(@NotNull String id);

   @Query("DELETE FROM action_menu WHERE id = :id")
   void deleteActionMenu(@NotNull String id);
}
