/*
 * Runs adjustRxLevel(index, level) on getPjService() as a SipRunnable, and does nothing when that
 * returns null.
 */
package com.daldaren.component.commonlib.service

class ConfAdjustRxLevelTask(
    val service: SipService,
    val index: Int,
    val level: Float
) : SipService.SipRunnable() {
    override protected fun doRun() {
        service.getPjService()?.adjustRxLevel(index, level)
    }
}
