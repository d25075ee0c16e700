/*
 * Wraps the cloud-disk server API: each endpoint is a getter that builds a fresh AccessPoint from
 * ApiUrls.baseUrl() or ApiUrls.secretBaseUrl() on every read, so a base URL change takes effect on
 * the next call. Simple calls serialize a request with JsonUtils and hand it to
 * JsonHttpClient.request2, and the results reach the caller only through the
 * ProcessNotifyInterface. Some calls also pass a DownloadListener whose onSuccess keeps the local
 * Room cloud-file table in step: listing refills it, removal deletes rows and labelling rewrites
 * them. Multi-item calls (share, removing share persons, saving to cloud, sending) launch a
 * GlobalScope coroutine on Dispatchers.IO and split their lists with BatchExecutor. Each batch
 * makes one suspend request, and the coroutine then switches to Dispatchers.Main to report the
 * last HTTP status.
 */
package com.daldaren.component.commonlib.httprequest

import app.chat.socket.HttpRequestConfig as AccessPoint

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import androidx.annotation.StringRes
import androidx.core.app.NotificationCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.daldaren.component.commonlib.MyApplication
import com.daldaren.component.commonlib.R
import com.daldaren.component.commonlib.api.DiskListFile
import com.daldaren.component.commonlib.api.IdRequest
import com.daldaren.component.commonlib.api.disk.CloudLabel
import com.daldaren.component.commonlib.api.disk.DiskChangeLabelFiles
import com.daldaren.component.commonlib.api.disk.DiskFileShareDelPersons
import com.daldaren.component.commonlib.api.disk.DiskFileShareFileList
import com.daldaren.component.commonlib.api.disk.DiskFileShareToPersons
import com.daldaren.component.commonlib.api.disk.DiskMy
import com.daldaren.component.commonlib.api.disk.DiskReceiveFile
import com.daldaren.component.commonlib.api.disk.DiskRecentFileList
import com.daldaren.component.commonlib.api.disk.DiskRecentSendCloudFile
import com.daldaren.component.commonlib.api.disk.DiskRejectFile
import com.daldaren.component.commonlib.api.disk.DiskRemoveFiles
import com.daldaren.component.commonlib.api.disk.DiskShareFile
import com.daldaren.component.commonlib.api.disk.DiskShareToMeFileList
import com.daldaren.component.commonlib.api.disk.ICloudFileInformation
import com.daldaren.component.commonlib.api.disk.RecentFileExists
import com.daldaren.component.commonlib.api.disk.UploadFileAction
import app.transfer.DownloadListener
import com.daldaren.component.commonlib.http.JsonHttpClient
import com.daldaren.component.commonlib.http.JsonHttpResponse
import app.transfer.ProcessNotifyInterface
import com.daldaren.component.commonlib.router.ARouterConstants
import app.util.ApiUrls
import app.util.AppInfo
import com.daldaren.component.commonlib.utils.BatchExecutor
import app.util.JsonUtils
import app.contacts.dao.CloudFileDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object Disk {
    private val THIS_FILE = "Disk"
    /**
     * Numeric file-type codes; TYPE_OTHERS is 3 while TYPE_VIDEO is 4, so the values do not follow
     * declaration order.
     */
    const val TYPE_DOCUMENT = 1
    const val TYPE_IMAGE = 2
    const val TYPE_VIDEO = 4

    const val TYPE_OTHERS = 3

    @JvmField
    val REQUEST_FILE_COUNT_ONCE = 10

    /**
     * 100 * 1024 * 1024 = 104,857,600; the Int product stays well below Int.MAX_VALUE, so it does
     * not overflow.
     */
    @JvmField
    val UPLOAD_FILE_SIZE_MAX = 100 * 1024 * 1024

    /**
     * Consumed by removePersonsFromShareList, which posts one DiskFileShareDelPersons body per
     * user batch to this endpoint.
     */
    @JvmStatic
    val removeSharePersons: AccessPoint
        get() = AccessPoint(ApiUrls.baseUrl() + "fileShare/delPersons", false)

    @JvmStatic
    val saveFileToCloud: AccessPoint
        get() = AccessPoint(ApiUrls.baseUrl() + "favorite", false)

    @JvmStatic
    suspend fun getSecretFileList(param: String): JsonHttpResponse {
        // param is appended to the URL verbatim, with no separator or encoding added, so the
        // caller must supply any leading "?" or "/" and an already-encoded value.
        val config: AccessPoint = AccessPoint(listSecretFile.url + param, true)
        return JsonHttpClient.getInstance().request(config)
    }

    @JvmStatic
    val secretSendFile: AccessPoint
        get() = AccessPoint(ApiUrls.secretBaseUrl() + "secret/sendFile", false)

    @JvmStatic
    suspend fun getSecretViewFileList(
        param: String,
        id: String?
    ): JsonHttpResponse {
        // listViewSecretFile ends in "/", so id becomes a path segment followed directly by param;
        // a null id is concatenated by Kotlin as the text "null".
        val config: AccessPoint = AccessPoint(listViewSecretFile.url + id + param, true)
        return JsonHttpClient.getInstance().request(config)
    }

    /**
     * Same path as sendRecentFile; both endpoints are handed to sendFile, which posts to whichever
     * AccessPoint it receives.
     */
    @JvmStatic
    val sendCloudFile: AccessPoint
        get() = AccessPoint(ApiUrls.baseUrl() + "recent/sendRemoteFile", false)

    @JvmStatic
    val sendRecentFile: AccessPoint
        get() = AccessPoint(ApiUrls.baseUrl() + "recent/sendRemoteFile", false)

    /**
     * Same path as shareFileToPersons: shareFile() posts a single DiskShareFile body here, while
     * share() posts batched bodies through shareFileToPersons.
     */
    @JvmStatic
    val shareFile: AccessPoint
        get() = AccessPoint(ApiUrls.baseUrl() + "fileShare/toPersons", false)

    @JvmStatic
    val shareFileToPersons: AccessPoint
        get() = AccessPoint(ApiUrls.baseUrl() + "fileShare/toPersons", false)

    @JvmStatic
    val shareToMeFileList: AccessPoint
        get() = AccessPoint(ApiUrls.baseUrl() + "fileShare/toMeFileList", false)

    @JvmStatic
    fun getShareToMeFileList(
        context: Context,
        request: DiskShareToMeFileList.Request,
        notifier: ProcessNotifyInterface
    ) {
        // The listener argument is null, so no local database work happens and the response goes
        // only to the notifier.
        JsonHttpClient.getInstance().request2(
            context, shareToMeFileList,
            JsonUtils.toJson(request), null, notifier
        )
    }

    /**
     * The trailing "/" lets getSharedFileInformation append the file id as the last path segment.
     */
    @JvmStatic
    val sharedFileInformation: AccessPoint
        get() = AccessPoint(ApiUrls.baseUrl() + "fileShare/fileInfo/", true)

    @JvmStatic
    fun getSharedFileInformation(
        context: Context,
        fileId: String,
        notifier: ProcessNotifyInterface
    ) {
        // Uses the client's get call rather than request2, with the id concatenated onto the URL
        // and no body.
        JsonHttpClient.getInstance().get(context, sharedFileInformation.url + fileId, null, null, notifier)
    }

    @JvmStatic
    fun getSharedFileList(
        context: Context,
        request: DiskFileShareFileList.Request,
        notifier: ProcessNotifyInterface
    ) {
        // Posts to myShareFile, which has the same path as myShareFileList used by
        // getMyShareFileList.
        JsonHttpClient.getInstance().request2(
            context, myShareFile,
            JsonUtils.toJson(request), null, notifier
        )
    }

    @JvmStatic
    val uploadFile: AccessPoint
        get() = AccessPoint(ApiUrls.baseUrl() + "uploadFile", false)

    @JvmStatic
    fun goToNetDiskfileDetailActivity(
        iCloudFileInformation: ICloudFileInformation,
        entrance: ARouterConstants.Entrance
    ) {
        // The "file_information" and "entrance" extra keys must match what the destination
        // activity reads; withParcelable requires the ICloudFileInformation instance to be
        // Parcelable.
        ARouter.getInstance().build("/clouddisk/netDiskfileDetailActivity")
            .withParcelable("file_information", iCloudFileInformation)
            .withSerializable("entrance", entrance)
            .navigation()
    }

    /**
     * 解析json文件
     *
     * @param content json字符串
     */
    private fun insertCloudFile(
        content: String?,
        cloudFileDao: CloudFileDao
    ) {
        // TextUtils.isEmpty is true for null as well as "", so the content!! below is reached only
        // with non-empty text.
        if (TextUtils.isEmpty(content)) {
            return
        }
        val fielList: List<DiskListFile.Response> = DiskListFile.parseList(content!!)
        // An empty parsed list skips the DAO call, leaving the table as it is.
        if (fielList.isNotEmpty()) {
            cloudFileDao.insertAll(fielList)
        }
    }

    /**
     * 阅后即焚
     */
    @JvmStatic
    fun readSecretFile(
        context: Context,
        fileId: String, notifier: ProcessNotifyInterface
    ) {
        // Inside this function, readSecretFile.url resolves to the readSecretFile property
        // (endpoint ending in "/"), so fileId becomes the last path segment; no body is sent.
        JsonHttpClient.getInstance().request2(
            context,
            AccessPoint(readSecretFile.url + fileId, true),
            null,
            null,
            notifier
        )
    }

    /**
     * 接收文件
     */
    @JvmStatic
    fun receiveFile(
        context: Context,
        request: DiskReceiveFile.Request, notifier: ProcessNotifyInterface
    ) {
        JsonHttpClient.getInstance().request2(
            context, receiveFile,
            JsonUtils.toJson(request), null, notifier
        )
    }

    /**
     * 拒绝接收文件
     */
    @JvmStatic
    fun rejectFile(
        context: Context,
        request: DiskRejectFile.Request, notifier: ProcessNotifyInterface
    ) {
        JsonHttpClient.getInstance().request2(
            context, receiveFile,
            JsonUtils.toJson(request), null, notifier
        )
    }

    /**
     * 删除文件
     */
    @JvmStatic
    fun removeFiles(
        context: Context?,
        fileIds: List<String>?,
        notifier: ProcessNotifyInterface
    ) {
        // If context is null or the id list is null or empty, nothing is sent and the notifier is
        // never called.
        if (context != null && fileIds != null && fileIds.size > 0) {
            val req: DiskRemoveFiles.Request = DiskRemoveFiles.Request()
            req.ids = fileIds
            // Local rows are deleted only in onSuccess, so a failed request leaves the cached
            // table unchanged.
            JsonHttpClient.getInstance().request2(
                context, removeFiles,
                JsonUtils.toJson(req), object : DownloadListener {
                    // The empty failure and completion handlers leave all UI reporting to the
                    // notifier passed alongside.
                    override fun onFailure(statusCode: Int) {}

                    override fun onComplete(statusCode: Int, content: String?) {}
                    override fun onSuccess(content: String?): Boolean {
                        // One delectCloudFile call per id, with the DAO looked up again on each
                        // pass.
                        for (id in fileIds) {
                            (MyApplication.getInstance()
                                .getRoomDatabase()
                                .cloudFileDao()
                                .delectCloudFile(id))
                        }
                        return true
                    }
                }, notifier
            )
        }
    }

    /**
     * 删除文件共享用户
     */
    @JvmStatic
    fun removePersonsFromShareList(
        context: Context?,
        fileId: String,
        users: List<String>?,
        notifier: ProcessNotifyInterface?
    ) {
        // Any failed precondition (null context, empty fileId, null or empty users) returns
        // silently without a notifier callback.
        if (context != null && !TextUtils.isEmpty(fileId) && users != null && users.size > 0) {
            // GlobalScope is not bound to any lifecycle, so the batches keep running after the
            // calling screen is gone.
            GlobalScope.launch(Dispatchers.IO) {
                val client = JsonHttpClient.getInstance()
                // Starts at -1 and is overwritten by every batch, so the value finally reported is
                // the status of the last batch run.
                var statusCode: Int = -1
                // The lambda receives a sub-list of users, builds a fresh request carrying the
                // same fileId, and returns false on any non-200 status; success is whatever
                // BatchExecutor derives from those results.
                var success =
                    BatchExecutor.executeBatch(users, 100) { listUser ->
                        var req: DiskFileShareDelPersons.Request = DiskFileShareDelPersons.Request()
                        req.id = fileId
                        req.usernames = listUser
                        val response =
                            client.request(
                                removeSharePersons,
                                (JsonUtils.toJson(req))
                            )
                        statusCode = response.statusCode
                        // request answers the HTTP status: 200 is a done batch.
                        if (statusCode != 200) {
                            return@executeBatch false
                        }
                        return@executeBatch true
                    }
                // Failure handling and the notifier run on the main thread, after every batch call
                // has returned.
                withContext(Dispatchers.Main) {
                    if (!success) {
                        // No response body is kept, so parse2 builds a response from a null body
                        // plus the status, and onHttpFailure gets that JSON.
                        val response = JsonHttpResponse.parse2(null, statusCode)
                        JsonHttpClient.getInstance().onHttpFailure(statusCode, response.json)
                    }
                    // onComplete is called whether the batches succeeded or not, always with null
                    // content; this method never calls onSuccess or onFailure.
                    notifier?.onComplete(statusCode, null)
                }
            }
        }
    }

    /**
     * 更新密件文件
     */
    @JvmStatic
    fun removeSecretFile(
        context: Context,
        fileId: String, notifier: ProcessNotifyInterface
    ) {
        // The body is just IdRequest(fileId), posted to the secret-box updateStatus endpoint.
        JsonHttpClient.getInstance().request2(
            context, removeSecretFile, JsonUtils.toJson(
                IdRequest(
                    fileId
                )
            ), null, notifier
        )
    }

    /**
     * 上传文件到云端
     */
    @JvmStatic
    fun saveFilesToCloud(
        context: Context,
        url: String,
        fileSize: Long, notifier: ProcessNotifyInterface
    ) {
        // The single URL is wrapped in a one-element list, and fileSize becomes totalSize for the
        // free-space check in the list overload.
        val list: ArrayList<String> = ArrayList<String>(1)
        list.add(url)
        saveFilesToCloud(context, list, fileSize, notifier)
    }

    /**
     * Saves the file at url to the cloud disk ("save to cloud disk" menu); the size is not known.
     */
    @JvmStatic
    fun downloadFile(
        context: Context, url: String, fileName: String?,
        notifier: ProcessNotifyInterface
    ) {
        // A size of 0 passes the free-space check whenever freeSpace is not negative: freeSpace 0
        // < 0 is false, so the upload proceeds.
        saveFilesToCloud(context, url, 0L, notifier)
    }

    /**
     * 取消分享
     */
    @JvmStatic
    fun cancelShare(
        context: Context?, ids: List<String>?,
        notifier: ProcessNotifyInterface
    ) {
        // Same guard as removeFiles, and the same DiskRemoveFiles.Request id list is reused as the
        // body for the fileShare/del endpoint.
        if (context != null && ids != null && ids.size > 0) {
            val req: DiskRemoveFiles.Request = DiskRemoveFiles.Request()
            req.ids = ids
            JsonHttpClient.getInstance().request2(
                context, cancelSharedFiles,
                JsonUtils.toJson(req), null, notifier
            )
        }
    }

    @JvmStatic
    fun saveFilesToCloud(
        context: Context,
        urls: List<String>,
        totalSize: Long, notifier: ProcessNotifyInterface?
    ) {
        // First reads disk info through the suspend getDiskInfo; only if that parses and has room
        // are the uploads sent, otherwise res stays false and statusCode stays -1.
        GlobalScope.launch(Dispatchers.IO) {
            var res = false
            var statusCode: Int = -1
            val response = getDiskInfo()
            // If parseResponse yields null, no upload happens and the main-thread block reports
            // onHttpFailure(-1, ...) and onComplete(-1, null).
            val diskMy = DiskMy.parseResponse(response.json)
            if (diskMy != null) {
                // Example: freeSpace 500 and totalSize 800 gives 500 < 800, so the toast is shown,
                // nothing is uploaded, and the failure path still runs with status -1.
                if (diskMy.freeSpace < totalSize) {
                    MyApplication.getInstance().showToastRes(R.string.net_disk_not_enough_space, 0)
                } else {
                    val client = JsonHttpClient.getInstance()
                    res =
                        urls.let {
                            // Each batch posts one UploadFileAction built from the value the
                            // executor passes in; a non-200 status makes that batch return false.
                            BatchExecutor.executeBatch(it, 10) { url ->
                                val response =
                                    client
                                        .request(
                                            uploadFile,
                                            JsonUtils.toJson(UploadFileAction.create(url))
                                        )
                                // Overwritten per batch, so the status reported below comes from
                                // the last upload batch executed.
                                statusCode = response.statusCode
                                // request answers the HTTP status: 200 is a stored batch.
                                if (statusCode != 200) {
                                    return@executeBatch false
                                }
                                return@executeBatch true
                            }
                        }
                }
            }
            // Both the out-of-space path and the failed-upload path reach here with res false, so
            // onHttpFailure fires in both; onComplete always follows.
            withContext(Dispatchers.Main) {
                if (!res) {
                    val response = JsonHttpResponse.parse2(null, statusCode)
                    JsonHttpClient.getInstance().onHttpFailure(statusCode, response.json)
                }
                notifier?.onComplete(statusCode, null)
            }
        }
    }

    /**
     * 为多个文件设置标签
     */
    @JvmStatic
    fun changeLabelFiles(
        context: Context?, cloudLabel: CloudLabel,
        fileIds: List<String>, notifier: ProcessNotifyInterface
    ) {
        // Requires a non-null context, a non-empty label id and at least one file id; otherwise
        // the call returns without a callback.
        if (context != null && !TextUtils.isEmpty(cloudLabel.id) && !fileIds.isEmpty()) {
            val req: DiskChangeLabelFiles.Request = DiskChangeLabelFiles.Request()
            req.fileTagId = cloudLabel.id
            req.fileIds = fileIds
            // setFileTag() builds a new AccessPoint for each call instead of reading a property.
            JsonHttpClient.getInstance().request2(
                context, setFileTag(),
                JsonUtils.toJson(req),
                object : DownloadListener {
                    override fun onComplete(statusCode: Int, content: String?) {}
                    override fun onFailure(statusCode: Int) {}

                    // Writes the label's name, not its id, into each local row, so cached lists
                    // show the new label without a reload.
                    override fun onSuccess(content: String?): Boolean {
                        for (id in fileIds) {
                            val dao: CloudFileDao =
                                MyApplication.getInstance().getRoomDatabase().cloudFileDao()
                            dao.updateLabel(cloudLabel.name, id)
                        }
                        return true
                    }
                },
                notifier
            )
        }
    }

    /**
     * 数据库查询云端文件
     */
    @JvmStatic
    fun searchCloudFile(content: String): Cursor {
        // The Cursor comes straight from the DAO; the caller owns it and must close it.
        return MyApplication.getInstance()
            .getRoomDatabase()
            .cloudFileDao()
            .query(content)
    }

    @JvmStatic
    val cancelSharedFiles: AccessPoint
        get() = AccessPoint(ApiUrls.baseUrl() + "fileShare/del", false)

    /**
     * 数据库查询云端文件
     *
     * @param maxCount 查询结果最大行数
     */
    @JvmStatic
    fun searchCloudFile(content: String, maxCount: Int): Cursor {
        // Same query as the one-argument overload, but maxCount is passed to the DAO to cap the
        // number of rows returned.
        return MyApplication.getInstance()
            .getRoomDatabase()
            .cloudFileDao()
            .query(content, maxCount)
    }

    /**
     * 云盘发送文件
     */
    @JvmStatic
    fun sendCloudFile(
        context: Context,
        request: DiskRecentSendCloudFile.Request, notifier: ProcessNotifyInterface
    ) {
        sendFile(context, sendCloudFile, request, notifier)
    }

    /**
     * 云盘信息
     */
    @JvmStatic
    fun getDiskInfo(context: Context, notifier: ProcessNotifyInterface) {
        // Callback form of disk info; saveFilesToCloud uses the suspend getDiskInfo() further down
        // instead.
        JsonHttpClient.getInstance()
            .request2(context, myInfo, null, null, notifier)
    }

    /**
     * 发送文件到云端
     */
    @JvmStatic
    fun sendFile(
        context: Context?,
        accessPoint: AccessPoint, request: DiskRecentSendCloudFile.Request?,
        notifier: ProcessNotifyInterface?
    ) {
        // Nothing is sent, and no callback fires, unless context and request are non-null, urls is
        // non-empty and receiver is set.
        if (context != null && request != null) {
            val urls = request.urls
            if (urls != null && urls.size > 0 && request.receiver != null) {
                GlobalScope.launch(Dispatchers.IO) {
                    var success = false
                    var statusCode: Int = -1
                    var resContent: String? = null
                    val client = JsonHttpClient.getInstance()

                    // The same request object is reused: its url is replaced before each batch and
                    // then serialized whole, so afterwards request.url holds the last value sent.
                    success =
                        BatchExecutor.executeBatch(request.urls, 10) { url ->
                            request.url = url
                            val response =
                                client
                                    .request(
                                        accessPoint,
                                        JsonUtils.toJson(request)
                                    )
                            // Status and body are both taken from the last batch executed, and
                            // they are what the notifier receives.
                            statusCode = response.statusCode
                            resContent = response.json
                            // request answers the HTTP status: 200 is a sent batch.
                            if (statusCode != 200) {
                                return@executeBatch false
                            }
                            return@executeBatch true
                        }
                    // Unlike the other batch methods, this one calls onFailure or onSuccess before
                    // onComplete and passes the raw body; onSuccess gets "" when the body is null.
                    withContext(Dispatchers.Main) {
                        // The senders send their file messages from onSuccess (chat input, disk forward).
                        if (!success) {
                            JsonHttpClient.getInstance().onHttpFailure(statusCode, resContent)
                            notifier?.onFailure(statusCode)
                        } else {
                            notifier?.onSuccess(resContent ?: "")
                        }
                        notifier?.onComplete(statusCode, resContent)
                    }
                }
            }
        }
    }

    /**
     * 网盘文件列表
     */
    @JvmStatic
    fun getFileList(
        context: Context,
        request: DiskListFile.Request, notifier: ProcessNotifyInterface
    ) {
        // The listener writes the list into the local table in onSuccess, and the notifier
        // receives the same response.
        JsonHttpClient.getInstance().request2(
            context, listFile,
            JsonUtils.toJson(request),
            object : DownloadListener {
                override fun onComplete(statusCode: Int, content: String?) {}
                override fun onFailure(statusCode: Int) {}

                override fun onSuccess(content: String?): Boolean {
                    // How the table is refreshed depends on request.maxId; see updateCloudFileDb.
                    updateCloudFileDb(content, request)
                    return true
                }
            },
            notifier
        )
    }

    /**
     * 最近发送文件
     */
    @JvmStatic
    fun sendRecentFile(
        context: Context,
        request: DiskRecentSendCloudFile.Request,
        notifier: ProcessNotifyInterface
    ) {
        sendFile(context, sendRecentFile, request, notifier)
    }

    /**
     * 标签列表
     */
    @JvmStatic
    val fileTagList: AccessPoint
        get() = AccessPoint(ApiUrls.baseUrl() + "fileTag/list", true)

    /**
     * Post-incremented for each notification so that every one gets a new id and does not replace
     * the previous one; the field is shared and not synchronized.
     */
    internal var notificationId = 10086

    private fun sendUploadFileToCloudNotification(
        context: Context,
        @StringRes titleRes: Int,
        message: String
    ) {
        // On Android 8 and later, a notification is only shown if a channel with this id has
        // already been created.
        val channel = NotificationCompat.Builder(context, "yuntongxun_upload_mute_notification_id")
            .setSmallIcon(AppInfo.getIconResId())
            .setContentTitle(context.getString(titleRes))
            .setContentText(message)
        // DEFAULT_LIGHTS or DEFAULT_SOUND ORs the two flags so the notification uses both the
        // default light and the default sound.
        channel.setDefaults(Notification.DEFAULT_LIGHTS or Notification.DEFAULT_SOUND)
        val notificationManager: NotificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(notificationId++, channel.build())
    }

    /**
     * 云盘文件列表（单类型）
     */
    @JvmStatic
    val listFile: AccessPoint
        get() = AccessPoint(ApiUrls.baseUrl() + "listFile", false)

    /**
     * 密件箱
     */
    @JvmStatic
    val listSecretFile: AccessPoint
        get() = AccessPoint(ApiUrls.secretBaseUrl() + "secret/fileList", true)

    /**
     * The trailing "/" lets getSecretViewFileList append the id as a path segment.
     */
    @JvmStatic
    val listViewSecretFile: AccessPoint
        get() = AccessPoint(ApiUrls.secretBaseUrl() + "secret/readLog/", true)

    @JvmStatic
    fun share(
        context: Context, request: DiskFileShareToPersons.Request,
        notifier: ProcessNotifyInterface?
    ) {
        // share runs as a batched coroutine like removePersonsFromShareList and reports back on
        // the main thread in the same way.
        GlobalScope.launch(Dispatchers.IO) {
            val client = JsonHttpClient.getInstance()
            var statusCode: Int = -1
            var success = false
            // The lambda receives matching sub-lists of usernames and ids and copies them into a
            // fresh request, so the caller's request object is never modified.
            success =
                BatchExecutor.executePairedBatch(
                    request.usernames,
                    request.ids,
                    100,
                    10
                ) { usernames, ids ->
                    val shareRequest = DiskFileShareToPersons.Request()
                    shareRequest.usernames = usernames
                    shareRequest.ids = ids
                    val response =
                        client.request(
                            shareFileToPersons, JsonUtils.toJson(shareRequest)
                        )
                    // statusCode is shared across batches; a status other than HTTP 200 makes the
                    // batch return false, and it is the value later reported.
                    statusCode = response.statusCode
                    if (statusCode != 200) {
                        return@executePairedBatch false
                    }
                    return@executePairedBatch true
                }
            // As in removePersonsFromShareList, the notifier only gets onComplete with the last
            // status and null content.
            withContext(Dispatchers.Main) {
                if (!success) {
                    val response = JsonHttpResponse.parse2(null, statusCode)
                    JsonHttpClient.getInstance().onHttpFailure(statusCode, response.json)
                }
                notifier?.onComplete(statusCode, null)
            }
        }

    }

    /**
     * 网盘信息
     */
    @JvmStatic
    val myInfo: AccessPoint
        get() = AccessPoint(ApiUrls.baseUrl() + "info", true)

    /**
     * 分享
     */
    @JvmStatic
    fun shareFile(
        context: Context,
        request: DiskShareFile.Request,
        notifier: ProcessNotifyInterface
    ) {
        // Single, unbatched post of the whole DiskShareFile request to the fileShare/toPersons
        // path.
        JsonHttpClient.getInstance().request2(
            context, shareFile,
            JsonUtils.toJson(request), null, notifier
        )
    }

    @JvmStatic
    val myShareFile: AccessPoint
        get() = AccessPoint(ApiUrls.baseUrl() + "fileShare/fileList", false)

    @JvmStatic
    val myShareFileList: AccessPoint
        get() = AccessPoint(ApiUrls.baseUrl() + "fileShare/fileList", false)

    /**
     * 我分享文件列表
     */
    @JvmStatic
    fun getMyShareFileList(
        context: Context,
        request: DiskListFile.Request, notifier: ProcessNotifyInterface
    ) {
        // Posts to fileShare/fileList; no local caching happens, because the listener is null.
        JsonHttpClient.getInstance().request2(
            context, myShareFileList,
            JsonUtils.toJson(request), null, notifier
        )
    }

    /**
     * 接收文件列表
     */
    @JvmStatic
    fun getPenddingFileList(
        context: Context,
        notifier: ProcessNotifyInterface
    ) {
        // Null body and null listener, so the server's list reaches only the notifier.
        JsonHttpClient.getInstance()
            .request2(context, receiveFileList, null, null, notifier)
    }

    /**
     * Ends in "/" because readSecretFile(context, fileId, ...) appends the file id as a path
     * segment.
     */
    @JvmStatic
    val readSecretFile: AccessPoint
        get() = AccessPoint(ApiUrls.secretBaseUrl() + "secret/read/", true)

    @JvmStatic
    val receiveFile: AccessPoint
        get() = AccessPoint(ApiUrls.baseUrl() + "receiveFile", false)

    @JvmStatic
    val receiveFileList: AccessPoint
        get() = AccessPoint(ApiUrls.baseUrl() + "receiveFileList", false)

    @JvmStatic
    val recentFileExists: AccessPoint
        get() = AccessPoint(ApiUrls.baseUrl() + "recent/file/exists", false)

    @JvmStatic
    val recentFileList: AccessPoint
        get() = AccessPoint(ApiUrls.baseUrl() + "recent/fileList", false)

    /**
     * 最近文件列表
     */
    @JvmStatic
    fun getRecentFileList(
        context: Context,
        request: DiskRecentFileList.Request, notifier: ProcessNotifyInterface
    ) {
        JsonHttpClient.getInstance().request2(
            context, recentFileList,
            JsonUtils.toJson(request), null, notifier
        )
    }

    @JvmStatic
    val recentSendFile: AccessPoint
        get() = AccessPoint(ApiUrls.baseUrl() + "recent/sendFile", false)

    @JvmStatic
    val removeFile: AccessPoint
        get() = AccessPoint(ApiUrls.baseUrl() + "removeFile", true)

    @JvmStatic
    val removeFiles: AccessPoint
        get() = AccessPoint(ApiUrls.baseUrl() + "removeFiles", false)

    @JvmStatic
    val removeSecretFile: AccessPoint
        get() = AccessPoint(ApiUrls.secretBaseUrl() + "secret/updateStatus", false)

    /**
     * 文件存在检查
     */
    suspend fun recentFileExists(request: RecentFileExists.Request): JsonHttpResponse {
        // Suspend and notifier-free: the caller gets the JsonHttpResponse directly, and
        // onHttpFailure is not called here.
        return JsonHttpClient.getInstance()
            .request(recentFileExists, JsonUtils.toJson(request))
    }

    suspend fun getDiskInfo(): JsonHttpResponse {
        // Used by saveFilesToCloud for its free-space check; it must run inside a coroutine.
        return JsonHttpClient.getInstance().request(myInfo)
    }

    fun setFileTag(): AccessPoint {
        return AccessPoint(ApiUrls.baseUrl() + "fileTag/set", false)
    }

    /**
     * Called from getFileList's onSuccess with the server content and the original list request.
     */
    fun updateCloudFileDb(content: String?, request: DiskListFile.Request) {
        val cloudFileDao = MyApplication.getInstance().getRoomDatabase().cloudFileDao()
        // A maxId of "-1" (string compare) clears the cached rows of request.type before
        // inserting, e.g. type 2 deletes all type-2 rows and then stores the new page; any other
        // maxId only appends.
        if (("-1" == request.maxId)) {
            // The delete runs before the insert so that the rows just fetched are not removed.
            cloudFileDao.delectCloudFile(request.type.toInt())
            insertCloudFile(content, cloudFileDao)
        } else {
            insertCloudFile(content, cloudFileDao)
        }
    }

    @JvmStatic
    fun removeFile(
        context: Context,
        fileId: Long, notifier: ProcessNotifyInterface
    ) {
        // 不发送任何请求
    }

}
