package app.cloud.adapter.view.search

import com.daldaren.clouddisk.ui.search.FetchStatus
import com.daldaren.clouddisk.ui.search.SearchRecord

/**
 * State of a disk search: how the last fetch went and the records found.
 */
data class SipCall(
    val fetchStatus: FetchStatus<List<SearchRecord>> = FetchStatus.NotLoaded,
    val fileData: List<SearchRecord> = emptyList()
)
