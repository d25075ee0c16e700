/*
 * Declares Room access to the message_collect table of SipSoltaVia rows. It offers deletes of all
 * rows, by id or by entity, inserts that replace on conflict, and reads ordered newest
 * collect_time first. The same ordered query comes three ways: a one-shot List, a LiveData and a
 * Flow. The last two emit again when the table changes.
 */
package app.contacts.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.daldaren.component.commonlib.db.room.entity.SipSoltaVia;

import java.util.List;


import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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
