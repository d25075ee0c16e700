/*
 * Displays one saved (collected) message, looked up by the id passed in the launching intent, and
 * lets the user delete or forward it. onCreate reads the intent extras and initViewModel
 * subscribes to CollectViewModel state and events before FetchSingleCollect is dispatched. The
 * resulting collect is stored in soltaVia and rendered by setData according to its msgType.
 * Forwarding runs from the menu through validateCollect, ForwardDefault, the SelectContacts event
 * and the contact picker to onActivityResult, which sends the content to each chosen account.
 * Image-text content becomes clickable image spans whose drawables are loaded into the
 * application-level drawableCache, downloaded through FileTransfer when missing, and re-rendered
 * as they arrive; onDestroy clears that cache.
 */
package com.daldaren.collect.mvi

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.daldaren.basicres.emojicon.EmojiconTextView
import app.soltavia.SoltaViaManager
import app.circleimage.MediaDisplayUtils
import app.text.spans.ClickSpanTouchHandler
import app.text.spans.ClickableImageSpan
import com.daldaren.basicres.utils.mvi.observeState
import com.daldaren.basicres.utils.web.WebJumpUtils
import com.daldaren.collect.R
import com.daldaren.collect.common.bean.Status
import collect.msg.view.getMsgBody
import collect.msg.view.processImg
import collect.msg.view.processVideo
import collect.msg.view.setAudioLayout
import collect.msg.view.setMsgActions
import app.collect.adapter.CollectMsgAdapter
import com.daldaren.yuntongxun.sdk.ui.contacts.PickContactsOrGroups
import com.daldaren.yuntongxun.sdk.ui.messages.PreviewPhotosActivity
import com.daldaren.component.commonlib.MyApplication
import com.daldaren.component.commonlib.api.AudioMessage
import com.daldaren.component.commonlib.api.ContactSelectWithInfo
import com.daldaren.component.commonlib.api.FileMessageEntity
import com.daldaren.component.commonlib.api.VideoMessage
import com.daldaren.component.commonlib.api.message.ImageTextBean
import com.daldaren.component.commonlib.api.message.ImageTextContent
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import app.commonlib.codec.ContactActionUtil
import com.daldaren.component.commonlib.db.room.entity.SipSoltaVia
import com.daldaren.component.commonlib.db.room.entity.UserProfile
import app.transfer.FileTransfer
import app.transfer.ProcessNotifyInterface
import com.daldaren.component.commonlib.models.CallerInfo
import com.daldaren.component.commonlib.router.MessageModuleUtils
import com.daldaren.component.commonlib.sipapi.MessageEntity
import app.util.AppLog
import app.util.ContactSelectHelper
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import app.util.IdGenerator
import app.util.JsonUtils
import app.util.TimeUtils
import app.util.ToastUtils2
import app.common.image.DrawableCallback
import app.common.image.ImageLoadUtils
import com.daldaren.component.commonlib.utils.web.FileDownloadHelper.MediaCallback
import com.daldaren.component.commonlib.utils.web.FileDownloadHelper.MediaProgressListener
import app.router.EduWebUtils

import java.io.File

/**
 * Acts as its own CollectMsgAdapter.CollectMsgListener; onMessageClick is the listener entry
 * point.
 */
