package app.db.dao;

import androidx.room.Dao;

import com.daldaren.component.commonlib.db.room.entity.CircleCache;

import java.util.List;

/** The CircleCache table (circle actions waiting to be sent); the SQL is in CircleCacheDaoImpl. */
@Dao
public interface CircleCacheDao {
    void insert(CircleCache circleCache);

    void deleteById(String id);

    void deleteByCircleIdAndType(String circleId, int type);

    List<CircleCache> getAll();
}
