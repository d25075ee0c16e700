/*
 * Reads and writes user profile rows in the user_profile table through Room's RoomDatabase. The
 * constructor prepares an insertion adapter, an update adapter that rewrites a whole row by id,
 * and six reusable single-purpose UPDATE statements. Each write method binds its arguments, runs
 * inside its own transaction and returns its statement in a finally block. Reads bind the id into
 * a pooled query and return either one column or a full UserProfile rebuilt by column name. In
 * both directions the id column maps to the profile's username and group_identity maps to its user
 * type.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.daldaren.component.commonlib.db.room.entity.UserProfile;

@SuppressWarnings("unchecked")
public final class UserProfileDaoImpl implements ContactDao {
    /**
     * Shared handle that every adapter and statement is created against; each write opens its
     * transaction on it.
     */
    private final RoomDatabase __db;

    /**
     * Writes a full row with INSERT OR REPLACE, so inserting a profile whose key already exists
     * overwrites that row.
     */
    private final EntityInsertionAdapter<UserProfile> __insertionAdapterOfUserProfile;

    /**
     * Writes a full row with UPDATE OR ABORT, keyed by id. A profile with no matching row changes
     * nothing.
     */
    private final EntityDeletionOrUpdateAdapter<UserProfile> __updateAdapterOfUserProfile;

    /**
     * Each of these holds one compiled UPDATE. acquire hands it out and release returns it, and
     * every caller releases in a finally block.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateAcceptMsg;

    private final SharedSQLiteStatement __preparedStmtOfUpdateHeadUrl;

    private final SharedSQLiteStatement __preparedStmtOfUpdateCnName;

    private final SharedSQLiteStatement __preparedStmtOfUpdateWorkStatus;

    private final SharedSQLiteStatement __preparedStmtOfUpdateNickName;

    private final SharedSQLiteStatement __preparedStmtOfUpdateNickNameAndHeadUrl;

    public UserProfileDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfUserProfile = new EntityInsertionAdapter<UserProfile>(__db) {
            @Override
            public String createQuery() {
                // Thirteen placeholders in the order of the column list; bind below must use
                // exactly the same order.
                return "INSERT OR REPLACE INTO `user_profile` (`id`,`cnName`,`cash`,`updateTime`,`headUrl`,`admins`,`accept_msg`,`card`,`depts_gson`,`workStatus_gson`,`group_identity`,`createType`,`customWorkStatus_gson`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UserProfile value) {
                // Position 1 is the id column, filled from getUsername; a null username binds
                // NULL.
                if (value.getUsername() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUsername());
                }
                if (value.getCnname() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getCnname());
                }
                if (value.getCash() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCash());
                }
                // updateTime is a boxed Long that may be null, so it is unboxed for bindLong only
                // after the null check.
                if (value.getUpdateTime() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.getUpdateTime());
                }
                if (value.getHeadUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getHeadUrl());
                }
                // admins, card and the three _gson values are bound as plain strings; nothing here
                // parses or checks their contents.
                if (value.getAdmins() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getAdmins());
                }
                // The boolean is stored as an integer: true becomes 1 and false becomes 0.
                final int _tmp;
                _tmp = value.isAccept_msg() ? 1 : 0;
                stmt.bindLong(7, _tmp);
                if (value.getCard() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getCard());
                }
                if (value.getDepts_gson() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getDepts_gson());
                }
                if (value.getWorkStatus_gson() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getWorkStatus_gson());
                }
                // group_identity at position 11 comes from getUserType, and createType at 12 from
                // getCreateType. Both are primitives, so they have no null branch.
                stmt.bindLong(11, value.getUserType());
                stmt.bindLong(12, value.getCreateType());
                if (value.getCustomWorkStatus_gson() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getCustomWorkStatus_gson());
                }
            }
        };
        this.__updateAdapterOfUserProfile = new EntityDeletionOrUpdateAdapter<UserProfile>(__db) {
            @Override
            public String createQuery() {
                // The first thirteen placeholders set every column and the fourteenth is the WHERE
                // id, so binding fills fourteen slots.
                return "UPDATE OR ABORT `user_profile` SET `id` = ?,`cnName` = ?,`cash` = ?,`updateTime` = ?,`headUrl` = ?,`admins` = ?,`accept_msg` = ?,`card` = ?,`depts_gson` = ?,`workStatus_gson` = ?,`group_identity` = ?,`createType` = ?,`customWorkStatus_gson` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UserProfile value) {
                // Positions 1 to 13 match the insertion adapter, including the boolean-to-integer
                // and user type mappings.
                if (value.getUsername() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUsername());
                }
                if (value.getCnname() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getCnname());
                }
                if (value.getCash() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCash());
                }
                if (value.getUpdateTime() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.getUpdateTime());
                }
                if (value.getHeadUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getHeadUrl());
                }
                if (value.getAdmins() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getAdmins());
                }
                final int _tmp;
                _tmp = value.isAccept_msg() ? 1 : 0;
                stmt.bindLong(7, _tmp);
                if (value.getCard() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getCard());
                }
                if (value.getDepts_gson() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getDepts_gson());
                }
                if (value.getWorkStatus_gson() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getWorkStatus_gson());
                }
                stmt.bindLong(11, value.getUserType());
                stmt.bindLong(12, value.getCreateType());
                if (value.getCustomWorkStatus_gson() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getCustomWorkStatus_gson());
                }
                // Position 14 repeats getUsername to pick the row. For example, a profile with
                // username "u1" rewrites the row whose id is "u1" and sets its id to "u1" again.
                if (value.getUsername() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getUsername());
                }
            }
        };
        // Each statement below updates one or two columns of one row. The new-value placeholders
        // come first and the id placeholder comes last, and the calling methods bind in that
        // order.
        this.__preparedStmtOfUpdateAcceptMsg = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "update user_profile set accept_msg = ? WHERE id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateHeadUrl = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "update user_profile set headUrl = ?  WHERE id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateCnName = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "update user_profile set cnName = ?  WHERE id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateWorkStatus = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "update user_profile set workStatus_gson = ? WHERE id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateNickName = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Sets the same cnName column as the statement above, through a separate statement
                // object.
                final String _query = "update user_profile set cnName = ? WHERE id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateNickNameAndHeadUrl = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "update user_profile set cnName = ?, headUrl = ? WHERE id = ?";
                return _query;
            }
        };
    }

    /**
     * All given profiles are inserted in one transaction, so if one insert throws, none are kept.
     * An empty array opens and commits a transaction with no rows.
     */
    @Override
    public void insertUserProfiles(final UserProfile... userProfile) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfUserProfile.insert(userProfile);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * handleMultiple runs the row update once per profile inside one transaction, so a failure
     * also rolls back the earlier updates.
     */
    @Override
    public void updateUserProfiles(final UserProfile... userProfile) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfUserProfile.handleMultiple(userProfile);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * For example, updateAcceptMsg("u1", true) binds 1 at position 1 and "u1" at position 2,
     * setting accept_msg = 1 for id "u1". A null or unknown userId matches no row and nothing
     * changes. The changed-row count from executeUpdateDelete is discarded.
     */
    @Override
    public void updateAcceptMsg(final String userId, final boolean accept) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAcceptMsg.acquire();
        int _argIndex = 1;
        final int _tmp;
        _tmp = accept ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        if (userId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, userId);
        }
        // Arguments are bound before the transaction. Execution and commit happen inside it, and
        // endTransaction runs before the statement is released.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateAcceptMsg.release(_stmt);
        }
    }

    /**
     * headUrl is bound first because it is the only placeholder in the SET clause, and userId
     * fills the WHERE placeholder second. A null headUrl writes NULL into the column.
     */
    @Override
    public void updateHeadUrl(final String userId, final String headUrl) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateHeadUrl.acquire();
        int _argIndex = 1;
        if (headUrl == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, headUrl);
        }
        _argIndex = 2;
        if (userId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, userId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateHeadUrl.release(_stmt);
        }
    }

    /**
     * Same pattern for cnName; a null cnName clears the column to NULL for that id.
     */
    @Override
    public void updateCnName(final String userId, final String cnName) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCnName.acquire();
        int _argIndex = 1;
        if (cnName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, cnName);
        }
        _argIndex = 2;
        if (userId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, userId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateCnName.release(_stmt);
        }
    }

    /**
     * Stores the given string in workStatus_gson unchanged, with no parsing or validation.
     */
    @Override
    public void updateWorkStatus(final String userId, final String workStatus) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateWorkStatus.acquire();
        int _argIndex = 1;
        if (workStatus == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, workStatus);
        }
        _argIndex = 2;
        if (userId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, userId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateWorkStatus.release(_stmt);
        }
    }

    /**
     * Selects only depts_gson, so the single column is read at index 0. It returns null both when
     * no row has that id and when the row's column is NULL, so the caller cannot tell these apart.
     */
    @Override
    public String getDeptsGson(final String userId) {
        final String _sql = "SELECT depts_gson FROM user_profile WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        __db.assertNotSuspendingTransaction();
        // false reads straight from the query without copying the cursor into memory first.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final String _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getString(0);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Cursor and pooled query are released whether the read succeeds or throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Writes cnName through its own statement. For a given row the result is the same as
     * updateCnName with the same arguments.
     */
    @Override
    public void updateNickName(final String userId, final String nickName) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNickName.acquire();
        int _argIndex = 1;
        if (nickName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, nickName);
        }
        _argIndex = 2;
        if (userId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, userId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateNickName.release(_stmt);
        }
    }

    /**
     * Both columns change in one statement, so they are committed together or not at all. Binding
     * order is nickname, headUrl, then userId, matching the three placeholders.
     */
    @Override
    public void updateNickNameAndHeadUrl(final String userId, final String nickname,
            final String headUrl) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNickNameAndHeadUrl.acquire();
        int _argIndex = 1;
        if (nickname == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, nickname);
        }
        _argIndex = 2;
        if (headUrl == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, headUrl);
        }
        _argIndex = 3;
        if (userId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, userId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateNickNameAndHeadUrl.release(_stmt);
        }
    }

    /**
     * Returns the full profile with that id, or null when no row matches, including when userId is
     * null.
     */
    @Override
    public UserProfile getUserProfile(final String userId) {
        final String _sql = "SELECT * FROM user_profile WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are located by name because the query uses SELECT *. A missing column throws
            // before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCnname = CursorUtil.getColumnIndexOrThrow(_cursor, "cnName");
            final int _cursorIndexOfCash = CursorUtil.getColumnIndexOrThrow(_cursor, "cash");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "headUrl");
            final int _cursorIndexOfAdmins = CursorUtil.getColumnIndexOrThrow(_cursor, "admins");
            final int _cursorIndexOfAcceptMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "accept_msg");
            final int _cursorIndexOfCard = CursorUtil.getColumnIndexOrThrow(_cursor, "card");
            final int _cursorIndexOfDeptsGson = CursorUtil.getColumnIndexOrThrow(_cursor, "depts_gson");
            final int _cursorIndexOfWorkStatusGson = CursorUtil.getColumnIndexOrThrow(_cursor, "workStatus_gson");
            final int _cursorIndexOfGroupIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "group_identity");
            final int _cursorIndexOfCreateType = CursorUtil.getColumnIndexOrThrow(_cursor, "createType");
            final int _cursorIndexOfCustomWorkStatusGson = CursorUtil.getColumnIndexOrThrow(_cursor, "customWorkStatus_gson");
            final UserProfile _result;
            if (_cursor.moveToFirst()) {
                // Uses the no-argument constructor and fills every field through setters; the id
                // column goes to setUsername.
                _result = new UserProfile();
                final String _tmpUsername;
                _tmpUsername = _cursor.getString(_cursorIndexOfId);
                _result.setUsername(_tmpUsername);
                final String _tmpCnname;
                _tmpCnname = _cursor.getString(_cursorIndexOfCnname);
                _result.setCnname(_tmpCnname);
                final String _tmpCash;
                _tmpCash = _cursor.getString(_cursorIndexOfCash);
                _result.setCash(_tmpCash);
                final Long _tmpUpdateTime;
                // isNull is checked first, so a NULL updateTime stays null in the profile instead
                // of being read as a number.
                if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
                    _tmpUpdateTime = null;
                } else {
                    _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                }
                _result.setUpdateTime(_tmpUpdateTime);
                final String _tmpHeadUrl;
                _tmpHeadUrl = _cursor.getString(_cursorIndexOfHeadUrl);
                _result.setHeadUrl(_tmpHeadUrl);
                final String _tmpAdmins;
                _tmpAdmins = _cursor.getString(_cursorIndexOfAdmins);
                _result.setAdmins(_tmpAdmins);
                final boolean _tmpAccept_msg;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfAcceptMsg);
                // Any nonzero stored value reads as true, which matches the 1 and 0 written by the
                // adapters.
                _tmpAccept_msg = _tmp != 0;
                _result.setAccept_msg(_tmpAccept_msg);
                final String _tmpCard;
                _tmpCard = _cursor.getString(_cursorIndexOfCard);
                _result.setCard(_tmpCard);
                final String _tmpDepts_gson;
                _tmpDepts_gson = _cursor.getString(_cursorIndexOfDeptsGson);
                _result.setDepts_gson(_tmpDepts_gson);
                final String _tmpWorkStatus_gson;
                _tmpWorkStatus_gson = _cursor.getString(_cursorIndexOfWorkStatusGson);
                _result.setWorkStatus_gson(_tmpWorkStatus_gson);
                final int _tmpUserType;
                // group_identity is read back into userType, the inverse of position 11 in bind.
                _tmpUserType = _cursor.getInt(_cursorIndexOfGroupIdentity);
                _result.setUserType(_tmpUserType);
                final int _tmpCreateType;
                _tmpCreateType = _cursor.getInt(_cursorIndexOfCreateType);
                _result.setCreateType(_tmpCreateType);
                final String _tmpCustomWorkStatus_gson;
                _tmpCustomWorkStatus_gson = _cursor.getString(_cursorIndexOfCustomWorkStatusGson);
                _result.setCustomWorkStatus_gson(_tmpCustomWorkStatus_gson);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor and pooled query are released on every exit, including a throw from a
            // column lookup.
            _cursor.close();
            _statement.release();
        }
    }
}
