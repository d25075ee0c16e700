/*
 * Fills a TextView with a caller's nickname. updateName shows a known name at once; otherwise it
 * shows the phone number, tags the view with that number and starts a lookup. handleMessage checks
 * the tag, then launches a main-dispatcher coroutine that tries the cache and then the remote
 * lookup, and passes the result to notify. notify re-reads the tag and writes the nickname only if
 * the tag still matches the looked-up number, so a view that has been reused keeps its newer
 * content.
 */
package com.daldaren.yuntongxun.sdk.utils

import android.content.Context
import android.text.TextUtils
import android.widget.TextView
import com.daldaren.component.commonlib.models.CallerInfo
import com.daldaren.component.commonlib.sipapi.SipProfile
import com.daldaren.yuntongxun.sdk.R
import app.util.AppLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NickNameAsyncHelper private constructor() {


    /**
     * State carried from the lookup to the view update.
     */
    class WorkerArgs {
        var context: Context? = null
        /**
         * Must be assigned before handleMessage or notify reads it, or the lateinit access throws.
         */
        lateinit var view: TextView
        /**
         * Null until handleMessage stores the tag it started from; notify compares against it to
         * detect a changed view.
         */
        var loadedUserName: String? = null
        var nickName: String? = null
        var account: SipProfile? = null

    }


    companion object {

        /**
         * Resource id used only as the setTag/getTag key, so this tag does not clash with the
         * view's plain tag.
         */
        private val TAG = R.id.from

        private val THIS_FILE = "NickNameAsyncHelper"

        /**
         * 已经处理过的
         */
        @Synchronized
        private fun isAlreadyProcessed(view: TextView?, uri: String?): Boolean {
            if (view != null) {
                val lastUri = view.getTag(TAG) as String?
                return lastUri != null && uri != null && uri == lastUri
            }

            // A null view counts as processed, so the caller returns without starting a lookup.
            return true
        }


         fun handleMessage(args: WorkerArgs) {

            // Find the caller info
            val tagText = args.view!!.getTag(TAG)
            var refUri = if (tagText is String) tagText else null
            if (refUri == null) {
                AppLog.d2(THIS_FILE,"${args.view} Tag has been removed meanwhile")
                return
            }
            // Coming from updateName this is still null, so the check passes on the first run.
            if (args.loadedUserName != null && args.loadedUserName != refUri) {
                AppLog.d2(THIS_FILE,"${args.view} Text view has changed uri meanwhile -> ${args.loadedUserName} -> ${refUri}")
                return
            }
            args.loadedUserName = refUri

            // Runs on the main thread; the remote lookup's request suspends to the IO dispatcher.
            GlobalScope.launch(Dispatchers.Main) {
                // The cache is consulted first; the remote lookup runs only when the cached name
                // is empty.
                val callerInfo: CallerInfo = CallerInfo.getCallerInfoFromCache(args.context, refUri)
                // 优先使用本地数据
                if(!TextUtils.isEmpty(callerInfo.name)) {
                    args.nickName = callerInfo.name
                    notify(args)
                } else {
                    AppLog.i2(THIS_FILE, "before getname : ${args.view} : $refUri")
                    args.nickName = CallerInfo.getNickNameFromRemote(args.context!!, refUri)
                    AppLog.i2(THIS_FILE, "nickName ${args.nickName} : ${args.view} : $refUri")
                    notify(args)
                }
            }
        }

        fun notify(args: WorkerArgs) {
            // Now display it
            // Check if the uri is still the same
            val tagText = args.view!!.getTag(TAG)
            var currentUri = if (tagText is String) tagText else null
            if (currentUri == null) {
                AppLog.d2(THIS_FILE,
                        "${args.view} notify Tag has been removed meanwhile")
                return
            }
            if (args.loadedUserName != null && args.loadedUserName != currentUri) {
                AppLog.d2(THIS_FILE,"${args.view} notify Text view has changed uri meanwhile: ${args.loadedUserName} -> ${currentUri}")
                return
            }
            // An empty result leaves the phone number already shown by updateName.
            if (!TextUtils.isEmpty(args.nickName)) {
                args.view?.text = args.nickName
                AppLog.i2(THIS_FILE,"set nickName ${args.nickName}")
            }
        }

        /**
         * 更新昵称文本
         */
        @JvmStatic
        fun updateName(context: Context, textView: TextView, mCallerInfo: CallerInfo?) {
            if (mCallerInfo != null && !TextUtils.isEmpty(mCallerInfo.name)) {
                textView.text = mCallerInfo.name
                // Clearing the tag makes any pending lookup for this view stop at notify's
                // null-tag check.
                textView.setTag(TAG, null)
            } else {
                // With no caller info the label is "", and the tag at 124 becomes null, so
                // handleMessage returns at once and the view stays blank.
                val callLabel = mCallerInfo?.phoneNumber ?: ""


                // Skip if this number is already tagged on the view
                if (isAlreadyProcessed(textView, callLabel)) {
                    return
                }
                textView.text = callLabel

                val args = WorkerArgs()
                args.context = context
                args.view = textView

                textView.setTag(TAG, mCallerInfo?.phoneNumber)
                handleMessage(args)
            }
        }


    }

}
