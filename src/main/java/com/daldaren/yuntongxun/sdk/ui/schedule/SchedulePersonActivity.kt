/*
 * Edits a list of GroupMember entries and returns it to the caller. createIntent packs the type
 * and the current members, or an empty list when none are given. onCreate copies them into
 * members, which backs a GroupAdministratorsAdapter. Taps and the adapter's remove callback delete
 * by position, and the add callback opens the contact picker. onActivityResult merges the picked
 * contacts, and onBackPressed hands the list back with RESULT_OK.
 */
package com.daldaren.yuntongxun.sdk.ui.schedule

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.commonlib.listener.ItemClickListener
import app.util.ContactSelectHelper
import app.voip.ui.contacts.group.GroupAdministratorsInterface
import com.daldaren.component.commonlib.api.GroupMember
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.router.MessageModuleUtils
import com.daldaren.yuntongxun.sdk.R
import com.daldaren.yuntongxun.sdk.ui.contacts.PickContactGroupActivity
import com.daldaren.yuntongxun.sdk.ui.contacts.PickContactsOrGroups
import com.daldaren.yuntongxun.sdk.ui.contacts.group.GroupAdministratorsAdapter

/**
 * The people of a schedule (type 2, participants) or of the calendar sharing (type 1): a tap
 * takes a person off the list, the add row at the end (GroupAdministratorsAdapter of that type)
 * picks more from the contacts, and going back returns the list under "key_members".
 */
class SchedulePersonActivity : BasicToolBarAppComapctActivity() {

    companion object {
        private const val KEY_TYPE = "key_type"
        private const val KEY_MEMBERS = "key_members"
        private const val REQUEST_PICK_PERSONS = 1

        fun createIntent(context: Context, type: Int, members: ArrayList<GroupMember>?): Intent =
            Intent(context, SchedulePersonActivity::class.java)
                .putExtra(KEY_TYPE, type)
                .putParcelableArrayListExtra(KEY_MEMBERS, members ?: ArrayList())

        /**
         * Only builds the same intent as createIntent; the caller has to start it and receive the
         * result itself.
         */
        fun startForResult(context: Context, type: Int, members: ArrayList<GroupMember>?): Intent =
            createIntent(context, type, members)
    }

    /**
     * The list the adapter was built with; every change goes through this list and is followed by
     * notifyDataSetChanged.
     */
    private val members = ArrayList<GroupMember>()
    private lateinit var adapter: GroupAdministratorsAdapter

    override fun getTitleStringId(): Int = R.string.title_schedule_person
    override fun getLayoutId(): Int = R.layout.activity_schedule_person

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra leaves the list empty.
        intent.getParcelableArrayListExtra<GroupMember>(KEY_MEMBERS)?.let { members.addAll(it) }
        adapter = GroupAdministratorsAdapter(this, members, true)
        // The adapter's types 1 and 2 word the add row for share persons and participants.
        adapter.setType(intent.getIntExtra(KEY_TYPE, GroupAdministratorsAdapter.TYPE_GROUP_ADD_MANAGER))
        adapter.setOnItemListener(object : ItemClickListener {
            override fun onItemClick(position: Int, view: View?) {
                remove(position)
            }
        })
        adapter.setGroupAdministratorsInterface(object : GroupAdministratorsInterface {
            override fun addAdministrator() {
                // The picker's contact list reads its options from the select-info ("contact_info").
                PickContactGroupActivity.startWithContactInfo(this@SchedulePersonActivity,
                    ContactSelectHelper.getInstance().createSelectInfo(REQUEST_PICK_PERSONS, 3),
                    MessageModuleUtils.Mode.SELECT_MULTIPLY_CONTACT_ONLY, 1)
            }

            override fun removeAdministrator(position: Int, userName: String) {
                remove(position)
            }
        })
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView_schedule_person)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    /**
     * position indexes members directly, so it must point at a member row and not at the add row.
     */
    private fun remove(position: Int) {
        members.removeAt(position)
        adapter.notifyDataSetChanged()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other requests, or a cancelled pick, change nothing.
        if (requestCode != REQUEST_PICK_PERSONS || resultCode != RESULT_OK) {
            return
        }
        // No selected ids means there is nothing to merge.
        val ids = PickContactsOrGroups.getSelectedContactsFromIntent(data) ?: return
        val names = PickContactsOrGroups.getSelectedNamesFromIntent(data)
        // People already on the list are not added twice.
        for ((i, id) in ids.withIndex()) {
            if (members.none { it.userName == id }) {
                val member = GroupMember()
                member.userName = id
                // Names are matched to ids by index. When the names are missing or shorter than
                // the ids, the id itself becomes the display name. For example, with members a and
                // b and picked b and c, only c is added.
                member.displayName = names?.getOrNull(i) ?: id
                members.add(member)
            }
        }
        adapter.notifyDataSetChanged()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The list is returned with RESULT_OK on every back press, whether or not anything
        // changed.
        setResult(RESULT_OK, Intent().putParcelableArrayListExtra(KEY_MEMBERS, members))
        super.onBackPressed()
    }
}
