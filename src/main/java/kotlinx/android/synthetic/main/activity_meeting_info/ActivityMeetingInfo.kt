// Stand-in for the kotlin-android-extensions synthetic views of layout activity_meeting_info: the compiler
// plugin that generated them is gone, so each id the activities use is looked up by findViewById.
package kotlinx.android.synthetic.main.activity_meeting_info

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.daldaren.yuntongxun.sdk.R

val Activity.iv_meeting_info_minutes_writer: ImageView
    get() = findViewById<ImageView>(R.id.iv_meeting_info_minutes_writer)

val Activity.iv_meeting_minutes: View
    get() = findViewById<View>(R.id.iv_meeting_minutes)

val Activity.ll_meeting_topic: ViewGroup
    get() = findViewById<ViewGroup>(R.id.ll_meeting_topic)

val Activity.rl_meeting_minutes: View
    get() = findViewById<View>(R.id.rl_meeting_minutes)

val Activity.tv_meeting_info_minutes_writer: TextView
    get() = findViewById<TextView>(R.id.tv_meeting_info_minutes_writer)

val Activity.tv_meeting_minutes_button: View
    get() = findViewById<View>(R.id.tv_meeting_minutes_button)

val Activity.tv_meeting_start_time: TextView
    get() = findViewById<TextView>(R.id.tv_meeting_start_time)

val Activity.tv_meeting_title: TextView
    get() = findViewById<TextView>(R.id.tv_meeting_title)
