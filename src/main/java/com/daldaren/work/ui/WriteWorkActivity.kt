/*
 * Lets the user write a work item, pick approvers, copies, start and end times and attachments,
 * then publishes it, or, in add-person mode, only adds picked people to an existing work. The
 * approvers, copies and files lists are changed in place and their adapters notified after each
 * change. Each picker returns through onActivityResult, routed by its request code. Publishing
 * posts the request on Dispatchers.IO, handles the reply on the main thread, and, when copies were
 * picked, sends a second request that adds them to the new work. The activity finishes with
 * RESULT_OK once the last request succeeds.
 */
package com.daldaren.work.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.chat.socket.HttpRequestConfig
import app.transfer.FileTransfer
import app.transfer.ProcessNotifyInterface
import app.transfer.ProgressListener2
import app.util.ApiUrls
import app.util.AppLog
import app.util.ContactSelectHelper
import app.util.JsonUtils
import app.util.TimeUtils
import app.util.ToastUtils2
import app.work.ui.CloudFileAdapter
import app.work.ui.WorkApproversAdapter
import app.work.ui.WorkCCAdapter
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.daldaren.basicres.utils.custompicker.CustomDatePicker
import com.daldaren.basicres.utils.custompicker.DateFormatUtils
import com.daldaren.component.commonlib.api.LocalAlbum
import com.daldaren.component.commonlib.api.NetDiskMessage
import com.daldaren.component.commonlib.api.circle.NCircleNews
import com.daldaren.component.commonlib.api.circle.NWorkNews
import com.daldaren.component.commonlib.api.disk.ICloudFileInformation
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.db.room.entity.WorkNews
import com.daldaren.component.commonlib.http.JsonHttpClient
import com.daldaren.component.commonlib.http.JsonHttpResponse
import com.daldaren.component.commonlib.httprequest.CircleOrWorkDataEM
import com.daldaren.component.commonlib.router.MessageModuleUtils
import com.daldaren.component.commonlib.sipapi.SipProfile
import com.daldaren.work.R
import com.daldaren.yuntongxun.sdk.ui.contacts.PickContactsOrGroups
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Writes a task, approval, log or instruction ("circle_type", "sub_type") and publishes it to the
 * approvers and copies picked here, with the files attached; the person chosen before
 * ("key_contact") receives it too. A work handed back for re-editing ("work_content") fills the
 * editor. With "key_copy_to_person" or "key_approve_add_person" and the work "id" it adds the
 * picked people to that work as copies or approvers instead.
 */
@Route(path = "/work/writeworkactivity")
class WriteWorkActivity : BasicToolBarAppComapctActivity() {

    /** Result of an attachment upload: the uploaded file joins the work's files. */
    inner class UploadCallback(private val album: LocalAlbum, private val progressListener: ProgressListener2) :
        ProcessNotifyInterface {
        /**
         * Builds the attachment entry from the uploaded file's local metadata, with the upload's
         * returned content as its URL.
         */
        override fun onSuccess(content: String) {
            val message = NetDiskMessage()
            message.fileName = album.displayName
            // CloudPickFiles keeps a picked document's size in duration.
            message.fileSize = album.duration ?: album.fileSize
            message.url = content
            message.from = 0
            // files is the list fileAdapter shows; publish() later serialises it into the request.
            files.add(message)
            fileAdapter.notifyDataSetChanged()
        }

        override fun onFailure(statusCode: Int) {
            AppLog.e2(TAG, "upload failed $statusCode ${album.filePath}")
            // showShareSendError shows the failure toast and also hides the wait dialog.
            showShareSendError()
        }

        override fun onComplete(statusCode: Int, content: String?) {
            // Stops the progress logging subscribed for this path and hides the wait dialog that
            // attach() showed.
            FileTransfer.getInstance().unsubscribeListener(album.filePath, progressListener)
            hideWaitDialog()
        }
    }

