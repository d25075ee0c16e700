/*
 * Declares Room queries for ExpressionItem rows grouped under a tag: listing them, batch update
 * and insert, deleting all rows of a tag, and looking up one row by tag and name.
 */
package app.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.daldaren.component.commonlib.db.room.entity.ExpressionItem;

import java.util.List;

@Dao
public interface ExpressionItemDao {

    @Query("SELECT * FROM ExpressionItem WHERE tag = :tag ORDER BY name")
    List<ExpressionItem> query(String tag);

    @Update
    void update(ExpressionItem... item);

    @Insert
    void insert(ExpressionItem... item);

    @Query("DELETE FROM ExpressionItem WHERE tag = :packageTag")
    void deleteByTag(String packageTag);

    /**
     * Returns null when no row matches.
     */
    @Query("SELECT * FROM ExpressionItem WHERE tag = :tag AND name = :name LIMIT 1")
    ExpressionItem findByTagAndName(String tag, String name);
}
