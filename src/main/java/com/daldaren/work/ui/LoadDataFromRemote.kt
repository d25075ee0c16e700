package com.daldaren.work.ui

import app.chat.socket.HttpRequestConfig
import app.util.ApiUrls
import app.util.JsonUtils
import com.daldaren.component.commonlib.api.circle.NWorkNews
import com.daldaren.component.commonlib.http.JsonHttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Posts the search request, then hands the response to the activity on the main thread
suspend fun loadDataFromRemote(works: NWorkNews.RequestGetWorks, activity: WorkSearchActivity) {
    // The post runs on the caller's dispatcher, so the caller must not be on the main thread; the
    // request body is the JSON form of works.
    val task = JsonHttpClient.getInstance().post(
        HttpRequestConfig(ApiUrls.workListUrl(), JsonHttpClient.RequestType.POST),
        JsonUtils.toJson(works)
    )
    // Switching to Main keeps the activity's views touched only on the UI thread.
    withContext(Dispatchers.Main) {
        showWorkResponse(activity, task)
    }

}
