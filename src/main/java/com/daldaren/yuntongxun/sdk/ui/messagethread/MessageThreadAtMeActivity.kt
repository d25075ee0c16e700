/*
 * Shows the stored messages flagged as mentioning the user, loaded through a CursorLoader into
 * MessageThreadAtMeAdapter. Each load result goes through changeCursor, which switches an
 * empty-state view and the toolbar's clear button before handing the cursor to the adapter.
 * Tapping a row rebuilds a SipMessage from that row and opens a conversation screen. The toolbar
 * button asks for confirmation before calling HttpMessageUtils.clearAtMe.
 */
package com.daldaren.yuntongxun.sdk.ui.messagethread

import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import com.daldaren.basicres.widgets.BasicDialog
import app.widget.clicks.DetachableOnClickListener
import com.daldaren.component.commonlib.api.message.SipMessage
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import com.daldaren.yuntongxun.sdk.R
import com.daldaren.yuntongxun.sdk.ui.messages.MessageActivity
import app.util.IdGenerator

class MessageThreadAtMeActivity : BasicToolBarAppComapctActivity(), LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
  lateinit var messageThreadAtMeAdapter: MessageThreadAtMeAdapter
  private var buttonRight: Button? = null

  /**
   * The dialog cannot be cancelled by back or outside taps, so only the OK button clears the
   * mentions; Cancel just dismisses it.
   */
  private fun popAffirmDialog() {
    val dialog = BasicDialog()
    dialog.showDialog(this, this.supportFragmentManager)
    dialog.setTitleResId(R.string.prompt)
    dialog.setMessageResId(R.string.message_at_me_all_processed)
    dialog.setCancelable(false)
    dialog.setButton1(R.string.cancel, object : DetachableOnClickListener {
      override fun onClick(v: View?) {
        dialog.dismiss()
      }
    })
    dialog.setButton2(R.string.ok, object : DetachableOnClickListener {
      override fun onClick(v: View?) {
        HttpMessageUtils.clearAtMe(this@MessageThreadAtMeActivity)
        dialog.dismiss()
      }
    })
    dialog.showIfNotAdded()
  }

  override fun getCenterToolBarLayoutId(): Int {
    return R.layout.toolbar_right_layout
  }

  override fun getLayoutId(): Int {
    return R.layout.activity_message_thread_at_me
  }

  override fun getTitleStringId(): Int {
    return R.string.message_thread_at_me
  }

  override fun onClick(v: View) {
    if (v.id == R.id.btn_right) {
      popAffirmDialog()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The adapter is lateinit and changeCursor uses it without a check, so it must be set before
    // the loader can deliver a result.
    messageThreadAtMeAdapter = MessageThreadAtMeAdapter(this)
    findViewById<ListView>(R.id.lv_message_thread_at_me).adapter = messageThreadAtMeAdapter
    LoaderManager.getInstance(this).initLoader(0, null, this)
    findViewById<ListView>(R.id.lv_message_thread_at_me)
            .onItemClickListener = object : AdapterView.OnItemClickListener {
      override fun onItemClick(parent: AdapterView<*>?, itemView: View?, position: Int, rowId: Long) {
        // The adapter's item for a position is a cursor on that row, which SipMessage reads its
        // fields from.
        val cursor = messageThreadAtMeAdapter.getItem(position) as Cursor
        val message = SipMessage(cursor)
        // Rows with an empty sender do nothing. Without a message id, MessageActivity opens with
        // arguments built from the sender alone; otherwise gotoMessagePage gets the id converted
        // to Int.
        if (!TextUtils.isEmpty(message.from)) {
          if (TextUtils.isEmpty(message.id)) {
            val intent = Intent(this@MessageThreadAtMeActivity, MessageActivity::class.java)
            intent.putExtras(IdGenerator.buildArgs(message.from, null))
            this@MessageThreadAtMeActivity.startActivity(intent)
          } else {
            HttpMessageUtils.gotoMessagePage(context, message.from, message.id.toInt())
          }
        }
      }
    }
  }

  override fun onCreateCenterToolBarView(view: View?) {
    super.onCreateCenterToolBarView(view)
    // The button exists only after the toolbar view is created, which is why the other uses of
    // buttonRight are null-safe.
    buttonRight = view?.findViewById(R.id.btn_right)
    buttonRight?.setText(R.string.txt_clear_all_at_message)
    buttonRight?.setOnClickListener(this)
  }

  override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
    // Selects rows whose isAt2 column equals "1", oldest send_date first; ROWID is exposed as _id
    // for the list adapter.
    return CursorLoader(this, SipMessage.MESSAGE_URI, arrayOf("ROWID AS _id", "sender", "receiver", "body", "send_date", "x_msgid", "date", "mime_type", "type", "status", "full_sender", "group_from"), "isAt2 = ?", arrayOf("1"), "send_date ASC ")
  }

  override fun onLoaderReset(loader: Loader<Cursor>) {
    // Passing null removes the old cursor from the adapter and shows the empty view.
    changeCursor(null, null)
  }

  fun changeCursor(loader: Loader<Cursor>?, cursor: Cursor?) {
    // Null or zero rows show the empty view and disable the clear button; three rows, for example,
    // hide it and enable the button. The loader argument is not used.
    if (cursor == null || cursor.count == 0) {
      findViewById<LinearLayout>(R.id.ll_empty_view)?.visibility = View.VISIBLE
      buttonRight?.isEnabled = false
    } else {
      findViewById<LinearLayout>(R.id.ll_empty_view)?.visibility = View.GONE
      buttonRight?.isEnabled = true
    }
    messageThreadAtMeAdapter.changeCursor(cursor)
  }

  override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
    changeCursor(loader, data)
  }

  companion object {
    val TAG = "MessageThreadAtMeActivity"
  }
}
