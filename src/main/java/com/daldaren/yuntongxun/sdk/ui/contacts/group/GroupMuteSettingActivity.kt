/*
 * Shows and edits a group's mute settings: one switch mutes the whole group, and a list holds the
 * individually muted members. On create, the group's data is loaded from the server, and from the
 * local database if the server call does not finish with code 200. The result fills the shared
 * muteList and sets the switch. Every change goes through mute(), which sends the request off the
 * main thread, saves the returned state to the database, and refreshes the list and visibility on
 * the main thread.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts.group

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.inlineresult.startForResult
import app.transfer.ProcessNotifyInterface
import app.util.JsonUtils
import app.util.ToastUtils2
import app.voip.ui.contacts.group.GroupAdministratorsInterface
import com.daldaren.basicres.api.GroupMemberViewType
import com.daldaren.component.commonlib.api.Group
import com.daldaren.component.commonlib.api.GroupMember
import com.daldaren.component.commonlib.MyApplication
import com.daldaren.component.commonlib.api.message.GroupMuteBean
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.db.room.entity.EduContacts
import com.daldaren.component.commonlib.httprequest.GroupDataEM
import com.daldaren.yuntongxun.sdk.R
import com.daldaren.yuntongxun.sdk.api.GroupMuteResponse
import com.daldaren.yuntongxun.sdk.ui.contacts.GroupMemberActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GroupMuteSettingActivity:BasicToolBarAppComapctActivity() {
    companion object {
        val KEY_GROUP_ID = "group_id"
    }

    lateinit var groupId: String
    lateinit var recyclerView: RecyclerView
    lateinit var cbMute: CheckBox
    lateinit var muteList: ArrayList<String>
    lateinit var groupMuteSettingAdapter: GroupMuteSettingAdapter
    override fun getLayoutId(): Int {
        return R.layout.activity_group_mute_setting
    }

    override fun getTitleStringId(): Int {
        return R.string.txt_group_mute_setting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The group id comes from the "number" extra, and the !! throws if it is absent. The same
        // key is forwarded to GroupMemberActivity below.
        groupId = intent.getStringExtra("number")!!
        recyclerView = findViewById(R.id.recyclerView_group_mute)
        cbMute = findViewById(R.id.cb_all_mute)
        // init() must run before getGroupData(), because the load callbacks write into muteList
        // and the adapter that init() creates.
        init()
        getGroupData()
    }

    private fun init() {
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager =
            LinearLayoutManager(this)
        // The adapter holds this same list instance, so later clear/addAll calls on muteList plus
        // notifyDataSetChanged are enough to refresh the rows.
        muteList = arrayListOf()
        groupMuteSettingAdapter = GroupMuteSettingAdapter(this, muteList)
        recyclerView.adapter = groupMuteSettingAdapter
        groupMuteSettingAdapter.setAdministratorsInterface(object : GroupAdministratorsInterface {
            override fun addAdministrator() {
                // startForResult suspends this main-thread coroutine until GroupMemberActivity
                // returns. The current muteList is passed along as the preselected members.
                GlobalScope.launch(Dispatchers.Main) {
                    val intent = Intent(context, GroupMemberActivity::class.java)
                    intent.putExtra("number", groupId)
                    intent.putExtra(
                        "key_select_member",
                        muteList
                    )
                    intent.putExtra(
                        "type",
                        GroupMemberViewType.GROUP_MUTE
                    )
                    val resultInfo = this@GroupMuteSettingActivity.startForResult(intent)
                    if (resultInfo != null && resultInfo.resultCode == Activity.RESULT_OK) {
                        val list =
                            resultInfo.data?.getParcelableArrayListExtra<GroupMember>("key_select_member")
                        if (list != null) {
                            // This local list shadows the field. The picked members' userNames are
                            // sent as an add request, and the field is only replaced later from
                            // the server's reply in mute().
                            val muteList = arrayListOf<String>()
                            for (groupMember in list) {
                                muteList.add(groupMember.userName)
                            }
                            muteMembers(GroupMuteBean.typeAdd(), muteList)
                        }
                    }
                }
            }

            override fun removeAdministrator(type: Int, userName: String) {
                val removeList = arrayListOf<String>()
                // The type argument is used as a position in muteList, and the name at that index
                // is the single entry sent for removal.
                removeList.add(muteList[type])
                muteMembers(GroupMuteBean.typeRemove(), removeList)
            }

        })
        cbMute.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                muteAll(isChecked)
            }
        }
    }

    fun muteMembers(type: String, muteMembers: java.util.ArrayList<String>?) {
        val muteBean = GroupMuteBean()
        // Per-member add and remove requests always carry the whole-group flag as unmuted, with
        // the member list and add/remove type set alongside.
        muteBean.mute = GroupMuteBean.unmuted()
        muteBean.type = type
        muteBean.muteMembers = muteMembers
        mute(false, muteBean)
    }

    fun muteAll(isChecked: Boolean) {
        // A whole-group request sets only the mute flag, with no type and no member list.
        val muteBean = GroupMuteBean()
        if (isChecked) {
            muteBean.mute = GroupMuteBean.muted()
        } else {
            muteBean.mute = GroupMuteBean.unmuted()
        }
        mute(true, muteBean)
    }

    fun mute(isAll: Boolean, muteBean: GroupMuteBean) {
        showDelayWaitDialog()
        // teamId is filled in here, so both muteMembers and muteAll can leave it unset.
        muteBean.teamId = groupId
        GlobalScope.launch(Dispatchers.Default) {
            val groupMuteResponse = GroupDataEM.manager.groupMute(muteBean)
            if (groupMuteResponse.isSuccessful) {
                val muteResponse = GroupMuteResponse.parse(groupMuteResponse.json)
                // The parsed response is stored as JSON in the group's mute column, which
                // loadGroupInfoFromDb later reads back through GroupMuteBean.fromJson.
                MyApplication.getApp().roomDatabase.eduContactsDao().updateGroupMute(groupId, JsonUtils.toJson(muteResponse))
                withContext(Dispatchers.Main) {
                    if (!isAll) {
                        // For member changes, the list is replaced by the server's list rather
                        // than edited locally. If the response has no member list, the current
                        // rows stay as they are.
                        muteResponse?.muteMembers?.let {
                            muteList.clear()
                            muteList.addAll(it)
                        }
                        groupMuteSettingAdapter.notifyDataSetChanged()
                    }
                    updateUI()
                    hideDelayWaitDialog()
                }
            } else {
                withContext(Dispatchers.Main) {
                    // Undo the switch state when changing mute-all failed
                    if (isAll) {
                        // The tap has already flipped the switch before the request, so a failed
                        // mute-all request flips it back to the state the server still has.
                        cbMute.isChecked = !cbMute.isChecked
                    }
                    ToastUtils2.show(
                        this@GroupMuteSettingActivity,
                        R.string.txt_change_group_mute_failure
                    )
                    hideDelayWaitDialog()
                }
            }
        }
    }

    private fun getGroupData() {
        showDelayWaitDialog()
        GroupDataEM.manager.getGroupData(
            this,
            groupId,
            2,
            object : ProcessNotifyInterface {
                override fun onComplete(processCode: Int, processMsg: String?) {
                    // onComplete hides the dialog on every outcome. Only a code other than 200
                    // falls back to the cached copy in the database.
                    if (processCode != 200) {
                        loadGroupInfoFromDb()
                    }
                    hideDelayWaitDialog()
                }

                override fun onSuccess(content: String) {
                    val group = JsonUtils.fromJson(
                        content,
                        Group::class.java
                    )
                    if (group != null && group.teamManagement != null) {
                        group.teamManagement.muteMembers?.let {
                            // Members are appended without clearing. This is called once from
                            // onCreate, after init() has created an empty list.
                            muteList.addAll(it)
                            groupMuteSettingAdapter.notifyDataSetChanged()
                        }
                        cbMute.isChecked =
                            group.teamManagement.mute == GroupMuteBean.muted()
                        updateUI()
                    }
                }

                override fun onFailure(failureCode: Int) {

                }
            })
    }

    private fun loadGroupInfoFromDb() {
        GlobalScope.launch (Dispatchers.Default) {
            // The query runs on the Default dispatcher, and the cursor is read on the main thread,
            // where the list and switch are updated.
            val cursor = MyApplication.getApp().roomDatabase.eduContactsDao().queryContactById(groupId)
            withContext(Dispatchers.Main) {
                if (cursor != null && cursor.moveToFirst()) {
                    muteList.clear()
                    val teamManagement = cursor.getString(
                        cursor.getColumnIndex(
                            EduContacts.EDU_CONTACTS_GROUP_MUTE
                        )
                    );
                    val muteBean: GroupMuteBean? = GroupMuteBean.fromJson(teamManagement)
                    if (muteBean != null) {
                        muteBean.muteMembers?.let {
                            muteList.addAll(it)
                            groupMuteSettingAdapter.notifyDataSetChanged()
                        }
                        // The switch is set from the cached mute flag. Because this is not a user
                        // press, the listener sends no request.
                        cbMute.isChecked = muteBean.mute == GroupMuteBean.muted()
                        updateUI()
                    }
                }
            }
        }
    }

    fun updateUI() {
        // When the whole group is muted, the per-member list and its heading are hidden.
        // Unchecking the switch shows them again.
        if (cbMute.isChecked) {
            recyclerView.visibility = View.GONE
            findViewById<TextView>(R.id.tv_mute_members).visibility = View.GONE
        } else {
            recyclerView.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_mute_members).visibility = View.VISIBLE
        }
    }
}
