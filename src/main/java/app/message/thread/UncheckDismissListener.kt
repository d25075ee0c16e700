/*
 * Cancel-button handler for the confirm dialog: it unchecks the given checkbox and then closes the
 * dialog, so a declined row is not left checked.
 */
package app.message.thread

import android.view.View
import android.widget.CheckBox
import app.widget.clicks.DetachableOnClickListener
import com.daldaren.basicres.widgets.BasicDialog

/**
 * Check选择 dialog dismiss 监听器
 */
class UncheckDismissListener(
    private val checkBox: CheckBox,
    private val dialog: BasicDialog
) : DetachableOnClickListener {
    override fun onClick(view: View?) {
        checkBox.isChecked = false
        dialog.dismiss()
    }
}
