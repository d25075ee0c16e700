package app.contacts.dao;

import android.database.Cursor;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.daldaren.component.commonlib.api.DiskListFile;

import java.util.List;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(
   mv = {1, 6, 0},
   k = 1,
   xi = 48,
   d1 = "\u00000\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010 \n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\bg\u0018\u00002\u00020\u0001J\u0010\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H'J\u0010\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0006\u001a\u00020\u0007H'J\u0016\u0010\b\u001a\u00020\u00032\f\u0010\t\u001a\b\u0012\u0004\u0012\u00020\u000b0\nH'J\u0010\u0010\f\u001a\u00020\r2\u0006\u0010\u000e\u001a\u00020\u0007H'J\u0018\u0010\f\u001a\u00020\r2\u0006\u0010\u000e\u001a\u00020\u00072\u0006\u0010\u000f\u001a\u00020\u0005H'J\u0018\u0010\u0010\u001a\u00020\u00032\u0006\u0010\u0011\u001a\u00020\u00072\u0006\u0010\u0006\u001a\u00020\u0007H'\u00a8\u0006\u0012",
   d2 = {"Lcom/daldaren/yuntongxun/sdk/db/room/dao/CloudFileDao;", "", "delectCloudFile", "", "type", "", "id", "", "insert", "cloudFileList", "", "Lcom/daldaren/component/commonlib/api/DiskListFile$Response;", "query", "Landroid/database/Cursor;", "content", "count", "updateLabel", "label", "commonlib_release"}
)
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
