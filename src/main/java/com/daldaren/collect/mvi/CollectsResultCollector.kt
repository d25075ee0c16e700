/*
 * Collects the list flow from a status/flow pair and updates view state for each emitted list,
 * based on the status taken from the pair. A Content status with a null or empty list is shown as
 * Empty. An Error status keeps any list and also sends a ShowError event. Loading and other
 * statuses change nothing.
 */
package com.daldaren.collect.mvi

import android.util.Pair
import com.daldaren.basicres.utils.mvi.setEvent
import com.daldaren.basicres.utils.mvi.setState
import com.daldaren.collect.common.bean.Status
import com.daldaren.component.commonlib.db.room.entity.SipSoltaVia
import kotlinx.coroutines.flow.Flow

internal class CollectsResultCollector(private val model: CollectViewModel) {
    suspend fun handle(pair: Pair<Status, Flow<List<SipSoltaVia>>>) {
        val status = pair.first
        val flow = pair.second
        // The status is read once before collecting, so every list from this flow is handled under
        // that same status.
        flow.collect { data ->
            when (status) {
                Status.Loading -> Unit
                Status.Content -> {
                    // An empty result is shown as the empty state
                    model._viewStates.setState {
                        if (data != null && data.isNotEmpty()) {
                            copy(status = status, collects = data)
                        } else {
                            copy(status = Status.Empty, collects = data)
                        }
                    }
                }
                Status.Empty -> {
                    // The previous collects stay in state; only the status changes.
                    model._viewStates.setState { copy(status = status) }
                }
                Status.Error -> {
                    model._viewStates.setState {
                        if (data == null) {
                            copy(status = status)
                        } else {
                            copy(status = status, collects = data)
                        }
                    }
                    // This event is sent for every list the flow emits, so two emissions under
                    // Error show the message twice.
                    model._viewEvents.setEvent(CollectListViewEvent.ShowError("数据获取失败"))
                }
                else -> Unit
            }
        }
    }
}
