/*
 * Room data-access interface over the circle table: pages a publisher's or a type's posts newest
 * first, ten at a time, reads or rewrites one post's visibleStr, and inserts, deletes or clears
 * rows. To page, call a find query first, then pass the last received row's publishTime to the
 * matching findOlder query.
 */
package app.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.daldaren.component.commonlib.db.room.entity.CircleData;

import java.util.List;

@Dao
public interface CircleDao {

    @Query("DELETE FROM circle")
    void deleteAll();


    @Query("SELECT * FROM circle WHERE publisher = :userName AND type = :shareType ORDER by publishTime DESC limit 10")
    List<CircleData> findByPublisherType(String userName, int shareType);

    /**
     * Only rows strictly older than the given publishTime match, so the cursor row is not returned
     * again; an empty list means no older posts.
     */
    @Query("SELECT * FROM circle WHERE publishTime <:publishTime AND publisher = :userName AND type = :shareType ORDER by publishTime DESC limit 10")
    List<CircleData> findOlderByPublisherType(long publishTime, String userName, int shareType);

    @Query("SELECT visibleStr FROM circle WHERE id = :circleId")
    String findVisibleStr(String circleId);


    /**
     * REPLACE deletes any stored row with a conflicting key and inserts the new one, so re-saving
     * a fetched post overwrites it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertCircles(CircleData... circleDatas);

    @Query("SELECT * FROM circle WHERE type = :shareType ORDER by publishTime DESC limit 10")
    List<CircleData> findByType(int shareType);

    @Query("SELECT * FROM circle WHERE publishTime < :publishTime AND type = :shareType ORDER by publishTime DESC limit 10")
    List<CircleData> findOlderByType(long publishTime, int shareType);

    @Query("SELECT * FROM circle WHERE id = :circleId")
    CircleData findCircleById(String circleId);

    @Query("DELETE FROM circle WHERE id = :circleId")
    void deleteById(String circleId);

    @Query("UPDATE circle SET visibleStr = :visibleStr WHERE id = :circleId")
    void updateVisibleStr(String visibleStr, String circleId);
}
