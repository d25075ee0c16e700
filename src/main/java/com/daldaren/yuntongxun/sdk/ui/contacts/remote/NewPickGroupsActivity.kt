/*
 * Shows a searchable list of groups and contacts read from the local Room database and returns the
 * user's picks to the caller as a username-to-display-name map. onCreate reads the
 * ContactSelectWithInfo extra and wires the search box and list. loadDataFromRemote then builds
 * the ordered list on an IO coroutine and installs SelectGroupAdapter on the main thread.
 * originData keeps the full list, while localGroups, shared with the adapter, holds the filtered
 * view that searchWatcher rebuilds. Clicks fill contactsMap, which is sent back at once when
 * showOrganization is set, or otherwise through the submit menu item.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts.remote

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache.manager.ChatDbUtils
import app.util.ToastUtils2
import ui.toolbar2.MenuItemHelper
import com.daldaren.component.commonlib.api.ContactSelectWithInfo
import com.daldaren.component.commonlib.api.appdata.PageContentConfig
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.db.room.entity.EduContacts
import com.daldaren.component.commonlib.MyApplication
import com.daldaren.component.commonlib.httprequest.GroupDataEM
import com.daldaren.component.commonlib.router.MessageModuleUtils
import com.daldaren.component.commonlib.sipapi.MessageEntity
import com.daldaren.yuntongxun.sdk.R
import f.q.g.a.message.filter.CachedUsernameStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 群组查询选择页面
 */
class NewPickGroupsActivity : BasicToolBarAppComapctActivity() {
    /**
     * Assigned only on the main thread after loading finishes, so any code that can run earlier
     * must check isInitialized, as searchWatcher does.
     */
    lateinit var selectGroupAdapter: SelectGroupAdapter
    /**
     * Number of work-cc entries placed at the head of the list; while a search filter is active
     * the adapter receives -1 instead.
     */
    var workCcSize = 0
    /**
     * Copied from selectMode of the launch extra; stays -1 when the extra is missing.
     */
    private var requestCode = -1
    /**
     * The same list object is handed to the adapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    var localGroups: MutableList<EduContacts> = ArrayList()
    /**
     * Unfiltered list in final display order; each search rebuilds localGroups from it.
     */
    var originData: MutableList<EduContacts> = ArrayList()
    private var selectWithInfo: ContactSelectWithInfo? = null
    var searchWatcher: TextWatcher = object : TextWatcher {
        // The adapter is assigned only after loading finishes, so text typed before then is
        // applied once the adapter is set.
        override fun afterTextChanged(s: Editable) {
            if (!this@NewPickGroupsActivity::selectGroupAdapter.isInitialized) return
            val filterVal: String = s.toString().trim()
            localGroups.clear()
            // A blank query, including one of only spaces because of trim, restores the whole list
            // and the work-cc header count.
            if (TextUtils.isEmpty(filterVal)) {
                localGroups.addAll(originData)
                selectGroupAdapter.updateWorkCcSize(workCcSize)
            } else {
                for (info in originData) {
                    // sort_key is matched ignoring case and displayName with case, so "ab" matches
                    // a sort_key of "ABC" but not a displayName of "ABC".
                    if (info.sort_key?.contains(filterVal, true) == true
                        || info.displayName?.contains(filterVal) == true
                    ) {
                        localGroups.add(info)
                    }
                }

                // Filtered results may leave out work-cc entries, so the adapter is told there is
                // no work-cc section.
                selectGroupAdapter.updateWorkCcSize(-1)
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }
    }

    companion object {
        private const val TAG = "PickGroupsActivity"

        /**
         * 启动
         */
        fun start(
            activity: FragmentActivity,
            selectWithInfo: ContactSelectWithInfo,
            requestCode: Int
        ) {
            val intent = Intent(activity, NewPickGroupsActivity::class.java)
            // initData reads this extra key back; the result reaches the caller's onActivityResult
            // under this requestCode.
            intent.putExtra("contact_info", selectWithInfo)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recy_group).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recy_group).setLayoutManager(LinearLayoutManager(this))
    }

    private fun initSearchBox() {
        findViewById<EditText>(R.id.digitsText).addTextChangedListener(searchWatcher)
        // Returning true for Go, Search and Send consumes those keyboard actions; filtering
        // already happens as the text changes.
        findViewById<EditText>(R.id.digitsText).setOnEditorActionListener { v, actionId, event ->
            actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_SEND
        }
    }

