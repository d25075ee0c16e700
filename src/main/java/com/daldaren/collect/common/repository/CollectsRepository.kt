/*
 * Serves as the single shared access point for collect records, with the remote source handling
 * deletes and the local source supplying reads. For the LiveData reads it first starts a remote
 * query, ignores what that call returns, and hands back the local LiveData for the caller to
 * observe. The suspend MVI read waits for the remote status before it asks for the local Flow.
 */
package com.daldaren.collect.common.repository

import android.content.Context
import android.util.Pair
import androidx.lifecycle.LiveData
import app.collect.result.DataResult as Lcee
import com.daldaren.collect.common.bean.Status
import com.daldaren.collect.common.repository.local.LocalCollectDataSource
import com.daldaren.collect.common.repository.remote.RemoteCollectDataSource
import com.daldaren.collect.mvi.CollectViewState
import com.daldaren.component.commonlib.db.room.entity.SipSoltaVia
import kotlinx.coroutines.flow.Flow

/**
 * The constructor is private, so the companion's instance is the only object of this class.
 */
class CollectsRepository private constructor() {

    private val remoteCollectDataSource: RemoteCollectDataSource =
        RemoteCollectDataSource.instance

    private val localCollectDataSource = LocalCollectDataSource.instance

    companion object {

        val instance = CollectsRepository()
    }

    private var context: Context? = null

    fun deleteACollect(id: String): LiveData<Lcee<SipSoltaVia>> {
        return RemoteCollectDataSource.instance.deleteACollect(id)
    }

    suspend fun deleteMviCollect(id: String): CollectViewState {
        return remoteCollectDataSource.deleteMviACollect(id)
    }

    /**
     * The remote call's return value is dropped, and the nullable return type comes only from the
     * local result.
     */
    fun getACollect(id: String): LiveData<Lcee<SipSoltaVia>>? {
        remoteCollectDataSource.queryACollect(id)
        return localCollectDataSource.queryACollect(id)
    }


    fun getCollects(): LiveData<Lcee<SipSoltaVia>> {
        remoteCollectDataSource.queryCollects()
        return localCollectDataSource.queryCollects()
    }


    /**
     * 查询收藏
     */
    suspend fun getMviCollects(): Pair<Status, Flow<MutableList<SipSoltaVia>>> {
        // Because this is a suspend call, it finishes before the local Flow is requested; the
        // remote Status and the local Flow are then returned together as first and second of the
        // Pair.
        val remoteCollects =
            remoteCollectDataSource.queryRemoteCollects()
        val localCollects =
            localCollectDataSource.queryMviCollects()
        return Pair(remoteCollects, localCollects)
    }


    fun init(context: Context) {
        // Only the application context is kept, so this long-lived singleton does not hold on to
        // an Activity or other short-lived context.
        this.context = context.applicationContext
    }

    fun queryMviCollect(id: String): Flow<SipSoltaVia> {
        return localCollectDataSource.queryMviACollect(id)
    }

}
