/*
 * Runs a cloud file search screen in an MVI style: the UI sends actions to dispatch, which either
 * emits one-off events (clear, open detail) or starts a search. A search runs as a flow in
 * viewModelScope, calls the repository, and writes status and results into the state LiveData and
 * messages into the event stream. An empty maxId marks a first page, and only a first page changes
 * status to Loading or Loaded or shows the "nothing found" toast.
 */
package com.daldaren.clouddisk.ui.search

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.daldaren.basicres.utils.mvi.SingleLiveEvent
import com.daldaren.basicres.utils.mvi.asLiveData
import com.daldaren.basicres.utils.mvi.setEvent
import com.daldaren.basicres.utils.mvi.setState
import app.cloud.search.CloudSearchClient
import com.daldaren.component.commonlib.api.DiskListFile
import com.daldaren.component.commonlib.http.JsonHttpResponse
import com.daldaren.component.commonlib.router.ARouterConstants
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class CloudSearchViewModel : ViewModel() {

    private val repository: CloudSearchClient = CloudSearchClient.companion.getInstance()
    /**
     * Each new search cancels this job first, so only one search runs at a time and a stale reply
     * cannot overwrite newer results.
     */
    private var fetchJob: Job? = null

    private val _viewStates = MutableLiveData(CloudSearchUiState())
    val viewStates: LiveData<CloudSearchUiState> = _viewStates.asLiveData()

    /**
     * Navigation, clearing and toasts go here rather than into the state, so they are not stored
     * as part of what the screen renders.
     */
    private val _viewEvents = SingleLiveEvent<CloudSearchViewEvent>()
    val viewEvents: LiveData<CloudSearchViewEvent> = _viewEvents.asLiveData()

    fun dispatch(viewAction: CloudSearchViewAction) {
        when (viewAction) {
            is CloudSearchViewAction.Search -> {
                search(viewAction.entrance, viewAction.keyWord, viewAction.rangeIndex, viewAction.maxId)
            }
            is CloudSearchViewAction.JumpToDetail -> {
                jumpToDetail(viewAction.response, viewAction.position)
            }
            is CloudSearchViewAction.ClearSearch -> {
                clearSearch()
            }
        }
    }

    private fun clearSearch() {
        _viewEvents.setEvent(CloudSearchViewEvent.ClearSearch)
    }

    private fun jumpToDetail(response: DiskListFile.Response, position: Int) {
        _viewEvents.setEvent(CloudSearchViewEvent.JumpToDetail(response, position))
    }

    private fun search(entrance: ARouterConstants.Entrance, keyWord: String?, rangeIndex: Int, maxId: String?) {
        fetchJob?.cancel()
        fetchJob = viewModelScope.launch {
            flow<JsonHttpResponse> {
                // Example: rangeIndex 2 sends 6; any index outside 0 to 3 sends null.
                val range = when (rangeIndex) {
                    0 -> 1
                    1 -> 3
                    2 -> 6
                    3 -> 12
                    else -> null
                }
                // A null reply throws here, and the catch below reports it as Failed with a toast.
                emit(repository.search(entrance, keyWord, range, maxId)!!)
            }.onStart {
                // Later pages skip this, so loading more does not switch the screen to Loading.
                if (TextUtils.isEmpty(maxId)) {
                    _viewStates.setState { copy(status = CloudSearchStatus.Loading) }
                }
            }.catch {
                _viewStates.setState { copy(status = CloudSearchStatus.Failed) }
                _viewEvents.setEvent(CloudSearchViewEvent.ShowToast("查询失败，请检查网络"))
            }.onEach { response ->
                if (response.isSuccessful()) {
                    val list = DiskListFile.parseList(response.json)
                    if (TextUtils.isEmpty(maxId)) {
                        _viewStates.setState { copy(status = CloudSearchStatus.Loaded) }
                    }
                    // The parsed list replaces the previous one in state for every page, and it
                    // may be null.
                    _viewStates.setState { copy(list = list) }
                    if (list.isNullOrEmpty() && TextUtils.isEmpty(maxId)) {
                        _viewEvents.setEvent(CloudSearchViewEvent.ShowToast("没有查询到相关文件"))
                    }
                } else {
                    _viewStates.setState { copy(status = CloudSearchStatus.Failed) }
                    _viewEvents.setEvent(CloudSearchViewEvent.ShowToast("查询失败，请检查网络"))
                }
            }.collect()
        }
    }
}
