/*
 * A `Runnable` wrapper, so that `hiddenHyJsLoading` can be posted or scheduled.
 */
package com.daldaren.yuntongxun.sdk.ui.edu

class HideHyJsLoadingTask(private val fragment: EduWebFragment) : Runnable {
    override fun run() {
        fragment.hiddenHyJsLoading()
    }
}
