package app.router

import android.content.Context

/** A component Router.registerComponent creates by class name and starts with the app. */
interface IApplicationLike {
    fun onCreate(context: Context)

    fun onDestroy()
}
