package app.db.dao;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.daldaren.component.commonlib.db.room.entity.WorkNews;

import java.util.ArrayList;
import java.util.List;

// Room query methods that read work news rows by type, publisher, approval state and status,
// with filter text.
@SuppressWarnings( {"unchecked", "deprecation"} )
public final class WorkNewsDaoImpl implements WorkNewsDao {
    private final RoomDatabase database;

    @Override
    public List<WorkNews> findCopiedByApprovalStatusFiles(String mUserName, String filterContent, int workType, boolean isApproved, int status) {
        // mUserName goes into a LIKE on carbonCopy_gson, so any wildcards must come from the
        // caller; none are added here. Without % it matches the whole stored text exactly,
        // ignoring ASCII case as SQLite LIKE does.
        final String sql = "SELECT * FROM work WHERE type = ? AND carbonCopy_gson like ? AND isApproved = ? AND status = ? AND (files_gson like ? OR content like ?) ORDER BY id DESC";
        // The 6 must equal the number of ? marks in sql. The query object comes from a shared pool
        // and must be handed back with release().
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 6);
        int _argIndex = 1;
        query.bindLong(_argIndex, workType);
        _argIndex = 2;
        // A NULL bound here makes "carbonCopy_gson like NULL" evaluate to NULL, so a null user
        // name always yields an empty list.
        if (mUserName == null) {
            query.bindNull(_argIndex);
        } else {
            query.bindString(_argIndex, mUserName);
        }
        _argIndex = 3;
        // isApproved is stored as an integer, so true binds 1 and false binds 0. Rows are read
        // back with != 0, so any nonzero stored value counts as approved.
        final int _tmp = isApproved ? 1 : 0;
        query.bindLong(_argIndex, _tmp);
        _argIndex = 4;
        query.bindLong(_argIndex, status);
        _argIndex = 5;
        // filterContent fills both LIKE slots: a row passes if either files_gson or content
        // matches. If it is null, both comparisons are NULL, the OR is NULL, and no rows pass.
        if (filterContent == null) {
            query.bindNull(_argIndex);
        } else {
            query.bindString(_argIndex, filterContent);
        }
        // The same filter text is bound a second time because the SQL has a separate placeholder
        // for the content side of the OR.
        _argIndex = 6;
        if (filterContent == null) {
            query.bindNull(_argIndex);
        } else {
            query.bindString(_argIndex, filterContent);
        }
        // Room throws here if this blocking call is made inside a suspending transaction, so it
        // fails before any SQL runs.
        this.database.assertNotSuspendingTransaction();
        // false means the cursor is used as returned, not copied into memory first. null means no
        // cancellation signal, so the query runs to completion once started.
        final Cursor _cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Column positions are looked up once, before the loop. Each lookup throws if the
            // result set lacks that column name, so renaming an entity column without updating
            // these names fails on the first call.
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
            // getCount() sizes the list up front. An empty result gives an empty list, never null.
            final List<WorkNews> _result = new ArrayList<WorkNews>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final WorkNews _item;
                final String _tmpId;
                // id is read as text. When it is stored as text, ORDER BY id DESC compares
                // strings, so "9" comes before "10".
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final int _tmpType;
                // getInt and getLong return 0 for a NULL column, so a missing type, subType,
                // log_type, status or publishTime arrives as 0, not as an error.
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                final int _tmpSubType;
                _tmpSubType = _cursor.getInt(_cursorIndexOfSubType);
                final int _tmpLog_type;
                _tmpLog_type = _cursor.getInt(_cursorIndexOfLogType);
                final boolean _tmpCanApprove;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfCanApprove);
                // can_approve is stored as an integer and treated as true for any nonzero value.
                _tmpCanApprove = _tmp_1 != 0;
                final String _tmpContent;
                // getString keeps NULL as null, so the string fields of WorkNews may be null.
                _tmpContent = _cursor.getString(_cursorIndexOfContent);
                final String _tmpFiles_gson;
                _tmpFiles_gson = _cursor.getString(_cursorIndexOfFilesGson);
                final String _tmpApproverNames_gson;
                _tmpApproverNames_gson = _cursor.getString(_cursorIndexOfApproverNamesGson);
                final String _tmpApprovers_gson;
                _tmpApprovers_gson = _cursor.getString(_cursorIndexOfApproversGson);
                final String _tmpCarbonCopy_gson;
                _tmpCarbonCopy_gson = _cursor.getString(_cursorIndexOfCarbonCopyGson);
                final long _tmpPublishTime;
                _tmpPublishTime = _cursor.getLong(_cursorIndexOfPublishTime);
                final String _tmpPublisher;
                _tmpPublisher = _cursor.getString(_cursorIndexOfPublisher);
                final String _tmpPublisherName;
                _tmpPublisherName = _cursor.getString(_cursorIndexOfPublisherName);
                final String _tmpComments_gson;
                _tmpComments_gson = _cursor.getString(_cursorIndexOfCommentsGson);
                final String _tmpGoods_gson;
                _tmpGoods_gson = _cursor.getString(_cursorIndexOfGoodsGson);
                final String _tmpActions_gson;
                _tmpActions_gson = _cursor.getString(_cursorIndexOfActionsGson);
                final String _tmpHeadUrl;
                _tmpHeadUrl = _cursor.getString(_cursorIndexOfHeadUrl);
                final String _tmpAccount_username;
                _tmpAccount_username = _cursor.getString(_cursorIndexOfAccountUsername);
                final boolean _tmpIsApproved;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsApproved);
                _tmpIsApproved = _tmp_2 != 0;
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                final String _tmpFilesList;
                _tmpFilesList = _cursor.getString(_cursorIndexOfFilesList);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                // The entity is built with the no-argument constructor and its public fields are
                // set one by one. Every column of the row is copied, including the *_gson text,
                // which is not parsed here.
                _item = new WorkNews();
                _item.id = _tmpId;
                _item.title = _tmpTitle;
                _item.type = _tmpType;
                _item.subType = _tmpSubType;
                _item.logType = _tmpLog_type;
                _item.canApprove = _tmpCanApprove;
                _item.content = _tmpContent;
                _item.files_gson = _tmpFiles_gson;
                _item.approverNames_gson = _tmpApproverNames_gson;
                _item.approvers_gson = _tmpApprovers_gson;
                _item.carbonCopy_gson = _tmpCarbonCopy_gson;
                _item.publishTime = _tmpPublishTime;
                _item.publisher = _tmpPublisher;
                _item.publisherName = _tmpPublisherName;
                _item.comments_gson = _tmpComments_gson;
                _item.goods_gson = _tmpGoods_gson;
                _item.actions_gson = _tmpActions_gson;
                _item.headUrl = _tmpHeadUrl;
                _item.account_username = _tmpAccount_username;
                _item.isApproved = _tmpIsApproved;
                _item.status = _tmpStatus;
                _item.filesList = _tmpFilesList;
                _item.name = _tmpName;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            query.release();
        }
    }

    @Override
    public List<WorkNews> findPublishedByStatusFiles(String mUserName, String filterContent, int workType, int status) {
        final String sql = "SELECT * FROM work WHERE type = ? AND publisher = ? AND status = ? AND (files_gson like ? OR content like ?) ORDER BY id DESC";
        // Five placeholders: type, publisher, status and the two filter slots.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 5);
        int _argIndex = 1;
        query.bindLong(_argIndex, workType);
        _argIndex = 2;
        if (mUserName == null) {
            query.bindNull(_argIndex);
        } else {
            query.bindString(_argIndex, mUserName);
        }
        _argIndex = 3;
        // status is compared exactly. There is no "any status" value, so every row returned has
        // this status.
        query.bindLong(_argIndex, status);
        _argIndex = 4;
        // As in the copied query, the caller's filter text must contain its own % wildcards. A
        // null filter makes the result empty.
        if (filterContent == null) {
            query.bindNull(_argIndex);
        } else {
            query.bindString(_argIndex, filterContent);
        }
        // The second slot is the content side of the OR and takes the same text as files_gson.
        _argIndex = 5;
        if (filterContent == null) {
            query.bindNull(_argIndex);
        } else {
            query.bindString(_argIndex, filterContent);
        }
        // This is the same blocking-query guard as above. The call must not be made from within a
        // suspending Room transaction.
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, query, false, null);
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
            // The result keeps the ORDER BY id DESC order of the cursor, and the list is never
            // null.
            final List<WorkNews> _result = new ArrayList<WorkNews>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final WorkNews _item;
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                final int _tmpSubType;
                _tmpSubType = _cursor.getInt(_cursorIndexOfSubType);
                final int _tmpLog_type;
                _tmpLog_type = _cursor.getInt(_cursorIndexOfLogType);
                final boolean _tmpCanApprove;
                final int _tmp;
                // Any nonzero can_approve value becomes true, and NULL becomes false.
                _tmp = _cursor.getInt(_cursorIndexOfCanApprove);
                _tmpCanApprove = _tmp != 0;
                final String _tmpContent;
                _tmpContent = _cursor.getString(_cursorIndexOfContent);
                final String _tmpFiles_gson;
                _tmpFiles_gson = _cursor.getString(_cursorIndexOfFilesGson);
                final String _tmpApproverNames_gson;
                _tmpApproverNames_gson = _cursor.getString(_cursorIndexOfApproverNamesGson);
                final String _tmpApprovers_gson;
                _tmpApprovers_gson = _cursor.getString(_cursorIndexOfApproversGson);
                final String _tmpCarbonCopy_gson;
                _tmpCarbonCopy_gson = _cursor.getString(_cursorIndexOfCarbonCopyGson);
                final long _tmpPublishTime;
                _tmpPublishTime = _cursor.getLong(_cursorIndexOfPublishTime);
                final String _tmpPublisher;
                _tmpPublisher = _cursor.getString(_cursorIndexOfPublisher);
                final String _tmpPublisherName;
                _tmpPublisherName = _cursor.getString(_cursorIndexOfPublisherName);
                final String _tmpComments_gson;
                _tmpComments_gson = _cursor.getString(_cursorIndexOfCommentsGson);
                final String _tmpGoods_gson;
                _tmpGoods_gson = _cursor.getString(_cursorIndexOfGoodsGson);
                final String _tmpActions_gson;
                _tmpActions_gson = _cursor.getString(_cursorIndexOfActionsGson);
                final String _tmpHeadUrl;
                _tmpHeadUrl = _cursor.getString(_cursorIndexOfHeadUrl);
                final String _tmpAccount_username;
                _tmpAccount_username = _cursor.getString(_cursorIndexOfAccountUsername);
                final boolean _tmpIsApproved;
                final int _tmp_1;
                // isApproved is read back with the same nonzero rule used when it is bound as 1/0
                // above.
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsApproved);
                _tmpIsApproved = _tmp_1 != 0;
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                final String _tmpFilesList;
                _tmpFilesList = _cursor.getString(_cursorIndexOfFilesList);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item = new WorkNews();
                _item.id = _tmpId;
                _item.title = _tmpTitle;
                _item.type = _tmpType;
                _item.subType = _tmpSubType;
                _item.logType = _tmpLog_type;
                _item.canApprove = _tmpCanApprove;
                _item.content = _tmpContent;
                _item.files_gson = _tmpFiles_gson;
                _item.approverNames_gson = _tmpApproverNames_gson;
                _item.approvers_gson = _tmpApprovers_gson;
                _item.carbonCopy_gson = _tmpCarbonCopy_gson;
                _item.publishTime = _tmpPublishTime;
                _item.publisher = _tmpPublisher;
                _item.publisherName = _tmpPublisherName;
                _item.comments_gson = _tmpComments_gson;
                _item.goods_gson = _tmpGoods_gson;
                _item.actions_gson = _tmpActions_gson;
                _item.headUrl = _tmpHeadUrl;
                _item.account_username = _tmpAccount_username;
                _item.isApproved = _tmpIsApproved;
                _item.status = _tmpStatus;
                _item.filesList = _tmpFilesList;
                _item.name = _tmpName;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            query.release();
        }
    }

    @Override
    public List<WorkNews> findPublishedByFilesSorted(String mUserName, String filterContent, int workType) {
        // publishTime is read with getLong, so rows with NULL publishTime come back as 0. In a
        // DESC sort, SQLite places NULLs last.
        final String sql = "SELECT * FROM work WHERE type = ? AND publisher = ? AND (files_gson like ? OR content like ?) ORDER BY publishTime DESC";
        // Four placeholders: type, publisher and the two filter slots.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 4);
        int _argIndex = 1;
        query.bindLong(_argIndex, workType);
        _argIndex = 2;
        // A null publisher binds NULL, and "publisher = NULL" is never true, so the list comes
        // back empty.
        if (mUserName == null) {
            query.bindNull(_argIndex);
        } else {
            query.bindString(_argIndex, mUserName);
        }
        _argIndex = 3;
        // The filter text is passed to LIKE unchanged. For example, "%report%" matches any row
        // whose files_gson or content contains "report", while "report" alone matches only rows
        // whose whole value is that word.
        if (filterContent == null) {
            query.bindNull(_argIndex);
        } else {
            query.bindString(_argIndex, filterContent);
        }
        // The same text fills the content slot of the OR.
        _argIndex = 4;
        if (filterContent == null) {
            query.bindNull(_argIndex);
        } else {
            query.bindString(_argIndex, filterContent);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, query, false, null);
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
            // The list is sized from the cursor count, and an empty match gives an empty list.
            final List<WorkNews> _result = new ArrayList<WorkNews>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final WorkNews _item;
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                final int _tmpSubType;
                _tmpSubType = _cursor.getInt(_cursorIndexOfSubType);
                final int _tmpLog_type;
                _tmpLog_type = _cursor.getInt(_cursorIndexOfLogType);
                final boolean _tmpCanApprove;
                final int _tmp;
                // can_approve becomes true for any nonzero integer.
                _tmp = _cursor.getInt(_cursorIndexOfCanApprove);
                _tmpCanApprove = _tmp != 0;
                final String _tmpContent;
                _tmpContent = _cursor.getString(_cursorIndexOfContent);
                final String _tmpFiles_gson;
                _tmpFiles_gson = _cursor.getString(_cursorIndexOfFilesGson);
                final String _tmpApproverNames_gson;
                _tmpApproverNames_gson = _cursor.getString(_cursorIndexOfApproverNamesGson);
                final String _tmpApprovers_gson;
                _tmpApprovers_gson = _cursor.getString(_cursorIndexOfApproversGson);
                final String _tmpCarbonCopy_gson;
                _tmpCarbonCopy_gson = _cursor.getString(_cursorIndexOfCarbonCopyGson);
                final long _tmpPublishTime;
                _tmpPublishTime = _cursor.getLong(_cursorIndexOfPublishTime);
                final String _tmpPublisher;
                _tmpPublisher = _cursor.getString(_cursorIndexOfPublisher);
                final String _tmpPublisherName;
                _tmpPublisherName = _cursor.getString(_cursorIndexOfPublisherName);
                final String _tmpComments_gson;
                _tmpComments_gson = _cursor.getString(_cursorIndexOfCommentsGson);
                final String _tmpGoods_gson;
                _tmpGoods_gson = _cursor.getString(_cursorIndexOfGoodsGson);
                final String _tmpActions_gson;
                _tmpActions_gson = _cursor.getString(_cursorIndexOfActionsGson);
                final String _tmpHeadUrl;
                _tmpHeadUrl = _cursor.getString(_cursorIndexOfHeadUrl);
                final String _tmpAccount_username;
                _tmpAccount_username = _cursor.getString(_cursorIndexOfAccountUsername);
                final boolean _tmpIsApproved;
                final int _tmp_1;
                // isApproved becomes true for any nonzero integer.
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsApproved);
                _tmpIsApproved = _tmp_1 != 0;
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                final String _tmpFilesList;
                _tmpFilesList = _cursor.getString(_cursorIndexOfFilesList);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item = new WorkNews();
                _item.id = _tmpId;
                _item.title = _tmpTitle;
                _item.type = _tmpType;
                _item.subType = _tmpSubType;
                _item.logType = _tmpLog_type;
                _item.canApprove = _tmpCanApprove;
                _item.content = _tmpContent;
                _item.files_gson = _tmpFiles_gson;
                _item.approverNames_gson = _tmpApproverNames_gson;
                _item.approvers_gson = _tmpApprovers_gson;
                _item.carbonCopy_gson = _tmpCarbonCopy_gson;
                _item.publishTime = _tmpPublishTime;
                _item.publisher = _tmpPublisher;
                _item.publisherName = _tmpPublisherName;
                _item.comments_gson = _tmpComments_gson;
                _item.goods_gson = _tmpGoods_gson;
                _item.actions_gson = _tmpActions_gson;
                _item.headUrl = _tmpHeadUrl;
                _item.account_username = _tmpAccount_username;
                _item.isApproved = _tmpIsApproved;
                _item.status = _tmpStatus;
                _item.filesList = _tmpFilesList;
                _item.name = _tmpName;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            query.release();
        }
    }
}
