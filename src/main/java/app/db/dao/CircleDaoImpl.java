/*
 * Stores and reads posts of the `circle` table through Room, turning each CircleData into a
 * 20-column row and each row back into a CircleData. The constructor prepares one insert adapter
 * and three reusable write statements, all tied to the shared RoomDatabase. Each write method
 * binds its arguments, runs inside a transaction and then hands its statement back. Each read
 * method builds a pooled query, opens a cursor, resolves column indexes by name and copies rows
 * into new objects, then closes the cursor and returns the query in a finally block. The four list
 * reads return at most ten rows, newest publishTime first, and the two Older variants take a
 * publishTime bound so a caller can fetch the next older page.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.daldaren.component.commonlib.db.room.entity.CircleData;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements CircleDao with synchronous calls: each method blocks the calling thread until its
 * database work has finished.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CircleDaoImpl implements CircleDao {
  // Database that every statement and query here runs against; its beginTransaction,
  // setTransactionSuccessful and endTransaction calls bracket all writes.
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE SQL and the binding logic for CircleData; insertCircles is its
  // only user in this class.
  private final EntityInsertionAdapter<CircleData> __insertionAdapterOfCircleData;

  // Reusable compiled statement: acquire hands it out and release gives it back, so the next call
  // can reuse it instead of compiling the SQL again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  // Shared statement for deleteAll, handled with the same acquire and release pairing as the other
  // two.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Shared statement for updateVisibleStr; its placeholder order is fixed by the UPDATE string
  // below.
  private final SharedSQLiteStatement __preparedStmtOfUpdateVisibleStr;

  // Only defines SQL text and binding code; no SQL runs here, so creating the DAO changes no rows.
  public CircleDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCircleData = new EntityInsertionAdapter<CircleData>(__db) {
      @Override
      public String createQuery() {
        // The placeholders follow the listed column order, and bind must fill positions 1 to 20 in
        // exactly that order, so adding or moving a column means changing this string and every
        // index in bind together. OR REPLACE makes a row that conflicts on a key or unique
        // constraint get replaced by the new one instead of failing the insert.
        return "INSERT OR REPLACE INTO `circle` (`id`,`title`,`type`,`content`,`files_gson`,`publisher`,`publishTime`,`publisherName`,`publisherCnname`,`comments_gson`,`goods_gson`,`source`,`url`,`headUrl`,`scoreDec`,`scoreUrl`,`account_username`,`local_type`,`showVisible`,`visibleStr`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Copies one CircleData into the statement. Each String field that is null is bound with
      // bindNull so the column stores SQL NULL rather than an empty string.
      @Override
      public void bind(SupportSQLiteStatement stmt, CircleData value) {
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
        // type, publishTime and local_type are bound with bindLong with no null check, unlike the
        // String fields around them.
        stmt.bindLong(3, value.type);
        if (value.content == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.content);
        }
        if (value.files_gson == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.files_gson);
        }
        if (value.publisher == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.publisher);
        }
        // publishTime is the sort key of every list query and the bound of the two Older queries,
        // so its value decides which page a row lands on.
        stmt.bindLong(7, value.publishTime);
        if (value.publisherName == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.publisherName);
        }
        if (value.publisherCnname == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.publisherCnname);
        }
        if (value.comments_gson == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.comments_gson);
        }
        if (value.goods_gson == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.goods_gson);
        }
        if (value.source == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.source);
        }
        if (value.url == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.url);
        }
        if (value.headUrl == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.headUrl);
        }
        if (value.scoreDec == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.scoreDec);
        }
        if (value.scoreUrl == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.scoreUrl);
        }
        if (value.account_username == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.account_username);
        }
        stmt.bindLong(18, value.local_type);
        final int _tmp;
        // SQLite has no boolean type, so showVisible is stored as 1 for true and 0 for false; the
        // readers turn it back with a != 0 test.
        _tmp = value.showVisible ? 1 : 0;
        stmt.bindLong(19, _tmp);
        if (value.visibleStr == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.visibleStr);
        }
      }
    };
    // Deletes rows whose id equals the bound value; deleteById binds that value before running it.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM circle WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Unconditional delete: with no WHERE clause every row of circle is removed.
        final String _query = "DELETE FROM circle";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateVisibleStr = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new visibleStr and placeholder 2 the id, so updateVisibleStr must
        // bind in that order even though its parameters are declared the other way round.
        final String _query = "UPDATE circle SET visibleStr = ? WHERE id = ?";
        return _query;
      }
    };
  }

  // Inserts all given rows in one transaction: either every row is written, or, if any insert
  // throws, endTransaction rolls all of them back. An empty array still opens and commits a
  // transaction that changes nothing.
  @Override
  public void insertCircles(final CircleData... circleData) {
    // Room check, made before any work, that this blocking call is not being made from inside a
    // suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCircleData.insert(circleData);
      // Marks the transaction for commit; it is reached only when insert returned normally, so an
      // exception skips it and the finally block rolls back.
      __db.setTransactionSuccessful();
    } finally {
      // Commits or rolls back depending on whether setTransactionSuccessful was reached, and runs
      // even when insert throws, so this method does not leave a transaction open.
      __db.endTransaction();
    }
  }

  // Removes the row with the given id. A null id is bound as SQL NULL, and since id = NULL is
  // never true in SQL, that call deletes nothing.
  @Override
  public void deleteById(final String circleId) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared statement before binding; it must be given back with release once done,
    // which the finally block does after the transaction has ended.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    if (circleId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, circleId);
    }
    // Even a single delete runs in its own transaction, so commit and rollback follow the same
    // pattern as the other writes.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  // Empties the circle table with one statement inside a transaction, rolled back as a whole if
  // the delete throws.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Sets visibleStr on the row with the given id. A null visibleStr stores SQL NULL, while a null
  // circleId matches no row, so nothing changes. Statement and transaction handling match
  // deleteById.
  @Override
  public void updateVisibleStr(final String circleId, final String visibleStr) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVisibleStr.acquire();
    int _argIndex = 1;
    if (visibleStr == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, visibleStr);
    }
    // Index 2 is the WHERE id placeholder, following the order of the UPDATE string.
    _argIndex = 2;
    if (circleId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, circleId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateVisibleStr.release(_stmt);
    }
  }

  // Loads one post by id, or null when no row matches. A null id is bound as SQL NULL, which
  // matches no row, so the result is then null too.
  @Override
  public CircleData findCircleById(final String circleId) {
    final String _sql = "SELECT * FROM circle WHERE id = ?";
    // Gets a pooled query object sized for one argument. It is returned to the pool by release in
    // the finally block, so every exit from this method must pass through that block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (circleId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, circleId);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query and returns a cursor; false asks for the cursor as returned rather than a
    // copied one, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved once by name before any row is read. getColumnIndexOrThrow
      // throws IllegalArgumentException when a column is absent, so a schema without one of these
      // columns fails here instead of reading the wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfFilesGson = CursorUtil.getColumnIndexOrThrow(_cursor, "files_gson");
      final int _cursorIndexOfPublisher = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher");
      final int _cursorIndexOfPublishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "publishTime");
      final int _cursorIndexOfPublisherName = CursorUtil.getColumnIndexOrThrow(_cursor, "publisherName");
      final int _cursorIndexOfPublisherCnname = CursorUtil.getColumnIndexOrThrow(_cursor, "publisherCnname");
      final int _cursorIndexOfCommentsGson = CursorUtil.getColumnIndexOrThrow(_cursor, "comments_gson");
      final int _cursorIndexOfGoodsGson = CursorUtil.getColumnIndexOrThrow(_cursor, "goods_gson");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "headUrl");
      final int _cursorIndexOfScoreDec = CursorUtil.getColumnIndexOrThrow(_cursor, "scoreDec");
      final int _cursorIndexOfScoreUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "scoreUrl");
      final int _cursorIndexOfAccountUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "account_username");
      final int _cursorIndexOfLocalType = CursorUtil.getColumnIndexOrThrow(_cursor, "local_type");
      final int _cursorIndexOfShowVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "showVisible");
      final int _cursorIndexOfVisibleStr = CursorUtil.getColumnIndexOrThrow(_cursor, "visibleStr");
      final CircleData _result;
      // Only the first row is read. The query has no ORDER BY, so if several rows shared an id,
      // SQLite decides which one comes back.
      if(_cursor.moveToFirst()) {
        _result = new CircleData();
        _result.id = _cursor.getString(_cursorIndexOfId);
        _result.title = _cursor.getString(_cursorIndexOfTitle);
        _result.type = _cursor.getInt(_cursorIndexOfType);
        _result.content = _cursor.getString(_cursorIndexOfContent);
        _result.files_gson = _cursor.getString(_cursorIndexOfFilesGson);
        _result.publisher = _cursor.getString(_cursorIndexOfPublisher);
        _result.publishTime = _cursor.getLong(_cursorIndexOfPublishTime);
        _result.publisherName = _cursor.getString(_cursorIndexOfPublisherName);
        _result.publisherCnname = _cursor.getString(_cursorIndexOfPublisherCnname);
        _result.comments_gson = _cursor.getString(_cursorIndexOfCommentsGson);
        _result.goods_gson = _cursor.getString(_cursorIndexOfGoodsGson);
        _result.source = _cursor.getString(_cursorIndexOfSource);
        _result.url = _cursor.getString(_cursorIndexOfUrl);
        _result.headUrl = _cursor.getString(_cursorIndexOfHeadUrl);
        _result.scoreDec = _cursor.getString(_cursorIndexOfScoreDec);
        _result.scoreUrl = _cursor.getString(_cursorIndexOfScoreUrl);
        _result.account_username = _cursor.getString(_cursorIndexOfAccountUsername);
        _result.local_type = _cursor.getInt(_cursorIndexOfLocalType);
        // Any nonzero stored value becomes true, so the 1 written by bind reads back as true and 0
        // as false.
        _result.showVisible = _cursor.getInt(_cursorIndexOfShowVisible) != 0;
        _result.visibleStr = _cursor.getString(_cursorIndexOfVisibleStr);
      } else {
        // No matching row gives null rather than an empty object, so callers must check the result
        // before using it.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if reading a column throws; the query
      // object must not be used after release.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the ten newest posts of one type. Example: with 25 rows of type 2, findByType(2)
  // returns the 10 with the highest publishTime, largest first; with 3 such rows it returns those
  // 3, and with none it returns an empty list, not null.
  @Override
  public List<CircleData> findByType(final int shareType) {
    // LIMIT 10 is the page size shared by all four list queries; findOlderByType picks up from the
    // last row of this page.
    final String _sql = "SELECT * FROM circle WHERE type = ? ORDER by publishTime DESC limit 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, shareType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfFilesGson = CursorUtil.getColumnIndexOrThrow(_cursor, "files_gson");
      final int _cursorIndexOfPublisher = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher");
      final int _cursorIndexOfPublishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "publishTime");
      final int _cursorIndexOfPublisherName = CursorUtil.getColumnIndexOrThrow(_cursor, "publisherName");
      final int _cursorIndexOfPublisherCnname = CursorUtil.getColumnIndexOrThrow(_cursor, "publisherCnname");
      final int _cursorIndexOfCommentsGson = CursorUtil.getColumnIndexOrThrow(_cursor, "comments_gson");
      final int _cursorIndexOfGoodsGson = CursorUtil.getColumnIndexOrThrow(_cursor, "goods_gson");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "headUrl");
      final int _cursorIndexOfScoreDec = CursorUtil.getColumnIndexOrThrow(_cursor, "scoreDec");
      final int _cursorIndexOfScoreUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "scoreUrl");
      final int _cursorIndexOfAccountUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "account_username");
      final int _cursorIndexOfLocalType = CursorUtil.getColumnIndexOrThrow(_cursor, "local_type");
      final int _cursorIndexOfShowVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "showVisible");
      final int _cursorIndexOfVisibleStr = CursorUtil.getColumnIndexOrThrow(_cursor, "visibleStr");
      // getCount sizes the list in advance; because of LIMIT 10 it is at most ten.
      final List<CircleData> _result = new ArrayList<CircleData>(_cursor.getCount());
      // A fresh cursor sits before the first row, so moveToNext visits every row, and the list
      // stays empty when the cursor has none.
      while(_cursor.moveToNext()) {
        final CircleData _item;
        _item = new CircleData();
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.content = _cursor.getString(_cursorIndexOfContent);
        _item.files_gson = _cursor.getString(_cursorIndexOfFilesGson);
        _item.publisher = _cursor.getString(_cursorIndexOfPublisher);
        _item.publishTime = _cursor.getLong(_cursorIndexOfPublishTime);
        _item.publisherName = _cursor.getString(_cursorIndexOfPublisherName);
        _item.publisherCnname = _cursor.getString(_cursorIndexOfPublisherCnname);
        _item.comments_gson = _cursor.getString(_cursorIndexOfCommentsGson);
        _item.goods_gson = _cursor.getString(_cursorIndexOfGoodsGson);
        _item.source = _cursor.getString(_cursorIndexOfSource);
        _item.url = _cursor.getString(_cursorIndexOfUrl);
        _item.headUrl = _cursor.getString(_cursorIndexOfHeadUrl);
        _item.scoreDec = _cursor.getString(_cursorIndexOfScoreDec);
        _item.scoreUrl = _cursor.getString(_cursorIndexOfScoreUrl);
        _item.account_username = _cursor.getString(_cursorIndexOfAccountUsername);
        _item.local_type = _cursor.getInt(_cursorIndexOfLocalType);
        // Same 0/1 to boolean conversion as in findCircleById.
        _item.showVisible = _cursor.getInt(_cursorIndexOfShowVisible) != 0;
        _item.visibleStr = _cursor.getString(_cursorIndexOfVisibleStr);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Next page after findByType: rows of the type strictly older than publishTime, newest first, at
  // most ten. Example: if the last row of the first page has publishTime 1000, passing 1000
  // returns rows at 999 and below, while rows that also carry exactly 1000 but fell outside the
  // first ten are not returned either, because the test is strict.
  @Override
  public List<CircleData> findOlderByType(final long publishTime, final int shareType) {
    final String _sql = "SELECT * FROM circle WHERE publishTime < ? AND type = ? ORDER by publishTime DESC limit 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Placeholder 1 is the time bound and placeholder 2 the type, the order they appear in the
    // SQL; acquire was sized for two.
    _statement.bindLong(_argIndex, publishTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, shareType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfFilesGson = CursorUtil.getColumnIndexOrThrow(_cursor, "files_gson");
      final int _cursorIndexOfPublisher = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher");
      final int _cursorIndexOfPublishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "publishTime");
      final int _cursorIndexOfPublisherName = CursorUtil.getColumnIndexOrThrow(_cursor, "publisherName");
      final int _cursorIndexOfPublisherCnname = CursorUtil.getColumnIndexOrThrow(_cursor, "publisherCnname");
      final int _cursorIndexOfCommentsGson = CursorUtil.getColumnIndexOrThrow(_cursor, "comments_gson");
      final int _cursorIndexOfGoodsGson = CursorUtil.getColumnIndexOrThrow(_cursor, "goods_gson");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "headUrl");
      final int _cursorIndexOfScoreDec = CursorUtil.getColumnIndexOrThrow(_cursor, "scoreDec");
      final int _cursorIndexOfScoreUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "scoreUrl");
      final int _cursorIndexOfAccountUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "account_username");
      final int _cursorIndexOfLocalType = CursorUtil.getColumnIndexOrThrow(_cursor, "local_type");
      final int _cursorIndexOfShowVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "showVisible");
      final int _cursorIndexOfVisibleStr = CursorUtil.getColumnIndexOrThrow(_cursor, "visibleStr");
      final List<CircleData> _result = new ArrayList<CircleData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CircleData _item;
        _item = new CircleData();
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.content = _cursor.getString(_cursorIndexOfContent);
        _item.files_gson = _cursor.getString(_cursorIndexOfFilesGson);
        _item.publisher = _cursor.getString(_cursorIndexOfPublisher);
        _item.publishTime = _cursor.getLong(_cursorIndexOfPublishTime);
        _item.publisherName = _cursor.getString(_cursorIndexOfPublisherName);
        _item.publisherCnname = _cursor.getString(_cursorIndexOfPublisherCnname);
        _item.comments_gson = _cursor.getString(_cursorIndexOfCommentsGson);
        _item.goods_gson = _cursor.getString(_cursorIndexOfGoodsGson);
        _item.source = _cursor.getString(_cursorIndexOfSource);
        _item.url = _cursor.getString(_cursorIndexOfUrl);
        _item.headUrl = _cursor.getString(_cursorIndexOfHeadUrl);
        _item.scoreDec = _cursor.getString(_cursorIndexOfScoreDec);
        _item.scoreUrl = _cursor.getString(_cursorIndexOfScoreUrl);
        _item.account_username = _cursor.getString(_cursorIndexOfAccountUsername);
        _item.local_type = _cursor.getInt(_cursorIndexOfLocalType);
        _item.showVisible = _cursor.getInt(_cursorIndexOfShowVisible) != 0;
        _item.visibleStr = _cursor.getString(_cursorIndexOfVisibleStr);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the ten newest posts of one type from one publisher. A null userName is bound as SQL
  // NULL, and publisher = NULL is never true, so the list is then empty.
  @Override
  public List<CircleData> findByPublisherType(final String userName, final int shareType) {
    final String _sql = "SELECT * FROM circle WHERE publisher = ? AND type = ? ORDER by publishTime DESC limit 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userName);
    }
    _argIndex = 2;
    // The type goes to placeholder 2, after the publisher, matching the WHERE clause order.
    _statement.bindLong(_argIndex, shareType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfFilesGson = CursorUtil.getColumnIndexOrThrow(_cursor, "files_gson");
      final int _cursorIndexOfPublisher = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher");
      final int _cursorIndexOfPublishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "publishTime");
      final int _cursorIndexOfPublisherName = CursorUtil.getColumnIndexOrThrow(_cursor, "publisherName");
      final int _cursorIndexOfPublisherCnname = CursorUtil.getColumnIndexOrThrow(_cursor, "publisherCnname");
      final int _cursorIndexOfCommentsGson = CursorUtil.getColumnIndexOrThrow(_cursor, "comments_gson");
      final int _cursorIndexOfGoodsGson = CursorUtil.getColumnIndexOrThrow(_cursor, "goods_gson");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "headUrl");
      final int _cursorIndexOfScoreDec = CursorUtil.getColumnIndexOrThrow(_cursor, "scoreDec");
      final int _cursorIndexOfScoreUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "scoreUrl");
      final int _cursorIndexOfAccountUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "account_username");
      final int _cursorIndexOfLocalType = CursorUtil.getColumnIndexOrThrow(_cursor, "local_type");
      final int _cursorIndexOfShowVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "showVisible");
      final int _cursorIndexOfVisibleStr = CursorUtil.getColumnIndexOrThrow(_cursor, "visibleStr");
      final List<CircleData> _result = new ArrayList<CircleData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CircleData _item;
        _item = new CircleData();
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.content = _cursor.getString(_cursorIndexOfContent);
        _item.files_gson = _cursor.getString(_cursorIndexOfFilesGson);
        _item.publisher = _cursor.getString(_cursorIndexOfPublisher);
        _item.publishTime = _cursor.getLong(_cursorIndexOfPublishTime);
        _item.publisherName = _cursor.getString(_cursorIndexOfPublisherName);
        _item.publisherCnname = _cursor.getString(_cursorIndexOfPublisherCnname);
        _item.comments_gson = _cursor.getString(_cursorIndexOfCommentsGson);
        _item.goods_gson = _cursor.getString(_cursorIndexOfGoodsGson);
        _item.source = _cursor.getString(_cursorIndexOfSource);
        _item.url = _cursor.getString(_cursorIndexOfUrl);
        _item.headUrl = _cursor.getString(_cursorIndexOfHeadUrl);
        _item.scoreDec = _cursor.getString(_cursorIndexOfScoreDec);
        _item.scoreUrl = _cursor.getString(_cursorIndexOfScoreUrl);
        _item.account_username = _cursor.getString(_cursorIndexOfAccountUsername);
        _item.local_type = _cursor.getInt(_cursorIndexOfLocalType);
        _item.showVisible = _cursor.getInt(_cursorIndexOfShowVisible) != 0;
        _item.visibleStr = _cursor.getString(_cursorIndexOfVisibleStr);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Next page after findByPublisherType: same publisher and type, publishTime strictly below the
  // given value, newest first, at most ten rows. The strict bound works as in findOlderByType.
  @Override
  public List<CircleData> findOlderByPublisherType(final long publishTime, final String userName,
      final int shareType) {
    // Three placeholders, bound in SQL order as time, publisher, type; the 3 passed to acquire
    // must match that count.
    final String _sql = "SELECT * FROM circle WHERE publishTime <? AND publisher = ? AND type = ? ORDER by publishTime DESC limit 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, publishTime);
    _argIndex = 2;
    if (userName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userName);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, shareType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfFilesGson = CursorUtil.getColumnIndexOrThrow(_cursor, "files_gson");
      final int _cursorIndexOfPublisher = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher");
      final int _cursorIndexOfPublishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "publishTime");
      final int _cursorIndexOfPublisherName = CursorUtil.getColumnIndexOrThrow(_cursor, "publisherName");
      final int _cursorIndexOfPublisherCnname = CursorUtil.getColumnIndexOrThrow(_cursor, "publisherCnname");
      final int _cursorIndexOfCommentsGson = CursorUtil.getColumnIndexOrThrow(_cursor, "comments_gson");
      final int _cursorIndexOfGoodsGson = CursorUtil.getColumnIndexOrThrow(_cursor, "goods_gson");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "headUrl");
      final int _cursorIndexOfScoreDec = CursorUtil.getColumnIndexOrThrow(_cursor, "scoreDec");
      final int _cursorIndexOfScoreUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "scoreUrl");
      final int _cursorIndexOfAccountUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "account_username");
      final int _cursorIndexOfLocalType = CursorUtil.getColumnIndexOrThrow(_cursor, "local_type");
      final int _cursorIndexOfShowVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "showVisible");
      final int _cursorIndexOfVisibleStr = CursorUtil.getColumnIndexOrThrow(_cursor, "visibleStr");
      final List<CircleData> _result = new ArrayList<CircleData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CircleData _item;
        _item = new CircleData();
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.content = _cursor.getString(_cursorIndexOfContent);
        _item.files_gson = _cursor.getString(_cursorIndexOfFilesGson);
        _item.publisher = _cursor.getString(_cursorIndexOfPublisher);
        _item.publishTime = _cursor.getLong(_cursorIndexOfPublishTime);
        _item.publisherName = _cursor.getString(_cursorIndexOfPublisherName);
        _item.publisherCnname = _cursor.getString(_cursorIndexOfPublisherCnname);
        _item.comments_gson = _cursor.getString(_cursorIndexOfCommentsGson);
        _item.goods_gson = _cursor.getString(_cursorIndexOfGoodsGson);
        _item.source = _cursor.getString(_cursorIndexOfSource);
        _item.url = _cursor.getString(_cursorIndexOfUrl);
        _item.headUrl = _cursor.getString(_cursorIndexOfHeadUrl);
        _item.scoreDec = _cursor.getString(_cursorIndexOfScoreDec);
        _item.scoreUrl = _cursor.getString(_cursorIndexOfScoreUrl);
        _item.account_username = _cursor.getString(_cursorIndexOfAccountUsername);
        _item.local_type = _cursor.getInt(_cursorIndexOfLocalType);
        _item.showVisible = _cursor.getInt(_cursorIndexOfShowVisible) != 0;
        _item.visibleStr = _cursor.getString(_cursorIndexOfVisibleStr);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reads only the visibleStr column of one post. Null comes back both when no row has the id and
  // when the row's visibleStr is NULL, so the return value alone cannot tell those cases apart.
  @Override
  public String findVisibleStr(final String circleId) {
    final String _sql = "SELECT visibleStr FROM circle WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (circleId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, circleId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // Only one column is selected, so index 0 is visibleStr and no name lookup is needed.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
