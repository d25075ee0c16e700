/*
 * Hosts a two-pane conversation screen: a conversation list in one container and, once a
 * conversation is opened, a MessageFragment chat pane in a second container. updateMessageFragment
 * either reuses the existing chat pane or adds a new one, makes sure a conversation row exists in
 * the content provider, and then asks the list to refresh that user. UpdateConversations events
 * from EventBus are stored and applied only while the fragment is resumed. Picker results with
 * request code 1407 either open a one-to-one chat or create a group, and several other request
 * codes are forwarded to the chat pane.
 */
package com.daldaren.yuntongxun.sdk.ui.messages.hd

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import app.ui.tabs.BackPressListener as IBackListener
import app.ui.tabs.TabSwitchable as ITab
import com.daldaren.component.commonlib.api.ContactSelectWithInfo
import com.daldaren.component.commonlib.api.EventBusEvents
import com.daldaren.component.commonlib.api.Group
import com.daldaren.component.commonlib.api.GroupResponse
import com.daldaren.component.commonlib.api.HttpResponseBean
import com.daldaren.component.commonlib.api.UserBean
import com.daldaren.component.commonlib.api.message.SipMessage
import com.daldaren.component.commonlib.app.BasicNoToolBarFragment
import com.daldaren.component.commonlib.db.room.entity.EduContacts
import com.daldaren.component.commonlib.httprequest.GroupDataEM
import com.daldaren.component.commonlib.sipapi.SipProfile
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import com.daldaren.component.commonlib.wdiget.WaitingDialogHandler
import com.daldaren.yuntongxun.sdk.R
import com.daldaren.yuntongxun.sdk.ui.contacts.PickContactsOrGroups
import com.daldaren.yuntongxun.sdk.ui.messages.ConversationsListFragment
import com.daldaren.yuntongxun.sdk.ui.messages.MessageFragment
import app.transfer.ProcessNotifyInterface
import app.util.ContactTools
import app.util.IdGenerator
import app.util.ServerTime
import app.util.ToastUtils2
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Arrays

@Route(path = "/conversation/hdConversationList")
class HDConversationsFragment : BasicNoToolBarFragment(), ITab, IBackListener {
    /**
     * The chat pane in R.id.fragment_message, or null when none is attached; updateMessageFragment
     * and onViewCreated set it, and removeMessageFragment clears it.
     */
    var messageFragment: MessageFragment? = null
    /**
     * True from onResume until onStop, so it stays true while the fragment is only paused.
     */
    var isResume = false
    /**
     * Pending event that is held until the fragment resumes; removeMessageFragment consumes it by
     * setting it to null.
     */
    var updateConversations: EventBusEvents.UpdateConversations? = null
    private var waitingDialog: WaitingDialogHandler? = null
    private var mIsCurrentTab = true
    /**
     * Written only by createGroup; newConversation declares its own local of the same name, so it
     * leaves this field alone.
     */
    private var groupName: String? = null
    private var router: String? = null
    private var homeTabDataName: String? = null

    override fun isCurrentTab(): Boolean {
        return mIsCurrentTab
    }

    /**
     * Compares against the stored flag inside the posted runnable and forwards only real changes:
     * true then false forwards false, while true then true forwards nothing.
     */
    override fun markCurrentTab(isCurrent: Boolean) {
        activity?.runOnUiThread {
            val previous: Boolean = mIsCurrentTab
            if (previous && !isCurrent || !previous && isCurrent) {
                messageFragment?.markCurrentTab(isCurrent)
            }
            mIsCurrentTab = isCurrent
        }
    }

