/*
 * Backs a list of saved "collect" items in a one-way flow: the UI sends actions to dispatch, which
 * routes each one to a private handler. Handlers change the screen state only through setState
 * copies on _viewStates and send one-shot navigation or toast events through _viewEvents. The
 * whole list is loaded in fetchCollects, and a single item is loaded into selectedCollect by
 * fetchSingleCollect. Actions that take a position index into the current collects list, so that
 * list should be loaded before deleting or forwarding by position, and ForwardDefault relies on an
 * earlier FetchSingleCollect.
 */
package com.daldaren.collect.mvi

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.soltavia.SoltaViaManager
import app.util.ContactSelectHelper
import app.util.DeviceUtils
import app.util.FileUtils
import app.util.JsonUtils
import com.daldaren.basicres.utils.mvi.SingleLiveEvent
import com.daldaren.basicres.utils.mvi.asLiveData
import com.daldaren.basicres.utils.mvi.setEvent
import com.daldaren.basicres.utils.mvi.setState
import com.daldaren.collect.R
import com.daldaren.collect.common.bean.Status
import com.daldaren.collect.common.repository.CollectsRepository
import com.daldaren.component.commonlib.MyApplication
import com.daldaren.component.commonlib.api.LongTextMessage
import com.daldaren.component.commonlib.api.message.ImageTextBean
import com.daldaren.component.commonlib.api.message.ShareMessageData
import com.daldaren.component.commonlib.db.room.entity.SipSoltaVia
import com.daldaren.component.commonlib.models.CallerInfo
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

class CollectViewModel : ViewModel() {

    /**
     * The mutable holders are internal rather than private, and fetchCollects passes this
     * ViewModel to the helper objects it builds.
     */
    internal val repository = CollectsRepository.instance

    internal val _viewStates = MutableLiveData(CollectViewState())

    val viewState: LiveData<CollectViewState>  = _viewStates.asLiveData()

    internal val _viewEvents = SingleLiveEvent<CollectListViewEvent>()

    val viewEvents: LiveData<CollectListViewEvent> = _viewEvents.asLiveData()

    /**
     * Holds only the current full-list load, so a new fetch can cancel the one before it.
     */
    private var fetchJob: Job? = null

    /**
     * Parses the image-text body, sets expires to -1 on every entry of type IMAGE, then serializes
     * the bean back to JSON for forwarding.
     */
    fun processImageText(body: String): String {
        val content = body
        var imageTextBean = ImageTextBean.parse(content)
        if (imageTextBean != null) {
            // image entries must not expire once forwarded
            imageTextBean.content?.filter { it.type == "IMAGE" }?.forEach { it.data?.expires = -1 }
        }
        return JsonUtils.toJson(imageTextBean)
    }

    private fun fetchCollects() {
        // Cancelling first means two quick refreshes cannot both write list results into the
        // state.
        fetchJob?.cancel()
        fetchJob = viewModelScope.launch {
            // onStart runs before the producer emits anything, onEach handles each emitted value,
            // catch turns an upstream exception into a toast event, and the final collect() is
            // what starts the pipeline.
            flow {
                CollectsFlowProducer(this@CollectViewModel).produce(this)
            }.onStart {
                CollectsStateUpdater(this@CollectViewModel).markLoading()
            }.onEach {
                CollectsResultCollector(this@CollectViewModel).handle(it)
            }.catch {
                _viewEvents
                    .setEvent(CollectListViewEvent.ShowToast("操作失败，请重试"))
            }.collect()
        }
    }

    private fun deleteCollect(position: Int, filePath: String?) {
        // List.get throws if position is outside the loaded list; a null state or list gives null,
        // and the overload below then does nothing.
        val collect = _viewStates.value?.collects?.get(position)
        deleteCollect(collect, filePath)
    }

    private fun deleteCollect(soltaVia: SipSoltaVia?, filePath: String?) {
        soltaVia?.let { collect ->
            _viewStates.setState { copy(status = Status.DELETE) }
            viewModelScope.launch {
                repository.deleteMviCollect(collect.id)
                    .also { vs ->
                        _viewStates.setState { copy(status = vs.status) }
                    }.also { vs ->
                        when(vs.status) {
                            // The local file is removed only after the record delete reports
                            // DelCompleted, and a null or empty path is skipped.
                            Status.DelCompleted -> {
                                if (!TextUtils.isEmpty(filePath)) {
                                    FileUtils.deleteFile(filePath)
                                }
                            }
                            // Only DelError raises a toast; any other returned status changes the
                            // state alone.
                            Status.DelError -> {
                                _viewEvents
                                    .setEvent(
                                        CollectListViewEvent.ShowToast(
                                            MyApplication.getApp().context.getString(R.string.collect_msg_del_failed)
                                        )
                                    )
                            }
                            else -> {  }
                        }
                    }
            }
        }
    }

    private fun forwardMessage(soltaVia: SipSoltaVia?) {
        soltaVia?.let { collect ->
            val msgType = collect.msgType
            var collectContent = collect.collectContent
            // The target conversation is the group when groupId is non-empty, otherwise the single
            // account, for example groupId "" and account "a1" gives "a1".
            val peer = if (!TextUtils.isEmpty(collect.groupId)) {
                collect.groupId
            } else {
                collect.account
            }
            // Image-text content is rewritten through processImageText before it is sent on.
            if ("text/imagetext" == msgType) {
                collectContent = processImageText(collectContent)
            }
            _viewEvents.setEvent(
                CollectListViewEvent.OpenMessage(msgType, collectContent, peer)
            )
        }
    }

