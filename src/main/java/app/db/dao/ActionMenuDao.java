/*
 * Declares the Room contract for the action_menu table: an insert that replaces on conflict, a
 * lookup by id that gives null when no row matches, and a delete by id.
 */
package app.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.daldaren.component.commonlib.db.room.entity.ActionMenu;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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