    private fun loadDataFromRemote() {
        showDelayWaitDialog() // 显示等待对话框

        lifecycleScope.launch(Dispatchers.IO) {
            GroupDataEM.manager.getGroupList(this@NewPickGroupsActivity)

            // Room queries run here on the IO dispatcher because Room rejects main-thread queries
            // by default.
            val data: MutableList<EduContacts>? = MyApplication.getApp().roomDatabase.eduContactsDao().getContactsByTypes(2, 1) // 获取联系人数据
            val topData: List<String>? =
                CachedUsernameStore.getTopUsernames(this@NewPickGroupsActivity) // 获取置顶列表数据

            // 获取workCc联系人数据
            var workCcData: ArrayList<EduContacts>? = null
            val info = selectWithInfo
            // Work-cc entries are gathered only when the caller's source equals workCcTag, with
            // info.pageSize passed as the query argument.
            if (info != null && ContactSelectWithInfo.workCcTag == info.source) {
                val workccUsernames: List<String>? = ChatDbUtils.queryUsernamesByType(info.pageSize)
                if (workccUsernames != null && workccUsernames.isNotEmpty() && data != null && data.isNotEmpty()) {
                    workCcData = ArrayList()
                    // Entries follow the order of workccUsernames, and names with no matching
                    // contact are skipped. A matched contact also stays in data, so it appears
                    // twice in the final list.
                    for (i in workccUsernames.indices) {
                        for (contact in data) {
                            if (contact.username == workccUsernames[i]) {
                                workCcData.add(contact)
                                break
                            }
                        }
                    }
                }
            }

            // 如果有置顶列表数据且有联系人数据，则处理置顶逻辑
            if (topData != null && topData.isNotEmpty() && data != null && data.isNotEmpty()) {
                // Moves each pinned username's contact to position topToken, in pinned order. For
                // example, data [a,b,c,d] with top [c,a] becomes [c,a,b,d]. A pinned name with no
                // match leaves topToken unchanged.
                var topToken = 0
                for (i in topData.indices) {
                    for (contact in data) {
                        if (contact.username == topData[i]) {
                            data.remove(contact)
                            data.add(topToken++, contact)
                            // Breaking right after remove and add stops the for-each iterator from
                            // advancing over the changed list.
                            break
                        }
                    }
                }
            }

            // 如果有workCc联系人数据，则添加至联系人列表顶部并更新workCcSize
            workCcData?.let {
                data?.addAll(0, it)
                workCcSize = it.size
            }

            // These are separate lists over the same contacts, so clearing localGroups during a
            // search never loses entries from originData.
            originData.addAll(data ?: emptyList())
            localGroups.addAll(data ?: emptyList())

            // 更新UI
            withContext(Dispatchers.Main) {
                // showOrganization selects single-pick mode, in which a click returns at once and
                // no submit menu is shown.
                val optionsMenuShow = selectWithInfo?.showOrganization ?: false
                selectGroupAdapter = SelectGroupAdapter(
                    this@NewPickGroupsActivity,
                    R.layout.item_pick_group,
                    localGroups,
                    optionsMenuShow
                )
                selectGroupAdapter.setWorkCcSize(workCcSize)

                selectGroupAdapter.setOnItemClickListener { position, view ->
                    val group: EduContacts = localGroups[position]
                    // In single-pick mode the tapped group is recorded and the activity finishes
                    // with it as the result.
                    if (selectWithInfo != null && selectWithInfo!!.showOrganization) {
                        group.displayName?.let {
                            contactsMap.put(group.username!!, it)
                        }
                        sendOnlyOneContact()
                    } else {
                        // Otherwise a click toggles the group: contactsMap membership decides the
                        // direction, and selectGroup mirrors it for the adapter.
                        if (contactsMap.containsKey(group.username)) {
                            contactsMap.remove(group.username)
                            selectGroupAdapter.selectGroup.remove(group.username)
                        } else {
                            selectGroupAdapter.selectGroup.add(group.username)
                            group.displayName?.let {
                                contactsMap.put(group.username!!, it)
                            }
                        }
                        selectGroupAdapter.notifyDataSetChanged()
                    }
                }

                findViewById<RecyclerView>(R.id.recy_group).setAdapter(selectGroupAdapter)
                // Replays the current search text, which the watcher ignored while the adapter was
                // unset.
                searchWatcher.afterTextChanged(findViewById<EditText>(R.id.digitsText).text)

                // 隐藏等待对话框
                hideDelayWaitDialog()
            }
        }
    }


