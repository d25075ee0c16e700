/*
 * Sets only the view state's status to Loading and keeps the current collect list.
 */
package com.daldaren.collect.mvi

import com.daldaren.basicres.utils.mvi.setState
import com.daldaren.collect.common.bean.Status

internal class CollectsStateUpdater(private val model: CollectViewModel) {
    suspend fun markLoading() {
        model._viewStates.setState { copy(status = Status.Loading) }
    }
}
