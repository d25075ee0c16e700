/*
 * Holds the views of one chat message row and fills them in for each message. loadDefaultLayout
 * looks up the views every row has. Each message kind has its own load method, which inflates a
 * ViewStub and stores the child views in lateinit fields, so a field may be read only after its
 * load method has run on that view. The show and set methods then bind a SipMessage:
 * showMessageStatus picks the spinner, undelivered image, resend button or urgent marker, and
 * setChoiceMode with addChoiceMsg ties the row checkbox to a MultiChoicePresenter. The notify,
 * cancel-edit and margin methods fill in the rest of the row.
 */
package app.message.bubble

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewStub
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.cardview.widget.CardView
import com.google.android.material.internal.FlowLayout
import com.daldaren.basicres.emojicon.EmojiconTextView
import com.daldaren.basicres.widgets.sightvideo.SightVideoDisplayView
import com.daldaren.component.commonlib.MyApplication
import com.daldaren.component.commonlib.api.message.SecretInfoMessageBean
import com.daldaren.component.commonlib.api.message.SipMessage
import com.daldaren.component.commonlib.api.message.UrgentDbBean
import com.daldaren.component.commonlib.db.room.entity.EduContacts
import com.daldaren.component.commonlib.models.CallerInfo
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import com.daldaren.yuntongxun.sdk.R
import com.daldaren.yuntongxun.sdk.ui.messages.multi.MultiChoicePresenter
import app.util.DeviceUtils
import pl.droidsonroids.gif.GifImageView

class MessageListItemViews {

