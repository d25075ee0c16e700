/*
 * Implements cloud_file access with Room. The constructor builds one insertion adapter and three
 * reusable write statements against the same database. Each write method checks it is not inside a
 * suspending transaction, borrows its statement, binds the arguments, executes inside a
 * transaction and releases the statement in finally. The two search methods bind a LIKE pattern
 * and return an open cursor instead of mapping rows.
 */
package app.contacts.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.daldaren.component.commonlib.api.DiskListFile;

import java.util.List;

public final class CloudFileDaoImpl implements CloudFileDao {
   private final RoomDatabase __db;
   private final EntityInsertionAdapter<com.daldaren.component.commonlib.api.DiskListFile.Response> __insertionAdapterOfResponse;
   private final SharedSQLiteStatement __preparedStmtOfDelectCloudFile;
   private final SharedSQLiteStatement __preparedStmtOfUpdateLabel;
   /**
    * Kept separate from __preparedStmtOfDelectCloudFile because the two delete overloads filter on
    * different columns: type here, id there.
    */
   private final SharedSQLiteStatement __preparedStmtOfDelectCloudFile_1;

   public CloudFileDaoImpl(RoomDatabase __db) {
      super();
      this.__db = __db;
      this.__insertionAdapterOfResponse = new EntityInsertionAdapter<com.daldaren.component.commonlib.api.DiskListFile.Response>(__db) {
         @Override
         public String createQuery() {
            // Unlike the meeting table, _id is bound as given with no nullif, so an _id of 0 is
            // stored as 0.
            return "INSERT OR REPLACE INTO `cloud_file` (`_id`,`time`,`id`,`off_set`,`month`,`name`,`url`,`size`,`type`,`fileTagName`,`fileTagId`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement stmt, DiskListFile.Response value) {
            // The Java field offset maps to the column off_set. The bind order here must match the
            // column order in the INSERT above.
            stmt.bindLong(1, value._id);
            stmt.bindLong(2, value.time);
            // Null strings become SQL NULL. The same applies to name, url, fileTagName and
            // fileTagId.
            if (value.id == null) {
               stmt.bindNull(3);
            } else {
               stmt.bindString(3, value.id);
            }

            stmt.bindLong(4, value.offset);
            stmt.bindLong(5, value.month);
            if (value.name == null) {
               stmt.bindNull(6);
            } else {
               stmt.bindString(6, value.name);
            }

            if (value.url == null) {
               stmt.bindNull(7);
            } else {
               stmt.bindString(7, value.url);
            }

            stmt.bindLong(8, value.size);
            stmt.bindLong(9, value.type);
            if (value.fileTagName == null) {
               stmt.bindNull(10);
            } else {
               stmt.bindString(10, value.fileTagName);
            }

            if (value.fileTagId == null) {
               stmt.bindNull(11);
            } else {
               stmt.bindString(11, value.fileTagId);
            }
         }
      };
      this.__preparedStmtOfDelectCloudFile = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            return "DELETE FROM cloud_file WHERE type = ?";
         }
      };
      this.__preparedStmtOfUpdateLabel = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            return "UPDATE cloud_file SET fileTagName = ? WHERE id = ?";
         }
      };
      this.__preparedStmtOfDelectCloudFile_1 = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            return "DELETE FROM cloud_file WHERE id = ?";
         }
      };
   }

   @Override
   public void insertAll(final List<? extends DiskListFile.Response> list) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         // The whole list is written inside one transaction, so a failure on any element rolls
         // back the earlier ones. An empty list commits with no change.
         this.__insertionAdapterOfResponse.insert(list);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   @Override
   public void delectCloudFile(int type) {
      this.__db.assertNotSuspendingTransaction();
      SupportSQLiteStatement _stmt = this.__preparedStmtOfDelectCloudFile.acquire();
      // Removes every row with the given type value.
      _stmt.bindLong(1, type);
      this.__db.beginTransaction();

      try {
         _stmt.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         this.__preparedStmtOfDelectCloudFile.release(_stmt);
      }
   }

   @Override
   public void delectCloudFile(String id) {
      this.__db.assertNotSuspendingTransaction();
      SupportSQLiteStatement _stmt = this.__preparedStmtOfDelectCloudFile_1.acquire();
      // A null id binds NULL, which matches no row under SQL equality, so nothing is deleted.
      if (id == null) {
         _stmt.bindNull(1);
      } else {
         _stmt.bindString(1, id);
      }
      this.__db.beginTransaction();

      try {
         _stmt.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         this.__preparedStmtOfDelectCloudFile_1.release(_stmt);
      }
   }

   @Override
   public void updateLabel(String label, String id) {
      this.__db.assertNotSuspendingTransaction();
      SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateLabel.acquire();
      // label goes to slot 1 (the SET) and id to slot 2 (the WHERE). A null label sets fileTagName
      // to NULL on the matching row.
      int _argIndex = 1;
      if (label == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, label);
      }
      _argIndex = 2;
      if (id == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, id);
      }
      this.__db.beginTransaction();

      try {
         _stmt.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         this.__preparedStmtOfUpdateLabel.release(_stmt);
      }
   }

   @Override
   public Cursor query(String content) {
      // The pattern is bound rather than concatenated, so % and _ inside content act as LIKE
      // wildcards. SQLite's LIKE ignores case for ASCII letters by default.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM cloud_file WHERE name like ? ORDER BY time DESC", 1);
      int _argIndex = 1;
      if (content == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, content);
      }
      // Returns the open cursor directly. The caller owns it and must close it.
      return this.__db.query(_statement);
   }

   @Override
   public Cursor query(String content, int limit) {
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM cloud_file WHERE name like ? ORDER BY time DESC LIMIT ?", 2);
      int _argIndex = 1;
      if (content == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, content);
      }
      _argIndex = 2;
      // limit binds to LIMIT. In SQLite a negative value such as -1 removes the limit, and 0
      // returns no rows.
      _statement.bindLong(_argIndex, limit);
      return this.__db.query(_statement);
   }
}
