/*
 * Two mediators mirror LiveData from the repository: loadCollects feeds collects and deleteCollect
 * feeds deleteResult, and screens observe them through the getters.
 */
package com.daldaren.collect.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import app.collect.result.DataResult
import com.daldaren.collect.common.repository.CollectsRepository
import com.daldaren.component.commonlib.db.room.entity.SipSoltaVia

/**
 * The collection list of MyCollectActivity: the stored collects (refreshed from the server by the
 * repository) and the results of deletes.
 */
class CollectViewModel : ViewModel() {
    /**
     * The mutable mediators stay private; the getters hand them out as read-only LiveData, so only
     * this class sets values.
     */
    private val collects = MediatorLiveData<DataResult<SipSoltaVia>>()
    private val deleteResult = MediatorLiveData<DataResult<SipSoltaVia>>()

    fun getCollects(): LiveData<DataResult<SipSoltaVia>> = collects

    fun getDeleteResult(): LiveData<DataResult<SipSoltaVia>> = deleteResult

    fun loadCollects() {
        val source = CollectsRepository.instance.getCollects()
        // No source is ever removed, so each call leaves earlier repository sources attached and
        // any of them can still update collects.
        collects.addSource(source) { collects.value = it }
    }

    fun deleteCollect(id: String) {
        val source = CollectsRepository.instance.deleteACollect(id)
        deleteResult.addSource(source) { deleteResult.value = it }
    }
}
