/*
 * Wraps the meeting, AI-meeting, minutes and vote endpoints for the rest of the app. Each call
 * builds an HttpRequestConfig from an ApiUrls address and a POST or GET type and sends it through
 * the shared JsonHttpClient: suspend methods await and return the JsonHttpResponse, while the
 * Context/notifier overloads hand off to request2 and return nothing. The upload flows send local
 * files through FileTransfer, post the returned download URLs in an UpdateMeetingStatusBean, and
 * delete the local files only after that update succeeds. getMeetingInfo also mirrors the server
 * data into MeetingInfoRepository, and one shared instance is handed out through getManager.
 */
package com.daldaren.component.commonlib.httprequest

import android.content.Context
import android.media.MediaPlayer
import android.text.TextUtils
import com.daldaren.component.commonlib.api.meeting.AIMeetingRequestBean
import com.daldaren.component.commonlib.api.meeting.AudioRecordBean
import com.daldaren.component.commonlib.api.meeting.MeetingInfoResponse
import com.daldaren.component.commonlib.api.meeting.MeetingRequestBean
import com.daldaren.component.commonlib.api.meeting.UpdateMeetingStatusBean
import com.daldaren.component.commonlib.db.room.entity.MeetingInfo
import app.cache.manager.MeetingInfoRepository
import app.transfer.FileTransfer
import com.daldaren.component.commonlib.http.JsonHttpClient
import com.daldaren.component.commonlib.http.JsonHttpResponse
import app.transfer.ProcessNotifyInterface
import app.chat.socket.HttpRequestConfig
import app.util.ApiUrls
import app.util.FileUtils
import app.util.JsonUtils
import com.daldaren.component.commonlib.utils.toJson
import java.io.File
import java.util.ArrayList

class MeetingMsgEM {
    val TAG = "MeetingMsgEM"

    /**
     * 上传聊天记录，记录更新成功后会删除文件
     */
    suspend fun uploadMeetingChatRecord(
        localPath: String,
        id: String,
    ) {
        // The upload result is asserted non-null, so a null from upload ends this call with an
        // exception instead of a silent return.
        val tResult = FileTransfer.getInstance().upload(localPath, ApiUrls.getHttpCircleUrl())!!
        // A failed upload returns early and the local file stays in place.
        if (!tResult.isSuccessful) {
            return
        }
        val updateRecordBean = UpdateMeetingStatusBean(id)
        updateRecordBean.chatRecordUrl = tResult.downloadUrl
        val request = HttpRequestConfig(
            ApiUrls.getUpdateChatRecordUrl(),
            JsonHttpClient.RequestType.POST
        )
        val jsonStr = updateRecordBean.toJson()
        val response = JsonHttpClient.getInstance().request(request, jsonStr)
        // The file is deleted only when the record update also succeeds; any failure along the way
        // leaves it on disk.
        if (response.isSuccessful) {
            FileUtils.deleteFile(localPath)
        }
    }

