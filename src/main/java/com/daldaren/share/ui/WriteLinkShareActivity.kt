/*
 * Lets the user preview a shared link in a WebView, edit its title, write a message with emoji,
 * and post it to a circle. onCreate reads the link and recipient lists from the intent and loads
 * the page. MyWebChromeClient copies the page title into the title field, and a background
 * coroutine looks up a preview image URL. The send menu item calls shareSend. It builds a
 * NCircleNews.RequestPublish, broadcasts a locally built news item, caches the request and
 * finishes. A separate path, dealWithData, uploads an attachment on a worker thread and then
 * passes the result to publishData.
 */
package com.daldaren.share.ui

import android.annotation.TargetApi
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import app.circle.comment.keyboard.CircleJsonHelper
import app.skin.SkinManager
import app.transfer.ProcessNotifyInterface
import app.util.AppLog
import app.util.JsonUtils
import app.util.ToastUtils2
import ui.toolbar2.InputMethodHelper
import ui.toolbar2.MenuIconUtils

import com.daldaren.basicres.emojicon.EmojiconGridFragment
import com.daldaren.basicres.emojicon.EmojiconsFragment
import com.daldaren.basicres.emojicon.emoji.Emojicon
import com.daldaren.component.commonlib.api.circle.CircleAttachment
import com.daldaren.component.commonlib.api.circle.NCircleNews
import com.daldaren.component.commonlib.api.circle.ShareToCircle
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.db.room.entity.CircleCache
import com.daldaren.component.commonlib.httprequest.CircleOrWorkDataEM
import com.daldaren.component.commonlib.sipapi.SipProfile
import com.daldaren.component.commonlib.utils.CircleCacheUtils
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import com.daldaren.component.commonlib.wdiget.WaitDialog
import com.daldaren.share.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 分享链接预览编辑页面
 */
