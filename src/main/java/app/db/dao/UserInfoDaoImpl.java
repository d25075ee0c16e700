/*
 * Reads and writes UserInfo key/value rows through Room's helpers: an insertion adapter and a
 * shared delete statement are built once in the constructor and reused, writes run inside a
 * transaction, and queryBlock looks up a row by its id key.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.daldaren.component.commonlib.db.room.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

/** Room DAO for the UserInfo key/value rows. */
public final class UserInfoDaoImpl implements UserInfoDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<UserInfo> __insertionAdapterOfUserInfo;
    private final SharedSQLiteStatement __preparedStmtOfDeleteBlock;

    public UserInfoDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // Room's adapter prepares the INSERT OR REPLACE once, so saving an existing id replaces
        // its value.
        this.__insertionAdapterOfUserInfo = new EntityInsertionAdapter<UserInfo>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `UserInfo` (`id`,`value`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UserInfo value) {
                // bindString does not take null, so both id and value must be set before
                // insertBlock.
                stmt.bindString(1, value.id);
                stmt.bindString(2, value.value);
            }
        };
        // Hands back the same compiled DELETE on each acquire while it is not in use by another
        // call.
        this.__preparedStmtOfDeleteBlock = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM UserInfo WHERE id = ?";
            }
        };
    }

    @Override
    public void insertBlock(final UserInfo userInfo) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfUserInfo.insert(userInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteBlock(final String key) {
        __db.assertNotSuspendingTransaction();
        // Acquired and bound before the transaction and released only after endTransaction, so it
        // returns for reuse even if the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBlock.acquire();
        _stmt.bindString(1, key);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteBlock.release(_stmt);
        }
    }

    @Override
    public List<UserInfo> queryBlock(final String key) {
        // LIMIT 1 leaves one entry or none; SELECT * is read by position, so the table's first two
        // columns must be id then value.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM UserInfo WHERE id = ? LIMIT 1", 1);
        _statement.bindString(1, key);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<UserInfo> _result = new ArrayList<UserInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new UserInfo(_cursor.getString(0), _cursor.getString(1)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
