package com.daldaren.work.ui

import app.util.ToastUtils2
import com.daldaren.work.R

/**
 * Clears the editor first, then shows the time-comparison hint as a toast.
 */
private fun WriteWorkActivity.showTimeCompareHint() {
    resetEditor()
    ToastUtils2.show(context, this.getString(R.string.txt_time_compare_hint), 0)
}
