/*
 * Lists the messages whose resolved flag is 0 from SipMessage.MESSAGE_URI, oldest send_date first,
 * and lets the user open one or mark them all handled. A CursorLoader started in onCreate fetches
 * the rows. Both of its callbacks go through changeCursor, which swaps the adapter's cursor and
 * switches between the list's toolbar button and the empty view. A tapped row is turned into a
 * SipMessage and opens either its conversation or the message itself. The toolbar button opens a
 * confirmation dialog, and only that dialog's OK button calls
 * HttpMessageUtils.deleteLaterProcessMessage.
 */
package com.daldaren.yuntongxun.sdk.ui.messagethread

import app.message.thread.LaterProcessAdapter as MessageThreadLaterProcessAdapter
import android.database.Cursor
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import com.daldaren.basicres.widgets.BasicDialog
import app.widget.clicks.DetachableOnClickListener
import com.daldaren.component.commonlib.api.message.SipMessage
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import com.daldaren.yuntongxun.sdk.R

class MessageThreadLaterProcessActivity : BasicToolBarAppComapctActivity(),
    LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Created in onCreate and set as the list's adapter; every loader result replaces its cursor,
     * and row taps read their data from it by position.
     */
    lateinit var messageThreadLaterProcessMeAdapter: MessageThreadLaterProcessAdapter
    /**
     * Assigned in onCreateCenterToolBarView; changeCursor reads it on every load result, so it has
     * to be set before the first result arrives.
     */
    lateinit var btnRight: Button
    override fun getCenterToolBarLayoutId(): Int {
        return R.layout.toolbar_right_layout
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_message_thread_at_me
    }

    override fun getTitleStringId(): Int {
        return R.string.message_thread_later_process;
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        messageThreadLaterProcessMeAdapter =
            MessageThreadLaterProcessAdapter(this, supportFragmentManager)
        findViewById<ListView>(R.id.lv_message_thread_at_me).setAdapter(
            messageThreadLaterProcessMeAdapter
        )
        // Each tap casts the adapter item at the tapped position to a Cursor and builds a
        // SipMessage from it; a row with an empty fullFrom does nothing.
        findViewById<ListView>(R.id.lv_message_thread_at_me).setOnItemClickListener { parent, view, position, id ->
            var cursor: Cursor = messageThreadLaterProcessMeAdapter.getItem(position) as Cursor
            val message = SipMessage(cursor)
            if (!TextUtils.isEmpty(message.fullFrom)) {
                // Without a message id only the conversation is opened
                if (TextUtils.isEmpty(message.getId())) {
                    HttpMessageUtils.startChat(context, message.fullFrom)
                } else {
                    // The id text is parsed as an Int, so an id of "42" opens message 42 inside
                    // the conversation with fullFrom.
                    HttpMessageUtils.gotoMessagePage(context, message.fullFrom, message.getId().toInt())
                }
            }
        }
        // Loader id 0 with no arguments; this activity gets both results and resets through the
        // LoaderCallbacks methods below.
        LoaderManager.getInstance(this).initLoader(0, null, this)
        findViewById<TextView>(R.id.tv_no_message).setText(R.string.txt_no_message_later)
    }

    override fun onCreateCenterToolBarView(view: View) {
        super.onCreateCenterToolBarView(view)
        btnRight=view.findViewById<Button>(R.id.btn_right)
        btnRight.setVisibility(View.VISIBLE)
        btnRight.setText(resources.getString(R.string.message_thread_deal_later_process))
        // A click only opens the confirmation dialog; nothing is marked handled until its OK
        // button is pressed.
        btnRight.setOnClickListener { popAffirmDialog() }
    }

    /**
     * Builds a dialog that can't be dismissed from outside: Cancel only closes it, while OK calls
     * deleteLaterProcessMessage and then closes it.
     */
    private fun popAffirmDialog() {
        val basicDialog = BasicDialog()
        basicDialog.showDialog(this@MessageThreadLaterProcessActivity, supportFragmentManager)
        basicDialog.titleResId = R.string.prompt
        basicDialog.setMessageResId(com.daldaren.yuntongxun.sdk.R.string.message_later_process_all_processed)
        basicDialog.isCancelable = false //设置点击外界无法取消
        basicDialog.setButton1(R.string.cancel, object : DetachableOnClickListener {

            override fun onClick(view: View?) {
                basicDialog.dismiss()
            }
        })
        basicDialog.setButton2(R.string.ok, object : DetachableOnClickListener {
                override fun onClick(view: View?) {
                    HttpMessageUtils.deleteLaterProcessMessage(this@MessageThreadLaterProcessActivity)
                    basicDialog.dismiss()
                }
        })
        basicDialog.showWithCancelable(false)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // ROWID is aliased to _id because Android's cursor-backed list adapters need a column with
        // that name for row ids.
        var projectSql = arrayOf(
            "ROWID AS _id",
            "sender",
            "receiver",
            "body",
            "send_date",
            "x_msgid",
            "date",
            "mime_type",
            "type",
            "status",
            "full_sender",
            "upload_proportion",
            "group_from"
        )
        // Only rows with resolved = 0 are selected, and the sort clause orders them by send_date
        // ascending.
        var selectionStrNotResolver = "resolved=?"
        var selectionArgsNotResolver = arrayOf("0")
        return CursorLoader(
            this,
            SipMessage.MESSAGE_URI,
            projectSql,
            selectionStrNotResolver,
            selectionArgsNotResolver,
            "send_date ASC "
        )
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        changeCursor(loader, data)

    }

    /**
     * Passes a null cursor so the adapter lets go of the loader's cursor, which is about to become
     * invalid, and the screen falls back to its empty state.
     */
    override fun onLoaderReset(loader: Loader<Cursor>) {
        changeCursor(null, null)
    }

    /**
     * A null cursor and a cursor with zero rows are handled the same way: the toolbar button is
     * hidden and the empty view is shown. Any rows reverse both.
     */
    fun changeCursor(loader: Loader<Cursor>?, cursor: Cursor?) {
        //显示删除图标
        if (cursor == null || cursor.count == 0) {
            if (btnRight != null) {
                btnRight.setVisibility(View.GONE)
            }
            if (findViewById<LinearLayout>(R.id.ll_empty_view) != null) {
                findViewById<LinearLayout>(R.id.ll_empty_view).setVisibility(View.VISIBLE)
            }
        } else {
            if (btnRight != null) {
                btnRight.setVisibility(View.VISIBLE)
            }
            if (findViewById<LinearLayout>(R.id.ll_empty_view) != null) {
                findViewById<LinearLayout>(R.id.ll_empty_view).setVisibility(View.GONE)
            }
        }
        // The adapter receives the cursor in every case, including null, so the list always
        // matches the latest load result.
        messageThreadLaterProcessMeAdapter.changeCursor(cursor)
    }

    companion object {
        val TAG = "MessageThreadLaterProcessActivity"
    }

}
