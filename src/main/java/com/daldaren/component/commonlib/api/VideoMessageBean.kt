/*
 * Builds and sends a video message. Construction records the source path and duration and picks a
 * per-callee folder, secret or normal. Unless the message JSON already holds an uploaded http
 * .mp4, it also saves a first-frame JPEG thumbnail and serializes a VideoMessage into body and
 * content. Before sending, prepareForSend or prepareForReSend runs compressVideo on the
 * PjSipService executor, then uploads the video and the thumbnail concurrently, and each upload
 * swaps a local path in videoMsg for its download URL. The resulting JSON, wrapped in a
 * BurnMessageBean for text/burnAway, is written back to the message row, or type 5 is written
 * instead. isSendable is shared state that any step may clear and that later steps check.
 */
package com.daldaren.component.commonlib.api

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.text.TextUtils
import com.daldaren.component.commonlib.api.message.BurnMessageBean
import com.daldaren.component.commonlib.http.FileUploader
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import sip.pjsip.PjSipService
import app.commonlib.codec.ContactActionUtil
import app.util.AppConstants
import app.util.AppLog
import app.util.FileUtils
import app.util.JsonUtils
import app.util.Md5Utils
import kotlinx.coroutines.GlobalScope
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class VideoMessageBean : MessageBean {
    /**
     * 原始发送的消息视频
     */
    lateinit var videoMsg: VideoMessage

    /**
     * 原始消息
     */
    lateinit var message: String

    /**
     * 视频路径
     */
    lateinit var filePath: String

    /**
     * 视频缩略图
     */
    var thumbnailPath: String? = ""

    /**
     * 视频秒数
     */
    var data = 0

    /**
     * 最终保存的文件名
     */
    lateinit var finalFileName: String

    /**
     * 保存目录，机密视频保存在机密视频目录中
     */
    lateinit var finalFolder: String

    /**
     * @param message 消息
     * @param filePath 文件路径
     * @param data 视频秒数
     */
    constructor(
        message: String,
        filePath: String,
        data: Int,
        pjSipService: PjSipService,
        callee: String,
        context: Context,
        type: String? = null
    ) : super(pjSipService, callee, context) {
        // mimeType is assigned before init() because init chooses the folder from it and only then
        // defaults an empty type to video/mpeg.
        this.message = message
        this.filePath = filePath
        this.data = data
        mimeType = type
        init()
    }

    /**
     * @param message 消息
     * @param filePath 视频路径
     * @param thumbnailPath 发送的视频缩略图
     * @param data 发送的视频长度
     */
    constructor(
        message: String,
        filePath: String,
        thumbnailPath: String?,
        data: Int,
        pjSipService: PjSipService,
        callee: String,
        context: Context, type: String? = null
    ) : super(pjSipService, callee, context) {
        // A caller-supplied thumbnailPath survives init only when no first frame can be extracted,
        // since a saved frame overwrites it.
        this.message = message
        this.filePath = filePath
        this.thumbnailPath = thumbnailPath
        this.data = data
        mimeType = type
        init()
    }

    /**
     * 更新数据库
     */
    private fun updateDataBase(uri: Uri?) {
        // Called from compressVideo once the final local path is known. For the secret type it
        // stores the raw JSON through updateMessage and ignores uri. Otherwise it stores the
        // burn-wrapped content, at the row behind uri when one is given. Exceptions are only
        // logged.
        try {
            if ("video/mpegSecret" == mimeType) {
                body = (JsonUtils.toJson(videoMsg))
                val contentValues = ContentValues()
                contentValues.put("body", body)
                contentValues.put("file_path", videoMsg.video)
                updateMessage(contentValues)
            } else {
                val contentValues = ContentValues()
                body = (JsonUtils.toJson(videoMsg))
                // prepareBurnBody also rewrites body itself, so after this line body holds the
                // wrapped JSON for text/burnAway.
                prepareBurnBody()
                contentValues.put("body", content)
                contentValues.put("file_path", videoMsg.video)
                if (uri == null) {
                    updateMessage(contentValues)
                } else {
                    contentValues.put("mime_type", mimeType)
                    context.contentResolver.update(uri, contentValues, null, null)
                }
            }
        } catch (e: java.lang.Exception) {
            AppLog.errorWithTrace(logTag, "", e)
        }
    }

    /**
     * 上传缩略图
     */
    private suspend fun uploadThumb(uri: Uri?) {
        AppLog.d2(
            logTag, "start uploadThumb" + videoMsg.thumb
        )
        // This overwrites the shared sourcePath, which compressVideo has already consumed, with
        // the thumbnail path.
        sourcePath = videoMsg.thumb ?: ""
        if (!FileUtils.fileExists(sourcePath)) {
            throw IllegalStateException("uploadThumb failed localThumbUploadFilePath fileInfo is null")
        }
        // A temporary copy is uploaded instead of the thumbnail itself. For the secret type it is
        // encrypted with videoMsg.secretKey, which compressVideo sets, so this must run after
        // compressVideo.
        val localThumbUploadFilePath = HttpMessageUtils.generateTmpPath(".jpg")
        if ("video/mpegSecret" == mimeType) {
            FileUtils.encryptFile(
                videoMsg.secretKey,
                sourcePath,
                localThumbUploadFilePath
            )
        } else {
            FileUtils.copyFile(sourcePath, localThumbUploadFilePath)
        }
        if (TextUtils.isEmpty(localThumbUploadFilePath) || !File(
                localThumbUploadFilePath
            ).exists()
        ) {
            throw IllegalStateException("uploadThumb failed localThumbUploadFilePath not exist")
        }
        // The temporary path doubles as the upload tag here, whereas uploadVideo receives its tag
        // from the caller.
        val result = FileUploader.uploadToRecent(
            localThumbUploadFilePath,
            context,
            localThumbUploadFilePath,
            callee
        )
        // The thrown exception escapes the enclosing coroutineScope, cancels the sibling upload
        // and reaches the caller's catch, which clears isSendable.
        if (!result.isSuccessful) {
            AppLog.e2(logTag, result.toString())
            throw java.lang.IllegalStateException("uploadThumb failed")
        }
        AppLog.d2(
            logTag, "uploadThumb successful:" + result.downloadUrl
        )
        FileUtils.deleteFile(localThumbUploadFilePath)
        // The thumbnail path becomes the download URL, and the server's expiry is stored inside
        // the info JSON that init built.
        videoMsg.thumb = result.downloadUrl
        val info = VideoMsgInfo.parseJsonStringToResponse(videoMsg.info)
        info.expires = result.expires
        videoMsg.info = JsonUtils.toJson(info)
        AppLog.d2(logTag, "end uploadThumb")
    }

    /**
     * 上传视频
     */
    private suspend fun uploadVideo(tag: String, uploadFilePath: String) {
        // On success it deletes the temporary upload file and stores the download URL in
        // videoMsg.video, which is what videoHadUpload later detects on resend.
        AppLog.d2(
            logTag, "start uploadVideo:$uploadFilePath"
        )
        val result =
            FileUploader.uploadToRecent(tag, context, uploadFilePath, callee)
        if (!result.isSuccessful) {
            AppLog.e2(logTag, result.toString())
            throw IllegalStateException("uploadVideo failed")
        }
        AppLog.d2(
            logTag, "uploadVideo successful:" + result.downloadUrl
        )
        FileUtils.deleteFile(uploadFilePath)
        if (videoMsg != null) {
            videoMsg.video = (result.downloadUrl)
        }
        AppLog.d2(
            logTag, "end uploadVideo"
        )
    }

    /**
     * 判断要发送的视频消息是否已经上传到了media
     */
    private fun videoHadUpload(message: String?): Boolean {
        // The message counts as uploaded only when it parses as a VideoMessage whose video starts
        // with "http" and ends with ".mp4". A local path ending in .mp4 returns false, as do empty
        // or unparsable input. As a side effect, an empty thumbnailPath is filled from the parsed
        // thumb.
        if (!TextUtils.isEmpty(message)) {
            val videoMessage = JsonUtils.fromJson(
                message, VideoMessage::class.java
            )
            if (videoMessage != null) {
                if (TextUtils.isEmpty(thumbnailPath)) {
                    thumbnailPath = videoMessage.thumb
                }
                return (!TextUtils.isEmpty(videoMessage.video)
                        && videoMessage.video.startsWith("http")
                        && videoMessage.video.endsWith(".mp4"))
            }
        }
        return false
    }

    /**
     * 初始化
     */
    private fun init() {
        // Secret videos go under the secret video folder and all others under the video folder,
        // each in a subfolder derived from callee. The folder is created if missing.
        if ("video/mpegSecret" == mimeType) {
            finalFolder =
                AppConstants.getSecretVideoFolder() + File.separator + ContactActionUtil.getSafeFolderName(callee)
            isEncrypted = false
        } else {
            finalFolder =
                AppConstants.getVideoFolder() + File.separator + ContactActionUtil.getSafeFolderName(callee)
        }
        val file = File(finalFolder)
        if (!file.exists()) {
            file.mkdirs()
        }
        // Hashing the path with the current millis gives a distinct name per construction; it is
        // used for both the thumbnail (.mtdat) and the final video (.mdat).
        finalFileName =
            Md5Utils.md5(filePath + System.currentTimeMillis())
        // body and content start as the raw message and are replaced only when the video still
        // needs uploading.
        body = (message)
        content = body
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = "video/mpeg"
        }
        // When the video is already uploaded, videoMsg stays uninitialized, which is why
        // prepareForSend checks isInitialized.
        if (!videoHadUpload(message)) {
            sourcePath = filePath
            videoMsg = VideoMessage()
            videoMsg.seconds = data
            videoMsg.video = filePath
            var fOut: FileOutputStream? = null
            var bitmap: Bitmap? = null
            var dataSource: MediaMetadataRetriever? = null
            try {
                dataSource = MediaMetadataRetriever()
                // The source is opened as a Uri parsed from the local path, using the service's
                // app context.
                dataSource.setDataSource(
                    pjSipService?.appContext,
                    Uri.parse(videoMsg.video)
                )
                bitmap = dataSource.getFrameAtTime(0L)
                if (bitmap != null) {
                    val filename = "$finalFileName.mtdat"
                    fOut = FileOutputStream(
                        finalFolder + File.separator + filename
                    )
                    // The first frame is written as a JPEG at quality 60 and becomes the thumbnail
                    // path only after a successful write.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fOut)
                    fOut.flush()
                    fOut.close()
                    thumbnailPath =
                        finalFolder + File.separator + filename
                }
            } catch (e: Exception) {
                // A failed thumbnail extraction marks the whole message unsendable, but videoMsg
                // is still filled in below.
                isSendable = false
                e.printStackTrace()
            } finally {
                fOut?.close()
                bitmap?.recycle()
                dataSource?.release()
            }
            videoMsg.thumb = (thumbnailPath)
            // Dimensions are recorded only when a thumbnail exists; uploadThumb later parses this
            // info to add the expiry.
            if (!TextUtils.isEmpty(videoMsg.thumb)) {
                val size =
                    HttpMessageUtils.getImageSize(thumbnailPath!!)
                val info = VideoMsgInfo()
                info.originalWidth = size.width
                info.originalHeight = size.height
                videoMsg.info = (JsonUtils.toJson(info))
            }
            AppLog.d2(
                logTag, "init,thumbnailPath:" + videoMsg.thumb + "\n videoPath:" + videoMsg.video
            )
            // At this point the JSON still holds local paths; the uploads replace them later.
            body = (JsonUtils.toJson(videoMsg))
            content = body
        }
    }

    /**
     * 消息重发前的准备
     */
    override suspend fun prepareForReSend(contact: Long) {
        val contentValues = ContentValues()
        // An already uploaded message returns without any database write.
        if (videoHadUpload(body)) {
            return
        }
        try {
            // Compression runs on the service executor and is awaited here, so both uploads start
            // only after the upload file and secret key exist.
            val result = GlobalScope.async(
                pjSipService!!.executorService.asCoroutineDispatcher()
            ) {
                compressVideo(null)
            }.await()
            // An empty path means compressVideo already cleared isSendable, so nothing is uploaded
            // and type 5 is written below.
            val localCompressFilePath = result.toString()
            if (!TextUtils.isEmpty(localCompressFilePath)) {
                coroutineScope {
                    //开启异步上传缩略图
                    launch {
                        // The contact id is used both as the callee for uploads and as the video's
                        // upload tag.
                        callee = contact.toString()
                        uploadVideo(contact.toString(), localCompressFilePath)
                    }
                    launch {
                        uploadThumb(null)
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            AppLog.e2(
                logTag, "prepareForReSend failed cause $e"
            )
            isSendable = false
        } finally {
            // Only a sendable message gets a new body; otherwise the ContentValues carry just type
            // 5.
            if (isSendable) {
                body = (JsonUtils.toJson(videoMsg))
                prepareBurnBody()
                contentValues.put("body", body)
            }
        }
        if (!isSendable) {
            contentValues.put("type", 5)
        }
        try {
            updateMessage(contentValues)
        } catch (e: java.lang.Exception) {
            AppLog.errorWithTrace(logTag, "", e)
        }
    }

    /**
     * 消息发送前的准备
     */
    override suspend fun prepareForSend(uri: Uri?) {
        // Non-secret messages need a uri and an initialized videoMsg to proceed; a secret message
        // continues even when uri is null.
        if (uri == null || !this::videoMsg.isInitialized) {
            //如果是机密视频，直接开始上传
            if ("video/mpegSecret" != mimeType) {
                return
            }
        }
        val contentValues = ContentValues()
        try {
            // If isSendable was already cleared, for example by thumbnail failure in init,
            // compression and upload are skipped and type 5 is written.
            if (isSendable) {
                val result = GlobalScope.async(
                    pjSipService!!.executorService.asCoroutineDispatcher()
                ) {
                    compressVideo(uri)
                }.await()
                val localCompressFilePath = result.toString()
                if (!TextUtils.isEmpty(localCompressFilePath)) {
                    coroutineScope {
                        //开启异步上传缩略图
                        launch {
                            // For secret videos the temporary path serves as both the prepareFile
                            // argument and the upload tag. Other videos use the uri's last path
                            // segment for both.
                            if ("video/mpegSecret" == mimeType) {
                                prepareFile(context, localCompressFilePath)
                                uploadVideo(localCompressFilePath, localCompressFilePath)
                            } else {
                                //非机密视频处理
                                val displayName =
                                    uri!!.lastPathSegment!!
                                prepareFile(context, displayName, uri)
                                uploadVideo(displayName, localCompressFilePath)
                            }
                        }
                        launch {
                            uploadThumb(uri)
                        }
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            AppLog.e2(
                logTag, "prepareForSend failed cause $e"
            )
            isSendable = false
        } finally {
            //如果总体可以发送，就先在后台保存发送消息
            if (isSendable) {
                // Unlike prepareForReSend, this sets only content and leaves body as it was.
                content = (JsonUtils.toJson(videoMsg))
                if ("text/burnAway" == (mimeType)) {
                    content = (JsonUtils.toJson(BurnMessageBean("video/mpeg", content!!)))
                }
                contentValues.put("body", content)
            }
        }
        if (!isSendable) {
            contentValues.put("type", 5)
        }
        try {
            contentValues.put("mime_type", mimeType)
            // Secret messages are updated through updateMessage; all others through the content
            // resolver at uri, along with the mime type.
            if ("video/mpegSecret" == mimeType) {
                updateMessage(contentValues)
            } else {
                context.contentResolver.update(uri!!, contentValues, null, null)
            }
        } catch (e: java.lang.Exception) {
            AppLog.errorWithTrace(logTag, "", e)
        }
    }

    /**
     * 压缩视频路径 转换为最终上传文件路径
     */
    fun compressVideo(uri: Uri?): String {
        // It returns the temporary upload path on success. If video info is missing, compression
        // or the copy fails, or the upload copy fails, it clears isSendable and returns an empty
        // string.
        if (FileUtils.getVideoInfo(videoMsg.video) != null) {
            val filename = finalFileName + ".mdat"
            val needCompress = FileUtils.needCompress(videoMsg.video)
            val isCompressSuccess: Boolean = if (needCompress) {
                val outputFile = finalFolder + File.separator + filename
                HttpMessageUtils.compressVideo(
                    pjSipService?.appContext!!,
                    videoMsg.video,
                    outputFile
                )
            } else {
                AppLog.d2(
                    logTag,
                    "不需要压缩,直接拷贝目录：" + videoMsg.video + "\n文件复制后目录：" + finalFolder + File.separator + filename
                )
                // A file already under the video folder is renamed into place; any other file is
                // copied from sourcePath, which init set to filePath.
                if (videoMsg.video.startsWith(AppConstants.getVideoFolder())) {
                    //如果直接是保存在videoFolder的文件，直接进行mDat复制
                    FileUtils.renameVideoFile(videoMsg.video, finalFolder, filename)
                } else {
                    //否则复制为目标文件
                    FileUtils.compressVideoFile(sourcePath, finalFolder, filename)
                }
            }
            if (isCompressSuccess) {
                // From here on, the video field and sourcePath point at the final ".mdat" file,
                // and the database row is updated before any upload starts.
                sourcePath = finalFolder + File.separator + filename
                videoMsg.video = (sourcePath)
                // The row is updated before the secret key below is generated, so the body stored
                // here carries no new key.
                updateDataBase(uri)
                AppLog.d2(logTag, "new video path:" + videoMsg.video)
                val uploadFilePath = HttpMessageUtils.generateTmpPath(".mp4")
                val copyResult: Boolean = if ("video/mpegSecret" == mimeType) {
                    // Each call creates a fresh key as the md5 of a new UUID and encrypts the
                    // upload copy with it; the final .mdat file stays at its path.
                    videoMsg.secretKey = (Md5Utils.md5(HttpMessageUtils.generateUuid()))
                    FileUtils.encryptFile(
                        videoMsg.secretKey,
                        videoMsg.video,
                        uploadFilePath
                    )
                } else {
                    FileUtils.copyFile(videoMsg.video, uploadFilePath)
                }
                if (copyResult) {
                    return uploadFilePath
                } else {
                    AppLog.e2(logTag, "file copy failure:" + videoMsg.video)
                    isSendable = false
                }
            } else {
                isSendable = false
                AppLog.e2(logTag, "file rename or compress failure：" + videoMsg.video)
            }
        } else {
            isSendable = false
            AppLog.e2(logTag, "get file info failure：" + videoMsg.video)
        }
        return ""
    }

    /**
     * 配置阅后即焚消息的内容
     */
    fun prepareBurnBody() {
        // It wraps whatever body holds at the time of the call, then mirrors the result into
        // content.
        if ("text/burnAway" == (mimeType)) {
            body = (JsonUtils.toJson(BurnMessageBean("video/mpeg", body!!)))
        }
        content = body
    }

    /**
     * 切换视频类型
     */
    fun setMessageType(type: String) {
        // Only the type and content change; the folder chosen in init is not recomputed.
        this.mimeType = type
        prepareBurnBody()
    }
}
