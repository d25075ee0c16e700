/*
 * Clickable span that draws its text in a fixed color, not underlined, and forwards taps to the
 * listener as message clicks.
 */
package app.message.bubble

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.daldaren.component.commonlib.api.message.SipMessage
import com.daldaren.yuntongxun.sdk.R

class CancelEditSpan(
    private val isSelf: Boolean,
    private val listener: MessageAdapterInterface?,
    private val message: SipMessage,
    private val context: Context
) : ClickableSpan() {

    override fun onClick(view: View) {
        // Own messages ignore taps, and a null listener also makes the tap a no-op.
        if (!isSelf) {
            listener?.onMessageClick(message)
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = context.resources.getColor(R.color.color_0453FF)
        ds.isUnderlineText = false
    }
}
