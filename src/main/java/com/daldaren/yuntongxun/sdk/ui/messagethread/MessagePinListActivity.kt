/*
 * Shows the pinned messages of one conversation as a list. The conversation id arrives as an
 * intent extra, and onCreate sets up the adapter and starts loader 0, whose CursorLoader queries
 * the message provider for pinned rows between the active profile and that conversation. Each
 * finished load, and each reset with a null cursor, goes through populateAdapter. It turns every
 * row's pin JSON into a PinMessageBean, fills in its body, type, id and sender, sorts the list and
 * shows or hides the empty view. Tapping an entry opens the conversation's message screen.
 */
package com.daldaren.yuntongxun.sdk.ui.messagethread

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader

import com.daldaren.component.commonlib.api.message.PinMessageBean
import com.daldaren.component.commonlib.api.message.SipMessage
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.sipapi.SipProfile
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import com.daldaren.yuntongxun.sdk.R
import com.daldaren.yuntongxun.sdk.ui.messages.MessageActivity

import app.core.common.util.bundle.MessageExtras
import app.util.JsonUtils
import app.message.thread.PinMessageAdapter
import app.core.message.ui.comparator.PinMessageComparator

import kotlinx.android.synthetic.main.activity_message_thread_at_me.*

import java.util.Collections

/**
 * 消息标注列表
 */
class MessagePinListActivity : BasicToolBarAppComapctActivity(),
    LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Assigned in onCreate before the loader starts; the query and the click handler both read it.
     */
    lateinit var converationId: String
    lateinit var messagePinListAdapter: PinMessageAdapter

    companion object {
        val TAG = "MessageThreadAtMeActivity"
        val KEY_CONVERATIONID = "converationId"

        /**
         * Puts the conversation id under KEY_CONVERATIONID, which onCreate requires.
         */
        fun startActivity(converationId: String, context: Context) {
            val intent = Intent(context, MessagePinListActivity::class.java)
            intent.putExtra(KEY_CONVERATIONID, converationId)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_message_thread_at_me
    }

    override fun getTitleStringId(): Int {
        return R.string.txt_message_menu_pin
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the extra is missing, the `!!` makes onCreate fail with a null-pointer exception.
        converationId = intent.getStringExtra(KEY_CONVERATIONID)!!
        messagePinListAdapter = PinMessageAdapter(this, converationId)
        lv_message_thread_at_me.adapter = messagePinListAdapter
        // Loader id 0 with no args; onCreateLoader ignores both, and results come back through
        // onLoadFinished.
        LoaderManager.getInstance(this).initLoader(0, null, this)
        lv_message_thread_at_me.setOnItemClickListener { parent, view, position, id ->
            val pinMessageItem = messagePinListAdapter.getItem(position) as PinMessageBean
            // An entry with no id just opens MessageActivity for the conversation; otherwise the
            // id is parsed as an Int and passed to gotoMessagePage.
            if (TextUtils.isEmpty(pinMessageItem._id)) {
                val intent = Intent(this, MessageActivity::class.java)
                intent.putExtras(MessageExtras.create(converationId, null))
                startActivity(intent)
            } else {
                HttpMessageUtils.gotoMessagePage(
                    context,
                    converationId,
                    Integer.parseInt(pinMessageItem._id!!))
            }
        }
        tv_no_message.setText(R.string.txt_no_message_pin)
    }


    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {

        // The row id is exposed under the alias _id, next to the message and pin columns.
        val projection = arrayOfNulls<String>(12)
        projection[0] = "ROWID AS _id"
        projection[1] = "sender"
        projection[2] = "receiver"
        projection[3] = "body"
        projection[4] = "send_date"
        projection[5] = "x_msgid"
        projection[6] = "date"
        projection[7] = "mime_type"
        projection[8] = "current_username"
        projection[9] = "full_sender"
        projection[10] = "group_from"
        projection[11] = "pin"

        // Keeps rows whose pin is set and does not contain "unPin", sent either way between this
        // account and the conversation.
        val whereClause =
            "pin IS NOT NULL AND pin NOT LIKE ? AND ((sender = ? AND receiver = ?) OR (sender = ? AND receiver = ?))"

        // Order follows the placeholders: the pin pattern, then "SELF" to the conversation, then
        // the conversation to the active profile username.
        val whereArgs = arrayOf(
            "%unPin%",
            "SELF",
            converationId,
            converationId,
            SipProfile.getActiveProfileUsername()
        )

        val select = CursorLoader(
            this,
            SipMessage.MESSAGE_URI,
            projection,
            whereClause,
            whereArgs,
            "send_date ASC "
        )

        return select
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // With a null cursor the list is cleared and the empty view is shown.
        populateAdapter(null, null)
    }

    fun populateAdapter(loader: Loader<Cursor>?, cursor: Cursor?) {
        val listPin = ArrayList<PinMessageBean>()
        if (cursor != null) {
            // Rewinds so a cursor that was already read is walked again from its first row.
            cursor.moveToPosition(-1)

            while (cursor.moveToNext()) {
                val sipMessage = SipMessage(cursor)
                val pinList = sipMessage.pin
                val pinMessage = JsonUtils.fromJson(pinList, PinMessageBean::class.java)
                // Rows whose pin JSON gives null are skipped.
                if (pinMessage != null) {
                    pinMessage.type = sipMessage.mimeType
                    pinMessage.body = sipMessage.body
                    pinMessage._id = sipMessage.id
                    // For outgoing rows the sender is the current username. Incoming rows use
                    // groupFrom, or fullFrom when groupFrom is empty.
                    if (sipMessage.isOutgoing) {
                        pinMessage.from = sipMessage.currentUsername
                    } else {
                        if (TextUtils.isEmpty(sipMessage.groupFrom)) {
                            pinMessage.from = sipMessage.fullFrom
                        } else {
                            pinMessage.from = sipMessage.groupFrom
                        }
                    }
                    listPin.add(pinMessage)
                }
            }
        }
        // The comparator decides the order the adapter finally shows.
        Collections.sort(listPin, PinMessageComparator())
        messagePinListAdapter.updateData(listPin)
        if (listPin.isEmpty()) {
            // Null check so a missing empty view does not break the update.
            if (ll_empty_view != null) {
                ll_empty_view.visibility = View.VISIBLE
            }
        } else {
            if (ll_empty_view != null) {
                ll_empty_view.visibility = View.GONE
            }
        }

    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor?) {
        // Each new cursor rebuilds the whole list.
        populateAdapter(loader, cursor)
    }
}
