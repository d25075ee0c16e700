/*
 * Lets the user pick a work status from a list built from preset strings plus the user's own
 * custom statuses, and submits that choice to the server. onCreate fills the list from the string
 * array, then merges in custom statuses twice: first from the locally stored profile on a
 * background coroutine, then from the server profile. Each merge inserts them just before the last
 * preset entry and marks the saved status as selected. Tapping an entry records it in workStatus;
 * the change button sends that status and, on success, stores it in the local profile and finishes
 * with RESULT_OK.
 */
package com.prirora.ui.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.socket.MineManager
import app.inlineresult.startForResult
import app.transfer.ProcessNotifyInterface
import app.util.JsonUtils
import app.util.ToastUtils2
import com.daldaren.component.commonlib.api.WorkStatus
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.db.room.entity.UserProfile
import com.daldaren.component.commonlib.httprequest.ChatMsgEM
import com.daldaren.component.commonlib.sipapi.SipProfile
import com.daldaren.component.commonlib.wdiget.recyclerview.RecycleViewDivider
import com.prirora.R
import kotlinx.android.synthetic.main.activity_change_work_status.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChangeWorkStatusActivity : BasicToolBarAppComapctActivity() {
    override fun getTitleStringId(): Int {
        return R.string.txt_title_work_status
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_change_work_status
    }

    companion object {

        /**
         * Intent extra key under which a WorkStatus is handed to MyCustomWorkStatusActivity for
         * editing.
         */
        val KEY_WORK_STATUS = "key_work_status"

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the adapter is built, because the adapter, the click handler and both
        // merges read workStatusDatas and datas.
        initData()
        recyclerView_workStatus.setHasFixedSize(true)
        recyclerView_workStatus.layoutManager = LinearLayoutManager(this)
        val listDivider = RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 1, R.color.color_f5f5f5)
        recyclerView_workStatus.addItemDecoration(listDivider)

        workStatusListAdapter = WorkStatusListAdapter(this,workStatusDatas)
        workStatusListAdapter.setOnItemClickListener { position, view ->
            val size = workStatusDatas.size
            // A position equal to the list size lies past every entry and opens the editor with no
            // status, for creating a new one.
            if (position == size) {
                goToCustomWorkStatus(null)
            } else {
                // Any other tap records the selection; only entries with a non-empty id also open
                // the editor, with that status passed along.
                workStatus = workStatusDatas[position]
                workStatus?.let { it ->
                    if(!TextUtils.isEmpty(it.id)){
                        goToCustomWorkStatus(workStatus)
                    }
                }
            }
        }

        GlobalScope.launch {
            // Reads the stored profile off the main thread; the list and adapter are changed only
            // after switching back to Main.
            val userProfileById = UserProfile.getUserProfileById(SipProfile.getActiveProfileUsername())
            withContext(Dispatchers.Main) {
                userProfileById?.let {
                    if (userProfileById.customWorkStatusList != null) {
                        // Remembered so the server reply can take these entries out again. With
                        // four presets, addAll at index 3 places the customs from index 3 on and
                        // pushes the last preset to the end.
                        customWorkStatus = userProfileById.customWorkStatusList
                        // Custom statuses go before the last preset entry
                        workStatusDatas.addAll(workStatusDatas.size - 1, userProfileById.customWorkStatusList)
                        workStatusListAdapter.notifyDataSetChanged()
                    }
                    // The saved status is kept as JSON in workStatus_gson and decoded here for the
                    // initial selection.
                    oldWorkStatus = WorkStatus.CREATOR.getWorkStatus(it.workStatus_gson)
                    workStatusListAdapter.setSelectedWorkStatus(oldWorkStatus)
                }
            }
        }
        recyclerView_workStatus.adapter = workStatusListAdapter

        btn_change_work_status.setOnClickListener {
            changeWorkStatus()
        }

        fetchWorkStatusFromServer()

    }


    private fun fetchWorkStatusFromServer() {
        // Hidden again in onComplete; onFailure does nothing, so the list keeps whatever the local
        // profile supplied.
        showDelayWaitDialog()
        MineManager.getInstance().getOwnProfile(this@ChangeWorkStatusActivity, object : ProcessNotifyInterface {
            override fun onComplete(code: Int, message: String?) {
                hideDelayWaitDialog()
            }

            override fun onSuccess(content: String) {
                // An empty body or an empty JSON array means there is no profile, so the list is
                // left untouched.
                if (TextUtils.isEmpty(content) || "[]" == content) {
                    return
                }
                var userProfile = JsonUtils.fromJson(content, UserProfile::class.java)
                if (userProfile != null) {
                    if (userProfile.customWorkStatusList != null) {
                        // Replace the locally loaded custom statuses with the server's
                        if (customWorkStatus != null) {
                            // removeAll drops every entry equal to one of the locally merged
                            // customs, so server entries do not sit beside stale copies.
                            workStatusDatas.removeAll(customWorkStatus!!)
                        }
                        workStatusDatas.addAll(workStatusDatas.size - 1, userProfile.customWorkStatusList)
                        workStatusListAdapter.notifyDataSetChanged()
                    }
                    if (userProfile.workStatus != null) {
                        workStatusListAdapter.setSelectedWorkStatus(userProfile.getWorkStatusObj())
                    }
                }
            }

            override fun onFailure(code: Int) {

            }
        })
    }


    /**
     * Entry last tapped in the list; it stays null until a tap, so the change button does nothing
     * before one.
     */
    var workStatus: WorkStatus? = null
    var oldWorkStatus: WorkStatus? = null

    var customWorkStatus: ArrayList<WorkStatus>? = null

    private fun goToCustomWorkStatus(workStatus: WorkStatus?) {
        // startForResult runs in the coroutine and hands back the editor's result. Only RESULT_OK
        // is acted on, passing the result up and closing this screen; any other code leaves it
        // open.
        GlobalScope.launch {
            val intent = Intent(this@ChangeWorkStatusActivity, MyCustomWorkStatusActivity::class.java)
            workStatus?.let {
                intent.putExtra(KEY_WORK_STATUS, workStatus)
            }
            val startResult = startForResult(intent)
            startResult?.let { result ->
                when (result.resultCode) {
                    Activity.RESULT_OK -> {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            }
        }
    }

    lateinit var workStatusListAdapter: WorkStatusListAdapter

    /**
     * Preset labels from the string array; its last item is the one sent as an empty status.
     */
    lateinit var datas: Array<String>

    lateinit var workStatusDatas: ArrayList<WorkStatus>

    fun initData() {
        datas = context.resources.getStringArray(R.array.work_status_txt)
        workStatusDatas = ArrayList()
        for (data in datas) {
            workStatusDatas.add(WorkStatus(data))
        }
    }

    fun changeWorkStatus() {
        workStatus?.let { workStatus: WorkStatus ->
            var mptsatus = workStatus.workStatus
            // With presets A, B and C, picking C sends an empty string. The change is written into
            // the list's own WorkStatus object before the request goes out.
            if (!workStatus.custom) {
                // The last preset entry is sent as an empty status
                val customStatus = datas[datas.size - 1]
                if (customStatus == mptsatus) {
                    mptsatus = ""
                    workStatus.workStatus = mptsatus
                }
            }
            ChatMsgEM.getManager().setWorkStatus(workStatus, object : ProcessNotifyInterface {

                override fun onSuccess(content: String) {
                    val userName = SipProfile.getActiveProfileUsername()
                    // Stores the JSON of the status as sent, an emptied one included, under the
                    // active user so this screen's local load selects it next time.
                    UserProfile.updateWorkStatus(userName, JsonUtils.toJson(this@ChangeWorkStatusActivity.workStatus))
                    setResult(Activity.RESULT_OK)
                    ToastUtils2.show(this@ChangeWorkStatusActivity, R.string.txt_change_work_status_success)
                    finish()
                }

                override fun onFailure(code: Int) {
                    ToastUtils2.show(this@ChangeWorkStatusActivity, R.string.txt_change_work_status_failure)
                }

                override fun onComplete(code: Int, message: String?) {
                }
            })
        }
    }
}
