/*
 * Shows a grid of approval categories and, when one is tapped, opens WriteWorkActivity with that
 * category's code as sub_type, then finishes. It also forwards the circle_type and key_contact
 * extras this screen was started with. onCreate runs initView, initData, attachAdapter and
 * initListener in that order. The last two dereference the grid with !!, so initView must come
 * first. The fields type and sendTo are read once in initData and are only reused when building
 * the outgoing intent.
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
 * des:选择审批类型界面
 */
@Route(path = "/work/selectapprovetypeactivity")
class SelectApproveTypeActivity : BasicToolBarAppComapctActivity() {

    companion object {
        private const val REQUEST_CODE = 1001

        /**
         * Starts this screen with no extras, so type stays -1 and sendTo stays null, and both are
         * passed on unchanged to WriteWorkActivity.
         */
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, SelectApproveTypeActivity::class.java))
        }
    }


    private var approve_type_gv: GridView? = null
    private var adapter: ApproveTypeSelectAdapter? = null
    /**
     * Filled once by initData. Grid position and category code differ, so the click handler reads
     * the code from the tapped item rather than using the position.
     */
    private val approveTypeList = ArrayList<ApproveOrLogType>()

    /**
     * Holds the caller's circle_type, or -1 when the extra is missing. It is not interpreted here,
     * only forwarded.
     */
    private var type = -1
    private var sendTo: String? = null

    private fun initData() {

        //初始化
        type = intent.getIntExtra("circle_type", -1)
        // Null when the caller supplied no key_contact extra, and the null is forwarded as is.
        sendTo = intent.getStringExtra("key_contact")

        // Each entry pairs a localized name and icon with the numeric code sent as sub_type. The
        // order of the add calls sets the grid order.
        var approveOrLogType = ApproveOrLogType()
        var string = this.resources.getString(R.string.txt_ask_for_leave)
        approveOrLogType.name = string
        approveOrLogType.iconRes = R.drawable.icon_leave
        approveOrLogType.type = 0
        approveTypeList.add(approveOrLogType)

        approveOrLogType = ApproveOrLogType()
        string = this.resources.getString(R.string.txt_expense_account)
        approveOrLogType.name = string
        approveOrLogType.iconRes = R.drawable.icon_reimburse
        approveOrLogType.type = 1
        approveTypeList.add(approveOrLogType)

        approveOrLogType = ApproveOrLogType()
        string = this.resources.getString(R.string.txt_go_out)
        approveOrLogType.name = string
        approveOrLogType.iconRes = R.drawable.icon_out
        approveOrLogType.type = 2
        approveTypeList.add(approveOrLogType)

        approveOrLogType = ApproveOrLogType()
        string = this.resources.getString(R.string.txt_business_trip)
        approveOrLogType.name = string
        approveOrLogType.iconRes = R.drawable.icon_businesstrip
        approveOrLogType.type = 3
        approveTypeList.add(approveOrLogType)

        approveOrLogType = ApproveOrLogType()
        string = this.resources.getString(R.string.txt_approve_pay)
        approveOrLogType.name = string
        approveOrLogType.iconRes = R.drawable.icon_approve_pay
        approveOrLogType.type = 5
        approveTypeList.add(approveOrLogType)

        approveOrLogType = ApproveOrLogType()
        string = this.resources.getString(R.string.txt_approve_seal)
        approveOrLogType.name = string
        approveOrLogType.iconRes = R.drawable.icon_approve_seal
        approveOrLogType.type = 6
        approveTypeList.add(approveOrLogType)

        approveOrLogType = ApproveOrLogType()
        string = this.resources.getString(R.string.txt_approve_procurement)
        approveOrLogType.name = string
        approveOrLogType.iconRes = R.drawable.icon_approve_procurement
        approveOrLogType.type = 7
        approveTypeList.add(approveOrLogType)

        // Code 4 is added last, so the grid reads 0, 1, 2, 3, 5, 6, 7, 4. For example, tapping
        // position 4 sends sub_type 5, and tapping position 7 sends sub_type 4.
        approveOrLogType = ApproveOrLogType()
        string = this.resources.getString(R.string.txt_gm_approve)
        approveOrLogType.name = string
        approveOrLogType.iconRes = R.drawable.icon_comm_approval
        approveOrLogType.type = 4
        approveTypeList.add(approveOrLogType)


    }

    /**
     * 关联数据
     */
    private fun attachAdapter() {
        // The adapter is created only once over approveTypeList, so a repeated call rebinds the
        // same instance.
        if (adapter == null) {
            adapter = ApproveTypeSelectAdapter(this, approveTypeList)
        }
        approve_type_gv!!.adapter = adapter
    }

    /**
     * 设置数据监听
     */
    private fun initListener() {
        //添加item的监听事件
        approve_type_gv!!.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val tmp = parent.getItemAtPosition(position) as ApproveOrLogType
                //跳转到创建页码
                startWriteShareActivity(type, tmp.type)
            }
    }


    private fun initView() {
        approve_type_gv = findViewById(R.id.approve_type_gv)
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
        // Finishing removes this picker from the back stack, so leaving WriteWorkActivity does not
        // return here.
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
        return R.string.txt_create_approve
    }

}