class WriteLinkShareActivity : BasicToolBarAppComapctActivity(),
    EmojiconGridFragment.OnEmojiconClickedListener,
    EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    /**
     * mLinkText holds the shared link. mTitleText is overwritten with the page title by
     * MyWebChromeClient and is sent twice, in the first two positions of ShareToCircle.
     */
    lateinit var mLinkText: EditText
    lateinit var mTitleText: EditText
    lateinit var mLinkWebView: WebView
    /**
     * Both are copied from the active SipProfile in onCreate. shareSend force-unwraps mUserName,
     * so sending without a link extra in the intent throws.
     */
    private var mUserName: String? = null
    private var mPassword: String? = null
    private var mProgressDialog: WaitDialog? = null

    lateinit var mShareEditor: EditText
    lateinit var mSmileButton: ImageView
    lateinit var mSmileLayout: LinearLayout
    lateinit var emojiconsFrameLayout: FrameLayout

    /**
     * Read from the intent extras under SCOPE_NAME in onCreate.
     */
    private var scopeName: String? = ""

    /**
     * Created fresh in each shareSend call. publishData reads and overwrites its files, so it
     * needs shareSend to have run first, otherwise the lateinit access throws.
     */
    internal lateinit var circleRequest: NCircleNews.RequestPublish

    override fun getLayoutId(): Int {
        return R.layout.write_link_share
    }

    override fun getTitleStringId(): Int {
        return R.string.share_link_preivew
    }

    @TargetApi(8)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mLinkText = findViewById<View>(R.id.share_link_text) as EditText
        mTitleText = findViewById<View>(R.id.title_text) as EditText
        mLinkWebView = findViewById<View>(R.id.link_webview) as WebView
        mShareEditor = findViewById<View>(R.id.embedded_text_editor) as EditText
        mSmileLayout = findViewById<View>(R.id.smile) as LinearLayout
        mSmileButton = findViewById<View>(R.id.smile_button) as ImageView
        emojiconsFrameLayout = findViewById<View>(R.id.emojicons) as FrameLayout
        // Both clients are attached before loadUrl in the same method, so the first page's title
        // and finish callbacks are not missed.
        mLinkWebView.webChromeClient = MyWebChromeClient()
        mLinkWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // Runs for every finished page, including redirects, so the indicator is hidden
                // after the first one completes.
                val loadingIndicator = findViewById<View>(R.id.loading_indicator) as LinearLayout
                loadingIndicator.visibility = View.GONE
            }

            // Only http, https and file links are loaded in the WebView; other schemes are swallowed
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                if (url != null && (!url.startsWith("http:") && !url.startsWith("https:") && !url.startsWith(
                        "file://"
                    ))
                ) {
                    return true
                }
                // Accepted schemes load in this same WebView, and returning true keeps navigation
                // inside it. A tel: link is dropped, and a null URL loads nothing and is still
                // consumed.
                url?.let { view.loadUrl(it) }
                return true
            }
        }
        val intent = intent
        if (intent != null) {
            // The rest of setup runs only when the link extra exists. With an intent but no link,
            // the screen stays open with an empty preview.
            val url = intent.getStringExtra(WriteShareActivity.SHARE_LINK_KEY)
            if (url != null) {
                val extras = intent.extras
                // extras is non-null here because getStringExtra just returned a value. Any list
                // missing from the bundle comes back null, and shareSend checks for null.
                mSelectedIds = extras!!.getStringArrayList(WriteShareActivity.SELECTED_GROUP_IDS_KEY)
                mSelectedNames = extras.getStringArrayList(WriteShareActivity.SELECTED_GROUP_NAMES_KEY)

                scopeName = extras.getString(SCOPE_NAME)
                mSelectedGroupIds = extras.getStringArrayList(SELECTED_GROUP_IDS)
                val profile = SipProfile.getActiveProfile()
                mUserName = profile.username
                mPassword = profile.data
                mLinkText.setText(url)
                // getUrls returns the URL spans already on the EditText. If one exists, the field
                // is reduced to the first span's URL, so text around the link is dropped.
                val urlSpans = mLinkText.getUrls()
                if (urlSpans.size > 0) {
                    val urlSpan = urlSpans[0]
                    var urlString = urlSpan.url
                    mLinkText.setText(urlString)
                }
                // The WebView loads the untrimmed intent value, not the possibly shortened field
                // text.
                mLinkWebView.loadUrl(url)
                // parseShareUrl runs on the IO dispatcher. If the user sends before it finishes,
                // the attachment carries a null image URL.
                lifecycleScope.launch(Dispatchers.IO) {
                    val imageUrl = HttpMessageUtils.parseShareUrl(url).imageUrl
                    if (imageUrl != null) {
                        webImageUrl = imageUrl
                    }
                }
            }
        } else {
            finish()
        }
        mSmileLayout.setOnClickListener(View.OnClickListener { v: View -> onSmileButtonClicked(this, v) })
    }

    /**
     * Initialised at construction before onCreate runs. onCreate may then replace these lists with
     * null from the extras.
     */
    private var mSelectedIds: ArrayList<String>? = ArrayList()
    private var mSelectedNames: ArrayList<String>? = ArrayList()
    private var mSelectedGroupIds: ArrayList<String>? = ArrayList()

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.write_share_link_menus, menu)
        MenuIconUtils.setMenuItemIcon(
            menu,
            R.id.btn_msg_send,
            R.drawable.img_msg_send_normal
        )
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        (mLinkWebView.parent as? ViewGroup)?.removeView(mLinkWebView)
        mLinkWebView.webChromeClient = null
        mLinkWebView.destroy()
    }

    override fun onEmojiconBackspaceClicked(v: View) {
        EmojiconsFragment.backspace(mShareEditor)
    }

    override fun onEmojiconClicked(emojicon: Emojicon) {
        EmojiconsFragment.input(mShareEditor, emojicon)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The keyboard is hidden before sending. The superclass handler still runs for every item,
        // including this one.
        if (item.itemId == R.id.btn_msg_send) {
            hiddenSoft()
            shareSend()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        if (mLinkWebView != null) {
            mLinkWebView.onPause()
        }
    }

    override fun onStop() {
        if (mLinkWebView != null) {
            mLinkWebView.stopLoading()
            // Passing true also clears the disk cache. This happens every time the activity stops,
            // not only at destroy.
            mLinkWebView.clearCache(true)
            mLinkWebView.freeMemory()
        }
        super.onStop()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Only touches not consumed by a child view reach this method. A press on empty space
            // closes both the emoji grid and the keyboard.
            hideSmileGridAndSoftInput()
        }
        return super.onTouchEvent(event)
    }

    private fun hideSmileGridAndSoftInput() {
        mShareEditor.setBackgroundResource(R.drawable.plugin_sns_write_post_msg_edit_input_switch_emoji_normal)
        InputMethodHelper.hideSoftInput(this, mShareEditor)
        emojiconsFrameLayout.visibility = View.GONE
    }

    private fun isInTextMode(): Boolean {
        // Counts as text mode whenever the grid is GONE or INVISIBLE.
        return emojiconsFrameLayout.visibility != View.VISIBLE
    }

    private fun publishData(path: String) {
        sendingShareDialog()
        val tmpFile = ArrayList<String>()
        tmpFile.add(path)
        // Replaces any earlier files, such as the attachment JSON set by shareSend, with the
        // single uploaded path.
        circleRequest.files = tmpFile.toTypedArray()
        CircleOrWorkDataEM.publishACircleOrWorkData(
            3,
            this,
            circleRequest, null,
            object : ProcessNotifyInterface {
                override fun onFailure(reasonCode: Int) {}

                override fun onSuccess(content: String) {}
                // Every completion dismisses the dialog and finishes the activity. A failure toast
                // appears only for status 404, so other failure codes close silently.
                override fun onComplete(statusCode: Int, content: String?) {
                    AppLog.e2(THIS_FILE, "statusCode:" + statusCode + "----content:" + content)
                    if (mProgressDialog != null) mProgressDialog!!.dismiss()
                    if (statusCode == 404) {
                        ToastUtils2.show(this@WriteLinkShareActivity, R.string.upload_failed, Toast.LENGTH_LONG)
                    }
                    finish()
                }
            })
    }

    private fun sendingShareDialog() {
        mProgressDialog = WaitDialog(this)
        if (!mProgressDialog!!.isShowing) {
            mProgressDialog!!.show()
        }
        mProgressDialog!!.show()
    }

    private fun shareSend() {
        sendingShareDialog()
        val msg = mShareEditor.text.toString()
        circleRequest = NCircleNews.RequestPublish()
        circleRequest.content = msg
        circleRequest.type = 1

       // Audience rule: persons and groups are set only when their lists are non-empty. For
       // example, 2 persons and 0 groups sets toPersons with 2 ids and leaves toGroups untouched.
       // If both lists are empty or null, the post goes to the whole organisation through toOrg.
       var total=0;
        if (null != mSelectedGroupIds) {
            total += mSelectedGroupIds!!.size
        }
        if (null != mSelectedIds) {
            total += mSelectedIds!!.size
        }
        if (total > 0) {
            if (null != mSelectedIds && mSelectedIds!!.size > 0) {
                val mSelectedArray = mSelectedIds!!.toTypedArray()
                circleRequest.toPersons = mSelectedArray
            }
            if (null != mSelectedGroupIds && mSelectedGroupIds!!.size > 0) {
                val mSelectedArray = mSelectedGroupIds!!.toTypedArray()
                circleRequest.toGroups = mSelectedArray
            }
        } else {
            circleRequest.toOrg = true
        }
        val shareToCircle = ShareToCircle(
            mTitleText.text.toString(),
            mTitleText.text.toString(),
            mLinkText.text.toString(),
            webImageUrl
        )
        // The link card is serialised to JSON and carried as the only entry of files. If the JSON
        // is empty, files is left unset.
        val finalDate = CircleJsonHelper.createShareAttachment(shareToCircle)
        // A new UUID keys the cache, and the same circle_id is given to the locally built news
        // item so both refer to one post.
        val circleCache = CircleCache(HttpMessageUtils.generateUuid(), 1)
        val finalDateString = JsonUtils.toJson(finalDate)
        if (!TextUtils.isEmpty(finalDateString)) {
            val tmpFile = ArrayList<String>()
            tmpFile.add(finalDateString)
            circleRequest.files = tmpFile.toTypedArray()
        }
        val circleData = CircleOrWorkDataEM.processToCircleNews(
            this,
            1,
            circleCache.circle_id, circleRequest, mUserName!!
        )
        // Carries the locally built news item so listeners can show the post without waiting for
        // the server.
        val localIntent = Intent("com.daldaren.yuntongxun.sdk.update_local_circle")

        localIntent.putExtra("key_write_share", circleData)
        sendBroadcast(localIntent)
        // The cache stores the whole request as JSON, after processToCircleNews has already read
        // it.
        circleCache.content=JsonUtils.toJson(circleRequest)
        CircleCacheUtils.saveCache(this, circleCache)
        if (mProgressDialog != null) {
            mProgressDialog!!.dismiss()
        }
        finish()
    }

    /**
     * Written from the IO coroutine in onCreate and read in shareSend on the main thread.
     */
    var webImageUrl: String? = null

    // Uploads the attachment from a worker thread, then publishes the uploaded file
    fun dealWithData(
        userName: String,
        passWord: String,
        circleAttachment: CircleAttachment
    ) {
        // Each call starts a new HandlerThread, and its looper receives the single message sent
        // below.
        val thread = HandlerThread("CricleDataAsyncWorker")
        thread.start()
        val looper = thread.looper
        val handler: Handler = WorkerHandler(looper)
        val args = WorkerArgs()
        args.userName = userName
        args.passWord = passWord
        args.circleAttachment = circleAttachment
        val msg = handler.obtainMessage()
        msg.obj = args
        handler.sendMessage(msg)
    }

    private inner class MyWebChromeClient : WebChromeClient() {


        override fun onProgressChanged(view: WebView, newProgress: Int) {
        }

        /**
         * Called whenever the page reports a title. A later page load overwrites any title the
         * user typed.
         */
        override fun onReceivedTitle(view: WebView, title: String) {
            AppLog.d2(THIS_FILE, "onReceivedTitle " + title)
            mTitleText.setText(title)
        }
    }

    private class WorkerArgs {
        var userName: String = ""
        var passWord: String = ""
        var circleAttachment: CircleAttachment? = null
    }

    private inner class WorkerHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val args = msg.obj as WorkerArgs
            // handleMessage runs on the worker looper, but the coroutine is dispatched to Main, so
            // the toast and publishData run on the UI thread.
            GlobalScope.launch(Dispatchers.Main) {
                val result = CircleOrWorkDataEM.updateLoadData(
                    args.userName,
                    args.passWord, args.circleAttachment
                )
                if (result == null) {
                    ToastUtils2.show(
                        this@WriteLinkShareActivity, R.string.upload_failed,
                        Toast.LENGTH_LONG
                    )
                } else {
                    // A non-null result is treated as the uploaded file's path and published as
                    // the request's only file.
                    publishData(result)
                }
            }
        }
    }

    companion object {
        /**
         * Log tag used by the AppLog calls above.
         */
        private val THIS_FILE: String = "WriteLinkShareActivity"

        /**
         * Extra keys read in onCreate, exposed as static fields for callers that build the intent.
         */
        @JvmField
        val SCOPE_NAME: String = "scope_name"
        @JvmField
        val SELECTED_GROUP_IDS: String = "selected_group_ids"

        private fun showSoftInputLater(activity: WriteLinkShareActivity) {
            InputMethodHelper.showSoftInput(activity, activity.mShareEditor)
        }

        private fun showSmileGridLater(activity: WriteLinkShareActivity) {
            activity.emojiconsFrameLayout.visibility = View.VISIBLE
        }

        private fun onSmileButtonClicked(activity: WriteLinkShareActivity, v: View) {
            // Toggles between the emoji grid and the keyboard. When the grid is showing, it is
            // hidden and the keyboard is reopened after 10 ms. Otherwise the grid is shown after
            // 10 ms.
            if (!activity.isInTextMode()) {
                val mgr = SkinManager.getInstance()
                val drawable =
                    mgr.getDrawable(R.drawable.plugin_sns_write_post_msg_edit_input_switch_emoji_selector)
                activity.mShareEditor.setBackgroundDrawable(drawable)
                activity.emojiconsFrameLayout.visibility = View.GONE
                activity.emojiconsFrameLayout.postDelayed({ showSoftInputLater(activity) }, 10)
            } else {
                val mgr = SkinManager.getInstance()
                val drawable =
                    mgr.getDrawable(R.drawable.plugin_sns_write_post_msg_edit_input_switch_keyboard_selector)
                activity.mShareEditor.setBackgroundDrawable(drawable)
                activity.emojiconsFrameLayout.postDelayed({ showSmileGridLater(activity) }, 10)
            }
            // Runs in both branches before the posted actions. The delay lets this hide take
            // effect before the keyboard is reopened or the grid appears.
            InputMethodHelper.hideSoftInput(activity, activity.mShareEditor)
        }
    }
}
