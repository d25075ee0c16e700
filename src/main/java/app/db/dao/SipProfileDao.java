package app.db.dao;

import androidx.room.Dao;
import android.database.Cursor;
import com.daldaren.component.commonlib.sipapi.SipProfile;

/** Queries of the SipProfile table; the hand-written SipProfileDaoImpl carries the SQL. */
@Dao
public interface SipProfileDao {
    long insert(SipProfile sipProfile);

    void deleteById(long id);

    void deleteAll();

    SipProfile findActive(boolean active);

    SipProfile findById(long id);

    int update(SipProfile sipProfile);

    int setAllActive(boolean active);

    SipProfile findFirst();

    void deactivateAll();
}
