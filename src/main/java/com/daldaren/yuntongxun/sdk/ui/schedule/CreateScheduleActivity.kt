/*
 * Creates or edits a schedule entry. The screen collects a title, content, location, start and end
 * times, participants and attachments, sends the schedule as JSON and handles the server's answer.
 * The launch type read in initData sets the defaults (the current user, a chat peer, a chat group
 * or an existing schedule's fields), which rows can be changed and which menu appears. The times,
 * participant list and attachment list live in fields that the pickers, the participant screen
 * result, the file picker and the upload callbacks update. createSchedule reads all of them at
 * once when the menu item is pressed. onCreate must run initData before the listeners and pickers,
 * and the pickers before initScheduleData, because each step reads state that the earlier one set.
 */
package com.daldaren.yuntongxun.sdk.ui.schedule

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.CalendarContract
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.alibaba.android.arouter.launcher.ARouter
import app.inlineresult.startForResult
import app.circle.comment.CloudFileAdapter
import com.daldaren.basicres.utils.custompicker.CustomDatePicker
import com.daldaren.basicres.utils.custompicker.DateFormatUtils
import com.daldaren.basicres.widgets.BasicDialog
import app.widget.clicks.DetachableOnClickListener
import com.daldaren.basicres.widgets.circle.NoScrollListView
import com.daldaren.component.commonlib.api.GroupMember
import com.daldaren.component.commonlib.api.LocalAlbum
import com.daldaren.component.commonlib.api.NetDiskMessage
import com.daldaren.component.commonlib.api.disk.ICloudFileInformation
import com.daldaren.component.commonlib.api.message.ScheduleMessageBean
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.db.room.entity.EduContacts
import app.transfer.FileTransfer
import com.daldaren.component.commonlib.http.JsonHttpResponse
import app.transfer.ProcessNotifyInterface
import app.transfer.ProgressListener2
import app.chat.socket.ScheduleEM
import app.commonlib.message.MimeTypes
import com.daldaren.component.commonlib.models.CallerInfo
import com.daldaren.component.commonlib.router.ARouterConstants
import com.daldaren.component.commonlib.sipapi.MessageEntity
import com.daldaren.component.commonlib.sipapi.SipProfile
import app.util.AppLog
import app.util.AppWidgetUtils
import app.util.JsonUtils
import app.util.TimeUtils
import app.util.ToastUtils2
import app.util.UrlUtils
import ui.toolbar2.DeviceCheck
import ui.toolbar2.MenuItemHelper
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import com.daldaren.component.commonlib.wdiget.WaitingDialogHandler
import com.daldaren.yuntongxun.sdk.R
import com.daldaren.yuntongxun.sdk.api.schedule.ScheduleBean
import com.daldaren.yuntongxun.sdk.widgets.NestedScrollEditText

import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements View.OnClickListener so that all the form rows wired in initListener share one
 * onClick.
 */
class CreateScheduleActivity : BasicToolBarAppComapctActivity(), View.OnClickListener {

    /**
     * Holds one of the TYPE_* constants taken from KEY_TYPE, or 0 (TYPE_DEFAULT) when the extra is
     * absent. The listeners, menu inflation, initScheduleData and sendScheduleMessage all branch
     * on it, so it must be set before any of them run.
     */
    var type: Int = 0
    /**
     * Names the widget to refresh after a successful save; initData overwrites the initial
     * INVALID_APPWIDGET_ID with the extra and falls back to 0.
     */
    var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID
    /**
     * Set only for the two chat types; it holds the peer's user name or the group id that becomes
     * the first participant.
     */
    var chatId: String? = null
    /**
     * Optional chat text used to prefill the title; it is at most 30 characters when the activity
     * is launched through the companion starter.
     */
    var messageContent: String? = null
    /**
     * Stays null until the first attachment batch arrives. That first list becomes this list, and
     * later batches are appended to it.
     */
    private var shareFiles: ArrayList<NetDiskMessage>? = null
    private var shareFileAdapter: CloudFileAdapter? = null
    /**
     * Holds the participants shown in the summary text; their userName values become memberIds on
     * save.
     */
    private var toParticipantMembers = ArrayList<GroupMember>()
    /**
     * Set only in TYPE_EDIT from KEY_EDIT_CONTENT; its id is carried into the saved bean.
     */
    var scheduleBean: ScheduleBean? = null

