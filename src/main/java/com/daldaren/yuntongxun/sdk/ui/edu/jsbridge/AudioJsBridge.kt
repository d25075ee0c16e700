/*
 * Serves web-page audio requests. play parses a JSON message and hands its source to the hosting
 * fragment's player. record opens the voice recorder screen in a main-thread coroutine and returns
 * the recorded file's path and duration through the callback.
 */
package com.daldaren.yuntongxun.sdk.ui.edu.jsbridge

import android.content.Intent
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import app.inlineresult.startForResult
import app.util.AppLog
import app.util.JsonUtils
import com.daldaren.basicres.inlineactivityresult.kotlin.InlineActivityResultException
import com.daldaren.basicres.ui.circle.VoiceRecorderActivity
import com.daldaren.yuntongxun.sdk.jsbridge.MyeBridge
import com.daldaren.yuntongxun.sdk.jsbridge.ResultCallBack
import com.daldaren.yuntongxun.sdk.ui.edu.EduWebFragment
import com.daldaren.yuntongxun.sdk.ui.edu.jsbean.AudioMsgBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AudioJsBridge : MyeBridge {

    var webView: WebView? = null

    /**
     * Only the constructors that take an activity set this. record reads it, so an instance built
     * with the no-argument constructor fails there.
     */
    internal lateinit var appCompatActivity: FragmentActivity
    var THIS_FILE = "MyeCustomJsBridge"
    val FRONT_TO_BACK = "back_to_frount"
    var eduWebFragment: EduWebFragment? = null

    constructor()
    constructor(appCompatActivity: FragmentActivity){
        this.appCompatActivity = appCompatActivity
    }
    constructor(appCompatActivity: FragmentActivity, eduWebFragment: EduWebFragment){
        this.appCompatActivity = appCompatActivity
        this.eduWebFragment = eduWebFragment
    }

    /**
     * Does nothing when the JSON does not parse to a bean or when no fragment was supplied.
     */
    fun play(parameters: String){
        AppLog.d2(THIS_FILE, parameters)
        val bean = JsonUtils.fromJson<AudioMsgBean>(parameters, AudioMsgBean::class.java)
        if (bean != null && eduWebFragment != null) {
            eduWebFragment?.playRecord(bean.src)
        }
    }

    fun record(parameters: String,callBack: ResultCallBack) {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val mIntent = Intent(appCompatActivity, VoiceRecorderActivity::class.java)
                mIntent.putExtra("context_class", appCompatActivity.localClassName)
                // Suspends until the recorder screen returns. If the launch ends in an
                // InlineActivityResultException, the catch below exits without ever invoking the
                // callback.
                val result = appCompatActivity.startForResult(mIntent)
                val filePath = result?.data?.extras?.getString("audio_file_path")
                // getLong falls back to 0 when the extra is missing, but the whole chain yields
                // null when there is no result or no extras.
                val fileTime = result?.data?.extras?.getLong("audio_file_time_interconst val", 0)
                val bean = AudioMsgBean()
                bean.path = filePath
                bean.duration = fileTime

                // The bean is sent even when the path or duration came back null.
                callBack.onResult(bean)
            } catch (ex: InlineActivityResultException) {
                return@launch
            }
        }
    }

}
