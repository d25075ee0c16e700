package com.daldaren.component.commonlib.http

import app.transfer.FileTransfer
import app.transfer.HttpClientFactory
import app.transfer.ProcessNotifyInterface
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.text.TextUtils
import com.daldaren.component.commonlib.R
import com.daldaren.component.commonlib.api.UploadResponBean
import com.daldaren.component.commonlib.api.disk.DiskMy
import com.daldaren.component.commonlib.api.upload.UploadCallBackBean
import com.daldaren.component.commonlib.api.upload.UploadFileBean
import app.cache.manager.TransferProgressManager
import com.daldaren.component.commonlib.httprequest.Disk
import app.commonlib.message.MimeTypes
import app.util.ApiUrls
import app.util.AppInfo
import app.util.AppLog
import app.util.FileUtils
import app.util.JsonUtils
import app.util.NotificationHelper
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response
import java.io.File
import java.lang.ref.SoftReference

/**
 * 文件上传
 * 先构建多文件请求FormData，再构建post请求
 */
class FileUploader(private val context: Context) {

    /**
     * Describes one upload for uploadWithArgs; the companion builders are the usual way to fill
     * it, and each one sets tag.
     */
    class RequestArgs {
        var localPath: String? = null
        var destUrl: String? = null
        /**
         * Must be set before the args reach uploadWithArgs, which reads it for the progress
         * record, the request tag and cancel(); reading it unset throws
         * UninitializedPropertyAccessException.
         */
        lateinit var tag: String
        /**
         * Held softly, so once the notifier is cleared get() returns null and the callbacks in
         * uploadWithArgs are skipped without error.
         */
        var notifier: SoftReference<ProcessNotifyInterface>? = null
        var uploadToCloud = false
        var recordProgress = false
        /**
         * Starts as an empty map, which is why the builders can use !! on it; each non-null value
         * is sent as an extra text form field through toString(), so a Boolean is sent as "true"
         * or "false".
         */
        var textBody: HashMap<String, Any>? = HashMap()
        /**
         * Only these two fields are checked; tag and the flags are not validated here.
         */
        fun valid(): Boolean {
            return !TextUtils.isEmpty(localPath) && !TextUtils.isEmpty(destUrl)
        }
    }

    /**
     * Outcome of uploadWithArgs: statusCode is -1 for invalid args or a failed quota check, -1000
     * for a missing or empty file, otherwise the HTTP code once a response arrives.
     */
    class RequestResult {
        var statusCode = 0
            internal set
        /**
         * Holds the default text until a response body replaces it, and may then be replaced again
         * by the URL parsed from that body.
         */
        internal var data: String? = "UNKNOWN ERROR"
        var expires = 0L

        /**
         * Only exactly 200 counts, so a 201 response is reported as a failure here even though
         * OkHttp treats it as successful.
         */
        val isSuccessful: Boolean
            get() = statusCode == 200

        /**
         * Gives an empty string for any non-200 result; for a 200 result a null data yields the
         * text "null" through toString().
         */
        val downloadUrl: String
            get() = if (isSuccessful) data.toString() else ""
    }

    /**
     * Hands the args to uploadWithArgs together with the context this instance was created with.
     */
    private suspend fun executeOnExecutor(args: RequestArgs): RequestResult {
        return uploadWithArgs(context, args)
    }

    /**
     * 异步同步到云盘
     *
     * @param localPath
     */
    suspend fun asyncUploadToCloud(localPath: String, notifier: ProcessNotifyInterface): RequestResult {
        // Targets Disk.uploadFile with uploadToCloud set, so the size and free-space check in
        // check() runs before sending.
        val defaultRequestArgs = getDiskRequestArgs(localPath, SoftReference<ProcessNotifyInterface>(notifier))
        return executeOnExecutor(defaultRequestArgs)

    }