    private var mStartTimerPicker: CustomDatePicker? = null
    private var mEndTimerPicker: CustomDatePicker? = null
    /**
     * Epoch milliseconds. The value is -1 only until the pickers are set up in onCreate, which
     * replace it with the next half hour and the time thirty minutes after that.
     */
    private var startTimeStamp = -1L
    private var endTimeStamp = -1L

    /**
     * Registered as a property initialiser so that registration happens before the activity
     * starts, as the Activity Result API requires; results go to onAddParticipantResult.
     */
    private val addParticipantLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onAddParticipantResult(result)
    }

    /**
     * Opens the cloud-disk picker for as many files as still fit under the limit of nine. Example:
     * with 4 attached, count is 5 and the picker receives KEY_PICK_COUNT 5; with 9 attached the
     * toast is shown and nothing opens.
     */
    private fun addAttachtFile() {
        val count = 9 - (shareFiles?.size ?: 0)
        if (count == 0) {
            ToastUtils2.show(
                context,
                getString(R.string.only_select_fils, 9),
                Toast.LENGTH_SHORT
            )
            return
        }
        // startForResult suspends until the routed screen returns, so the coroutine runs on the
        // main dispatcher and the result is handled there.
        GlobalScope.launch(Dispatchers.Main) {
            val result = startForResult(
                ARouter.getInstance().build("/clouddisk/cloudPickFiles")
                    .withBoolean("PICK_SINGLE_FILE", false)
                    .withBoolean("show_local_file", true)
                    .withInt("KEY_PICK_COUNT", count)
            )
            // A null result or missing data, such as when the user backs out, leaves the
            // attachments unchanged.
            result?.data?.let { data ->
                if (data.getBooleanExtra("KEY_IS_LOCAL", false)) {
                    // Local picks are not yet in the cloud, so they are uploaded first and added
                    // to the list only from the upload success callback.
                    val localAlbum = data.getSerializableExtra("FILES") as LocalAlbum
                    uploadLargeFile(localAlbum)
                } else {
                    val files = data.getParcelableArrayListExtra<ICloudFileInformation>("FILES")
                    if (files != null && files.size > 0) {
                        // Cloud picks already have URLs, so they are converted straight into
                        // NetDiskMessage entries and appended as one batch.
                        val finalFiles = ArrayList<NetDiskMessage>()
                        for (file in files) {
                            val message = NetDiskMessage()
                            message.fileName = file.getDisplayName(context)
                            message.fileSize = file.size.toLong()
                            message.url = file.getUrl(context)
                            message.from = 2
                            finalFiles.add(message)
                        }
                        updateCloudFile(finalFiles)
                    }
                }
            }
        }
    }

    /**
     * Opens SchedulePersonActivity, passing the value 2 and the current participant list through
     * its createIntent.
     */
    private fun addParticipant() {
        addParticipantLauncher.launch(
            SchedulePersonActivity.createIntent(
                context,
                2,
                toParticipantMembers
            )
        )
    }

    /**
     * Replaces the participant list with the returned key_members instead of merging. A cancelled
     * result keeps the old list, while an OK result without the extra empties it.
     */
    private fun onAddParticipantResult(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) {
            return
        }
        val data = result.data ?: return
        val members = data.getParcelableArrayListExtra<GroupMember>("key_members")
        toParticipantMembers.clear()
        if (members != null) {
            toParticipantMembers.addAll(members)
        }
        setParticipantText()
    }

    /**
     * Validates the form, then builds a ScheduleBean from the form and the shared fields and posts
     * it as JSON through ScheduleEM. The title must be non-blank after trimming, and the start
     * must be strictly before the end; for example, a start of 10:00 with an end of 10:00 is
     * rejected.
     */
    private fun createSchedule() {
        //创建日程
        val title = findViewById<NestedScrollEditText>(R.id.et_schedule_title).text.toString()
            .trim()
        if (TextUtils.isEmpty(title)) {
            ToastUtils2.show(this, R.string.schedule_title_hint)
            return
        }
        if (startTimeStamp >= endTimeStamp) {
            ToastUtils2.show(this, R.string.meeting_end_time_can_not_less_than_start_time)
            return
        }
        // The waiting dialog stays up until the response is handled on the main thread, where it
        // is cancelled for both outcomes.
        val waitingDialogHandler = WaitingDialogHandler(this)
        waitingDialogHandler.showWithResId(R.string.send)
        GlobalScope.launch(Dispatchers.IO) {
            val scheduleBean = ScheduleBean()
            // A fresh bean is built on each call. In edit mode only the original's id is copied,
            // so every other field comes from the form.
            this@CreateScheduleActivity.scheduleBean?.let { scheduleBean.id = it.id }
            scheduleBean.title = title
            val content =
                findViewById<NestedScrollEditText>(R.id.et_schedule_content).text.toString()
                    .trim()
            // Blank content or a blank address leaves that field unset instead of sending an empty
            // string.
            if (!TextUtils.isEmpty(content)) {
                scheduleBean.content = content
            }
            scheduleBean.startTime = startTimeStamp
            scheduleBean.endTime = endTimeStamp

            val address = findViewById<EditText>(R.id.et_schedule_location).text.toString().trim()
            if (!TextUtils.isEmpty(address)) {
                scheduleBean.address = address
            }
            // memberIds holds only user names, in the order of toParticipantMembers; an empty list
            // is still sent when there are no participants.
            val ids = ArrayList<String>()
            if (toParticipantMembers.size > 0) {
                for (item in toParticipantMembers) {
                    ids.add(item.userName)
                }
            }
            scheduleBean.memberIds = ids

            // Each attachment is copied into a new NetDiskMessage carrying its name, size, URL and
            // type, with from set to 2.
            val paths = ArrayList<NetDiskMessage>()
            if (shareFiles != null && shareFiles!!.size > 0) {
                for (t in shareFiles!!) {
                    val message = NetDiskMessage()
                    message.fileName = t.getDisplayName(context)
                    message.fileSize = t.size.toLong()
                    message.url = t.getUrl(context)
                    message.type = t.type
                    message.from = 2
                    paths.add(message)
                }
            }
            scheduleBean.attachFiles = paths

            // This is a blocking network call, so it stays on the IO dispatcher; its result is
            // read only after switching back to Main.
            val response: JsonHttpResponse =
                ScheduleEM.getInstance().createSchedule(JsonUtils.toJson(scheduleBean))!!
            withContext(Dispatchers.Main) {
                waitingDialogHandler.cancel()
                // On success the widget is refreshed, a create or edit toast is shown, messages
                // are sent, RESULT_OK is set and the activity finishes. On failure only a toast is
                // shown and the form stays open for another try.
                if (response.isSuccessful()) {
                    AppWidgetUtils.updateWidget(this@CreateScheduleActivity, appWidgetId)
                    if (type == TYPE_EDIT) {
                        ToastUtils2.show(context, R.string.txt_schedule_edit_success)
                    } else {
                        ToastUtils2.show(context, R.string.txt_schedule_create_success)
                    }

                    // response.json is passed on as the referId placed in each chat message.
                    sendScheduleMessage(response.json, scheduleBean)
                    val intent = Intent()
                    intent.putExtra(KEY_START_TIME, startTimeStamp)
                    intent.putExtra(KEY_END_TIME, endTimeStamp)
                    setResult(Activity.RESULT_OK)
                    // When the system-calendar box is ticked, the calendar insert screen is
                    // started before finish, using the trimmed title and the same timestamps that
                    // were saved.
                    if (findViewById<CheckBox>(R.id.cb_schedule_add_sysmte_calendar).isChecked) {
                        openSystemSchedule(title, startTimeStamp, endTimeStamp)
                    }
                    finish()

                } else {
                    ToastUtils2.show(context, R.string.txt_schedule_create_failure)
                }
            }
        }
    }

    override fun getCenterToolBarLayoutId(): Int {
        return R.layout.toolbar_right_layout
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_create_schedule
    }

    override fun getTitleStringId(): Int {
        return R.string.title_calendar_create
    }

    /**
     * Reads the launch extras. It must run before initListener and initScheduleData, which branch
     * on type and scheduleBean.
     */
    fun initData() {
        type = intent.getIntExtra(KEY_TYPE, 0)
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
        // Only the chat types read the chat id and message text, and only TYPE_EDIT reads a bean
        // and retitles the toolbar; TYPE_DEFAULT reads nothing more.
        when (type) {
            TYPE_CHAT_GROUP,
            TYPE_CHAT_SIGNLE -> {
                chatId = intent.getStringExtra(KEY_CHAT_ID)
                messageContent = intent.getStringExtra(KEY_MESSAGE_CONTENT)
            }
            TYPE_EDIT -> {
                scheduleBean = intent.getParcelableExtra(KEY_EDIT_CONTENT)
                getToolBar().setTitle(R.string.txt_title_edit_schedule)
            }
        }
    }

    /**
     * The time rows open their picker at the current timestamp, and the other rows open the file
     * or participant picker. The participant row reaches here only when initListener wired it.
     */
    override fun onClick(v: View?) {
        v ?: return
        when (v.id) {
            R.id.ll_schedule_start_time -> mStartTimerPicker?.show(startTimeStamp)
            R.id.ll_schedule_end_time -> mEndTimerPicker?.show(endTimeStamp)
            R.id.ll_schedule_attachfile -> addAttachtFile()
            R.id.ll_schedule_participant -> addParticipant()
            else -> {}
        }
    }

    /**
     * The order matters. initData sets type, which initListener reads. initStartTimerPicker sets
     * the startTimeStamp that initEndTimerPicker adds thirty minutes to. initScheduleData runs
     * last so that edit mode can overwrite those default times.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initData()
        initListener()
        initStartTimerPicker(findViewById(R.id.tv_schedule_start_time))
        initEndTimerPicker(findViewById(R.id.tv_schedule_end_time))
        // Without cloud disk the attachment row and list are hidden, so no attachments can be
        // added.
        if (!DeviceCheck.isClouddiskAvailable()) {
            findViewById<LinearLayout>(R.id.ll_schedule_attachfile).visibility = View.GONE
            findViewById<NoScrollListView>(R.id.share_file_listview).visibility = View.GONE
        }
        initScheduleData()
    }

    /**
     * Edit mode gets the save menu and every other type gets the create menu; both items end in
     * createSchedule.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (type != TYPE_EDIT) {
            menuInflater.inflate(R.menu.schedule_create_menu, menu)
            MenuItemHelper.getInstance().tintMenuItem(this, menu, R.id.schedule_create)
        } else if (type == TYPE_EDIT) {
            menuInflater.inflate(R.menu.schedule_add_persion_menu, menu)
            MenuItemHelper.getInstance().tintMenuItem(this, menu, R.id.schedule_save)
        }

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Create and save share createSchedule; the create-versus-edit difference there comes from the
     * copied bean id and the type checks.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.schedule_create -> {
                createSchedule()
            }
            R.id.schedule_save -> {
                createSchedule()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Wires click targets according to type. In a group chat the participant row is never
     * clickable. In edit mode the row is disconnected again and its add icon hidden when
     * EduContacts reports the first existing member's userName as a group.
     */
    private fun initListener() {
        findViewById<LinearLayout>(R.id.ll_schedule_start_time).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_schedule_end_time).setOnClickListener(this)
        if (type != TYPE_CHAT_GROUP) {
            findViewById<LinearLayout>(R.id.ll_schedule_participant).setOnClickListener(this)
        }
        if (type == TYPE_EDIT) {
            scheduleBean?.let {
                val memberList = it.members
                if (memberList != null && memberList.size > 0) {
                    if (EduContacts.isGroup(memberList.get(0).userName)) {//如果是组创建  不能修改参与者
                        findViewById<LinearLayout>(R.id.ll_schedule_participant).setOnClickListener(
                            null
                        )
                        findViewById<ImageView>(R.id.iv_add_schedule_participant).visibility =
                            View.GONE
                    }
                }

            }
        }

        // The attachment row is wired for every type; onCreate may still hide it afterwards when
        // cloud disk is unavailable.
        findViewById<LinearLayout>(R.id.ll_schedule_attachfile).setOnClickListener(this)
    }

    /**
     * Prefills the form according to type, then refreshes the participant text once at the end.
     */
    fun initScheduleData() {
        // Any message text becomes the title, with the cursor at its end. This runs before the
        // type branch, so in edit mode the bean's title replaces it when present.
        messageContent?.let {
            findViewById<NestedScrollEditText>(R.id.et_schedule_title).setText(it)
            findViewById<NestedScrollEditText>(R.id.et_schedule_title).setSelection(it.length)
        }
        val currentAccountUsername = SipProfile.getCurrentAccountUsername()
        when (type) {
            // Default creation starts with the current account as the only participant.
            TYPE_DEFAULT -> {
                addParticipant(currentAccountUsername)
            }
            // For a one-to-one chat the peer is added first, then the current account unless it is
            // the same account, so this branch never lists one user twice.
            TYPE_CHAT_SIGNLE -> {
                chatId?.let {
                    addParticipant(it)
                    if (currentAccountUsername != it) {
                        addParticipant(currentAccountUsername)
                    }
                }
            }
            // For a group chat the group id is the only participant and the add icon is hidden,
            // matching the unwired row in initListener.
            TYPE_CHAT_GROUP -> {
                chatId?.let {
                    addParticipant(it)
                }
                findViewById<ImageView>(R.id.iv_add_schedule_participant).visibility = View.GONE
            }
            TYPE_EDIT -> {
                scheduleBean?.let { bean ->
                    bean.title?.let {
                        findViewById<NestedScrollEditText>(R.id.et_schedule_title).setText(it)
                        findViewById<NestedScrollEditText>(R.id.et_schedule_title).setSelection(it.length)
                    }

                    // The bean's list object itself becomes the participant list, so later clear
                    // or add calls also change bean.members.
                    bean.members?.let {
                        toParticipantMembers = it
                    }

                    // The saved times replace the half-hour defaults the pickers set in onCreate,
                    // and both labels are reformatted to match.
                    startTimeStamp = bean.startTime
                    findViewById<TextView>(R.id.tv_schedule_start_time).text =
                        TimeUtils.formatFullDateWithWeekdayLines(startTimeStamp)
                    endTimeStamp = bean.endTime
                    findViewById<TextView>(R.id.tv_schedule_end_time).text =
                        TimeUtils.formatFullDateWithWeekdayLines(endTimeStamp)
                    bean.address?.let {
                        findViewById<EditText>(R.id.et_schedule_location).setText(it)
                    }
                    bean.content?.let {
                        findViewById<NestedScrollEditText>(R.id.et_schedule_content).setText(it)
                        findViewById<NestedScrollEditText>(R.id.et_schedule_content).setSelection(it.length)
                    }
                    // Attachments are installed through initAttachFile, so shareFiles becomes the
                    // bean's own list.
                    bean.attachFiles?.let {
                        initAttachFile(it)
                    }
                }
            }
        }
        setParticipantText()
    }

    /**
     * Appends a member for userName, with the nickname and avatar looked up through CallerInfo; no
     * duplicate check is made here.
     */
    fun addParticipant(userName: String) {
        val info = CallerInfo.getCallerInfo(context, userName)
        val member = GroupMember()
        member.userName = userName
        member.displayName = info.nickName
        member.headUrl = info.avatar
        toParticipantMembers.add(member)
    }

    /**
     * Shows a non-cancelable prompt. Cancel finishes at once; OK dismisses the dialog, opens the
     * system calendar with the current times, then finishes.
     */
    private fun showAddSystemScheduleDialog(title: String) {
        val dialog = BasicDialog()
        dialog.showDialog(this, supportFragmentManager)
        dialog.setTitleResId(R.string.prompt)
        dialog.setMessageResId(R.string.txt_schedule_add_system_schedule_noti)
        dialog.isCancelable = false
        dialog.setButton1(R.string.cancel, object : DetachableOnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        dialog.setButton2(R.string.ok, object : DetachableOnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
                openSystemSchedule(title, startTimeStamp, endTimeStamp)
                finish()
            }
        })
        dialog.showIfNotAdded()
    }

    /**
     * Broadcasts one chat message per participant other than the current account. Each message has
     * MIME type text/calendar and a JSON body carrying type schedule, subType create, the title,
     * the referId and both times. Example: members [me, A, B] produce two broadcasts, to A and to
     * B.
     */
    private fun sendScheduleMessage(referId: String, scheduleBean: ScheduleBean) {
        if (TYPE_EDIT == type) {//如果是编辑  不发消息
            return
        }
        scheduleBean.memberIds?.let { list ->
            for (item in list) {
                if (item != SipProfile.getCurrentAccountUsername()) {//每个不是同一个人的参与者 都需要发消息
                    val messageEntity = MessageEntity()
                    messageEntity.setTo(item)
                    messageEntity.setMimeType("text/calendar")
                    val scheduleMessageBean = ScheduleMessageBean()
                    scheduleMessageBean.setType("schedule")
                    scheduleMessageBean.setSubType("create")
                    scheduleMessageBean.setTitle(scheduleBean.title)
                    scheduleMessageBean.setReferId(referId)
                    scheduleMessageBean.setStartTime(scheduleBean.startTime)
                    scheduleMessageBean.setEndTime(scheduleBean.endTime)
                    val jsonStr = JsonUtils.toJson(scheduleMessageBean)
                    messageEntity.setBody(jsonStr)
                    // Each message is handed off as a broadcast, and nothing here waits for
                    // delivery.
                    HttpMessageUtils.sendMessageEntityBroadcast(context, messageEntity)
                }
            }
        }
    }

    /**
     * Rejects times before now, stores and shows the new start, and moves the end forward when it
     * no longer follows the start. Example: with start 10:00 and end 10:30, picking 11:00 moves
     * the end to 11:30, while picking 10:15 keeps 10:30.
     */
    private fun onStartTimeSelected(tvChoiceTime: TextView, timeMillis: Long) {
        val now = System.currentTimeMillis()
        if (timeMillis < now) {
            ToastUtils2.show(
                this@CreateScheduleActivity,
                R.string.schedule_start_time_can_not_less_than_current_time
            )
            return
        }
        val time = TimeUtils.formatFullDateWithWeekdayLines(timeMillis)
        AppLog.w(THIS_FILE, "tv_start_time choice: $time")
        startTimeStamp = timeMillis
        tvChoiceTime.text = time

        if (endTimeStamp <= startTimeStamp) {
            // 1000 * 30 * 60 is 1,800,000 ms, so the new end is thirty minutes after the new
            // start.
            endTimeStamp = startTimeStamp + (1000 * 30 * 60)
            findViewById<TextView>(R.id.tv_schedule_end_time).text =
                TimeUtils.formatFullDateWithWeekdayLines(endTimeStamp)
        }
    }

    /**
     * The end must be strictly after the current start. An equal or earlier pick is refused with a
     * toast, and both the field and the label keep their previous values.
     */
    private fun onEndTimeSelected(tvChoiceTime: TextView, timeMillis: Long) {
        if (timeMillis <= startTimeStamp) {
            ToastUtils2.show(
                this@CreateScheduleActivity,
                R.string.meeting_end_time_can_not_less_than_start_time
            )
            return
        }

        tvChoiceTime.text = TimeUtils.formatFullDateWithWeekdayLines(timeMillis)
        endTimeStamp = timeMillis
    }

    /**
     * Sets the default start and builds its picker. The same formatted start string is passed as
     * both of the picker's time arguments, and the 15 is passed through as given.
     */
    private fun initStartTimerPicker(tvChoiceTime: TextView) {
        // This assignment must come before initEndTimerPicker, which derives the default end from
        // it.
        startTimeStamp = TimeUtils.getNextHalfHourMillis()
        tvChoiceTime.text = TimeUtils.formatFullDateWithWeekdayLines(startTimeStamp)
        val beginTime = DateFormatUtils.formatTime(startTimeStamp, true)
        mStartTimerPicker = CustomDatePicker(
            this,
            CustomDatePicker.ResultHandler { timeMillis -> onStartTimeSelected(tvChoiceTime, timeMillis) },
            beginTime,
            beginTime,
            15
        )
        mStartTimerPicker?.setCanShowAnimation(false)
        mStartTimerPicker?.setCanShowPreciseTime(true)
        mStartTimerPicker?.setIsLoop(true)
        mStartTimerPicker?.setCanShowDate(false)

    }

    private fun initEndTimerPicker(tvChoiceTime: TextView) {
        // 1800000 ms is thirty minutes, so the default end is half an hour after the default
        // start.
        endTimeStamp = startTimeStamp + 1800000;
        tvChoiceTime.text = TimeUtils.formatFullDateWithWeekdayLines(endTimeStamp)
        val endTime = DateFormatUtils.formatTime(endTimeStamp, true)
        mEndTimerPicker = CustomDatePicker(
            this,
            CustomDatePicker.ResultHandler { timeMillis -> onEndTimeSelected(tvChoiceTime, timeMillis) },
            endTime,
            endTime,
            15
        )
        mEndTimerPicker?.setCanShowAnimation(false)
        mEndTimerPicker?.setCanShowPreciseTime(true)
        mEndTimerPicker?.setIsLoop(true)
        mEndTimerPicker?.setCanShowDate(false)
    }

    /**
     * Opens the system calendar's insert screen with the title, begin and end times prefilled.
     */
    fun openSystemSchedule(content: String, startTime: Long, endTime: Long) {
        val intent = Intent(Intent.ACTION_INSERT)
        intent.data = CalendarContract.Events.CONTENT_URI
        intent.putExtra(CalendarContract.Events.TITLE, content)
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime)
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime)
        startActivity(intent)
    }

    /**
     * Builds a short participant summary from up to three display names joined by the separator.
     * With two or three members a suffix holding the total count follows, and with more than three
     * a longer suffix holding the count follows. Example: five members give the first three names
     * plus the longer suffix with 5, and no members give an empty text.
     */
    fun setParticipantText() {
        val participant = toParticipantMembers

        var sb = ""
        for (i in participant.indices) {
            if (i >= 3) {
                break
            }
            sb += "${participant[i].displayName}、"
        }
        // Drops the separator left after the last name.
        if (sb.length > 0) {
            sb = sb.substring(0, sb.length - 1)
        }

        if (participant.size == 1 || participant.size == 0) {
            findViewById<TextView>(R.id.tv_schedule_participant).text = sb.toString()
        } else if (participant.size <= 3) {
            findViewById<TextView>(R.id.tv_schedule_participant).text = "$sb" +
                    "共${participant.size}人"
        } else if (participant.size > 3) {
            findViewById<TextView>(R.id.tv_schedule_participant).text = "$sb" +
                    "等共${participant.size}人"
        }

    }

    /**
     * Appends new attachments, creating the list and adapter on the first call.
     */
    fun updateCloudFile(files: ArrayList<NetDiskMessage>) {
        if (shareFiles == null) {
            initAttachFile(files)
            return
        }

        shareFiles!!.addAll(files)
        shareFileAdapter?.notifyDataSetChanged()
    }

    /**
     * The adapter gets the same list object that is stored in shareFiles. Appending to shareFiles
     * and calling notifyDataSetChanged therefore refreshes the view. The 8 is passed to the
     * adapter as given.
     */
    fun initAttachFile(files: ArrayList<NetDiskMessage>) {
        shareFiles = files
        shareFileAdapter = CloudFileAdapter(context, files, 8)
        findViewById<NoScrollListView>(R.id.share_file_listview).setAdapter(shareFileAdapter)
        findViewById<NoScrollListView>(R.id.share_file_listview).setOnItemClickListener { parent, view, position, id ->
            onShareFileItemClick(parent, view, position, id)
        }
    }

    /**
     * Opens the cloud-disk file detail for the tapped attachment; position indexes shareFiles,
     * which the adapter displays directly.
     */
    private fun onShareFileItemClick(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        ARouter.getInstance()
            .build("/clouddisk/netDiskfileDetailActivity")
            .withParcelable(
                "file_information",
                shareFiles!![position]
            )
            .withSerializable("entrance", ARouterConstants.Entrance.RECENT)
            .navigation()
    }

    /**
     * Uploads a locally picked file and adds it as an attachment once the upload reports success.
     * A request for a path that is already transferring is refused with a toast.
     */
    internal fun uploadLargeFile(localAlbum: LocalAlbum) {
        val localPath = localAlbum.localPath
        val transfer = FileTransfer.getInstance()
        if (transfer.isTransferring(localPath)) {
            Toast.makeText(
                context,
                R.string.net_disk_uploading_this_file, Toast.LENGTH_SHORT
            ).show()
            return
        }

        // The wait dialog is hidden in onComplete, which also unsubscribes the progress listener.
        showWaitDialog(com.daldaren.basicres.R.string.net_disk_send_file_uploading)

        val progressListener2 = ProgressListener2 { filePath, progress, _ ->
            onUploadProgress(
                filePath,
                progress
            )
        }

        val processNotifyInterface =
            object : ProcessNotifyInterface {
                override fun onComplete(statusCode: Int, fileId: String?) {
                    transfer.unsubscribeListener(localPath, progressListener2)
                    hideWaitDialog()
                }

                override fun onFailure(statusCode: Int) {
                    Toast.makeText(this@CreateScheduleActivity, R.string.upload_avatar_failed, Toast.LENGTH_SHORT)
                        .show()
                    AppLog.e2(THIS_FILE, "onFailure statusCode:$statusCode file:$localPath")
                }

                // The returned content string becomes the attachment URL. The type comes from the
                // file extension: 2 for images, 3 for video or audio, and left unset otherwise.
                override fun onSuccess(content: String) {
                    val finalFiles = ArrayList<NetDiskMessage>()
                    val message = NetDiskMessage()
                    message.fileName = localAlbum.displayName
                    message.fileSize = localAlbum.size.toLong()
                    message.url = content
                    message.from = 0
                    if (MimeTypes.isImageSuffix(UrlUtils.getFileExtension(localAlbum.displayName))) {
                        message.type = 2
                    } else if (MimeTypes.isVideoSuffix(
                            UrlUtils.getFileExtension(localAlbum.displayName)
                        )
                    ) {
                        message.type = 3
                    } else if (MimeTypes.isAudioSuffix(
                            UrlUtils.getFileExtension(
                                localAlbum.displayName
                            )
                        )
                    ) {
                        message.type = 3
                    }
                    finalFiles.add(message)
                    // Goes through updateCloudFile, so the first upload can create the list and
                    // adapter.
                    updateCloudFile(finalFiles)
                }
            }

        // The upload runs on the default dispatcher, and its results come back only through
        // processNotifyInterface.
        GlobalScope.launch(Dispatchers.Default) {
            transfer.uploadToCloud(localPath, processNotifyInterface, progressListener2)
        }
    }

    private fun onUploadProgress(filePath: String?, progress: Int) {

    }

    /**
     * Holds the intent keys and type values shared with callers, plus the starters for the widget
     * and chat entry points.
     */
    companion object {

        const val KEY_CHAT_ID = "key_chat_id"
        const val KEY_TYPE = "key_type"
        const val KEY_EDIT_CONTENT = "key_edit_content"
        const val KEY_MESSAGE_CONTENT = "key_message_content"
        const val KEY_START_TIME = "key_start_time"
        const val KEY_END_TIME = "key_end_time"

        /**
         * These are the values of type; initData falls back to TYPE_DEFAULT when KEY_TYPE is
         * missing.
         */
        const val TYPE_DEFAULT = 0 //默认创建日程
        const val TYPE_CHAT_SIGNLE = 1 //在聊天框创建一对一日常
        const val TYPE_CHAT_GROUP = 2 //在聊天框创建群日常
        const val TYPE_EDIT = 3 //编辑日常


        val THIS_FILE: String = CreateScheduleActivity::class.java.simpleName

        /**
         * Despite its name, this builds and returns an intent carrying only the widget id, and the
         * caller must start it; with no KEY_TYPE the screen opens as TYPE_DEFAULT.
         */
        fun startActivity(context: Context, appWidgetId: Int): Intent {
            val intent = Intent(context, CreateScheduleActivity::class.java)
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            return intent
        }

        /**
         * Behaves like the three-argument form with no prefilled text.
         */
        fun startActivity(context: Context, id: String) {
            startActivity(context, id, null)
        }

        /**
         * An id that EduContacts treats as a person selects TYPE_CHAT_SIGNLE, and any other id
         * selects TYPE_CHAT_GROUP. Content longer than 30 characters is cut to its first 30, so a
         * 45-character message keeps characters 0 to 29; null content adds no extra.
         */
        fun startActivity(context: Context, id: String, content: String?) {
            val intent = Intent(context, CreateScheduleActivity::class.java)
            if (EduContacts.isPerson(id)) {
                intent.putExtra(KEY_TYPE, TYPE_CHAT_SIGNLE)
            } else {
                intent.putExtra(KEY_TYPE, TYPE_CHAT_GROUP)
            }
            intent.putExtra(CreateScheduleActivity.KEY_CHAT_ID, id)
            var contentStr = content
            if (contentStr != null && contentStr.length > 30) {
                contentStr = contentStr.substring(0, 30)
            }
            if (contentStr != null) {
                intent.putExtra(KEY_MESSAGE_CONTENT, contentStr)
            }
            context.startActivity(intent)
        }
    }
}
