package com.daldaren.clouddisk.ui.search

import com.daldaren.component.commonlib.api.DiskListFile

/**
 * What the cloud file search screen shows: the fetch status of the first page and the results.
 */
data class CloudSearchUiState(
    val status: CloudSearchStatus? = null,
    val list: List<DiskListFile.Response>? = null
)

sealed class CloudSearchStatus {
    object Loading : CloudSearchStatus()
    object Loaded : CloudSearchStatus()
    object Failed : CloudSearchStatus()
}
