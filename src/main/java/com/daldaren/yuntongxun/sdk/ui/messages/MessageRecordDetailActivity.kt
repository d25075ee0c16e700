/*
 * Shows a saved chat record as a scrolling list, in one of two modes chosen by whether the intent
 * carries a conversation id. getTitleString reads the intent extras. With a conversation id, it
 * loads the record stored on the device; otherwise it keeps only a record URL. onCreate depends on
 * those fields already being filled. It then either builds the adapter from the stored record
 * directly, or downloads the record on an IO coroutine, parses it and attaches the adapter on the
 * main thread. Any download or parse failure shows a toast and closes the screen.
 */
package com.daldaren.yuntongxun.sdk.ui.messages

import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.daldaren.component.commonlib.api.meeting.AIMeetingMessageBean
import com.daldaren.component.commonlib.api.message.MessageRecordBean
import com.daldaren.component.commonlib.api.message.MessageRecordItemBean
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.yuntongxun.sdk.R
import app.commonlib.codec.ContactActionUtil
import app.transfer.FileTransfer
import app.util.AppLog
import app.util.DeviceUtils
import app.util.FileUtils
import app.util.JsonUtils
import app.util.Md5Utils
import app.util.ToastUtils2
import org.apache.commons.io.FileUtils as FileCopier
import kotlinx.android.synthetic.main.activity_message_record_detail.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException

@Route(path = "/message/MessageRecordDetailActivity")
class MessageRecordDetailActivity : BasicToolBarAppComapctActivity() {
    lateinit var recordBean : MessageRecordBean
    var messageId : String? = null
    var conversationId : String? = null
    var chatRecordUrl : String? = null

    /**
     * Callers run on the IO dispatcher, so this switches to the main thread before it touches the
     * wait dialog, the toast and finish().
     */
    private suspend fun finishActivity(){
        withContext(Dispatchers.Main){
            //下载聊天记录失败
            hideDelayWaitDialog()
            ToastUtils2.show(this@MessageRecordDetailActivity, "下载聊天记录失败，请检查网络")
            finish()
        }
    }

    private fun getChatRecordData() {
        showDelayWaitDialog()
        GlobalScope.launch(Dispatchers.IO) {
            // The temp file name is the MD5 of the URL plus a fixed suffix, so the same URL always
            // maps to the same temp file name.
            val fileName = Md5Utils.md5(chatRecordUrl) + ".longtext.in"
            val fileTransfer = FileTransfer.getInstance()
            val sourceUrl = chatRecordUrl
            // If the file cannot be made available in the temp directory, the screen closes
            // without trying to read anything.
            if (!fileTransfer.isFileAvailableAt(
                    sourceUrl,
                    FileUtils.getTempDir(),
                    fileName
                )
            ) {
                finishActivity()
                return@launch
            }
            // This reads back the same temp file name that was passed to the availability check
            // above.
            val path = FileUtils.getTempFilePath(fileName)
            val file = File(path)
            try {
                val json = FileCopier.readFileToString(file)
                // The file holds a JSON array of strings, and each string is one serialized
                // message.
                val list = JsonUtils.parseStringList(json)
                if (null != list) {
                    val messageRecordList = ArrayList<MessageRecordItemBean>()
                    for (message in list) {
                        val item =
                            JsonUtils.fromJson(message, AIMeetingMessageBean::class.java)
                        // Entries that fail to parse are skipped. An entry missing userId or
                        // nickname throws IOException instead, which abandons the whole list and
                        // closes the screen.
                        item?.let { messageItem ->
                            if (messageItem.time > 0) {
                                // time is in seconds and sendDate is in milliseconds, so
                                // 1700000000 becomes 1700000000000. A time of zero or less leaves
                                // sendDate unchanged.
                                messageItem.sendDate = messageItem.time.toLong() * 1000
                            }
                            messageRecordList.add(
                                MessageRecordItemBean(
                                    "text/AIText", messageItem.message,
                                        ContactActionUtil.getUserName(messageItem.userId ?: throw IOException("record entry without userId")),
                                    messageItem.nickname ?: throw IOException("record entry without nickname"), messageItem.sendDate
                                )
                            )
                        }
                    }
                    // The adapter and RecyclerView may only be touched on the main thread, so the
                    // dialog is also hidden here once the list is set.
                    withContext(Dispatchers.Main) {
                        //补充setHasFixedSize(true)
                        recyclerView_message_record.setHasFixedSize(true)
                        val messageRecordAdapter =
                            MessageRecordAdapter(
                                this@MessageRecordDetailActivity.context,
                                messageRecordList,
                                conversationId
                            )
                        recyclerView_message_record.adapter = messageRecordAdapter
                        hideDelayWaitDialog()
                    }
                } else {
                    finishActivity()
                }
            } catch (e: IOException) {
                // Only IOException is caught here. It is logged, then the screen closes.
                AppLog.errorWithTrace("", "", e)
                finishActivity()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_message_record_detail
    }

    override fun getTitleString(): String {
        messageId = intent.getStringExtra("key_message_id")
        conversationId = intent.getStringExtra("key_conversation")
        // An empty or missing conversation id selects URL mode, so recordBean stays uninitialized
        // in that branch.
        if (TextUtils.isEmpty(conversationId)) {
            chatRecordUrl = intent.getStringExtra("key_message_record")
            return getString(R.string.title_message_record)
        }else{
            val messageRecord = DeviceUtils.loadMessageRecord(context)
            // The !! throws a NullPointerException if fromString returns null for the stored
            // record.
            recordBean = MessageRecordBean.fromString(messageRecord)!!
            return recordBean.title ?: getString(R.string.title_message_record)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        recyclerView_message_record.layoutManager = LinearLayoutManager(this)
        // If both the conversation id and the URL are empty, recordBean was never set, so the list
        // is left without an adapter.
        if (TextUtils.isEmpty(chatRecordUrl)) {
            if (!::recordBean.isInitialized){
                return
            }
            val messageRecordAdapter = MessageRecordAdapter(
                context,
                recordBean.messageList,
                conversationId
            )
            messageRecordAdapter.recyclerView = recyclerView_message_record
            // The message id and record are handed to the adapter only when a message id was
            // passed in the intent.
            messageId?.let { messageRecordAdapter.messgaeId = it; messageRecordAdapter.recordBean = recordBean }
            recyclerView_message_record.adapter = messageRecordAdapter
        }else{
            getChatRecordData()
        }
    }

    override fun getTitleStringId(): Int {
        return 0
    }
}
