package app.db.dao;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.daldaren.component.commonlib.db.room.entity.WorkNews;

import java.util.ArrayList;
import java.util.List;

// Room-backed implementation of WorkNewsDao.
// Queries that filter and map WorkNews rows from the work table.
public final class WorkNewsDaoImpl implements WorkNewsDao {
  /**
   * Handle used for every query below; each method checks the transaction state against it before
   * reading.
   */
  private final RoomDatabase __db;

  @Override
  public List<WorkNews> findCopiedByLogFiles(final String account_username, final String fileName,
      final int type, final int log_type) {
    // The two LIKE operands are bound as given, so any '%' or '_' wildcards must already be in the
    // arguments. A plain name only matches a column whose whole value equals it, ignoring ASCII
    // case. The parentheses keep the OR inside the last filter; without them a content match alone
    // would pass even when type, carbon copy or log type differ.
    final String _sql = "SELECT * FROM work WHERE type = ? AND carbonCopy_gson like ? AND log_type = ? AND (files_gson like ? OR content like ?) ORDER BY id DESC";
    // The count of 5 must equal the number of '?' marks in _sql. The statement comes from a shared
    // pool and is handed back in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    // Binding follows placeholder order in _sql, not parameter order: type comes first even though
    // it is the third argument.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    // A null username binds SQL NULL. "LIKE NULL" is never true, so a null username returns an
    // empty list, not every row.
    if (account_username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, account_username);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, log_type);
    _argIndex = 4;
    // fileName fills two placeholders, one for files_gson and one for content. A null fileName
    // makes both LIKE tests fail, so no rows come back.
    if (fileName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fileName);
    }
    _argIndex = 5;
    // This second binding of fileName goes to the content test. It must stay in step with the
    // first one so both columns are checked against the same pattern.
    if (fileName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fileName);
    }
    // This check runs before the query so a call from the wrong transaction context fails at once.
    __db.assertNotSuspendingTransaction();
    // The false argument means no cancellation signal is tied to this read.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    // The cursor and the pooled statement are always freed in finally, even when a column lookup
    // below throws.
    try {
      // Each lookup throws if the table lacks that column. Renaming a column without updating
      // these names fails every call, not just the one field.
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
      // The list is sized from the row count up front. An empty result gives an empty list, never
      // null.
      final List<WorkNews> _result = new ArrayList<WorkNews>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WorkNews _item;
        _item = new WorkNews();
        final String _tmpId;
        // id is read as a string, so ORDER BY id DESC sorts it as text: "9" comes before "10".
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
        final int _tmpLog_type;
        _tmpLog_type = _cursor.getInt(_cursorIndexOfLogType);
        _item.logType = _tmpLog_type;
        final boolean _tmpCanApprove;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCanApprove);
        // Any non-zero stored value reads as true, not only 1.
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
        // publishTime is read as a long so large millisecond-style values are not cut down to int.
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
        // The same non-zero test as can_approve; every value other than 0 becomes true.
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
      // Rows keep the database order from ORDER BY id DESC; nothing is re-sorted here.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<WorkNews> findByApproverSubTypeStatus(final String account_username,
      final String fileName, final int type, final int subType, final int status) {
    // Five filters joined by AND. account_username is matched against approvers_gson and fileName
    // against content only, not files_gson. Any wildcards must be in the bound values.
    final String _sql = "SELECT * FROM work WHERE type = ? AND approvers_gson like ? AND subType = ? AND status = ? AND content like ? ORDER BY id DESC";
    // The count of 5 must equal the placeholders in _sql. The statement is released to its pool in
    // finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    // Bind order is type, approver pattern, subType, status, content pattern, following _sql
    // rather than the parameter list.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    // A null username binds NULL, which no LIKE test accepts, so the result is empty.
    if (account_username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, account_username);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, subType);
    _argIndex = 4;
    _statement.bindLong(_argIndex, status);
    _argIndex = 5;
    // fileName is bound only once here because this query tests content alone. A null value yields
    // no rows.
    if (fileName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fileName);
    }
    // Checked before the read so a bad calling context fails before touching the database.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    // The cursor and statement are released in finally whatever happens while mapping.
    try {
      // Column names must match the work table exactly or getColumnIndexOrThrow throws and the
      // method returns nothing.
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
      // Empty results give an empty list, not null.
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
        final int _tmpLog_type;
        _tmpLog_type = _cursor.getInt(_cursorIndexOfLogType);
        _item.logType = _tmpLog_type;
        final boolean _tmpCanApprove;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCanApprove);
        // Non-zero counts as true.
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
        // Non-zero counts as true.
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
      // Order is text-wise descending by id, as set in _sql.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<WorkNews> findByApproverNewest(final String account_username, final int type) {
    // Unlike the other queries, this one sorts by publishTime, so the newest published row comes
    // first whatever its id. The username goes through LIKE, so the caller supplies any wildcards.
    final String _sql = "SELECT * FROM work WHERE type = ? AND approvers_gson like ? ORDER BY publishTime DESC";
    // Two placeholders, type then approver pattern; the count must match _sql.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // type is bound first, even though it is the second parameter.
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    // A null username binds NULL and matches nothing, so the list comes back empty.
    if (account_username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, account_username);
    }
    // Checked before the query runs.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    // The finally block always closes the cursor and returns the statement to its pool.
    try {
      // Each name must exist in the result or the lookup throws.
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
      // An empty list is returned when nothing matches.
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
        final int _tmpLog_type;
        _tmpLog_type = _cursor.getInt(_cursorIndexOfLogType);
        _item.logType = _tmpLog_type;
        final boolean _tmpCanApprove;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCanApprove);
        // Non-zero reads as true.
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
        // Non-zero reads as true.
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
      // Order is by publishTime descending, so ties keep whatever order SQLite gives.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<WorkNews> findCopiedByStatusFiles(final String account_username,
      final String fileName, final int type, final int status) {
    // Same shape as findCopiedByLogFiles, but it filters on status instead of log_type. The
    // parentheses keep the OR on files_gson and content from bypassing the type, carbon copy and
    // status filters.
    final String _sql = "SELECT * FROM work WHERE type = ? AND carbonCopy_gson like ? AND status = ? AND (files_gson like ? OR content like ?) ORDER BY id DESC";
    // Five placeholders; the number here must match _sql.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    // Bind order follows _sql: type, carbon copy pattern, status, files pattern, content pattern.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    // A null username binds NULL, so no row passes the carbon copy test.
    if (account_username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, account_username);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, status);
    _argIndex = 4;
    // fileName is bound to both the files_gson and content slots. Null in both means no row can
    // match.
    if (fileName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fileName);
    }
    _argIndex = 5;
    // Must mirror the binding above so both columns are tested with the same pattern.
    if (fileName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fileName);
    }
    // Checked before the read.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    // The cursor and statement are always released in finally.
    try {
      // Missing columns throw here, before any row is read.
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
      // Sized from the row count; an empty result gives an empty list.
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
        final int _tmpLog_type;
        _tmpLog_type = _cursor.getInt(_cursorIndexOfLogType);
        _item.logType = _tmpLog_type;
        final boolean _tmpCanApprove;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCanApprove);
        // Non-zero reads as true.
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
        // Non-zero reads as true.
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
      // Rows stay in descending text order of id.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
