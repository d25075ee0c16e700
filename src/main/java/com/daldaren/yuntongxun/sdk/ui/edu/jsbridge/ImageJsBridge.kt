/*
 * Exposes three image actions to page scripts: choosing pictures from the gallery, opening images
 * full screen, and taking a photo with the camera. Choosing and capture each first ask the hosting
 * EduWebFragment for a permission and do their work only in the granted callback; a denial just
 * shows a toast. Choosing builds a picker intent and hands it, together with the script callback,
 * to the fragment. Capture waits for the camera result inside a main-thread coroutine and then
 * answers the callback with an ImgBean.
 */
package com.daldaren.yuntongxun.sdk.ui.edu.jsbridge

import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import android.text.TextUtils
import com.daldaren.yuntongxun.sdk.R
import com.daldaren.yuntongxun.sdk.jsbridge.MyeBridge
import com.daldaren.yuntongxun.sdk.ui.edu.EduWebFragment
import com.daldaren.yuntongxun.sdk.ui.edu.jsbean.ImgBean
import com.daldaren.yuntongxun.sdk.ui.messages.PreviewPhotosActivity
import app.circleimage.CameraPickUtils
import app.util.AppLog
import app.inlineresult.startForResult
import app.util.AppConstants
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import app.util.FileUtils
import app.util.JsonUtils
import app.util.ToastUtils2
import app.picker.MediaPickerFactory
import com.daldaren.yuntongxun.sdk.jsbridge.ResultCallBack as ResultCallback
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Only the EduWebFragment constructor sets the lateinit fields. An instance built with the empty
 * constructor throws UninitializedPropertyAccessException as soon as any of its methods runs.
 */
class ImageJsBridge() : MyeBridge() {

    /**
     * Tag used for every AppLog call in this class.
     */
    var THIS_FILE = "MyeCustomJsBridge"
    internal lateinit var eduWebFragment: EduWebFragment
    val FRONT_TO_BACK = "back_to_frount"
    /**
     * The fragment's context, taken at construction. It is used for toasts, camera file setup and
     * launching the preview.
     */
    internal lateinit var appCompatActivity: Context;

    constructor(appCompatActivity: EduWebFragment) : this() {
        eduWebFragment = appCompatActivity
        // requireContext throws IllegalStateException if the fragment is not attached, so the
        // bridge must be built while it is attached.
        this.appCompatActivity = eduWebFragment.requireContext()
    }

    fun choosePictures(parameters: String, callBack: ResultCallback) {
        AppLog.d2(THIS_FILE, parameters)
        eduWebFragment.applyStoragePermissions(object : OnPermissionCallback {
            override fun onGranted() {
                // The JSON is parsed only after the permission is granted. If parsing yields null,
                // no max count is set.
                val imgBean = JsonUtils.fromJson(parameters, ImgBean::class.java)
                var dParts = MediaPickerFactory.create()
                imgBean?.let {
                    // This is true when single is true or missing. Only an explicit false keeps
                    // the picker's default count: {"single":false} sets no limit, while {} limits
                    // the pick to 1.
                    if (imgBean.single != false) {
                        dParts.setMaxCount(1)
                    }
                }
                val uploadIntent = dParts.buildIntent(eduWebFragment.requireContext())
                // Delivering the picked images to the script callback is left to the fragment.
                eduWebFragment.choosePicturesV2(uploadIntent, callBack)
            }

            // The callback is not invoked on this path, so the script gets no reply.
            override fun onDenied() {
                super.onDenied()
                ToastUtils2.show(
                    appCompatActivity,
                    R.string.permission_need_storage
                )
            }
        })
    }

    fun ensureUrlValid(urls: List<String?>?): Boolean {
        urls?.let { list ->
            if (list.size > 0) {
                for (url in list) {
                    if (url != null && !url.startsWith("http")) {
                        AppLog.d2(THIS_FILE, "ensureUrlValid url:$url")
                        return false
                    }
                }
                return true
            }
        }
        return false
    }

