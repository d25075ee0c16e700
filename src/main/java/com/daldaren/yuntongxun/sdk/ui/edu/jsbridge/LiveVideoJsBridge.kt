/*
 * Connects web page calls to live streaming. start checks the activity and its camera and audio
 * permission, then builds a publishing fragment once and hands it to a LiveService. playVideo
 * builds a playback fragment and hands it to a LiveViewService. showOneDm, onLiveCompleted and
 * stopRtmp forward to whichever of those services already exist. Fragments and services come from
 * ARouter, by route path or by interface. A fragment is attached through bindFragment only when
 * the activity implements IMessageEventObserver.
 */
package com.daldaren.yuntongxun.sdk.ui.edu.jsbridge

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.alibaba.android.arouter.launcher.ARouter
import com.daldaren.basicres.componentservice.live.LiveService
import com.daldaren.basicres.componentservice.live.LiveViewService
import app.hybrid.web.WebContainer as IMessageEventObserver
import com.daldaren.basicres.widgets.BasicDialog
import app.widget.clicks.DetachableOnClickListener
import permission.ui.PermissionHelper
import app.util.AppInfo
import app.util.AppLog
import app.util.ToastUtils2
import com.daldaren.yuntongxun.sdk.R
import com.daldaren.yuntongxun.sdk.jsbridge.MyeBridge
import com.daldaren.yuntongxun.sdk.ui.edu.EduWebActivity
import com.daldaren.yuntongxun.sdk.ui.edu.EduWebFragment
import com.daldaren.yuntongxun.sdk.ui.edu.jsbean.PlayVideoParamsBean
import com.daldaren.yuntongxun.sdk.ui.edu.jsbean.SrcBean

class LiveVideoJsBridge : MyeBridge {

    /**
     * Only the constructors that take an activity set this. After the no-argument constructor, any
     * method that reads it throws UninitializedPropertyAccessException.
     */
    internal lateinit var appCompatActivity: FragmentActivity
    /**
     * Created by the first start call and kept, and no method shown clears it, so later start
     * calls do not rebuild it.
     */
    private var rtmpPublishFragment: Fragment? = null
    private var liveService: LiveService? = null
    var liveVideoFragment: Fragment? = null
    private var liveViewService: LiveViewService? = null
    var eduWebFragment: EduWebFragment? = null
    /**
     * Set only by the three-argument constructor. playVideo dereferences it with !! when the
     * activity implements IMessageEventObserver, so that path needs this constructor.
     */
    var fragmentManager: FragmentManager? = null
    var THIS_FILE = "MyeCustomJsBridge"
    val FRONT_TO_BACK = "back_to_frount"

    constructor() : super() {
    }

    constructor(appCompatActivity: FragmentActivity) : super() {
        this.appCompatActivity = appCompatActivity
    }

    constructor(
        appCompatActivity: FragmentActivity,
        eduWebFragment: EduWebFragment,
        fragmentManager: FragmentManager
    ) : super() {
        this.appCompatActivity = appCompatActivity
        this.eduWebFragment = eduWebFragment
        this.fragmentManager = fragmentManager
    }


    /**
     * 缺少直播所需权限时的提示对话框
     */
    private fun showLivePermission() {
        val dialog = BasicDialog()
        dialog.showDialog(appCompatActivity, appCompatActivity!!.supportFragmentManager)
        dialog.setTitleResId(R.string.prompt)
        // The dialog text lists the permissions that are still missing, as reported by
        // PermissionHelper.
        dialog.setMessage(PermissionHelper.companion.buildMissingPermissionsMessage(appCompatActivity));
        dialog.setButton1(R.string.cancel, object : DetachableOnClickListener {
            override fun onClick(view: View?) {
                dialog.dismiss()
            }
        })

        dialog.setButton2(R.string.ok, object : DetachableOnClickListener {
            override fun onClick(view: View?) {
                // Open the app's detail settings page.
                try {
                    val intent = Intent()
                    // A "package:" URI for this app's own package makes the system open this app's
                    // details page, where the user can grant permissions.
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.putExtra("package", AppInfo.getPackageName())
                    val uri: Uri = Uri.fromParts("package", AppInfo.getPackageName(), null)
                    intent.data = uri
                    appCompatActivity!!.startActivity(intent)
                } catch (e: Exception) {
                    // If no activity can handle the intent, the error is only logged, and the
                    // dialog is still dismissed below.
                    AppLog.e2(THIS_FILE, "open app detail settings error...")
                }
                dialog.dismiss()
            }
        })
        dialog.showIfNotAdded()
    }

