/*
 * Launches the intent for a result inside a coroutine job and calls onResultOk on the registered
 * listener only when the result code is RESULT_OK.
 */
package com.daldaren.yuntongxun.sdk.ui.messages.multi

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.FragmentActivity

import com.daldaren.basicres.inlineactivityresult.kotlin.InlineActivityResultException

import app.util.AppLog
import app.inlineresult.startForResult

internal fun BottomMultiButtons.startMinutesResult(
  activity: FragmentActivity,
  intent: Intent
) {
  coroutineJob {
    try {
      // A null result or any other code skips the callback.
      activity.startForResult(intent)?.takeIf {
        it.resultCode == Activity.RESULT_OK
      }?.let {
        mOnStartActivityForResult?.onResultOk()
      }
    } catch (e: InlineActivityResultException) {
      // A failed launch is logged, not rethrown.
      AppLog.errorWithTrace("BottomMultiButtons", "startMinutesResult", e)
    }
  }
}