    /**
     * loadDefaultLayout sets this field and the block, status and error views below. Reading any
     * lateinit field before its load method has run throws UninitializedPropertyAccessException.
     */
    lateinit var relMessageContent: RelativeLayout
    /**
     * The user-name views are nullable because they exist only after loadDefaultLayout inflates
     * the user-name stub. A null userNameView also tells loadDefaultLayout that the stub has not
     * been inflated yet.
     */
    var relUserNameView: RelativeLayout? = null
    var userNameView: TextView? = null
    var tvWorkStatus: TextView? = null
    lateinit var readerDate: TextView
    lateinit var multi_cb: CheckBox
    lateinit var quickContactView: ImageView
    /**
     * Stays null until showNewMessageAlert is first asked to show the alert and inflates its stub.
     * The null check there keeps the stub from being inflated twice.
     */
    var new_msg_llyt: LinearLayout? = null
    lateinit var containterBlock: RelativeLayout
    lateinit var relMessageBlockContent: View
    lateinit var messageBlockContent: View
    lateinit var messageBlockTip: View
    lateinit var relMessageItem: View
    lateinit var tagView: View
    /**
     * showNotifyLayout and showCancelEditMessage each replace the whole text of this view.
     */
    lateinit var textNotify: TextView
    lateinit var msg_rl: RelativeLayout
    lateinit var replyCountView: TextView
    lateinit var txtReceiptMsgLeft: TextView
    lateinit var txtUnreadSender: TextView
    /**
     * Shared by showMessageStatus and showUrgentIcon, so it can show the undelivered image, the
     * resend button or the urgent marker. showMessageStatus resets its image, background, listener
     * and visibility before choosing one.
     */
    lateinit var deliveredIndicator: ImageView
    lateinit var delivered_pb: ProgressBar
    /**
     * Shown only for urgent outgoing messages whose fullFrom is a group. It lists the users the
     * urgent notice went to.
     */
    lateinit var tvUrgentPerson: TextView
    lateinit var relPinMessage: RelativeLayout
    lateinit var tvPinPerson: TextView
    lateinit var errorView: TextView
    lateinit var relContentView: RelativeLayout
    /**
     * Text-layout fields, set by loadTxtLayout from the text stub.
     */
    lateinit var relContentViewUrl: LinearLayout
    lateinit var contentViewUrlTitle: TextView
    lateinit var contentViewUrlCcontent: TextView
    lateinit var linAddCalendar: LinearLayout
    /**
     * Both loadTxtLayout and loadReplyLayout assign this field, so after both have run it refers
     * to the view found by the later call.
     */
    lateinit var tvAddCalendarNoti: TextView
    lateinit var tvCancelCalendar: TextView
    lateinit var tvAddCalendar: TextView
    lateinit var flowLayoutText: FlowLayout
    lateinit var contentView: EmojiconTextView
    lateinit var imageRootView: RelativeLayout
    lateinit var relImageView: RelativeLayout
    lateinit var contentImage: ImageView
    lateinit var linImageBrunPlaceholder: LinearLayout
    lateinit var flowLayoutImage: FlowLayout
    lateinit var img_shadow: View
    lateinit var msg_img_pb: ProgressBar
    lateinit var tv_img_proress: TextView
    lateinit var gifImg: GifImageView
    lateinit var linGif: LinearLayout
    lateinit var relAudioRoot: RelativeLayout
    lateinit var relAudioView: RelativeLayout
    lateinit var audioView: TextView
    lateinit var locContainer: View
    lateinit var locImg: ImageView
    lateinit var locAddress: TextView
    lateinit var videoRootView: RelativeLayout
    lateinit var relVideo: RelativeLayout
    lateinit var cardViewVideo: CardView
    lateinit var linVideoBrunPlaceholder: LinearLayout
    lateinit var flowLayoutVideo: FlowLayout
    lateinit var videoView: SightVideoDisplayView
    lateinit var video_shadow: View
    lateinit var msg_video_pb: ProgressBar
    lateinit var tv_video_proress: TextView
    lateinit var nameCardContainer: View
    lateinit var nameCardSubject: TextView
    lateinit var nameCardAvatar: ImageView
    lateinit var nameCardName: TextView
    lateinit var nameCardNumber: TextView
    lateinit var customMsgContainer: View
    lateinit var customLine: View
    lateinit var customMsgText: TextView
    lateinit var customMsgType: TextView
    lateinit var customMsgImg: ImageView
    lateinit var webpushLayout: LinearLayout
    lateinit var approveContainer: View
    lateinit var approveText: TextView
    lateinit var approveOwner: TextView
    lateinit var approveLine: View
    lateinit var approveLinStatus: LinearLayout
    lateinit var approveStatusRefuse: TextView
    lateinit var approveStatusLine: View
    lateinit var approveStatusAgreed: TextView
    lateinit var approveType: TextView
    lateinit var linCalendar: LinearLayout
    lateinit var tvCalendarContent: TextView
    lateinit var tvCalendarTime: TextView
    lateinit var llMessageVote: LinearLayout
    lateinit var tvVoteLabel: TextView
    lateinit var tvVoteTitle: TextView
    lateinit var rgVoteContent: RadioGroup
    lateinit var llVoteContent: LinearLayout
    lateinit var tvVoteStatus: TextView
    lateinit var relMeetingLayout: RelativeLayout
    lateinit var llMeetingCreate: LinearLayout
    lateinit var tvMeetingType: TextView
    lateinit var tvMeetingCreatTitle: TextView
    lateinit var tvMeetingCreatTime: TextView
    lateinit var tvAIMeetingCreator: TextView
    lateinit var tvAIMeetingStatus: TextView
    lateinit var tvMeetingJoin: TextView
    lateinit var llMeetingInfo: LinearLayout
    lateinit var tvMeetingStatus: TextView
    lateinit var rlMeetingTitle: RelativeLayout
    lateinit var tvMeetingTitle: TextView
    lateinit var tvMeetingTopic: TextView
    lateinit var viewMeetnigLine: View
    lateinit var tv_meeting_title: LinearLayout
    lateinit var lin_group_anncouncement: LinearLayout
    lateinit var tvMessageAnncouncement: TextView
    lateinit var llMessageRecord: LinearLayout
    lateinit var tvMessageRecordTitle: TextView
    lateinit var tvMessageRecordContent: TextView
    lateinit var netDiskFileContainer: View
    lateinit var secretFileIcon: ImageView
    lateinit var netDiskFileName: TextView
    lateinit var netDiskFileSize: TextView
    lateinit var netDiskFileStatus: TextView
    lateinit var netDiskFilePreview: ImageView
    lateinit var netDiskFileDivider: View
    lateinit var netDiskFileFrom: TextView
    /**
     * Reply-layout fields, set by loadReplyLayout from the reply stub.
     */
    lateinit var relMessageReply: RelativeLayout
    lateinit var flowLayoutReply: FlowLayout
    lateinit var tvMessageRefer: TextView
    lateinit var tvMessageReply: EmojiconTextView
    lateinit var linReplyUrl: LinearLayout
    lateinit var tvReplyUrlTitle: TextView
    lateinit var tvReplyUrlContent: TextView
    lateinit var linReplyAddCalendar: LinearLayout
    lateinit var tvReplyAddCalendar: TextView
    lateinit var tvReplyCancelCalendar: TextView
    lateinit var relMessageMarkdown: RelativeLayout
    lateinit var tvMessageMarkdown: TextView
    // share
    lateinit var shareContainer: View
    /**
     * Share-card fields, all set by loadShareLayout from the share stub.
     */
    lateinit var shareSubject: TextView
    lateinit var shareContent: TextView
    lateinit var shareImage: ImageView
    lateinit var shareComment: EmojiconTextView
    lateinit var shareCommentPanel: View