    /**
     * Runs [func] inside a new transaction of this manager and commits it.
     */
    inline fun FragmentManager.inTransaction(func: FragmentTransaction.() -> FragmentTransaction) {
        beginTransaction().func().commit()
    }

    fun onLiveCompleted(parameters: String) {
        liveViewService?.onLiveCompleted()
    }

    fun playVideo(parameters: String) {
        // If the JSON does not parse to a bean, nothing happens and any previous fragment stays in
        // place.
        val videoParams = PlayVideoParamsBean.jsonToObject(parameters)
        if (videoParams != null) {
            // Every call builds a new fragment and replaces the reference. Unlike start, it does
            // not reuse an earlier one.
            liveVideoFragment = ARouter.getInstance()
                .build("/live/livevideofragment")
                .withString("VIDEO_PATH", videoParams.src)
                .withFloat("RATIO", videoParams.radio)
                .navigation() as Fragment

            if (appCompatActivity is IMessageEventObserver){
                (appCompatActivity as IMessageEventObserver).bindFragment(fragmentManager!!,liveVideoFragment!!)
            }

             // The service is looked up again on every call and then given the newest fragment.
             liveViewService = ARouter.getInstance().navigation(LiveViewService::class.java)

            liveViewService?.setFragment(liveVideoFragment!!)
        }
    }

    fun showOneDm(parameters: String) {
        AppLog.d2(THIS_FILE, parameters);
        // The publisher service gets the message whenever start has set it up. The viewer service
        // gets it only after playVideo has built a playback fragment.
        liveService?.showOneDm(parameters)

        if (liveVideoFragment != null) {
            liveViewService?.showOneDm(parameters)
        }
    }

    fun start(parameters: String) {
        // The order matters. A non-EduWebActivity host gets a toast, a missing permission gets the
        // settings dialog, and only after both checks is the JSON parsed.
        if (appCompatActivity is EduWebActivity) {
            if (!PermissionHelper.companion.hasCameraAndAudioPermission(appCompatActivity)) {
                showLivePermission()
                return;
            }
        } else {
            ToastUtils2.show(appCompatActivity, R.string.open_in_new_page, 1)
            return;
        }

        // If parsing fails, post is null and the fragment is built with a null rtmp_url.
        val post: SrcBean? = SrcBean.jsonToObject(parameters);
        AppLog.d2(THIS_FILE, parameters);

        // The URL of a second start call is ignored once the fragment exists.
        if (rtmpPublishFragment == null) {
            rtmpPublishFragment = ARouter.getInstance()
                .build("/live/rtmppublishfragment")
                .withString(
                    "rtmp_url", post?.src ?: null
                ).navigation() as Fragment

            // Unlike playVideo, this checks fragmentManager for null, so without it the fragment
            // is created but not bound.
            if (appCompatActivity is IMessageEventObserver && fragmentManager != null) {
                (appCompatActivity as IMessageEventObserver).bindFragment(
                    fragmentManager!!,
                    rtmpPublishFragment!!
                );
            }

            liveService = ARouter.getInstance().navigation(LiveService::class.java);
            if (liveService != null) {
                liveService!!.setFragment(rtmpPublishFragment!!);
            }
        }

    }

    /**
     * Returns true when a back press was handled. The publishing fragment takes priority: if both
     * fragments are added, only liveService.onBackPressed is asked. If the chosen service is null,
     * the result is false.
     */
    fun stopRtmp() = if (rtmpPublishFragment?.isAdded == true) {
        liveService?.onBackPressed() ?: false
    } else if (liveVideoFragment?.isAdded == true) {
        liveViewService?.onBackPressed() ?: false
    } else if (liveService?.onDmBackPressed() == true) {
        true
    } else {
        false
    }

}
