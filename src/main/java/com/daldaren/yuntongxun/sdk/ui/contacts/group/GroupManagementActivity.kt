/*
 * Shows a group-management screen with three tappable rows: administrators, owner transfer and
 * mute settings. Each tap starts a main-thread coroutine that opens a child screen through
 * startForResult and waits for it to return. If the child returns RESULT_OK, this screen's own
 * result is set to OK. onCreate must run before any tap, because it reads the group id and member
 * type from the launching Intent and onClick forwards both. The scope is cancelled in onDestroy.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts.group

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import app.inlineresult.startForResult
import com.daldaren.basicres.api.GroupMemberViewType
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.yuntongxun.sdk.R
import com.daldaren.yuntongxun.sdk.ui.contacts.GroupMemberActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 群管理页面
 */
class GroupManagementActivity : BasicToolBarAppComapctActivity(), View.OnClickListener {

    lateinit var ll_group_administrators: LinearLayout
    lateinit var ll_group_transfer_group_manager: LinearLayout
    /**
     * Assigned in onCreate; because it is lateinit, reading it before then throws.
     */
    lateinit var groupId: String

    /**
     * Read in onCreate with a default of 0 and passed on to the administrators screen; a value of
     * 1 hides the transfer row and its divider.
     */
    var group_member_type = 0

    private val uiScope = MainScope()

    override fun getLayoutId(): Int {
        return R.layout.activity_group_management
    }

    override fun getTitleStringId(): Int {
        return R.string.txt_title_group_management
    }

    /**
     * A null view, or any id other than the three rows, does nothing.
     */
    override fun onClick(v: View?) {
        if (v != null && R.id.ll_group_administrators == v.id) {
            uiScope.launch(Dispatchers.Main) {
                val intent = Intent(
                    context,
                    GroupAdministratorsActivity::class.java
                ).apply {
                    putExtra("number", groupId)
                    putExtra(KEY_GROUP_MEMBER_TYPE, group_member_type)
                }
                // startForResult suspends until the child screen finishes; a null session or a
                // non-OK result leaves this screen's result unchanged.
                val session = startForResult(intent)
                if (null != session && session.resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK)
                }
            }
        } else if (v != null && R.id.ll_group_transfer_group_manager == v.id) {
            uiScope.launch(Dispatchers.Main) {
                val actIntent = Intent(
                    context,
                    GroupMemberActivity::class.java
                ).apply {
                    putExtra("number", groupId)
                    putExtra("type", GroupMemberViewType.CHANGE_OWNER)
                }
                val session = startForResult(actIntent)
                if (null != session && session.resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK)
                    // A successful owner transfer also closes this screen, while the other two
                    // branches keep it open.
                    finish()
                }
            }
        } else if (v != null && R.id.ll_group_mute == v.id) {
            uiScope.launch(Dispatchers.Main) {
                val intent = Intent(
                    context,
                    GroupMuteSettingActivity::class.java
                ).apply {
                    putExtra("number", groupId)
                }
                val session = startForResult(intent)
                if (null != session && session.resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK)
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ll_group_administrators=findViewById(R.id.ll_group_administrators);
        val viewGroupAdminLine : View =findViewById(R.id.view_group_admin_line)
        ll_group_transfer_group_manager=findViewById(R.id.ll_group_transfer_group_manager);
        ll_group_administrators.setOnClickListener(this)
        ll_group_transfer_group_manager.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_group_mute).setOnClickListener(this)
        // The id is read from the "contactPhoto" extra and sent on under "number"; if the extra is
        // absent, !! throws and onCreate fails.
        groupId = intent.getStringExtra("contactPhoto")!!
        group_member_type = intent.getIntExtra(KEY_GROUP_MEMBER_TYPE, 0)
        // 类型为 1 时隐藏转让群主入口
        if (group_member_type == 1){
            viewGroupAdminLine.visibility=View.GONE
            ll_group_transfer_group_manager.visibility=View.GONE
        }
    }

    override fun onDestroy() {
        // Cancelling before super stops any coroutine still waiting on a child result, so it
        // cannot call setResult or finish afterwards.
        uiScope.cancel()
        super.onDestroy()
    }

    companion object {
        /**
         * JvmField exposes the key as a plain static field to Java callers.
         */
        @JvmField
        val KEY_GROUP_MEMBER_TYPE = "key_group_member_type"
    }

}
