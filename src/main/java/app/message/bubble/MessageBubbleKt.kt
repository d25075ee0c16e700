/*
 * Top-level helpers that prepare one chat row: they build displayed text for HTML, plain and voice
 * messages, set skinned bubble backgrounds, place the burn-after-reading notice and decide whether
 * a timestamp header shows. They keep no state and write straight into the given views.
 * setMessageDate moves the caller's cursor back one row and then forward again, so the cursor must
 * already sit on the row being bound.
 */
package app.message.bubble

import android.content.Context
import android.database.Cursor
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.skin.SkinManager
import app.util.DeviceUtils
import app.util.TimeUtils
import com.daldaren.component.commonlib.api.message.SipMessage
import com.daldaren.yuntongxun.sdk.R
import com.daldaren.yuntongxun.sdk.ui.messages.MessageAdapter.ArrowPosition

fun addCancelMessage(msg:SipMessage,cancelEditMsg:ArrayList<String>){
	// a recalled message stays editable for five minutes
	val current_time = System.currentTimeMillis()
	// The limit is 300000 ms and inclusive, so a message recalled exactly 300000 ms ago still
	// qualifies. The contains check keeps each id in the list at most once.
	if (current_time - msg.cancelTime <= 5 * 60 * 1000
		&& !cancelEditMsg.contains(msg.x_msgid)
	) {
		cancelEditMsg.add(msg.x_msgid)
	}
}

fun formatMessage(body: String, type: String): CharSequence {
	val span = SpannableStringBuilder()
	if (!TextUtils.isEmpty(body)) {
		// Only the exact type text/html is parsed as markup, and anything else is appended
		// literally. An empty body returns an empty builder, not null.
		if (!TextUtils.isEmpty(type) && "text/html" == type) {
			span.append(Html.fromHtml(body))
		} else {
			span.append(body)
		}
	}
	return span
}

// Tabs pad the bubble so that it grows with the recording length
fun getAudioMessageContent(outgoing:Boolean,duration:Int): SpannableStringBuilder {
	var content: SpannableStringBuilder
	if (outgoing) {
		// Outgoing labels put the tabs before the seconds and a space after them. For example, 10
		// falls in the 5 to 15 bracket and gets four tabs. A zero or negative duration shows no
		// number.
		if (duration > 0 && duration <= 1) {
			content = SpannableStringBuilder("\t$duration''")
		} else if (duration > 1 && duration <= 2) {
			content = SpannableStringBuilder("\t\t$duration''")
		} else if (duration > 2 && duration <= 5) {
			content = SpannableStringBuilder("\t\t\t$duration''")
		} else if (duration > 5 && duration <= 15) {
			content = SpannableStringBuilder("\t\t\t\t$duration''")
		} else if (duration > 15 && duration <= 30) {
			content = SpannableStringBuilder("\t\t\t\t\t$duration''")
		} else if (duration > 30 && duration <= 60) {
			// A space after five tabs makes this bracket a little wider than 15 to 30 and narrower
			// than over 60.
			content = SpannableStringBuilder("\t\t\t\t\t $duration''")
		} else if (duration > 60) {
			content = SpannableStringBuilder("\t\t\t\t\t\t" + duration + "''")
		} else {
			content = SpannableStringBuilder("\t''")
		}
		content.append(" ")
	} else {
		// Incoming labels mirror the outgoing ones: a leading space, then the seconds, then the
		// same tab padding at the end.
		content = SpannableStringBuilder()
		if (duration > 0 && duration <= 1) {
			content.append(" ").append(duration.toString() + "''").append("\t")
		} else if (duration > 1 && duration <= 2) {
			content.append(" ").append(duration.toString() + "''").append("\t\t")
		} else if (duration > 2 && duration <= 5) {
			content.append(" ").append(duration.toString() + "''").append("\t\t\t")
		} else if (duration > 5 && duration <= 15) {
			content.append(" ").append(duration.toString() + "''").append("\t\t\t\t")
		} else if (duration > 15 && duration <= 30) {
			content.append(" ").append(duration.toString() + "''").append("\t\t\t\t\t")
		} else if (duration > 30 && duration <= 60) {
			content.append(" ").append(duration.toString() + "''").append("\t\t\t\t\t ")
		} else if (duration > 60) {
			content.append(" ").append(duration.toString() + "''").append("\t\t\t\t\t\t")
		} else {
			content.append(" ").append("''").append("\t")
		}
	}
	return content
}

/**
 * The notice is anchored to the content block's right edge for outgoing messages and its left edge
 * for incoming ones. message must be non-null and the notice must have RelativeLayout params.
 */