    /**
     * 上传会议录音文件，录音记录更新成功会删除文件
     */
    suspend fun uploadMeetingRecording(
        path: String,
        id: String,
    ) {
        val uploadResult = FileTransfer.getInstance().upload(path, ApiUrls.getHttpCircleUrl())!!
        // A status code of -1000 deletes the local file and skips the record update entirely.
        if (uploadResult.statusCode == -1000) {
            FileUtils.deleteFile(path)
            return
        }
        val url = uploadResult.downloadUrl
        // An empty download URL ends the call without deleting, so the file stays on disk.
        if (TextUtils.isEmpty(url)) {
            // 上传失败
            return
        }
        val list = ArrayList<AudioRecordBean>()
        var duration = 0
        // Duration is sent in whole seconds by integer division, e.g. 4500 ms gives 4; if the
        // player cannot open the file, duration stays 0 and the record is still sent.
        try {
            val mMediaPlayer = MediaPlayer()
            mMediaPlayer.setDataSource(path)
            mMediaPlayer.prepare()
            duration = mMediaPlayer.duration / 1000
            mMediaPlayer.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // 文件名最后一个 "_" 之后、"." 之前是录音编号
        val idStr = path.substring(path.lastIndexOf("_") + 1)
        // The recording number comes from the text after the last underscore, e.g.
        // "/rec/m_a_12.aac" gives "12.aac", then 12; a non-numeric part makes parseInt throw out
        // of this method.
        list.add(AudioRecordBean(url, duration, Integer.parseInt(idStr.split(".")[0])))
        val updateRecordBean = UpdateMeetingStatusBean(id, list)
        val response = updateMeetingRecording(updateRecordBean)
        if (response.isSuccessful) {
            FileUtils.deleteFile(path)
        }
    }

    /**
     * 更新会议录音记录
     */
    suspend fun updateMeetingRecording(updateMeetingStatusBean: UpdateMeetingStatusBean): JsonHttpResponse {
        // Serializes the bean and POSTs it; both uploadMeetingRecording and uploadAIMeetingRecord
        // send their audio records through here.
        val request =
            HttpRequestConfig(ApiUrls.getUpdateMeetingRecordingUrl(), JsonHttpClient.RequestType.POST)
        val json = updateMeetingStatusBean.toJson()
        return JsonHttpClient.getInstance().request(request, json)
    }

    /**
     * 更新会议状态
     */
    suspend fun updateMeetingStatus(json: String): JsonHttpResponse {
        // Suspending variant: the caller supplies the finished JSON body and receives the response
        // directly.
        val request =
            HttpRequestConfig(ApiUrls.getMeetingStatusUrl(), JsonHttpClient.RequestType.POST)
        return JsonHttpClient.getInstance().request(request, json)
    }

    /**
     * 更新会议状态
     */
    fun updateMeetingStatus(context: Context, json: String, notifier: ProcessNotifyInterface) {
        // Callback variant: instead of returning a response it passes the context and notifier to
        // request2, with null as the fourth argument.
        val request =
            HttpRequestConfig(ApiUrls.getMeetingStatusUrl(), JsonHttpClient.RequestType.POST)
        JsonHttpClient.getInstance().request2(context, request, json, null, notifier)
    }

    /**
     * 查询会议状态
     */
    suspend fun getMeetingStatus(groupId: String): JsonHttpResponse {
        // Reads status with a GET on the same base URL the status update POSTs to, joined with "/"
        // and the group id, e.g. base + "/g1".
        val request = HttpRequestConfig(
            ApiUrls.getMeetingStatusUrl() + "/" + groupId,
            JsonHttpClient.RequestType.GET
        )
        return JsonHttpClient.getInstance().request(request)
    }

    /**
     * 保存会议纪要
     */
    suspend fun saveMeetingMinutes(json: String): JsonHttpResponse {
        val request =
            HttpRequestConfig(ApiUrls.getMeetingMinutesUrl(), JsonHttpClient.RequestType.POST)
        return JsonHttpClient.getInstance().request(request, json)
    }

    /**
     * 拉取纪要详情
     */
    suspend fun getMeetingMinutes(groupId: String): JsonHttpResponse {
        // Same pattern as getMeetingStatus: the group id is joined to the minutes URL with "/".
        val request = HttpRequestConfig(
            ApiUrls.getMeetingMinutesUrl() + "/" + groupId,
            JsonHttpClient.RequestType.GET
        )
        return JsonHttpClient.getInstance().request(request)
    }

    /**
     * 拉取AI会议纪要详情
     */
    suspend fun getAIMeetingMinutes(meetingId: String): JsonHttpResponse {
        val request = HttpRequestConfig(
            ApiUrls.getAIMeetingMinutesUrl() + "/" + meetingId,
            JsonHttpClient.RequestType.GET
        )
        return JsonHttpClient.getInstance().request(request)
    }

    /**
     * 保存AI会议纪要
     */
    suspend fun saveAIMeetingMinutes(json: String): JsonHttpResponse {
        val request =
            HttpRequestConfig(ApiUrls.getSaveAIMeetingMinutesUrl(), JsonHttpClient.RequestType.POST)
        return JsonHttpClient.getInstance().request(request, json)
    }

    /**
     * 创建会议
     */
    fun createMeeting(context: Context, json: String, notifier: ProcessNotifyInterface) {
        val request =
            HttpRequestConfig(ApiUrls.getCreateMeetingUrl(), JsonHttpClient.RequestType.POST)
        JsonHttpClient.getInstance().request2(context, request, json, null, notifier)
    }

    /**
     * 创建会议
     */
    suspend fun createMeeting(json: String): JsonHttpResponse {
        val request =
            HttpRequestConfig(ApiUrls.getCreateMeetingUrl(), JsonHttpClient.RequestType.POST)
        return JsonHttpClient.getInstance().request(request, json)
    }


    /**
     * 创建AI会议
     */
    suspend fun createAIMeeting(
        createMeetingInfo: MeetingRequestBean,
    ): JsonHttpResponse {
        val json = createMeetingInfo.toJson()
        val request =
            HttpRequestConfig(ApiUrls.getCreateAIMeetingUrl(), JsonHttpClient.RequestType.POST)
        return JsonHttpClient.getInstance().request(request, json)
    }

    /**
     * 查询指定AI会议基本信息
     */
    suspend fun getAIMeetingInfo(groupId: String): MeetingRequestBean? {
        // Unlike the minutes and status queries, the group id is appended with no "/" in between.
        val request = HttpRequestConfig(
            ApiUrls.getAIMeetingInfoUrl() + groupId,
            JsonHttpClient.RequestType.GET
        )
        val jsonResponse = JsonHttpClient.getInstance().request(request)
        // Returns null both when the request fails and when the body parses to no data, so callers
        // cannot tell these cases apart.
        if (jsonResponse.isSuccessful) {
            return JsonUtils.fromJson(jsonResponse.json, MeetingInfoResponse::class.java)?.data
        }
        return null
    }

    /**
     * 查询指定AI会议语音记录
     */
    suspend fun getAIMeetingVoiceRecord(meetingId: String): JsonHttpResponse {
        val request = HttpRequestConfig(
            ApiUrls.getAIMeetingVoiceRecordUrl() + meetingId,
            JsonHttpClient.RequestType.GET
        )
        return JsonHttpClient.getInstance().request(request)
    }

    /**
     * 加入/退出房间
     */
    suspend fun joinOrLeaveAIMeeting(json: String): JsonHttpResponse {
        val request =
            HttpRequestConfig(ApiUrls.getJoinOrLeaveAIMeetingUrl(), JsonHttpClient.RequestType.POST)
        return JsonHttpClient.getInstance().request(request, json)
    }

    /**
     * 更新AI会议状态
     */
    suspend fun updateAIMeetingStatus(json: String): JsonHttpResponse {
        val request =
            HttpRequestConfig(
                ApiUrls.getUpdateAIMeetingStatusUrl(),
                JsonHttpClient.RequestType.POST
            )
        return JsonHttpClient.getInstance().request(request, json)
    }

    /**
     * 查询当前正在进行的会议
     */
    suspend fun queryCurrentGroupAIMeeting(groupId: String): JsonHttpResponse {
        // Asks the shared post endpoint for this group's meetings whose status is "started".
        val requestBean = MeetingRequestBean()
        requestBean.teamId = groupId
        requestBean.status = "started"
        return postJson(requestBean.toJson())
    }


    /**
     * 分页查询我的AI会议
     */
    suspend fun queryMyAIMeeting(
        page: Int,
        pageCount: Int,
    ): JsonHttpResponse {
        // Page number and page size travel in the body; both queries use the same postJson
        // endpoint.
        val requestBean = AIMeetingRequestBean()
        requestBean.setPage(page)
        requestBean.setSize(pageCount)
        return postJson(requestBean.toJson())
    }


    /**
     * Both queries POST to the single getPostUrl address and differ only by the body they send.
     */
    private suspend fun postJson(json: String): JsonHttpResponse {
        val request = HttpRequestConfig(
            ApiUrls.getPostUrl(),
            JsonHttpClient.RequestType.POST
        )
        return JsonHttpClient.getInstance().request(request, json)
    }

    /**
     * 录音上传流程
     * 上传AI会议录音文本
     *
     */
    suspend fun uploadAIMeetingRecord(recordRootPath: String, needUploadMessage: Boolean) {
        // Entries from getFilePaths are joined to recordRootPath below, so they are treated as
        // names relative to that directory; a null list ends the call.
        val list = FileUtils.getFilePaths(recordRootPath) ?: return
        val vList = ArrayList<AudioRecordBean>()
        var mMediaPlayer: MediaPlayer? = null
        // roomCode is the last segment of recordRootPath, e.g. "/data/rec/ROOM42" gives "ROOM42";
        // it is set only when a matching file is found, so a folder without one sends nothing.
        var roomCode: String? = null
        for (path in list) {
            if (path.endsWith(".aac")) {
                // Only one player is alive at a time: the previous .aac file's player is released
                // before a new one is made.
                mMediaPlayer?.release()
                mMediaPlayer = MediaPlayer()
                roomCode = recordRootPath.substring(recordRootPath.lastIndexOf(File.separator) + 1, recordRootPath.length)
                val uploadPath = recordRootPath + File.separator + path
                val tResult = FileTransfer.getInstance().upload(uploadPath, ApiUrls.getHttpCircleUrl())!!
                // As in uploadMeetingRecording, -1000 deletes that file and moves on to the next
                // entry.
                if (tResult.statusCode == -1000) {
                    FileUtils.deleteFile(uploadPath)
                    continue
                }
                val url = tResult.downloadUrl
                // An empty URL skips the file, so it is left out of the record list.
                if (TextUtils.isEmpty(url)) {
                    continue
                }
                try {
                    // A single MediaPlayer is created per .aac file; the previous one is released
                    // before the next is created, and the last one is released after the loop.
                    mMediaPlayer.setDataSource(uploadPath)
                    mMediaPlayer.prepare()
                    // 已经上传的文件随目录在录音记录更新成功后删除
                    val duration = mMediaPlayer.duration / 1000
                    // Here the number is taken from between the first "_" and the following ".",
                    // e.g. "rec_7.aac" gives 7; "a_b_3.aac" gives "b", parseInt throws, the catch
                    // swallows it, and that recording is not listed.
                    val id = path.split("_")[1].split(".")
                    vList.add(AudioRecordBean(url, duration, Integer.parseInt(id[0])))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (needUploadMessage && path.endsWith(".longtext.out")) {
                // 需要上传聊天记录时
                roomCode = recordRootPath.substring(recordRootPath.lastIndexOf(File.separator) + 1, recordRootPath.length)
                if (roomCode != null) {
                    val uploadPath = recordRootPath + File.separator + path
                    // Each chat-record file is uploaded right away and deleted on its own success,
                    // whatever happens to the audio update.
                    uploadMeetingChatRecord(uploadPath, roomCode)
                }
            }
        }
        // Releases the player made for the last .aac file, since the loop releases only earlier
        // ones.
        mMediaPlayer?.release()
        // All collected recordings go in one update; on success the whole directory is deleted,
        // including any .aac file skipped above.
        if (roomCode != null && vList.size > 0) {
            val updateRecordBean = UpdateMeetingStatusBean(roomCode, vList)
            val response = updateMeetingRecording(updateRecordBean)
            if (response.isSuccessful) {
                FileUtils.deleteDirectory(recordRootPath)
            }
        }
    }

    /**
     * 查询指定群组会议基本信息
     */
    suspend fun getMeetingInfo(groupId: String): JsonHttpResponse {
        val request = HttpRequestConfig(
            ApiUrls.getMeetingInfoUrl() + groupId,
            JsonHttpClient.RequestType.GET
        )
        // Only a successful, parsable response touches the local cache; the response is returned
        // either way.
        val jsonResponse = JsonHttpClient.getInstance().request(request)
        if (jsonResponse.isSuccessful) {
            val bean = JsonUtils.fromJson(jsonResponse.json, MeetingInfoResponse::class.java)?.data
            if (bean != null) {
                // 本地没有则插入，否则只更新纪要状态
                if (MeetingInfoRepository.getMeetingInfo(groupId) == null) {
                    // content, minutesWriter and members are stored as JSON strings, and count
                    // holds the number of members at fetch time.
                    val info = MeetingInfo(bean.name, bean.content.toJson(), bean.minutesWriter.toJson(), bean.startTime,
                        bean.endTime, groupId, "")
                    info.hasMinutes = bean.isHasMinutes
                    info.owner = bean.owner
                    info.count = bean.members.size
                    info.memberStr = bean.members.toJson()
                    MeetingInfoRepository.insert(info)
                } else {
                    MeetingInfoRepository.updateHasMinutes(groupId, bean.isHasMinutes)
                }
            }
        }
        return jsonResponse
    }

    /**
     * Suspending POST of a caller-built vote body.
     */
    suspend fun createMeetingVote(json: String): JsonHttpResponse {
        val request =
            HttpRequestConfig(ApiUrls.getMeetingVoteUrl(), JsonHttpClient.RequestType.POST)
        return JsonHttpClient.getInstance().request(request, json)
    }

    /**
     * Vote record is sent through request2 with a notifier and returns nothing, like the callback
     * updateMeetingStatus.
     */
    fun meetingVoteRecored(context: Context, json: String, notifier: ProcessNotifyInterface) {
        val request =
            HttpRequestConfig(ApiUrls.getMeetingVoteRecordUrl(), JsonHttpClient.RequestType.POST)
        JsonHttpClient.getInstance().request2(context, request, json, null, notifier)
    }

    companion object {
        private var manager = MeetingMsgEM()

        @JvmStatic
        fun getManager(): MeetingMsgEM {
            return manager
        }
    }
}