    private lateinit var contentView: EditText
    private var circleType = 0
    private var subType = 0
    /**
     * A single recipient from "key_contact"; publish() sends it as toPersons only when it is
     * non-empty.
     */
    private var sendTo: String? = null
    /**
     * When either this flag or addApprover is set, the send button reopens the person picker
     * instead of publishing.
     */
    private var copyToPerson = false
    private var addApprover = false
    private val approvers = ArrayList<WorkApprover>()
    private val copies = ArrayList<WorkApprover>()
    private val files = ArrayList<NetDiskMessage>()
    /**
     * Epoch milliseconds; 0 means not picked yet, so the picker opens at the current time and
     * publish() sends 0.
     */
    private var startTime = 0L
    private var endTime = 0L
    private lateinit var approversAdapter: WorkApproversAdapter
    private lateinit var ccAdapter: WorkCCAdapter
    private lateinit var fileAdapter: CloudFileAdapter

    override fun getLayoutId(): Int = R.layout.activity_write_work

    override fun getTitleStringId(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        circleType = intent.getIntExtra("circle_type", 0)
        subType = intent.getIntExtra("sub_type", 0)
        sendTo = intent.getStringExtra("key_contact")
        contentView = findViewById(R.id.write_work_content)
        val content = intent.getStringExtra("key_work_content")
        if (content != null) {
            contentView.setText(content)
        }
        // NewWorkDetailFragment's re-edit hands the work itself over.
        val work = intent.getParcelableExtra<WorkNews>("work_content")
        // A handed-back work replaces the type, subtype and text set from the extras above.
        if (work != null) {
            circleType = work.type
            subType = work.subType
            contentView.setText(work.content)
            // Names are paired with ids by index, and a missing name falls back to the id, e.g.
            // approvers ["a","b"] with names ["Ann"] give ("a","Ann") and ("b","b").
            work.approvers?.forEachIndexed { i, id -> approvers.add(WorkApprover(id, work.approverNames?.getOrNull(i) ?: id)) }
        }
        val account = SipProfile.getActiveProfile()
        approversAdapter = WorkApproversAdapter(this, approvers)
        ccAdapter = WorkCCAdapter(this, copies)
        // Without an active profile, the adapters are built but get no account.
        if (account != null) {
            approversAdapter.setAccount(account)
            ccAdapter.setAccount(account)
        }
        approversAdapter.setDeleteApproverListener(object : WorkApproversAdapter.DeleteApproverListener {
            override fun deleteApprover(approver: WorkApprover) {
                // WorkApprover does not override equals, so this removes exactly the instance the
                // adapter passed back.
                approvers.remove(approver)
                approversAdapter.notifyDataSetChanged()
            }
        })
        ccAdapter.setDeleteCCListener(object : WorkCCAdapter.DeleteCCListener {
            override fun deleteCC(workCC: WorkApprover) {
                copies.remove(workCC)
                ccAdapter.notifyDataSetChanged()
            }
        })
        findViewById<GridView>(R.id.write_work_approvers).adapter = approversAdapter
        findViewById<GridView>(R.id.write_work_cc).adapter = ccAdapter
        fileAdapter = CloudFileAdapter(this, files)
        findViewById<ListView>(R.id.write_work_files).adapter = fileAdapter
        findViewById<View>(R.id.write_work_add_approver).setOnClickListener { pickPersons(REQUEST_PICK_APPROVERS) }
        findViewById<View>(R.id.write_work_add_cc).setOnClickListener { pickPersons(REQUEST_PICK_CC) }
        findViewById<View>(R.id.write_work_add_file).setOnClickListener { pickFiles() }
        pickTimeOn(R.id.write_work_start_time, { startTime }) {
            startTime = it
            // Example: start picked at 10:00 with end unset (0) makes end 10:30, start + 1,800,000
            // ms. An end that is already later is kept.
            if (endTime <= startTime) {
                // As the schedule writer does: an end not after the new start follows it, 30 minutes later.
                endTime = startTime + 30 * 60 * 1000
                findViewById<TextView>(R.id.write_work_end_time).text = TimeUtils.formatFullDateWithWeekdayLines(endTime)
            }
        }
        // The end picker does not check the order; publish() rejects an end before the start.
        pickTimeOn(R.id.write_work_end_time, { endTime }) { endTime = it }
        copyToPerson = intent.getBooleanExtra("key_copy_to_person", false)
        addApprover = intent.getBooleanExtra("key_approve_add_person", false)
        // Checking savedInstanceState keeps a recreated activity from launching the picker a
        // second time; the first picker's result still arrives.
        if ((copyToPerson || addApprover) && savedInstanceState == null) {
            pickPersons(REQUEST_PICK_PERSONS)
        }
    }