    /**
     * 异步上传文件到云盘
     *
     * @param localPath
     * @param notifier
     * @return
     */
    suspend fun asyncUploadToSecretDisk(localPath: String, notifier: ProcessNotifyInterface): RequestResult {
        // The path also serves as the tag; with a null receiver the form gets receiver "1" and
        // needSave false.
        val defaultRequestArgs = getRecentRequestArgs(
            localPath, localPath, null, false,
            SoftReference<ProcessNotifyInterface>(notifier)
        )
        return executeOnExecutor(defaultRequestArgs)
    }

    /**
     * 异步上传文件到最近
     *
     * @param tag
     * @param localPath
     * @param receiver
     * @param needSaveToRecent      true：上传文件到云盘最近　否则，上传文件到云盘非最近
     * @param notifier
     * @return
     */
    suspend fun asyncUploadToSecretDisk(
        localPath: String,
        tag: String,
        receiver: String,
        notifier: ProcessNotifyInterface,
        needSaveToRecent: Boolean
    ): RequestResult {

        // Unlike the overload above, the caller chooses the tag, the receiver and whether the file
        // is saved to recent.
        val requestArgs = getRecentRequestArgs(
            tag, localPath, receiver, needSaveToRecent,
            SoftReference<ProcessNotifyInterface>(notifier)
        )
        return executeOnExecutor(requestArgs)
    }

    /**
     * 异步上传到密盘
     *
     * @param tag
     * @param localPath
     * @param owner
     * @param secretKey
     * @param notifier
     * @param origin
     * @return
     */
    suspend fun asyncUploadToSecretDisk(
        localPath: String,
        owner: String, secretKey: String, origin: String, tag: String,
        notifier: ProcessNotifyInterface
    ): RequestResult {
        // Sends owner, secretKey and origin as text fields to Disk.secretSendFile, with progress
        // recorded under the given tag.
        val requestArgs = getSecretDiskRequestArgs(
            tag,
            localPath,
            owner,
            secretKey,
            origin,
            SoftReference<ProcessNotifyInterface>(notifier)
        )
        return executeOnExecutor(requestArgs)
    }

    /**
     * @param localPath
     * @param url
     * @param notifier
     * @return
     */
    suspend fun uploadFileToShare(localPath: String, url: String, notifier: ProcessNotifyInterface): RequestResult {
        // Builds the args inline rather than through a companion builder: the caller's URL, the
        // path as tag, progress on and no quota check.
        val args = RequestArgs()
        args.localPath = localPath
        args.destUrl = url
        args.tag = localPath
        args.uploadToCloud = false
        args.recordProgress = true
        args.notifier = SoftReference<ProcessNotifyInterface>(notifier)
        return executeOnExecutor(args)
    }

