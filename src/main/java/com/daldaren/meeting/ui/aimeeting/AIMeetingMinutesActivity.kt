/*
 * Shows the minutes of one meeting, read-only for most users and editable for users listed as
 * minutes writers. The meeting arrives as a parcel in the launching intent. initData, reached
 * through getTitleString, fills the meeting fields and decides whether the user is a writer, and
 * onCreate picks its layout from that result. getMeetingMinutes fetches saved minutes on an IO
 * coroutine and fills the views on the main thread. For writers, a local draft keyed by meeting id
 * can replace the server text; it is written on stop and removed once saveMeetingMinutes succeeds,
 * which also closes the screen.
 */
package com.daldaren.meeting.ui.aimeeting

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import app.inlineresult.startForResult
import app.meeting.util.ChineseNumberUtils
import app.util.AppLog
import app.util.DeviceUtils
import app.util.JsonUtils
import com.daldaren.component.commonlib.utils.PreferencesWrapper
import app.util.TimeUtils
import app.util.ToastUtils2

import com.daldaren.component.commonlib.api.meeting.MeetingRequestBean
import com.daldaren.component.commonlib.api.meeting.UpdateMeetingStatusBean
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.httprequest.MeetingMsgEM
import com.daldaren.component.commonlib.models.CallerInfo
import com.daldaren.component.commonlib.sipapi.SipProfile
import com.daldaren.meeting.R
import com.daldaren.meeting.bean.AIMeetingMinutesResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/meeting/NewAIMeetingMinutesActivity")
class AIMeetingMinutesActivity : BasicToolBarAppComapctActivity() {

    val TAG = "AIMeetingMinutesActivity"

    lateinit var preferencesWrapper: PreferencesWrapper
    lateinit var meetingInfo: MeetingRequestBean
    lateinit var meetingId: String
    lateinit var title: String
    /**
     * True when the active SIP username appears in the meeting's minutesWriter list; set only by
     * initData.
     */
    var minutesWriter: Boolean = false
    /**
     * Set after a successful save so onStop does not store the just-submitted text again as a
     * draft.
     */
    var saveMinutes: Boolean = false
    /**
     * Guards onStop so an editor that has not been filled yet cannot overwrite an existing draft
     * with empty text.
     */
    private var minutesLoaded: Boolean = false

    companion object {
        const val KEY_MEETING_INFO = "key_meeting_info"
        const val KEY_LOCAL_MINUTES = "key_local_ai_minutes"

        const val KEY_CHOICE_MINUTES = "key_choice_minutes"

        val THIS_FILE = AIMeetingMinutesActivity::class.java.simpleName
    }

    /**
     * If the request fails, a toast is shown and the screen closes. If the server has no minutes,
     * readers see the generated template and writers get the draft or the template. If it has
     * minutes, writers get them in the editor before loadWriteMinutes runs, so a local draft still
     * replaces them.
     */
    private fun getMeetingMinutes() {
        showDelayWaitDialog(R.string.loading)
        GlobalScope.launch(Dispatchers.IO) {
            var response =
                MeetingMsgEM.getManager().getAIMeetingMinutes(meetingId)
            withContext(Dispatchers.Main) {
                hideDelayWaitDialog()
                if (response.isSuccessful) {
                    var minutes = AIMeetingMinutesResponse.parseMinutes(response.json)
                    if (TextUtils.isEmpty(minutes)) {
                        if (!minutesWriter) {
                            findViewById<TextView>(R.id.tv_meeting_minutes).text =
                                getDefaultMinutes()
                        } else {
                            loadWriteMinutes()
                        }

                    } else {
                        if (minutesWriter) {
                            findViewById<EditText>(R.id.et_meeting_minutes).setText(minutes)
                            loadWriteMinutes()
                        } else {
                            findViewById<TextView>(R.id.tv_meeting_minutes).text = minutes
                        }

                    }
                } else {
                    ToastUtils2.show(
                        context,
                        R.string.ai_meeting_get_meeting_minutes_failure
                    )
                    finish()
                }
            }
        }

    }

