/*
 * Declares Room access to TVersion rows addressed by name. It supports lookup by name alone or by
 * name and user, plus update, insert and delete by name. Both lookups return only the first
 * matching row.
 */
package app.db.version;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.daldaren.component.commonlib.db.home.entity.TVersion;

@Dao
public interface VersionDao {
    // The :time argument is matched against the user column.
    @Query("SELECT * FROM TVersion WHERE name = :name AND user = :time LIMIT 1")
    TVersion findByNameAndUser(String name, String time);

    @Query("SELECT * FROM TVersion WHERE name = :name LIMIT 1")
    TVersion query(String name);

    @Update
    void update(TVersion ver);

    @Query("DELETE FROM TVersion WHERE name = :name")
    void deleteByName(String name);

    @Insert
    void insert(TVersion version);
}
