/*
 * Shows a popup built from a given layout and width beside an anchor view and closes it after
 * eight seconds using a Timer. setText and setOnClickListener return the window, so calls can be
 * chained to fill the content view before show. Any dismissal cancels the timer, so a pending
 * auto-close does not fire afterward.
 */
package meeting.ui.widget

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity

import com.daldaren.meeting.R

import app.util.AppLog
import app.util.DeviceUtils

import java.util.Timer
import java.util.TimerTask

class AIMeetingAssistantPopupWindow(var mContext:AppCompatActivity, @LayoutRes resource:Int, popupWidth:Int) :
    PopupWindow(mContext) {
    val TAG = "AIMeetingAssistantPopupWindow"
    /**
     * Each show call creates a new timer, and dismiss cancels the most recent one.
     */
    var timer: Timer? = null

    init {
        val view = LayoutInflater.from(mContext).inflate(resource, null)
        contentView = view;
        // Because the window is both focusable and outside-touchable, a tap outside the popup
        // closes it.
        isFocusable = true;

        width = popupWidth
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(mContext.getDrawable(R.drawable.shape_meeting_assistant_bg))
        isOutsideTouchable = true
    }

    override fun dismiss() {
        timer?.cancel()
        super.dismiss()
    }

    fun setOnClickListener(@IdRes viewId: Int, listener: View.OnClickListener): AIMeetingAssistantPopupWindow {
        contentView.findViewById<View>(viewId).setOnClickListener(listener)
        return this
    }

    fun setText(@IdRes viewId: Int, @StringRes stringRes: Int): AIMeetingAssistantPopupWindow {
        val view = contentView.findViewById<TextView>(viewId)

        // The maximum width is the screen width minus 106 dp, which is twice the 53 dp right
        // offset used in show.
        view.setMaxWidth(DeviceUtils.getScreenWidth() - DeviceUtils.dpToPx(mContext, 53 * 2))

        view.setText(stringRes)

        return this
    }

    fun setText(@IdRes viewId: Int, text: String): AIMeetingAssistantPopupWindow {
        val view = contentView.findViewById<TextView>(viewId)

        view.setMaxWidth(DeviceUtils.getScreenWidth() - DeviceUtils.dpToPx(mContext, 53 * 2))

        view.setText(text)

        return this
    }

    fun show(view: View){
        // Dismiss automatically after 8 seconds
        timer = Timer()
        // Timer tasks run on a background thread, so the dismissal is posted to the UI thread.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                mContext.runOnUiThread {
                    dismiss()
                }
            }
        }, 8000)

        // The anchor's direct parent must be a RelativeLayout for this cast. Adding the parent's
        // top to the anchor's top measures the offset from one level higher.
        val parentView = view.getParent() as RelativeLayout
        val top = view.top + parentView.top

        try {
            // Right-and-top gravity places the popup 53 dp from the right edge and top pixels
            // down. If showing fails, the error is logged instead of thrown.
            this.showAtLocation(view, Gravity.RIGHT or Gravity.TOP, DeviceUtils.dpToPx(mContext, 53), top)
        } catch (e: Exception) {
            AppLog.errorWithTrace(TAG, "popupwindow show failure", e)
        }
    }

    fun showSendUrgentItem(showUrgent: Boolean) {
        // The content layout must contain lin_owner_urgent for this lookup.
        val viewById = contentView.findViewById<LinearLayout>(R.id.lin_owner_urgent)

        // 紧急消息时显示紧急提醒区域
        if (showUrgent) {
            viewById.visibility = View.VISIBLE
        } else {
            viewById.visibility = View.GONE
        }
    }

}
