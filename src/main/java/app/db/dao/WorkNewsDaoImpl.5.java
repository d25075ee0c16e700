package app.db.dao;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.daldaren.component.commonlib.db.room.entity.WorkNews;

import java.util.ArrayList;
import java.util.List;

// Room query methods that look up work news by type, publisher, copy and approval status,
// and log type.
@SuppressWarnings({"unchecked", "deprecation"})
public final class WorkNewsDaoImpl implements WorkNewsDao {
  // This is the Room database that every query here runs against. Each method acquires its own
  // pooled statement and releases it before returning.
  private final RoomDatabase __db;

  @Override
  public List<WorkNews> findByCopyLogApprovalStatus(final String mUserName, final String filterContent,
      final int workType, final int logType, final boolean isApproved, final int status) {
    // Every placeholder is bound by position, so the order of the bind calls below must follow the
    // order of the question marks in this string. Inserting a new condition means renumbering
    // every later bind and raising the count passed to acquire.
    final String _sql = "SELECT * FROM work WHERE type = ? AND carbonCopy_gson like ? AND log_type = ? AND isApproved = ? AND status = ? AND (files_gson like ? OR content like ?) ORDER BY id DESC";
    // The 7 must equal the number of question marks in _sql. The statement comes from a shared
    // pool and goes back to it in the finally block, so it must not be kept or reused after this
    // method returns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 7);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, workType);
    _argIndex = 2;
    // mUserName goes straight into a LIKE comparison and nothing here escapes it or adds
    // wildcards. The caller must supply any surrounding % itself, for example "%" + name + "%",
    // and a % or _ inside the name will act as a wildcard. A null name binds NULL, which makes the
    // LIKE test NULL, so no rows come back.
    if (mUserName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mUserName);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, logType);
    _argIndex = 4;
    // isApproved is stored as an integer column, so the flag is bound as 1 for true and 0 for
    // false. Rows holding any other value for isApproved never match either choice.
    final int _tmp;
    _tmp = isApproved ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 5;
    _statement.bindLong(_argIndex, status);
    // filterContent fills two placeholders, one for files_gson and one for content. A row matches
    // if either column matches. A null filter binds NULL to both, so the OR is NULL and the query
    // returns nothing; an empty result is not the same as "no filter".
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
    // Room throws here if this thread is inside a suspending (coroutine) transaction, because a
    // blocking query there could deadlock. The call has to come before the query is run.
    __db.assertNotSuspendingTransaction();
    // Passing false for the cancellation signal flag means the query cannot be cancelled. Passing
    // null means no cancellation signal is used. The returned cursor is owned by this method and
    // is closed in the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // These column lookups throw if the work table no longer has a column under this exact name.
      // Renaming or dropping a column in the entity without regenerating this class fails at run
      // time, not at compile time.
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
      // The list is sized from the row count up front. When no row matches, an empty list is
      // returned, never null.
      final List<WorkNews> _result = new ArrayList<WorkNews>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WorkNews _item;
        _item = new WorkNews();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.id = _tmpId;
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.title = _tmpTitle;
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.type = _tmpType;
        final int _tmpSubType;
        _tmpSubType = _cursor.getInt(_cursorIndexOfSubType);
        _item.subType = _tmpSubType;
        final int _tmpLogType;
        _tmpLogType = _cursor.getInt(_cursorIndexOfLogType);
        _item.logType = _tmpLogType;
        final boolean _tmpCanApprove;
        // Any non-zero value in can_approve reads as true. A NULL column reads through getInt as
        // 0, so it comes back as false.
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfCanApprove);
        _tmpCanApprove = _tmp_1 != 0;
        _item.canApprove = _tmpCanApprove;
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item.content = _tmpContent;
        final String _tmpFiles_gson;
        _tmpFiles_gson = _cursor.getString(_cursorIndexOfFilesGson);
        _item.files_gson = _tmpFiles_gson;
        final String _tmpApproverNames_gson;
        _tmpApproverNames_gson = _cursor.getString(_cursorIndexOfApproverNamesGson);
        _item.approverNames_gson = _tmpApproverNames_gson;
        final String _tmpApprovers_gson;
        _tmpApprovers_gson = _cursor.getString(_cursorIndexOfApproversGson);
        _item.approvers_gson = _tmpApprovers_gson;
        final String _tmpCarbonCopy_gson;
        _tmpCarbonCopy_gson = _cursor.getString(_cursorIndexOfCarbonCopyGson);
        _item.carbonCopy_gson = _tmpCarbonCopy_gson;
        // publishTime is read as a long. A NULL in the column yields 0, not a missing value.
        final long _tmpPublishTime;
        _tmpPublishTime = _cursor.getLong(_cursorIndexOfPublishTime);
        _item.publishTime = _tmpPublishTime;
        final String _tmpPublisher;
        _tmpPublisher = _cursor.getString(_cursorIndexOfPublisher);
        _item.publisher = _tmpPublisher;
        final String _tmpPublisherName;
        _tmpPublisherName = _cursor.getString(_cursorIndexOfPublisherName);
        _item.publisherName = _tmpPublisherName;
        final String _tmpComments_gson;
        _tmpComments_gson = _cursor.getString(_cursorIndexOfCommentsGson);
        _item.comments_gson = _tmpComments_gson;
        final String _tmpGoods_gson;
        _tmpGoods_gson = _cursor.getString(_cursorIndexOfGoodsGson);
        _item.goods_gson = _tmpGoods_gson;
        final String _tmpActions_gson;
        _tmpActions_gson = _cursor.getString(_cursorIndexOfActionsGson);
        _item.actions_gson = _tmpActions_gson;
        final String _tmpHeadUrl;
        _tmpHeadUrl = _cursor.getString(_cursorIndexOfHeadUrl);
        _item.headUrl = _tmpHeadUrl;
        final String _tmpAccount_username;
        _tmpAccount_username = _cursor.getString(_cursorIndexOfAccountUsername);
        _item.account_username = _tmpAccount_username;
        final boolean _tmpIsApproved;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsApproved);
        _tmpIsApproved = _tmp_2 != 0;
        _item.isApproved = _tmpIsApproved;
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.status = _tmpStatus;
        final String _tmpFilesList;
        _tmpFilesList = _cursor.getString(_cursorIndexOfFilesList);
        _item.filesList = _tmpFilesList;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.name = _tmpName;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // This query is the publisher variant. It matches publisher by exact equality rather than LIKE,
  // so mUserName must be the full stored value with no wildcards. It does not filter by log type.
  @Override
  public List<WorkNews> findByPublisherApprovalStatus(final String mUserName, final String filterContent,
      final int workType, final boolean isApproved, final int status) {
    // There are six placeholders here: type, publisher, isApproved, status, and the filter twice.
    // The count passed to acquire and the bind order below depend on that.
    final String _sql = "SELECT * FROM work WHERE type = ? AND publisher = ? AND isApproved = ? AND status = ? AND (files_gson like ? OR content like ?) ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, workType);
    _argIndex = 2;
    // A null mUserName binds NULL. Because publisher = NULL is never true in SQL, the method then
    // returns an empty list.
    if (mUserName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mUserName);
    }
    _argIndex = 3;
    final int _tmp;
    _tmp = isApproved ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 4;
    _statement.bindLong(_argIndex, status);
    // As in the other queries, the same filterContent is bound to both the files_gson and content
    // patterns. The caller must supply its own wildcards.
    _argIndex = 5;
    if (filterContent == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filterContent);
    }
    _argIndex = 6;
    if (filterContent == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filterContent);
    }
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
      final List<WorkNews> _result = new ArrayList<WorkNews>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WorkNews _item;
        _item = new WorkNews();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.id = _tmpId;
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.title = _tmpTitle;
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.type = _tmpType;
        final int _tmpSubType;
        _tmpSubType = _cursor.getInt(_cursorIndexOfSubType);
        _item.subType = _tmpSubType;
        final int _tmpLogType;
        _tmpLogType = _cursor.getInt(_cursorIndexOfLogType);
        _item.logType = _tmpLogType;
        final boolean _tmpCanApprove;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfCanApprove);
        _tmpCanApprove = _tmp_1 != 0;
        _item.canApprove = _tmpCanApprove;
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item.content = _tmpContent;
        final String _tmpFiles_gson;
        _tmpFiles_gson = _cursor.getString(_cursorIndexOfFilesGson);
        _item.files_gson = _tmpFiles_gson;
        final String _tmpApproverNames_gson;
        _tmpApproverNames_gson = _cursor.getString(_cursorIndexOfApproverNamesGson);
        _item.approverNames_gson = _tmpApproverNames_gson;
        final String _tmpApprovers_gson;
        _tmpApprovers_gson = _cursor.getString(_cursorIndexOfApproversGson);
        _item.approvers_gson = _tmpApprovers_gson;
        final String _tmpCarbonCopy_gson;
        _tmpCarbonCopy_gson = _cursor.getString(_cursorIndexOfCarbonCopyGson);
        _item.carbonCopy_gson = _tmpCarbonCopy_gson;
        final long _tmpPublishTime;
        _tmpPublishTime = _cursor.getLong(_cursorIndexOfPublishTime);
        _item.publishTime = _tmpPublishTime;
        final String _tmpPublisher;
        _tmpPublisher = _cursor.getString(_cursorIndexOfPublisher);
        _item.publisher = _tmpPublisher;
        final String _tmpPublisherName;
        _tmpPublisherName = _cursor.getString(_cursorIndexOfPublisherName);
        _item.publisherName = _tmpPublisherName;
        final String _tmpComments_gson;
        _tmpComments_gson = _cursor.getString(_cursorIndexOfCommentsGson);
        _item.comments_gson = _tmpComments_gson;
        final String _tmpGoods_gson;
        _tmpGoods_gson = _cursor.getString(_cursorIndexOfGoodsGson);
        _item.goods_gson = _tmpGoods_gson;
        final String _tmpActions_gson;
        _tmpActions_gson = _cursor.getString(_cursorIndexOfActionsGson);
        _item.actions_gson = _tmpActions_gson;
        final String _tmpHeadUrl;
        _tmpHeadUrl = _cursor.getString(_cursorIndexOfHeadUrl);
        _item.headUrl = _tmpHeadUrl;
        final String _tmpAccount_username;
        _tmpAccount_username = _cursor.getString(_cursorIndexOfAccountUsername);
        _item.account_username = _tmpAccount_username;
        final boolean _tmpIsApproved;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsApproved);
        _tmpIsApproved = _tmp_2 != 0;
        _item.isApproved = _tmpIsApproved;
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.status = _tmpStatus;
        final String _tmpFilesList;
        _tmpFilesList = _cursor.getString(_cursorIndexOfFilesList);
        _item.filesList = _tmpFilesList;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.name = _tmpName;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // This query matches carbon-copy rows by log type and status and does not look at isApproved at
  // all, so approved and unapproved rows are both returned.
  @Override
  public List<WorkNews> findByCopyLogStatus(final String mUserName, final String filterContent,
      final int workType, final int logType, final int status) {
    // There are six placeholders: type, the carbon-copy pattern, log_type, status, and the filter
    // twice. The bind order below must match the order in this string.
    final String _sql = "SELECT * FROM work WHERE type = ? AND carbonCopy_gson like ? AND log_type = ? AND status = ? AND (files_gson like ? OR content like ?) ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, workType);
    _argIndex = 2;
    // mUserName is used as a raw LIKE pattern against carbonCopy_gson, so wildcards are the
    // caller's job. A null value yields no rows.
    if (mUserName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mUserName);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, logType);
    _argIndex = 4;
    _statement.bindLong(_argIndex, status);
    _argIndex = 5;
    if (filterContent == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filterContent);
    }
    _argIndex = 6;
    if (filterContent == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filterContent);
    }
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
      final List<WorkNews> _result = new ArrayList<WorkNews>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WorkNews _item;
        _item = new WorkNews();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.id = _tmpId;
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.title = _tmpTitle;
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.type = _tmpType;
        final int _tmpSubType;
        _tmpSubType = _cursor.getInt(_cursorIndexOfSubType);
        _item.subType = _tmpSubType;
        final int _tmpLogType;
        _tmpLogType = _cursor.getInt(_cursorIndexOfLogType);
        _item.logType = _tmpLogType;
        final boolean _tmpCanApprove;
        // In this method the local names _tmp and _tmp_1 hold the two columns read back from the
        // cursor. There is no bound flag here, so the numbering is shifted compared with the other
        // methods.
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCanApprove);
        _tmpCanApprove = _tmp != 0;
        _item.canApprove = _tmpCanApprove;
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item.content = _tmpContent;
        final String _tmpFiles_gson;
        _tmpFiles_gson = _cursor.getString(_cursorIndexOfFilesGson);
        _item.files_gson = _tmpFiles_gson;
        final String _tmpApproverNames_gson;
        _tmpApproverNames_gson = _cursor.getString(_cursorIndexOfApproverNamesGson);
        _item.approverNames_gson = _tmpApproverNames_gson;
        final String _tmpApprovers_gson;
        _tmpApprovers_gson = _cursor.getString(_cursorIndexOfApproversGson);
        _item.approvers_gson = _tmpApprovers_gson;
        final String _tmpCarbonCopy_gson;
        _tmpCarbonCopy_gson = _cursor.getString(_cursorIndexOfCarbonCopyGson);
        _item.carbonCopy_gson = _tmpCarbonCopy_gson;
        final long _tmpPublishTime;
        _tmpPublishTime = _cursor.getLong(_cursorIndexOfPublishTime);
        _item.publishTime = _tmpPublishTime;
        final String _tmpPublisher;
        _tmpPublisher = _cursor.getString(_cursorIndexOfPublisher);
        _item.publisher = _tmpPublisher;
        final String _tmpPublisherName;
        _tmpPublisherName = _cursor.getString(_cursorIndexOfPublisherName);
        _item.publisherName = _tmpPublisherName;
        final String _tmpComments_gson;
        _tmpComments_gson = _cursor.getString(_cursorIndexOfCommentsGson);
        _item.comments_gson = _tmpComments_gson;
        final String _tmpGoods_gson;
        _tmpGoods_gson = _cursor.getString(_cursorIndexOfGoodsGson);
        _item.goods_gson = _tmpGoods_gson;
        final String _tmpActions_gson;
        _tmpActions_gson = _cursor.getString(_cursorIndexOfActionsGson);
        _item.actions_gson = _tmpActions_gson;
        final String _tmpHeadUrl;
        _tmpHeadUrl = _cursor.getString(_cursorIndexOfHeadUrl);
        _item.headUrl = _tmpHeadUrl;
        final String _tmpAccount_username;
        _tmpAccount_username = _cursor.getString(_cursorIndexOfAccountUsername);
        _item.account_username = _tmpAccount_username;
        final boolean _tmpIsApproved;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsApproved);
        _tmpIsApproved = _tmp_1 != 0;
        _item.isApproved = _tmpIsApproved;
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.status = _tmpStatus;
        final String _tmpFilesList;
        _tmpFilesList = _cursor.getString(_cursorIndexOfFilesList);
        _item.filesList = _tmpFilesList;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.name = _tmpName;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Unlike the other carbon-copy query, this one searches only content and never files_gson. A
  // filter that matches only an attachment entry will find nothing here.
  @Override
  public List<WorkNews> findByCopyApprovalStatus(final String mUserName, final String filterContent,
      final int workType, final boolean isApproved, final int status) {
    // There are five placeholders: type, the carbon-copy pattern, isApproved, status, and content.
    // The filter is therefore bound once, not twice.
    final String _sql = "SELECT * FROM work WHERE type = ? AND carbonCopy_gson like ? AND isApproved = ? AND status = ? AND content like ? ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, workType);
    _argIndex = 2;
    if (mUserName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mUserName);
    }
    _argIndex = 3;
    final int _tmp;
    _tmp = isApproved ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 4;
    _statement.bindLong(_argIndex, status);
    // The single filter binding is the last placeholder. A null filter makes the content LIKE test
    // NULL, so the query returns no rows.
    _argIndex = 5;
    if (filterContent == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filterContent);
    }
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
      final List<WorkNews> _result = new ArrayList<WorkNews>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WorkNews _item;
        _item = new WorkNews();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.id = _tmpId;
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.title = _tmpTitle;
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.type = _tmpType;
        final int _tmpSubType;
        _tmpSubType = _cursor.getInt(_cursorIndexOfSubType);
        _item.subType = _tmpSubType;
        final int _tmpLogType;
        _tmpLogType = _cursor.getInt(_cursorIndexOfLogType);
        _item.logType = _tmpLogType;
        final boolean _tmpCanApprove;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfCanApprove);
        _tmpCanApprove = _tmp_1 != 0;
        _item.canApprove = _tmpCanApprove;
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item.content = _tmpContent;
        final String _tmpFiles_gson;
        _tmpFiles_gson = _cursor.getString(_cursorIndexOfFilesGson);
        _item.files_gson = _tmpFiles_gson;
        final String _tmpApproverNames_gson;
        _tmpApproverNames_gson = _cursor.getString(_cursorIndexOfApproverNamesGson);
        _item.approverNames_gson = _tmpApproverNames_gson;
        final String _tmpApprovers_gson;
        _tmpApprovers_gson = _cursor.getString(_cursorIndexOfApproversGson);
        _item.approvers_gson = _tmpApprovers_gson;
        final String _tmpCarbonCopy_gson;
        _tmpCarbonCopy_gson = _cursor.getString(_cursorIndexOfCarbonCopyGson);
        _item.carbonCopy_gson = _tmpCarbonCopy_gson;
        final long _tmpPublishTime;
        _tmpPublishTime = _cursor.getLong(_cursorIndexOfPublishTime);
        _item.publishTime = _tmpPublishTime;
        final String _tmpPublisher;
        _tmpPublisher = _cursor.getString(_cursorIndexOfPublisher);
        _item.publisher = _tmpPublisher;
        final String _tmpPublisherName;
        _tmpPublisherName = _cursor.getString(_cursorIndexOfPublisherName);
        _item.publisherName = _tmpPublisherName;
        final String _tmpComments_gson;
        _tmpComments_gson = _cursor.getString(_cursorIndexOfCommentsGson);
        _item.comments_gson = _tmpComments_gson;
        final String _tmpGoods_gson;
        _tmpGoods_gson = _cursor.getString(_cursorIndexOfGoodsGson);
        _item.goods_gson = _tmpGoods_gson;
        final String _tmpActions_gson;
        _tmpActions_gson = _cursor.getString(_cursorIndexOfActionsGson);
        _item.actions_gson = _tmpActions_gson;
        final String _tmpHeadUrl;
        _tmpHeadUrl = _cursor.getString(_cursorIndexOfHeadUrl);
        _item.headUrl = _tmpHeadUrl;
        final String _tmpAccount_username;
        _tmpAccount_username = _cursor.getString(_cursorIndexOfAccountUsername);
        _item.account_username = _tmpAccount_username;
        final boolean _tmpIsApproved;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsApproved);
        _tmpIsApproved = _tmp_2 != 0;
        _item.isApproved = _tmpIsApproved;
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.status = _tmpStatus;
        final String _tmpFilesList;
        _tmpFilesList = _cursor.getString(_cursorIndexOfFilesList);
        _item.filesList = _tmpFilesList;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.name = _tmpName;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

}
