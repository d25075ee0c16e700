/*
 * Uploads a file and then hands the response to `applyUploadResult`, which escapes it, delivers it
 * on the main thread and closes the dialog. The upload itself runs in the caller's coroutine
 * context.
 */
package com.daldaren.yuntongxun.sdk.ui.edu

import com.daldaren.component.commonlib.api.upload.UploadFileBean
import com.daldaren.component.commonlib.http.FileUploader

import com.daldaren.yuntongxun.sdk.jsbridge.ResultCallBack as ResultCallback

suspend fun EduWebFragment.uploadFile(fileBean: UploadFileBean, callBack: ResultCallback) {
    val uploadFile = FileUploader.uploadFile(fileBean)
    applyUploadResult(uploadFile, callBack)
}
