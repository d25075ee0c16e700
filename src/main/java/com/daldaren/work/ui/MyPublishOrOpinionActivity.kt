/*
 * Shows a tabbed pager of WorkFragment lists chosen by the "circle_type" intent extra, with a
 * search box and a filter panel holding type and status grids. getTitleStringId runs initData,
 * which reads the type, builds the filter template through ApproveOptionProvider and clears
 * selections, and then sets the tab labels. The pager adapter and initFilterView depend on those
 * values, so the code needs getTitleStringId to run before onCreate's initView and initFilterView.
 * Grid taps only store a selection in fields. Confirming, or the keyboard search action, sends
 * keyword and ids to the fragment of the last settled pager position. Emoji picker callbacks write
 * into the text editor inside the first or second tab's fragment.
 */
package com.daldaren.work.ui

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.skin.theme.CloudThemeHelper
import app.skin.SkinManager
import ui.toolbar2.InputMethodHelper
import app.work.ui.ApproveOptionProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.daldaren.basicres.emojicon.EmojiconEditText
import com.daldaren.basicres.emojicon.EmojiconGridFragment
import com.daldaren.basicres.emojicon.EmojiconsFragment
import com.daldaren.basicres.emojicon.emoji.Emojicon
import com.daldaren.basicres.widgets.MyViewPager
import com.daldaren.basicres.widgets.viewpagerindicator.CommTabPageIndicator
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.wdiget.recyclerview.SpaceGridItemDecoration
import com.daldaren.work.R
import com.daldaren.work.api2.FormTemplate as WorkFilter
import com.daldaren.work.api2.FormItem as WorkFilterStatus
import com.daldaren.work.api2.FormDetail as WorkFilterType

/**
 * Registered with ARouter under this path so it can be opened by path; callers pass the
 * "circle_type" extra that initData reads.
 */
