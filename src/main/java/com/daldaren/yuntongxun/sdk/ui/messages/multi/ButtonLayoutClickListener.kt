/*
 * Wraps a no-argument lambda as a click listener and ignores the clicked view.
 */
package com.daldaren.yuntongxun.sdk.ui.messages.multi

import android.view.View

class ButtonLayoutClickListener(
  private val action: () -> Unit
) : View.OnClickListener {

  override fun onClick(view: View?) = action.invoke()
}