    override fun onBackPressed(): Boolean {
        // With no chat pane this returns false, so the host handles the back press.
        return messageFragment?.onBackPressed()?:false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            homeTabDataName = it.getString("HomeTabDatanName")
            router = it.getString("key_arouter_path")
        }
        // Registered here and unregistered in onDestroy, so events still arrive while the fragment
        // is stopped; updateConversations holds them until resume.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_hd_conversations, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        isResume = true
        // Applies an event that arrived while the fragment was not resumed.
        if (updateConversations != null) {
            removeMessageFragment()
        }
    }

    override fun onStop() {
        super.onStop()
        isResume = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A list fragment is added only when none exists yet; a restored list and chat pane are
        // reused.
        if (childFragmentManager.findFragmentById(R.id.fragment_conversations) == null) {
            val conversationsListFragment = ConversationsListFragment.newInstance()
            childFragmentManager.beginTransaction()
                .add(R.id.fragment_conversations, conversationsListFragment)
                .commit()
        } else if (messageFragment == null) {
            // After recreation the child manager restores the chat pane but this field starts
            // null, so it is looked up again; the as? cast gives null if the container holds
            // another type.
            messageFragment = childFragmentManager.findFragmentById(R.id.fragment_message) as? MessageFragment
        }
    }

    /**
     * Delivered on the main thread, so the fragment transaction in removeMessageFragment can run
     * here. Events are ignored when no chat pane exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateConversations(conversations: EventBusEvents.UpdateConversations) {
        if (null != messageFragment) {
            updateConversations = conversations
            // When not resumed, the event overwrites any earlier pending one, and only the latest
            // is applied in onResume.
            if (isResume) {
                removeMessageFragment()
            }
        }
    }

    /**
     * 更新的会话是当前消息页面的会话（或用户名为空）时，移除消息页面
     */
    fun removeMessageFragment() {
        // If either value is missing, this returns before clearing the pending event.
        val messageFragment = this.messageFragment ?: return
        val uc = this.updateConversations ?: return
        val userName = uc.userName
        val currentConversation = messageFragment.getCurrentUserName()
        // For example, an event for "1001" removes a pane that shows "1001". A pane that shows
        // "1002" is kept, but the event is still cleared below.
        if (currentConversation == userName || TextUtils.isEmpty(userName)) {
            childFragmentManager.beginTransaction().remove(messageFragment).commit()
            this.messageFragment = null
        }
        // Cleared whether or not the pane was removed, so each event is applied at most once.
        this.updateConversations = null
    }

    fun updateMessageFragment(userName: String, count: Int, bundle: Bundle?) {
        // The caller's bundle is merged after the generated arguments and can override them.
        // KEY_COUNT is written last, so count always wins.
        val args = IdGenerator.createArguments(userName,null)
        bundle?.let {
            args.putAll(it)
        }
        args.putInt(MessageFragment.KEY_COUNT,count)
        if (null != messageFragment) {
            // The existing pane is reused. prepareNewIntent runs before its arguments are
            // replaced, and "on_new_intent" marks the new arguments as a reuse.
            messageFragment?.prepareNewIntent()
            args.putBoolean("on_new_intent", true)
            messageFragment?.arguments = args
            messageFragment?.handleNewIntent(args)
        } else {
            messageFragment = MessageFragment()
            messageFragment?.arguments = args
            // The commit is asynchronous, but the field is set at once, so a second call before
            // the commit runs reuses this same instance.
            childFragmentManager.beginTransaction()
                .add(R.id.fragment_message, messageFragment!!).commit()
        }
        // The row is created before the list refresh, so the list can show a conversation that has
        // no messages yet.
        insertNullMessage(userName)
        // This is a hard cast; it throws if the list container does not hold a
        // ConversationsListFragment.
        val conversationsListFragment =
            childFragmentManager.findFragmentById(R.id.fragment_conversations) as ConversationsListFragment
        conversationsListFragment.refreshConversation(userName)
    }

    /**
     * Adds a placeholder conversation row (count 0, empty text, text/plain, server time) only when
     * no row exists for userName or the query returns null. Existing rows are left untouched.
     */
    private fun insertNullMessage(userName: String) {
        val projection = arrayOf("_username")
        val cursor = requireContext().contentResolver
            .query(
                SipMessage.CONVERSATION_URI,
                projection,
                "_username= ?",
                arrayOf(userName),
                null
            )
        if (cursor == null || cursor.count == 0) {
            val cv = ContentValues()
            cv.put("_username", userName)
            cv.put("message_count", 0)
            cv.put("message_text", "")
            cv.put("message_type","text/plain")
            cv.put("timestamp", ServerTime.getServiceTime())
            requireContext().contentResolver.insert(SipMessage.CONVERSATION_URI, cv)
        }
        cursor?.close()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1407) {
            if (resultCode == Activity.RESULT_OK) {
                // With RESULT_OK, a null intent throws here.
                val groupName = data!!.getStringExtra("key_group_name")
                val contactInfo: ContactSelectWithInfo? =
                    data.getParcelableExtra("contact_info")
                // 进入消息界面
                if (contactInfo != null && contactInfo.sortType == ContactSelectWithInfo.MODE_MULTI) {
                    newConversation(data, groupName)
                } else {
                    val selectedIds = PickContactsOrGroups.getSelectedContactsFromIntent(data)
                    val selectedNames = PickContactsOrGroups.getSelectedNamesFromIntent(data)
                    if (selectedIds != null && selectedIds.size > 0) {
                        val numbers = Arrays.asList(*selectedIds)
                        // Names are expected to parallel the ids index by index.
                        val names = Arrays.asList(*selectedNames)
                        pickDeptAndContact(numbers, names, groupName)
                    }
                }
            }
        } else if (requestCode == 6 || requestCode == 8 || requestCode == 18 || requestCode == 1400 || requestCode == MessageFragment.firstRequestCode() || requestCode == MessageFragment.secondRequestCode()) {
            messageFragment?.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun newConversation(data: Intent, groupNameTmp: String?) {
        val selected = data.getParcelableArrayListExtra<UserBean>("selected_contacts")
        val unSelected = data.getParcelableArrayListExtra<UserBean>("exclude_selected_contacts")
        val profile = SipProfile.getActiveProfile()
        // Throws if the "selected_contacts" extra is absent. One selected entry that is a user,
        // with a valid active profile, opens a direct chat and returns.
        if (selected!!.size == 1) {
            for (userBean in selected) {
                if (!userBean.isUser || (profile == null || !profile.isValid)) {
                    // A skipped single entry falls through to group creation with that one member.
                    continue
                }
                HttpMessageUtils.gotoMessageActivity(userBean.id!!, userBean.name, null, requireContext())
                return
            }
        }
        waitingDialog = WaitingDialogHandler(
            activity
        )
        waitingDialog!!.showWithResId(R.string.create_notify)
        var groupName =
            if (groupNameTmp.isNullOrEmpty()) ContactTools.getGroupNameV2(selected, true) else groupNameTmp
        groupName?.let {
            GroupDataEM.manager
                .createGroupV2(requireContext(), it, selected, unSelected, object :
                    ProcessNotifyInterface {
                    override fun onSuccess(responseContent: String) {
                        val createGroupResponse: HttpResponseBean<GroupResponse.CreateGroupBean>? =
                            GroupResponse.parseResponse(responseContent)
                        if (createGroupResponse != null) {
                            if (createGroupResponse.success()) {
                                // Opens the new group with request code 1403, using the name
                                // derived from the selection rather than groupNameTmp.
                                EduContacts.openGroupById(
                                    requireContext(),
                                    createGroupResponse.data.id,
                                    ContactTools.getGroupNameV2(selected, true),
                                    1403,
                                    null
                                )
                            } else if (GroupResponse.existingGroupCode() == createGroupResponse.code) {
                                if (profile != null && profile.isValid) {
                                    HttpMessageUtils.gotoMessageActivity(
                                        createGroupResponse.data.id!!,
                                        null,
                                        null,
                                        requireContext()
                                    )
                                }
                            } else {
                                ToastUtils2.show(requireContext(), createGroupResponse.message)
                            }
                        }
                    }

                    override fun onComplete(code: Int, content: String?) {
                        // onComplete dismisses the dialog, while onFailure only shows a toast.
                        waitingDialog?.cancel()
                    }

                    override fun onFailure(code: Int) {
                        ToastUtils2.show(
                            requireContext(),
                            getString(R.string.txt_get_remote_failed),
                            Toast.LENGTH_SHORT
                        )
                    }
                })
        }
    }

    /**
     * 选人完成：单个联系人直接打开聊天，多个联系人创建群组
     */
    fun pickDeptAndContact(
        selectedNumbers: List<String>,
        selectedNames: List<String>,
        groupNameTmp: String?
    ) {
        val activity = activity
        val profile = SipProfile.getActiveProfile()
        // Exactly one number opens a chat directly, using the first name as the nickname; two or
        // more numbers create a group.
        if (selectedNumbers.size == 1) {
            // 一个联系人，直接打开聊天
            val userName = selectedNumbers[0]
            if (profile.isValid) {
                val nickname = selectedNames[0]
                HttpMessageUtils.gotoMessageActivity(userName, nickname, null, activity!!)
            }
        } else {
            createGroup(selectedNumbers, selectedNames, groupNameTmp)
        }
    }

    private fun createGroup(numbers: List<String>, nicknames: List<String>, groupNameTemp: String?) {
        // Group.createGroup returns a Boolean; the waiting dialog and the groupName field are set
        // only when it returns true.
        if (Group.createGroup(numbers, nicknames, object : ProcessNotifyInterface {
                override fun onComplete(code: Int, content: String?) {
                    waitingDialog?.cancel()
                }

                override fun onSuccess(result: String) {
                    // The reply carries the new group's id in data.id (as CreateGroupCallback reads it).
                    // 请求组信息失败
                    val groupId = GroupResponse.parse(result)?.data?.id ?: return
                    // Runs only when the reply parses and contains an id; the group opens with
                    // request code 1403.
                    EduContacts.openGroup(
                        activity!!,
                        groupId,
                        ContactTools.getGroupName(numbers, nicknames, true),
                        1403,
                        null
                    )
                }

                // Failure shows nothing here; the dialog is dismissed by onComplete.
                override fun onFailure(code: Int) {}
            }, groupNameTemp)
        ) {
            waitingDialog = WaitingDialogHandler(
                activity
            )
            waitingDialog!!.showWithResId(R.string.create_notify)
            groupName = ContactTools.buildGroupName(activity, nicknames)
        }
    }
}