    /**
     * 功能描述： js打开大图，可传入一组链接，也可以只传入一个当前图片链接。
     * @param parameters js往andorid传递的参数
     */
    fun openImage(parameters: String) {
        AppLog.d2(THIS_FILE, parameters)
        var imgBean: ImgBean? = JsonUtils.fromJson(parameters, ImgBean::class.java)
        imgBean?.let {
            // If urlList is null, nothing happens. If url is not in the list, index stays 0 and
            // the preview opens at the first image; for urls [a, b, c] with url b, the index is 1.
            imgBean.urlList?.let { urls ->
                var index = 0
                var i = 0
                val num = urls.size
                //将pic图片与当前需要放大图片进行比较找到下标.
                while (i < num) {
                    if (urls[i] == imgBean.url) {
                        index = i
                        break
                    }
                    i++
                }
                // When any url fails the check, no preview opens and the script is not told.
                if (ensureUrlValid(urls)) {
                    //打开大图
                    PreviewPhotosActivity.start(
                        appCompatActivity, null,
                        urls, null, index
                    )
                }
            }
        }
    }

    /**
     * 功能描述： js 获取拍照信息
     * @param  parameters js往andorid传递的参数
     * @param callBack 回调对象，上一页要获取的数据可以放到callBack返回给js，以便js异步获取数据。
     */
    fun takePicture(parameters: String, callBack: ResultCallback) {
        eduWebFragment?.let {
            eduWebFragment.applyCameraPermissions(object : OnPermissionCallback {
                override fun onGranted() {
                    // Runs on Main so that startForResult can suspend until the camera returns
                    // without blocking the thread.
                    GlobalScope.launch(Dispatchers.Main) {
                        // 用户拍照后返回的数据
                        var imgBean = ImgBean()
                        try {
                            // 在文件系统中去创建一个文件
                            FileUtils.mkdirs(AppConstants.getImageDir())
                            var intent = Intent("android.media.action.IMAGE_CAPTURE");
                            intent.putExtra("return-data", true);
                            val bean = CameraPickUtils.createCameraImageBean(
                                appCompatActivity,
                                intent
                            );
                            // EXTRA_OUTPUT makes the camera app write the full-size image to
                            // bean.uri instead of returning only a thumbnail.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, bean.uri)

                            // The result may be null, which is why its data is read with a safe
                            // call.
                            var activityResultInfo =
                                eduWebFragment.startForResult(
                                    intent
                                )
                            try {
                                var isFile = false
                                // Processing needs both a non-empty imagePath and an existing
                                // file. Otherwise the bean stays empty and nothing is logged.
                                if (!TextUtils.isEmpty(bean.imagePath)) {
                                    val cacheFile = File(bean.imagePath)
                                    if (cacheFile.exists()) {
                                        isFile = CameraPickUtils.pickUpImageFromCamera(
                                            appCompatActivity,
                                            bean.imagePath,
                                            activityResultInfo?.data,
                                            HttpMessageUtils.MAX_NUM_OF_PIXELS
                                        );
                                        if (isFile) {
                                            //https://localhost支持远程加载本地图片 压缩后图片路径
                                            imgBean.src =
                                                "https://localhost" + bean.imagePath;
                                            imgBean.path = bean.imagePath;
                                        } else {
                                            AppLog.e2(
                                                THIS_FILE,
                                                "takePicture failure, image not exists " + bean.imagePath
                                            )
                                        }
                                    }
                                }
                            } catch (e: java.lang.Exception) {
                                AppLog.errorWithTrace(
                                    THIS_FILE,
                                    "takePicture failure",
                                    e
                                );
                            }
                        } catch (e: Exception) {
                            AppLog.errorWithTrace(
                                THIS_FILE,
                                "takePicture failure",
                                e
                            );
                        }

                        // This is called after both try blocks, so the script gets a reply even
                        // when an exception was caught and logged.
                        callBack.onResult(imgBean)
                    }
                }

                // As with choosing, a denial only shows a toast and never calls the callback.
                override fun onDenied() {
                    super.onDenied()
                    ToastUtils2.show(
                        appCompatActivity,
                        R.string.permission_need_camera
                    )
                }
            })
        }
    }

}
