/*
 * Serves as the data layer for two kinds of feed posts, CircleData rows and WorkNews rows, and has
 * three jobs. Its getters read rows from Room DAOs and expand the JSON text columns into object
 * fields through the processCircleData overloads before returning them. updateWorkData and
 * updateCircleData do the reverse: they write object fields back into those text columns and pass
 * the row to an AsyncTaskMgr subscriber for storage. The request methods build an
 * HttpRequestConfig and send it through JsonHttpClient.request2, and results go to the caller's
 * ProcessNotifyInterface. updateLoadData must run before a publish that has local files, because
 * it uploads them through FileTransfer and rewrites their paths to server paths.
 */
package com.daldaren.component.commonlib.httprequest

import android.content.Context
import android.database.Cursor
import com.daldaren.component.commonlib.MyApplication
import com.daldaren.component.commonlib.R
import com.daldaren.component.commonlib.api.Group
import com.daldaren.component.commonlib.api.GroupMember
import com.daldaren.component.commonlib.api.circle.CircleAttachment
import com.daldaren.component.commonlib.api.circle.CircleImageAttachment
import com.daldaren.component.commonlib.api.circle.NCircleNews
import com.daldaren.component.commonlib.api.circle.NWorkNews
import com.daldaren.component.commonlib.api.circle.NewWorkData
import com.daldaren.component.commonlib.api.circle.NewWorkImageAttachment
import com.daldaren.component.commonlib.api.circle.WorkBaseData
import com.daldaren.component.commonlib.api.circle.WorkContentData
import com.daldaren.component.commonlib.db.room.entity.CircleData
import com.daldaren.component.commonlib.db.room.entity.EduContacts
import com.daldaren.component.commonlib.db.room.entity.WorkNews
import com.daldaren.component.commonlib.http.AsyncTaskMgr
import app.transfer.FileTransfer
import com.daldaren.component.commonlib.http.JsonHttpClient
import app.transfer.ProcessNotifyInterface
import com.daldaren.component.commonlib.models.CallerInfo
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import com.daldaren.component.commonlib.utils.circle.ImageUtil
import app.chat.socket.HttpRequestConfig
import app.util.ApiUrls
import app.util.AppConstants
import app.util.AppLog
import app.util.DeviceUtils
import app.util.FileUtils
import app.util.IdGenerator
import app.util.JsonUtils
import app.util.Md5Utils
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONException
import java.io.File

/**
 * The constructor is private, so the one instance comes from the companion and is returned by
 * getManager. Every other member sits in the companion and is called statically, so callers never
 * need the instance to reach them.
 */
class CircleOrWorkDataEM private constructor() {
    /**
     * Read from MyApplication once, when the companion builds the single instance.
     */
    private val context: Context = MyApplication.getApp().context

