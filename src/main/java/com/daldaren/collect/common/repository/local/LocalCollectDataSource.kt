/*
 * Implements CollectsDataSource on top of CollectsServiceImpl for locally stored collect records.
 * The LiveData queries wrap the service's LiveData in a MediatorLiveData that starts at loading
 * and then emits empty for a null value or content otherwise. The MVI queries return the service's
 * Flow as it is, and the update and delete calls pass straight through to the service.
 */
package com.daldaren.collect.common.repository.local

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.collect.result.DataResult as Lcee
import app.collect.repository.CollectsDataSource
import app.collect.repository.local.service.CollectsServiceImpl
import com.daldaren.component.commonlib.db.room.entity.SipSoltaVia
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LocalCollectDataSource : CollectsDataSource {

    private val collectsService = CollectsServiceImpl.getInstance()

    companion object {

        val instance = LocalCollectDataSource()
    }

    override fun queryCollects(): LiveData<Lcee<SipSoltaVia>> {

        val dataResultLiveData = MediatorLiveData<Lcee<SipSoltaVia>>()

        // Setting value directly means this method must be called on the main thread.
        dataResultLiveData.value = Lcee.loading()

        // The load runs on IO, but addSource must happen on Main, so the caller first receives a
        // LiveData that stays at loading until the source is attached.
        GlobalScope.launch(Dispatchers.IO) {

            val allData = collectsService.loadAllData()

            withContext(Dispatchers.Main) {

                dataResultLiveData.addSource(allData) {

                    // Every later emission from the service LiveData is mapped here again, so a
                    // stored value changing to null turns the state back to empty.
                    if (it == null) {

                        dataResultLiveData.value = Lcee.empty()

                    } else {

                        dataResultLiveData.value = Lcee.content(it)

                    }
                }
            }

        }

        return dataResultLiveData
    }

    override fun queryACollect(id: String): LiveData<Lcee<SipSoltaVia>> {

        val dataResultLiveData = MediatorLiveData<Lcee<SipSoltaVia>>()

        dataResultLiveData.value = Lcee.loading()

        // Unlike queryCollects, this load runs on the calling thread.
        val data = collectsService.loadSingleData(id)

        // If the service returns no LiveData, no source is attached and the result stays at
        // loading.
        if (data != null) {
            dataResultLiveData.addSource(data) {

                if (it == null) {

                    dataResultLiveData.value = Lcee.empty()

                } else {

                    dataResultLiveData.value = Lcee.content(it)
                }
            }
        }

        return dataResultLiveData
    }

    fun deleteACollect(id: String) {
        collectsService.delACollectMsg(id)
    }

    fun deleteAllCollectMsg() {
        collectsService.deleteAllCollectMsg()
    }

    fun queryMviACollect(id: String): Flow<SipSoltaVia> {
        return CollectsServiceImpl.getInstance().loadSingleCollectData(id)
    }

    fun queryMviCollects(): Flow<MutableList<SipSoltaVia>> {
        return CollectsServiceImpl.getInstance().loadSoltaVia()
    }

    fun updateCollectMsgList(sipSoltaVia: List<SipSoltaVia>) {
        collectsService.updateCollectMsgList(sipSoltaVia)
    }

    fun updateSingleCollectMsg(sipSoltaVia: SipSoltaVia) {
        collectsService.updateCollectMsg(sipSoltaVia)
    }
}
