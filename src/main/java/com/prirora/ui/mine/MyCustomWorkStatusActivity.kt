/*
 * Lets the user build a custom work status from an emoji and a line of text, prefilled from a
 * WorkStatus passed in the intent. The emoji comes back from ChooseWorkStatusEmojiActivity through
 * a coroutine that awaits startForResult and reads KEY_EMOJI. On submit the emoji and the trimmed
 * text are joined by the work_status format string, marked custom, and sent through ChatMsgEM.
 * Only on success is the active user's profile updated with the status as JSON, RESULT_OK set and
 * the activity finished. The workStatus field carries the same object from prefill to submit.
 */
package com.prirora.ui.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.inlineresult.startForResult
import app.transfer.ProcessNotifyInterface
import app.util.JsonUtils
import app.util.ToastUtils2
import com.daldaren.component.commonlib.api.WorkStatus
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.db.room.entity.UserProfile
import com.daldaren.component.commonlib.httprequest.ChatMsgEM
import com.daldaren.component.commonlib.sipapi.SipProfile
import com.prirora.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MyCustomWorkStatusActivity : BasicToolBarAppComapctActivity(), View.OnClickListener {
    /**
     * Holds the status read from the intent, or one created on submit when none was passed; it is
     * changed in place before sending.
     */
    var workStatus: WorkStatus? = null

    companion object {
        /**
         * Result extra key under which the chosen emoji comes back.
         */
        val KEY_EMOJI = "key_emoji"
    }

    override fun getLayoutId() = R.layout.activity_custom_work_status

    override fun getTitleStringId() = R.string.txt_title_custom_work_status

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        workStatus = intent.getParcelableExtra(ChangeWorkStatusActivity.KEY_WORK_STATUS)
        // The status text holds the emoji first, then a space and the custom text
        workStatus?.workStatus?.let {
            // Example: "E at lunch" splits into ["E", "at", "lunch"], so "E" goes in the emoji
            // view and, with more than one token, the rest fills the edit box.
            it.split(" ").apply list@{
                findViewById<TextView>(R.id.tv_work_status_emoji).text = this[0]
                if (this.size > 1) {
                    findViewById<EditText>(R.id.et_work_status).apply {
                        // Removing the emoji-plus-space text, instead of joining the split tokens,
                        // keeps the text's own spacing: "E at lunch" gives "at lunch".
                        val s = workStatus?.workStatus?.replace("${this@list[0]} ", "")
                        this.setText(s)
                        this.setSelection(this.text.length)
                    }
                }
                // Once an emoji is shown, the add icon is hidden; both views open the same picker.
                findViewById<ImageView>(R.id.iv_add_work_status_emoji).visibility = View.GONE
                findViewById<TextView>(R.id.tv_work_status_emoji).visibility = View.VISIBLE
            }
        }
        findViewById<ImageView>(R.id.iv_add_work_status_emoji).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_work_status_emoji).setOnClickListener(this)
        findViewById<Button>(R.id.btn_change_work_status).setOnClickListener(this)
    }

    private fun addCustomWorkStatus() {
        val textEmoji = findViewById<TextView>(R.id.tv_work_status_emoji).text.toString()
        val editText = findViewById<EditText>(R.id.et_work_status).text.toString().trim()
        // The emoji is checked first, so when both fields are empty only the emoji prompt appears.
        if (TextUtils.isEmpty(textEmoji)) {
            ToastUtils2.show(this, R.string.choose_work_status_emoji)
            return
        }
        if (TextUtils.isEmpty(editText)) {
            ToastUtils2.show(this, R.string.choose_work_status)
            return
        }
        workStatus?.run {
            // An existing status has its own id copied through setWorkStatusId; otherwise a fresh
            // WorkStatus is created.
            this.setWorkStatusId(this.id)
        } ?: run {
            workStatus = WorkStatus()
        }
        // Non-null here because the branch above assigns it when it was null.
        workStatus!!.workStatus = getString(R.string.work_status, textEmoji, editText)
        workStatus!!.custom = true
        ChatMsgEM.getManager().setWorkStatus(workStatus!!,
                object : ProcessNotifyInterface {
                    // On failure only a toast is shown and the activity stays open, so the user
                    // can submit again.
                    override fun onFailure(errorCode: Int) {
                        ToastUtils2.show(this@MyCustomWorkStatusActivity, R.string.txt_change_work_status_failure)
                    }

                    override fun onSuccess(content: String) {
                        // Stores the same object that was sent, keyed by the active profile's
                        // username.
                        UserProfile.updateWorkStatus(SipProfile.getActiveProfileUsername(), JsonUtils.toJson(workStatus))
                        setResult(Activity.RESULT_OK)
                        ToastUtils2.show(this@MyCustomWorkStatusActivity, R.string.txt_change_work_status_success)
                        finish()
                    }

                    override fun onComplete(code: Int, message: String?) {
                    }

                })
    }

    override fun onClick(v: View?) {
        if (v == null) return
        when (v.id) {
            R.id.btn_change_work_status -> {
                addCustomWorkStatus()
            }
            R.id.tv_work_status_emoji,
            R.id.iv_add_work_status_emoji -> {
                // Runs on the main dispatcher so the view updates after the suspending
                // startForResult happen on the UI thread; if the result, its data or the KEY_EMOJI
                // extra is null, the views stay unchanged.
                GlobalScope.launch(Dispatchers.Main) {
                    (this@MyCustomWorkStatusActivity).startForResult(Intent(this@MyCustomWorkStatusActivity, ChooseWorkStatusEmojiActivity::class.java))?.data?.getStringExtra(KEY_EMOJI)?.let {
                        findViewById<ImageView>(R.id.iv_add_work_status_emoji).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_work_status_emoji).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_work_status_emoji).text = it
                    }
                }
            }
        }
    }
}
