package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.daldaren.component.commonlib.db.room.entity.WorkNews;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the `work` table. Every query here runs synchronously on the calling thread and
 * returns a fully built list rather than a live cursor.
 */
public final class WorkNewsDaoImpl implements WorkNewsDao {
	private final RoomDatabase __db;

	private final EntityInsertionAdapter<WorkNews> __insertionAdapterOfWorkNews;

	public WorkNewsDaoImpl(RoomDatabase __db) {
		this.__db = __db;
		// One adapter is built per DAO and reused for every insert, so the SQL below is compiled
		// once and bound again for each entity.
		this.__insertionAdapterOfWorkNews = new EntityInsertionAdapter<WorkNews>(__db) {
			@Override
			public String createQuery() {
				// INSERT OR REPLACE means a row that clashes on a unique or primary key is deleted
				// and rewritten whole, not merged. Every column takes the value from the new
				// entity, including nulls. The 23 placeholders map one-to-one, in order, to the
				// column list. Adding or reordering a column means changing this string and every
				// index in bind() together.
				return "INSERT OR REPLACE INTO `work` (`id`,`title`,`type`,`subType`,`log_type`,`can_approve`,`content`,`files_gson`,`approverNames_gson`,`approvers_gson`,`carbonCopy_gson`,`publishTime`,`publisher`,`publisherName`,`comments_gson`,`goods_gson`,`actions_gson`,`headUrl`,`account_username`,`isApproved`,`status`,`filesList`,`name`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			}

			// Placeholder indexes are 1-based and must follow the column order in createQuery(). A
			// shifted index writes a value into the wrong column without any error.
			@Override
			public void bind(SupportSQLiteStatement stmt, WorkNews value) {
				// Reference fields are null-checked because bindString rejects null. A null field
				// is stored as SQL NULL.
				if (value.id == null) {
					stmt.bindNull(1);
				} else {
					stmt.bindString(1, value.id);
				}
				if (value.title == null) {
					stmt.bindNull(2);
				} else {
					stmt.bindString(2, value.title);
				}
				// Primitive fields cannot be null, so they are bound directly. An unset int is
				// stored as 0, not NULL.
				stmt.bindLong(3, value.type);
				stmt.bindLong(4, value.subType);
				stmt.bindLong(5, value.logType);
				final int _tmp;
				// SQLite has no boolean type. The flag is stored as 1 or 0, and the read path
				// turns any non-zero value back into true.
				_tmp = value.canApprove ? 1 : 0;
				stmt.bindLong(6, _tmp);
				if (value.content == null) {
					stmt.bindNull(7);
				} else {
					stmt.bindString(7, value.content);
				}
				if (value.files_gson == null) {
					stmt.bindNull(8);
				} else {
					stmt.bindString(8, value.files_gson);
				}
				if (value.approverNames_gson == null) {
					stmt.bindNull(9);
				} else {
					stmt.bindString(9, value.approverNames_gson);
				}
				if (value.approvers_gson == null) {
					stmt.bindNull(10);
				} else {
					stmt.bindString(10, value.approvers_gson);
				}
				if (value.carbonCopy_gson == null) {
					stmt.bindNull(11);
				} else {
					stmt.bindString(11, value.carbonCopy_gson);
				}
				// publishTime is bound as a 64-bit long. The read path uses getLong, so large
				// values round-trip without truncation.
				stmt.bindLong(12, value.publishTime);
				if (value.publisher == null) {
					stmt.bindNull(13);
				} else {
					stmt.bindString(13, value.publisher);
				}
				if (value.publisherName == null) {
					stmt.bindNull(14);
				} else {
					stmt.bindString(14, value.publisherName);
				}
				if (value.comments_gson == null) {
					stmt.bindNull(15);
				} else {
					stmt.bindString(15, value.comments_gson);
				}
				if (value.goods_gson == null) {
					stmt.bindNull(16);
				} else {
					stmt.bindString(16, value.goods_gson);
				}
				if (value.actions_gson == null) {
					stmt.bindNull(17);
				} else {
					stmt.bindString(17, value.actions_gson);
				}
				if (value.headUrl == null) {
					stmt.bindNull(18);
				} else {
					stmt.bindString(18, value.headUrl);
				}
				if (value.account_username == null) {
					stmt.bindNull(19);
				} else {
					stmt.bindString(19, value.account_username);
				}
				final int _tmp_1;
				// Stored as 1/0 like can_approve. The queries compare it against a bound 1/0, so
				// the two encodings must stay the same.
				_tmp_1 = value.isApproved ? 1 : 0;
				stmt.bindLong(20, _tmp_1);
				stmt.bindLong(21, value.status);
				if (value.filesList == null) {
					stmt.bindNull(22);
				} else {
					stmt.bindString(22, value.filesList);
				}
				if (value.name == null) {
					stmt.bindNull(23);
				} else {
					stmt.bindString(23, value.name);
				}
			}
		};
	}

	@Override
	public List<WorkNews> findPublishedByLogStatus(String mUserName, String filterContent, int workType, int logType, boolean isApproved, int status) {
		// filterContent goes into LIKE unchanged, with no `%` added. A caller wanting a substring
		// match must pass its own wildcards, for example "%report%". A null filter makes both LIKE
		// tests NULL, so no row matches. A null mUserName does the same to `publisher = ?`,
		// because `= NULL` is never true.
		final String _sql = "SELECT * FROM work WHERE type = ? AND publisher = ? AND log_type = ? AND isApproved = ? AND status = ? AND (files_gson like ? OR content like ?) ORDER BY id DESC";
		// The argument count 7 must equal the number of `?` in _sql. The statement comes from a
		// shared pool and is handed back in the finally block.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 7);
		int _argIndex = 1;
		_statement.bindLong(_argIndex, workType);
		_argIndex = 2;
		if (mUserName == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, mUserName);
		}
		_argIndex = 3;
		_statement.bindLong(_argIndex, logType);
		_argIndex = 4;
		final int _tmp;
		_tmp = isApproved ? 1 : 0;
		_statement.bindLong(_argIndex, _tmp);
		_argIndex = 5;
		_statement.bindLong(_argIndex, status);
		// The same filterContent is bound to both slot 6 and slot 7. This lets one pattern be
		// tested against files_gson or content.
		_argIndex = 6;
		if (filterContent == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, filterContent);
		}
		_argIndex = 7;
		if (filterContent == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, filterContent);
		}
		// Throws if called inside a transaction that belongs to a suspending caller. A blocking
		// query there could deadlock.
		__db.assertNotSuspendingTransaction();
		// The cursor is not wrapped for cancellation, and no cancellation signal is passed.
		final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
		try {
			// Column indexes are looked up by name once, before the loop. If a column is missing
			// from the result, this throws instead of reading the wrong data.
			final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
			final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
			final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
			final int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "subType");
			final int _cursorIndexOfLogType = CursorUtil.getColumnIndexOrThrow(_cursor, "log_type");
			final int _cursorIndexOfCanApprove = CursorUtil.getColumnIndexOrThrow(_cursor, "can_approve");
			final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
			final int _cursorIndexOfFilesGson = CursorUtil.getColumnIndexOrThrow(_cursor, "files_gson");
			final int _cursorIndexOfApproverNamesGson = CursorUtil.getColumnIndexOrThrow(_cursor, "approverNames_gson");
			final int _cursorIndexOfApproversGson = CursorUtil.getColumnIndexOrThrow(_cursor, "approvers_gson");
			final int _cursorIndexOfCarbonCopyGson = CursorUtil.getColumnIndexOrThrow(_cursor, "carbonCopy_gson");
			final int _cursorIndexOfPublishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "publishTime");
			final int _cursorIndexOfPublisher = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher");
			final int _cursorIndexOfPublisherName = CursorUtil.getColumnIndexOrThrow(_cursor, "publisherName");
			final int _cursorIndexOfCommentsGson = CursorUtil.getColumnIndexOrThrow(_cursor, "comments_gson");
			final int _cursorIndexOfGoodsGson = CursorUtil.getColumnIndexOrThrow(_cursor, "goods_gson");
			final int _cursorIndexOfActionsGson = CursorUtil.getColumnIndexOrThrow(_cursor, "actions_gson");
			final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "headUrl");
			final int _cursorIndexOfAccountUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "account_username");
			final int _cursorIndexOfIsApproved = CursorUtil.getColumnIndexOrThrow(_cursor, "isApproved");
			final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
			final int _cursorIndexOfFilesList = CursorUtil.getColumnIndexOrThrow(_cursor, "filesList");
			final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
			// getCount only sizes the list up front. An empty result gives an empty list, never
			// null.
			final List<WorkNews> _result = new ArrayList<WorkNews>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				final WorkNews _item;
				_item = new WorkNews();
				// getString returns null for a NULL cell. For getInt and getLong, the Android
				// SQLite cursor returns 0 for NULL, so primitive fields read back as 0.
				_item.id = _cursor.getString(_cursorIndexOfId);
				_item.title = _cursor.getString(_cursorIndexOfTitle);
				_item.type = _cursor.getInt(_cursorIndexOfType);
				_item.subType = _cursor.getInt(_cursorIndexOfSubType);
				_item.logType = _cursor.getInt(_cursorIndexOfLogType);
				final int _tmp_1;
				_tmp_1 = _cursor.getInt(_cursorIndexOfCanApprove);
				// Any non-zero stored value reads as true, not only 1.
				_item.canApprove = _tmp_1 != 0;
				_item.content = _cursor.getString(_cursorIndexOfContent);
				_item.files_gson = _cursor.getString(_cursorIndexOfFilesGson);
				_item.approverNames_gson = _cursor.getString(_cursorIndexOfApproverNamesGson);
				_item.approvers_gson = _cursor.getString(_cursorIndexOfApproversGson);
				_item.carbonCopy_gson = _cursor.getString(_cursorIndexOfCarbonCopyGson);
				_item.publishTime = _cursor.getLong(_cursorIndexOfPublishTime);
				_item.publisher = _cursor.getString(_cursorIndexOfPublisher);
				_item.publisherName = _cursor.getString(_cursorIndexOfPublisherName);
				_item.comments_gson = _cursor.getString(_cursorIndexOfCommentsGson);
				_item.goods_gson = _cursor.getString(_cursorIndexOfGoodsGson);
				_item.actions_gson = _cursor.getString(_cursorIndexOfActionsGson);
				_item.headUrl = _cursor.getString(_cursorIndexOfHeadUrl);
				_item.account_username = _cursor.getString(_cursorIndexOfAccountUsername);
				final int _tmp_2;
				_tmp_2 = _cursor.getInt(_cursorIndexOfIsApproved);
				_item.isApproved = _tmp_2 != 0;
				_item.status = _cursor.getInt(_cursorIndexOfStatus);
				_item.filesList = _cursor.getString(_cursorIndexOfFilesList);
				_item.name = _cursor.getString(_cursorIndexOfName);
				_result.add(_item);
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	@Override
	public List<WorkNews> findByApproverContent(String mUserName, String filterContent, int workType) {
		// mUserName is used as a LIKE pattern against the approvers_gson text, not as an equality
		// test. The caller must wrap it in `%` to find the name anywhere in the stored string.
		// LIKE treats `%` and `_` inside the name as wildcards, and it ignores case only for ASCII
		// letters. Rows are ordered newest publishTime first, unlike the id ordering in the other
		// two queries.
		final String _sql = "SELECT * FROM work WHERE type = ? AND approvers_gson like ? AND content like ? ORDER BY publishTime DESC";
		// The argument count 3 matches the three `?` in _sql.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
		int _argIndex = 1;
		_statement.bindLong(_argIndex, workType);
		_argIndex = 2;
		// A null mUserName or filterContent binds NULL, and the LIKE test then matches no rows.
		if (mUserName == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, mUserName);
		}
		_argIndex = 3;
		if (filterContent == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, filterContent);
		}
		// Throws if called inside a transaction that belongs to a suspending caller.
		__db.assertNotSuspendingTransaction();
		final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
		try {
			final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
			final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
			final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
			final int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "subType");
			final int _cursorIndexOfLogType = CursorUtil.getColumnIndexOrThrow(_cursor, "log_type");
			final int _cursorIndexOfCanApprove = CursorUtil.getColumnIndexOrThrow(_cursor, "can_approve");
			final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
			final int _cursorIndexOfFilesGson = CursorUtil.getColumnIndexOrThrow(_cursor, "files_gson");
			final int _cursorIndexOfApproverNamesGson = CursorUtil.getColumnIndexOrThrow(_cursor, "approverNames_gson");
			final int _cursorIndexOfApproversGson = CursorUtil.getColumnIndexOrThrow(_cursor, "approvers_gson");
			final int _cursorIndexOfCarbonCopyGson = CursorUtil.getColumnIndexOrThrow(_cursor, "carbonCopy_gson");
			final int _cursorIndexOfPublishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "publishTime");
			final int _cursorIndexOfPublisher = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher");
			final int _cursorIndexOfPublisherName = CursorUtil.getColumnIndexOrThrow(_cursor, "publisherName");
			final int _cursorIndexOfCommentsGson = CursorUtil.getColumnIndexOrThrow(_cursor, "comments_gson");
			final int _cursorIndexOfGoodsGson = CursorUtil.getColumnIndexOrThrow(_cursor, "goods_gson");
			final int _cursorIndexOfActionsGson = CursorUtil.getColumnIndexOrThrow(_cursor, "actions_gson");
			final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "headUrl");
			final int _cursorIndexOfAccountUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "account_username");
			final int _cursorIndexOfIsApproved = CursorUtil.getColumnIndexOrThrow(_cursor, "isApproved");
			final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
			final int _cursorIndexOfFilesList = CursorUtil.getColumnIndexOrThrow(_cursor, "filesList");
			final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
			// Returns an empty list when nothing matches.
			final List<WorkNews> _result = new ArrayList<WorkNews>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				final WorkNews _item;
				_item = new WorkNews();
				_item.id = _cursor.getString(_cursorIndexOfId);
				_item.title = _cursor.getString(_cursorIndexOfTitle);
				_item.type = _cursor.getInt(_cursorIndexOfType);
				_item.subType = _cursor.getInt(_cursorIndexOfSubType);
				_item.logType = _cursor.getInt(_cursorIndexOfLogType);
				final int _tmp;
				_tmp = _cursor.getInt(_cursorIndexOfCanApprove);
				_item.canApprove = _tmp != 0;
				_item.content = _cursor.getString(_cursorIndexOfContent);
				_item.files_gson = _cursor.getString(_cursorIndexOfFilesGson);
				_item.approverNames_gson = _cursor.getString(_cursorIndexOfApproverNamesGson);
				_item.approvers_gson = _cursor.getString(_cursorIndexOfApproversGson);
				_item.carbonCopy_gson = _cursor.getString(_cursorIndexOfCarbonCopyGson);
				_item.publishTime = _cursor.getLong(_cursorIndexOfPublishTime);
				_item.publisher = _cursor.getString(_cursorIndexOfPublisher);
				_item.publisherName = _cursor.getString(_cursorIndexOfPublisherName);
				_item.comments_gson = _cursor.getString(_cursorIndexOfCommentsGson);
				_item.goods_gson = _cursor.getString(_cursorIndexOfGoodsGson);
				_item.actions_gson = _cursor.getString(_cursorIndexOfActionsGson);
				_item.headUrl = _cursor.getString(_cursorIndexOfHeadUrl);
				_item.account_username = _cursor.getString(_cursorIndexOfAccountUsername);
				final int _tmp_1;
				_tmp_1 = _cursor.getInt(_cursorIndexOfIsApproved);
				_item.isApproved = _tmp_1 != 0;
				_item.status = _cursor.getInt(_cursorIndexOfStatus);
				_item.filesList = _cursor.getString(_cursorIndexOfFilesList);
				_item.name = _cursor.getString(_cursorIndexOfName);
				_result.add(_item);
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	@Override
	public List<WorkNews> findPublishedBySubTypeStatus(String mUserName, String filterContent, int workType, int subType, int status) {
		// publisher is matched exactly, but content uses LIKE with filterContent as given. The
		// caller supplies any `%` wildcards, so "%" alone matches every non-null content. Rows
		// with NULL content never match.
		final String _sql = "SELECT * FROM work WHERE type = ? AND publisher = ? AND subType = ? AND status = ? AND content like ? ORDER BY id DESC";
		// The argument count 5 matches the five `?` in _sql.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
		int _argIndex = 1;
		_statement.bindLong(_argIndex, workType);
		_argIndex = 2;
		// A null mUserName binds NULL, and `publisher = NULL` matches nothing.
		if (mUserName == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, mUserName);
		}
		_argIndex = 3;
		_statement.bindLong(_argIndex, subType);
		_argIndex = 4;
		_statement.bindLong(_argIndex, status);
		_argIndex = 5;
		if (filterContent == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, filterContent);
		}
		// Throws if called inside a transaction that belongs to a suspending caller.
		__db.assertNotSuspendingTransaction();
		final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
		try {
			final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
			final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
			final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
			final int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "subType");
			final int _cursorIndexOfLogType = CursorUtil.getColumnIndexOrThrow(_cursor, "log_type");
			final int _cursorIndexOfCanApprove = CursorUtil.getColumnIndexOrThrow(_cursor, "can_approve");
			final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
			final int _cursorIndexOfFilesGson = CursorUtil.getColumnIndexOrThrow(_cursor, "files_gson");
			final int _cursorIndexOfApproverNamesGson = CursorUtil.getColumnIndexOrThrow(_cursor, "approverNames_gson");
			final int _cursorIndexOfApproversGson = CursorUtil.getColumnIndexOrThrow(_cursor, "approvers_gson");
			final int _cursorIndexOfCarbonCopyGson = CursorUtil.getColumnIndexOrThrow(_cursor, "carbonCopy_gson");
			final int _cursorIndexOfPublishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "publishTime");
			final int _cursorIndexOfPublisher = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher");
			final int _cursorIndexOfPublisherName = CursorUtil.getColumnIndexOrThrow(_cursor, "publisherName");
			final int _cursorIndexOfCommentsGson = CursorUtil.getColumnIndexOrThrow(_cursor, "comments_gson");
			final int _cursorIndexOfGoodsGson = CursorUtil.getColumnIndexOrThrow(_cursor, "goods_gson");
			final int _cursorIndexOfActionsGson = CursorUtil.getColumnIndexOrThrow(_cursor, "actions_gson");
			final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "headUrl");
			final int _cursorIndexOfAccountUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "account_username");
			final int _cursorIndexOfIsApproved = CursorUtil.getColumnIndexOrThrow(_cursor, "isApproved");
			final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
			final int _cursorIndexOfFilesList = CursorUtil.getColumnIndexOrThrow(_cursor, "filesList");
			final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
			// Returns an empty list when nothing matches.
			final List<WorkNews> _result = new ArrayList<WorkNews>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				final WorkNews _item;
				_item = new WorkNews();
				_item.id = _cursor.getString(_cursorIndexOfId);
				_item.title = _cursor.getString(_cursorIndexOfTitle);
				_item.type = _cursor.getInt(_cursorIndexOfType);
				_item.subType = _cursor.getInt(_cursorIndexOfSubType);
				_item.logType = _cursor.getInt(_cursorIndexOfLogType);
				final int _tmp;
				_tmp = _cursor.getInt(_cursorIndexOfCanApprove);
				_item.canApprove = _tmp != 0;
				_item.content = _cursor.getString(_cursorIndexOfContent);
				_item.files_gson = _cursor.getString(_cursorIndexOfFilesGson);
				_item.approverNames_gson = _cursor.getString(_cursorIndexOfApproverNamesGson);
				_item.approvers_gson = _cursor.getString(_cursorIndexOfApproversGson);
				_item.carbonCopy_gson = _cursor.getString(_cursorIndexOfCarbonCopyGson);
				_item.publishTime = _cursor.getLong(_cursorIndexOfPublishTime);
				_item.publisher = _cursor.getString(_cursorIndexOfPublisher);
				_item.publisherName = _cursor.getString(_cursorIndexOfPublisherName);
				_item.comments_gson = _cursor.getString(_cursorIndexOfCommentsGson);
				_item.goods_gson = _cursor.getString(_cursorIndexOfGoodsGson);
				_item.actions_gson = _cursor.getString(_cursorIndexOfActionsGson);
				_item.headUrl = _cursor.getString(_cursorIndexOfHeadUrl);
				_item.account_username = _cursor.getString(_cursorIndexOfAccountUsername);
				final int _tmp_1;
				_tmp_1 = _cursor.getInt(_cursorIndexOfIsApproved);
				_item.isApproved = _tmp_1 != 0;
				_item.status = _cursor.getInt(_cursorIndexOfStatus);
				_item.filesList = _cursor.getString(_cursorIndexOfFilesList);
				_item.name = _cursor.getString(_cursorIndexOfName);
				_result.add(_item);
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

}