    /**
     * Chooses the editor text in priority order: local draft, then the server minutes already in
     * the editor, then the default template. For example, with no draft and an empty server reply,
     * the editor ends up with getDefaultMinutes().
     */
    private fun loadWriteMinutes() {
        minutesLoaded = true
        var minutes = getLocalMinutes()
        if (!TextUtils.isEmpty(minutes)) {
            findViewById<EditText>(R.id.et_meeting_minutes).setText(minutes)
        } else {
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_meeting_minutes).text.toString())) {
                findViewById<EditText>(R.id.et_meeting_minutes).setText(getDefaultMinutes())
            }
        }

    }

    /**
     * Blank or whitespace-only text does nothing: no request, no message. The text is trimmed
     * before both the check and the upload.
     */
    private fun saveMeetingMinutes() {
        var minutes =
            findViewById<EditText>(R.id.et_meeting_minutes).text.toString().trim()
        if (!TextUtils.isEmpty(minutes)) {
            showDelayWaitDialog(R.string.send)
            // The minutes are sent inside a status update with status "end", serialized to JSON on
            // the IO thread.
            val request = UpdateMeetingStatusBean(meetingId, "end")
            request.setMinutes(minutes)
            GlobalScope.launch(Dispatchers.IO) {
                var json = JsonUtils.toJson(request)
                var response =
                    MeetingMsgEM.getManager().saveAIMeetingMinutes(json)
                withContext(Dispatchers.Main) {
                    hideDelayWaitDialog()
                    if (response.isSuccessful) {
                        saveMinutes = true
                        // Draft keys join the prefix and the id, so meeting id "42" uses
                        // "key_local_ai_minutes42".
                        preferencesWrapper.remove(KEY_LOCAL_MINUTES + meetingId)
                        finish()
                    } else {
                        ToastUtils2.show(
                            context,
                            R.string.ai_meeting_save_meeting_minutes_failure
                        )
                    }
                }
            }

        }

    }

    override fun getCenterToolBarLayoutId(): Int {
        return R.layout.toolbar_right_layout

    }

    /**
     * initData is called only from here. meetingInfo, meetingId, title and minutesWriter therefore
     * depend on this running before onCreate reads minutesWriter after super.onCreate.
     */
    override fun getTitleString(): String {
        initData()
        return title

    }

    override fun getTitleStringId(): Int {
        return 0
    }


    private fun initData() {
        // The non-null assertion throws if the intent lacks the KEY_MEETING_INFO extra.
        meetingInfo = intent.getParcelableExtra<MeetingRequestBean?>(KEY_MEETING_INFO)!!
        meetingId = meetingInfo.id
        title = meetingInfo.name
        var editors = meetingInfo.minutesWriter
        if(editors != null) {
            // The active username must match an entry exactly. A null writer list leaves
            // minutesWriter false.
            if (editors.contains( SipProfile.getActiveProfileUsername())) {
                minutesWriter = true
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ai_meeting_minutes
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        preferencesWrapper = PreferencesWrapper.getInstance(this@AIMeetingMinutesActivity)

        if (!minutesWriter) {
            findViewById<NestedScrollView>(R.id.ns_edit_minutes).visibility = View.GONE
            findViewById<NestedScrollView>(R.id.ns_meeting_minutes).visibility = View.VISIBLE
        } else {
            var resources = context.resources
            // Sizes the editor to the space left once status bar, action bar, separator line and
            // submit button with their margins are removed. For example, 2000 − 60 − 112 − 2 − 20
            // − 96 − 30 gives 1680 px.
            var height =DeviceUtils. getScreenHeight() - DeviceUtils.getStatusBarHeight(this) -
                    resources.getDimension(R.dimen.actionbar_height) -
                    resources.getDimension(R.dimen.ai_meeting_line_height) -
                    resources.getDimension(R.dimen.ai_meeting_line_margin) -
                    resources.getDimension(R.dimen.ai_meeting_sumbit_height) -
                    resources.getDimension(R.dimen.ai_meeting_sumbit_margin)

            var layParams = findViewById<EditText>(R.id.et_meeting_minutes).layoutParams
            var lp = layParams as RelativeLayout.LayoutParams
            lp.height = height.toInt()
            findViewById<EditText>(R.id.et_meeting_minutes).layoutParams = lp
            // While a finger is down or moving, the parent is asked not to intercept, so drags
            // scroll the editor's own text instead of the outer scroll view. The request is
            // released on lift. Returning false lets the EditText still handle the event for focus
            // and cursor placement.
            findViewById<EditText>(R.id.et_meeting_minutes).setOnTouchListener(OnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    v.parent.requestDisallowInterceptTouchEvent(true)
                } else if (event.action == MotionEvent.ACTION_MOVE) {
                    v.parent.requestDisallowInterceptTouchEvent(true)
                } else if (event.action == MotionEvent.ACTION_UP) {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                }
                return@OnTouchListener false
            })
        }
        // Loading starts only after the layout choice above, because the result handler writes
        // into whichever view matches minutesWriter.
        getMeetingMinutes()

        //提交
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            saveMeetingMinutes()
        }
    }


    /**
     * The toolbar view can be null, and every call here is null-safe, so in that case no button is
     * shown.
     */
    override fun onCreateCenterToolBarView(view: View?) {
        var rightBtn =
            view?.findViewById<ImageButton>(R.id.img_button_right)
        rightBtn?.visibility = View.VISIBLE
        rightBtn?.setImageResource(R.drawable.icon_ai_meeting_writer_minutes)
        rightBtn?.setOnClickListener {
            //转文字
            GlobalScope.launch {
                val intent = Intent(
                    this@AIMeetingMinutesActivity, AIMeetingVoiceRecordActivity::class.java
                )
                intent.putExtra(
                    AIMeetingVoiceRecordActivity.KEY_MEETING_ID,
                    meetingId
                )
                startForResult(intent)
            }
        }

    }

    override fun onStop() {
        super.onStop()
        // Once the minutes have loaded into the editor, the draft is saved on every stop until a
        // save succeeds, so leaving the screen or going to the background keeps unsent edits
        // under KEY_LOCAL_MINUTES plus the meeting id.
        if (minutesWriter) {
            if (!saveMinutes && minutesLoaded) {
                preferencesWrapper.putString(
                    KEY_LOCAL_MINUTES + meetingId,
                    findViewById<EditText>(R.id.et_meeting_minutes).text.toString().trim()
                )
            }
        }
    }

    /**
     * Builds the template heading from the meeting: time range, owner nickname, attendees,
     * editors, title and one numbered block per agenda item, ending with a conclusion heading.
     */
    fun getDefaultMinutes(): String {
        var meeing = meetingInfo
        if (meeing == null) return ""
        var text = ""
        var attendees = ""
        var editors = ""

        if (meeing?.members != null) {
            var count = meeing.members.size
            // Each member id is shown as its caller name when one exists, otherwise as the raw id,
            // with "、" between entries and none after the last. For example, ids a, b, c become
            // "a、b、c".
            for (i in 0 until count) {
                var first = CallerInfo.getName(meeing!!.members[i])
                if (TextUtils.isEmpty(first)) {
                    first = meeing!!.members[i]
                }
                if (i == meeing.members.size - 1) {
                    attendees += "$first"
                } else {
                    attendees += "$first、"
                }
            }

        }
        if (meeing.minutesWriter != null) {
            var count = meeing.minutesWriter.size
            // Same joining rule as the attendees, applied to the minutes writers.
            for (i in 0 until count) {
                var oter =
                    CallerInfo.getName(meeing!!.minutesWriter[i])
                if (TextUtils.isEmpty(oter)) {
                    oter = meeing!!.minutesWriter[i]
                }
                if (i == meeing.minutesWriter.size - 1) {
                    editors += "$oter"
                } else {
                    editors += "$oter、"
                }
            }

        }
        val meetingTine =
            TimeUtils.formatDateRange(meeing.startTime, meeing.endTime)
        // The owner's nickname is read from getCallerInfo rather than getName, unlike members and
        // writers.
        val first = CallerInfo.getCallerInfo(this, meeing.owner)
        text =
            "时间：" + meetingTine + "\n" + "发起人：" + first.nickName + "\n" + "参会人：" + attendees + "\n" +
                    "编辑人：" + editors + "\n\n" + "会议标题" + "\n" + title + "\n\n" + "会议内容" + "\n\n"
        if (meeing.content != null) {
            try {
                val text1 = ChineseNumberUtils.toChineseNumeral(32)
                val text2 = ChineseNumberUtils.toChineseNumeral(20)
                AppLog.d2(THIS_FILE, "text:$text1,text1$text2")
            } catch (e: Exception) {
                e.printStackTrace()
            }



            // Agenda items are numbered from 1 with ChineseNumberUtils, and each is followed by
            // its text and a blank line.
            for (i in 0 until meeing.content.size) {
                text += "议题" + ChineseNumberUtils.toChineseNumeral(i + 1) + "\n" + meeing.content[i].toString() + "\n" + "\n"

            }
        }
        text += "会议结论" + "\n"

        return text
    }

    fun getLocalMinutes(): String? {
        // Returns whatever the preferences store under the meeting's draft key. loadWriteMinutes
        // treats null and empty alike as no draft.
        return preferencesWrapper?.getString(KEY_LOCAL_MINUTES + meetingId)
    }
}
