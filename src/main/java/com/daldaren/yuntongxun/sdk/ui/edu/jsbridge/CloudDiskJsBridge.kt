/*
 * Lets a web page pick files from the cloud disk and preview one. pickFromCloudDisk opens the
 * cloud disk screen in pick mode on the main thread and waits for its result. It converts each
 * returned file into a DiskListFile.Response and passes the list to the callback. previewFile
 * parses a JSON response and routes to the file detail screen.
 */
package com.daldaren.yuntongxun.sdk.ui.edu.jsbridge

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.inlineresult.startForResult
import app.util.AppLog
import app.util.ToastUtils2
import com.alibaba.android.arouter.launcher.ARouter
import com.daldaren.component.commonlib.api.DiskListFile
import com.daldaren.component.commonlib.api.disk.ICloudFileInformation
import com.daldaren.component.commonlib.router.ARouterConstants
import com.daldaren.yuntongxun.sdk.jsbridge.MyeBridge
import com.daldaren.yuntongxun.sdk.jsbridge.ResultCallBack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CloudDiskJsBridge : MyeBridge {
    var THIS_FILE = "MyeCustomJsBridge"
    val FRONT_TO_BACK = "back_to_frount"
    /**
     * Both methods need this to launch screens, show toasts and resolve file details, and the
     * no-argument constructor leaves it uninitialized.
     */
    internal lateinit var appCompatActivity: FragmentActivity

    constructor()

    constructor(appCompatActivity: FragmentActivity) {
        this.appCompatActivity = appCompatActivity
    }

    fun pickFromCloudDisk(parameters: String, callBack: ResultCallBack) {

        AppLog.i2(THIS_FILE, "---pickFromCloudDisk---")
        GlobalScope.launch(Dispatchers.Main) {

            // The route is launched for a result rather than navigated to, so the coroutine
            // suspends until the picker closes.
            val intentFromClouddisk = ARouter.getInstance().build("/clouddisk/cloudAllActivity")
                .withSerializable("MODE",ARouterConstants.Mode.PICK)
                .withInt("KEY_PICK_COUNT", -1)
            val result = appCompatActivity.startForResult(intentFromClouddisk)
            var listData = ArrayList<DiskListFile.Response>()
            val pickList =
                result?.data?.getParcelableArrayListExtra<ICloudFileInformation>("FILES")
            // A cancelled pick or an empty selection leaves listData empty, and the callback still
            // fires with that empty list.
            if (pickList != null && pickList.size > 0){
                pickList.forEach {
                    val response = DiskListFile.Response()
                    // The display name and URL take the activity as context to resolve, while the
                    // size and id are read directly.
                    response.name = it.getDisplayName(appCompatActivity)
                    response.url = it.getUrl(appCompatActivity)
                    response.size = it.getSize()
                    response.id = it.getId()
                    listData.add(response)
                }
            }
            callBack.onResult(listData)

        }
    }

    fun previewFile(parameters: String) {
        val response = DiskListFile.Response.parseJsonString(parameters)
        // A URL is required. If there is none, or if parsing yields null, only an error toast is
        // shown.
        if(response != null && !TextUtils.isEmpty(response.url)){
            ARouter.getInstance().build("/clouddisk/netDiskfileDetailActivity")
                .withParcelable("file_information", response)
                .withSerializable("entrance",ARouterConstants.Entrance.WEB_PREVIEW)
                .navigation()
        }else{
            ToastUtils2.show(appCompatActivity, "参数有误，无法打开文件")
        }
    }
}
