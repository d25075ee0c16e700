/*
 * Turns downloaded bytes into a PNG `WebResourceResponse` and writes it into slot 0 of a
 * caller-owned array. That array acts as an out-parameter, which the caller reads after the
 * callback runs.
 */
package com.daldaren.yuntongxun.sdk.ui.edu

import android.webkit.WebResourceResponse

import com.daldaren.component.commonlib.http.AsyncTaskMgr

import java.io.ByteArrayInputStream

class ImageResponseCallback(
    private val response: Array<WebResourceResponse?>
) : AsyncTaskMgr.ConsumerCallback<ByteArray?>() {

    override fun onReceived(arg: ByteArray?) {
        // Null bytes leave `response[0]` as it was, typically null.
        if (arg != null) {
            val stream = ByteArrayInputStream(arg)
            response[0] = WebResourceResponse("image/png", "UTF-8", stream)
        }
    }
}
