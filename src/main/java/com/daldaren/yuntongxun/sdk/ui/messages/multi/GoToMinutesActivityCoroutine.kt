/*
 * Builds the minutes choice inside a coroutine job, then switches to the main thread to hide the
 * wait dialog, put the choice on the intent, open the minutes screen and dismiss the choice.
 */
package com.daldaren.yuntongxun.sdk.ui.messages.multi

import android.content.Intent

import androidx.fragment.app.FragmentActivity

import com.daldaren.component.commonlib.app.BasicAppComapctActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal fun BottomMultiButtons.goToMinutesActivity(
  presenter: MultiChoicePresenter,
  createForHost: Boolean,
  intent: Intent,
  activity: FragmentActivity
) {
  coroutineJob {
    // groupId must be set here, because the `!!` throws before any main-thread step runs.
    val choice = presenter.createMinutesChoice(context, createForHost, groupId!!)
    // The minutes screen is opened back on the main thread
    withContext(Dispatchers.Main) {
      (activity as? BasicAppComapctActivity)?.hideDelayWaitDialog()
      intent.putExtra("key_choice_minutes", choice)
      startMinutesActivity(activity, intent)
      // The choice is dismissed only after the start call returns.
      presenter.dismissChoice()
    }
  }
}
