/*
 * Turns calls from a web page, each carrying a JSON parameter string, into native actions on the
 * host Activity, such as starting screens, finishing or restarting the task, and opening the
 * calendar, map, camera and scanner. Every handler uses the Activity given to a public
 * constructor, so appCompatActivity must be set before any handler runs. Handlers that answer the
 * page take a ResultCallBack. Those that wait on another screen launch a main-thread coroutine
 * that suspends in startForResult until that screen returns, then pass the parsed value to the
 * callback.
 */
package com.daldaren.yuntongxun.sdk.ui.edu.jsbridge

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.CalendarContract
import android.provider.MediaStore
import android.text.TextUtils
import app.circleimage.CameraPickUtils
import app.inlineresult.startForResult
import app.router2.AudioPlayer
import app.router2.LocationOpener
import app.util.AppConstants
import app.util.AppLog
import app.util.FileUtils
import app.util.JsonUtils
import app.util.ToastUtils2
import com.alibaba.android.arouter.launcher.ARouter
import com.daldaren.basicres.api.CalendarBean
import com.daldaren.basicres.inlineactivityresult.kotlin.InlineActivityResultException
import com.daldaren.component.commonlib.api.LocationMessage
import com.daldaren.component.commonlib.db.room.entity.EduContacts
import com.daldaren.component.commonlib.sipapi.SipManager
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import com.daldaren.yuntongxun.sdk.R
import com.daldaren.yuntongxun.sdk.jsbridge.MyeBridge
import com.daldaren.yuntongxun.sdk.jsbridge.ResultCallBack
import com.daldaren.yuntongxun.sdk.ui.codescan.MipcaActivityCapture
import com.daldaren.yuntongxun.sdk.ui.contacts.AddContactsActivity
import com.daldaren.yuntongxun.sdk.ui.contacts.MyContactsActivity
import com.daldaren.yuntongxun.sdk.ui.contacts.remote.RemoteGroupsActivity
import com.daldaren.yuntongxun.sdk.ui.contacts.remote.RemotePublicAccountsActivity
import com.daldaren.yuntongxun.sdk.ui.edu.EduWebActivity
import com.daldaren.yuntongxun.sdk.ui.edu.EduWebFragment
import com.daldaren.yuntongxun.sdk.ui.edu.ScanResult
import com.daldaren.yuntongxun.sdk.ui.edu.jsbean.TitleBean
import com.daldaren.yuntongxun.sdk.ui.edu.jsbean.UserChat
import com.daldaren.yuntongxun.sdk.ui.edu.jsbean.toweb.NavigateToWebBean
import com.daldaren.yuntongxun.sdk.ui.messages.UserPersonalInfoActivity
import com.daldaren.yuntongxun.sdk.ui.prefs.user.ChangePwdActivity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RouteJsBridge : MyeBridge {
    /**
     * Log tag used by every AppLog call in this class.
     */
    var THIS_FILE = "RouteJsBridge"

    val FRONT_TO_BACK = "back_to_frount"

    /**
     * Because this is lateinit, reading it before a public constructor has assigned it throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var appCompatActivity: Activity

    /**
     * Assigns neither appCompatActivity nor eduWebFragment.
     */
    private constructor() : super()

    constructor(appCompatActivity: Activity) : super() {
        this.appCompatActivity = appCompatActivity
    }

    /**
     * Only the two-argument constructor sets this. While it is null, navigateToLocation does
     * nothing and navigateToScanNameCard returns before doing any work.
     */
    var eduWebFragment: EduWebFragment? = null

    constructor(appCompatActivity: Activity, eduWebFragment: EduWebFragment) : super() {
        this.appCompatActivity = appCompatActivity
        this.eduWebFragment = eduWebFragment
    }

    /*******路由跳转通用方法*******/
    fun addSystemCalendar(parameters: String) {
        // A null parse result makes the call a no-op. Only the title is prefilled on the system
        // calendar insert screen.
        val bean = CalendarBean.parse(parameters)
        if (bean != null) {
            val intent = Intent(Intent.ACTION_INSERT)
            intent.setData(CalendarContract.Events.CONTENT_URI)
            intent.putExtra(CalendarContract.Events.TITLE, bean.title)
            appCompatActivity?.startActivity(intent)
        }
    }

    fun finish(parameters: String) {
        // The parameters are ignored; this just closes the host Activity.
        appCompatActivity.finish()
    }

    fun navigateToAddFriends(parameters: String) {
        val titleBean = TitleBean.jsonToObject(parameters)
        appCompatActivity.startActivity(Intent(appCompatActivity, AddContactsActivity::class.java))
    }

    fun navigateToChat(parameters: String) {
        val userChat: UserChat? = JsonUtils.fromJson<UserChat>(parameters, UserChat::class.java)
        // A JSON string that fails to parse returns silently. userName is asserted with !!, so
        // JSON without it throws NullPointerException.
        userChat ?: return
        HttpMessageUtils.openMessageActivity(
            appCompatActivity,
            userChat.userName!!,
            userChat.title
        )
    }

    fun navigateToCloudDisk(parameters: String) {
        val titleBean = TitleBean.jsonToObject(parameters)
        // Navigation is by ARouter path with no Activity passed in.
        ARouter.getInstance().build("/clouddisk/myCloudDiskActivity").navigation()
    }

    fun navigateToContactsList(parameters: String) {
        val titleBean = TitleBean.jsonToObject(parameters)
        MyContactsActivity.start(appCompatActivity)
    }

    fun navigateToConversations(parameters: String) {
        val titleBean = TitleBean.jsonToObject(parameters)
        appCompatActivity.startActivity(Intent(SipManager.ACTION_CONVERSATION_LIST))
    }

    fun navigateToGroupsList(parameters: String) {
        val titleBean = TitleBean.jsonToObject(parameters)
        appCompatActivity.startActivity(Intent(appCompatActivity, RemoteGroupsActivity::class.java))
    }

    fun navigateToHomePage(parameters: String) {
        // finish() only schedules the close, so the same Activity can still start the intent
        // below. CLEAR_TASK together with NEW_TASK makes the login screen replace the whole task.
        appCompatActivity.finish()
        val intent = Intent(SipManager.ACTION_WEB_LOGIN)
        intent.putExtra("key_from_login", true)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        appCompatActivity.startActivity(intent)
    }

    fun navigateToLocation(parameters: String, callBack: ResultCallBack) {
        // The permission request goes through the fragment. With no fragment, neither branch runs
        // and the page never gets a reply.
        eduWebFragment?.applyLocationPermissions(object : OnPermissionCallback {
            override fun onGranted() {
                // startForResult suspends, so it needs a coroutine. GlobalScope ties it to no
                // lifecycle, so it is not cancelled when the Activity goes away.
                GlobalScope.launch(Dispatchers.Main) {
                    try {
                        val startForResult =
                            appCompatActivity.startForResult(LocationOpener.mapLocationPostcard())
                                ?.data
                        val result =
                            startForResult?.getExtras()?.getSerializable("key_location_message")
                        var data: LocationMessage? = null
                        if (result is LocationMessage) {
                            data = result
                        }

                        if (data != null) {
                            callBack.onResult(data)
                        }
                    } catch (e: InlineActivityResultException) {
                        AppLog.errorWithTrace(THIS_FILE, "navigateToLocation error", e)
                    }
                }
            }

            override fun onDenied() {
                super.onDenied()
                ToastUtils2.show(
                    appCompatActivity,
                    R.string.permission_need_location
                )
            }
        })
    }

    fun navigateToModifyPassword(parameters: String) {
        val titleBean = TitleBean.jsonToObject(parameters)
        val intent = Intent(appCompatActivity, ChangePwdActivity::class.java)
        // The activity is started with FLAG_ACTIVITY_NEW_TASK.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        appCompatActivity.startActivity(intent)
    }


    fun navigateToMoments(parameters: String) {
        val titleBean = TitleBean.jsonToObject(parameters)
        // title is null when the parameters fail to parse.
        AudioPlayer.openMyCircleWithTitle(titleBean?.title)
    }

    fun navigateToPublicAccounts(parameters: String) {
        val titleBean = TitleBean.jsonToObject(parameters)
        appCompatActivity.startActivity(
            Intent(
                appCompatActivity,
                RemotePublicAccountsActivity::class.java
            )
        )
    }

    fun navigateToScan(parameters: String) {
        val titleBean = TitleBean.jsonToObject(parameters)
        appCompatActivity.startActivity(Intent(appCompatActivity, MipcaActivityCapture::class.java))
    }

    fun navigateToScanNameCard(parameters: String, callBack: ResultCallBack) {
        AppLog.d2(THIS_FILE, parameters)
        if (eduWebFragment == null) return
        // eduWebFragment was checked just above, so the cast sees a non-null fragment. If it
        // reports true, the page is answered with true at once and the camera is not opened.
        val scanJsbridge = eduWebFragment?.scanNameCardJsbridge() as Boolean
        if (scanJsbridge) {
            callBack.onResult(scanJsbridge)
            return
        }
        // The temp directory is created before the temp image bean is made.
        FileUtils.mkdirs(AppConstants.getTempPath())
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val imageTmp = CameraPickUtils.createTempImageBean(appCompatActivity, intent)
        val imagePath: String? = imageTmp.imagePath
        // The camera writes the photo to this uri, so the code below checks the file on disk
        // rather than relying on the returned Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageTmp.uri)
        GlobalScope.launch(Dispatchers.Main) {
            try {
                //拍照识别名片
                val result = appCompatActivity.startForResult(intent)?.data
                // Processing continues only if the path is non-empty and the file exists after the
                // camera returns. Otherwise only a debug line is logged and the page gets no
                // reply.
                if (!TextUtils.isEmpty(imagePath) && File(imagePath).exists()) {
                    // The last argument evaluates to 153600. Recognition runs only when this call
                    // returns true.
                    val takenPic = CameraPickUtils.pickUpImageFromCamera(
                        appCompatActivity,
                        imagePath,
                        result,
                        300 * 512
                    )
                    if (takenPic) {
                        // The fragment does the recognition and answers the page through callBack.
                        eduWebFragment?.recBusinessCard(imagePath, callBack)
                    } else {
                        AppLog.d2(
                            THIS_FILE,
                            "navigateToScanNameCard take pic fromCamera failure"
                        )
                    }
                } else {
                    AppLog.d2(THIS_FILE, "navigateToScanNameCard take pic failure")
                }
            } catch (e: InlineActivityResultException) {
                AppLog.errorWithTrace(THIS_FILE, "navigateToScanNameCard", e)
            }
        }
    }

    fun navigateToShowUser(parameters: String) {
        val userChat: UserChat? = JsonUtils.fromJson<UserChat>(parameters, UserChat::class.java)
        val intent = Intent(appCompatActivity, UserPersonalInfoActivity::class.java)
        // The userName goes out under the extra key contactPhoto. If parsing fails the value is
        // null, but the screen is still opened.
        intent.putExtra("contactPhoto", userChat?.userName)
        appCompatActivity.startActivity(intent)
    }

    fun navigateToUserMoments(parameters: String) {
        val userChat: UserChat? = JsonUtils.fromJson<UserChat>(parameters, UserChat::class.java)
        var userName = userChat?.userName
        // For a known contact, the display name replaces the raw userName. If the lookup returns
        // null, userName becomes null.
        if (EduContacts.isContact(userChat?.userName)) {
            userName = EduContacts.getEduContactsById(userChat?.userName)?.displayName
        }
        AudioPlayer.openMySpaceForUser(7, userName)
    }

    fun navigateToWeb(parameters: String) {
        val bean = NavigateToWebBean.jsonToObject(parameters)
        if (bean != null) {
            AppLog.i2(THIS_FILE, "---url---" + bean.url)
            // The check is on the raw JSON text. For example, {"url":"a"} lacks the key, so
            // refresh is forced to true. {"url":"a","enablePulldownRefresh":false} keeps false.
            // The key text appearing anywhere, even inside the url, also counts as present.
            if (!parameters.contains("enablePulldownRefresh"))
                bean?.enablePulldownRefresh = true
            val intent = Intent(appCompatActivity, EduWebActivity::class.java)
            // This bundle holds only key_title and is merged into the intent extras by putExtras
            // below.
            val bundle = Bundle()
            bundle.putString("key_title", bean?.title)
            intent.putExtra("key_url", bean.url)
            intent.putExtra("grant", true)
            intent.putExtra("enablePulldownRefresh", bean.enablePulldownRefresh)
            val toolbar = bean.toolbar
            // Toolbar and share extras are added only when their objects are present. Otherwise
            // EduWebActivity finds those keys absent.
            if (toolbar != null) {
                intent.putExtra("needToolbar", toolbar.needToolbar)
                intent.putExtra("key_menu", toolbar.needMoreMenu)
            }
            val shareToApp = bean.shareToApp
            if (shareToApp != null) {
                intent.putExtra("shareContent", shareToApp.shareContent)
                intent.putExtra("shareLinkUrl", shareToApp.shareLinkUrl)
                intent.putExtra("shareImageUrl", shareToApp.shareImageUrl)
            }
            intent.putExtras(bundle)
            appCompatActivity.startActivity(intent)
            // The transition override follows startActivity so it applies to that launch.
            // from_left and from_right pick mirrored slide pairs, and any other type keeps the
            // default animation.
            if ("from_left".equals(bean.animation.type)) {
                appCompatActivity.overridePendingTransition(
                    R.anim.edu_web_in_left,
                    R.anim.edu_web_out_right
                )
            } else if ("from_right".equals(bean.animation.type)) {
                appCompatActivity.overridePendingTransition(
                    R.anim.edu_web_in_right,
                    R.anim.edu_web_out_left
                )
            }
        }
    }

    fun scanQrCode(parameters: String, callBack: ResultCallBack) {
        // The scan screen is opened through its ARouter route with type 1. No catch surrounds
        // startForResult here.
        GlobalScope.launch(Dispatchers.Main) {
            val startForResult =
                appCompatActivity.startForResult(ARouter.getInstance().build("/scan/scanActivity")
                    .withInt("type", 1))?.data
            val result = startForResult?.getExtras()?.getString("scanResult")
            // The callback fires only when a scanResult string comes back, wrapped in a
            // ScanResult.
            if (result != null) {
                val scanResult=ScanResult()
                scanResult.scanResult=result
                callBack.onResult(scanResult)
            }
        }
    }

    fun showLocation(parameters: String) {
        // A failed parse passes null straight through to openShowMapLocation.
        LocationOpener.openShowMapLocation(
            JsonUtils.fromJson<LocationMessage?>(
                parameters,
                LocationMessage::class.java
            )
        )
    }
}
