/*
 * Shows the details of one AI meeting, whose id arrives as the string extra
 * "key_join_meeting_data". onCreate loads the meeting on a background coroutine and then fills the
 * views on the main thread. It first binds the fields shared by both layouts, then shows either
 * the join panel or the ended-meeting panel depending on the status. The ended panel sizes a
 * member grid from the screen width and font scale. It also wires rows that open the members,
 * minutes, voice record and chat record screens, passing either the whole meeting or one field of
 * it.
 */
package com.daldaren.meeting.ui.aimeeting

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.daldaren.component.commonlib.api.meeting.MeetingRequestBean
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.httprequest.MeetingMsgEM
import com.daldaren.component.commonlib.models.CallerInfo
import com.daldaren.meeting.R

import app.util.DeviceUtils
import app.util.SettingsHelper
import app.util.TimeUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * AI会议详情
 */

@Route(path = "/meeting/AIMeetingDetailActivity")
class AIMeetingDetailActivity : BasicToolBarAppComapctActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_ai_meeting_detail
    }

    override fun getTitleStringId(): Int {
        return R.string.title_ai_meeting_detail
    }

    /**
     * The id must be present: a missing extra makes getStringExtra return null, and the !! then
     * throws a NullPointerException before any view is bound.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val meetingId = intent.getStringExtra("key_join_meeting_data")
        queryFullMeetingDetail(meetingId!!)
    }

    //更新所有视图的数据
    private fun queryFullMeetingDetail(meetingId: String) {
        // The lookup runs on the IO dispatcher so it stays off the UI thread. Binding is switched
        // back to Main because views may only be touched there.
        GlobalScope.launch(Dispatchers.IO) {
            val meeting = MeetingMsgEM.getManager().getAIMeetingInfo(meetingId)
            withContext(Dispatchers.Main) {
                // A null result binds nothing, so every view keeps its layout default and neither
                // panel is toggled.
                meeting?.run {
                    // 绑定默认数据
                    bindDefaultData(this)

                    // The comparison is written with the literal first, so a null status is safe.
                    // Only the exact string "end" selects the ended panel; every other value, null
                    // included, shows the join panel.
                    if ("end" == status) {
                        bindMeetingEndData(this)
                    } else {
                        bindMeetingStartData(this)
                    }
                }
            }
        }
    }

    private fun bindDefaultData(meeting: MeetingRequestBean) {
        //设置会议主题
        findViewById<TextView>(R.id.tv_ai_meeting_title).text = meeting.name
        //设置会议开始时间,结束时间,主持人,纪要人
        findViewById<TextView>(R.id.tv_ai_meeting_start_time).text = TimeUtils.formatFullDateWithWeekday(meeting.startTime)
        findViewById<TextView>(R.id.tv_ai_meeting_end_time).text = TimeUtils.formatFullDateWithWeekday(meeting.endTime)
        // The owner id is resolved to a display nickname through the cached caller info for this
        // activity.
        findViewById<TextView>(R.id.tv_ai_meeting_owner).text = CallerInfo.getCallerInfoFromCache(this@AIMeetingDetailActivity, meeting.owner).nickName
        // Only the first minutes writer is shown; with an empty list the field keeps its
        // layout default.
        meeting.minutesWriter.firstOrNull()?.let { writer ->
            findViewById<TextView>(R.id.tv_ai_meeting_writer).text = CallerInfo.getCallerInfoFromCache(this@AIMeetingDetailActivity, writer).nickName
        }
        //设置会议议题
        // 设置 RecyclerView
        val recyclerView = findViewById<RecyclerView>(R.id.recy_ai_meeting_topics)
        // Tells the RecyclerView its size does not depend on adapter contents, so content changes
        // skip a relayout.
        recyclerView.setHasFixedSize(true)

        // 设置 LinearLayoutManager
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager

        // 直接传递字符串项列表
        val topics = meeting.content
        // The topic list from the meeting is handed to the adapter as is, with no filtering or
        // copying here.
        val adapter = TopicAdapter(this@AIMeetingDetailActivity, topics)

        // 设置适配器
        recyclerView.adapter = adapter
    }

    private fun bindMeetingStartData(meeting: MeetingRequestBean) {
        // The start and end panels are toggled as a pair, so only one of them is visible at a
        // time.
        findViewById<RelativeLayout>(R.id.rel_meeting_create).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.lin_meting_end).visibility = View.GONE
        //加入按钮
        findViewById<TextView>(R.id.tv_ai_meeting_join).setOnClickListener { view ->
            startJoinMeeting(meeting, this@AIMeetingDetailActivity, view)
        }
    }

    private fun bindMeetingEndData(meeting: MeetingRequestBean) {
        findViewById<RelativeLayout>(R.id.rel_meeting_create).visibility = View.GONE
        // isEmpty is true for both null and "". Otherwise joinTime is parsed with toLong, so a
        // non-numeric value throws NumberFormatException. The divider view is hidden or shown
        // together with its row.
        if (TextUtils.isEmpty(meeting.joinTime)) {
            findViewById<RelativeLayout>(R.id.rel_ai_meeting_join).visibility = View.GONE
            findViewById<View>(R.id.view_ai_meeting_join).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_ai_meeting_join_time).text =
                TimeUtils.formatFullDateWithWeekday(meeting.joinTime.toLong())
            findViewById<RelativeLayout>(R.id.rel_ai_meeting_join).visibility = View.VISIBLE
            findViewById<View>(R.id.view_ai_meeting_join).visibility = View.VISIBLE
        }
        // Same rule as joinTime: an empty leaveTime hides the row and its divider, and a non-empty
        // one must parse as a Long.
        if (TextUtils.isEmpty(meeting.leaveTime)) {
            findViewById<RelativeLayout>(R.id.rel_ai_meeting_leave).visibility = View.GONE
            findViewById<View>(R.id.view_ai_meeting_leave).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_ai_meeting_leave_time).text =
                TimeUtils.formatFullDateWithWeekday(meeting.leaveTime.toLong())
            findViewById<RelativeLayout>(R.id.rel_ai_meeting_leave).visibility = View.VISIBLE
            findViewById<View>(R.id.view_ai_meeting_leave).visibility = View.VISIBLE
        }


        //设置会议成员
        findViewById<TextView>(R.id.tv_ai_meeting_membercount).text = "" + meeting.members.size + "人"
        // 存储成员的水平列表
        // 设置 RecyclerView
        findViewById<RecyclerView>(R.id.recy_ai_meeting_members).run {
            this.setHasFixedSize(false)
            //计算实际网格宽度和间距
            val displayMetrics = this@AIMeetingDetailActivity.resources.displayMetrics
            val screenWidth = displayMetrics.widthPixels
            // Usable grid width is the screen width minus 32dp of total horizontal padding.
            val gridWidth = screenWidth - DeviceUtils.dpToPx(this@AIMeetingDetailActivity, 32) // 减去 32dp 的内边距总和

            val itemBaseWidth = DeviceUtils.dpToPx(this@AIMeetingDetailActivity, 40) // 基准宽度为 40dp
            val scaleFactor = SettingsHelper
                .getInstance(this@AIMeetingDetailActivity.context).fontScale
            // The base item width grows with the font scale. For example, if 40dp is 80px and
            // fontScale is 1.5, the item is 120px; the fraction is truncated by toInt.
            val itemWidth = (itemBaseWidth * scaleFactor).toInt()

            // 在计算列数时加入额外的间距
            val itemSpacing = DeviceUtils.dpToPx(this@AIMeetingDetailActivity.context, 30) // 每个成员项之间预留的间距
            // Integer division against the full screen width. For example, with a 1080px screen,
            // 120px items and 60px spacing, 1080 / 180 = 6 columns, which the cap below reduces to
            // 5.
            var columns = screenWidth / (itemWidth + itemSpacing) // 基于屏幕宽度、项宽和间距计算可显示的列数

            // 限制最大列数
            if (columns > 5) {
                columns = 5
            }
            // The "more" icon appears only when the members outnumber the columns. Only in that
            // case does the row get a click listener; otherwise tapping it does nothing.
            if (meeting.members.size > columns) {
                // 显示三个点
                this@AIMeetingDetailActivity.findViewById<ImageView>(R.id.iv_ai_meeting_more_members).visibility = View.VISIBLE
                this@AIMeetingDetailActivity.findViewById<RelativeLayout>(R.id.rel_ai_meeting_join_member).setOnClickListener { view ->
                    openMembers(meeting, this@AIMeetingDetailActivity, view)
                }
            } else {
                // 不显示三个点
                this@AIMeetingDetailActivity.findViewById<ImageView>(R.id.iv_ai_meeting_more_members).visibility = View.GONE
            }

            // 计算实际间距
            val remainingSpace = gridWidth - columns * itemWidth
            val spacing = (remainingSpace / (columns * 2)).toInt()

            // 设置 GridLayoutManager
            val layoutManager = GridLayoutManager(this@AIMeetingDetailActivity, columns)
            this.layoutManager = layoutManager

            // 设置适配器
            val members = meeting.members
            // The column count is passed to the adapter as well as to the GridLayoutManager, so
            // both work from the same value.
            val adapter = HorizontalMembersAdapter(this@AIMeetingDetailActivity, members, columns)
            this.adapter = adapter
        }
        //点击会议纪要
        findViewById<RelativeLayout>(R.id.rel_ai_meeting_minutes).setOnClickListener { view ->
            openMinutes(meeting, this@AIMeetingDetailActivity, view)
        }
        //点击会议录制
        findViewById<RelativeLayout>(R.id.rel_ai_meeting_voice_record).setOnClickListener { view ->
            openVoiceRecord(meeting, this@AIMeetingDetailActivity, view)
        }
        // The chat record row and its divider are shown only when a chat record URL exists, and
        // only then does the row get a click handler.
        if (TextUtils.isEmpty(meeting.chatRecordUrl)) {
            findViewById<RelativeLayout>(R.id.rel_ai_meeting_message_record).visibility = View.GONE
            findViewById<View>(R.id.view_ai_meeting_minutes).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.rel_ai_meeting_message_record).visibility =
                View.VISIBLE
            findViewById<RelativeLayout>(R.id.rel_ai_meeting_message_record).setOnClickListener { view ->
                openMessageRecord(meeting, view)
            }
        }
        // The ended panel is made visible only after all of its rows have been configured.
        findViewById<LinearLayout>(R.id.lin_meting_end).visibility = View.VISIBLE
    }

    // 查看全部会议成员
    private fun openMembers(meeting: MeetingRequestBean, context: AIMeetingDetailActivity, view: View) {
        val intent = Intent(context, AIMeetingMembersActivity::class.java)
        // The full member list is passed as a string ArrayList, so the members screen can show
        // what the capped grid leaves out.
        intent.putStringArrayListExtra(AIMeetingMembersActivity.KEY_MEETING_MEMBERS, meeting.members)
        context.startActivity(intent)
    }

    // 开始加入会议
    private fun startJoinMeeting(meeting: MeetingRequestBean, context: AIMeetingDetailActivity, view: View) {
        // Navigation goes by route path and sends the whole meeting as a parcelable under
        // "key_join_meeting_data". This is the same key name this screen reads, but here it holds
        // a parcelable rather than a string.
        ARouter.getInstance()
            .build("/meeting/JoinAIMeetingActivity")
            .withParcelable("key_join_meeting_data", meeting)
            .navigation()
        // This screen is finished once navigation is requested, so going back from the join screen
        // does not return here.
        context.finish()
    }

    // 打开会议纪要
    private fun openMinutes(meeting: MeetingRequestBean, context: AIMeetingDetailActivity, view: View) {
        val intent = Intent(context.context, AIMeetingMinutesActivity::class.java)
        // The minutes screen receives the entire meeting object, unlike the voice record screen,
        // which gets only the id.
        intent.putExtra(AIMeetingMinutesActivity.KEY_MEETING_INFO, meeting)
        context.startActivity(intent)
    }

    // 打开会议录音
    private fun openVoiceRecord(meeting: MeetingRequestBean, context: AIMeetingDetailActivity, view: View) {
        val intent = Intent(this@AIMeetingDetailActivity, AIMeetingVoiceRecordActivity::class.java)
        // Only the meeting id is forwarded, so the voice record screen works from that id alone.
        intent.putExtra(AIMeetingVoiceRecordActivity.KEY_MEETING_ID, meeting.id)
        context.startActivity(intent)
    }

    // 打开会议消息记录
    private fun openMessageRecord(meeting: MeetingRequestBean, view: View) {
        // The chat record URL is forwarded as a plain string extra to the routed message record
        // screen.
        ARouter.getInstance()
            .build("/message/MessageRecordDetailActivity")
            .withString("key_message_record", meeting.chatRecordUrl)
            .navigation()
    }
}
