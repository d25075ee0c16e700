package com.daldaren.clouddisk.ui.search

import com.daldaren.component.commonlib.api.DiskListFile

/** One file found by a disk search. */
typealias SearchRecord = DiskListFile.Response

/** Progress of a fetch that yields T. */
sealed class FetchStatus<out T> {
    object NotLoaded : FetchStatus<Nothing>()
    object Loading : FetchStatus<Nothing>()
    data class Success<T>(val data: T) : FetchStatus<T>()
    data class Failure(val message: String?) : FetchStatus<Nothing>()
}
