/*
 * Escapes the text of a finished upload and hands the result back to the script bridge, then
 * closes the avatar-upload dialog. The whole block runs on the main thread, so callers may invoke
 * it from any coroutine. The bean is changed in place before `callBack` sees it.
 */
package com.daldaren.yuntongxun.sdk.ui.edu

import com.daldaren.component.commonlib.api.upload.UploadCallBackBean

import com.daldaren.yuntongxun.sdk.jsbridge.ResultCallBack as ResultCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun EduWebFragment.applyUploadResult(
    uploadFile: UploadCallBackBean,
    callBack: ResultCallback,
) {
    withContext(Dispatchers.Main) {
        // A null `data` is passed through unchanged. Otherwise each double quote gets a backslash
        // in front, so `a"b` becomes `a\"b`.
        uploadFile.data?.let {
            val sb = java.lang.StringBuilder()
            it.forEach { char ->
                // 需要对 " 进行转义
                if (char == '\"') {
                    sb.append("\\").append(char)
                } else {
                    sb.append(char)
                }
            }
            uploadFile.data = sb.toString()
        }
        callBack.onResult(uploadFile)
        // Safe-called, so nothing happens when no dialog was created.
        mUploadingAvatarDialog?.dismiss()
    }
}
