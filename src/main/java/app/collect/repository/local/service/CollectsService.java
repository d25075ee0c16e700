/*
 * Declares the local store of collected messages as SipSoltaVia records. Lookups by id and of the
 * whole list come as LiveData or coroutine Flow, while delete, clear and update calls return
 * nothing.
 */
package app.collect.repository.local.service;

import androidx.lifecycle.LiveData;

import com.daldaren.component.commonlib.db.room.entity.SipSoltaVia;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

/**
 * Local store of collected messages.
 */
public interface CollectsService {
    LiveData<SipSoltaVia> loadSingleData(String id);

    void deleteAllCollectMsg();

    Flow<SipSoltaVia> loadSingleCollectData(String id);

    void updateCollectMsgList(List<? extends SipSoltaVia> soltaViaList);

    LiveData<List<SipSoltaVia>> loadAllData();

    Flow<List<SipSoltaVia>> loadSoltaVia();

    void delACollectMsg(String soltaViaId);

    void updateCollectMsg(SipSoltaVia soltaVia);
}
