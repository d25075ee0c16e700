/*
 * Loads a meeting's voice recordings from the server, lists them in a RecyclerView and plays one
 * at a time through a single shared MediaPlayer. onCreate passes the meeting id to getData, which
 * fetches on a coroutine and then, on the main thread, either binds the adapter or shows the empty
 * view. A tap on an item's play control reaches playRecording, which uses a cached file or
 * downloads it first. playMedia then either resumes the loaded item or resets the player and
 * prepares the new file. The prepared listener starts playback and a once-per-second tick on a
 * HandlerThread that copies the player position into the bean, and stopPlayer cancels it. The
 * player is created in bindAdapter, so no playback path can run before a non-empty list has been
 * bound.
 */
package com.daldaren.meeting.ui.aimeeting

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.transfer.FileTransfer
import app.util.AppConstants
import app.util.AppLog
import app.util.FileUtils
import app.util.Md5Utils
import app.util.ToastUtils2

import com.daldaren.component.commonlib.api.meeting.AIMeetingRecordingBean
import com.daldaren.component.commonlib.api.meeting.AIMeetingRecordingResponse
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.httprequest.MeetingMsgEM
import com.daldaren.meeting.R

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AIMeetingVoiceRecordActivity : BasicToolBarAppComapctActivity() {


    /**
     * -1 means no recording has been loaded into the player. playMedia compares it with the tapped
     * position to choose between resuming and reloading.
     */
    var currentPosition = -1
    /**
     * Created in initMediaPlayer, which bindAdapter calls only for a non-empty list. This is why
     * onDestroy checks isInitialized.
     */
    lateinit var mediaPlayer: MediaPlayer

    lateinit var data: ArrayList<AIMeetingRecordingBean>

    lateinit var meetingRecordingAdapter: AIMeetingRecordingAdapter

    /**
     * The handler thread, handler and runnable together form the progress tick.
     * startSeekBarProgressChanged creates them and stopPlayer tears them down.
     */
    var mTimeHandlerThread: HandlerThread? = null
    var mTimeHandler: Handler? = null
    var mTimeRunnable: Runnable? = null


    override fun getTitleStringId(): Int {
        return R.string.title_ai_meeting_voice_record
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ai_meeting_voice_record;
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val meetingId = intent.getStringExtra(KEY_MEETING_ID)
        // Callers must put KEY_MEETING_ID in the intent. A missing extra throws here.
        getData(meetingId!!)



    }

    private fun getData(meetingId: String) {

        showDelayWaitDialog()

        // The request runs off the main thread, and only the UI handling switches to Main.
        GlobalScope.launch {

            var response = MeetingMsgEM.getManager().getAIMeetingVoiceRecord(meetingId)

            withContext(Dispatchers.Main) {
                if (response.isSuccessful) {
                    var list =
                        AIMeetingRecordingResponse.parseRecordingList(response.json)
                    // An empty or unparsed list shows the no-record view instead of a list.
                    if (list != null && list.size > 0) {

                        bindAdapter(list)

                        hideDelayWaitDialog()
                    } else {
                        finishActivity()
                    }
                } else {
                    finishActivity()
                }
            }

        }



    }

    private fun initMediaPlayer() {
        mediaPlayer = MediaPlayer()
        // Fires after the synchronous prepare() in playMedia, which happens only when a different
        // item is selected.
        mediaPlayer.setOnPreparedListener {
            val meetingRecordingBean = data[currentPosition]
            // Restart from the beginning when the last playback reached the end
            if (meetingRecordingBean.getPlayTime() == meetingRecordingBean.getDuration()) {
                meetingRecordingBean.setPlayTime(0)
            }
            meetingRecordingBean.setPlay(true)
            meetingRecordingAdapter.notifyItemChanged(currentPosition)
            mediaPlayer.start()
            // The bean keeps its playTime across a switch. For example, item 0 stops at 30000 ms
            // and item 1 is played. Returning to item 0 prepares it again and seeks back to 30000.
            mediaPlayer.seekTo(meetingRecordingBean.getPlayTime())
            startSeekBarProgressChanged(currentPosition, meetingRecordingBean)
        }
        mediaPlayer.setOnSeekCompleteListener { }
        mediaPlayer.setOnCompletionListener {
            val meetingRecordingBean = data[currentPosition]
            AppLog.d2(
                TAG, "OnCompletion playTime: " + mediaPlayer.currentPosition + ","
                        + meetingRecordingBean.getDuration()
            )
            // Playback counts as finished once the player is no longer playing.
            if (!mediaPlayer.isPlaying) {
                meetingRecordingBean.setPlay(false)
                meetingRecordingBean.setPlayTime(0)
                meetingRecordingAdapter.notifyItemChanged(currentPosition)
                stopPlayer()
            }
        }

        // The cache directory is created once, when the player is set up.
        audioRoot = AppConstants.getRootPath() + File.separator + "aimeetingrecord"
        val file = File(audioRoot)
        if (!file.exists()) {
            file.mkdirs()
        }
    }

    /**
     * Assigned in initMediaPlayer. playRecording reads it, so it must not run before bindAdapter.
     */
    lateinit var audioRoot: String

    private fun playRecording(position: Int, recordingBean: AIMeetingRecordingBean) {

        val audioUrl = recordingBean.getAudioUrl()
        // Recordings are cached locally under the MD5 of their URL
        val outputFileName = audioRoot + File.separator + Md5Utils.md5(audioUrl) + ".aac"
        val isCached: Boolean = FileUtils.fileExists(outputFileName)
        if (isCached) {
            playMedia(outputFileName, position, recordingBean)
        } else {
            GlobalScope.launch(Dispatchers.IO) {
                // Downloads on the IO dispatcher. The result then decides, on Main, between
                // playing and showing a failure toast.
                var isDownloadOk =
                    FileTransfer.getInstance().isFileAvailable(audioUrl, outputFileName)

                withContext(Dispatchers.Main) {

                    if (isDownloadOk) {
                        playMedia(outputFileName, position, recordingBean)
                    } else {
                        ToastUtils2.show(this@AIMeetingVoiceRecordActivity, "播放录音文件失败")
                    }
                }
            }

        }


    }

    private fun playMedia(
        outputFileName: String,
        position: Int,
        meetingRecordingBean: AIMeetingRecordingBean
    ) {
        try {
            // The same item is still loaded and paused, so it resumes without preparing again.
            if (currentPosition == position) {
                meetingRecordingBean.setPlay(true)
                meetingRecordingAdapter.notifyItemChanged(position)
                mediaPlayer.start()
                startSeekBarProgressChanged(position, meetingRecordingBean)
            } else {
                if (currentPosition != -1) {
                    // Stops the tick, then stops and resets the player so setDataSource can be
                    // called again. The old item is redrawn as not playing with the UPDATE_PLAY
                    // payload.
                    stopPlayer()
                    mediaPlayer.stop()
                    mediaPlayer.reset()
                    val oldBean = data[currentPosition]
                    oldBean.setPlay(false)
                    meetingRecordingAdapter.notifyItemChanged(
                        currentPosition,
                        AIMeetingRecordingAdapter.UPDATE_PLAY
                    )
                }
                currentPosition = position
                mediaPlayer.setDataSource(outputFileName)
                mediaPlayer.prepare()
            }
        } catch (e: java.lang.Exception) {
            ToastUtils2.show(this@AIMeetingVoiceRecordActivity, "播放录音文件失败")
            e.printStackTrace()
            AppLog.errorWithTrace(TAG, "播放失败：" + outputFileName, e)
        }
    }

    /**
     * Counts ticks since the last start and is reset to 0 in startSeekBarProgressChanged.
     */
    var mRecordTimeCount: Int = 0

    private fun bindAdapter(items: ArrayList<AIMeetingRecordingBean>) {

        initMediaPlayer()

        this.data = items

        findViewById<RecyclerView>(R.id.recyclerview_list).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recyclerview_list).setLayoutManager(LinearLayoutManager(this))


        meetingRecordingAdapter =
            AIMeetingRecordingAdapter(this, R.layout.item_ai_meeting_voice_record, data)
        meetingRecordingAdapter.setMSeekBarChangeListener(object : AIMeetingRecordingAdapter.OnSeekBarChangeListener {
            override fun onProgressChanged(position: Int, progress: Int) {
                // The progress value goes straight to seekTo, which takes milliseconds, so the
                // adapter's seek bar works in the same unit as playTime and duration.
                mediaPlayer.seekTo(progress)
            }

            override fun onPlay(position: Int) {
                val bean = data[position]
                // Acts as a toggle. A playing item is paused and its tick stopped, while any other
                // item goes through playRecording.
                if (bean.getPlay()) {
                    stopPlayer()
                    mediaPlayer.pause()
                    bean.setPlay(false)
                    meetingRecordingAdapter.notifyItemChanged(
                        position,
                        AIMeetingRecordingAdapter.UPDATE_PLAY
                    )
                } else {
                    playRecording(position, bean)
                }
            }
        })

        findViewById<RecyclerView>(R.id.recyclerview_list).setAdapter(meetingRecordingAdapter)

    }

    /**
     * Leaves the activity open. It only hides the wait dialog and shows the no-record view.
     */
    fun finishActivity() {
        hideDelayWaitDialog()
        findViewById<LinearLayout>(R.id.lin_no_record).visibility = View.VISIBLE
    }

    fun startSeekBarProgressChanged(position: Int, recordingBean: AIMeetingRecordingBean) {
        // A new HandlerThread is started on every call.
        mTimeHandlerThread = HandlerThread("record_time-count-thread")
        mTimeHandlerThread?.start()
        mTimeHandler = Handler(mTimeHandlerThread!!.looper)
        mRecordTimeCount = 0
        // The runnable is built only when null. stopPlayer sets it to null, so the next start
        // captures the new position and bean.
        if (mTimeRunnable == null) {
            // Once per second, push the player position to the item's progress
            mTimeRunnable = Runnable {
                mRecordTimeCount++
                runOnUiThread {
                    recordingBean.setPlayTime(mediaPlayer.currentPosition)
                    meetingRecordingAdapter.notifyItemChanged(position, AIMeetingRecordingAdapter.UPDATE_SEEKBAR)
                }
                if (mTimeHandler != null) {
                    // Reposts itself to form a 1000 ms loop, which runs until stopPlayer removes
                    // the callbacks.
                    mTimeHandler!!.postDelayed(mTimeRunnable!!, 1000)
                }
            }
        }
        if (mTimeHandler != null) {
            mTimeHandler!!.postDelayed(mTimeRunnable!!, 1000)
        }
    }

    /**
     * Cancels only the tick and its thread. Callers pause, stop or reset the player themselves.
     */
    fun stopPlayer() {
        if (mTimeHandler != null && mTimeRunnable != null) {
            mTimeHandler!!.removeCallbacks(mTimeRunnable!!)
        }
        mTimeRunnable = null
        if (mTimeHandlerThread != null) {
            mTimeHandlerThread!!.quit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player exists only if bindAdapter ran.
        if (::mediaPlayer.isInitialized) {
            mediaPlayer.stop()
            mediaPlayer.release()
        }
        stopPlayer()
    }


    companion object {
        val TAG = "AIMeetingVoiceRecordActivity"
        /**
         * KEY_MEETING_ID names the intent extra that onCreate reads.
         */
        val KEY_MEETING_ID = "meeting_id"
        val KEY_CHOOSE_TEXT = "key_choose_text"

    }
}
