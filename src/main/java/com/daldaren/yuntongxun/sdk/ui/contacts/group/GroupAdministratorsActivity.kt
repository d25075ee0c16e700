/*
 * Shows a group's administrators and lets the user add or remove them. onCreate reads the group id
 * from the "number" extra and the member type, then loadAdmins fetches the group data and keeps
 * the members whose type is MEMBER_TYPE_ADMIN. Adding opens GroupMemberActivity in admin-picking
 * mode and waits for its result in a coroutine. Removing sends a GroupRequest whose type is false.
 * After either change succeeds, the activity's own result is set to RESULT_OK and the list is
 * loaded again.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts.group

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.inlineresult.startForResult
import app.transfer.ProcessNotifyInterface
import app.util.JsonUtils
import app.voip.ui.contacts.group.GroupAdministratorsInterface
import com.daldaren.basicres.api.GroupMemberViewType
import com.daldaren.component.commonlib.api.Group
import com.daldaren.component.commonlib.api.GroupMember
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.httprequest.GroupDataEM
import com.daldaren.yuntongxun.sdk.R
import com.daldaren.yuntongxun.sdk.ui.contacts.GroupMemberActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The administrators of a group ("number"). The owner (member type 0) adds them through the
 * member picker and removes them here; the list comes from the group info.
 */
class GroupAdministratorsActivity : BasicToolBarAppComapctActivity() {
    companion object {
        /** Member type of a group administrator. */
        const val MEMBER_TYPE_ADMIN = 1
    }

    lateinit var groupId: String
    /**
     * Backing list shared with the adapter; loadAdmins replaces its whole contents on the UI
     * thread.
     */
    private val admins = ArrayList<GroupMember>()
    private lateinit var adapter: GroupAdministratorsAdapter

    override fun getLayoutId(): Int = R.layout.activity_group_administrators

    override fun getTitleStringId(): Int = R.string.group_admin

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws when the extra is missing, so every caller must pass the group id under
        // "number".
        groupId = intent.getStringExtra("number")!!
        // A missing member-type extra defaults to 0, which counts as the owner.
        val isOwner = intent.getIntExtra(GroupManagementActivity.KEY_GROUP_MEMBER_TYPE, 0) == 0
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView_group_administrators)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = GroupAdministratorsAdapter(this, admins, isOwner)
        adapter.setType(GroupAdministratorsAdapter.TYPE_GROUP_ADD_MANAGER)
        adapter.setGroupAdministratorsInterface(object : GroupAdministratorsInterface {
            override fun addAdministrator() {
                // startForResult suspends until the picker returns; Dispatchers.Main keeps the
                // intent work and the follow-up on the main thread.
                GlobalScope.launch(Dispatchers.Main) {
                    val intent = Intent(context, GroupMemberActivity::class.java)
                    intent.putExtra(GroupMemberActivity.EXTRA_GROUP_ID, groupId)
                    intent.putExtra(GroupMemberActivity.EXTRA_TYPE, GroupMemberViewType.ADD_GROUP_ADMIN)
                    val result = this@GroupAdministratorsActivity.startForResult(intent)
                    // A null result or any code other than RESULT_OK leaves the list as it is.
                    if (result != null && result.resultCode == Activity.RESULT_OK) {
                        setResult(Activity.RESULT_OK)
                        loadAdmins()
                    }
                }
            }

            override fun removeAdministrator(position: Int, userName: String) {
                removeAdmin(userName)
            }
        })
        recyclerView.adapter = adapter
        loadAdmins()
    }

    /** The request with type false takes the named members off the administrators. */
    private fun removeAdmin(userName: String) {
        // The wait dialog is closed in onComplete, not in onSuccess.
        showWaitDialog()
        val request = GroupDataEM.GroupRequest()
        request.id = groupId
        // The request takes a list of names; only this one member is sent.
        request.admin = listOf(userName)
        request.type = false
        GroupDataEM.manager.addAdmins(this, request, object : ProcessNotifyInterface {
            override fun onSuccess(content: String?) {
                // Both the result and the reload touch the UI, so they are posted to the UI
                // thread.
                runOnUiThread {
                    setResult(Activity.RESULT_OK)
                    loadAdmins()
                }
            }

            override fun onFailure(statusCode: Int) {
            }

            override fun onComplete(statusCode: Int, content: String?) {
                runOnUiThread { hideWaitDialog() }
            }
        })
    }

    private fun loadAdmins() {
        GroupDataEM.manager.getGroupData(this, groupId, 2, object : ProcessNotifyInterface {
            override fun onSuccess(content: String?) {
                // A null parse result returns early and keeps the list already shown.
                val group = JsonUtils.fromJson(content, Group::class.java) ?: return
                // A group whose members list is null gives an empty list. For example, members of
                // types 0, 1 and 1 leave the two type-1 members.
                val list = group.members?.filter { it.type == MEMBER_TYPE_ADMIN } ?: emptyList()
                runOnUiThread {
                    admins.clear()
                    admins.addAll(list)
                    adapter.notifyDataSetChanged()
                }
            }

            override fun onFailure(statusCode: Int) {
            }

            override fun onComplete(statusCode: Int, content: String?) {
            }
        })
    }
}
