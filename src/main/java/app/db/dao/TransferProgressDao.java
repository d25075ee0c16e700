/*
 * Declares Room access to the TransferProgress table, keyed by a tag string. It can fetch the
 * first row for a tag, insert or update whole rows, overwrite only the progress columns for a tag,
 * delete by tag, or clear the table.
 */
package app.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.daldaren.component.commonlib.db.room.entity.TransferProgress;

@Dao
public interface TransferProgressDao {
    @Query("SELECT * FROM TransferProgress WHERE tag = :tag LIMIT 1")
    TransferProgress query(String tag);

    @Insert
    void insert(TransferProgress... progress);

    @Update
    void update(TransferProgress... progress);

    @Query("UPDATE TransferProgress SET doneBytes = :doneBytes, rate = :rate, done = :done WHERE tag = :tag")
    void updateProgress(long doneBytes, long rate, boolean done, String tag);

    @Query("DELETE FROM TransferProgress WHERE tag = :tag")
    void deleteByTag(String tag);

    @Query("DELETE FROM TransferProgress")
    void deleteAll();
}