    private fun pickPersons(requestCode: Int) {
        // The same request code goes into the selection info and the navigation, so
        // onActivityResult can route the answer.
        MessageModuleUtils.getContactSelectPostcard(this, ContactSelectHelper.getInstance().createSelectInfo(requestCode, 3),
            MessageModuleUtils.Mode.SELECT_MULTIPLY_CONTACT_ONLY, 1).navigation(this, requestCode)
    }

    /** A time row: its picker (the schedule writer's) opens at the time picked, or now, and the row shows the new one. */
    private fun pickTimeOn(viewId: Int, time: () -> Long, picked: (Long) -> Unit) {
        val row = findViewById<TextView>(viewId)
        val now = DateFormatUtils.formatTime(System.currentTimeMillis(), true)
        // Each row builds its picker once, in onCreate. The handler reports the time through
        // picked and rewrites the row's text.
        val picker = CustomDatePicker(this, CustomDatePicker.ResultHandler { t ->
            picked(t)
            row.text = TimeUtils.formatFullDateWithWeekdayLines(t)
        }, now, now, 15)
        // time() is read at click time, so the picker opens at the latest picked value.
        row.setOnClickListener { picker.show(if (time() > 0) time() else System.currentTimeMillis()) }
    }

    /** Local documents or disk files, as the schedule's attachments are picked. */
    private fun pickFiles() {
        // Allows up to 9 files, several at once, with local files offered; the answer comes back
        // under REQUEST_PICK_FILES.
        ARouter.getInstance().build("/clouddisk/cloudPickFiles")
            .withBoolean("PICK_SINGLE_FILE", false)
            .withBoolean("show_local_file", true)
            .withInt("KEY_PICK_COUNT", 9)
            .navigation(this, REQUEST_PICK_FILES)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_PICK_PERSONS -> {
                val persons = PickContactsOrGroups.getSelectedContactsFromIntent(data)
                // In add-person mode there is nothing else to do, so a cancelled or empty pick
                // clears the editor and closes the screen.
                if (resultCode != RESULT_OK || persons == null) {
                    resetAfterShareCancel()
                    finish()
                    return
                }
                addPersons(persons)
            }
            REQUEST_PICK_APPROVERS, REQUEST_PICK_CC -> {
                val ids = PickContactsOrGroups.getSelectedContactsFromIntent(data)
                val names = PickContactsOrGroups.getSelectedNamesFromIntent(data)
                // A cancelled pick leaves both lists unchanged.
                if (resultCode != RESULT_OK || ids == null) {
                    return
                }
                val to = if (requestCode == REQUEST_PICK_APPROVERS) approvers else copies
                // An id already in the target list is skipped, so picking the same person twice
                // adds them once.
                ids.forEachIndexed { i, id ->
                    if (to.none { it.toApproversId == id }) to.add(WorkApprover(id, names?.getOrNull(i) ?: id))
                }
                // Both adapters are notified, whichever list changed.
                approversAdapter.notifyDataSetChanged()
                ccAdapter.notifyDataSetChanged()
            }
            REQUEST_PICK_FILES -> if (resultCode == RESULT_OK && data != null) {
                if (data.getBooleanExtra("KEY_IS_LOCAL", false)) {
                    // A local pick is read as one LocalAlbum and must be uploaded before it joins
                    // files.
                    attach(data.getSerializableExtra("FILES") as LocalAlbum)
                } else {
                    // Disk files are on the server already.
                    data.getParcelableArrayListExtra<ICloudFileInformation>("FILES")?.forEach { files.add(NetDiskMessage.fromCloudFile(this, it)) }
                    fileAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /** Uploads a picked local document to the cloud disk; UploadCallback adds it to the files. */
    private fun attach(album: LocalAlbum) {
        // The wait dialog appears before the upload starts. The upload runs on
        // Dispatchers.Default, and its results go to UploadCallback, while progress is only
        // logged.
        val transfer = FileTransfer.getInstance()
        val progressListener = ProgressListener2 { path, percent, _ -> AppLog.d2(TAG, "upload $path $percent%") }
        showWaitDialog()
        lifecycleScope.launch(Dispatchers.Default) {
            uploadLargeFile(transfer, album.filePath, UploadCallback(album, progressListener), progressListener)
        }
    }

    /** Adds the picked people to the work "id": as copies, or as approvers. */
    private fun addPersons(persons: Array<String>) {
        val notifier = sendNotifier()
        showWaitDialog()
        // copyToPerson wins; otherwise the picked people become approvers. Either way the target
        // is the work whose id came in the "id" extra.
        if (copyToPerson) {
            val request = NWorkNews.AddCopyToPersonRequest()
            request.flowId = intent.getStringExtra("id")
            request.toPersons = persons
            CircleOrWorkDataEM.addCarbonCopy(this, request, notifier)
        } else {
            val request = NWorkNews.AddPersonRequest()
            request.flowId = intent.getStringExtra("id")
            request.toApprovers = persons
            CircleOrWorkDataEM.addPerson(this, request, notifier)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Clearing first keeps the send menu from being added twice when the menu is rebuilt.
        menu.clear()
        menuInflater.inflate(R.menu.write_share_link_menus, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.btn_msg_send) {
            if (copyToPerson || addApprover) {
                pickPersons(REQUEST_PICK_PERSONS)
            } else {
                publish()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun publish() {
        val content = contentView.text.toString().trim()
        // Text that is empty after trimming is ignored without any message.
        if (TextUtils.isEmpty(content)) {
            return
        }
        // An end equal to the start, including both unset at 0, is accepted.
        if (endTime < startTime) {
            showTimeCompareHint()
            return
        }
        val request = NWorkNews.RequestPublish()
        request.type = circleType
        request.subType = subType
        request.content = content
        // The schedule's task list shows a work on the days from its start to its end.
        request.startTime = startTime
        request.endTime = endTime
        request.originId = intent.getStringExtra("key_work_origin_id")
        request.origin = intent.getStringExtra("key_work_origin")
        if (!TextUtils.isEmpty(sendTo)) {
            request.toPersons = arrayOf(sendTo!!)
        }
        // Copies are not part of this request; showShareResult(JsonHttpResponse) adds them after
        // the work exists.
        request.toApprovers = approvers.map { it.toApproversId }.toTypedArray()
        if (files.isNotEmpty()) {
            // The attachment as the work list reads it back (NWorkNews.parseCircleFile).
            val file = NCircleNews.File()
            // The first file goes in diskAttachment and all of them in diskAttachments. The whole
            // object is sent as one JSON string in a one-element array.
            file.diskAttachment = files[0]
            file.diskAttachments = ArrayList(files)
            request.files = arrayOf(JsonUtils.toJson(file))
        }
        showWaitDialog()
        // The network call runs on IO; shareWork switches back to Main for the reply.
        lifecycleScope.launch(Dispatchers.IO) {
            shareWork(HttpRequestConfig(ApiUrls.getPublishWorkUrl(), false), request)
        }
    }

    /** The end of a send: the result shown, or the error; the wait dialog goes. */
    private fun sendNotifier(): ProcessNotifyInterface {
        // Each call returns a new notifier. Success finishes the screen, failure shows the error
        // toast, and completion hides the wait dialog.
        return object : ProcessNotifyInterface {
            override fun onSuccess(body: String) {
                showShareResult(body)
            }

            override fun onFailure(statusCode: Int) {
                showShareSendError()
            }

            override fun onComplete(statusCode: Int, body: String?) {
                dismissShareSend()
            }
        }
    }

    /** The published item is on the server: the editor is done. */
    fun showShareResult(response: String?) {
        AppLog.d2(TAG, "published: $response")
        dismissSendDialog()
        // Clears the editor before the result is set and the screen closes.
        resetAfterShareSend()
        setResult(RESULT_OK)
        finish()
    }

    /** The reply of a share sent by shareWork; the copies are then added to the new work. */
    fun showShareResult(response: JsonHttpResponse) {
        // A failed HTTP reply ends here with the error toast and the editor text kept.
        if (!response.isSuccessful) {
            showShareSendError()
            return
        }
        val id = NWorkNews.parsePublishResult(response.json)?.id
        // With no copies picked, or no id in the reply, the screen finishes now without a copy
        // step. Otherwise the copy request's notifier finishes it.
        if (copies.isEmpty() || id == null) {
            showShareResult(response.json)
            return
        }
        val request = NWorkNews.AddCopyToPersonRequest()
        request.flowId = id
        request.toPersons = copies.map { it.toApproversId }.toTypedArray()
        CircleOrWorkDataEM.addCarbonCopy(this, request, sendNotifier())
    }

    fun showSendError() {
        dismissSendDialog()
        // The written text stays, so the user can send again.
        ToastUtils2.show(context, getString(R.string.txt_send_failed), 0)
    }

    fun dismissSendDialog() {
        hideWaitDialog()
    }

    fun resetEditor() {
        contentView.setText("")
    }

    private suspend fun shareWork(
        cfg: HttpRequestConfig,
        req: NWorkNews.RequestPublish
    ) {
        // Runs on the caller's dispatcher (IO from publish()), with the request serialised to JSON
        // as the body.
        val response = JsonHttpClient.getInstance()
            .request(cfg, JsonUtils.toJson(req))
        withContext(Dispatchers.Main) {
            showShareResult(response)
        }
    }

    private suspend fun uploadLargeFile(
        fileTransfer: FileTransfer,
        localPath: String,
        cb: WriteWorkActivity.UploadCallback,
        progressListener: ProgressListener2
    ) {
        // Returns once the transfer has been handed over; the results arrive later through cb.
        fileTransfer.uploadToCloud(localPath, cb, progressListener)
    }

    /**
     * Shows the time-comparison hint as a toast; the written text stays for the time to be corrected.
     */
    private fun showTimeCompareHint() {
        ToastUtils2.show(context, this.getString(R.string.txt_time_compare_hint), 0)
    }

    private fun dismissShareSend() {
        dismissSendDialog()
    }

    private fun resetAfterShareSend() {
        resetEditor()
    }

    private fun resetAfterShareCancel() {
        // A cancelled add-person pick clears the editor just before the screen finishes.
        resetEditor()
    }

    private fun showShareSendError() {
        showSendError()
    }

    companion object {
        private const val TAG = "WriteWorkActivity"
        /**
         * The four codes are distinct, so onActivityResult can tell the person, approver, copy and
         * file pickers apart.
         */
        private const val REQUEST_PICK_PERSONS = 1410
        private const val REQUEST_PICK_APPROVERS = 1411
        private const val REQUEST_PICK_CC = 1412
        private const val REQUEST_PICK_FILES = 1413
    }
}