    private fun forwardMessage(position: Int) {
        val selectedCollect = _viewStates.value?.collects?.get(position)
        forwardMessage(selectedCollect)
    }

    /**
     * This launch is not stored in fetchJob, so repeated calls run side by side, and every value
     * the query emits overwrites selectedCollect and sets status to Content.
     */
    private fun fetchSingleCollect(collectId: String) {
        viewModelScope.launch {
            flow {
                repository.queryMviCollect(collectId).collect {
                    emit(CollectViewState(selectedCollect = it, status = Status.Content))
                }
            }
                .onEach { vs ->
                    _viewStates.setState {
                        copy(
                            selectedCollect = vs.selectedCollect,
                            status = vs.status
                        )
                    }
                }
                .catch {
                    _viewEvents
                        .setEvent(CollectListViewEvent.ShowToast("操作失败，请重试"))
                }.collect()
        }
    }

    /**
     * An empty or null remoteFrom opens the item locally according to its type; otherwise the item
     * goes through the contact-selection forwarding path.
     */
    private fun newsItemClicked(soltaVia: SipSoltaVia, remoteFrom: String?, filePath: String?) {
        if (TextUtils.isEmpty(remoteFrom)) {
            val msgType = soltaVia.msgType
            if ("text/share" == msgType) {
                // A share payload that fails to parse to ShareMessageData sends no event.
                val data = JsonUtils.fromJson(soltaVia.collectContent, ShareMessageData::class.java)
                if (data != null) {
                    _viewEvents.setEvent(CollectListViewEvent.ShareMessage(data))
                }
            } else if ("text/messageRecord" == msgType) {
                val peer = if (!TextUtils.isEmpty(soltaVia.groupId)) {
                    soltaVia.groupId
                } else {
                    soltaVia.account
                }
                // The record content is saved through DeviceUtils before OpenRecord fires, so the
                // opened screen only receives the peer.
                DeviceUtils.saveMessageRecord(MyApplication.getApp().context, soltaVia.collectContent)
                _viewEvents.setEvent(CollectListViewEvent.OpenRecord(peer))
            } else {
                _viewEvents.setEvent(CollectListViewEvent.OpenCollect(soltaVia))
            }
        } else {
            val msgType = soltaVia.msgType
            // Types outside the manager's supported list stop here with a toast.
            if (!SoltaViaManager.getInstance().supportedMsgTypes.contains(msgType)) {
                val msgInvalid = MyApplication.getApp().context.getString(R.string.collect_file_type_not_supported)
                _viewEvents.setEvent(CollectListViewEvent.ShowToast(msgInvalid))
                return
            }
            // Image and video items need their local file: a missing or empty path shows the
            // downloading toast and forwarding stops.
            if (("image/jpeg" == msgType || "video/mpeg" == msgType)
                && (TextUtils.isEmpty(filePath) || !File(filePath).exists())) {
                val msgInvalid = MyApplication.getApp().context.getString(R.string.collect_file_dowing)
                _viewEvents.setEvent(CollectListViewEvent.ShowToast(msgInvalid))
                return
            }
            var collectContent = soltaVia.collectContent
            // Plain long text that does not already parse as a LongTextMessage is wrapped in one,
            // so the forwarded content is always that JSON form.
            if ("text/longplain" == msgType && LongTextMessage.parseJsonString(collectContent) == null) {
                collectContent = JsonUtils.toJson(LongTextMessage(collectContent, null))
            }
            if ("text/imagetext" == msgType) {
                collectContent = processImageText(collectContent)
            }
            val peer = if (!TextUtils.isEmpty(soltaVia.groupId)) {
                soltaVia.groupId
            } else {
                soltaVia.account
            }
            val selectWithInfo = ContactSelectHelper.getInstance().createSelectInfo(1401, 3)
            selectWithInfo.showTag = true
            val application = MyApplication.getApp()
            val callerInfo = CallerInfo.getCallerInfoFromCache(
                application.context, remoteFrom!!
            )
            // The map holds one entry, the sender keyed to its cached display name.
            val contacts = HashMap<String, String>()
            contacts[remoteFrom] = callerInfo.name!!
            _viewEvents.setEvent(
                CollectListViewEvent.SelectContacts(selectWithInfo, contacts, peer, collectContent)
            )
        }
    }

    /**
     * The only public entry for actions; each action type maps to exactly one handler.
     */
    fun dispatch(viewAction: CollectListViewAction) {
        when (viewAction) {
            is CollectListViewAction.NewsItemClicked -> {
                newsItemClicked(viewAction.soltaVia, viewAction.username, viewAction.filePath)
            }
            CollectListViewAction.FetchCollects -> {
                fetchCollects()
            }
            is CollectListViewAction.DeleteCollectAt -> {
                deleteCollect(viewAction.position, viewAction.filePath)
            }
            is CollectListViewAction.ForwardMessageAt -> {
                forwardMessage(viewAction.position)
            }
            CollectListViewAction.ForwardDefault -> {
                // Uses the item loaded by fetchSingleCollect; if none has been loaded yet,
                // forwardMessage receives null and nothing happens.
                forwardMessage(_viewStates.value?.selectedCollect)
            }
            is CollectListViewAction.FetchSingleCollect -> {
                fetchSingleCollect(collectId = viewAction.collectId)
            }
            is CollectListViewAction.DeleteCollect -> {
                deleteCollect(
                    soltaVia = viewAction.soltaVia,
                    filePath = viewAction.filePath
                )
            }
        }
    }

}
