package com.daldaren.collect.mvi

import com.daldaren.component.commonlib.api.ContactSelectWithInfo
import com.daldaren.component.commonlib.api.message.ShareMessageData
import com.daldaren.component.commonlib.db.room.entity.SipSoltaVia

/**
 * One-off events from CollectViewModel to the collect screens.
 */
sealed class CollectListViewEvent {
    data class ShowToast(val message: String) : CollectListViewEvent()

    data class ShowError(val message: String) : CollectListViewEvent()

    // Opens the conversation view of a collected message
    data class OpenMessage(val msgType: String?, val content: String?, val peer: String?) :
        CollectListViewEvent()

    data class ShareMessage(val data: ShareMessageData) : CollectListViewEvent()

    // Opens a collected message record; its content was saved before the event
    data class OpenRecord(val peer: String?) : CollectListViewEvent()

    data class OpenCollect(val soltaVia: SipSoltaVia) : CollectListViewEvent()

    // Forwards content to contacts; selectedIds maps the preselected username to its name
    data class SelectContacts(
        val selectWithInfo: ContactSelectWithInfo,
        val selectedIds: HashMap<String, String>,
        val remoteFrom: String?,
        val content: String?
    ) : CollectListViewEvent()
}
