package com.daldaren.work.ui

import app.chat.socket.HttpRequestConfig
import app.util.JsonUtils
import com.daldaren.component.commonlib.api.circle.NWorkNews
import com.daldaren.component.commonlib.http.JsonHttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Serializes the publish request to JSON and sends it with the given config.
 */
private suspend fun WriteWorkActivity.shareWork(
    cfg: HttpRequestConfig,
    req: NWorkNews.RequestPublish
) {
    val response = JsonHttpClient.getInstance()
        .request(cfg, JsonUtils.toJson(req))
    // The request runs on whatever context the caller uses; only the result display is switched to
    // the main thread, since it touches the UI.
    withContext(Dispatchers.Main) {
        showShareResult(response)
    }
}