    /**
     * Asks for confirmation before resending. The positive button passes the message on to
     * onResendConfirm, and the negative button only dismisses the dialog. In choice mode,
     * choiceMessage toggles the row checkbox instead and no dialog appears.
     */
    private fun onResendClick(
        multiChoicePresenter: MultiChoicePresenter,
        context: Context,
        adapterInterface: MessageAdapterInterface?,
        msg: SipMessage,
        v: View
    ) {
        if (choiceMessage(multiChoicePresenter)) {
            return
        }

        // AlertDialog.Builder uses this context for the dialog window, so it has to be a context
        // that can show a window, such as an Activity. show() displays the dialog at once.
        val resendAlert = context.run {
            AlertDialog
                .Builder(this)
                .setTitle(R.string.resend_alert)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(true)
                .setPositiveButton(R.string.resend_alert) { d, i ->
                    onResendConfirm(adapterInterface, msg, d, i)
                }
                .setNegativeButton(R.string.no, null)
                .setMessage(R.string.resend_alert_content)
                .show()
        }

    }

    /**
     * Forwards the message to the adapter interface. When adapterInterface is null, confirming has
     * no effect.
     */
    private fun onResendConfirm(
        adapterInterface: MessageAdapterInterface?,
        msg: SipMessage,
        d: DialogInterface,
        i: Int
    ) {
        adapterInterface?.resendMessage(msg)
    }


