/*
 * Declares the Room operations on MessageCache rows: batch insert, listing by currentusername,
 * lookup by body, receiver and user, and deletion either by the entity's id or by id, receiver and
 * user together.
 */
package app.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.daldaren.component.commonlib.db.room.entity.MessageCache;

import java.util.List;

@Dao
public interface MessageCacheDao {
    @Insert
    void insert(MessageCache... obj);

    @Query("SELECT * FROM MessageCache WHERE currentusername = :currentusername")
    List<MessageCache> findByCurrentUsername(String currentusername);

    /**
     * The hashCode argument is matched against the id column.
     */
    @Query("DELETE FROM MessageCache WHERE id = :hashCode AND receiver = :to AND currentusername = :currentusername")
    void deleteByIdAndReceiver(long hashCode, String to, String currentusername);

    @Delete
    void delete(MessageCache cache);

    @Query("SELECT * FROM MessageCache WHERE body = :body AND receiver = :to AND currentusername = :currentusername")
    MessageCache findByBodyReceiverUsername(String body, String to, String currentusername);
}
