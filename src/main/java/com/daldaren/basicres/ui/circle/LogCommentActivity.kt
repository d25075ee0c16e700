/*
 * Collects comment text, @ mentions and attached cloud files, then sends them as one of three
 * requests chosen from the intent extras. onCreate wires the editor, the file list and the @
 * button. The send menu item calls send, which shows a wait dialog and hands a SaveSendNotifier to
 * the request; onSaveSendComplete then closes the dialog and the page. Public getters expose the
 * editor, the selectable members, the file list and its adapter outside the class.
 */
package com.daldaren.basicres.ui.circle

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ListView
import androidx.lifecycle.lifecycleScope
import app.circle.comment.CloudFileAdapter
import com.alibaba.android.arouter.facade.annotation.Route
import com.daldaren.basicres.R
import com.daldaren.basicres.emojicon.EmojiconWithAtEditText
import com.daldaren.component.commonlib.api.GroupMember
import com.daldaren.component.commonlib.api.NetDiskMessage
import com.daldaren.component.commonlib.api.circle.NCircleNews
import com.daldaren.component.commonlib.api.circle.NWorkNews
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.db.room.entity.WorkNews
import com.daldaren.component.commonlib.httprequest.CircleOrWorkDataEM
import kotlinx.coroutines.launch

/**
 * Writes a comment (or a reply, "at_username"/"content") on a circle post ("flowId") or on a work
 * item ("work_content"), or an approver's opinion of an action ("type", "name") of the work;
 * "key_work_visible" are the people an @ can pick from.
 */
@Route(path = "/basic/LogCommentActivity")
class LogCommentActivity : BasicToolBarAppComapctActivity() {

    companion object {
        fun setSaveSendSuccess(activity: LogCommentActivity, success: Boolean) {
            activity.saveSendSuccess = success
        }

        /** The page that opened this one reloads its comments when it sees RESULT_OK. */
        fun refreshAfterSaveSend(activity: LogCommentActivity) {
            activity.setResult(Activity.RESULT_OK)
        }
    }

    private var saveSendSuccess = false
    private lateinit var commentEditText: EmojiconWithAtEditText
    private val fileList = ArrayList<NetDiskMessage>()
    private lateinit var fileAdapter: CloudFileAdapter
    private var workNews: WorkNews? = null
    private var flowId: String? = null

    override fun getLayoutId(): Int = R.layout.activity_log_comment

    override fun getTitleStringId(): Int = R.string.txt_comment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        commentEditText = findViewById(R.id.log_comment_editor)
        fileAdapter = CloudFileAdapter(this, fileList, 3)
        findViewById<ListView>(R.id.log_comment_files).adapter = fileAdapter
        workNews = intent.getParcelableExtra("work_content")
        // A work item's own id wins over the "flowId" extra, so for work comments flowId is the
        // work id; for circle posts it is the extra, possibly null.
        flowId = workNews?.id ?: intent.getStringExtra("flowId")
        val atUser = intent.getStringExtra("at_username")
        if (!TextUtils.isEmpty(atUser)) {
            // A reply starts with an @ mention of the person replied to. "content" is the
            // mention's shown text, falling back to the user name.
            commentEditText.insertAtMember(atUser, intent.getStringExtra("content") ?: atUser, true)
        }
        findViewById<View>(R.id.log_comment_at).setOnClickListener {
            // The launched coroutine ends with the activity's lifecycle. Without a list of visible
            // members the @ picker goes to contacts, otherwise to those members.
            lifecycleScope.launch { if (getSelectedMembers().isEmpty()) pickContacts() else pickAtMembers() }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.write_share_link_menus, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.btn_msg_send) {
            send()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun send() {
        val content = commentEditText.text?.toString()
        // Nothing is sent when the text is empty and no file is attached; either one alone is
        // enough.
        if (TextUtils.isEmpty(content) && fileList.isEmpty()) return
        showDelayWaitDialog()
        // An approval action of the work detail (agree, reject...) comes with its action type; a
        // plain comment with 99, a circle comment with 999 or none.
        val actionType = intent.getIntExtra("type", -1)
        // For example, type 2 with a work item goes to addOpinion. 99, 999 or no extra (-1) fall
        // through to a work comment, and without a work item every type gives a circle comment.
        if (workNews != null && actionType >= 0 && actionType != 99 && actionType != 999) {
            val request = NWorkNews.RequestAddOpinion()
            request.flowId = flowId
            request.content = content
            request.type = actionType
            request.attachFiles = fileList
            CircleOrWorkDataEM.addOpinion(this, request, SaveSendNotifier(this))
        } else if (workNews != null) {
            val request = NWorkNews.RequestComment()
            request.flowId = flowId
            request.content = content
            request.atUsers = commentEditText.atNumList
            request.attachFiles = fileList
            // The leading 4 or 3 selects a work or circle comment. addComment takes the circle
            // request before the work request, so the unused one is passed as null.
            CircleOrWorkDataEM.addComment(4, this, null, request, SaveSendNotifier(this))
        } else {
            val request = NCircleNews.RequestComment()
            request.shareId = flowId
            request.content = content
            request.atUsers = commentEditText.atNumList
            request.attachFiles = fileList
            // Here the post id goes in shareId rather than flowId.
            CircleOrWorkDataEM.addComment(3, this, request, null, SaveSendNotifier(this))
        }
    }

    fun getCommentEditText(): EmojiconWithAtEditText = commentEditText

    /**
     * Returns a new empty list when the extra is missing, so callers never see null.
     */
    fun getSelectedMembers(): ArrayList<GroupMember> =
        intent.getParcelableArrayListExtra("key_work_visible") ?: ArrayList()

    fun getFileList(): ArrayList<NetDiskMessage>? = fileList

    fun getFileAdapter(): CloudFileAdapter = fileAdapter

    /**
     * Ends a send: the wait dialog opened by send is closed before the page finishes.
     */
    fun onSaveSendComplete() {
        hideDelayWaitDialog()
        finish()
    }
}
