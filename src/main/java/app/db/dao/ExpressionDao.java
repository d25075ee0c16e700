/*
 * Room data-access interface for Expression rows, each scoped by current_username and flagged
 * downloaded or not: lists, looks up by tag, inserts, updates and deletes them. The tag lookups
 * return at most one row, or null when none matches.
 */
package app.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.daldaren.component.commonlib.db.room.entity.Expression;

import java.util.List;

@Dao
public interface ExpressionDao {

    @Query("SELECT * FROM Expression WHERE downloaded = :downloaded AND current_username = :current_username ORDER BY timestamp DESC")
    List<Expression> findDownloadedByUser(boolean downloaded, String current_username);

    /**
     * With Room's default ABORT strategy, inserting an expression whose key already exists throws
     * instead of overwriting.
     */
    @Insert
    void insertExpressions(Expression... expressions);

    /**
     * Rows are matched by primary key, and an expression with no matching stored row changes
     * nothing.
     */
    @Update
    void updateExpressions(Expression... expressions);

    @Query("DELETE FROM Expression WHERE current_username = :current_username AND downloaded = :downloaded")
    void deleteByUserDownloaded(String current_username, boolean downloaded);

    /**
     * Booleans are bound as 1 or 0; findByTagUser below ignores the downloaded flag.
     */
    @Query("SELECT * FROM Expression WHERE tag = :tag AND current_username = :current_username AND downloaded = :downloaded LIMIT 1")
    Expression findByTagUserDownloaded(String tag, String current_username, boolean downloaded);

    @Query("SELECT * FROM Expression WHERE tag = :tag AND current_username = :current_username LIMIT 1")
    Expression findByTagUser(String tag, String current_username);

    @Query("SELECT * FROM Expression WHERE current_username = :current_username")
    List<Expression> findByUser(String current_username);

    @Query("SELECT * FROM Expression WHERE tag = :tag LIMIT 1")
    Expression findByTag(String tag);
}