class CollectDetailActivity : BasicToolBarAppComapctActivity() ,
    CollectMsgAdapter.CollectMsgListener {

    /**
     * Created in initViewModel, which onCreate calls before any dispatch; every dispatch in this
     * class relies on that order.
     */
    lateinit var viewModel: CollectViewModel
    /**
     * Starts as the path extra from the intent; sendMessage overwrites it with collectRemoteFrom
     * for text/imagetext, and that new value is then also what DeleteCollect and validateCollect
     * receive.
     */
    var msgFilePath: String? = null
    /**
     * Id extra of the collect to show; when it is absent, no fetch is dispatched and the content
     * views stay as the layout defines them.
     */
    var msg_collect_id: String? = null
    val TAG = "CollectDetailActivity"
    /**
     * Read by loadImageText, onActivityResult and both menu actions.
     */
    lateinit var soltaVia: SipSoltaVia
    /**
     * Set by loadImageText to the group id, or to the sender account when there is no group; every
     * local image path in the image text is derived from it.
     */
    var remoteFrom: String? = null
    /**
     * Filled from the SelectContacts event, with an empty string when the event's value is null,
     * and used by sendMessage as the file path for forwarded image-text.
     */
    lateinit var collectRemoteFrom:String
    companion object {
        /**
         * Intent extra keys read in onCreate.
         */
        const val MSG_COLLECT_ID = "msg_collect_id"
        const val MSG_COLLECT_FILE_PATH = "msg_collect_file_path"
        /**
         * Menu item ids shared by onCreateOptionsMenu and onOptionsItemSelected; the two must stay
         * distinct.
         */
        val DEL_MENU_ID = 1
        val FORWARD_MENU_ID = 2


    }

    override fun getLayoutId(): Int = R.layout.activity_my_collect_detail

    override fun getTitleStringId(): Int = R.string.collect_msg_detail

    /**
     * Downloads downUrl into filePath through the shared FileTransfer and adapts its callbacks to
     * MediaCallback. Completion reports success only when statusCode is 200, and progress is
     * forwarded only when the callback also implements MediaProgressListener.
     */
    private fun downloadFile(downUrl:String, filePath:String, callback: MediaCallback?) {
        FileTransfer.getTransfer().downloadFile(
            downUrl, filePath, object : ProcessNotifyInterface {
                override fun onComplete(statusCode: Int, msg: String?) {
                    // The first two arguments are fixed at 0 and null; downLoadImageText reads
                    // only the boolean.
                    callback!!.onResult(0, null, statusCode == 200)
                }
                override fun onFailure(failCode: Int) {
                }
                override fun onSuccess(success: String) {
                }
            }
        ) { _: String?, status: Int, _: Long ->
            if (callback != null && callback is MediaProgressListener) {
                callback.onProgress(status)
            }
        }
    }

    /**
     * Rebuilds the whole collect_msg_content text from the image-text JSON on each call. TEXT
     * parts are appended as they are; each IMAGE part becomes a clickable span showing the cached
     * drawable or a shared placeholder. With isSyncDownLoad true, each image missing from the
     * cache is queued for async loading after the text is set. Each successful load re-enters with
     * false, so the rebuilt text picks up the new drawable without queueing loads again.
     */
    private fun loadImageText(isSyncDownLoad: Boolean) {
        AppLog.d2(TAG, "loadImageText start")
        // Returns without touching the view when the JSON cannot be parsed or has no content list.
        val imageTextBean: ImageTextBean?=ImageTextBean.fromJson(soltaVia.collectContent)
        if(imageTextBean==null||imageTextBean.content==null){
            return
        }
        val imageTextSpannableStringBuilder = SpannableStringBuilder()
        val filePathList: MutableList<String?> = ArrayList()
        val mxcPathList: MutableList<String?> = ArrayList()
        // Group collects resolve local image paths under the group id, one-to-one collects under
        // the sender account.
        if (TextUtils.isEmpty(soltaVia.groupId)) {
            remoteFrom = soltaVia.account
        } else {
            remoteFrom = soltaVia.groupId
        }
        val imageTextbeanList: MutableList<ImageTextContent> = ArrayList()
        for (i in imageTextBean.content!!.indices) {
            val contentBean = imageTextBean.content!![i]
            if ("TEXT" == contentBean.type) {
                imageTextSpannableStringBuilder.append(contentBean.content)
            } else if ("IMAGE" == contentBean.type) {
                // Text that the image span covers; the span range is exactly this string's length.
                val emoticonSource = "<img src=" + contentBean.content + "/>"
                val str = SpannableString(emoticonSource)
                // filePathList and mxcPathList grow in step, so the index of filePath in one
                // matches its remote content in the other when the preview opens.
                val filePath: String =ImageTextBean.getLocalFilePath(contentBean.content,remoteFrom!!)
                var drawable: Drawable? =
                    MyApplication.getApp().drawableCache.get(filePath)
                val size = MediaDisplayUtils.getInstance()
                    .getImageSize(
                        filePath,
                        contentBean.data
                    )
                filePathList.add(filePath)
                mxcPathList.add(contentBean.content)
                // If the image is not cached yet, it is remembered for loading (only on a
                // synchronous pass) and the placeholder is shown for now.
                if (drawable == null) {
                    if (isSyncDownLoad) {
                        imageTextbeanList.add(contentBean)
                    }
                    // The placeholder is cached under a fixed key, so its bounds are set once from
                    // the size of the first missing image and reused for every later missing
                    // image.
                    drawable = MyApplication.getApp().drawableCache.get("key_default_image")
                    if (drawable == null) {
                        drawable =
                            resources.getDrawable(com.daldaren.basicres.R.drawable.shape_message_image_text_default_icon)
                        if (drawable != null) {
                            drawable.setBounds(0, 0, size.width, size.height)
                        }
                        MyApplication.getApp().drawableCache
                            .put("key_default_image", drawable)
                    }
                } else {
                    AppLog.d2(TAG, "filePath exist: $filePath")
                }
                // Tapping opens the photo preview if the file's drawable is cached by then;
                // otherwise it starts a download and shows a not-found toast.
                str.setSpan(
                    object : ClickableImageSpan(drawable!!) {
                        override fun onClick(view: View) {
                            // The cache is checked again at click time, because an async load may
                            // have filled it after this span was built.
                            val drawable :Drawable? =
                                MyApplication.getApp().drawableCache.get(filePath)
                            if(drawable!=null){
                                PreviewPhotosActivity.startPreviewWithOriginal(
                                    context,
                                    null,
                                    filePathList,
                                    mxcPathList,
                                    filePathList.indexOf(filePath)
                                )
                            }else{
                                downLoadImageText(contentBean.content,filePath)
                                ToastUtils2.show(
                                    context,
                                    R.string.image_resource_not_exist,
                                    0
                                )
                            }
                        }
                    },
                    0, emoticonSource.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                imageTextSpannableStringBuilder.append(str)
            }
            if (i == imageTextBean.content!!.size - 1 && "IMAGE" == contentBean.type) {
                imageTextSpannableStringBuilder.append(" ")
            }
        }
        AppLog.d2(
            TAG,
            "imageTextSpannable: $imageTextSpannableStringBuilder"
        )
        // ClickSpanTouchHandler is set as the movement method so taps reach the ClickableImageSpan
        // onClick handlers.
        findViewById<EmojiconTextView>(R.id.collect_msg_content).text = imageTextSpannableStringBuilder
        findViewById<EmojiconTextView>(R.id.collect_msg_content).movementMethod =
            ClickSpanTouchHandler()
        // Only images gathered while isSyncDownLoad was true are loaded here; a pass with false
        // leaves this list empty, so the re-render from onLoaded does not start further loads.
        for (imageTextBeanContent1 in imageTextbeanList) {
            val filePath1: String = ImageTextBean.getLocalFilePath(imageTextBeanContent1.content,remoteFrom!!)
            ImageLoadUtils.loadDrawableAsync(
                this,
                filePath1,
                MediaDisplayUtils.getInstance().getImageSize(
                    filePath1, imageTextBeanContent1.data
                ),
                object : DrawableCallback {
                    // Caching first matters: the re-render with false then finds the drawable
                    // under filePath1 and uses it instead of the placeholder.
                    override fun onLoaded(drawable: Drawable?) {
                        MyApplication.getApp().drawableCache.put(filePath1, drawable)
                        loadImageText(false)
                    }

                    // If the local file cannot be loaded, it is fetched; downLoadImageText
                    // re-renders with true after a successful download.
                    override fun onFailed(drawable: Drawable?) {
                        downLoadImageText(imageTextBeanContent1.content,filePath1)
                    }
                })
        }
    }

    /**
     * Handles one-off events from the view model; events other than ShowToast and SelectContacts
     * are ignored.
     */
    private fun renderViewEvent(viewEvent: CollectListViewEvent) {
        return when (viewEvent) {
            is CollectListViewEvent.ShowToast -> ToastUtils2.show(
                this,
                viewEvent.message
            )
            is CollectListViewEvent.SelectContacts->{
                this.collectRemoteFrom=viewEvent.remoteFrom.orEmpty()
                // Replaces the displayed collect's content with the event's content, which
                // onActivityResult then sends to each picked contact.
                soltaVia?.collectContent=viewEvent.content
                // Opens contact selection under request code 1401, the same code onActivityResult
                // matches.
                val contactSelectWithInfo: ContactSelectWithInfo = ContactSelectHelper.getInstance().createSelectInfo(1401, 3)
                MessageModuleUtils.handleSelectedContacts(this, viewEvent.selectedIds, contactSelectWithInfo)
            }
            else -> return
        }
    }

    /**
     * Completes forwarding: for each selected account, sends the collect content and, when the
     * result carries a MessageEntity, also forwards that entity addressed to the account. Other
     * request codes and results that are not RESULT_OK go straight to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 1401) {
                val accountList =
                    PickContactsOrGroups.getSelectedContactsFromIntent(data)
                val bundle: Parcelable? = data!!.getParcelableExtra("selected_contacts_message")
                var msgEntity: MessageEntity? =null
                if(bundle!=null&& bundle is MessageEntity){
                    msgEntity=bundle as MessageEntity
                }
                if (accountList != null) {
                    for (i in accountList.indices) {
                        val account: String? = accountList[i]
                        sendMessage(soltaVia.collectContent, ContactActionUtil.getUserName(account), soltaVia.msgType)
                        // The same MessageEntity is reused for every account; its to field is
                        // overwritten on each iteration before forwarding.
                        if ( msgEntity !=null ) {
                            msgEntity.to = account
                            HttpMessageUtils.forwardMessage(this, msgEntity)
                        }
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * For text/imagetext, msgFilePath is overwritten with collectRemoteFrom and stays changed for
     * later calls; other types send whatever msgFilePath already holds.
     */
    private fun sendMessage(content: String, msgTo: String, type: String) {
        if ("text/imagetext" == type) {
            msgFilePath = collectRemoteFrom
        }
        val fileMessageEntity = FileMessageEntity(
            type, content,
            msgTo, 0, msgFilePath
        )
        HttpMessageUtils.sendMessageEntityBroadcast(this, fileMessageEntity)
    }

    /**
     * Fills the sender line, the date and the content view that matches the collect's msgType.
     */
    private fun setData(collect: SipSoltaVia) {
        var fromNickName: String? = ""
        // 如果存在群名称，则需展示格式为：发件人 - 群组名称
        if (!TextUtils.isEmpty(collect.account) &&
            UserProfile.getUserProfileById(collect.account) != null &&
            !TextUtils.isEmpty(collect.groupId) &&
            UserProfile.getUserProfileById(collect.groupId) != null
        ) {
            // The combined sender and group form is used only when both the account and the group
            // have a UserProfile; each name falls back to the collect's stored name, then to the
            // raw id. Example: a blank caller name with collect.name Ann and a blank group caller
            // name with groupName Team gives Ann - Team.
            var fullName = CallerInfo.getCallerInfo(this, collect.account).name
            var groupName = CallerInfo.getCallerInfo(this, collect.groupId).name
            if (TextUtils.isEmpty(fullName)) {
                fullName = if (TextUtils.isEmpty(collect.name)) {
                    collect.account
                }else{
                    collect.name
                }
            }

            if (TextUtils.isEmpty(groupName)) {
                groupName = if (TextUtils.isEmpty(collect.groupName)) {
                    collect.groupId
                }else{
                    collect.groupName
                }
            }
            fromNickName = fullName + " - " + groupName
        } else {
            // Otherwise only the sender is shown, preferring the cached caller name, then
            // collect.name, then the account.
            val callerInfo =
                CallerInfo.getCallerInfoFromCache(
                    this,
                    collect.account
                )
            var fullName: String? = ""
            if (callerInfo != null && !TextUtils.isEmpty(
                    callerInfo.name
                )
            ) {
                fullName = callerInfo.name
            } else if (!TextUtils.isEmpty(collect.name)
            ) {
                fullName = collect.name
            } else {
                fullName = collect.account
            }
            fromNickName = fullName
        }

        findViewById<TextView>(R.id.collect_msg_username).setText(
            resources.getString(
                R.string.collect_msg_from
            ) + fromNickName
        )
        // 根据 collectTime 的有效性更新格式化字符串
        var formattedDate: String = ""
        // A collectTime of 0 is treated as unset and shows an empty date.
        if (collect.collectTime != 0L) {
            formattedDate = TimeUtils.formatSlashDate(collect.collectTime)
        } else {
            // 处理 collectTime 为 0 的情况
            formattedDate = ""
        }
        // 设置文本内容
        findViewById<TextView>(R.id.collect_msg_date).setText(formattedDate)

        // Only one content view is filled for each msgType; an unrecognised type leaves every
        // content view as the layout defines it.
        when (collect.msgType) {
            "text/plain" -> {
                findViewById<EmojiconTextView>(R.id.collect_msg_content).visibility =View.VISIBLE
                findViewById<EmojiconTextView>(R.id.collect_msg_content).text = collect.collectContent
                WebJumpUtils.fixTextView(this, findViewById<EmojiconTextView>(R.id.collect_msg_content))
            }
            "text/longplain" -> {
                findViewById<EmojiconTextView>(R.id.collect_msg_content).visibility =View.VISIBLE
                var formattedText: String = ""
                // Blank content is shown as empty text rather than passed to getMsgBody.
                if (TextUtils.isEmpty(collect.collectContent)) {
                    // 处理 collectContent 为空或为 null 的情况
                    formattedText = ""
                } else {
                    // 格式化长文本
                    formattedText = getMsgBody(collect.collectContent)
                }
                // 设置文本内容
                findViewById<EmojiconTextView>(R.id.collect_msg_content).text=formattedText
                WebJumpUtils.fixTextView(this, findViewById<EmojiconTextView>(R.id.collect_msg_content))
            }
            "text/imagetext" -> {
                findViewById<EmojiconTextView>(R.id.collect_msg_content).visibility =View.VISIBLE
                findViewById<EmojiconTextView>(R.id.collect_msg_content).setAutoLinkMask(0)
                // Passing true lets missing images be loaded and the text rebuilt as they arrive.
                this.loadImageText(true)
            }
            "image/jpeg" -> {
                val content = HttpMessageUtils.getBodyFromMessage(collect.collectContent)
               processImg(this,content,findViewById(R.id.collect_img),true,collect.id)
            }
            "video/mpeg" -> {
                // Video content that fails to parse leaves the video view untouched.
                var videoMessage = JsonUtils.fromJson(collect.collectContent, VideoMessage::class.java);
                if(videoMessage!=null){
                    processVideo(this,videoMessage,findViewById(R.id.collect_msg_video),true,collect.id,null)
                }
            }
            "audio/basic" -> {
                // The audio body and data are read separately from the same content and packed
                // into an AudioMessage for setAudioLayout.
                val body = HttpMessageUtils.getBodyFromMessage(collect.collectContent)
                val data = HttpMessageUtils.getDataFromMessageBody(
                    collect.collectContent
                )
                var msgEntity = AudioMessage()
                msgEntity.body=body
                msgEntity.data=data
                setAudioLayout(this,msgEntity,findViewById(R.id.collect_audio_layout),findViewById(R.id.collect_audio_tv),true)
            }
            "text/actions" -> {
                // Action messages also reveal reader_layout.
                setMsgActions(collect,findViewById(R.id.webpush_layout),this,this)
                findViewById<LinearLayout>(R.id.reader_layout).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Starts a download of strurl into filePath unless one is already running. When a transfer is
     * running, a listener is attached instead, unless one is already subscribed for that url.
     * Either route re-renders the image text: after a successful download, or when the subscribed
     * transfer reports status 100.
     */
    private fun downLoadImageText(strurl:String,filePath:String){
        // 如果该消息同步下载队列，且是订阅的状态，则只订阅
        val imageTextSyncDownLoadQueue: FileTransfer = FileTransfer.getTransfer()
        // 避免多次重复加入到下载队列
        if (!imageTextSyncDownLoadQueue.isTransferring(strurl)) {
            // A file already on disk is not downloaded again, and no re-render is triggered from
            // here.
            if (!File(filePath).exists()) {
                this.downloadFile(strurl, filePath,
                    { _, _, bSuccess ->
                        if(bSuccess){
                            loadImageText(true)
                        }
                    })
            }
        } else if (!imageTextSyncDownLoadQueue.isSubscribeListener(
                strurl
            )
        ) {
            imageTextSyncDownLoadQueue.subscribeListener(
                strurl
            ) { _, status, _ ->
                if ( status == 100 ){
                    loadImageText(true)
                }
            }
        }
    }
    /**
     * Subscribes to the view model before onCreate dispatches the fetch.
     */
    private fun initViewModel() {
        viewModel = ViewModelProvider(this).get(CollectViewModel::class.java)
        val state = viewModel.viewState
        // The view is rendered only once a non-null collect arrives; soltaVia stays
        // uninitialized until then, so menu actions before this point are ignored.
        state.observeState(this, CollectViewState::selectedCollect) {
            if(it!=null){
                soltaVia=it
                setData(soltaVia)
            }
        }
        // Maps fetch and delete status onto the wait dialog: Loading and DELETE show it, and the
        // other handled states hide it.
        state.observeState(this, CollectViewState::status) {
            val fetchStatus = it as Status
            when(fetchStatus){
                Status.Loading -> {
                    showDelayWaitDialog()
                }
                Status.Content -> {
                    hideDelayWaitDialog()
                }
                // Empty means there is nothing to show, so the screen closes.
                Status.Empty -> {
                    hideDelayWaitDialog()
                    finish()
                }
                // A finished delete reports RESULT_OK to the caller before closing; DelError keeps
                // the screen open.
                Status.DelCompleted->{
                    hideDelayWaitDialog()
                    setResult(RESULT_OK)
                    finish()
                }
                Status.DelError->{
                    hideDelayWaitDialog()
                }
                Status.DELETE->{
                    showDelayWaitDialog()
                }
                else -> {}
            }
        }
        // Events go through renderViewEvent; state is handled by the observers above.
        viewModel.viewEvents.observe(this) { event ->
            renderViewEvent(event)
        }
    }
    /**
     * Only text/actions collects respond: their data is opened as a web page with the collect
     * attached under sip_msg_collect. Null collects, text/plain collects and other types do
     * nothing.
     */
    override fun onMessageClick(sipSoltaVia: SipSoltaVia?, data: String?) {
        if (sipSoltaVia != null && "text/plain" != sipSoltaVia.msgType) {
            if ("text/actions" == sipSoltaVia.msgType) {
                val bundle = Bundle()
                bundle.putSerializable("sip_msg_collect", sipSoltaVia)
                EduWebUtils.startWithPost(context, data!!, bundle)
            }
            return
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the application-level drawable cache, including the placeholder and every image
        // that loadImageText loaded.
        MyApplication.getApp().drawableCache.clearCache()
    }

    /**
     * Extras are read before initViewModel so msg_collect_id is known when the fetch is
     * dispatched.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent != null) {
            msg_collect_id = intent.getStringExtra(MSG_COLLECT_ID)
            msgFilePath = intent.getStringExtra(MSG_COLLECT_FILE_PATH)
        }
        initViewModel()
        if(msg_collect_id!=null){
            viewModel.dispatch(CollectListViewAction.FetchSingleCollect(msg_collect_id!!))
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(0,DEL_MENU_ID, 0, R.string.txt_del)
        // Forward is added only when IdGenerator.shouldHideForward returns false; delete is always
        // offered.
        if (!IdGenerator.shouldHideForward()) {
            menu.add(0, FORWARD_MENU_ID, 0, R.string.forward)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (!::soltaVia.isInitialized) {
            return super.onOptionsItemSelected(item)
        }
        // Delete hands the collect and the current msgFilePath to the view model; the result comes
        // back through the status observer.
        if (item.itemId == DEL_MENU_ID) {
            viewModel.dispatch(CollectListViewAction.DeleteCollect(soltaVia,msgFilePath))
        } else if (item.itemId == FORWARD_MENU_ID) {
            // Forward proceeds only if validateCollect accepts the type and path; the view model
            // then answers with a SelectContacts event, which renderViewEvent handles.
            if (SoltaViaManager.getInstance().validateCollect(
                    this, soltaVia!!.msgType,
                    msgFilePath
                )
            ) {
                viewModel.dispatch(CollectListViewAction.ForwardDefault)
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
