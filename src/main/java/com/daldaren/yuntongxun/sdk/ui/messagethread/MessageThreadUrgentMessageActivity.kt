/*
 * Lists messages whose urgent column still contains "read":false and opens the sender's chat on
 * tap. A CursorLoader with id 0 queries the message store in send order. onLoadFinished swaps the
 * cursor into the adapter and toggles the empty view. onLoaderReset detaches the cursor so the
 * adapter no longer holds one the loader is releasing. The layout and adapter are the ones of the
 * at-me list.
 */
package com.daldaren.yuntongxun.sdk.ui.messagethread

import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import com.daldaren.component.commonlib.api.message.SipMessage
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.yuntongxun.sdk.R
import com.daldaren.yuntongxun.sdk.ui.messages.MessageActivity
import app.util.IdGenerator

/** Urgent messages not yet read (urgent holds "read":false); a tap opens their chat. */
class MessageThreadUrgentMessageActivity : BasicToolBarAppComapctActivity(), LoaderManager.LoaderCallbacks<Cursor> {
    private lateinit var adapter: MessageThreadAtMeAdapter

    override fun getLayoutId(): Int = R.layout.activity_message_thread_at_me

    override fun getTitleStringId(): Int = R.string.txt_urgent_message

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = MessageThreadAtMeAdapter(this)
        val list = findViewById<ListView>(R.id.lv_message_thread_at_me)
        list.adapter = adapter
        // The adapter's item at the tapped position is read as a cursor row and turned into a
        // SipMessage; rows without a sender open nothing.
        list.setOnItemClickListener { _, _, position, _ ->
            val message = SipMessage(adapter.getItem(position) as Cursor)
            if (!TextUtils.isEmpty(message.from)) {
                val intent = Intent(this, MessageActivity::class.java)
                intent.putExtras(IdGenerator.buildArgs(message.from, null))
                startActivity(intent)
            }
        }
        LoaderManager.getInstance(this).initLoader(0, null, this)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> =
        CursorLoader(this, SipMessage.MESSAGE_URI, arrayOf("ROWID AS _id", "sender", "receiver", "body", "send_date", "x_msgid", "date", "mime_type", "type", "status", "full_sender", "group_from"),
            "urgent like ? escape '/'", arrayOf("%\"read\":false%"), "send_date ASC ")

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        // A null cursor and a cursor with no rows both show the empty view.
        findViewById<LinearLayout>(R.id.ll_empty_view)?.visibility = if (data == null || data.count == 0) View.VISIBLE else View.GONE
        adapter.changeCursor(data)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        adapter.changeCursor(null)
    }
}
