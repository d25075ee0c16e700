package app.contacts.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.daldaren.component.commonlib.db.room.entity.SipSoltaVia;

import java.util.List;

import kotlin.Metadata;

import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(
   mv = {1, 6, 0},
   k = 1,
   xi = 48,
   d1 = "\u00002\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010 \n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\bg\u0018\u00002\u00020\u0001J\u0010\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H'J\u0016\u0010\u0006\u001a\u00020\u00032\f\u0010\u0007\u001a\b\u0012\u0004\u0012\u00020\t0\bH'J\b\u0010\n\u001a\u00020\u0003H'J\u0010\u0010\u000b\u001a\u00020\u00032\u0006\u0010\f\u001a\u00020\tH'J\u0016\u0010\r\u001a\u00020\u00032\f\u0010\u000e\u001a\b\u0012\u0004\u0012\u00020\t0\bH'J\u000e\u0010\u000f\u001a\b\u0012\u0004\u0012\u00020\t0\bH'J\u0014\u0010\u0010\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\t0\b0\u0011H'J\u0014\u0010\u0012\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\t0\b0\u0013H'J\u0016\u0010\u0014\u001a\b\u0012\u0004\u0012\u00020\t0\u00132\u0006\u0010\u0004\u001a\u00020\u0005H'J\u0018\u0010\u0015\u001a\n\u0012\u0004\u0012\u00020\t\u0018\u00010\u00112\u0006\u0010\u0004\u001a\u00020\u0005H'\u00a8\u0006\u0016",
   d2 = {"Lcom/daldaren/yuntongxun/sdk/db/room/dao/SipSoltaViaDao;", "", "delectSoltaVia", "", "id", "", "delectMsgCollects", "msgCollects", "", "Lcom/daldaren/component/commonlib/db/room/entity/SipSoltaVia;", "deleteAllCollectMsg", "insert", "soltaVia", "insertAll", "soltaViaList", "loadAllSoltaVia", "loadAllSipSoltaVia", "Landroidx/lifecycle/LiveData;", "loadMessageCollect", "Lkotlinx/coroutines/flow/Flow;", "loadSingleCollectData", "loadSingleData", "commonlib_release"}
)
@Dao
public interface SipSoltaViaDao {
   @Query("DELETE FROM message_collect")
   void deleteAllCollectMsg();

   @Query("DELETE FROM message_collect WHERE id = :id")
   void delectSoltaVia(@NotNull String id);

   @Delete
   void delectMsgCollects(@NotNull List<? extends SipSoltaVia> msgCollects);

   @Insert(
      onConflict = 1
   )
   void insertAll(@NotNull List<? extends SipSoltaVia> soltaViaList);

   @Insert(
      onConflict = 1
   )
   void insert(@NotNull SipSoltaVia soltaVia);

   @NotNull
   @Query("SELECT * FROM message_collect ORDER by collect_time DESC")
   List<SipSoltaVia> loadAllSoltaVia();

   @NotNull
   @Query("SELECT * FROM message_collect ORDER by collect_time DESC")
   LiveData<List<SipSoltaVia>> loadAllSipSoltaVia();

   @NotNull
   @Query("SELECT * FROM message_collect ORDER by collect_time DESC")
   Flow<List<SipSoltaVia>> loadMessageCollect();

   @Nullable
   @Query("SELECT * FROM message_collect WHERE id = :id")
   LiveData<SipSoltaVia> loadSingleData(@NotNull String id);

   @NotNull
   @Query("SELECT * FROM message_collect WHERE id = :id")
   Flow<SipSoltaVia> loadSingleCollectData(@NotNull String id);
}
