// Stand-in for the kotlin-android-extensions synthetic views of layout activity_message_record_detail: the compiler
// plugin that generated them is gone, so each id the activities use is looked up by findViewById.
package kotlinx.android.synthetic.main.activity_message_record_detail

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.daldaren.yuntongxun.sdk.R

val Activity.recyclerView_message_record: RecyclerView
    get() = findViewById<RecyclerView>(R.id.recyclerView_message_record)