@Route(path = "/work/myPublishOrOpinionActivity")
class MyPublishOrOpinionActivity : BasicToolBarAppComapctActivity(),
    EmojiconGridFragment.OnEmojiconClickedListener,
    EmojiconsFragment.OnEmojiconBackspaceClickedListener,
    View.OnClickListener {
    lateinit var llyt_content:LinearLayout
    lateinit var llyt_filter:LinearLayout//筛选面板
    lateinit var botton_view: android.view.View
    lateinit var llyt_title:LinearLayout
    lateinit var et_search: EditText//搜索
    lateinit var tv_cancel: TextView//取消
    lateinit var img_clear: ImageView//清除文字
    lateinit var img_orientation: ImageView//筛选按钮
    lateinit var recyclerView_type: RecyclerView
    lateinit var recyclerView_status: RecyclerView
    lateinit var rlly_filter: RelativeLayout
    lateinit var tv_type: TextView
    lateinit var tv_status: TextView
    lateinit var btn_filter_reset: Button
    lateinit var btn_filter_ok: Button
    lateinit var viewPager: MyViewPager
    /**
     * Tab labels set in getTitleStringId; their count is the pager's page count, 3 for types 2 and
     * 3 and 6 for type 1.
     */
    lateinit var viewPageTabs: Array<String>
    lateinit var tabIndicator: CommTabPageIndicator
    /**
     * The "circle_type" extra, -1 when absent; 1, 2 and 3 pick the tab set and title in
     * getTitleStringId and are copied into each fragment's arguments.
     */
    private var type = 0
    /**
     * Pager position recorded only once scrolling settles; applyFilterToCurrentTab uses it to pick
     * which fragment receives a search.
     */
    private var viewPagerPosition = 0
    // 需要筛选的tabType 1.我发起的 2.发给我的 3.抄送我的
    private var currentTab = -1
    /**
     * True after page 0 is selected and false after page 1; selecting any other page leaves the
     * last value, which onEmojiconClicked uses to pick a target editor.
     */
    private var isMyOpinion = true
    /**
     * Cached tab fragments, set in getItem when first created and again in instantiateItem, so
     * fragments the FragmentManager restores by tag are captured too.
     */
    var circleFragmentP: WorkFragment? = null
    var circleFragmentO: WorkFragment? = null
    var circleFragmentC: WorkFragment? = null
    var circleFragmentD:WorkFragment? = null
    var circleFragmentW:WorkFragment? = null
    var circleFragmentM:WorkFragment? = null

    /**
     * 筛选控制条件，所有筛选字段需要重置一遍
     */
    private var workFilterType:WorkFilterType? = null
    private var workFilterStatus:WorkFilterStatus? = null
    private var workFilter:WorkFilter? =null
    /**
     * Grid positions of the current selection, -1 for none; refreshFilterAdapters pushes them into
     * the adapters.
     */
    private var selectTypePos: Int = -1
    private var selectStatusPos: Int = -1
    //菜单适配器
    private var workFilterTypeAdapter: WorkFilterTypeAdapter? = null
    private var workFilterStatusAdapter: WorkFilterStatusAdapter? = null
    /**
     * Pushes the stored positions into both grids and redraws them; when the template has no
     * fields or details that adapter stays null and the safe calls do nothing, as they also do
     * when resetFilter runs from initData before initFilterView has built any adapter.
     */
    private fun refreshFilterAdapters() {
        workFilterTypeAdapter.let {
            it?.setSelectedPosition(selectTypePos)
            it?.notifyDataSetChanged()
        }
        workFilterStatusAdapter.let {
            it?.setSelectedPosition(selectStatusPos)
            it?.notifyDataSetChanged()
        }
    }
    /**
     * 发起筛选请求
     */
    private fun filterWork(keyword:String, typeId:Int, statusId:Int, clearAll:Boolean){
        // Shared end of the confirm and reset paths: send the criteria to the current tab, then
        // close the panel and the keyboard.
        applyFilterToCurrentTab(keyword, typeId, statusId, clearAll)
        llyt_filter.visibility= View.GONE
        InputMethodHelper.hideSoftInput(context,btn_filter_ok)
    }
    /**
     * Handles the shared backdrop behind the filter panel and the search entry view registered in
     * initView.
     */
    override fun onClick(v: View) {
        if (v == botton_view) {
            //隐藏搜索键盘
            InputMethodHelper.hideSoftInput(this,et_search)
            //隐藏过滤界面
            llyt_filter.visibility= View.GONE
        }else if(v.id==R.id.tv_search){
            // Opens the separate search screen with the same circle_type so it searches the same
            // kind of work.
            startActivity(
                Intent(
                    getContext(),
                    WorkSearchActivity::class.java
                ).putExtra("circle_type", type)
            )
        }
    }




    /**
     * Hides both sections first and shows each one only when the template has a non-empty list, so
     * a template with no fields or details leaves no empty heading; runs once from onCreate, so
     * each grid gets a single decoration.
     */
    private fun initFilterView(){
        tv_type.visibility=View.GONE
        tv_status.visibility=View.GONE
        recyclerView_type.visibility=View.GONE
        recyclerView_status.visibility=View.GONE
        if(workFilter?.fields!=null && workFilter!!.fields!!.size>0){
            tv_type.visibility=View.VISIBLE
            recyclerView_type.visibility=View.VISIBLE
            // 三列网格布局
            recyclerView_type.setHasFixedSize(true)
            recyclerView_type.layoutManager= GridLayoutManager(this, 3)
            workFilterTypeAdapter=WorkFilterTypeAdapter(this,workFilter?.fields)
            recyclerView_type.adapter=workFilterTypeAdapter
            // RecyclerView 添加间隙样式
            recyclerView_type.addItemDecoration(SpaceGridItemDecoration(20))
            if (workFilterTypeAdapter != null) {
                //设置Item子View点击事件
                workFilterTypeAdapter!!.setItemClickListener { pos: Int, view: View ->
                    selectTypePos = pos
                    workFilterType=WorkFilterType()
                    // The chosen item comes from the clicked view's tag, so the adapter must tag
                    // each item view with its template object or this cast fails; the choice is
                    // held here until confirm.
                    workFilterType = view.tag as WorkFilterType
                }
            }
        }
        // Status section built the same way from the template's details, three columns with 20
        // spacing.
        if(workFilter?.details!=null&&workFilter!!.details.size>0){
            tv_status.visibility=View.VISIBLE
            recyclerView_status.visibility=View.VISIBLE
            recyclerView_status.setHasFixedSize(true)
            recyclerView_status.layoutManager= GridLayoutManager(this, 3)
            workFilterStatusAdapter= WorkFilterStatusAdapter(this,workFilter!!.details)
            recyclerView_status.adapter=workFilterStatusAdapter
            recyclerView_status.addItemDecoration(SpaceGridItemDecoration(20))
            // Records the status choice from the view tag; nothing is sent until the OK button or
            // the keyboard search action.
            workFilterStatusAdapter?.setClickListener { pos: Int, view: View ->
                selectStatusPos = pos
                workFilterStatus=WorkFilterStatus()
                workFilterStatus = view.tag as WorkFilterStatus
            }
        }
    }
    /**
     * Must run after initView, since every listener here uses views that initView binds.
     */
    private fun initListener() {
        tabIndicator.setViewPager(viewPager)
        tabIndicator.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(position: Int) {
                // Recording only at SCROLL_STATE_IDLE means a page passed over mid-swipe never
                // becomes the search target.
                if (position == ViewPager.SCROLL_STATE_IDLE) {
                    viewPagerPosition = viewPager.currentItem
                }
            }

            override fun onPageSelected(position: Int) {
                // 当页面发生变化时的处理
                when (position) {
                    // Only the first two pages carry the editor used by the emoji callbacks, so
                    // only they change the flag.
                    0 -> isMyOpinion = true
                    1 -> isMyOpinion = false
                }
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }
        })
        //单击搜索框展示取消 搜索清除
        et_search.setOnClickListener(View.OnClickListener {
            //当搜索框内有文本时显示
            if (!TextUtils.isEmpty(et_search.getText().toString().trim { it <= ' ' })) {
                // trim { it <= ' ' } strips spaces and control characters, so a box holding only
                // blanks does not show cancel.
                tv_cancel.setVisibility(View.VISIBLE)
            }
            //展示筛选面板
            llyt_filter.setVisibility(View.VISIBLE)
            // Re-applies the stored positions so reopening the panel highlights the choices made
            // before it was closed.
            refreshFilterAdapters()
        })
        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Typing shows both cancel and clear, but emptying the text hides only clear; cancel
            // is hidden by resetOrCancel and startFilterAndHiddenPanel.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(s)) {
                    tv_cancel.setVisibility(View.VISIBLE)
                    img_clear.setVisibility(View.VISIBLE)
                } else {
                    img_clear.setVisibility(View.GONE)
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        //点击后清除搜索框文本
        img_clear.setOnClickListener {
            et_search.setText("")
            img_clear.setVisibility(View.GONE)
        }
        //恢复默认
        tv_cancel.setOnClickListener {
            resetOrCancel()
        }
        llyt_title.setOnClickListener(View.OnClickListener {
            // The title row toggles the criteria block and flips the arrow icon to match its
            // state.
            if (rlly_filter.getVisibility() == View.VISIBLE) {
                rlly_filter.setVisibility(View.GONE)
                img_orientation.setImageResource(R.drawable.icon_filter_down)
            } else {
                rlly_filter.setVisibility(View.VISIBLE)
                img_orientation.setImageResource(R.drawable.icon_filter_up)
            }
        })
        btn_filter_reset.setOnClickListener{
            resetOrCancel()
        }
        btn_filter_ok.setOnClickListener {
            startFilterAndHiddenPanel()
        }
        // The keyboard's search key does the same as the OK button; returning true consumes the
        // action, other actions fall through.
        et_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                startFilterAndHiddenPanel()
                true
            } else {
                false
            }
        }
    }

    /**
     * Used by both cancel and reset: clears text and selections, then reloads the current tab with
     * an empty keyword, ids of -1 and clearAll true.
     */
    private fun resetOrCancel() {
        et_search.setText("")
        img_clear.setVisibility(View.GONE)
        tv_cancel.setVisibility(View.GONE)
        //重置搜索条件-重刷
        resetFilter()
        filterWork("",-1,-1,true)
    }
    /**
     * Builds criteria from the stored choices: no type gives typeId -1 and clearAll true, and a
     * chosen status sets clearAll back to false. For example, no type and a status whose type is 2
     * sends (keyword, -1, 2, false); neither chosen sends (keyword, -1, -1, true). The keyword is
     * sent untrimmed and does not affect clearAll.
     */
    private fun startFilterAndHiddenPanel() {
        val keyword = et_search.getText().toString()
        var typeId = -1
        var statusId = -1
        var clearAll = false//类型和状态都未选择时为 true
        if(workFilterType!=null){
            typeId=workFilterType!!.type
        }else{
            clearAll=true
        }
        if(workFilterStatus!=null){
            statusId=workFilterStatus!!.type
            clearAll=false
        }
        // 隐藏取消按钮
        tv_cancel.visibility = View.GONE
        filterWork(keyword, typeId, statusId, clearAll)
    }

    /**
     * Binds every view and builds the pager; the adapter reads viewPageTabs and type, so both must
     * already be set.
     */
    private fun initView() {
        // 进入搜索页面
        findViewById<View>(R.id.tv_search).setOnClickListener(this)
        img_orientation=findViewById(R.id.img_orientation)
        tv_cancel=findViewById(R.id.tv_cancel)
        img_clear=findViewById(R.id.img_clear)
        rlly_filter=findViewById(R.id.rlly_filter)
        et_search=findViewById(R.id.et_search)
        llyt_filter=findViewById(R.id.llyt_filter)// 搜索-筛选
        botton_view=findViewById(R.id.botton_view)//筛选关闭共用点击布局
        botton_view.setOnClickListener(this)
        llyt_content=findViewById(R.id.llyt_content)//默认搜索
        llyt_title=findViewById(R.id.llyt_title)//筛选
        tv_type=findViewById(R.id.tv_type)
        tv_status=findViewById(R.id.tv_status)
        recyclerView_type=findViewById(R.id.recyclerView_type)
        recyclerView_status=findViewById(R.id.recyclerView_status)
        btn_filter_reset=findViewById(R.id.btn_filter_reset)//重置
        btn_filter_ok=findViewById(R.id.btn_filter_ok)//筛选

        tabIndicator =
            findViewById<CommTabPageIndicator>(R.id.tab_indicator)
        // Without the cloud theme, tab text colors come from the skin manager's selector.
        if (!CloudThemeHelper.isCloudThemeEnabled(this)) {
            val csl: ColorStateList = SkinManager.getInstance()
                .getColorStateList(R.color.actionbar_title_text_selector_color)
            tabIndicator.setCsl(csl)
        }
        // Type 1 has six tabs, so they are not centered.
        if (type == 1) {
            tabIndicator.setCenter(false)
        }
        viewPager =
            findViewById<MyViewPager>(R.id.viewpager)
        viewPager.setAdapter(object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int {
                // Page count comes from the tab labels: 3 for types 2 and 3, 6 for type 1.
                return if (viewPageTabs != null) viewPageTabs.size else 0
            }

            // 返回当前数组下的第position个导航栏展示的标签名称
            override fun getPageTitle(position: Int): CharSequence? {
                return viewPageTabs[position]
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // FragmentPagerAdapter returns an existing fragment found by tag before falling
                // back to getItem, so caching here also covers restored fragments.
                val fragment = super.instantiateItem(container, position)
                if (fragment is WorkFragment) {
                    when (position) {
                        0 -> circleFragmentP = fragment
                        1 -> circleFragmentO = fragment
                        2 -> circleFragmentC = fragment
                        // Positions 3 to 5 only exist for type 1, so only then are those fields
                        // cached.
                        3 -> if (type == 1) circleFragmentD = fragment
                        4 -> if (type == 1) circleFragmentW = fragment
                        5 -> if (type == 1) circleFragmentM = fragment
                    }
                }
                return fragment
            }

            // 创建并返回每一个Fragment的方法
            override fun getItem(position: Int): Fragment {
                // A new Bundle is built on every call but only attached when the cached fragment
                // is null, so an existing fragment keeps its original arguments.
                val bundle =
                    Bundle()
                // 不更新标题栏
                bundle.putBoolean(
                    "update_actionbar_title",
                    false
                )
                bundle.putBoolean(
                    "enter_moble_office",
                    true
                )
                // 将工作对应的类型type传给fragment以进行相应的处理
                when (type) {
                    // Types 1, 2 and 3 are copied as circle_type; any other type leaves the key
                    // out.
                    1 -> bundle.putInt(
                        "circle_type",
                        1
                    )

                    2 -> bundle.putInt(
                        "circle_type",
                        2
                    )

                    3 -> bundle.putInt(
                        "circle_type",
                        3
                    )
                }


                // Tabs 0 to 2 pass 1, 2 and 3 under key_is_my_Publish_or_Opinion, and type 1's
                // extra tabs 3 to 5 pass 6, 7 and 8.
                when (position) {
                    0 -> {
                        if (circleFragmentP == null) {
                            circleFragmentP = WorkFragment()
                            bundle.putInt(
                                "key_is_my_Publish_or_Opinion",
                                1
                            )
                            circleFragmentP!!.setArguments(bundle)
                        }
                        return circleFragmentP!!
                    }

                    1 -> {
                        if (circleFragmentO == null) {
                            circleFragmentO = WorkFragment()
                            bundle.putInt(
                                "key_is_my_Publish_or_Opinion",
                                2
                            )
                            circleFragmentO!!.setArguments(bundle)
                        }
                        return circleFragmentO!!
                    }

                    2 -> {
                        if (circleFragmentC == null) {
                            circleFragmentC = WorkFragment()
                            bundle.putInt(
                                "key_is_my_Publish_or_Opinion",
                                3
                            )
                            circleFragmentC!!.setArguments(bundle)
                        }
                        return circleFragmentC!!
                    }

                    3 -> {
                        if (type == 1) {
                            if (circleFragmentD == null) {
                                circleFragmentD = WorkFragment()
                                bundle.putInt(
                                    "key_is_my_Publish_or_Opinion",
                                    6
                                )
                                circleFragmentD!!.setArguments(bundle)
                            }
                            return circleFragmentD!!
                        }
                    }

                    4 -> {
                        if (type == 1) {
                            if (circleFragmentW == null) {
                                circleFragmentW = WorkFragment()
                                bundle.putInt(
                                    "key_is_my_Publish_or_Opinion",
                                    7
                                )
                                circleFragmentW!!.setArguments(bundle)
                            }
                            return circleFragmentW!!
                        }
                    }

                    5 -> {
                        if (type == 1) {
                            if (circleFragmentM == null) {
                                circleFragmentM = WorkFragment()
                                bundle.putInt(
                                    "key_is_my_Publish_or_Opinion",
                                    8
                                )
                                circleFragmentM!!.setArguments(bundle)
                            }
                            return circleFragmentM!!
                        }
                    }
                }
                // Reached for positions with no matching case; returns a fragment without
                // arguments that is not cached.
                return WorkFragment()
            }
        })
    }
   /**
    * Called from getTitleStringId, which makes it the first place type and workFilter are set.
    */
   private fun initData() {
        if (intent != null) {
            type =
                getIntent().getIntExtra("circle_type", -1)
        }
       // The template decides which filter sections initFilterView shows.
       workFilter= ApproveOptionProvider.getInstance().buildOptions(this,type)
       resetFilter()
    }
    /**
     * After this the next confirm sends -1 ids unless the user picks again.
     */
    private fun resetFilter() {
        selectTypePos = -1
        selectStatusPos = -1
        if (workFilterType != null) {
            workFilterType = null
        }
        if (workFilterStatus != null) {
            workFilterStatus = null
        }
        refreshFilterAdapters()
    }
    /**
     * Back first closes an open filter panel; otherwise the fragment of tab 0 or 1 may consume it,
     * and any other tab goes straight to the default behavior.
     */
    override fun onBackPressed() {
        if (llyt_filter.getVisibility() == View.VISIBLE) {
            llyt_filter.setVisibility(View.GONE)
            return
        }
        if (viewPager.getCurrentItem() == 0) {
            if (circleFragmentP != null && circleFragmentP!!.onBackPressed()) {
                return
            }
        } else if (viewPager.getCurrentItem() == 1) {
            if (circleFragmentO != null && circleFragmentO!!.onBackPressed()) {
                return
            }
        }
        super.onBackPressed()
    }

    /**
     * Runs initData and sets the tab labels as a side effect, then returns the title; unknown
     * types return 0.
     */
    override fun getTitleStringId(): Int {
        initData()
        return when (type) {
            2 -> {
                viewPageTabs = arrayOf(
                    getString(R.string.txt_instruction_from_me),
                    getString(R.string.txt_instruction_to_me),
                    getString(R.string.txt_cc_to_me)
                )
                R.string.txt_my_instruction
            }

            3 -> {
                viewPageTabs = arrayOf(
                    getString(R.string.txt_approval_from_me),
                    getString(R.string.txt_approval_to_me),
                    getString(R.string.txt_cc_to_me)
                )
                R.string.txt_my_approval
            }

            1 -> {
                viewPageTabs = arrayOf(
                    getString(R.string.txt_log_from_me),
                    getString(R.string.txt_log_to_me),
                    getString(R.string.txt_cc_to_me),
                    getString(R.string.txt_daily_day),
                    getString(R.string.txt_daily_week),
                    getString(R.string.txt_daily_month)
                )
                R.string.txt_my_log
            }

            else -> 0
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_approval
    }

    /**
     * Maps the settled position to a tab number and fragment: 0 gives tab 1 on circleFragmentP, 1
     * gives tab 2 on circleFragmentO, and every other position gives tab 3 on circleFragmentC. For
     * example, type 1 settled on position 4 searches circleFragmentC with tab 3. If that fragment
     * does not exist yet, currentTab still changes but nothing is sent.
     */
    private fun applyFilterToCurrentTab(filterContent: String, filterType: Int, filterStatus: Int, isNoFilterCondition: Boolean) {
        when (viewPagerPosition) {
            0 -> {
                currentTab = 1
                if (circleFragmentP != null) {
                    circleFragmentP!!.searchWorks(filterContent, type, 1, filterType, filterStatus, isNoFilterCondition)
                }
            }

            1 -> {
                currentTab = 2
                if (circleFragmentO != null) {
                    circleFragmentO!!.searchWorks(filterContent, type, 2, filterType, filterStatus, isNoFilterCondition)
                }
            }

            else -> {
                currentTab = 3
                if (circleFragmentC != null) {
                    circleFragmentC!!.searchWorks(filterContent, type, 3, filterType, filterStatus, isNoFilterCondition)
                }
            }
        }
    }

    /**
     * Order matters: initView binds the views the other two use, and initFilterView reads
     * workFilter that initData set earlier.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initFilterView()
        initListener()
    }

    /**
     * Inserts the emoji into embedded_text_editor of tab 0's fragment when isMyOpinion is true,
     * otherwise tab 1's; if neither fragment exists, input stays null when passed on.
     */
    override fun onEmojiconClicked(emojicon: Emojicon) {
        var input: EmojiconEditText? = null
        if (circleFragmentP != null && isMyOpinion) {
            input =
                circleFragmentP?.view?.findViewById<View>(R.id.embedded_text_editor) as EmojiconEditText
        } else if (circleFragmentO != null && !isMyOpinion) {
            input =
                circleFragmentO?.view?.findViewById<View>(R.id.embedded_text_editor) as EmojiconEditText
        }
        EmojiconsFragment.input(input, emojicon)
    }

    /**
     * Deletes in tab 0's editor whenever that fragment exists, otherwise in tab 1's; with neither,
     * a throwaway EditText gives backspace a target.
     */
    override fun onEmojiconBackspaceClicked(v: View) {
        var input: EditText? = null
        input = if (circleFragmentP != null) {
            circleFragmentP?.view?.findViewById<View>(R.id.embedded_text_editor) as EmojiconEditText
        } else {
            if (circleFragmentO != null) {
                circleFragmentO?.view?.findViewById<View>(R.id.embedded_text_editor) as EmojiconEditText
            } else {
                EditText(this)
            }
        }
        EmojiconsFragment.backspace(input)
    }

    companion object {
        private const val TAG = "MyPublishOrOpinionActivity"
    }
}
