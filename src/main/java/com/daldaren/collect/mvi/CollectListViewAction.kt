package com.daldaren.collect.mvi

import com.daldaren.component.commonlib.db.room.entity.SipSoltaVia

/**
 * User actions on the collect screens, handled by CollectViewModel.dispatch.
 */
sealed class CollectListViewAction {
    // username is the contact to forward to; empty opens the collect instead
    data class NewsItemClicked(val soltaVia: SipSoltaVia, val username: String?, val filePath: String?) :
        CollectListViewAction()

    object FetchCollects : CollectListViewAction()

    data class DeleteCollectAt(val position: Int, val filePath: String?) : CollectListViewAction()

    data class ForwardMessageAt(val position: Int) : CollectListViewAction()

    // Forwards the collect loaded by FetchSingleCollect
    object ForwardDefault : CollectListViewAction()

    data class FetchSingleCollect(val collectId: String) : CollectListViewAction()

    data class DeleteCollect(val soltaVia: SipSoltaVia?, val filePath: String?) : CollectListViewAction()
}
