/*
 * Shows one or more work items in a ViewPager, with previous/next buttons, a title chosen by item
 * type, and a share action for log items. The companion openers put either a single article id or
 * a list of WorkJumpBean plus a start index into the Intent, and onCreate turns both forms into
 * workList. The position field is the state they share: button clicks change it and move the
 * pager, and page selection writes it back and refreshes the buttons and title. Sharing runs from
 * the menu item through the contact picker to a server request whose outcome is shown as a toast.
 */
package com.daldaren.work.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.daldaren.basicres.api.wrok.WorkJumpBean
import com.daldaren.component.commonlib.api.circle.NWorkNews
import com.daldaren.component.commonlib.db.room.entity.WorkNews
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.db.room.entity.EduContacts
import com.daldaren.component.commonlib.http.JsonHttpClient
import com.daldaren.component.commonlib.router.MessageModuleUtils
import com.daldaren.work.R
import app.chat.socket.HttpRequestConfig
import app.inlineresult.startForResult
import app.util.ApiUrls
import com.daldaren.yuntongxun.sdk.ui.contacts.PickContactsOrGroups
import app.util.ContactSelectHelper
import app.util.JsonUtils
import app.util.ToastUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Route(path = "/work/workinfoactivity")
class WorkInfoActivity : BasicToolBarAppComapctActivity() {
    companion object {
        /** Opens one work item; the detail page loads what it shows, with or without files. */
        @JvmStatic
        fun openWorkDetail(activity: Activity?, id: String?, hasFile: Boolean, type: Int, requestCode: Int, newWork: Boolean) {
            // onCreate reads these extras and, when articleId is non-empty, builds a one-item list
            // from it; if activity is null nothing is started.
            val intent = Intent(activity, WorkInfoActivity::class.java)
            intent.putExtra("articleId", id)
            intent.putExtra("type", type)
            intent.putExtra("key_new_model_work", newWork)
            activity?.startActivityForResult(intent, requestCode)
        }

        /** Opens the list's items in the pager, starting at position. */
        @JvmStatic
        fun openWorkDetails(activity: Activity?, works: List<WorkNews>, position: Int, requestCode: Int) {
            // Each WorkNews becomes a bean with its id, type and publisher, and isNewWork is
            // forced to true. For example, three works with position 1 open on the second page.
            val list = ArrayList<WorkJumpBean>()
            for (work in works) {
                val bean = WorkJumpBean(work.id, work.type)
                bean.setPublisherUserId(work.publisher)
                bean.isNewWork = true
                list.add(bean)
            }
            val intent = Intent(activity, WorkInfoActivity::class.java)
            intent.putParcelableArrayListExtra("key_work_list", list)
            intent.putExtra("key_work_list_position", position)
            activity?.startActivityForResult(intent, requestCode)
        }
    }


    /**
     * Index of the page in workList that is shown now; buttons, page listener and title all read
     * or write it.
     */
    private var position: Int = 0//标记按钮点击的地址

    private var workList: ArrayList<WorkJumpBean>? = null
    /**
     * @apiNote 点击上一个按钮
     **/
    private fun onPreviousClick(previous: View) {
        // Stays at 0 on the first page, but updatePager still runs so the buttons are refreshed.
        if (position > 0) {
            position--
        }
        updatePager()
    }

    /**
     * @apiNote 点击下一个按钮
     **/
    private fun onNextClick(next: View) {
        // Requires workList to have been set in onCreate. With 3 items, position 2 stays 2.
        if (position < workList!!.size - 1) {
            position++
        }
        updatePager()
    }

    /**
     * @apiNote 根据类型 切换titleText
     **/
    private fun updateTitleByType() {
        // A null list or a type outside 0 to 3 leaves the toolbar title as it was.
        when (workList?.get(position)?.type) {
            0 -> {//校务
                toolBar.setTitle(R.string.txt_work)
            }
            1 -> {//日志
                toolBar.setTitle(R.string.circle_type_name_log)
            }
            2 -> {//工作指令
                toolBar.setTitle(R.string.circle_type_name_instruction)
            }
            3 -> {//工作审批
                toolBar.setTitle(R.string.circle_type_name_approve)
            }
        }
    }

    private fun share(persons: Array<String>) {
        val requestPublish = NWorkNews.RequestPublish()
        //按第一个选中项判断是发给个人还是群组
        if (EduContacts.isPersonId(persons[0])) {
            requestPublish.toPersons = persons
        } else {
            requestPublish.toGroups = persons
        }
        // Reads the pager's current page rather than position; onPageSelected keeps the two equal.
        val selectedPosition = findViewById<ViewPager>(R.id.view_pager).currentItem
        val detail = workList?.get(selectedPosition)
        requestPublish.flowId = detail?.getId()
        val requestConfig = HttpRequestConfig(ApiUrls.shareWorkUrl(), false)

        // The request runs on IO within lifecycleScope, and only the toast switches back to Main.
        lifecycleScope.launch(Dispatchers.IO) {
            val response = JsonHttpClient.getInstance()
                .request(requestConfig, JsonUtils.toJson(requestPublish))
            withContext(Dispatchers.Main) {
                if (response.isSuccessful) {
                    ToastUtils2.show(this@WorkInfoActivity, R.string.share_prompt_success)
                } else {
                    ToastUtils2.showErrorMessage(this@WorkInfoActivity, response.json)
                }
            }
        }
    }

