/*
 * Shows the bottom grid of batch actions for multi-selected chat messages and runs the chosen
 * action on the selection held by a MultiChoicePresenter, which is shared through the activity's
 * ViewModelProvider. The button codes arrive as fragment arguments and are read in onCreate. A
 * click either starts the meeting-minutes flow or goes to choiceMultiMessages. The minutes flow
 * may first ask whether to include usernames, then builds the minutes on the IO dispatcher and
 * opens MeetingMinutesActivity for a result. Several paths cast parentFragment to MessageFragment,
 * so this fragment must be hosted as that fragment's child.
 */
package com.daldaren.yuntongxun.sdk.ui.messages.multi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.inlineresult.startForResult
import app.commonlib.listener.ItemClickListener
import app.soltavia.SoltaViaHelper
import app.util.AppLog
import app.util.JsonUtils
import app.util.StringUtils
import app.util.ToastUtils2
import com.daldaren.basicres.inlineactivityresult.kotlin.InlineActivityResultException
import com.daldaren.basicres.widgets.BasicDialog
import app.widget.clicks.DetachableOnClickListener
import com.daldaren.basicres.widgets.recyclerview.MyeCommonAdapter
import com.daldaren.component.commonlib.api.message.SipMessage
import com.daldaren.component.commonlib.app.BasicAppComapctActivity
import com.daldaren.component.commonlib.app.BasicNoToolBarFragment
import com.daldaren.component.commonlib.sipapi.MessageEntity
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import com.daldaren.yuntongxun.sdk.R
import com.daldaren.yuntongxun.sdk.ui.meeting.MeetingMinutesActivity
import com.daldaren.yuntongxun.sdk.ui.messages.MessageFragment
import com.daldaren.yuntongxun.sdk.ui.messages.screenshotforward.MessageScreenShotPreviewActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MessageBottomButtonsFragment : BasicNoToolBarFragment() {

    lateinit var recyclerView: RecyclerView
    /**
     * Button type codes, compared against NewBottomMultiButtons constants; null when the arguments
     * lack KEY_BUTTONS, in which case clicks do nothing.
     */
    var buttons: ArrayList<Int>? = null
    /**
     * Sent as the group id extra for minutes and as the recipient of merged records; it is
     * force-unwrapped in the minutes and merged-collect paths, so callers must supply it.
     */
    var remoteUsername : String? = null

    val TAG = "MessageBottomButtonsFragment"
    companion object {

        val KEY_BUTTONS = "key_buttons"
        val KEY_USERNAME = "key_username"

        /**
         * Values go into the arguments Bundle rather than fields, so they are restored when the
         * fragment is recreated, and onCreate reads them back.
         */
        fun newInstance( buttons: ArrayList<Int>, remoteUsername: String): MessageBottomButtonsFragment =
            MessageBottomButtonsFragment().apply {
                val bundle = Bundle()
                bundle.putIntegerArrayList(KEY_BUTTONS, buttons)
                bundle.putString(KEY_USERNAME, remoteUsername)
                arguments = bundle
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read in onCreate, which runs before onViewCreated hands the list to the adapter.
        buttons = arguments?.getIntegerArrayList(KEY_BUTTONS)
        remoteUsername = arguments?.getString(KEY_USERNAME)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout's root must itself be a RecyclerView, or this cast throws.
        val rootView = LayoutInflater.from(requireContext())
            .inflate(R.layout.fragment_message_bottom_buttons, container, false) as RecyclerView
        recyclerView = rootView
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.apply {
            setHasFixedSize(false)
            // Five columns, so for example seven buttons lay out as one row of five and one row of
            // two.
            layoutManager = GridLayoutManager(requireContext(), 5)
            adapter = ButtonRecycleAdapter(requireContext(), R.layout.item_choice_multi_buttons, buttons)
            (adapter as MyeCommonAdapter<Int>).setOnItemClickListener(object : ItemClickListener {
                override fun onItemClick(position: Int, view: View?) {
                    // The adapter was built from this same list, so the clicked position indexes
                    // the button code directly.
                    val buttonType = buttons?.get(position)

                    if (buttonType != null) {
                        if (buttonType == NewBottomMultiButtons.MEETING_MINUTES)
                            writeMeetingMinutes()
                        else
                            choiceMultiMessages(buttonType, remoteUsername)
                    }
                }
            })
        }

    }

    /**
     * Shared by both dialog answers and the no-selection case; needName chooses whether
     * getChoiceMinutes includes usernames.
     */
    private fun goToMinutesActivity(
        multiChoicePresenter: MultiChoicePresenter,
        needName: Boolean,
        intent: Intent,
        fragmentActivity: FragmentActivity
    ) {
        if (fragmentActivity is BasicAppComapctActivity) {
            // The wait dialog exists only on BasicAppComapctActivity, and it is hidden at the same
            // check on the main thread.
            fragmentActivity.showDelayWaitDialog()
        }
        // GlobalScope is not bound to the fragment's lifecycle, and requireContext below needs the
        // fragment to still be attached when the IO work runs.
        GlobalScope.launch(Dispatchers.IO) {
            val choiceMinutes =
                multiChoicePresenter.getChoiceMinutes(requireContext(), needName, remoteUsername!!)

            // Switches back to Main because hiding the dialog and starting the activity touch the
            // UI.
            withContext(Dispatchers.Main) {
                if (fragmentActivity is BasicAppComapctActivity) fragmentActivity.hideDelayWaitDialog()
                intent.putExtra("key_choice_minutes", choiceMinutes)
                startMinutesResult(fragmentActivity, intent)
                // startMinutesResult launches its own coroutine and returns at once, so the
                // selection is cleared right after launch, not after the minutes screen returns.
                multiChoicePresenter.clearChoice()
            }
        }
    }


    private fun writeMeetingMinutes() {

        // The host context must be a FragmentActivity; otherwise the whole minutes flow does
        // nothing.
        val fragmentActivity = context
        if (fragmentActivity is FragmentActivity) {
            // Activity-scoped, so every fragment of this activity that asks gets the same
            // presenter, and with it the same selection.
            val multiChoicePresenter =
                ViewModelProvider(fragmentActivity).get<MultiChoicePresenter>(
                    MultiChoicePresenter::class.java
                )

            val intent = Intent(context, MeetingMinutesActivity::class.java).apply {
                putExtra("key_group_id", remoteUsername)
                putExtra("key_minutes", true)
            }
            // With no messages selected there is nothing to attribute, so the username question is
            // skipped and minutes open without names.
            if (multiChoicePresenter.getSelectedMessages().size > 0) {

                val dialog = BasicDialog()

                dialog.showDialog(fragmentActivity, fragmentActivity.supportFragmentManager)
                dialog.setMessageResId(R.string.meeting_choice_message_join_minutes)
                // The first button opens minutes without usernames (false) and the second opens
                // them with usernames (true).
                dialog.setButton1(R.string.meeting_minutes_add_message_need_username_no,
                    object : DetachableOnClickListener {
                        override fun onClick(v: View?) {
                            goToMinutesActivity(
                                multiChoicePresenter,
                                false,
                                intent,
                                fragmentActivity
                            )
                            dialog.dismiss()

                        }
                    })

                dialog.setButton2(R.string.meeting_minutes_add_message_need_username_yes,
                    object : DetachableOnClickListener {
                        override fun onClick(v: View?) {
                            dialog.dismiss()
                            goToMinutesActivity(multiChoicePresenter, true, intent, fragmentActivity)

                        }
                    })
                dialog.setTextColorRes(R.color.btn_normal_color_theme)

                dialog.showIfNotAdded()
            } else {
                goToMinutesActivity(multiChoicePresenter, false, intent, fragmentActivity)
            }
        }
    }

    /**
     * 聊天想批量处理的事件
     */
    fun choiceMultiMessages(buttonType: Int, remoteUserName: String? = null) {

        // Unlike writeMeetingMinutes, this casts without checking, so the host must be a
        // FragmentActivity.
        val fragmentActivity = context as FragmentActivity
        val multiChoicePresenter =
            ViewModelProvider(fragmentActivity).get<MultiChoicePresenter>(
                MultiChoicePresenter::class.java
            )

        // An empty selection ends in the txt_not_choice_message toast at the bottom.
        if (multiChoicePresenter.getSelectedMessages().size > 0) {
            // Copies the selected values into a new list, so clearing the selection later does not
            // change what the delete loop walks.
            val messages = ArrayList<SipMessage>(multiChoicePresenter.getSelectedMessages().values)

            when (buttonType) {

                //转发
                NewBottomMultiButtons.FORWARD, NewBottomMultiButtons.FORWARD_MERGE -> {
                    // The presenter narrows the selection to forwardable messages; an empty result
                    // means none of the chosen messages can be forwarded.
                    val onlineResetMembers = multiChoicePresenter.getForwardMessages()

                    if (onlineResetMembers.size == 0) {
                        ToastUtils2.show(context, R.string.txt_choice_message_not_support)
                    } else {
                        multiChoicePresenter.saveForwardMessages(onlineResetMembers)
                        // The messageRecord envelope is built only to measure its serialized
                        // length, and only FORWARD_MERGE enforces the limit.
                        val msg = MessageEntity("text/messageRecord")
                        msg.setTo(remoteUserName)
                        msg.setBody(JsonUtils.toJson(onlineResetMembers))
                        if (NewBottomMultiButtons.FORWARD_MERGE == buttonType &&
                            StringUtils.isOverMaxLength(JsonUtils.toJson(msg))) {
                            ToastUtils2.show(
                                context,
                                R.string.txt_forward_message_too_long
                            )
                            // Returning here leaves the selection in place so the user can
                            // deselect some messages.
                            return
                        }
                        (parentFragment as MessageFragment).forwardMessages(onlineResetMembers, buttonType)
                    }
                }

                //收藏
                NewBottomMultiButtons.COLLECT -> {
                    // Zero collectable requests gives a toast, exactly one is collected as is, and
                    // two or more are merged into one request.
                    val choiceMessages = multiChoicePresenter.getCollectRequests(requireContext())
                    if (choiceMessages.size == 0) {
                        ToastUtils2.show(context, R.string.txt_choice_message_not_support)
                    } else if (choiceMessages.size == 1) {
                        SoltaViaHelper.getInstance().collectMessage(context, choiceMessages[0])
                        multiChoicePresenter.clearChoice()
                    } else {
                        val request = multiChoicePresenter.getMergedCollectRequest(requireContext(), remoteUserName!!)
                        // A null merged request is treated like an unsupported selection.
                        if (request != null) {

                            // 判断是否超过最大支持的json长度
                            val msg = MessageEntity("text/messageRecord")
                            msg.setTo(remoteUserName)
                            msg.setBody(JsonUtils.toJson(request))
                            // This is the same length check as merged forwarding, but applied to
                            // the merged collect request.
                            if (StringUtils.isOverMaxLength(JsonUtils.toJson(msg)))                                        {
                                ToastUtils2.show(
                                    context,
                                    R.string.txt_collect_message_too_long
                                )
                                return
                            }

                            SoltaViaHelper.getInstance().collectMessage(context, request)
                            multiChoicePresenter.clearChoice()
                        } else {
                            ToastUtils2.show(context, R.string.txt_choice_message_not_support)
                        }
                    }
                }

                //删除
                NewBottomMultiButtons.DELETE -> {
                    // Messages are deleted one at a time, with no confirmation and no count check,
                    // before the selection is cleared.
                    for (message in messages) {
                        HttpMessageUtils.deleteMessage(requireContext(), message)
                    }
                    multiChoicePresenter.clearChoice()
                }

                //日程
                NewBottomMultiButtons.SCHEDULE -> {
                    // Only schedule-capable messages go to the parent; an empty result shows the
                    // unsupported toast.
                    val calendarMessages = multiChoicePresenter.getScheduleMessages()
                    if (calendarMessages.size == 0) {
                        ToastUtils2.show(context, R.string.txt_choice_message_not_support)
                    } else {
                        (parentFragment as MessageFragment).createSchedule(calendarMessages)
                    }
                }

                //截图
                NewBottomMultiButtons.SCREENSHOT -> {
                    // When canScreenShot is false, the toast at the end is shown instead.
                    if (multiChoicePresenter.canScreenShot()) {

                        var existPictureCount = 0
                        // Sums the per-entry sizes, so values 4000 and 7000 give 11000, which is
                        // over 10000 and blocked; exactly 10000 still passes.
                        for ((_, value) in multiChoicePresenter.getScreenShotSizes()) {
                            existPictureCount += value

                        }

                        if (existPictureCount > 10000) {
                            ToastUtils2.show(context, "截图超过最高限度")
                        } else {
                            //会话标题
                            val threadId = (parentFragment as MessageFragment).getToolbar().title

                            // Only the selected keys go to the preview, not the message objects.
                            val choiceIds = ArrayList(multiChoicePresenter.getSelectedMessages().keys)
                            MessageScreenShotPreviewActivity.startActivity(
                                requireContext(),
                                remoteUserName,
                                threadId.toString(),
                                choiceIds
                            )
                            multiChoicePresenter.clearChoice()
                        }
                    } else {
                        ToastUtils2.show(context, "截图转发不支持批量多选")
                    }
                }
            }

        } else {
            ToastUtils2.show(context, R.string.txt_not_choice_message)
        }
    }

    /**
     * Waits on the main dispatcher for MeetingMinutesActivity to finish; a null result or any code
     * other than RESULT_OK leaves the parent untouched.
     */
    fun startMinutesResult(fragmentActivity: FragmentActivity, intent: Intent) {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val activityResult = fragmentActivity.startForResult(intent)

                if (activityResult?.resultCode == Activity.RESULT_OK
                ) {
                    (parentFragment as MessageFragment).onMinutesCreated()
                }
            } catch (e: InlineActivityResultException) {
                // A failed result request is only logged, and the parent is not notified.
                AppLog.errorWithTrace(TAG, "startMinutesResult", e)
            }
        }
    }
}
