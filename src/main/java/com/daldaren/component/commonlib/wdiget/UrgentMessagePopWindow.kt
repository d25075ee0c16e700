/*
 * A popup that shows one urgent message and lets the user delete, ignore or open it. The
 * constructor inflates the layout, fills the text through updateContent, hides the delete and
 * ignore buttons for "text/alert" messages and sends every button click to onClick. Delete marks
 * the message read and closes the popup, and ignore just closes it. Look either calls the alert's
 * HTTP callback in processAlertMessage or looks up the stored message and opens its page. All work
 * that is not UI runs in GlobalScope coroutines, and their results come back on the main thread.
 */
package com.daldaren.component.commonlib.wdiget

import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import app.chat.socket.HttpRequestConfig
import app.util.DeviceUtils
import app.util.JsonUtils
import app.util.ToastUtils2
import com.daldaren.component.commonlib.R
import com.daldaren.component.commonlib.api.message.AlertMessageBean
import com.daldaren.component.commonlib.api.message.UrgentMessageBean
import com.daldaren.component.commonlib.http.JsonHttpClient
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 紧急消息弹框
 */

class UrgentMessagePopWindow(context: Context, urgentMessageBean: UrgentMessageBean) : PopupWindow(), View.OnClickListener {
    var context: Context = context
    /**
     * updateContent replaces this field, and onClick and processAlertMessage read it when they
     * run, so they act on the latest message.
     */
    var urgentMessageBean = urgentMessageBean

    var tvTitleView: TextView
    lateinit var tvContentView: TextView

    init {
        val view = LayoutInflater
            .from(context)
            .inflate(R.layout.popupwindow_urgent_message, null)
        tvTitleView = view.findViewById(R.id.tv_urgent_title)
        tvContentView = view.findViewById(R.id.tv_message_content)
        // Must come after both findViewById calls, because updateContent writes to both text
        // views.
        updateContent(urgentMessageBean)
        val deleteBtnView = view.findViewById<Button>(R.id.btn_delete)
        val ignoreBtnView = view.findViewById<Button>(R.id.btn_ignore)
        val lookBtnView = view.findViewById<Button>(R.id.btn_look)
        // Button visibility is set only once, from the constructor's message; later updateContent
        // calls leave it unchanged.
        if("text/alert" == urgentMessageBean.type){
            deleteBtnView.visibility = View.GONE
            ignoreBtnView.visibility = View.GONE
            lookBtnView.text = context.getString(R.string.read_alert_message)
        }
        deleteBtnView.setOnClickListener(this)
        ignoreBtnView.setOnClickListener(this)
        lookBtnView.setOnClickListener(this)

        this.contentView = view
        // Width is the screen width minus the pixel value that dpToPx returns for 24, and height
        // follows the content.
        this.width = DeviceUtils.getScreenWidth() - DeviceUtils.dpToPx(context, 24)
        this.height = FrameLayout.LayoutParams.WRAP_CONTENT

        // 设置 PopupWindow 的 setOnKeyListener 来监听返回键
        view.setOnKeyListener { v, keyCode, event ->
            if (event.keyCode == KeyEvent.KEYCODE_BACK && isShowing) {
                dismiss()
                true
            } else {
                false
            }
        }
    }

    @OptIn(DelicateCoroutinesApi::class)
    private fun processAlertMessage(){
        // The Default dispatcher keeps parsing and the blocking HTTP request off the main thread;
        // the UI is touched only inside withContext(Dispatchers.Main).
        GlobalScope.launch(Dispatchers.Default) {
            //解析提示类型卡片，调用回调接口
            val alertMessageBean = AlertMessageBean.parse(urgentMessageBean.body) ?: return@launch
            val callback = alertMessageBean.callback
            if (callback != null) {
                // With no param, an empty string is sent as the request body.
                val params = if(callback.param != null) JsonUtils.toJson(callback.param!!) else ""
                val res = JsonHttpClient.getInstance().request(
                    HttpRequestConfig(callback.url, callback.method),
                    params
                )
                withContext(Dispatchers.Main){
                    // Only a successful response closes the popup; a failure shows a toast and
                    // leaves it open so the user can try again.
                    if(res.isSuccessful){
                        dismiss()
                    }else{
                        ToastUtils2.show(context, "接口调用失败")
                    }
                }
            }
        }
    }

    fun updateContent(urgentMessageBean: UrgentMessageBean) {
        this.urgentMessageBean = urgentMessageBean
        // For alerts, title and summary come from the parsed body, and on a parse failure both
        // views keep their old text. Other types set only the content, so the title keeps its
        // layout text.
        if ("text/alert" == urgentMessageBean.type) {
            val alertMessageBean = AlertMessageBean.parse(urgentMessageBean.body)
            if (alertMessageBean != null) {
                tvTitleView.text = alertMessageBean.title
                tvContentView.text = alertMessageBean.summary
            }
        } else {
            val urgentMessages = HttpMessageUtils.getUrgentMessage(context, urgentMessageBean)
            tvContentView.text = urgentMessages
        }
    }


    @OptIn(DelicateCoroutinesApi::class)
    override fun onClick(v: View?) {
        // A null view matches no branch, so the click does nothing.
        if (v != null && v.id == R.id.btn_delete) {
            //标记为已读
            HttpMessageUtils.setUrgentMessageRead(context, urgentMessageBean.id, true)
            dismiss()
        } else if (v != null && v.id == R.id.btn_ignore) {
            dismiss()
        } else if (v != null && v.id == R.id.btn_look) {
            //查看
            if ("text/alert" == urgentMessageBean.type) {
                //处理提示消息
                processAlertMessage()
            } else {
                //查看
                GlobalScope.launch {
                    // Columns passed to the message query; "ROWID AS _id" exposes the row id under
                    // the name _id.
                    val projection = arrayOf(
                        "ROWID AS _id",
                        "sender",
                        "receiver",
                        "body",
                        "send_date",
                        "x_msgid",
                        "date",
                        "mime_type",
                        "type",
                        "status",
                        "full_sender",
                        "upload_proportion",
                        "group_from"
                    )
                    val messageBean =
                        HttpMessageUtils.queryMessageById(context, urgentMessageBean.id, projection)
                    withContext(Dispatchers.Main){
                        // If the query finds no message, nothing happens.
                        if(messageBean != null){
                            HttpMessageUtils.gotoMessagePage(context, messageBean.from, messageBean.id.toInt())
                        }
                    }

                }
                // Runs right after the coroutine starts, so the popup closes before the lookup
                // ends and navigation happens afterwards.
                dismiss()
            }
        }
    }
}
