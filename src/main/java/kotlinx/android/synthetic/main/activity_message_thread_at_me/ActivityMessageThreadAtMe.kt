// Stand-in for the kotlin-android-extensions synthetic views of layout activity_message_thread_at_me: the compiler
// plugin that generated them is gone, so each id the activities use is looked up by findViewById.
package kotlinx.android.synthetic.main.activity_message_thread_at_me

import android.app.Activity
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.daldaren.yuntongxun.sdk.R

val Activity.ll_empty_view: View
    get() = findViewById<View>(R.id.ll_empty_view)

val Activity.lv_message_thread_at_me: ListView
    get() = findViewById<ListView>(R.id.lv_message_thread_at_me)

val Activity.tv_no_message: TextView
    get() = findViewById<TextView>(R.id.tv_no_message)
