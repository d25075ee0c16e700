/*
 * Reads the repository's collect status and list flow and emits them as one Pair, so the
 * downstream handler gets the status along with a flow it has not yet collected.
 */
package com.daldaren.collect.mvi

import android.util.Pair
import com.daldaren.collect.common.bean.Status
import com.daldaren.component.commonlib.db.room.entity.SipSoltaVia
import kotlinx.coroutines.flow.Flow

internal class CollectsFlowProducer(private val model: CollectViewModel) {
    suspend fun produce(collector: kotlinx.coroutines.flow.FlowCollector<Pair<Status, Flow<List<SipSoltaVia>>>>) {
        val (status, collects) = model.repository.getMviCollects().let { it.first to it.second }
        collector.emit(Pair(status, collects))
    }
}
