/*
 * Shows a grid of three log periods and, on a tap, opens WriteWorkActivity with the tapped entry's
 * code as sub_type, then finishes. It forwards the incoming circle_type and key_contact extras. It
 * reuses the approval picker's layout, grid id and adapter. onCreate must call initView before
 * attachAdapter and initListener, because both dereference the grid with !!.
 */
package com.daldaren.work.ui

import app.work.ui.ApproveTypeAdapter as ApproveTypeSelectAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.AdapterView
import android.widget.GridView
import com.alibaba.android.arouter.facade.annotation.Route
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.work.R

/**
 * des:选择日志类型界面
 */
@Route(path = "/work/selectlogtypeactivity")
class SelectLogTypeActivity : BasicToolBarAppComapctActivity() {

    companion object {
        private const val REQUEST_CODE = 1001

        /**
         * Launches without extras, so WriteWorkActivity receives circle_type -1 and a null
         * key_contact.
         */
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, SelectLogTypeActivity::class.java))
        }
    }


    private var log_type_gv: GridView? = null
    private var adapter: ApproveTypeSelectAdapter? = null
    private val logTypeList = ArrayList<ApproveOrLogType>()

    /**
     * Stays -1 until initData reads circle_type, and remains -1 if the caller omitted that extra.
     */
    private var type = -1
    private var sendTo: String? = null

    private fun initData() {

        //初始化
        type = intent.getIntExtra("circle_type", -1)
        sendTo = intent.getStringExtra("key_contact")

        // Codes 0, 1 and 2 follow the add order, so here the sub_type sent equals the grid
        // position. For example, tapping the second cell sends 1.
        var approveOrLogType = ApproveOrLogType()
        var string = this.resources.getString(R.string.txt_daily_day)
        approveOrLogType.name = string
        approveOrLogType.iconRes = R.drawable.icon_daily
        approveOrLogType.type = 0
        logTypeList.add(approveOrLogType)

        approveOrLogType = ApproveOrLogType()
        string = this.resources.getString(R.string.txt_daily_week)
        approveOrLogType.name = string
        approveOrLogType.iconRes = R.drawable.icon_week
        approveOrLogType.type = 1
        logTypeList.add(approveOrLogType)

        approveOrLogType = ApproveOrLogType()
        string = this.resources.getString(R.string.txt_daily_month)
        approveOrLogType.name = string
        approveOrLogType.iconRes = R.drawable.icon_mouth
        approveOrLogType.type = 2
        logTypeList.add(approveOrLogType)


    }

    /**
     * 关联数据
     */
    private fun attachAdapter() {
        // Created once over logTypeList, and later calls reuse it.
        if (adapter == null) {
            adapter = ApproveTypeSelectAdapter(this, logTypeList)
        }
        log_type_gv!!.adapter = adapter
    }

    /**
     * 设置数据监听
     */
    private fun initListener() {
        //添加item的监听事件
        log_type_gv!!.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val tmp = parent.getItemAtPosition(position) as ApproveOrLogType
                //跳转到创建页码
                startWriteShareActivity(type, tmp.type)
            }
    }


    private fun initView() {
        // The lookup uses the id from the shared approve_type_select layout, not a log-specific
        // one.
        log_type_gv = findViewById(R.id.approve_type_gv)
    }

    private fun startWriteShareActivity(type: Int, subType: Int) {
        val intent = Intent(this, WriteWorkActivity::class.java)
        //转入创建类型
        intent.putExtra("circle_type", type)
        //子类型 - or 日志  审批类型
        intent.putExtra("sub_type", subType)
        //发送对象
        intent.putExtra("key_contact", sendTo)
        startActivity(intent)
        // Finishing keeps this picker off the back stack once the writing screen opens.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
        attachAdapter()
        initListener()
    }

    override fun getLayoutId(): Int {
        return R.layout.approve_type_select
    }

    override fun getTitleStringId(): Int {
        return R.string.txt_create_log
    }

}
