package com.daldaren.clouddisk.ui.search

import com.daldaren.component.commonlib.api.DiskListFile
import com.daldaren.component.commonlib.router.ARouterConstants

/**
 * User actions of the cloud file search screen, handled by CloudSearchViewModel.dispatch.
 */
sealed class CloudSearchViewAction {
    // rangeIndex is the position in the time range selector; an empty maxId asks for page one
    data class Search(
        val entrance: ARouterConstants.Entrance,
        val keyWord: String?,
        val rangeIndex: Int,
        val maxId: String?
    ) : CloudSearchViewAction()

    data class JumpToDetail(val response: DiskListFile.Response, val position: Int) :
        CloudSearchViewAction()

    object ClearSearch : CloudSearchViewAction()
}

/**
 * One-off events the search screen reacts to once.
 */
sealed class CloudSearchViewEvent {
    data class ShowToast(val message: String) : CloudSearchViewEvent()

    data class JumpToDetail(val response: DiskListFile.Response, val position: Int) :
        CloudSearchViewEvent()

    object ClearSearch : CloudSearchViewEvent()
}