    /**
     * Marks the message as urgent when msg.urgent parses to an UrgentDbBean. A null parse result
     * leaves the indicator exactly as showMessageStatus reset it.
     */
    private fun showUrgentIcon(
        context: Context,
        msg: SipMessage,
        multiChoicePresenter: MultiChoicePresenter
    ) {
        var urgentInfo = UrgentDbBean.parse(msg.urgent)
        if (urgentInfo != null) {
            deliveredIndicator.setImageResource(R.drawable.ic_urgent_message)
            // In choice mode the urgent image is still set but visibility is not changed, so after
            // the reset in showMessageStatus it stays hidden next to the checkbox.
            if (!multiChoicePresenter.isChoiceMode()) {
                deliveredIndicator.visibility = View.VISIBLE
            }

            if (msg.isOutgoing()) {
                val fullFrom = msg.fullFrom

                // The recipient line is built only when EduContacts.isGroup accepts the outgoing
                // message's fullFrom. Other outgoing messages get the icon without the names.
                val isPass = EduContacts.isGroup(fullFrom)
                if (isPass) {
                    //向谁进行的加急
                    val urgentUsers = urgentInfo.urgentUsers
                    val info = StringBuilder()
                    // Names are joined with the ideographic comma, with none after the last: for
                    // users A, B and C the builder holds A、B、C. Each name is the CallerInfo name
                    // looked up by user id, or the name stored in the urgent data when that lookup
                    // gives an empty name.
                    for (i in 0 until urgentUsers!!.size) {
                        val userBean = urgentUsers[i]
                        val callerInfo = CallerInfo.getCallerInfo(context, userBean.id)
                        if (TextUtils.isEmpty(callerInfo.name)) {
                            info.append(userBean.name)
                        } else {
                            info.append(callerInfo.name)
                        }
                        if (i != urgentUsers.size - 1) {
                            info.append("、")
                        }

                    }
                    // The font tag greys only the label string. The joined names follow outside
                    // the tag, in the TextView's own colour.
                    val text =
                        Html.fromHtml("<font color='#888888'>" + context.resources.getString(R.string.txt_message_urgent_to_person) + "</font>" + info)
                    tvUrgentPerson.text = text
                    tvUrgentPerson.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Binds the row checkbox to the presenter's selection. Checking adds the message; only when
     * addChoice returns true is this row's tagView height stored under the message's x_msgid in
     * the presenter's height map. Unchecking removes the message.
     */
    private fun addChoiceMsg(msg: SipMessage, multiChoicePresenter: MultiChoicePresenter) {
        multi_cb.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                if (multiChoicePresenter.addChoice(msg)) {
                    val map = multiChoicePresenter.getItemHeights()
                    val x_msgid = msg.x_msgid
                    // measuredHeight holds the result of the last measure pass, so a row that has
                    // never been measured stores 0.
                    map.put(x_msgid, tagView.measuredHeight)
                }
            } else {
                multiChoicePresenter.removeChoice(msg)
            }

        }

        // The listener is attached before the checked state is restored from getChoiceMessages.
        // CompoundButton fires the listener only when the state actually changes, so a box that
        // flips here adds or removes this message again, while a box already in the right state
        // fires nothing.
        multi_cb.isChecked = multiChoicePresenter.getChoiceMessages().get(msg.x_msgid) != null
    }


    /**
     * In choice mode, performClick toggles the checkbox and so runs its change listener, and the
     * method returns true. Callers use the true result to skip their normal click handling, as
     * onResendClick does.
     */
    fun choiceMessage(multiChoicePresenter: MultiChoicePresenter): Boolean {

        if (multiChoicePresenter.isChoiceMode()) {//如果是多选
            multi_cb.performClick()
            return true
        }
        return false
    }


    /**
     * An inflated ViewStub removes itself from the hierarchy, so a second call with the same id on
     * the same view finds no stub. Each load method below must therefore run at most once per item
     * view.
     */
    fun inflate(view: View, @IdRes id: Int) {

        (view.findViewById<ViewStub>(id)).inflate()
    }


    /**
     * Each load method first inflates its stub, because the ids it looks up next exist only in the
     * inflated layout.
     */
    fun loadAnnouncementLayout(view: View) {
        inflate(view, R.id.viewstub_group_announcement_layout)
        lin_group_anncouncement = (view.findViewById(R.id.lin_group_anncouncement))
        tvMessageAnncouncement = (view.findViewById(R.id.tv_message_anncouncement))
    }

    /**
     * Approval-card views. The agreed and refused labels and the line between them all come from
     * one stub.
     */
    fun loadApproveLayout(view: View) {
        inflate(view, R.id.viewstub_approve)
        approveContainer = (view.findViewById(R.id.approve_container))
        approveText = (view.findViewById(R.id.approve_text))
        approveOwner = (view.findViewById(R.id.tv_approve_owner))
        approveLine = (view.findViewById(R.id.view_approve_line))
        approveLinStatus = (view.findViewById(R.id.lin_approve_status))
        approveStatusRefuse = (view.findViewById(R.id.tv_approve_refuse))
        approveStatusLine = (view.findViewById(R.id.view_approve_status_line))
        approveStatusAgreed = (view.findViewById(R.id.tv_approve_agreed))
        approveType = (view.findViewById(R.id.approve_type))
    }

    /**
     * Clears the compound drawables on all four sides of audioView right after the lookup, so the
     * text starts with no icon from the layout.
     */
    fun loadAudioLayout(view: View) {
        inflate(view, R.id.viewstub_audio)
        relAudioRoot = (view.findViewById(R.id.rel_audio_root))
        relAudioView = (view.findViewById(R.id.rel_audio_view))
        audioView = (view.findViewById(R.id.text_audio_view))
        audioView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    }

    fun loadCalendarLayout(view: View) {
        inflate(view, R.id.viewstub_message_calendar)
        linCalendar = (view.findViewById(R.id.lin_message_schedule))
        tvCalendarContent = (view.findViewById(R.id.tv_message_schedule_content))
        tvCalendarTime = (view.findViewById(R.id.tv_message_schedule_time))
    }

    fun loadCustomLayout(view: View) {
        inflate(view, R.id.viewstub_custom_msg)
        customMsgContainer = (view.findViewById(R.id.custom_msg_container))
        customLine = (view.findViewById(R.id.custom_line))
        customMsgText = (view.findViewById(R.id.custom_msg_text))
        customMsgType = (view.findViewById(R.id.custom_msg_type))
        customMsgImg = (view.findViewById(R.id.custom_msg_img))
    }

    /**
     * Looks up the views every message row has, none of which need a stub. The user-name stub is
     * inflated only when loadUserName is true or DeviceUtils reports a pad, and only while
     * userNameView is still null, so a repeat call on the same object does not inflate it again.
     */
    fun loadDefaultLayout(
        view: View,
        loadUserName: Boolean,
        context: Context,
    ) {
        relMessageContent = (view.findViewById(R.id.rel_message_content))
        multi_cb = (view.findViewById(R.id.mutli_cb))
        quickContactView = (view.findViewById(R.id.quick_contact_photo))
        containterBlock = (view.findViewById(R.id.message_block))

        // For example, on a phone with loadUserName false, relUserNameView, userNameView and
        // tvWorkStatus stay null, and every reader of them must allow for that.
        if (loadUserName || DeviceUtils.isPad(context)) {
            if (userNameView == null) {
                inflate(view, R.id.viewstub_username)
                relUserNameView = view.findViewById(R.id.rel_username)
                userNameView = (view.findViewById(R.id.username))
                tvWorkStatus = view.findViewById(R.id.tv_work_status)
            }
        }

        relMessageBlockContent = view.findViewById(R.id.rel_message_block_content)
        messageBlockContent = view.findViewById(R.id.message_block_content)
        messageBlockTip = view.findViewById(R.id.message_block_tip)
        errorView = (view.findViewById(R.id.error_view))
        txtReceiptMsgLeft = view.findViewById(R.id.txt_receipt_msg_left)
        txtUnreadSender = view.findViewById(R.id.txt_unread_sender)
        replyCountView = view.findViewById(R.id.txt_reply_count)
        tvUrgentPerson = view.findViewById(R.id.tv_urgent_person)
        relPinMessage = view.findViewById(R.id.rel_pin_message)
        tvPinPerson = view.findViewById(R.id.tv_pin_person)
        deliveredIndicator = view.findViewById(R.id.delivered_indicator)
        delivered_pb = view.findViewById(R.id.delivered_pb)
    }

    /**
     * Inflates the new-message stub on the first request to show it, then switches it between
     * VISIBLE and GONE. A hide request before the stub was ever shown does nothing, since
     * new_msg_llyt is still null.
     */
    fun showNewMessageAlert(view: View, show: Boolean) {
        if (show) {
            if (new_msg_llyt == null) {
                view.findViewById<ViewStub>(R.id.new_msg_view_stub).inflate()
                new_msg_llyt = view.findViewById(R.id.new_msg_llyt)
            }
            if (new_msg_llyt != null) {
                new_msg_llyt?.visibility = View.VISIBLE
            }
        } else if (new_msg_llyt != null) {
            new_msg_llyt?.visibility = View.GONE
        }
    }

    /**
     * File-card views, including the secret-file icon, the preview image and the source line under
     * the divider.
     */
    fun loadDiskFile(view: View) {
        inflate(view, R.id.viewstub_disk_file)
        netDiskFileContainer = (view.findViewById(R.id.net_disk_file_container))
        secretFileIcon = (view.findViewById(R.id.secret_file_icon))
        netDiskFileName = (view.findViewById(R.id.net_disk_file_name))
        netDiskFileSize = (view.findViewById(R.id.net_disk_file_size))
        netDiskFileStatus = (view.findViewById(R.id.net_disk_file_status))
        netDiskFilePreview = (view.findViewById(R.id.net_disk_file_preview))
        netDiskFileDivider = (view.findViewById(R.id.net_disk_file_divider))
        netDiskFileFrom = (view.findViewById(R.id.net_disk_file_from))
    }

    fun loadGifLayout(view: View) {
        inflate(view, R.id.viewstub_gif)
        linGif = (view.findViewById(R.id.lin_gif))
        gifImg = (view.findViewById(R.id.gifLayout))
    }

    /**
     * Image views together with the burn placeholder, the shadow and the upload progress bar and
     * label. They all come from one stub, so callers choose which to show.
     */
    fun loadImageLayout(view: View) {
        inflate(view, R.id.viewstub_imageview)
        imageRootView = view.findViewById(R.id.rel_image_root)
        relImageView = (view.findViewById(R.id.rel_imageview))
        contentImage = (view.findViewById(R.id.imageview))
        linImageBrunPlaceholder = (view.findViewById(R.id.lin_burn_image_placeholder))
        flowLayoutImage = (view.findViewById(R.id.flowlayout_image))
        img_shadow = view.findViewById(R.id.img_shadow)
        msg_img_pb = (view.findViewById(R.id.msg_img_pb))
        tv_img_proress = (view.findViewById(R.id.tv_img_proress))
    }

    fun loadLocationLayout(view: View) {
        inflate(view, R.id.viewstub_location)
        locContainer = view.findViewById(R.id.loc_container)
        locAddress = (view.findViewById(R.id.loc_address))
        locImg = (view.findViewById(R.id.loc_img))
    }

    fun loadMarkdownLayout(view: View) {
        inflate(view, R.id.viewstub_markdown)
        relMessageMarkdown = (view.findViewById(R.id.rel_message_markdown))
        tvMessageMarkdown = (view.findViewById(R.id.tv_message_markdown))
    }

    /**
     * Fills the meeting-creation fields and the meeting-detail fields from the same stub,
     * whichever of the two a message later uses.
     */
    fun loadMeetingLayout(view: View) {
        inflate(view, R.id.viewstub_meeting_layout)
        relMeetingLayout = (view.findViewById(R.id.rel_meeting_layout))
        llMeetingCreate = (view.findViewById(R.id.ll_message_meeting_create))
        tvMeetingType = (view.findViewById(R.id.tv_meeting_type))
        tvMeetingCreatTitle = (view.findViewById(R.id.tv_message_meeting_create_title))
        tvMeetingCreatTime = (view.findViewById(R.id.tv_message_meeting_create_start_time))
        tvAIMeetingCreator = (view.findViewById(R.id.tv_message_ai_meeting_creator))
        tvAIMeetingStatus = (view.findViewById(R.id.tv_message_ai_meeting_join))
        tvMeetingJoin = (view.findViewById(R.id.tv_message_meeting_join))

        //会议详情消息
        llMeetingInfo = (view.findViewById(R.id.ll_message_meeting_info))
        tvMeetingStatus = (view.findViewById(R.id.tv_message_meeting_status))
        rlMeetingTitle = (view.findViewById(R.id.rel_message_meeting_title))
        tvMeetingTitle = (view.findViewById(R.id.tv_message_meeting_title))
        tvMeetingTopic = (view.findViewById(R.id.tv_message_meeting_topic))
        viewMeetnigLine = (view.findViewById(R.id.view_meeting_line))
    }

    fun loadMessageRecordLayout(view: View) {
        inflate(view, R.id.viewstub_message_record_layout)
        llMessageRecord = (view.findViewById(R.id.lin_message_record))
        tvMessageRecordTitle = (view.findViewById(R.id.tv_message_record_title))
        tvMessageRecordContent = (view.findViewById(R.id.tv_message_record_content))
    }

    /**
     * Hides the number line when the application's addFriendType equals "CONFIRM". Any other
     * value, null included, shows it.
     */
    fun loadNameCardLayout(view: View) {
        inflate(view, R.id.viewstub_name_card)
        nameCardContainer = (view.findViewById(R.id.name_card_container))
        nameCardSubject = (view.findViewById(R.id.name_card_subject))
        nameCardAvatar = (view.findViewById(R.id.name_card_avatar))
        nameCardName = (view.findViewById(R.id.name_card_name))
        nameCardNumber = (view.findViewById(R.id.name_card_number))
        if ("CONFIRM" == MyApplication.getApp().addFriendType) {
            nameCardNumber.visibility = View.GONE
        } else {
            nameCardNumber.visibility = View.VISIBLE
        }
    }

    fun loadReplyLayout(view: View) {
        inflate(view, R.id.viewstub_reply)
        relMessageReply = (view.findViewById(R.id.rel_message_reply))
        tvMessageRefer = (view.findViewById(R.id.tv_message_refer_content))
        tvMessageReply = (view.findViewById(R.id.tv_reply_content))
        linReplyUrl = (view.findViewById(R.id.lin_reply_url_text))
        tvReplyUrlTitle = (view.findViewById(R.id.tv_reply_url_title))
        tvReplyUrlContent = (view.findViewById(R.id.tv_reply_url_content))
        linReplyAddCalendar = (view.findViewById(R.id.lin_reply_show_calendar))
        tvAddCalendarNoti = (view.findViewById(R.id.tv_reply_add_calendar_noti))
        tvReplyCancelCalendar = (view.findViewById(R.id.tv_reply_cancel_add_calendar))
        tvReplyAddCalendar = (view.findViewById(R.id.tv_reply_add_calendar))
        flowLayoutReply = (view.findViewById(R.id.flowlayout_reply))
    }

    fun loadShareLayout(view: View) {
        inflate(view, R.id.viewstub_share)
        shareContainer = (view.findViewById(R.id.share_container))
        shareSubject = (view.findViewById(R.id.share_subject))
        shareContent = (view.findViewById(R.id.share_content))
        shareImage = (view.findViewById(R.id.share_image))
        shareComment = (view.findViewById(R.id.share_comment))
        shareCommentPanel = (view.findViewById(R.id.share_comment_panel))
    }

    fun loadTxtLayout(view: View) {
        inflate(view, R.id.viewstub_text)
        msg_rl = (view.findViewById(R.id.msg_rl))
        relContentView = (view.findViewById(R.id.rel_text_view))
        contentView = ((view.findViewById(R.id.text_view)))
        relContentViewUrl = (view.findViewById(R.id.rel_url_text))
        contentViewUrlTitle = (view.findViewById(R.id.tv_url_title))
        contentViewUrlCcontent = (view.findViewById(R.id.tv_url_content))
        linAddCalendar = (view.findViewById(R.id.lin_show_calendar))
        tvAddCalendarNoti = (view.findViewById(R.id.tv_add_calendar_noti))
        tvCancelCalendar = (view.findViewById(R.id.tv_cancel_add_calendar))
        tvAddCalendar = (view.findViewById(R.id.tv_add_calendar))
        flowLayoutText = (view.findViewById(R.id.flowlayout_text))
    }

    /**
     * Video views, including the card wrapper, the burn placeholder, the shadow and the upload
     * progress bar and label.
     */
    fun loadVideoLayout(view: View) {
        inflate(view, R.id.viewstub_video)
        videoRootView = view.findViewById(R.id.rel_video_root)
        relVideo = (view.findViewById(R.id.rel_video))
        cardViewVideo = (view.findViewById(R.id.cardview_video))
        linVideoBrunPlaceholder = (view.findViewById(R.id.lin_burn_video_placeholder))
        flowLayoutVideo = (view.findViewById(R.id.flowlayout_video))
        videoView = (view.findViewById(R.id.video_view))
        video_shadow = view.findViewById(R.id.video_shadow)
        msg_video_pb = (view.findViewById(R.id.msg_video_pb))
        tv_video_proress = (view.findViewById(R.id.tv_video_proress))
    }

    /**
     * Vote views. The options can go into rgVoteContent or llVoteContent, and this method only
     * looks both up.
     */
    fun loadVoteLayout(view: View) {
        inflate(view, R.id.viewstub_vote_layout)
        llMessageVote = (view.findViewById(R.id.ll_message_vote))
        tvVoteLabel = (view.findViewById(R.id.tv_vote_label))
        tvVoteTitle = (view.findViewById(R.id.tv_vote_title))
        rgVoteContent = (view.findViewById(R.id.rg_vote_content))
        llVoteContent = (view.findViewById(R.id.ll_vote_content))
        tvVoteStatus = (view.findViewById(R.id.tv_vote_status))
    }

    fun loadWebPushLayout(view: View) {
        inflate(view, R.id.viewstub_webpush_layout)
        webpushLayout = (view.findViewById(R.id.webpush_layout))
    }

    /**
     * Sets textNotify to the message body plus a trailing space, then appends the cancel-reedit
     * string. A CancelEditSpan built from mute, adapterInterface, msg and context covers the whole
     * appended string.
     */
    fun showCancelEditMessage(
        context: Context,
        msg: SipMessage,
        adapterInterface: MessageAdapterInterface?,
        mute: Boolean
    ) {

        with(context) {
            var cancelHyperlinkStr = SpannableString(context.getString(R.string.cancel_message_reedit));
            cancelHyperlinkStr.setSpan(
                CancelEditSpan(
                    mute,
                    adapterInterface,
                    msg,
                    context
                ), 0, cancelHyperlinkStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            );

            textNotify.text = "${msg.bodyContent} "
            textNotify.append(cancelHyperlinkStr)
            // LinkMovementMethod lets the TextView pass taps on its text to click-handling spans.
            // Without it, spans in textNotify do not react to touch.
            textNotify.movementMethod = LinkMovementMethod.getInstance();
        }

    }

    /**
     * Resets the status area, then branches on msg.type. Type 6 shows the pending spinner, and
     * types 7 and 8 show the undelivered image. Type 5 shows either that image or a resend button,
     * and any other type clears contentDescription and checks for an urgent marker.
     */
    @SuppressLint("SetTextI18n")
    fun showMessageStatus(
        context: Context,
        msg: SipMessage,
        mute: Boolean,
        multiChoicePresenter: MultiChoicePresenter,
        adapterInterface: MessageAdapterInterface?
    ) {

        val mimeType = msg.mimeType
        val type = msg.type
        val layoutParams = deliveredIndicator.layoutParams
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so each bind returns the indicator to its
        // content size.
        layoutParams.width = -2
        layoutParams.height = -2

        // Every status view starts hidden, and the indicator loses its image, background and click
        // listener, so nothing from a previous message bound to these views survives. Each branch
        // below then turns on only what it needs.
        txtUnreadSender.visibility = View.GONE
        txtReceiptMsgLeft.visibility = View.GONE
        replyCountView.visibility = View.GONE
        tvUrgentPerson.visibility = View.GONE
        delivered_pb.visibility = View.GONE

        deliveredIndicator.visibility = View.GONE
        deliveredIndicator.setImageResource(0)
        deliveredIndicator.setBackgroundResource(0)
        deliveredIndicator.setOnClickListener(null)

        when (type) {
            //准备发送
            6 -> {
                delivered_pb.visibility = View.VISIBLE
                delivered_pb.contentDescription = context.getString(R.string.status_pending)
            }
            7, 8 -> {  //发送失败
                deliveredIndicator.visibility = View.VISIBLE
                deliveredIndicator.setImageResource(R.drawable.ic_sms_mms_not_delivered)
            }
            5 -> {
                deliveredIndicator.visibility = View.VISIBLE
                // && binds tighter than ||, so this reads as (mimeType is none of the listed
                // types) || mute. Example: "text/plain" with mute false gives false and shows the
                // resend button. The same message with mute true, or an unlisted type such as
                // "text/longplain", gets the undelivered image and no click listener.
                if ("text/plain" != mimeType && "image/jpeg" != mimeType && "text/burnAway" != mimeType && "audio/basic" != mimeType && "video/mpeg" != mimeType && "text/receipt" != mimeType && "image/gif" != mimeType && "text/namecard" != mimeType && "text/actions" != mimeType && "text/approve" != mimeType && "text/share" != mimeType && "text/reply" != mimeType && "text/meeting" != mimeType && "text/vote" != mimeType && "text/imagetext" != mimeType && "text/plainSecret" != mimeType && "image/gifSecret" != mimeType && "image/jpegSecret" != mimeType && "text/messageRecord" != mimeType && "video/mpegSecret" != mimeType || mute) {
                    deliveredIndicator.setImageResource(R.drawable.ic_sms_mms_not_delivered)
                    deliveredIndicator.contentDescription =
                        context.getString(R.string.undelivered_msg_dialog_title)
                } else {
                    deliveredIndicator.setImageResource(R.drawable.message_resend)
                    // The click goes through onResendClick, so in choice mode it toggles the
                    // selection instead of asking to resend.
                    deliveredIndicator.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            onResendClick(multiChoicePresenter, context, adapterInterface, msg, v)
                        }

                    })
                }
            }
            else -> {
                //绑定加急信息
                deliveredIndicator.contentDescription = ""
                showUrgentIcon(
                    context,
                    msg,
                    multiChoicePresenter
                )
            }
        }

    }

    /**
     * Shows the contact photo, then sets the checkbox by the presenter's mode. In text choice mode
     * every row shows the box, but only text/plain, text/longplain, text/receipt and text/reply
     * messages can be ticked. In all-choice mode every box is enabled, and in any other mode the
     * box is hidden.
     */
    fun setChoiceMode(msg: SipMessage, multiChoicePresenter: MultiChoicePresenter) {
        with(multiChoicePresenter) {


            // Show the contact photo
            quickContactView.visibility = View.VISIBLE
            if (isTextChoiceMode()) {
                multi_cb.visibility = View.VISIBLE
                multi_cb.isEnabled =
                    msg.mimeType == "text/plain" ||
                            msg.mimeType == "text/longplain" ||
                            msg.mimeType == "text/receipt" ||
                            msg.mimeType == "text/reply"
                addChoiceMsg(msg, multiChoicePresenter)  //选中
            } else if (isAllChoiceMode()) {
                multi_cb.isEnabled = true
                multi_cb.visibility = View.VISIBLE
                addChoiceMsg(msg, multiChoicePresenter)  //选中
            } else {
                multi_cb.visibility = View.GONE
            }

        }
    }


    /**
     * Chooses textNotify's text by mime type. The formatted body d, built from the mime type,
     * body, upload proportion, sender and an incoming flag, is used for text/infoExtra and
     * text/infoRoles. text/infoSecret shows the parsed bean's subject, and any other type shows
     * the raw bodyContent.
     */
    fun showNotifyLayout(context: Context, msg: SipMessage) {
        val mimeType = msg.mimeType
        val bodyContent = msg.bodyContent

        val d = HttpMessageUtils.formatMessageBody(
            msg.getMimeType(),
            msg.getBodyContent(), context.resources, msg.fileUpLoadProportion,
            msg.getFrom(), !msg.isOutgoing
        )



        if ("text/infoExtra" == mimeType) {
            textNotify.text = d
        } else if ("text/infoSecret" == mimeType) {
            // When SecretInfoMessageBean.parse returns null, textNotify is not written and keeps
            // whatever text it already had.
            val bean = SecretInfoMessageBean.parse(bodyContent);
            if (bean != null) {
                textNotify.text = bean.subject;
            }
        } else if ("text/infoRoles" == mimeType) {
            textNotify.text = d
        } else {
            textNotify.text = bodyContent
        }
    }


    /**
     * Places the bubble by direction. Outgoing messages get messageMargin on the left and the
     * reply count pinned right; incoming ones get the margin on the right and the count pinned
     * left. With messageMargin 48, outgoing gives leftMargin 48 and rightMargin 0, and incoming
     * gives leftMargin 0 and rightMargin 48.
     */
    fun setContentViewLayoutParams(msg: SipMessage, messageMargin: Int) {
        val cblpr = containterBlock.layoutParams as RelativeLayout.LayoutParams
        val replyLpr = replyCountView.layoutParams as RelativeLayout.LayoutParams
        if (msg.isOutgoing) {
            cblpr.leftMargin = messageMargin
            cblpr.rightMargin = 0
            replyLpr.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            // addRule with 0 removes the opposite alignment. Otherwise a row bound earlier in the
            // other direction would keep both rules.
            replyLpr.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0)
        } else {
            cblpr.rightMargin = messageMargin
            cblpr.leftMargin = 0
            replyLpr.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            replyLpr.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0)
        }
        // Assigning layoutParams again makes each view request a new layout, which applies the
        // changed margins and rules.
        replyCountView.layoutParams = replyLpr
        containterBlock.layoutParams = cblpr
    }
}
