/*
 * Same pattern as ConfAdjustRxLevelTask: doRun calls adjustTxLevel(index, adjustLevel), and the
 * call is skipped when getPjService() returns null.
 */
package com.daldaren.component.commonlib.service

class ConfAdjustTxLevelTask(
    val service: SipService,
    val index: Int,
    val adjustLevel:Float) : SipService.SipRunnable() {
        override fun doRun() {
            service.getPjService()?.adjustTxLevel(index, adjustLevel)
        }
    }
