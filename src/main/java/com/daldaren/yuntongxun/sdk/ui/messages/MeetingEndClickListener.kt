/*
 * Click listener that only dismisses its dialog, whichever view was clicked, including a null one.
 */
package com.daldaren.yuntongxun.sdk.ui.messages

import android.view.View
import app.widget.clicks.DetachableOnClickListener
import com.daldaren.basicres.widgets.BasicDialog

class MeetingEndClickListener(
    val dialog: BasicDialog
) : DetachableOnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }

}
