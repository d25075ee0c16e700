package com.daldaren.collect.mvi

import com.daldaren.collect.common.bean.Status
import com.daldaren.component.commonlib.db.room.entity.SipSoltaVia

/**
 * State of the collect screens: the collect list, the collect opened in detail, and the status of
 * the last load or delete; Loading until the first load answers (the detail screen reads it as set).
 */
data class CollectViewState(
    val collects: List<SipSoltaVia>? = null,
    val status: Status? = Status.Loading,
    val selectedCollect: SipSoltaVia? = null
) {
    companion object {
        // Results of a delete request, as the repository reports them
        fun DelSuccess() = CollectViewState(status = Status.DelCompleted)

        fun DelFailed() = CollectViewState(status = Status.DelError)
    }
}
