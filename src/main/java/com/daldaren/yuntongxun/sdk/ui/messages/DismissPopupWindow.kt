/*
 * Dismisses the given ongoing-meeting popup window and does nothing else.
 */
package com.daldaren.yuntongxun.sdk.ui.messages

import com.daldaren.yuntongxun.sdk.widgets.OnGoingAIMeetingPopupWindow

fun dismissPopupWindow(
    window: OnGoingAIMeetingPopupWindow
) {
    window.dismiss()
}