fun setBurnAfterReadingLayout(context: Context,maxWidth:Int,views: MessageListItemViews,message: SipMessage?) {
	views.tvWorkStatus?.visibility = View.GONE
	views.txtReceiptMsgLeft?.visibility = View.VISIBLE
	views.txtReceiptMsgLeft?.setText(R.string.txt_message_burn_after_reading)
	views.txtReceiptMsgLeft?.setTextColor(context.resources.getColor(R.color.color_burn_after_reading))
	views.txtReceiptMsgLeft?.setCompoundDrawablesWithIntrinsicBounds(
		context.getDrawable(R.drawable.icon_message_burn_after_reading), null, null, null)
	val layoutParams = views.txtReceiptMsgLeft?.layoutParams as RelativeLayout.LayoutParams
	if (message!!.isOutgoing) {
		layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
		// The opposite rule is cleared first, because the params may still hold it from an earlier
		// call for the other side.
		layoutParams.removeRule(RelativeLayout.ALIGN_LEFT)
		layoutParams.rightMargin = DeviceUtils.dpToPx(context, 6)
		layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.rel_message_block_content)
	} else {
		layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
		layoutParams.removeRule(RelativeLayout.ALIGN_RIGHT)
		layoutParams.leftMargin = DeviceUtils.dpToPx(context, 6)
		layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.rel_message_block_content)
	}
	views.txtReceiptMsgLeft?.layoutParams = layoutParams
}

fun setDefaultBackground(view:View?,isRight:Boolean){setMessageLayoutBackground(view, if (isRight) ArrowPosition.RIGHT else ArrowPosition.LEFT)}

fun setGreenBackground(view: View?,isRight:Boolean) {
	// A null view is ignored, but the drawable is still looked up.
	val resource = if (isRight) SkinManager.getInstance().getDrawable(R.drawable.share_content_bg_right) else SkinManager.getInstance().getDrawable(
		R.drawable.share_content_bg_left)
	if (null != view) {
		view.background = resource
	}
}

/**
 * Returns the formatted time, which uses sendDate when it is positive and otherwise falls back to
 * date. The header shows on the first row or after a gap of more than a minute.
 */
fun setMessageDate(cursor:Cursor,views: MessageListItemViews,position:Int,message:SipMessage):String{
	val startTime = message.date
	val sendDate = message.sendDate
	val timestamp = TimeUtils.formatSmartTime(if (sendDate > 0) sendDate else startTime)
	if (cursor.isFirst) {
		views.readerDate.visibility = View.VISIBLE
		views.readerDate.text = timestamp
	} else {
		// This reads the previous row and then returns the cursor to position.
		cursor.moveToPosition(position - 1)
		val lastMessage = SipMessage(cursor)
		cursor.moveToNext()
		val lastMsgSendDate = lastMessage.sendDate
		// If only one of the two messages has a send date, the header always shows. Otherwise,
		// 120000 after 30000 is a gap of 90000 ms, which shows the header, while 80000 after 30000
		// is 50000 ms and hides it.
		if (sendDate > 0) {
			if (lastMsgSendDate > 0) {
				if (sendDate - lastMsgSendDate > 60000) {
					views.readerDate.visibility = View.VISIBLE
				} else {
					views.readerDate.visibility = View.GONE
				}
			} else {
				views.readerDate.visibility = View.VISIBLE
			}
		} else {
			if (lastMsgSendDate > 0) {
				views.readerDate.visibility = View.VISIBLE
			} else {
				if (startTime - lastMessage.date > 60000) {
					views.readerDate.visibility = View.VISIBLE
				} else {
					views.readerDate.visibility = View.GONE
				}
			}
		}
		views.readerDate.text = timestamp
	}
	return timestamp
}

/**
 * Any position other than RIGHT gets the left selector.
 */
fun setMessageLayoutBackground(view: View?,pos: ArrowPosition) {
	val resource = if (ArrowPosition.RIGHT == pos) {
		SkinManager.getInstance().getDrawable(R.drawable.message_list_right_selector)
	} else {
		SkinManager.getInstance().getDrawable(R.drawable.message_list_left_selector)
	}
	if (null != view) {
		view.background = resource
	}
}

/**
 * true selects R.color.Black and false selects R.color.color_000000. A null view is skipped.
 */
fun setTextColor(context: Context,view:TextView?,color:Boolean){
	if (color) {
		view?.setTextColor(ContextCompat.getColor(context,R.color.Black))
	} else {
		view?.setTextColor(ContextCompat.getColor(context,R.color.color_000000))
	}
}
