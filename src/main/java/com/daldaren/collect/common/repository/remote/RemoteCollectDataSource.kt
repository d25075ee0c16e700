/*
 * Fetches and deletes collected items over HTTP and mirrors the results into the local store held
 * by LocalCollectDataSource.instance. The LiveData-returning methods start with a loading value
 * and let the ProcessNotifyInterface callbacks set the later states, with success handlers writing
 * to or clearing the local store. The suspend methods make one blocking-style request and return a
 * single Status or CollectViewState instead. Because every path writes to the same local store, a
 * successful list query replaces the cached list, and a list query with nothing usable may clear
 * it.
 */
package com.daldaren.collect.common.repository.remote

import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.daldaren.basicres.http.soltaVia.SoltaVia
import app.soltavia.SoltaViaManager
import com.daldaren.collect.R
import app.collect.result.DataResult as Lcee
import com.daldaren.collect.common.bean.Status
import app.collect.repository.CollectsDataSource
import com.daldaren.collect.common.repository.local.LocalCollectDataSource
import com.daldaren.collect.mvi.CollectViewState
import com.daldaren.component.commonlib.MyApplication
import com.daldaren.component.commonlib.db.room.entity.SipSoltaVia
import com.daldaren.component.commonlib.http.JsonHttpClient
import app.transfer.ProcessNotifyInterface
import app.chat.socket.HttpRequestConfig
import app.util.ApiUrls
import app.util.ToastUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RemoteCollectDataSource : CollectsDataSource {

    companion object {
        private val THIS_FILE = "RemoteCollectDataSource"
        /**
         * Shared instance; the class keeps no per-instance fields, so any instance behaves the
         * same.
         */
        val instance = RemoteCollectDataSource()
    }

    /**
     * Observers may see loading, then content or empty from onSuccess, error from onFailure and
     * completed from onComplete; which value is last depends on the order in which the client
     * calls these.
     */
    override fun queryCollects(): LiveData<Lcee<SipSoltaVia>> {

        val result = MutableLiveData<Lcee<SipSoltaVia>>()
        result.value = Lcee.loading()

        val context = MyApplication.getApp().context

        JsonHttpClient.getInstance().request2(context, HttpRequestConfig(ApiUrls.getQueryAllCollectsUrl(), true), null, null, object : ProcessNotifyInterface {
            override fun onComplete(statusCode: Int, content: String?) {
                Log.i(THIS_FILE, "statusCode: $statusCode----msg collect: $content")
                // A non-200 status only shows a short toast; completed is still posted with the
                // raw code, so observers must check the code to detect failure.
                if (statusCode != 200) {
                    ToastUtils2.show(context, context.getString(R.string.txt_get_remote_failed), Toast.LENGTH_SHORT)
                }
                result.value = Lcee.completed(statusCode)
            }

            override fun onFailure(statusCode: Int) {
                result.value = Lcee.error(statusCode)
            }

            override fun onSuccess(content: String) {
                Log.i(THIS_FILE, "msg collect: $content")
                // An empty body or the literal "[]" skips this block, so no content or empty value
                // is posted and the local table is left unchanged.
                if (!TextUtils.isEmpty(content) && "[]" != content) {
                    val soltaViaResponse = SoltaVia.parseAllCollectMsgResponse(content)
                    soltaViaResponse?.let {soltaVia ->
                        soltaVia.data?.let {
                            // A non-empty list is posted and written locally, and the return
                            // leaves onSuccess so the clearing step below does not run.
                            if (it.size > 0) {
                                result.value = Lcee.content(it)
                                LocalCollectDataSource.instance.updateCollectMsgList(it)
                                return
                            }
                        }
                    }
                    //如果无数据，清理本地数据库
                    GlobalScope.launch(Dispatchers.IO) {
                        // This is reached when parsing gives null, data is null or the list is
                        // empty. The delete runs on the IO dispatcher, and the empty value is set
                        // back on Main because LiveData.value must be set on the main thread.
                        LocalCollectDataSource.instance.deleteAllCollectMsg()
                        withContext(Dispatchers.Main){
                            result.value = Lcee.empty()
                        }
                    }

                }
            }
        })
        return result
    }

    /**
     * Requests the full list from the all-collects URL and keeps only the item whose id equals the
     * argument; for id "7", only the entry with id "7" is stored.
     */
    override fun queryACollect(id: String): LiveData<Lcee<SipSoltaVia>> {
        val result = MutableLiveData<Lcee<SipSoltaVia>>()
        result.value = Lcee.loading()
        val context = MyApplication.getApp().context
        JsonHttpClient.getInstance().request2(context, HttpRequestConfig(ApiUrls.getQueryAllCollectsUrl(), true), null, null, object : ProcessNotifyInterface {

            override fun onSuccess(content: String) {
                Log.i(THIS_FILE, "msg collect: $content")
                if (!TextUtils.isEmpty(content) && "[]" != content) {
                    val soltaViaResponse = SoltaVia.parseAllCollectMsgResponse(content)
                    soltaViaResponse?.let { soltaVia ->
                        soltaVia.data?.find { it.id == id }?.let {
                            LocalCollectDataSource.instance.updateSingleCollectMsg(it)
                            return
                        }
                    }
                    // Reached only when parsing fails or no item has the id; when it is found it is
                    // stored locally and no content value is posted, so observers rely on
                    // onComplete.
                    result.value = Lcee.empty()
                }
            }

            override fun onFailure(statusCode: Int) {
                result.value = Lcee.error(statusCode)
            }

            override fun onComplete(statusCode: Int, content: String?) {
                Log.i(THIS_FILE, "statusCode: $statusCode----msg collect: $content")
                if (statusCode != 200) {
                    ToastUtils2.show(context, context.getString(R.string.txt_get_remote_failed), Toast.LENGTH_SHORT)
                }
                result.value = Lcee.completed(statusCode)
            }

        })
        return result
     }

    /**
     * onSuccess posts no value, so observers only receive delError or delCompleted from the other
     * callbacks.
     */
    fun deleteACollect(id: String): LiveData<Lcee<SipSoltaVia>> {

        val result = MutableLiveData<Lcee<SipSoltaVia>>()
        result.value = Lcee.loading()
        val context = MyApplication.getApp().context
        SoltaViaManager.getInstance().deleteMessage(context,id, object : ProcessNotifyInterface {

            override fun onSuccess(content: String) {
                Log.i(THIS_FILE, "del a msg collect: $content")

                var soltaViaResult: SoltaVia.SoltaViaResultResponse? = null
                if (!TextUtils.isEmpty(content) && "[]" != content) {
                    soltaViaResult = SoltaVia.parseSoltaViaResult(content)
                }
                // The local row is removed only when the parsed result's data flag is true; an
                // empty or "[]" body leaves soltaViaResult null and keeps the row.
                if (soltaViaResult != null && soltaViaResult.data) {
                    LocalCollectDataSource.instance.deleteACollect(id)
                }
            }

            override fun onFailure(statusCode: Int) {
                result.value = Lcee.delError(statusCode)
            }

            override fun onComplete(statusCode: Int, content: String?) {
                Log.i(THIS_FILE, "statusCode: $statusCode----del a msg collect: $content")
                result.value = Lcee.delCompleted(statusCode)
            }

        })
        return result
    }

    /**
     * The id is appended directly to the delete URL. Success is judged only by
     * response.isSuccessful without parsing the body, and only then is the local row removed.
     */
    suspend fun deleteMviACollect(id: String): CollectViewState {
        val httpRequestConfig = HttpRequestConfig(ApiUrls.getDeleteCollectUrl() + id, true)
        val response = JsonHttpClient.getInstance().request(
            httpRequestConfig
        )
        return if (response.isSuccessful) {
            LocalCollectDataSource.instance.deleteACollect(id)
            CollectViewState.DelSuccess()
        } else CollectViewState.DelFailed()
    }

    /**
     * Unlike queryCollects, this treats a successful but empty or unparseable response as Empty
     * and clears the local table. Only an unsuccessful response returns Error, and it leaves local
     * data untouched.
     */
    suspend fun queryRemoteCollects(): Status {
        val httpRequestConfig = HttpRequestConfig(ApiUrls.getQueryAllCollectsUrl(), true)
        val response = JsonHttpClient.getInstance().request(
            httpRequestConfig
        )
        if (response.isSuccessful) {
            val soltaViaResponse = SoltaVia.parseAllCollectMsgResponse(response.json)
            soltaViaResponse?.let { soltaVia ->
                soltaVia.data?.let {
                    if (it.size > 0) {
                        LocalCollectDataSource.instance.updateCollectMsgList(it)
                        return Status.Content
                    }
                }
            }

            // This is reached when parsing gives null, data is null or the list has no items.
            LocalCollectDataSource.instance.deleteAllCollectMsg()
            return Status.Empty
        } else return Status.Error
    }


}
