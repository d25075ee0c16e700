// Stand-in for the kotlin-android-extensions synthetic views of layout activity_my_secret_file_view_list: the compiler
// plugin that generated them is gone, so each id the activities use is looked up by findViewById.
package kotlinx.android.synthetic.main.activity_my_secret_file_view_list

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.daldaren.basicres.widgets.SwipeRefreshView
import com.daldaren.clouddisk.R

val Activity.lin_no_meeting: View
    get() = findViewById<View>(R.id.lin_no_meeting)

val Activity.recyclerview_list: RecyclerView
    get() = findViewById<RecyclerView>(R.id.recyclerview_list)

val Activity.swiperefreshlayout_list: SwipeRefreshView
    get() = findViewById<SwipeRefreshView>(R.id.swiperefreshlayout_list)
