/*
 * Shows two plain lists of names, the users who have read an item and those who have not, with the
 * screen title taken from the intent. start packs the title and both lists into extras, and
 * onCreate unpacks each list into its own ListView.
 */
package com.daldaren.work.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.daldaren.component.commonlib.api.circle.NCircleNews
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.work.R

/**
 * Who has read a work item and who has not, side by side, under the publisher's name.
 */
class WorkReadInfoActivity : BasicToolBarAppComapctActivity() {
    companion object {
        private const val KEY_TITLE = "key_title"
        private const val KEY_READ = "key_read_users"
        private const val KEY_NO_READ = "key_no_read_users"

        @JvmStatic
        fun start(
            context: Context?, title: String?,
            readUsers: ArrayList<NCircleNews.Goods>?, noReadUsers: ArrayList<NCircleNews.Goods>?
        ) {
            val intent = Intent(context, WorkReadInfoActivity::class.java)
            intent.putExtra(KEY_TITLE, title)
            intent.putParcelableArrayListExtra(KEY_READ, readUsers)
            intent.putParcelableArrayListExtra(KEY_NO_READ, noReadUsers)
            context?.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_work_read_info

    /**
     * With no string resource id, the title comes from getTitleString instead.
     */
    override fun getTitleStringId(): Int = 0

    /**
     * The title is null when start was given no title.
     */
    override fun getTitleString(): String? = intent.getStringExtra(KEY_TITLE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        show(R.id.lv_work_read, intent.getParcelableArrayListExtra(KEY_READ))
        show(R.id.lv_work_no_read, intent.getParcelableArrayListExtra(KEY_NO_READ))
    }

    private fun show(listId: Int, users: ArrayList<NCircleNews.Goods>?) {
        // Each entry shows cnName, else userName, else an empty string. A null list shows an empty
        // ListView.
        val names = users?.map { it.cnName ?: it.userName ?: "" } ?: emptyList()
        findViewById<ListView>(listId).adapter =
            ArrayAdapter(this, android.R.layout.simple_list_item_1, names)
    }
}
