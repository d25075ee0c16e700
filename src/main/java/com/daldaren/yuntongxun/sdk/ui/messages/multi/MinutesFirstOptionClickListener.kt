/*
 * Handles a tap on the first minutes option by starting the minutes flow with createForHost false
 * and then dismissing the dialog.
 */
package com.daldaren.yuntongxun.sdk.ui.messages.multi

import android.content.Intent
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.daldaren.basicres.widgets.BasicDialog

import app.widget.clicks.DetachableOnClickListener

class MinutesFirstOptionClickListener(
  private val buttons: BottomMultiButtons,
  private val presenter: MultiChoicePresenter,
  private val intent: Intent,
  private val activity: FragmentActivity,
  private val dialog: BasicDialog
) : DetachableOnClickListener {

  override fun onClick(view: View?) {
    buttons.goToMinutesActivity(presenter, false, intent, activity)
    // Unlike the second option's handler, this one dismisses the dialog after starting the flow,
    // not before.
    dialog.dismiss()
  }
}
