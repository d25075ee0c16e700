/*
 * Requests an auth code for the H5 app id and always hands the callback a new ApiJsBean, with
 * authCode filled only when the request succeeds and its JSON parses.
 */
package com.daldaren.yuntongxun.sdk.ui.edu.jsbridge

import com.daldaren.component.commonlib.httprequest.GroupDataEM
import com.daldaren.yuntongxun.sdk.ui.edu.jsbean.ApiJsBean
import com.daldaren.yuntongxun.sdk.ui.edu.jsbean.AuthCodeBean
import app.util.JsonUtils
import com.daldaren.yuntongxun.sdk.jsbridge.ResultCallBack as ResultCallback

class RequestAuthCodeRunner(private val apiJsBean: ApiJsBean, private val callBack: ResultCallback) {

    suspend fun run() {
        // A fresh bean, not apiJsBean, is returned, so a failed request yields one without
        // authCode set here.
        val bean = ApiJsBean()
        val em = GroupDataEM.manager
        // A null h5AppId is sent as an empty string.
        val response = em.requestAuthCode(apiJsBean.h5AppId.orEmpty())
        if (response.isSuccessful) {
            val authBean = JsonUtils.fromJson(response.json, AuthCodeBean::class.java)
            authBean?.let { bean.authCode = it.data }
        }
        callBack.onResult(bean)
    }

}
