/*
 * Declares Room access to the cloud_file table. It covers a bulk insert that replaces existing
 * rows (conflict strategy 1 is REPLACE), deletion by type or by id, a label update, and name
 * searches that return raw cursors with the newest first.
 */
package app.contacts.dao;

import android.database.Cursor;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.daldaren.component.commonlib.api.DiskListFile;

import java.util.List;


import org.jetbrains.annotations.NotNull;

@Dao
public interface CloudFileDao {
   @Insert(
      onConflict = 1
   )
   void insertAll(@NotNull List<? extends DiskListFile.Response> cloudFileList);

   @Query("DELETE FROM cloud_file WHERE type = :type")
   void delectCloudFile(int type);

   @NotNull
   @Query("SELECT * FROM cloud_file WHERE name like :content ORDER BY time DESC")
   Cursor query(@NotNull String content);

   @NotNull
   @Query("SELECT * FROM cloud_file WHERE name like :content ORDER BY time DESC LIMIT :count")
   Cursor query(@NotNull String content, int count);

   @Query("DELETE FROM cloud_file WHERE id = :id")
   void delectCloudFile(@NotNull String id);

   @Query("UPDATE cloud_file SET fileTagName = :label WHERE id = :id")
   void updateLabel(@NotNull String label, @NotNull String id);
}