    companion object {
        /**
         * Tag used for every log line written by this class.
         */
        private const val THIS_FILE = "FileUploader"

        /**
         * @param context
         * @param tag
         * @param localPath
         * @param destUrl
         * @return
         */
        @JvmStatic
        suspend fun upload(
            context: Context,
            tag: String,
            localPath: String,
            destUrl: String
        ): RequestResult {
            // No text fields, no progress record and no quota check; the result is delivered only
            // as the return value, since no notifier is passed.
            return uploadWithArgs(context, getDefaultRequestArgs(tag, localPath, destUrl, null))
        }

        /**
         * Returns false, and shows a notification, when the file is larger than
         * Disk.UPLOAD_FILE_SIZE_MAX or larger than the server-reported freeSpace. If the quota
         * request fails or returns null, the space check is skipped and the result is true.
         */
        private suspend fun check(context: Context, localPath: String?): Boolean {
            // The name and the formatted size feed the notification text in both failure branches
            // below.
            val fileName = FileUtils.parseFilename(localPath)
            val fileLength = FileUtils.getFileSize(File(localPath))
            val size = FileUtils.formatFileSize(fileLength)
            // The size limit is checked first, so an oversized file never triggers the quota
            // request.
            if (fileLength > Disk.UPLOAD_FILE_SIZE_MAX) {
                val maxSize = FileUtils.formatFileSize(Disk.UPLOAD_FILE_SIZE_MAX.toLong())
                val title = String.format(context.getString(R.string.net_disk_share_to_disk_file_too_large), maxSize)
                val subText = String.format(
                    context.getString(R.string.net_disk_share_to_disk_file_too_large_sub_text),
                    fileName,
                    size
                )
                NotificationHelper.showNotificationWithSub(
                    context, AppInfo.getIconResId(),
                    context.getString(R.string.net_disk_share_to_disk),
                    title,
                    subText
                )
                return false
            } else {
                // Asks the server for the account's disk info on the caller's thread, which is the
                // IO dispatcher when reached from uploadWithArgs.
                val cfg = Disk.myInfo
                val httpClient: JsonHttpClient = JsonHttpClient.getInstance()
                val res: JsonHttpResponse? = httpClient.request(cfg)
                if (res != null && res.isSuccessful()) {
                    val response = DiskMy.parseResponse(res.json)
                    // Example: a 10 MB file with 5 MB of free space fails here and notifies with
                    // the formatted free space.
                    if (response.freeSpace < fileLength) {
                        val title = String.format(
                            context.getString(R.string.net_disk_share_to_disk_file_no_enough_space),
                            FileUtils.formatFileSize(response.freeSpace)
                        )
                        val subText = String.format(
                            context.getString(R.string.net_disk_share_to_disk_file_no_enough_space_sub_text),
                            fileName, size
                        )
                        NotificationHelper.showNotificationWithSub(
                            context, AppInfo.getIconResId(),
                            context.getString(R.string.net_disk_share_to_disk), title, subText
                        )
                        return false
                    }
                }
            }
            return true
        }

        /**
         * @return uploadToCloud: false
         * recordProgress: false
         */
        internal fun getDefaultRequestArgs(
            tag: String, localPath: String, destUrl: String,
            processNotifyInterface: SoftReference<ProcessNotifyInterface>? = null
        ): RequestArgs {
            // Leaves textBody empty, so the form carries only the file part.
            val args = RequestArgs()
            args.destUrl = destUrl
            args.localPath = localPath
            args.tag = tag
            args.uploadToCloud = false
            args.recordProgress = false
            args.notifier = processNotifyInterface
            return args
        }

        internal fun getDiskRequestArgs(
            localPath: String,
            processNotifyInterface: SoftReference<ProcessNotifyInterface>? = null
        ): RequestArgs {
            // The path doubles as the tag, so progress records and cancel() for this upload are
            // keyed by the path.
            val args = RequestArgs()
            args.destUrl = Disk.uploadFile.url
            args.localPath = localPath
            args.tag = localPath
            args.uploadToCloud = true
            args.recordProgress = true
            args.notifier = processNotifyInterface
            return args
        }

        /**
         * Shortcut that uses the path as the tag, does not save to recent and passes no notifier.
         */
        internal fun getRecentRequestArgs(localPath: String, receiver: String?): RequestArgs {
            return getRecentRequestArgs(localPath, localPath, receiver, false, null)
        }

        /**
         * @param tag
         * @param localPath
         * @param receiver
         * @param needSaveToRecent true：上传文件到云盘最近　否则，上传文件到云盘非最近
         * @param processNotifyInterface
         * @return
         */
        @JvmOverloads
        internal fun getRecentRequestArgs(
            tag: String,
            localPath: String?,
            receiver: String?,
            needSaveToRecent: Boolean = false,
            processNotifyInterface: SoftReference<ProcessNotifyInterface>? = null
        ): RequestArgs {
            // uploadToCloud stays false, so recent uploads skip check() but still record progress.
            val args = RequestArgs()
            args.destUrl = Disk.recentSendFile.url
            args.localPath = localPath
            args.tag = tag
            args.recordProgress = true
            // An empty or null receiver becomes "1"; otherwise the given value is sent as it is.
            args.textBody!!["receiver"] = if (TextUtils.isEmpty(receiver)) "1" else receiver ?: ""
            args.textBody!!["needSave"] = needSaveToRecent
            args.notifier = processNotifyInterface
            return args
        }

        @JvmOverloads
        internal fun getSecretDiskRequestArgs(
            tag: String, localPath: String?,
            owner: String,
            secretKey: String,
            origin: String,
            processNotifyInterface: SoftReference<ProcessNotifyInterface>? = null
        ): RequestArgs {
            // uploadToCloud stays false, so these uploads skip the quota check.
            val args = RequestArgs()
            args.destUrl = Disk.secretSendFile.url
            args.localPath = localPath
            args.tag = tag
            args.recordProgress = true
            args.textBody!!["owner"] = owner
            args.textBody!!["secretKey"] = secretKey
            args.textBody!!["origin"] = origin
            args.notifier = processNotifyInterface
            return args
        }

        /**
         * No notifier and no progress record; groupId goes into the "team" field even when empty,
         * since only null values are dropped.
         */
        internal fun getSetAvatarRequestArgs(localPath: String, groupId: String): RequestArgs {
            val args = RequestArgs()
            args.destUrl = ApiUrls.getSetAvatarUrl()
            args.localPath = localPath
            args.tag = localPath
            args.textBody!!["team"] = groupId
            return args
        }

        /**
         * Plain args with caller-supplied URL and tag: no progress record, no quota check and no
         * text fields.
         */
        internal fun getXlogsRequestArgs(
            tag: String,
            localPath: String,
            destUrl: String,
            processNotifyInterface: SoftReference<ProcessNotifyInterface>? = null
        ): RequestArgs {
            val args = RequestArgs()
            args.destUrl = destUrl
            args.localPath = localPath
            args.tag = tag
            args.notifier = processNotifyInterface
            return args
        }

        /**
         * 更新头像
         *
         * @param localPath
         * @param groupId
         * @return
         */
        suspend fun updateAvatar(
            context: Context,
            localPath: String,
            groupId: String
        ): RequestResult {
            // Calls back only through the return value, because getSetAvatarRequestArgs sets no
            // notifier.
            return uploadWithArgs(context, getSetAvatarRequestArgs(localPath, groupId))
        }

        suspend fun updateAvatar(
            context: Context,
            localPath: String
        ): RequestResult {
            // Sends an empty "team" field rather than leaving it out.
            return uploadWithArgs(context, getSetAvatarRequestArgs(localPath, ""))
        }


        /**
         * Shared worker for every RequestArgs path; it suspends the caller until the upload
         * finishes and then runs the notifier callbacks before returning the same result.
         */
        private suspend fun uploadWithArgs(context: Context?, args: RequestArgs?): RequestResult {
            var requestResult: RequestResult
            // The blocking file, quota and network work runs on the IO dispatcher and the caller
            // awaits its result.
            requestResult = GlobalScope.async(Dispatchers.IO) {
                var executeResult: RequestResult = RequestResult()
                // Left at -1 unless a later step sets another code, so an early return here or
                // after a failed check reports -1.
                executeResult.statusCode = -1 //let args invalid as default
                // Args whose localPath or destUrl is empty stop here with -1 and no request is
                // sent.
                if (context == null || args == null || !args.valid()) {
                    AppLog.w(
                        THIS_FILE,
                        "context: " + context +
                                "args: " + args +
                                "args.valid: " + args!!.valid()
                    )
                    return@async executeResult
                }

                val path = args.localPath!!

                var file: File
                var filename: String
                if (path.startsWith("content://")) {
                    val uri = Uri.parse(path)

                    // Only the first row is read, for its DISPLAY_NAME column.
                    val cursor = context.contentResolver.query(uri, null, null, null, null, null)
                    // With no cursor the file is an empty path, so the size check below ends the
                    // upload with -1000.
                    if (cursor == null) {
                        filename = ""
                        file = File("")
                    } else if (cursor!!.moveToFirst()) {
                        val displayNameIndex = cursor!!.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        filename = cursor!!.getString(displayNameIndex)
                        // The copy is what gets uploaded, and its display name is used for the
                        // MIME lookup and as the form filename.
                        file = FileUtils.copyFileForUri(context, uri, filename)
                    } else {
                        filename = ""
                        file = File("")
                    }
                } else {
                    file = File(path)
                    filename = FileUtils.parseFilename(path)
                }
                // Covers a missing file, an empty file and an unresolved content URI; these all
                // return -1000 before any network use.
                if (FileUtils.getFileSize(file) <= 0) {
                    //文件不存在或者没有内容
                    executeResult.statusCode = -1000
                    AppLog.e2(THIS_FILE, "upload file not exits! or size < 0 $path")
                    return@async executeResult
                }

                // Only args built with uploadToCloud, such as getDiskRequestArgs, run the size and
                // free-space check.
                if (args.uploadToCloud) {
                    if (!check(context, path)) {
                        AppLog.e2(
                            THIS_FILE,
                            "upload check not pass. Please refer to FileUploader.check()"
                        )
                        return@async executeResult
                    }
                }

                //build file multi-data
                val format = MimeTypes.getMimeType(FileUtils.getFileSuffix(filename))
                // When the suffix maps to a string OkHttp cannot parse, this is null and the file
                // part is sent without a content type.
                val mediaType = format.toMediaTypeOrNull()
                AppLog.d2(THIS_FILE, "upload path:$path  mediaType:$mediaType")

                // The server receives the file under the field name "file", followed by any text
                // fields from textBody.
                var formDataBuilder = MultipartBody.Builder()
                formDataBuilder.setType(MultipartBody.FORM)
                formDataBuilder.addFormDataPart("file", filename, file.asRequestBody(mediaType))

                // Null values are skipped, so a key with a null value is left out rather than sent
                // empty.
                var textBody = args.textBody
                if (textBody != null) {
                    for (key in textBody.keys) {
                        val value = textBody[key]
                        if (value != null) {
                            formDataBuilder.addFormDataPart(key, value.toString())
                        }
                    }
                }

                //build post-request
                val httpClient: JsonHttpClient = JsonHttpClient.getInstance()

                // The request builder starts from JsonHttpClient's addOpenAuth2Headers for the
                // destination URL, so those headers come before the URL and body are set.
                val builder = httpClient.addOpenAuth2Headers(args.destUrl!!, Request.Builder(), true)
                var body: RequestBody = formDataBuilder.build()
                // The progress record is saved before sending, and the wrapped body reports
                // through FileTransfer's listener under args.tag, the same key cancel() uses
                // below.
                if (args.recordProgress) {
                    TransferProgressManager.getInstance()
                        .saveUpload(args.tag, path, args.destUrl)
                    body = HttpClientFactory.createProgressBody(
                        formDataBuilder.build(),
                        FileTransfer.getTransfer().getProgressListener(),
                        args.tag
                    )
                }
                // Tagging the request with args.tag ties the call to the key used for progress and
                // cancellation.
                val request = builder
                    .url(args.destUrl!!)
                    .post(body)
                    .tag(args.tag)
                    .build()

                AppLog.d2(THIS_FILE, "upload request:$request")
                val tag = args.tag
                try {
                    // Runs synchronously on the IO thread; the status code is stored as soon as
                    // the response arrives, so a later failure while reading the body still leaves
                    // that code in the result.
                    val response: Response = FileTransfer.getTransfer().getClient().newCall(request).execute()
                    executeResult.statusCode = response.code
                    AppLog.d2(THIS_FILE, "upload status code:" + executeResult.statusCode)
                    // Any 2xx code takes this branch, while a non-2xx code cancels the transfer
                    // under the tag and keeps the default data text.
                    if (response!!.isSuccessful) {
                        executeResult.data = response!!.body?.string()
                        AppLog.d2(THIS_FILE, "upload body:" + executeResult.data)
                        // If the body cannot be parsed, the raw body text is returned as data and
                        // expires stays 0.
                        val uploadResponse: UploadResponBean =
                            JsonUtils.fromJson(executeResult.data!!, UploadResponBean::class.java)
                                ?: return@async executeResult

                        // When the response nests a non-empty URL under data, that URL replaces
                        // the raw body, so on success the notifier and downloadUrl get the link
                        // rather than the JSON.
                        if (uploadResponse.data != null && !TextUtils.isEmpty(uploadResponse.data.url)) {
                            executeResult.data = uploadResponse.data.url
                        } else if (TextUtils.isEmpty(uploadResponse.url) || TextUtils.isEmpty(uploadResponse.id)) {
                            executeResult.data = uploadResponse.url
                        }
                        // Copied whenever the body parses, whichever branch above set data.
                        executeResult.expires = uploadResponse.expires
                    } else {
                        //with failed http request to cancel process forced
                        FileTransfer.getTransfer().cancel(tag)
                    }
                } catch (e: Exception) {
                    // Exceptions and Errors are logged and the transfer is cancelled; statusCode
                    // stays -1 unless a response code was already stored.
                    AppLog.errorWithTrace(THIS_FILE, "", e.fillInStackTrace())
                    FileTransfer.getTransfer().cancel(tag)
                } catch (e: Error) {
                    AppLog.errorWithTrace(THIS_FILE, "", e.fillInStackTrace())
                    FileTransfer.getTransfer().cancel(tag)
                } finally {
                    AppLog.d2(THIS_FILE, "upload completed ")
                }

                return@async executeResult

            }.await()

            // Callbacks always run on the main thread after the IO work completes, and before the
            // result is returned to the caller.
            withContext(Dispatchers.Main) {
                //callback(main thread)
                if (requestResult.isSuccessful) {
                    // onSuccess fires only for exactly 200, and every other code, including -1 and
                    // -1000, goes to onFailure.
                    args?.notifier?.get()?.onSuccess(requestResult.data.toString())
                } else {
                    args?.notifier?.get()?.onFailure(requestResult.statusCode)
                }
                // onComplete follows either callback, so a notifier sees two calls for every
                // upload.
                args?.notifier?.get()?.onComplete(requestResult.statusCode, requestResult.data.toString())
            }
            return requestResult
        }

        /**
         * 上传文件到最近
         *
         * @param tag
         * @param localPath
         * @return 上传结果
         */
        @JvmStatic
        suspend fun uploadToRecent(tag: String, context: Context, localPath: String): RequestResult {
            // The tag is chosen by the caller, the receiver defaults to "1", and nothing is saved
            // to recent.
            return uploadWithArgs(context, getRecentRequestArgs(tag, localPath, null))
        }

        @JvmStatic
        suspend fun uploadToRecent(
            tag: String,
            context: Context,
            localPath: String,
            receiver: String
        ): RequestResult {
            return uploadWithArgs(context, getRecentRequestArgs(tag, localPath, receiver))
        }


        /**
         * 上传文件
         *
         * @param localPath
         * @return
         * @see Disk#getRecentSendFile()
         */
        @JvmStatic
        suspend fun uploadToRecent(context: Context, localPath: String): RequestResult {
            // The path serves as the tag, and the receiver defaults to "1".
            return uploadWithArgs(context, getRecentRequestArgs(localPath, null))
        }

        /** Uploads a local file to the recent files; the name the message code uses. */
        @JvmStatic
        suspend fun uploadLocalFile(context: Context, localPath: String): RequestResult =
            uploadToRecent(context, localPath)

        /**
         * Runs the size and free-space check but has no notifier, so a refused upload shows only
         * the notification from check().
         */
        suspend fun uploadToCloud(context: Context, localPath: String): RequestResult {
            return uploadWithArgs(context, getDiskRequestArgs(localPath))
        }

        /**
         * 上传日志
         *
         * @param localPath
         * @return
         */
        suspend fun uploadLogs(
            context: Context,
            tag: String,
            localPath: String,
            destUrl: String
        ): RequestResult {
            // Sends the file to the given URL with no progress record, quota check or text fields.
            return uploadWithArgs(context, getXlogsRequestArgs(tag, localPath, destUrl))
        }

        /**
         * 通过Url上传
         */
        suspend fun uploadFile(uploadFileBean: UploadFileBean): UploadCallBackBean {
            // Builds its own form and headers from the bean and does not use addOpenAuth2Headers,
            // progress tracking or the notifier.
            val builder = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
            val files = uploadFileBean.files
            if (files != null) {
                for (element in files) {
                    // The filename and MIME type come from the original uri, even when an image is
                    // replaced by its scaled copy below.
                    val filename = FileUtils.parseFilename(element.uri)
                    val suffix = FileUtils.getFileSuffix(filename)
                    //添加片段（表单项）
                    val format = MimeTypes.getMimeType(suffix)
                    var loadUrl = element.uri

                    //图片上传前先缩放
                    if (MimeTypes.isImageSuffix(suffix)) {
                        // Image files are uploaded from the path returned by getScaledImagePath
                        // instead of the original.
                        loadUrl = HttpMessageUtils.getScaledImagePath(element.uri)
                    }
                    // Each file is added under the field name given by its element, so several
                    // files can share or differ in field names.
                    builder.addFormDataPart(element.name, filename, File(loadUrl).asRequestBody(format.toMediaType()))
                }
            }
            val formData = uploadFileBean.formData
            if (formData != null) {
                when (formData) {
                    is String -> {
                        //json
                        val formDataMap = JsonUtils.parseMap<String>(formData)
                        // A JSON string is parsed into a map of string values and each entry
                        // becomes a text field; if parsing returns null no fields are added.
                        if (formDataMap != null) {
                            for (key in formDataMap.keys) {
                                builder.addFormDataPart(key, formDataMap[key]!!)
                            }
                        }
                    }
                    is Map<*,*> -> {
                        //map
                        for ((key, value) in formData) {
                            // Only entries with a String key and a String value are sent; any
                            // other entry is skipped with a log line for that entry.
                            if (key is String && value is String) {
                                builder.addFormDataPart(key, value)
                            } else {
                                AppLog.e2(
                                    THIS_FILE,
                                    "uploadFile not support formData: " + JsonUtils.toJson(
                                        formData
                                    )
                                )
                            }
                        }
                    }
                    else -> {
                        AppLog.e2(
                            THIS_FILE,
                            "uploadFile not support formData: " + JsonUtils.toJson(
                                formData
                            )
                        )
                    }
                }
            }
            //构建请求
            val requestBuilder = Request.Builder()
            // Headers take the same two shapes as formData, a JSON string or a map, with the same
            // String-only rule.
            val header = uploadFileBean.header
            if (header != null) {
                when (header) {
                    is String -> {
                        //json
                        val headerMap = JsonUtils.parseMap<String>(header)
                        if (headerMap != null) {
                            for (key in headerMap.keys) {
                                requestBuilder.addHeader(key, headerMap[key]!!)
                            }
                        }
                    }
                    is Map<*,*> -> {
                        //map
                        for ((key, value) in header) {
                            if (key is String && value is String) {
                                requestBuilder.addHeader(key, value)
                            } else {
                                AppLog.e2(THIS_FILE, "uploadFile not support header: " + JsonUtils.toJson(header))
                            }
                        }
                    }
                    else -> {
                        AppLog.e2(THIS_FILE, "uploadFile not support header: " + JsonUtils.toJson(header))
                    }
                }
            }
            // The form is built after all files and fields have been added; no auth headers are
            // added beyond those in the bean.
            val request = requestBuilder
                .url(uploadFileBean.url)
                .post(builder.build())
                .build()
            val callBackBean = UploadCallBackBean()
            // The call is made on the caller's dispatcher, because this method does not switch
            // context.
            try {
                // Any HTTP code, success or not, is passed back unchanged together with the body
                // text.
                val response: Response = FileTransfer.getTransfer().getClient().newCall(request).execute()
                callBackBean.setCode(response.code)
                callBackBean.setData(response.body?.string())
            } catch (e: Exception) {
                // A thrown Exception is reported as code 5053 with the exception message as data.
                callBackBean.setCode(5053)
                callBackBean.setData(e.message)
                AppLog.errorWithTrace(THIS_FILE, e.message, e)
            }
            AppLog.d2(THIS_FILE, "uploadFile status code: " + callBackBean.getCode() + ", data: " + callBackBean.getData())
            return callBackBean
        }
    }
}
