/*
 * Adapts a plain lambda into a View.OnClickListener; the clicked view is not passed to it.
 */
package com.daldaren.yuntongxun.sdk.ui.messages.multi

import android.view.View

class ChoiceMultiButtonClickListener(
  private val action: () -> Unit
) : View.OnClickListener {

  override fun onClick(view: View?) = action.invoke()
}
