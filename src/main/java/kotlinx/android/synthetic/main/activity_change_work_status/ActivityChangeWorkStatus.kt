// Stand-in for the kotlin-android-extensions synthetic views of layout activity_change_work_status: the compiler
// plugin that generated them is gone, so each id the activities use is looked up by findViewById.
package kotlinx.android.synthetic.main.activity_change_work_status

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.prirora.R

val Activity.btn_change_work_status: View
    get() = findViewById<View>(R.id.btn_change_work_status)

val Activity.recyclerView_workStatus: RecyclerView
    get() = findViewById<RecyclerView>(R.id.recyclerView_workStatus)
