/*
 * Click listener that dismisses the dialog given to its constructor when the clicked view fires.
 */
package com.daldaren.yuntongxun.sdk.ui.messages

import android.view.View
import com.daldaren.basicres.widgets.BasicDialog
import app.widget.clicks.DetachableOnClickListener

class DismissDialogClickListener(private val dialog: BasicDialog) :
    DetachableOnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
