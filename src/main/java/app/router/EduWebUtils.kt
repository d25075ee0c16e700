/*
 * Opens the web view screen through ARouter's "/webview/webviewActivity" route, or builds the
 * "/common/webview" fragment. Each convenience overload packs its arguments into a Bundle under
 * keys such as "key_url", "key_title" and "needToolbar". It then passes that bundle, directly or
 * through the Context overload, to startWithPost(bundle), which adds "grant" and navigates. The
 * for-result variants add the same flag but start the screen so that a given Activity or Fragment
 * receives the result.
 */
package app.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter

object EduWebUtils {

    /**
     * The context is not used; navigation goes through startWithPost(bundle), which also writes
     * "grant" into the caller's bundle.
     */
    @JvmStatic
    fun startWithPost(context: Context, bundle: Bundle) {
        startWithPost(bundle)
    }

    @JvmStatic
    fun startWithPost(context: Context, url: String) {
        val bundle = Bundle()
        bundle.putString("key_url", url)
        startWithPost(context, bundle)
    }

    /**
     * Writes into the caller's own bundle, so any "key_url" already in it is replaced by url, and
     * the bundle also gains "grant" afterwards.
     */
    @JvmStatic
    fun startWithPost(context: Context, url: String, bundle: Bundle) {
        bundle.putString("key_url", url)
        startWithPost(context, bundle)
    }

    @JvmStatic
    fun startWithPost(context: Context, url: String, title: String) {
        val bundle = Bundle()
        bundle.putString("key_url", url)
        bundle.putString("key_title", title)
        startWithPost(context, bundle)
    }

    @JvmStatic
    fun startWithPost(context: Context, url: String, title: String, needToolbar: Boolean, enablePulldownRefresh: Boolean) {
        val bundle = Bundle().also {
            it.putString("key_url", url)
            it.putString("key_title", title)
            it.putBoolean("needToolbar", needToolbar)
            it.putBoolean("enablePulldownRefresh", enablePulldownRefresh)
        }
        startWithPost(context, bundle)
    }

    @JvmStatic
    fun startWithPost(context: Context, url: String, needToolbar: Boolean) {
        val bundle = Bundle().also {
            it.putString("key_url", url)
            it.putBoolean("needToolbar", needToolbar)
        }
        startWithPost(context, bundle)
    }

    /**
     * Every startWithPost overload ends here. "grant" is set to true on the passed bundle itself,
     * which postcard.with attaches as the route's extras. Calling navigation() without a Context
     * leaves the choice of starting context to ARouter.
     */
    @JvmStatic
    fun startWithPost(bundle: Bundle) {
        bundle.putBoolean("grant", true)
        val postcard = ARouter.getInstance().build("/webview/webviewActivity")
        postcard.with(bundle)
        postcard.navigation()
    }

    @JvmStatic
    fun startWithPost(url: String, title: String) {
        val bundle = Bundle().also {
            it.putString("key_url", url)
            it.putString("key_title", title)
        }
        startWithPost(bundle)
    }

    /**
     * needToolbar and needMenu default to true. A call with only url and title resolves to the
     * two-argument overload above, because Kotlin prefers the candidate that needs no default
     * values.
     */
    @JvmStatic
    fun startWithPost(url: String, title: String, needToolbar: Boolean = true, needMenu: Boolean = true) {
        val bundle = Bundle().also {
            it.putString("key_url", url)
            it.putString("key_title", title)
            it.putBoolean("needToolbar", needToolbar)
            it.putBoolean("key_menu", needMenu)
        }
        startWithPost(bundle)
    }

    @JvmStatic
    fun startWithPost(url: String, needToolbar: Boolean, enablePulldownRefresh: Boolean) {
        val bundle = Bundle().also {
            it.putString("key_url", url)
            it.putBoolean("needToolbar", needToolbar)
            it.putBoolean("enablePulldownRefresh", enablePulldownRefresh)
        }
        startWithPost(bundle)
    }

    /**
     * Returns the fragment form of the web view, set up as a home tab with a toolbar and no menu.
     * For a fragment route, ARouter's navigation() returns a new instance instead of starting
     * anything. The cast fails if the route yields anything else.
     */
    @JvmStatic
    fun getEduWebFragment(url: String, title: String): Fragment {
        return ARouter.getInstance().build("/common/webview")
                .withString("key_url", url)
                .withString("key_title", title)
                .withBoolean("is_home_tab", true)
                .withBoolean("needToolbar", true)
                .withBoolean("key_menu", false)
                .navigation() as Fragment
    }

    /**
     * Passing the Activity with a request code makes ARouter start the screen for a result, so the
     * result reaches that Activity's onActivityResult.
     */
    @JvmStatic
    fun startEduWebActivityForResult(context: Activity, bundle: Bundle, requestCode: Int) {
        bundle.putBoolean("grant", true)
        val postcard = ARouter.getInstance().build("/webview/webviewActivity")
        postcard.with(bundle)
        postcard.navigation(context, requestCode)
    }

    @JvmStatic
    fun startEduWebActivityForResult(fragment: Fragment, bundle: Bundle, requestCode: Int) {
        bundle.putBoolean("grant", true)
        val postcard = ARouter.getInstance().build("/webview/webviewActivity")
        postcard.with(bundle)
        // Resolve the route's destination so the fragment can start it itself and receive the result
        LogisticsCenter.completion(postcard)
        // The intent copies the postcard's extras, which hold every entry of bundle plus "grant".
        // Starting it from the fragment routes the result to the fragment's own onActivityResult
        // rather than the host activity's.
        val intent = Intent(fragment.activity, postcard.destination).apply {
            this.putExtras(postcard.extras)
        }
        fragment.startActivityForResult(intent, requestCode)
    }
}
