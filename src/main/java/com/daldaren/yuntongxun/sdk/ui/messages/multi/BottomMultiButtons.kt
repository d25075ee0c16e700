package com.daldaren.yuntongxun.sdk.ui.messages.multi

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Meeting-minutes actions of the multi-choice bar of a group chat: builds the minutes from the
 * selection and opens the minutes screen, telling the listener when it returns OK.
 */
class BottomMultiButtons(val context: Context, var groupId: String?) {

    interface OnStartActivityForResult {
        fun onResultOk()
    }

    var mOnStartActivityForResult: OnStartActivityForResult? = null

    private val scope = MainScope()

    /** Runs on Main: the presenter's LiveData and the result launcher both need the main thread. */
    fun coroutineJob(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(Dispatchers.Main) { block() }

    fun startMinutesActivity(activity: FragmentActivity, intent: Intent) {
        startMinutesResult(activity, intent)
    }
}
