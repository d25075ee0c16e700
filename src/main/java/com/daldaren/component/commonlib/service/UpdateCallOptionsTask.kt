/*
 * Runs updateCallOptions(index, options) on getPjService() as a SipRunnable, and does nothing when
 * that returns null.
 */
package com.daldaren.component.commonlib.service

import android.os.Bundle

class UpdateCallOptionsTask(
    val service: SipService,
    val index: Int,
    val options: Bundle) : SipService.SipRunnable() {
        override protected fun doRun() {
            service.getPjService()?.updateCallOptions(index, options)
        }
    }