    private fun shareWorkDaily() {
        val simpleSelectWithInfo = ContactSelectHelper.getInstance().create(1408, 3)
        // Runs on Main because startForResult suspends until the picker returns; a null result,
        // missing data or no selection shares nothing.
        GlobalScope.launch(Dispatchers.Main) {
            val navigator = MessageModuleUtils.getContactSelectPostcard(
                this@WorkInfoActivity,
                simpleSelectWithInfo,
                MessageModuleUtils.Mode.SELECT_MULTIPLY_CONTACT_OR_GROUP_WITH_PREVIEW,
                1
            )
            val result = this@WorkInfoActivity.startForResult(navigator)
            result?.data?.let { data ->
                PickContactsOrGroups.getSelectedContactsFromIntent(data)?.let {
                    share(it)
                }
            }
        }
    }

    /**
     * @apiNote 更新切换按钮
     **/
    private fun updateSwitchButton() {
        // A null list returns without touching visibility; a single item hides the whole switch
        // bar.
        val count = workList?.size?:return
        if(count==1){
            findViewById<LinearLayout>(R.id.lin_work_switch).visibility= View.GONE
            return
        }
        findViewById<LinearLayout>(R.id.lin_work_switch).visibility= View.VISIBLE
        // With count 3: position 0 disables previous, 2 disables next, and 1 enables both. Because
        // count 1 has already returned, the first two branches never both match.
        when (position) {
            0 -> {
                findViewById<ImageView>(R.id.iv_pre).isEnabled = false
                findViewById<ImageView>(R.id.iv_next).isEnabled = true
            }
            count - 1 -> {
                findViewById<ImageView>(R.id.iv_pre).isEnabled = true
                findViewById<ImageView>(R.id.iv_next).isEnabled = false
            }
            else -> {
                findViewById<ImageView>(R.id.iv_pre).isEnabled = true
                findViewById<ImageView>(R.id.iv_next).isEnabled = true
            }
        }
    }

    /**
     * Buttons are refreshed here directly, because the pager only raises a selection event when
     * the page actually changes.
     */
    private fun updatePager() {
        updateSwitchButton()
        findViewById<ViewPager>(R.id.view_pager).setCurrentItem(position, false)
    }

    override fun getLayoutId(): Int = R.layout.activity_new_work_info
    override fun getTitleStringId(): Int = R.string.txt_title_work

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An empty or absent articleId means list mode, using the list and position extras.
        val articleId = intent.getStringExtra("articleId")
        if(TextUtils.isEmpty(articleId)) {
            position = intent.getIntExtra("key_work_list_position", 0)
            workList = intent.getParcelableArrayListExtra("key_work_list")
        }else{
            val workType = intent.getIntExtra("type",0)
            // Defaults to true when the extra is absent.
            val newWorkModelOld=intent.getBooleanExtra("key_new_model_work",true)
            articleId?.let {
                // Used as the publisher id; it is null when the extra is absent.
                val phoneNumber = intent.getStringExtra("phoneNumber")
                val workLists=WorkJumpBean(it,workType)
                workLists.setPublisherUserId(phoneNumber)
                workLists.isNewWork=newWorkModelOld
                workList = ArrayList<WorkJumpBean>()
                workList?.add(workLists)
                position=0
            }

        }

        // With no list, no adapter is set and the pager stays empty.
        workList?.let { workList ->
            findViewById<ViewPager>(R.id.view_pager).adapter =
                WorkFragmentPagerAdapter(this, supportFragmentManager, workList)
        }
        findViewById<ImageView>(R.id.iv_pre).setOnClickListener {
            onPreviousClick(it)
        }
        findViewById<ImageView>(R.id.iv_next).setOnClickListener {
            onNextClick(it)
        }
        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Fires for swipes and for button-driven setCurrentItem calls, so position always
            // follows the visible page.
            override fun onPageSelected(position: Int) {
                this@WorkInfoActivity.position = position
                updateSwitchButton()
                updateTitleByType()
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // Explicit calls set the start page, buttons and title, since a start page equal to the
        // pager's current item raises no selection event.
        updatePager()
        updateTitleByType()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The menu depends only on the first item's type, so in list mode the share entry appears
        // for every page when that first item is a log (type 1). Returning true shows the menu
        // even when nothing was inflated.
        val workBean = workList?.get(0)
        when (workBean?.type) {
            0 -> {//校务
            }
            1 -> {//日志
                menuInflater.inflate(R.menu.work_detail_daily_share, menu)
            }
            2 -> {//工作指令
            }
            3 -> {//工作审批
            }
        }
      return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.work_detail_daily_share -> {
                shareWorkDaily()
            }
        }
        // Every item, including the share one, is also passed on to the superclass.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Reads the pager view itself rather than the position field.
     */
    fun getPosition():Int{
       return findViewById<ViewPager>(R.id.view_pager).currentItem
    }

}
