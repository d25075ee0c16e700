/*
 * Delivers a business-card scan result string. If a callback is given, the string goes there.
 * Otherwise it is wrapped in a `ScanCardDao` and sent to the page through the hybrid JS interface.
 * `onComplete` only logs.
 */
package com.daldaren.yuntongxun.sdk.ui.edu

import android.text.TextUtils

import app.transfer.ProcessNotifyInterface

import com.daldaren.yuntongxun.sdk.jsbridge.ResultCallBack as ResultCallback
import app.util.AppLog

class RecBusinessCardNotify(
    private val callBack: ResultCallback?,
    private val fragment: EduWebFragment
) : ProcessNotifyInterface {
    override fun onSuccess(remoteUrl: String) {
        AppLog.i2(EduWebFragment.THIS_FILE, "setting OCR result: $remoteUrl")
        // An empty or null result is ignored, so neither target is called.
        if (!TextUtils.isEmpty(remoteUrl)) {
            if (callBack == null) {
                val dao = ScanCardDao()
                // The fallback path addresses the reply with the fragment's current `callback`.
                dao.callback = fragment.callback
                dao.scanRes = remoteUrl
                fragment.hybridJsInterface.callBackJs(dao)
            } else {
                callBack.onResult(remoteUrl)
            }
        }
    }

    override fun onFailure(error: Int) {

    }

    override fun onComplete(errCode: Int, errDesc: String?) {
        AppLog.d2(EduWebFragment.THIS_FILE, "recBusinessCard onComplete $errCode ,desc: $errDesc")
    }
}
