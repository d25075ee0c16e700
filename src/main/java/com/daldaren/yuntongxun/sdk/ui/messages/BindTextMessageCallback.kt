/*
 * Parses the link text held in ref and, when that yields a result, stores it on bean and redraws
 * the one row at position on the main thread. invoke is a suspend function, so it must be called
 * from a coroutine.
 */
package com.daldaren.yuntongxun.sdk.ui.messages

import com.daldaren.component.commonlib.api.message.MessageRecordItemBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

class BindTextMessageCallback(
    private val ref: Ref.ObjectRef<String>,
    private val bean: MessageRecordItemBean,
    private val adapter: MessageRecordAdapter,
    private val position: Int
) {

    suspend fun invoke() {

        // A null parse result returns early, leaving bean and the list untouched.
        val urlContentBean = UrlParseUtils.parseUrlByGet(ref.element) ?: return
        bean.urlContentBean = urlContentBean
        // Refresh the item on the main thread once the link has been parsed
        withContext(Dispatchers.Main) {
            adapter.updateRecordMessage()
            // Only the row at position, captured at construction, is rebound, not the whole list.
            adapter.notifyItemChanged(position)
        }
    }
}
