package com.daldaren.yuntongxun.sdk.jsbridge

/**
 * Result of one asynchronous JS bridge call; MyeBridge passes the result back to the page under
 * callbackId.
 */
abstract class ResultCallBack(val callbackId: String) {

    abstract fun onResult(result: Any)
}
