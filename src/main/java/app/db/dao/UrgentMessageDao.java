package app.db.dao;

import androidx.room.Dao;

import com.daldaren.component.commonlib.api.message.UrgentMessageBean;

import java.util.List;

/** The urgent_message table (urgent messages not yet confirmed); the SQL is in UrgentMessageDaoImpl. */
@Dao
public interface UrgentMessageDao {
    void insert(UrgentMessageBean bean);

    void deleteById(String id);

    void deleteAll();

    int count();

    List<UrgentMessageBean> queryAll();
}
