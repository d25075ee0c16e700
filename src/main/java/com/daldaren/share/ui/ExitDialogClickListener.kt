/*
 * Handles the exit-confirmation click by dismissing the dialog, emptying the activity's selected
 * images and editor text, and then finishing the activity.
 */
package com.daldaren.share.ui

import android.view.View
import android.widget.EditText
import app.widget.clicks.DetachableOnClickListener
import com.daldaren.basicres.widgets.BasicDialog

/**
 * 退出编辑：清空已选图片和输入内容后关闭页面。
 */
internal class ExitDialogClickListener(private val dialog: BasicDialog, private val activity: WriteShareActivity) : DetachableOnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        // Removing the list's own contents from itself empties that list in place.
        activity.getImageList().removeAll(activity.getImageList())
        val shareEditor: EditText = activity.getShareEditor()
        shareEditor.setText("")
        activity.finish()
    }
}
