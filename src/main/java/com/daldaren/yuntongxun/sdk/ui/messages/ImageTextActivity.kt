package com.daldaren.yuntongxun.sdk.ui.messages

import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.daldaren.component.commonlib.api.message.ImageTextBean
import com.daldaren.component.commonlib.api.message.ImageTextContent
import com.daldaren.component.commonlib.sipapi.MessageEntity
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import com.daldaren.yuntongxun.sdk.R
import app.util.JsonUtils

/**
 * Composes an image-text message for the conversation named by [keyGroupId] and sends it as
 * "text/imagetext"; the caller only refreshes its draft mark on return.
 */
class ImageTextActivity : AppCompatActivity() {

    companion object {
        val keyGroupId = "key_group_id"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_text)
        val groupId = intent.getStringExtra(keyGroupId)
        val editor = findViewById<EditText>(R.id.et_image_text)
        findViewById<android.view.View>(R.id.btn_image_text_send).setOnClickListener {
            val text = editor.text.toString()
            if (TextUtils.isEmpty(text) || TextUtils.isEmpty(groupId)) {
                return@setOnClickListener
            }
            val part = ImageTextContent()
            part.type = "TEXT"
            part.content = text
            val bean = ImageTextBean()
            bean.content = arrayListOf(part)
            HttpMessageUtils.sendMessageEntityBroadcast(this, MessageEntity("text/imagetext", JsonUtils.toJson(bean), groupId))
            // No RESULT_OK: the chat treats an OK image-text result as a camera photo to send.
            finish()
        }
    }
}
