package com.daldaren.yuntongxun.sdk.jsbridge

/**
 * Envelope MyeBridge serializes to JSON for the page: a code, a message and the handler's data.
 */
class CallBackMessage(val code: Int, val msg: String?, val data: Any?) {

    companion object {
        private const val CODE_SUCCESS = 0
        private const val CODE_ERROR = 1
        // The handler name is empty or not usable
        private const val CODE_INVALID = 2

        @JvmStatic
        fun success(data: Any?): CallBackMessage = CallBackMessage(CODE_SUCCESS, "success", data)

        @JvmStatic
        fun create(code: Int, msg: String?): CallBackMessage = CallBackMessage(code, msg, null)

        @JvmStatic
        fun errorCode(): Int = CODE_ERROR

        @JvmStatic
        fun invalidCode(): Int = CODE_INVALID
    }
}
