// Stand-in for the kotlin-android-extensions synthetic views of layout activity_clock_in: the compiler
// plugin that generated them is gone, so each id the activities use is looked up by findViewById.
package kotlinx.android.synthetic.main.activity_clock_in

import android.app.Activity
import android.view.View
import com.daldaren.location.R

val Activity.clock_in_area_ll: View
    get() = findViewById<View>(R.id.clock_in_area_ll)

val Activity.clock_in_b: View
    get() = findViewById<View>(R.id.clock_in_b)

val Activity.clock_in_error_ll: View
    get() = findViewById<View>(R.id.clock_in_error_ll)

val Activity.clock_in_error_wifi_ll: View
    get() = findViewById<View>(R.id.clock_in_error_wifi_ll)

val Activity.clock_in_l: View
    get() = findViewById<View>(R.id.clock_in_l)

val Activity.clock_in_progress: View
    get() = findViewById<View>(R.id.clock_in_progress)

val Activity.clock_in_result_l: View
    get() = findViewById<View>(R.id.clock_in_result_l)

val Activity.no_rules_l: View
    get() = findViewById<View>(R.id.no_rules_l)

val Activity.re_location_tv: View
    get() = findViewById<View>(R.id.re_location_tv)