    companion object {
        /**
         * The tag for the log lines written during the uploads in updateLoadData.
         */
        private val logTag = "CircleDataEM"

        /**
         * Created eagerly when the companion object initializes, not on the first call to
         * getManager.
         */
        private var instance = CircleOrWorkDataEM()

        /**
         * Not cached: each read runs a new findByType(1) query and expands every returned row
         * through processCircleList.
         */
        val circleList: List<CircleData>?
            get() = processCircleList(MyApplication.getApp().roomDatabase.getCircleDao().findByType(1))

        // Not implemented: always returns null.
        @JvmStatic
        fun cursorToWorkList(data: Cursor): ArrayList<WorkNews>? {
            return null
        }

        /**
         * Returns the instance built at companion initialization; it is never replaced.
         */
        @JvmStatic
        fun getManager(): CircleOrWorkDataEM {
            return instance
        }

        /**
         * Passes the current time as the publishTime bound to the two-argument overload. That
         * overload already expands each row, and this loop expands the same objects again from the
         * same stored columns.
         */
        @JvmStatic
        fun getWorkList(type: Int): List<WorkNews>? {
            val workList = getWorkList(type, System.currentTimeMillis())
            workList?.forEach {
                processCircleData(it)
            }
            return workList
        }

        @JvmStatic
        fun getWorkList(type: Int, publishTime: Long): List<WorkNews>? {
            // The sign of type picks the query. A type above 0 uses findOlderOfType, and 0 or a
            // negative type uses findOlderOfOtherType. Both receive type and publishTime
            // unchanged, so type 0 is passed through as 0.
            return if (type > 0) {
                MyApplication.getApp().roomDatabase.getWorkNewsDao().findOlderOfType(type, publishTime)
            } else {
                MyApplication.getApp().roomDatabase.getWorkNewsDao().findOlderOfOtherType(type, publishTime)
            }.apply {
                this?.forEach {
                    processCircleData(it)
                }
            }
        }

        @JvmStatic
        fun getMyCcWorkList(publisher: String, type: Int): List<WorkNews>? {
            // Like getWorkList(type), this uses the current time as the bound, and its rows are
            // expanded both in the overload and here.
            val workList = getMyCcWorkList(publisher, type, System.currentTimeMillis())
            workList?.forEach {
                processCircleData(it)
            }
            return workList
        }

        @JvmStatic
        fun getMyCcWorkList(publisher: String, type: Int, publishTime: Long): List<WorkNews>? {
            // The publisher is wrapped in % on both sides before it reaches the DAO, so "u12" is
            // sent as "%u12%". getMyPublishWorkList, by contrast, passes the publisher unwrapped.
            return MyApplication.getApp().roomDatabase.getWorkNewsDao().findOlderCopiedByWorker("%$publisher%", type, publishTime).apply {
                this?.forEach {
                    processCircleData(it)
                }
            }
        }

        @JvmStatic
        fun getMyDaily(logType: Int): List<WorkNews>? {
            // The first DAO argument is fixed at 1 and the bound is always the current time, so
            // this method has no paging overload.
            return MyApplication.getApp().roomDatabase.getWorkNewsDao().findOlderByTypeLog(1, logType, System.currentTimeMillis())
                    .apply {
                        this?.forEach {
                            processCircleData(it)
                        }
                    }
        }

        @JvmStatic
        fun getMyOpinionWorkList(publisher: String, type: Int): List<WorkNews>? {
            val workList = getMyOpinionWorkList(publisher, type, System.currentTimeMillis())
            workList?.forEach {
                processCircleData(it)
            }
            return workList
        }

        @JvmStatic
        fun getMyOpinionWorkList(publisher: String, type: Int, publishTime: Long): List<WorkNews>? {
            // The same % wrapping as the copied list, applied to the approver lookup. Each row is
            // expanded inside apply.
            return MyApplication.getApp().roomDatabase.getWorkNewsDao().findOlderByApprover("%$publisher%", type, publishTime)
                    .apply {
                        this?.forEach {
                            processCircleData(it)
                        }
                    }
        }

        @JvmStatic
        fun getMyPublishWorkList(publisher: String, type: Int): List<WorkNews>? {
            val workList = getMyPublishWorkList(publisher, type, System.currentTimeMillis())
            workList?.forEach {
                processCircleData(it)
            }
            return workList
        }

        @JvmStatic
        fun getMyPublishWorkList(publisher: String, type: Int, publishTime: Long): List<WorkNews>? {
            // The publisher is passed exactly as given, without % wrapping, unlike the approver
            // and copy queries.
            return MyApplication.getApp().roomDatabase.getWorkNewsDao().findOlderPublished(publisher, type, publishTime).apply {
                this?.forEach {
                    processCircleData(it)
                }
            }
        }

        @JvmStatic
        fun deleteAllCircle() {
            // Emits the constant 1 through AsyncTaskMgr to a DeleteAllCircleSubscriber and returns
            // at once. The deletion happens in that subscriber, so callers cannot assume rows are
            // gone when this returns.
            AsyncTaskMgr.just(1).subscribeOnMain().subscribe(DeleteAllCircleSubscriber())
        }


        @JvmStatic
        fun deleteCircleById(circleId: String) {
            // Hands the id to a DeleteCircleSubscriber in the same way, so the delete finishes
            // after this method returns.
            AsyncTaskMgr.just(circleId).subscribeOnMain().subscribe(DeleteCircleSubscriber())
        }

        @JvmStatic
        fun updateCircleVisible(circleId: String, visibleStr: String) {
            // Unlike the two deletes, this update runs directly on the caller's thread through the
            // DAO.
            MyApplication.getApp().roomDatabase.getCircleDao().updateVisibleStr(circleId, visibleStr)
        }

        @JvmStatic
        fun getPublishCircleList(time: Long, userName: String, shareType: Int): List<CircleData>? {
            // The paged form: time is passed as the first DAO argument together with the publisher
            // and shareType. The unpaged form below omits it.
            return processCircleList(MyApplication.getApp().roomDatabase.getCircleDao().findOlderByPublisherType(time, userName, shareType))
        }

        @JvmStatic
        fun getPublishCircleList(userName: String, shareType: Int): List<CircleData>? {
            return processCircleList(MyApplication.getApp().roomDatabase.getCircleDao().findByPublisherType(userName, shareType))
        }

        // Uploads the local audio, video and image files of the attachment and replaces their paths
        // with the server paths; returns the attachment as JSON, or null when an upload fails.
        @JvmStatic
        suspend fun updateLoadData(userName: String?, passWord: String?, circleAttachment: CircleAttachment?): String? {
            // An exception anywhere below is logged and null is returned. An upload that returns
            // an empty path also returns null.
            try {
                // Folder that keeps local copies of uploaded files. Each copy is named by the MD5
                // of the server path plus an extension for its kind: .adat for audio, .mdat for
                // video, .mtdat for a video thumbnail, .jdat for images. A server path p gives
                // md5(p) + ".adat" for audio.
                var localUrl = AppConstants.getCircleFolder()

                circleAttachment?.let {

                    var audioAttatch = it.audioAttachment
                    // Audio is handled only when the attachment and its body are both non-null. A
                    // body that names a missing file stops the whole method with null before any
                    // upload starts.
                    if (audioAttatch != null && audioAttatch.body != null) {
                        var audioUrl = audioAttatch.body
                        val audioFile = File(audioUrl)
                        if (!audioFile.exists()) {
                            return null
                        }
                        // The temporary .amr copy is the file that gets uploaded. It is deleted
                        // once upload returns, before the result is checked, and the original file
                        // is what goes into the local folder.
                        var amrUrl = HttpMessageUtils.generateTmpPath(".amr")
                        FileUtils.copyFile(audioUrl, amrUrl)
                        // upload's result is forced non-null with !!, so a null result throws, the
                        // catch below runs, and the method returns null.
                        var uploadResult = FileTransfer.getInstance().upload(amrUrl, ApiUrls.getHttpCircleUrl())!!
                        var serverPath = uploadResult.data
                        FileUtils.deleteFile(amrUrl)
                        if (!serverPath.isNullOrEmpty()) {
                            var frdUrl = Md5Utils.md5(serverPath) + ".adat"
                            var fileUrl = localUrl + File.separator + frdUrl
                            FileUtils.saveFile(audioUrl, fileUrl)
                            // The caller's attachment is changed in place. If a later step returns
                            // null, the fields already rewritten keep their server paths.
                            audioAttatch.body = serverPath
                        } else {
                            return null
                        }
                    }

                    var videoAttachment = it.videoAttachment
                    if (videoAttachment != null) {
                        var videoUrl = videoAttachment.originalVideoPath
                        // Video is uploaded from originalVideoPath directly, with no temp copy and
                        // no check that the file exists. An exception here is turned into null by
                        // the catch.
                        var uploadResult = FileTransfer.getInstance().upload(videoUrl, ApiUrls.getHttpCircleUrl())!!
                        var videoServerPath = uploadResult.data
                        if (!videoServerPath.isNullOrEmpty()) {
                            var frdVdoUrl = Md5Utils.md5(videoServerPath!!)
                            var fileUrl = localUrl + File.separator + frdVdoUrl + ".mdat"
                            FileUtils.saveFile(videoAttachment.originalVideoPath, fileUrl)
                            var ruleent = videoServerPath
                            videoAttachment.originalVideoPath = ruleent
                        } else {
                            return null
                        }
                        var videoImgUrl = videoAttachment.originalVideoThumbnailPath
                        // A missing or empty thumbnail does not fail the upload; the field is set
                        // to null and only the video is sent.
                        if (videoImgUrl.isNullOrEmpty() || !File(videoImgUrl).exists()) {
                            videoAttachment.originalVideoThumbnailPath = null
                        } else {
                            // The thumbnail's local name is hashed from the video's server path,
                            // not its own. Video and thumbnail share one MD5 and differ only by
                            // .mdat and .mtdat.
                            var frdVdoImgUrl = Md5Utils.md5(videoServerPath!!)
                            var fileUrl = localUrl + File.separator + frdVdoImgUrl + ".mtdat"
                            var uploadResult = FileTransfer.getInstance().upload(videoImgUrl, ApiUrls.getHttpCircleUrl())!!
                            var videoImgServerPath = uploadResult.data
                            if (!videoImgServerPath.isNullOrEmpty()) {
                                FileUtils.saveFile(videoAttachment.originalVideoThumbnailPath!!, fileUrl)
                                videoAttachment.originalVideoThumbnailPath = videoImgServerPath
                            } else {
                                return null
                            }
                        }
                    }


                    // The image count is read before any upload. Later steps only replace entries
                    // at existing indexes and never add or remove paths, so the count stays valid
                    // for the loop.
                    var imgSize = 0
                    var imgAttach = it.imageAttachment
                    if (imgAttach != null) {
                        imgSize = imgAttach.originalImagePath.size
                    }

                    var shareNews = it.shareToCircle
                    if (shareNews != null && shareNews.imagePath != null) {
                        var shareImg = shareNews.imagePath
                        AppLog.d2(logTag, "orginalFilePath " + shareImg)
                        // The share image is scaled through getScaledImagePath, and the
                        // ImageUtil's localImagePath is what gets uploaded and cached. If that
                        // path is null, the !! throws and the method returns null.
                        var shareImgUtil = ImageUtil(HttpMessageUtils.getScaledImagePath(shareImg), null)
                        AppLog.d2(logTag, "after FilePath " + shareImgUtil.localImagePath)

                        var uploadResult = FileTransfer.getInstance().upload(shareImgUtil.localImagePath!!, ApiUrls.getHttpCircleUrl())!!
                        var shareImgServerPath = uploadResult.data
                        AppLog.d2(logTag, "re FilePath " + shareImgServerPath)
                        if (shareImgServerPath.isNullOrEmpty()) {
                            return null
                        }
                        var jdat = Md5Utils.md5(shareImgServerPath!!) + ".jdat"
                        var fileUrl = localUrl + File.separator + jdat
                        FileUtils.saveFile(shareImgUtil.localImagePath!!, fileUrl)

                        // shareToCircle already refers to this object, so assigning it again only
                        // restates the updated imagePath.
                        shareNews.imagePath = shareImgServerPath
                        it.shareToCircle = shareNews;
                        AppLog.e2(logTag, "upload file path: " + shareImgServerPath + " local path " + fileUrl)

                    }
                    // Images are uploaded one by one in index order. The first empty server result
                    // returns null, and earlier indexes keep their new server URLs.
                    if (imgAttach != null) {
                        for (i in 0 until imgSize) {
                            var originalFilePath = imgAttach.originalImagePath.get(i)
                            // Entries that are already http URLs are skipped, so a partly uploaded
                            // list can be passed again and only local paths are sent.
                            if (!DeviceUtils.isHttpUrl(originalFilePath)) {
                                var orginalFilePath = originalFilePath
                                var imgUtil: ImageUtil? = null
                                // Scaling happens only while the height list has no entry at i.
                                // getScaledImageInfo then inserts a height at i. With three local
                                // images and empty height lists, i=0 sees size 0, i=1 sees size 1
                                // and i=2 sees size 2, so each image is scaled once. If heights
                                // already holds three entries, none are scaled and the original
                                // paths are uploaded.
                                if (imgAttach.originalImageHeight.size <= i) {
                                    imgUtil = getScaledImageInfo(imgAttach, i)
                                }

                                if (imgUtil != null) {
                                    imgUtil.localImagePath?.let { localPath ->
                                        orginalFilePath = localPath
                                    }
                                }
                                AppLog.d2(logTag, "uoload path: " + orginalFilePath)
                                var uploadResult = FileTransfer.getInstance().upload(orginalFilePath, ApiUrls.getHttpCircleUrl())!!
                                var serverImgUrl = uploadResult.data
                                if (serverImgUrl.isNullOrEmpty()) {
                                    return null
                                } else {
                                    // The server URL takes the same index, so image order and any
                                    // dimension entries stay aligned.
                                    imgAttach.originalImagePath.set(i, serverImgUrl)

                                    var finalImgFileName = Md5Utils.md5(serverImgUrl!!) + ".jdat"
                                    // The cache copy is named md5(server URL) + ".jdat". Its
                                    // success flag is only logged and never stops the upload.
                                    var flag = FileUtils.copyToFolder(orginalFilePath, localUrl, finalImgFileName)
                                    // After upload, only a source file under the app's image
                                    // folder is deleted, and files elsewhere are kept. The check
                                    // runs on the scaled path when scaling replaced it.
                                    if (orginalFilePath.startsWith(AppConstants.getImageFolder())) {
                                        FileUtils.deleteFile(orginalFilePath)
                                        AppLog.d2(logTag, "delete file: " + orginalFilePath)
                                    }
                                    AppLog.e2(logTag, "upload file path: " + serverImgUrl + " local finalImgFileName " + finalImgFileName + " flag " + flag)
                                }
                            }

                        }
                    }
                }
            } catch (ex: Exception) {
                AppLog.e2(logTag, "httpMessageBodyPost case " + ex)
                return null
            }
            // Serializes the attachment after all rewrites. A null attachment skips every upload,
            // and JsonUtils.toJson receives null.
            return JsonUtils.toJson(circleAttachment)
        }

        @JvmStatic
        fun processToCircleNews(context: Context, localType: Int, id: String, publish: NCircleNews.RequestPublish, username: String): CircleData {
            // The publisher's display name and avatar come from CallerInfo's cache for username,
            // not from the request.
            var contactInfo = CallerInfo.getCallerInfoFromCache(context, username)
            // Builds a local CircleData from a publish request without touching the database or
            // network. publishTime is set to the current clock, not a server value.
            val ret = CircleData()
            ret.id = id
            ret.localType = localType
            ret.type = publish.type
            ret.content = publish.content
            ret.publisher = username
            ret.publisherName = contactInfo.name
            ret.publishTime = System.currentTimeMillis()
            ret.files = publish.files
            ret.headUrl = contactInfo.avatar

            // When toOrg is true, showVisible and carbonCopy are left at whatever CircleData sets
            // by default.
            if (!publish.toOrg) {
                ret.showVisible = true
                ret.carbonCopy = ArrayList()
                // Only group members are recorded here. Direct persons are added without a check,
                // so a user named in toPersons and also in a group appears once from each source,
                // while repeats across groups appear once.
                var distinctName = ArrayList<String?>()
                if (publish.toPersons != null) {
                    publish.toPersons.forEach {
                        var fHotContact = CallerInfo.getCallerInfoFromCache(context, it)
                        var groupMember = GroupMember()
                        // The member's userName is taken from the cached phoneNumber, not from the
                        // name passed in toPersons.
                        groupMember.userName = fHotContact.phoneNumber
                        groupMember.displayName = fHotContact.name
                        groupMember.headUrl = fHotContact.avatar
                        ret.carbonCopy.add(groupMember)
                    }
                }

                if (publish.toGroups != null) {
                    publish.toGroups.forEach {
                        // Members of each group id are read from the contacts DAO and converted by
                        // Group.parseToMemberList, which may give null, and then that group is
                        // skipped.
                        val groups = Group.parseToMemberList(MyApplication.getApp().roomDatabase.eduContactsDao().getGroupMembers(it))
                        groups?.forEach {
                            if (!distinctName.contains(it.userName)) {
                                distinctName.add(it.userName)
                                ret.carbonCopy.add(it)
                            }
                        }
                    }
                }
            }
            return ret
        }

        @JvmStatic
        fun processCircleList(circleDataList: List<CircleData>?): List<CircleData>? {
            circleDataList?.forEach {
                processCircleData(it)
            }
            return circleDataList
        }

        @JvmStatic
        private fun processCircleData(workNews: WorkNews?): WorkNews? {
            workNews?.let {
                it.comments = NWorkNews.parseCommentList(workNews.comments_gson)
                it.goods = NWorkNews.parseGoodsList(workNews.goods_gson)
                var files_gson = workNews.files_gson
                // Text that starts with "[" and ends with "]" is read as a string list, and its
                // first element is used. ["{a}","{b}"] gives "{a}", and any other text is parsed
                // as it is.
                if (files_gson.startsWith("[") && files_gson.endsWith("]")) {
                    var files = NCircleNews.parseStringList(workNews.files_gson!!)
                    if (files != null && files!!.size > 0) {
                        files_gson = files!!.get(0)
                    }
                }

                it.file = NWorkNews.parseCircleFile(files_gson)

                it.actions = NWorkNews.parseActionList(workNews.actions_gson)
                it.carbonCopy = NWorkNews.parseCarBonCopyList(workNews.carbonCopy_gson)

                // A parse failure is logged, and approverNames keeps its previous value. The same
                // applies to approvers below.
                try {
                    val workArr = JSONArray(workNews.approverNames_gson)
                    it.approverNames = Array(workArr.length(), { i -> workArr.getString(i) })
                } catch (e: JSONException) {
                    AppLog.errorWithTrace("", "", e)
                }
                try {
                    val workArr = JSONArray(workNews.approvers_gson)
                    it.approvers = Array(workArr.length(), { i -> workArr.getString(i) })
                } catch (e: JSONException) {
                    AppLog.errorWithTrace("", "", e)
                }

                val filesList = workNews.filesList
                // The stored list is parsed as NewWorkData.
                it.fileList = JsonUtils.fromJson(filesList, object : TypeToken<ArrayList<NewWorkData>>() {}.type) as ArrayList<NewWorkData>?
            }
            return workNews
        }

        @JvmStatic
        fun getCircleVisible(circleId: String): String? {
            return MyApplication.getApp().roomDatabase.getCircleDao().findVisibleStr(circleId)
        }

        @JvmStatic
        private fun processCircleData(circleData: CircleData) {
            circleData.comments = NCircleNews.parseCommentList(circleData.comments_gson)
            circleData.goods = NCircleNews.parseGoodsList(circleData.goods_gson)
            var filesGson = circleData.files_gson
            circleData.files = arrayOf(filesGson)
            val files_gson = filesGson
            // The same unwrapping as the work version: for array text, only the first element is
            // passed to parseFile.
            if (files_gson.startsWith("[") && files_gson.endsWith("]")) {
                val files = NCircleNews.parseStringList(files_gson)
                if (files != null && files!!.size > 0) {
                    filesGson = files!!.get(0)
                }
            }
            circleData.carbonCopy = NCircleNews.parseGroupMembers(circleData.visibleStr)
            circleData.file = NCircleNews.parseFile(filesGson)
        }

        @JvmStatic
        fun getCircleList(time: Long, shareType: Int): List<CircleData>? {
            var ret: List<CircleData>? = null
            ret =
                    if (time > 0) MyApplication.getApp().roomDatabase.getCircleDao().findOlderByType(time, shareType)
                    else MyApplication.getApp().roomDatabase.getCircleDao().findByType(shareType)
            return processCircleList(ret)
        }

        @JvmStatic
        fun getWorkDetail(circleId: String): WorkNews? {
            // A missing id gives null, and processCircleData passes null through unchanged.
            val work = MyApplication.getApp().roomDatabase.getWorkNewsDao().findWorkById(circleId)
            return processCircleData(work)
        }

        @JvmStatic
        fun getCircleDetail(circleId: String): CircleData? {
            // The circle row is expanded only when found; otherwise null is returned.
            val circle = MyApplication.getApp().roomDatabase.getCircleDao().findCircleById(circleId)
            circle?.let {
                processCircleData(it)
            }
            return circle
        }

        @JvmStatic
        fun getCircleNews(key_my_or_other_space: Int, context: Context, requestGetNews: NCircleNews.RequestGetNews, notifier: ProcessNotifyInterface) {
            var config: HttpRequestConfig
            // Selector values 6 and 7 use the space news endpoint, and every other value uses the
            // general circle news endpoint. The request body is the serialized RequestGetNews in
            // both cases.
            if (key_my_or_other_space == 6 || key_my_or_other_space == 7) {
                config = HttpRequestConfig(ApiUrls.getSpaceCircleNewsUrl(), false)
            } else {
                config = HttpRequestConfig(ApiUrls.getCircleNewsUrl(), false)
            }
            JsonHttpClient.instance.request2(context, config, JsonUtils.toJson(requestGetNews), null, notifier)
        }

        @JvmStatic
        fun getWorkNews(key_my_type: Int, context: Context, requestGetWorks: NWorkNews.RequestGetWorks, notifier: ProcessNotifyInterface) {
            // Values 1, 2 and 3 pick the published, opinion and copied endpoints, and 5 to 8 share
            // the work list endpoint. Any other value, 4 included, builds a config with an empty
            // URL, and request2 is still called with it.
            val config = when (key_my_type) {
                1 -> HttpRequestConfig(ApiUrls.getMyPublishWorkUrl(), false)
                2 -> HttpRequestConfig(ApiUrls.getMyOpinionWorkUrl(), false)
                3 -> HttpRequestConfig(ApiUrls.getMyCcWorkUrl(), false)
                5, 6, 7, 8 -> HttpRequestConfig(ApiUrls.getWorkListUrl(), false)
                else -> HttpRequestConfig("")
            }
            JsonHttpClient.instance.request2(context, config, JsonUtils.toJson(requestGetWorks), null, notifier)
        }

        @JvmStatic
        fun publishCircleNews(context: Context, circleRequest: NCircleNews.RequestPublish, notifier: ProcessNotifyInterface) {
            var config = HttpRequestConfig(ApiUrls.getPublishCircleUrl(), false)
            JsonHttpClient.instance.request2(context, config, JsonUtils.toJson(circleRequest), null, notifier)
        }

        @JvmStatic
        fun publishAWorkData(context: Context, workRequest: NWorkNews.RequestPublish, notifier: ProcessNotifyInterface) {
            val config = HttpRequestConfig(ApiUrls.getPublishWorkUrl(), false)
            JsonHttpClient.instance.request2(context, config, JsonUtils.toJson(workRequest), null, notifier)
        }

        @JvmStatic
        fun addComment(key_circle_or_work: Int, context: Context, requestCircleComment: NCircleNews.RequestComment?, requestWorkComment: NWorkNews.RequestComment?, notifier: ProcessNotifyInterface) {
            when (key_circle_or_work) {
                4 -> {
                    val config = HttpRequestConfig(ApiUrls.getAddWorkCommentUrl(), false)
                    JsonHttpClient.instance.request2(context, config, JsonUtils.toJson(requestWorkComment), null, notifier)
                }
                3 -> {
                    val config = HttpRequestConfig(ApiUrls.getAddCircleCommentUrl(), false)
                    JsonHttpClient.instance.request2(context, config, JsonUtils.toJson(requestCircleComment), null, notifier)
                }
            }
        }

        @JvmStatic
        fun cancleGood(key_circle_or_work: Int, context: Context, circleId: String, notifier: ProcessNotifyInterface) {
            // The id is appended directly to the base URL with no separator. Values other than 3
            // and 4 build an empty-URL config that is still sent.
            val config = when (key_circle_or_work) {
                4 -> HttpRequestConfig(ApiUrls.getCancelWorkGoodUrl() + circleId, false)
                3 -> HttpRequestConfig(ApiUrls.getCancelCircleGoodUrl() + circleId, false)
                else -> HttpRequestConfig("")
            }
            JsonHttpClient.instance.request2(context, config, null, null, notifier)
        }

        @JvmStatic
        fun addGood(key_circle_or_work: Int, context: Context, circleId: String, notifier: ProcessNotifyInterface) {
            // Built the same way as cancleGood: 4 for work, 3 for circle, and the id appended. Any
            // other selector still sends a request with an empty URL.
            val config = when (key_circle_or_work) {
                4 -> HttpRequestConfig(ApiUrls.getAddWorkGoodUrl() + circleId, false)
                3 -> HttpRequestConfig(ApiUrls.getAddCircleGoodUrl() + circleId, false)
                else -> HttpRequestConfig("")
            }
            JsonHttpClient.instance.request2(context, config, null, null, notifier)
        }

        @JvmStatic
        fun removeComents(type: Int, context: Context, removeCommentWork: NWorkNews.RemoveComment?, removeCommentCircle: NCircleNews.RemoveComment?, notifier: ProcessNotifyInterface) {
            when (type) {
                4 -> {
                    val config = HttpRequestConfig(ApiUrls.getRemoveWorkCommentUrl(), false)
                    JsonHttpClient.instance.request2(context, config, JsonUtils.toJson(removeCommentWork), null, notifier)
                }
                3 -> {
                    val config = HttpRequestConfig(ApiUrls.getRemoveCircleCommentUrl(), false)
                    JsonHttpClient.instance.request2(context, config, JsonUtils.toJson(removeCommentCircle), null, notifier)
                }
            }
        }

        @JvmStatic
        fun addPerson(context: Context, request: NWorkNews.AddPersonRequest, notifier: ProcessNotifyInterface) {
            val config = HttpRequestConfig(ApiUrls.getAddPersonUrl(), false)
            // Sends the whole request object as the JSON body. The approver-related calls below
            // all work the same way.
            JsonHttpClient.instance.request2(context, config, JsonUtils.toJson(request), null, notifier)
        }

        @JvmStatic
        fun addCarbonCopy(context: Context, request: NWorkNews.AddCopyToPersonRequest, notifier: ProcessNotifyInterface) {
            val config = HttpRequestConfig(ApiUrls.getAddCarbonCopyUrl(), false)
            JsonHttpClient.instance.request2(context, config, JsonUtils.toJson(request), null, notifier)
        }

        @JvmStatic
        fun addOpinion(context: Context, request: NWorkNews.RequestAddOpinion, notifier: ProcessNotifyInterface) {
            val config = HttpRequestConfig(ApiUrls.getAddOpinionUrl(), false)
            JsonHttpClient.instance.request2(context, config, JsonUtils.toJson(request), null, notifier)
        }

        @JvmStatic
        fun finishApprove(context: Context, workId: String, notifier: ProcessNotifyInterface) {
            // The work id forms the end of the URL, and the request has no body.
            val config = HttpRequestConfig(ApiUrls.getFinishApproveUrl() + workId, false)
            JsonHttpClient.instance.request2(context, config, null, null, notifier)
        }

        @JvmStatic
        fun revokeWork(context: Context, workId: String, notifier: ProcessNotifyInterface) {
            // Builds the URL the same way as finishApprove, but passes true as the second config
            // argument where finishApprove passes false.
            val config = HttpRequestConfig(ApiUrls.getRevokeWorkUrl() + workId, true)
            JsonHttpClient.instance.request2(context, config, null, null, notifier)
        }

        @JvmStatic
        fun filterWorkList(mUserName: String, filterContent: String, type: Int, option: Int): List<WorkNews>? {
            var ret: List<WorkNews>? = null
            val noteDao = MyApplication.getApp().roomDatabase.getWorkNewsDao()
            if (filterContent.isNullOrEmpty()) {
                ret =
                        if (1 == option) {
                            if (type == 1) {
                                noteDao.findPublishedSorted(mUserName, type)
                            } else {
                                noteDao.findPublishedByTime(mUserName, type)
                            }

                        } else if (2 == option) {
                            if (type == 1) {
                                noteDao.findByApproverNewest("%$mUserName%", type)
                            } else {
                                noteDao.findByApproverOrderedByTime("%$mUserName%", type)
                            }
                        } else {
                            null
                        }
                // Option 3 first gets null from the chain above, then takes its value here. For
                // option 3, type 2 and an empty filter, the result comes from
                // findCopiedByTimeDesc.
                if (3 == option) {
                    ret =
                            if (type == 1) {
                                noteDao.findCopiedSortedByTime("%$mUserName%", type)
                            } else {
                                noteDao.findCopiedByTimeDesc("%$mUserName%", type)
                            }
                }
            } else {
                // A non-empty filter is wrapped as "%text%", so "plan" is sent as "%plan%". The
                // user name is wrapped the same way as in the empty branch.
                ret =
                        if (1 == option) {
                            if (type == 1) {
                                noteDao.findPublishedByFilesSorted(mUserName, "%$filterContent%", type)
                            } else {
                                noteDao.findPublishedByContent(mUserName, "%$filterContent%", type)
                            }
                        } else if (2 == option) {
                            if (type == 1) {
                                noteDao.findByApproverFilesSorted("%$mUserName%", "%$filterContent%", type)
                            } else {
                                noteDao.findByApproverContent("%$mUserName%", "%$filterContent%", type)
                            }
                        } else {
                            null
                        }
                if (3 == option) {
                    ret =
                            if (type == 1) {
                                noteDao.findByCopyFiles("%$mUserName%", "%$filterContent%", type)
                            } else {
                                noteDao.findCopiedByContent("%$mUserName%", "%$filterContent%", type)
                            }
                }
            }

            ret?.forEach {
                processCircleData(it)
            }
            return ret
        }

        @JvmStatic
        fun filterWorkList(mUserName: String, filterContent: String, type: Int, option: Int, logType: Int, isApproved: Int): List<WorkNews>? {
            var ret: List<WorkNews>? = null
            val noteDao = MyApplication.getApp().roomDatabase.getWorkNewsDao()
            val contentWrap = "%$filterContent%"
            val mUserNameWrap = "%$mUserName%"

            // Option 1 matches the publisher by the plain user name, while options 2 and 3 use
            // mUserNameWrap.
            if (1 == option) {
                if (type == 1) {
                    if (isApproved == 2) {
                        ret = if (logType == -1) {
                            noteDao.findPublishedByStatusFiles(mUserName, contentWrap, type, isApproved)
                        } else {
                            noteDao.findPublishedByLogStatusFiles(mUserName, contentWrap, type, logType, isApproved)
                        }
                    } else if (logType > -1) {
                        ret = if (isApproved == -1) {
                            noteDao.findPublishedByLogFiles(mUserName, contentWrap, type, logType)
                        } else {
                            noteDao.findPublishedByLogStatus(mUserName, contentWrap, type, logType, isApproved == 1, 1)
                        }
                    } else {
                        // This branch covers type 1 with logType -1 or lower and isApproved other
                        // than 2. An isApproved of -1 arrives here as false. For example,
                        // isApproved -1 and logType -1 give findByPublisherApprovalStatus(name,
                        // "%text%", 1, false, 1).
                        ret = noteDao.findByPublisherApprovalStatus(mUserName, contentWrap, type, isApproved == 1, 1)
                    }
                } else {
                    if (isApproved == 2) {
                        ret = if (logType == -1) {
                            noteDao.findPublishedBySubType(mUserName, contentWrap, type, isApproved)
                        } else {
                            noteDao.findPublishedBySubTypeStatus(mUserName, contentWrap, type, logType, isApproved)
                        }
                    } else {
                        // For types other than 1, logType is tested before isApproved, so logType
                        // -1 with isApproved -1 uses the approval-status query with false.
                        if (logType == -1) {
                            ret = noteDao.findPublishedByApprovalStatusContent(mUserName, contentWrap, type, isApproved == 1, 1)
                        } else {
                            if (isApproved == -1) {
                                ret = noteDao.findPublishedBySubType(mUserName, contentWrap, type, logType)
                            } else {
                                ret = noteDao.findPublishedBySubTypeApprovalStatus(mUserName, contentWrap, type, logType, isApproved == 1, 1)
                            }
                        }
                    }
                }
            } else if (2 == option) {
                if (type == 1) {
                    if (isApproved == 2) {
                        ret = if (logType == -1) {
                            noteDao.findByApproverStatusFiles(mUserNameWrap, contentWrap, type, isApproved)
                        } else {
                            noteDao.findByApproverLogStatusFiles(mUserNameWrap, contentWrap, type, logType, isApproved)
                        }
                    } else if (logType > -1) {
                        ret = if (isApproved == -1) {
                            noteDao.findByApproverLogType(mUserNameWrap, contentWrap, type, logType)
                        } else {
                            noteDao.findByApproverLogApprovalStatus(mUserNameWrap, contentWrap, type, logType, isApproved == 1, 1)
                        }
                    } else {
                        ret = noteDao.findByApproverApprovalStatusFiles(mUserNameWrap, contentWrap, type, isApproved == 1, 1)
                    }
                } else {
                    if (isApproved == 2) {
                        ret = if (logType == -1) {
                            noteDao.findByApproverStatus(mUserNameWrap, contentWrap, type, isApproved)
                        } else {
                            noteDao.findByApproverSubTypeStatus(mUserNameWrap, contentWrap, type, logType, isApproved)
                        }
                    } else {
                        // Here isApproved is tested first, so -1 sends logType as given, even -1,
                        // to findByApproverSubType. Only other values then branch on logType.
                        if (isApproved == -1) {
                            ret = noteDao.findByApproverSubType(mUserNameWrap, contentWrap, type, logType)
                        } else {
                            if (logType == -1) {
                                ret = noteDao.findByApproverApprovalStatus(mUserNameWrap, contentWrap, type, isApproved == 1, 1)
                            } else {
                                ret = noteDao.findByApproverSubTypeApproval(mUserNameWrap, contentWrap, type, logType, isApproved == 1, 1)
                            }
                        }
                    }
                }
            } else if (3 == option) {
                if (type == 1) {
                    if (isApproved == 2) {
                        ret = if (logType == -1) {
                            noteDao.findCopiedByStatusFiles(mUserNameWrap, contentWrap, type, isApproved)
                        } else {
                            noteDao.findByCopyLogStatus(mUserNameWrap, contentWrap, type, logType, isApproved)
                        }
                    } else if (logType > -1) {
                        ret = if (isApproved == -1) {
                            noteDao.findCopiedByLogFiles(mUserNameWrap, contentWrap, type, logType)
                        } else {
                            noteDao.findByCopyLogApprovalStatus(mUserNameWrap, contentWrap, type, logType, isApproved == 1, 1)
                        }
                    } else {
                        ret = noteDao.findCopiedByApprovalStatusFiles(mUserNameWrap, contentWrap, type, isApproved == 1, 1)
                    }
                } else {
                    if (isApproved == 2) {
                        ret = if (logType == -1) {
                            noteDao.findCopiedByStatus(mUserNameWrap, contentWrap, type, isApproved)
                        } else {
                            noteDao.findByCopyerSubTypeStatus(mUserNameWrap, contentWrap, type, logType, isApproved)
                        }
                    } else {
                        // The copied-item branch keeps the option 1 order: logType first, then
                        // isApproved, with the wrapped user name.
                        if (logType == -1) {
                            ret = noteDao.findByCopyApprovalStatus(mUserNameWrap, contentWrap, type, isApproved == 1, 1)
                        } else {
                            if (isApproved == -1) {
                                ret = noteDao.findCopiedBySubType(mUserNameWrap, contentWrap, type, logType)
                            } else {
                                ret = noteDao.findCopiedBySubTypeApprovalStatus(mUserNameWrap, contentWrap, type, logType, isApproved == 1, 1)
                            }
                        }
                    }
                }
            }
            ret?.forEach {
                processCircleData(it)
            }
            return ret
        }

        @JvmStatic
        fun publishACircleOrWorkData(type: Int, context: Context, circleRequest: NCircleNews.RequestPublish?, workRequest: NWorkNews.RequestPublish?, notifier: ProcessNotifyInterface) {
            when (type) {
                3 -> {
                    val config = HttpRequestConfig(ApiUrls.getPublishCircleUrl(), false)
                    JsonHttpClient.instance.request2(context, config, JsonUtils.toJson(circleRequest), null, notifier)
                }
                4 -> {
                    val config = HttpRequestConfig(ApiUrls.getPublishWorkUrl(), false)
                    JsonHttpClient.instance.request2(context, config, JsonUtils.toJson(workRequest), null, notifier)
                }
            }
        }

        @JvmStatic
        fun getWorkMaxId(context: Context, processNotifyInterface: ProcessNotifyInterface? = null) {
            // A null notifier is replaced with EmptyNotifyCallback, so request2 always gets a
            // listener and callers may leave out the second argument.
            val mcallbackListener = processNotifyInterface ?: EmptyNotifyCallback()
            val config = HttpRequestConfig(ApiUrls.getWorkMaxIdUrl(), true)
            JsonHttpClient.instance.request2(context, config, null, null, mcallbackListener)
        }

        @JvmStatic
        fun getCircleMaxId(context: Context, processNotifyInterface: ProcessNotifyInterface? = null) {
            val mcallbackListener = processNotifyInterface ?: EmptyNotifyCallback()
            val config = HttpRequestConfig(ApiUrls.getCircleMaxIdUrl(), true)
            JsonHttpClient.instance.request2(context, config, null, null, mcallbackListener)
        }

        @JvmStatic
        fun getAWorkDataList(context: Context, workId: String, notifier: ProcessNotifyInterface) {
            getAWorkDataList(context, workId, null, notifier)
        }

        @JvmStatic
        fun getAWorkDataList(context: Context, workId: String, publisher: String?, notifier: ProcessNotifyInterface) {
            // The id is appended to the base URL, and a non-empty publisher is added as written.
            // workId "42" with publisher "u1" gives the base plus "42?publisherUserId=u1".
            var baseURL = ApiUrls.getWorkDataUrl() + workId
            if (!publisher.isNullOrEmpty()) {
                baseURL = "$baseURL?publisherUserId=$publisher"
            }
            val config = HttpRequestConfig(baseURL, true)
            JsonHttpClient.instance.request2(context, config, null, null, notifier)
        }

        @JvmStatic
        fun getACircleDataList(context: Context, circleId: String, notifier: ProcessNotifyInterface) {
            val config = HttpRequestConfig(ApiUrls.getCircleDataUrl() + circleId, false)
            JsonHttpClient.instance.request2(context, config, null, null, notifier)
        }

        @JvmStatic
        fun getCircleVisible(context: Context, circleId: String, notifier: ProcessNotifyInterface) {
            val config = HttpRequestConfig(ApiUrls.getCircleVisibleUrl() + circleId, false)
            JsonHttpClient.instance.request2(context, config, null, null, notifier)
        }

        @JvmStatic
        fun removeCircleNews(type: Int, context: Context, circleId: String, notifier: ProcessNotifyInterface) {
            // 3 removes a circle post and 4 a work item. Any other value still sends a request
            // with an empty-URL config.
            val config = when (type) {
                3 -> HttpRequestConfig(ApiUrls.getRemoveCircleUrl() + circleId, false)
                4 -> HttpRequestConfig(ApiUrls.getRemoveWorkUrl() + circleId, false)
                else -> HttpRequestConfig("")
            }
            JsonHttpClient.instance.request2(context, config, null, null, notifier)
        }

        @JvmStatic
        fun updateWorkData(response: WorkNews?, userName: String) {
            response?.let {
                if (!it.files.isNullOrEmpty()) {
                    it.files_gson = it.files.get(0)
                } else {
                    it.files_gson = "{}"
                }
                it.comments_gson = JsonUtils.toJson(it.comments)
                it.goods_gson = JsonUtils.toJson(it.goods)
                it.carbonCopy_gson = JsonUtils.toJson(it.carbonCopy)
                it.actions_gson = JsonUtils.toJson(it.actions)

                var nameTemp = StringBuffer()
                var ideTemp = StringBuffer()


                // Builds JSON array text by hand, quoting each element and putting commas between
                // them. Names a and b give ["a","b"], and an empty array gives []. The text is
                // read back with JSONArray in processCircleData.
                for (i in it.approverNames.indices) {
                    if (i != it.approverNames.size - 1) {
                        nameTemp.append("\"" + it.approverNames[i] + "\",")
                    } else {
                        nameTemp.append("\"" + it.approverNames[i] + "\"")
                    }
                }

                for (i in it.approvers.indices) {
                    if (i != it.approvers.size - 1) {
                        ideTemp.append("\"" + it.approvers[i] + "\",")
                    } else {
                        ideTemp.append("\"" + it.approvers[i] + "\"")
                    }
                }
                it.approverNames_gson = "[" + nameTemp + "]"
                it.approvers_gson = "[" + ideTemp + "]"
                // Tags the row with the account it was saved for.
                it.account_username = userName

                // The files list is parsed and written back. For subType 8 with a customer name, a
                // type-1 caption entry holding that name is inserted at index 0 before filesList
                // is written again.
                if (!it.filesList.isNullOrEmpty()) {
                    it.fileList = NWorkNews.parseNewWorkDataList(it.filesList)
                    if (it.subType == 8 && !it.customerName.isNullOrEmpty()) {
                        val customerNameData = NewWorkData()
                        customerNameData.caption = IdGenerator.getContext().getString(R.string.work_customer_name)
                        customerNameData.type = 1
                        val contentData = WorkContentData()
                        contentData.setContent(it.customerName)
                        customerNameData.setContentData(contentData)
                        it.fileList.add(0, customerNameData)
                    }
                    it.filesList = JsonUtils.toJson(it.fileList)
                }

                // file is set only when the first files entry parses to a non-null value;
                // otherwise the old value stays.
                if (!it.files.isNullOrEmpty()) {
                    var workUploadData = NWorkNews.parseCircleFile(it.files.get(0))
                    workUploadData?.let { file ->
                        it.file = file
                    }
                }

                // Storage happens in UpdateWorkNewsSubscriber after this method returns.
                AsyncTaskMgr.just(it).subscribeOnMain().subscribe(UpdateWorkNewsSubscriber())
            }
        }

        @JvmStatic
        fun updateCircleData(response: CircleData?, userName: String) {
            response?.let {
                it.account_username = userName
                it.comments_gson = JsonUtils.toJson(it.comments)
                it.goods_gson = JsonUtils.toJson(it.goods)
                if (!it.files.isNullOrEmpty()) {
                    it.files_gson = it.files.get(0)
                } else {
                    it.files_gson = "{}"
                }
                it.visibleStr = JsonUtils.toJson(it.carbonCopy)
                // Stored through UpdateCircleDataSubscriber, after the method has already
                // returned.
                AsyncTaskMgr.just(it).subscribeOnMain().subscribe(UpdateCircleDataSubscriber())
            }
        }

        @JvmStatic
        fun getNewScaledImgInfo(imgAttacthList: ArrayList<NewWorkImageAttachment>): ArrayList<NewWorkImageAttachment> {
            for (i in imgAttacthList.indices) {
                var originalImagePath = imgAttacthList.get(i).originalImagePath
                if (!DeviceUtils.isHttpUrl(originalImagePath)) {
                    var filePathNew = HttpMessageUtils.getScaledImagePath(originalImagePath)
                    var imgUtil = ImageUtil(filePathNew, null)
                    var orginalFilePath = imgUtil.localImagePath
                    val options = HttpMessageUtils.getOrginalBitmapOptions(orginalFilePath)
                    var imageWidth = options.outWidth
                    var imageHeight = options.outHeight
                    // Widths and heights are kept as strings, so 1080 becomes "1080".
                    imgUtil.width = "" + imageWidth
                    imgUtil.height = "" + imageHeight
                    imgAttacthList.get(i).originalImageHeight = imgUtil.height
                    imgAttacthList.get(i).originalImageWidth = imgUtil.width
                }
            }
            return imgAttacthList
        }

        @JvmStatic
        fun getScaledImageInfo(circleImageAttachment: CircleImageAttachment, index: Int): ImageUtil {
            var originalFilePath = circleImageAttachment.originalImagePath.get(index)
            var filePathNew = HttpMessageUtils.getScaledImagePath(originalFilePath)
            var imgUtil = ImageUtil(filePathNew, null)
            var orginalFilePath = imgUtil.localImagePath
            val options = HttpMessageUtils.getOrginalBitmapOptions(orginalFilePath)
            var imageWidth = options.outWidth
            var imageHeight = options.outHeight
            imgUtil.width = "" + imageWidth
            imgUtil.height = "" + imageHeight
            circleImageAttachment.originalImagePath.set(index, imgUtil.localImagePath)
            circleImageAttachment.originalImageHeight.add(index, imgUtil.height)
            circleImageAttachment.originalImageWidth.add(index, imgUtil.width)
            return imgUtil
        }
    }

}
