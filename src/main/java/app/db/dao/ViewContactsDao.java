package app.db.dao;

import android.database.Cursor;

import androidx.room.Dao;

import com.daldaren.component.commonlib.db.room.entity.ViewContacts;

import java.util.List;

/** Reads of the contacts view (user_profile, then edu_contacts); the SQL is in ViewContactsDaoImpl. */
@Dao
public interface ViewContactsDao {
    List<ViewContacts> getAll();

    Cursor query(String id);
}