    /**
     * Sets RESULT_OK only when something was picked; finishing without setting a result gives the
     * caller the default canceled result.
     */
    private fun sendOnlyOneContact() {
        if (contactsMap.size > 0) {
            val intent = Intent()
            val data = Bundle()
            data.putSerializable("selected_contacts", contactsMap)
            intent.putExtras(data)
            setResult(Activity.RESULT_OK, intent)
        }

        finish()
    }

    private fun sendSelectedContacts() {
        if (contactsMap.size > 0) {
            // Reuses the launching intent, so the returned intent also still carries the
            // contact_info extra.
            val intent = intent
            val data = Bundle()
            data.putSerializable("selected_contacts", contactsMap)
            intent.putExtras(data)
            setResult(Activity.RESULT_OK, intent)
        }

        finish()
    }

    /**
     * Maps username to display name; being a HashMap, it can be stored in the Bundle as
     * Serializable.
     */
    private val contactsMap = HashMap<String, String>()

    private fun initData() {
        // Must run before loadDataFromRemote and onCreateOptionsMenu, both of which read
        // selectWithInfo.
        selectWithInfo = intent.getParcelableExtra("contact_info")
        if (selectWithInfo != null) {
            requestCode = selectWithInfo!!.selectMode
        }
    }

    override fun getLayoutId() = R.layout.acitivity_new_pick_group

    override fun getTitleStringId() = R.string.share_group

    override fun getTitleString(): String {
        val helper = PageContentConfig.Companion
        return helper.getContentText(this, R.string.share_group, helper.getKEY_GROUP_LAYOUT())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful result is forwarded to this activity's caller only when showEmpty or
        // showGroups is set; all other results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (selectWithInfo == null) {
                return
            }

            if (selectWithInfo!!.showEmpty || selectWithInfo!!.showGroups) {
                val backIntent = intent
                val backBundle = Bundle()
                backBundle.putSerializable("selected_contacts", contactsMap)

                // The optional message from the returned intent is passed through unchanged when
                // present.
                val msg = data?.getParcelableExtra<MessageEntity>("selected_contacts_message")

                if (msg != null) {
                    backBundle.putParcelable("selected_contacts_message", msg)
                }

                backIntent.putExtras(backBundle)
                setResult(Activity.RESULT_OK, backIntent)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra is read first, and the watcher and layout manager are set up before the
        // asynchronous load installs the adapter.
        initData()
        initSearchBox()
        initRecyclerView()
        loadDataFromRemote()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Single-pick mode keeps the base menu; otherwise the submit button is inflated and
        // tinted.
        if (selectWithInfo != null && selectWithInfo!!.showOrganization) {
            return super.onCreateOptionsMenu(menu)
        } else {
            menuInflater.inflate(R.menu.pick_contact_menu, menu)
            MenuItemHelper.getInstance().tintMenuItem(this, menu, R.id.submit_btn)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.submit_btn -> {
                // An empty selection only shows a prompt toast. With showEmpty, the map goes to
                // MessageModuleUtils.handleSelectedContacts and this code does not finish the
                // activity itself; otherwise the picks are returned and the activity finishes.
                if (contactsMap.size > 0) {
                    if (selectWithInfo != null) {
                        if (selectWithInfo!!.showEmpty) {
                            MessageModuleUtils.handleSelectedContacts(
                                this,
                                contactsMap,
                                selectWithInfo!!
                            )
                        } else {
                            sendSelectedContacts()
                        }
                    } else {
                        sendSelectedContacts()
                    }


                } else {
                    ToastUtils2.show(
                        this,
                        PageContentConfig.getContentText(
                            this,
                            R.string.txt_please_choice_group,
                            PageContentConfig.getGroupLayoutKey()
                        )
                    )
                }
            }
        }
        // The base class result is returned even after the submit button has been handled.
        return super.onOptionsItemSelected(item)
    }


}
