/*
 * Re-runs the preview activity's view setup from within a coroutine.
 */
package com.daldaren.yuntongxun.sdk.ui.messages

// 在协程中重新初始化界面
internal class ActivityRefreshCoroutine(private val activity: PreviewPhotosActivity) {
    suspend fun refresh() {
        activity.initView()
    }
}
