/*
 * Handles a tap on the second minutes option by dismissing the dialog and then starting the
 * minutes flow with createForHost true.
 */
package com.daldaren.yuntongxun.sdk.ui.messages.multi

import android.content.Intent
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.daldaren.basicres.widgets.BasicDialog

import app.widget.clicks.DetachableOnClickListener

class MinutesSecondOptionClickListener(
  private val dialog: BasicDialog,
  private val buttons: BottomMultiButtons,
  private val presenter: MultiChoicePresenter,
  private val intent: Intent,
  private val activity: FragmentActivity
) : DetachableOnClickListener {

  override fun onClick(view: View?) {
    dialog.dismiss()
    // The true flag is the only argument that differs from the first option's call.
    buttons.goToMinutesActivity(presenter, true, intent, activity)
  }
}
