/*
 * Renders a list of chat messages as rows, choosing a row layout from each item's MIME-like type
 * string such as "text/plain", "image/jpeg" or "text/share". getItemViewType turns that string
 * into a view-type int. The view holder then inflates one matching ViewStub, and onBindViewHolder
 * branches on the same strings to fill exactly those views. Image files and video thumbnails are
 * fetched through FileTransfer into local paths built by getFilePath, and a shared completion
 * listener refreshes the whole list on the main thread. Link previews for text rows are fetched
 * lazily, stored on the item, and copied into recordBean through updateRecordMessage once
 * setMessageId has supplied an id and a record.
 */
package com.daldaren.yuntongxun.sdk.ui.messages

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.circleimage.MediaDisplayUtils
import app.text.spans.ClickSpanTouchHandler
import app.text.spans.ClickableImageSpan
import app.common.UserNameChecker
import app.ipc.callback.PreferenceAccessor
import app.router.EduWebUtils
import app.transfer.FileTransfer
import app.util.AppConstants
import app.util.AppLog
import app.util.DeviceUtils
import app.util.JsonUtils
import app.util.Md5Utils
import app.util.TimeUtils
import app.common.image.ImageLoadUtils

import com.daldaren.basicres.utils.web.WebJumpUtils
import com.daldaren.component.commonlib.MyApplication
import com.daldaren.component.commonlib.api.ImageData
import com.daldaren.component.commonlib.api.LongTextMessage
import com.daldaren.component.commonlib.api.NameCard
import com.daldaren.component.commonlib.api.VideoMessage
import com.daldaren.component.commonlib.api.message.ImageTextBean
import com.daldaren.component.commonlib.api.message.MessageRecordBean
import com.daldaren.component.commonlib.api.message.MessageRecordItemBean
import com.daldaren.component.commonlib.api.message.RssLinksMessages
import com.daldaren.component.commonlib.api.message.ShareMessageData
import com.daldaren.component.commonlib.api.reply.ReplyMessageBean
import com.daldaren.component.commonlib.manager.IMPluginManager
import com.daldaren.component.commonlib.models.CallerInfo
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import com.daldaren.component.commonlib.utils.web.FileDownloadHelper
import com.daldaren.yuntongxun.sdk.R

import pl.droidsonroids.gif.GifImageView

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Description: 适配器
 */
class MessageRecordAdapter(
    var mContext: Context,
    var messageRecordList: ArrayList<MessageRecordItemBean>,
    var conversationId: String?
) : RecyclerView.Adapter<MessageRecordAdapter.MessageRecordViewHolder>() {
    /**
     * Looked up once in init from IMPluginManager; when non-null, avatar clicks go to its setValue
     * instead of opening UserPersonalInfoActivity.
     */
    var mOnIMBindViewListener: PreferenceAccessor? = null
    /**
     * Assigned from outside; used solely to scroll back to a row after its link preview arrives,
     * and a null value just skips the scroll.
     */
    var recyclerView: RecyclerView? = null
    /**
     * Gate for updateRecordMessage: while it is null, fetched link previews stay on the items and
     * are not written into recordBean.
     */
    var messgaeId: String? = null
    /**
     * Record that updateRecordMessage fills with this adapter's message list; set together with
     * messgaeId in setMessageId.
     */
    var recordBean: MessageRecordBean? = null

    init {
        this.mOnIMBindViewListener = IMPluginManager.getInstance(mContext).getBindViewListener()
    }

    /**
     * Needs to be called before any link preview finishes if the fetched previews are to reach
     * recordBean.
     */
    fun setMessageId(id: String, recordBean: MessageRecordBean) {
        this.messgaeId = id
        this.recordBean = recordBean
    }

    /**
     * Every row inflates the same item_message_record layout, and the holder picks its ViewStub
     * from viewType. RecyclerView reuses a holder only for rows of the same view type, so each
     * holder keeps its stub for its whole life.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageRecordViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_message_record, parent, false)
        return MessageRecordViewHolder(view, viewType)
    }

    /**
     * The branches here have to match getItemViewType, because each one touches lateinit holder
     * fields that only the matching view type initializes. For example, "text/namecard" maps to
     * TYPE_NAMECARD, whose holder is the one that sets the nameCard fields.
     */
    override fun onBindViewHolder(holder: MessageRecordViewHolder, position: Int) {
        val bean = messageRecordList[position]
        val fromUsername = bean.fromUsername
        val callerInfo = CallerInfo.getCallerInfo(mContext, fromUsername)

        // The sender's display name comes from the contact lookup and falls back to the name
        // stored in the message when the contact has none.
        if (TextUtils.isEmpty(callerInfo.name)) {
            callerInfo.name = bean.fromName
        }
        setUserAvatar(holder, callerInfo, fromUsername)
        holder.userName.text = callerInfo.name
        holder.time.text = TimeUtils.formatFriendlyTime(mContext, bean.sendDate.toString())
        if ("text/plain" == bean.type || "text/reply" == bean.type) {
            bindTextMessage(holder, bean, position)
        } else if ("image/jpeg" == bean.type) {
            bindImageType(bean, holder.imageView, position)
            // Starts fetching the image file after binding; when the file is saved, the shared
            // listener refreshes the list so this row is bound again from the local path.
            downloadAttachmentIfNeeded(bean)
        } else if ("video/mpeg" == bean.type) {
            bindVideoMessage(bean, holder)//Normal video message
        } else if ("image/gif" == bean.type) {
            // GIF messages show a fixed notification string in the text stub; nothing is animated.
            holder.contentView.setText(R.string.expression_notification)
        } else if ("text/namecard" == bean.type) {
            // If the card JSON does not parse, nothing on the card views is set or attached for
            // this bind.
            val nameCard = NameCard.parseJsonString(bean.content)
            if (nameCard != null) {
                holder.nameCardName.text = nameCard.name
                ContactsAsyncHelper.loadContactAvatar(mContext, nameCard.number, holder.nameCardAvatar, nameCard.avatar)
                holder.nameCardContainer.setOnClickListener {
                    UserPersonalInfoActivity.launchWithNameCard(mContext, nameCard)
                }
            }
        } else if ("text/actions" == bean.type) {
            bindWebPush(bean, holder)
        } else if ("text/share" == bean.type) {
            bindShareUrl(bean, holder)
        } else if ("text/messageRecord" == bean.type) {
            bindMessageRecord(bean, holder)
        } else if ("text/AIText" == bean.type) {//AI文本消息
            holder.contentView.setText(bean.content)
        } else if ("text/imagetext" == bean.type) {//图文混排消息
            loadImageText(holder.contentView, bean.content)
        } else if ("text/longplain" == bean.type) {
            // Shows the long message's text, or msgNews when that text is empty; an unparseable
            // payload leaves the view untouched.
            val lm = LongTextMessage.parseJsonString(bean.content)
            if (lm != null) {
                if (TextUtils.isEmpty(lm.text)) {
                    holder.contentView.setText(lm.msgNews)
                } else {
                    holder.contentView.setText(lm.text)
                }
               WebJumpUtils.fixTextView(mContext, holder.contentView)
            }
        } else {
            holder.contentView.setText(bean.content)
            WebJumpUtils.fixTextView(mContext, holder.contentView)
        }
    }

    /**
     * Clears the colour, preview card, background and padding first, because a recycled holder may
     * still carry the card styling from an earlier row. For a "text/reply" item, the shown text is
     * the inner data string from the parsed reply, and the raw JSON is used when parsing or any
     * nested value yields null.
     */
    fun bindTextMessage(holder: MessageRecordViewHolder, messageRecordItemBean: MessageRecordItemBean, position: Int) {
        // 需显示的内容
        var content = messageRecordItemBean.content
        if ("text/reply" == messageRecordItemBean.type) {
            var bean = ReplyMessageBean.fromJson(messageRecordItemBean.content)
            if (bean != null && null != bean.content) {
                val data = bean.content!!.data
                if (data != null) {
                    content = data
                }
            }
        }
        holder.tvContentView.text = content
        WebJumpUtils.fixTextView(mContext, holder.tvContentView)
        holder.tvContentView.setTextColor(mContext.resources.getColor(R.color.color_333333))
        holder.linUrlContent.visibility = View.GONE
        holder.relTextRoot.setBackgroundResource(0)
        holder.relTextRoot.setPadding(0, 0, 0, 0)

        // A preview object that exists but has no content shows no card and is not fetched again,
        // since a new fetch starts only while urlContentBean is null.
        if (messageRecordItemBean.urlContentBean != null) {//如果有内容则显示
            val urlContentBean = messageRecordItemBean.urlContentBean
            if (urlContentBean != null && urlContentBean.hasContent()) {
                // 包含有数据，显示引用文本的内容（包含标题、内容）
                val padding = mContext.resources.getDimension(R.dimen.dimen_text_url_content_padding).toInt()
                val paddingBottom = mContext.resources.getDimension(R.dimen.dimen_text_url_content_padding_bottom).toInt()
                holder.relTextRoot.setPadding(padding, padding, padding, paddingBottom)
                holder.relTextRoot.setBackgroundResource(R.drawable.shape_white_radius_bg)
                holder.linUrlContent.visibility = View.VISIBLE
                holder.urlTitle.text = urlContentBean.title
                // The preview body line is hidden when the message's own text is empty; otherwise
                // it shows the preview's content.
                if (TextUtils.isEmpty(content)) {
                    holder.urlContent.visibility = View.GONE
                } else {
                    holder.urlContent.text = urlContentBean.content
                    holder.urlContent.visibility = View.VISIBLE
                }
                holder.linUrlContent.setOnClickListener {
                    // A missing preview URL is passed on as an empty string.
                    EduWebUtils.startWithPost(mContext, urlContentBean.url ?: "")
                }
            }
        } else {//如果没有则继续判断是否需要向服务器请求
            // Checking for null again inside the coroutine skips the request when an earlier
            // launch for the same item has already stored a result.
            GlobalScope.launch(Dispatchers.Main) {
                if (messageRecordItemBean.urlContentBean == null) {//向服务器请求该内容，并实时向该位置填充内容
                    // When the fetch returns null, nothing is refreshed and the next bind of this
                    // row tries again. When it returns a value, the rebind started by
                    // notifyItemChanged goes down the card branch above, so it does not fetch a
                    // second time. The position is the one captured at bind time.
                    messageRecordItemBean.urlContentBean = UrlParseUtils.parseUrlByGet(content)
                    if (messageRecordItemBean.urlContentBean != null) {
                        updateRecordMessage()
                        notifyItemChanged(position)
                        recyclerView?.scrollToPosition(position)
                    }
                }
            }

        }
    }


    /**
     * Shows a nested forwarded record as its title plus up to four lines of the form
     * "fromName：body". For six inner messages, lines are built for indices 0 to 3, joined with
     * "\r\n", and the last line has no trailing break. Each body is formatted by HttpMessageUtils
     * from the inner type and content.
     */
    private fun bindMessageRecord(bean: MessageRecordItemBean, holder: MessageRecordViewHolder) {
        val recordBean = MessageRecordBean.fromString(bean.content)
        if (recordBean != null) {
            holder.tvRecordTitle.text = recordBean.title
            val size = if (recordBean.messageList.size > 4) 4 else recordBean.messageList.size
            val stringBuffer = StringBuffer()
            for (i in 0 until size) {
                val itemBean = recordBean.messageList[i]
                var type = itemBean.type
                var content = itemBean.content
                var body = HttpMessageUtils.formatMessageBody(type, content, mContext.resources, 1, itemBean.fromUsername)
                if (i == size - 1) {
                    stringBuffer.append(itemBean.fromName + "：" + body)
                } else {
                    stringBuffer.append(itemBean.fromName + "：" + body + "\r\n")
                }
            }
            holder.tvRecordContent.text = stringBuffer.toString()
            // The record JSON reaches the detail screen through DeviceUtils.saveMessageRecord,
            // which runs just before the launch; the Intent itself carries only the conversation
            // id.
            if (null != conversationId) {//必须要conversationId存在才使用
                holder.itemView.setOnClickListener {
                    DeviceUtils.saveMessageRecord(mContext, bean.content)
                    val intent = Intent(mContext, MessageRecordDetailActivity::class.java).apply {
                        putExtra("key_conversation", conversationId)
                    }
                    mContext.startActivity(intent)
                }
            }
        }
    }


    /**
     * The thumbnail is loaded only when imageUri is non-empty, and the row becomes clickable only
     * when link is non-empty. The click passes the toolbar and pull-to-refresh flags from the
     * share data.
     */
    private fun bindShareUrl(bean: MessageRecordItemBean, holder: MessageRecordViewHolder) {
        val shareMessageData = ShareMessageData.parseJsonString(bean.content)
        if (shareMessageData != null) {
            holder.shareSubject.text = shareMessageData.subject
            holder.shareContent.text = shareMessageData.content
            if (!TextUtils.isEmpty(shareMessageData.imageUri)) {
                ImageLoadUtils.loadRoundedImageWithRadius(mContext, holder.shareImage, shareMessageData.imageUri, 4)
            }
            if (!TextUtils.isEmpty(shareMessageData.link)) {
                holder.itemView.setOnClickListener {
                    EduWebUtils.startWithPost(mContext, shareMessageData.link, shareMessageData.subject, shareMessageData.needToolbar, shareMessageData.enablePulldownRefresh)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return messageRecordList.size
    }

    /**
     * Has to stay in step with onBindViewHolder. "text/reply" shares TYPE_TEXT, while gif, AIText,
     * imagetext and every unlisted type, including "text/longplain", share TYPE_GIF, whose holder
     * inflates the plain text stub.
     */
    override fun getItemViewType(position: Int): Int {
        val bean = messageRecordList[position]
        if("text/plain" == bean.type || "text/reply" == bean.type) {
            return TYPE_TEXT
        } else if ("image/jpeg" == bean.type) {
            return TYPE_IMAGE
        } else if ("video/mpeg" == bean.type) {//普通视频消息
            return TYPE_VIDEO
        } else if (("image/gif" == bean.type) || ("text/AIText" == bean.type )) {//aitext仅作为显示使用
            return TYPE_GIF
        } else if ("text/namecard" == bean.type) {
            return TYPE_NAMECARD
        } else if ("text/actions" == bean.type) {
            return TYPE_ACTIONS
        } else if ("text/share" == bean.type) {
            return TYPE_SHARELINK
        } else if ("text/messageRecord" == bean.type) {
            return TYPE_MESSAGERECORD
        } else if ("text/imagetext" == bean.type) {
            return TYPE_GIF
        }
        return TYPE_GIF
    }

    /**
     * The local path is the md5 of the message body URL under the .jdat directory for this
     * conversation, and a null body is hashed as an empty string. The display size comes from
     * MediaDisplayUtils using that path and the ImageData parsed from the message.
     */
    private fun bindImageType(bean: MessageRecordItemBean, imageView: ImageView, position: Int) {

        val body = HttpMessageUtils.getBodyFromMessage(bean.content)
        val path = getFilePath(body ?: "", "image/jpeg")
        val data = ImageData.parseJsonStringToResponse(HttpMessageUtils.getDataFromMsgBody(bean.content))
        val imageSize = MediaDisplayUtils.getInstance().getImageSize(path, data)

        // The image view's parent has to be a RelativeLayout; this cast throws otherwise.
        val layoutParams = imageView.layoutParams as RelativeLayout.LayoutParams
        layoutParams.width = imageSize.width
        layoutParams.height = imageSize.height
        imageView.layoutParams = layoutParams

        AppLog.d2(TAG, "bindImageType path: $path")
        ImageLoadUtils.loadResizedImage(mContext, imageView, path, imageSize.width, imageSize.height)
        // A tap hands the bean, this adapter, the local path and the view to ImageClickListener.
        imageView.setOnClickListener(ImageClickListener(bean, this, path, imageView))
    }

    /**
     * The thumbnail path swaps the video file's extension for ".mtdat", so ".../<md5>.mdat"
     * becomes ".../<md5>.mtdat". That is the same path downloadAttachmentIfNeeded saves the thumb
     * to. Duration is given in seconds and converted to milliseconds for formatting. If the
     * payload does not parse, nothing is bound.
     */
    private fun bindVideoMessage(bean: MessageRecordItemBean, holder: MessageRecordViewHolder) {//普通视频消息
        val vm = JsonUtils.fromJson(bean.content, VideoMessage::class.java)
        if (vm != null) {
            holder.videoDuration.text = TimeUtils.formatListDuration(vm.seconds * 1000L, true)
            val video = vm.video
            val path = getFilePath(video, bean.type)
            // getFilePath ends every non-JPEG path with ".mdat", so lastIndexOf(".") finds that
            // extension here.
            val newPath = path.substring(0, path.lastIndexOf(".")) + ".mtdat"
            ImageLoadUtils.loadRoundedImageWithRadius(mContext, holder.videoThumb, newPath, 4)
            holder.itemView.setOnClickListener {
                // Previews the local .mdat video path together with the raw message content,
                // anchored on the duration label.
                previewImageOrVideo(path, bean.content, holder.videoDuration)
            }
            downloadAttachmentIfNeeded(bean)
        }
    }

    /**
     * Old rows are removed first because a recycled holder keeps the rows from its previous bind.
     */
    private fun bindWebPush(bean: MessageRecordItemBean, holder: MessageRecordViewHolder) {
        holder.webpushLayout.removeAllViews()
        val rlMessages = JsonUtils.fromJson(bean.content, RssLinksMessages::class.java)
        if (rlMessages != null) {
            val layoutInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val actions = rlMessages.action
            // The action, param, caption and iconUrl lists have to be non-empty and all the same
            // length; otherwise the container stays empty.
            if (actions.size > 0
                && actions.size == rlMessages.param.size
                && actions.size == rlMessages.caption.size
                && actions.size == rlMessages.iconUrl.size
            ) {
                val length = actions.size
                for (j in 0 until length) {

                    // `when` takes the first branch that matches. With length 3, row 0 uses the
                    // first layout, row 1 uses item2 with its divider, and row 2 uses item2
                    // without one. With length 1, the single row uses the first layout.
                    val view: View = when (j) {
                        0 -> {
                            layoutInflater.inflate(R.layout.item_message_record_web_push_item, holder.webpushLayout, false)
                        }
                        length - 1 -> {
                            layoutInflater.inflate(R.layout.item_message_record_web_push_item2, holder.webpushLayout, false).apply {
                                findViewById<ImageView>(R.id.iv_push_line).visibility = View.GONE
                            }
                        }
                        else -> {
                            layoutInflater.inflate(R.layout.item_message_record_web_push_item2, holder.webpushLayout, false).apply {
                                findViewById<ImageView>(R.id.iv_push_line).visibility = View.VISIBLE
                            }
                        }
                    }
                    val tvTitle = view.findViewById<TextView>(R.id.share_subject)
                    val iconImageView = view.findViewById<ImageView>(R.id.share_image)
                    val caption = rlMessages.caption[j]
                    tvTitle.text = caption
                    ImageLoadUtils.loadRoundedImageWithRadius(mContext, iconImageView, rlMessages.iconUrl[j], 4)
                    view.setOnClickListener {
                        // Each param entry has to be a String; this cast throws otherwise.
                        val link = rlMessages.param[j] as String
                        val title = rlMessages.caption[j] as String
                        EduWebUtils.startWithPost(link, title)
                    }
                    // Adding at index j keeps the rows in list order.
                    holder.webpushLayout.addView(view, j)
                }
            }
        }
    }

    /**
     * Builds base directory / conversationId / md5(url) plus an extension. "image/jpeg" goes to
     * the .jdat directory, and every other type goes to the .mdat directory. The same URL always
     * maps to the same file, so a later bind finds a file that was already saved. A null
     * conversationId becomes the text "null" in the path through string concatenation.
     */
    fun getFilePath(url: String, mimeType: String): String {
        return if ("image/jpeg" == mimeType) {
            AppConstants.jdatDirectory + File.separator + conversationId + File.separator + Md5Utils.md5(url) + ".jdat"
        } else {
            AppConstants.mdatDirectory + File.separator + conversationId + File.separator + Md5Utils.md5(url) + ".mdat"
        }
    }

    /**
     * 下载图文消息中的图片
     * @param url 下载地址
     * @param filePath 本地保存路径
     */
    fun downLoadImageText(url: String, filePath: String) {
        // When no transfer is running for this URL, a download starts if the file is missing. When
        // one is running and has no listener yet, one is subscribed that reports success through
        // the shared listener once progress reaches 100.
        if (!FileTransfer.getTransfer().isTransferring(url)) {
            var file = File(filePath)
            if (!file.exists()) {
                downloadFile(url, filePath, mOnFileDownLoadCompleteListener)
            }
        } else if (!FileTransfer.getTransfer().isSubscribeListener(url)) {
            FileTransfer.getTransfer().subscribeListener(url) { transferUrl, progress, total ->
                if (progress == 100) {
                    mOnFileDownLoadCompleteListener.onFileDownLoadComplete(0, null, true)
                }
            }
        }
    }


    /**
     * Try to download attachment when attachments are not downloaded.
     *
     * @param msg Current message which submitted by caller.
     */
    private fun downloadAttachmentIfNeeded(msg: MessageRecordItemBean) {
        // Acts on JPEG and video messages. For video, the file fetched is the thumb URL, saved
        // next to the video path under ".mtdat". For images, it is the body URL, saved to the
        // ".jdat" path.
        val type = msg.type
        if ("image/jpeg" == type || "video/mpeg" == type) {
            val body: String?
            val filePath: String
            if ("video/mpeg" == type) {
                // Video content that fails to parse skips the download entirely.
                val videoMessage = JsonUtils.fromJson(msg.content, VideoMessage::class.java) ?: return
                body = videoMessage.thumb
                val video = videoMessage.video
                val path = getFilePath(video, msg.type)
                filePath = path.substring(0, path.lastIndexOf(".")) + ".mtdat"
            } else {
                body = HttpMessageUtils.getBodyFromMessage(msg.content)
                filePath = getFilePath(body ?: "", msg.type)
            }

            if (body != null) {
                // Avoids duplicate downloads. A transfer already running for this URL gets at most
                // one subscribed listener, checked through isSubscribeListener, and that listener
                // reuses the shared completion listener with saved set to true.
                if (!FileTransfer.getTransfer().isTransferring(body)) {
                    var file = File(filePath)
                    if (!file.exists()) {
                        AppLog.d2(TAG, "Attachment do not downloaded or local copy has been deleted? Try to re-download it.")
                        downloadFile(body, filePath, mOnFileDownLoadCompleteListener)
                    }
                } else if (!FileTransfer.getTransfer().isSubscribeListener(body)) {
                    FileTransfer.getTransfer().subscribeListener(body) { transferUrl, progress, total ->
                        if (progress == 100) {
                            mOnFileDownLoadCompleteListener.onFileDownLoadComplete(0, null, true)
                        }
                    }
                }
            }

        }
    }

    /**
     * Builds one-element lists for the preview screen and picks the body from the path's
     * extension. For ".jdat", the body is extracted from the message JSON, with null becoming "".
     * For ".mdat", the raw content is used as it is. For any other extension, the body list stays
     * empty while urls holds one entry. The preview opens at index 0.
     */
    fun previewImageOrVideo(path: String, imageBody: String, view: View) {
        val urls = ArrayList<String>()
        urls.add(path)
        val originalPaths = ArrayList<String>()
        originalPaths.add(imageBody)
        val handledBodyList = ArrayList<String>()
        if (path.endsWith(".jdat")) {
            // Obtain body from request.
            handledBodyList.add(HttpMessageUtils.getBodyFromMessage(imageBody) ?: "")
        } else if (path.endsWith(".mdat")) {
            handledBodyList.add(imageBody)
        }
        PreviewPhotosActivity.previewPhotosWithBody(mContext, view, handledBodyList, urls, originalPaths, 0)
    }


    /**
     * Shared by every download in this adapter. Failed saves are only logged. A success refreshes
     * the whole list because the callback does not know which row it belongs to, and the refresh
     * is posted to the main thread, where RecyclerView notifications have to run.
     */
    val mOnFileDownLoadCompleteListener = object : FileDownloadHelper.OnFileDownLoadCompleteListener {
        override fun onFileDownLoadComplete(status: Int, filePath: Any?, saved: Boolean) {
            if (!saved) {
                AppLog.d2(TAG, "Download file failed...")
                return
            }

            AppLog.d2(TAG, "onFileDownloadComplete notifyDataSetChanged")
            GlobalScope.launch(Dispatchers.Main) { notifyDataSetChanged() }
        }
    }

    /**
     * Completion goes through a DownloadNotifyListener wrapping the given listener. Progress is
     * forwarded only when that listener also implements MediaProgressListener.
     */
    fun downloadFile(downUrl: String, filePath: String, listener: FileDownloadHelper.OnFileDownLoadCompleteListener) {
        AppLog.d2(TAG, "down url:$downUrl")
        AppLog.d2(TAG, "filePath:$filePath")
        FileTransfer
            .getTransfer()
            .downloadFile(
                downUrl,
                filePath,
                DownloadNotifyListener(listener),
                { transferUrl, progress, total ->
                    if (listener is FileDownloadHelper.MediaProgressListener) {
                        (listener as FileDownloadHelper.MediaProgressListener).onProgress(progress)
                    }
                })
    }

    /**
     * Clearing the auto-link mask keeps the view from linkifying the "<img src=...>" placeholder
     * text, which contains an image URL. TEXT parts are appended as they are. IMAGE parts become
     * that placeholder string covered by a ClickableImageSpan showing the image.
     */
    private fun loadImageText(tagView: TextView?, content: String) {
        tagView?.setAutoLinkMask(0)
        //Parse string to ImageText beans
        var imageTextBean = ImageTextBean.fromJson(content)
        if (imageTextBean != null && null != imageTextBean.content) {
            var spannableStringBuilder = SpannableStringBuilder()
            val urls = ArrayList<String>()
            val originalUrls = ArrayList<String>()
            for (i in 0 until imageTextBean.content!!.size) {
                val d = imageTextBean.content!!.get(i)
                if ("TEXT" == d.type) {
                    spannableStringBuilder.append(d.content)
                } else if ("IMAGE" == d.type) {
                    val image = "<img src=" + d.content + "/>"
                    val spanableInfo = SpannableString(image) // 加载需要显示的网络图片
                    //获取本地图片地址
                    val thumbPath = ImageTextBean.getLocalPath(d.content, conversationId.toString())
                    urls.add(thumbPath)
                    originalUrls.add(d.content)

                    var cachedDrawable: Drawable? = MyApplication.getApp().drawableCache.get(thumbPath)
                    var imageSize = MediaDisplayUtils.getInstance().getImageSize(thumbPath, d.data)
                    // On a cache miss, the shared default drawable is shown and an async load is
                    // started; ImageLoadListener receives the path, this view and the segment.
                    if (cachedDrawable == null) {
                        cachedDrawable = MyApplication.getApp().drawableCache.get("key_default_image")
                        if (cachedDrawable == null) {
                            // 设置默认图片
                            cachedDrawable = mContext.resources
                                .getDrawable(R.drawable.shape_message_image_text_default_icon)
                            // The shared default drawable takes its bounds from whichever image
                            // first created it, and later images reuse it at that size.
                            cachedDrawable?.setBounds(0, 0, imageSize.width, imageSize.height)
                            MyApplication.getApp().drawableCache
                                .put("key_default_image", cachedDrawable)
                        }
                        // The adapter has to be built with an Activity context; this cast throws
                        // otherwise.
                        ImageLoadUtils.loadDrawableAsync(
                            mContext as Activity, thumbPath, imageSize, ImageLoadListener(thumbPath, this, d))
                    }
                    spanableInfo.setSpan(object : ClickableImageSpan(cachedDrawable!!) {
                        override fun onClick(widget: View) {
                            PreviewPhotosActivity.previewPhotosWithOriginal(mContext, null, urls, originalUrls, originalUrls.indexOf(d.content))

                        }
                    }, 0, image.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    spannableStringBuilder.append(spanableInfo)
                }
                // The space is added only when the final segment is an image.
                if (i == imageTextBean.content!!.size - 1) { // 最后一个文本后面+一个空格
                    if ("IMAGE" == d.type) {
                        spannableStringBuilder.append(" ")
                    }
                }
            }
            tagView?.text = spannableStringBuilder
            tagView?.movementMethod = ClickSpanTouchHandler()
        }

    }

    /**
     * The avatar photo is loaded on every bind. No click listener is attached when avatar clicks
     * are disabled in the plugin and the username matches the current user. Otherwise a tap
     * ignores empty usernames and those starting with "_robot", and then uses
     * mOnIMBindViewListener if present or opens UserPersonalInfoActivity with the username as the
     * "contactPhoto" extra.
     */
    private fun setUserAvatar(holder: MessageRecordViewHolder, callerInfo: CallerInfo, username: String) {
        ContactsAsyncHelper.loadCallerPhoto(mContext, holder.ivAvatar, callerInfo, true)
        if (!IMPluginManager.getInstance(mContext).isAvatarClickable() &&
            UserNameChecker.getInstance().containsUser(arrayOf(IMPluginManager.getInstance(mContext).getCurrentUsername()), username)
        ) {
            // 不响应跳转
        } else {
            holder.ivAvatar.setOnClickListener {
                if (!TextUtils.isEmpty(username) && !username.startsWith("_robot")) {
                    if (mOnIMBindViewListener != null) {
                        mOnIMBindViewListener!!.setValue(mContext, username)
                    } else {
                        val intent = Intent(mContext, UserPersonalInfoActivity::class.java)
                        intent.putExtra("contactPhoto", username)
                        mContext.startActivity(intent)
                    }
                }
            }
        }
    }


    /**
     * Needs both messgaeId and recordBean to be non-null. Link previews are stored on the list
     * items themselves, so assigning this list carries them into the record.
     */
    @Synchronized
    fun updateRecordMessage() {
        if (messgaeId != null) {
            AppLog.d2(TAG, "updateRecordMessage:$messgaeId")
            if (null != recordBean) {
                recordBean!!.messageList = messageRecordList
            }
        }
    }

    /**
     * Always binds the avatar, name and time views, then inflates exactly one ViewStub chosen by
     * viewType. Fields belonging to other types stay uninitialized and throw if they are touched,
     * which is why the bind branches have to match the view type. TYPE_GIF and the final fallback
     * inflate the same text stub.
     */
    class MessageRecordViewHolder(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView) {
        lateinit var ivAvatar: ImageView
        lateinit var userName: TextView
        lateinit var time: TextView
        lateinit var relTextRoot: RelativeLayout//TYPE_TEXT 动态填入内容区域 start--end
        lateinit var tvContentView: TextView
        lateinit var linUrlContent: LinearLayout
        lateinit var urlTitle: TextView
        lateinit var urlContent: TextView
        //TYPE_TEXT 动态填入内容区域 start--end

        lateinit var contentView: TextView
        lateinit var imageView: ImageView
        lateinit var videoThumb: ImageView
        lateinit var videoDuration: TextView
        lateinit var nameCardContainer: View
        lateinit var nameCardSubject: TextView
        lateinit var nameCardAvatar: ImageView
        lateinit var nameCardName: TextView
        lateinit var nameCardNumber: TextView
        lateinit var webpushLayout: LinearLayout

        lateinit var shareSubject: TextView
        lateinit var shareContent: TextView
        lateinit var shareImage: ImageView
        lateinit var gifImg: GifImageView

        lateinit var tvRecordTitle: TextView
        lateinit var tvRecordContent: TextView


        init {
            ivAvatar = itemView.findViewById<View>(R.id.iv_user_avatar) as ImageView
            userName = itemView.findViewById<View>(R.id.tv_user_name) as TextView
            time = itemView.findViewById<View>(R.id.tv_message_time) as TextView

                    // Each branch inflates its stub before the lookups, because the IDs inside a
                    // stub do not exist in the hierarchy until it is inflated.
                    if (TYPE_TEXT == viewType) {
                        val viewStubTextUrl = itemView.findViewById<ViewStub>(R.id.viewstub_text_url)
                        viewStubTextUrl.inflate()
                        relTextRoot = itemView.findViewById<RelativeLayout>(R.id.rel_text_root)
                        tvContentView = itemView.findViewById<TextView>(R.id.tv_content)
                        linUrlContent = itemView.findViewById<LinearLayout>(R.id.lin_record_url)
                        urlTitle = itemView.findViewById<TextView>(R.id.tv_record_url_title)
                        urlContent = itemView.findViewById<TextView>(R.id.tv_record_url_content)
                    } else  if (TYPE_IMAGE == viewType) {
                        val viewStubImageView = itemView.findViewById<ViewStub>(R.id.viewstub_imageview)
                        viewStubImageView.inflate()
                        imageView = itemView.findViewById<ImageView>(R.id.imageview)
                    } else if (TYPE_VIDEO == viewType) {
                        val viewStubVideo = itemView.findViewById<ViewStub>(R.id.viewstub_video)
                        viewStubVideo.inflate()
                        videoThumb = itemView.findViewById<ImageView>(R.id.iv_video_thumb)
                        videoDuration = itemView.findViewById<TextView>(R.id.tv_video_duration)
                    } else if(TYPE_GIF == viewType) {
                        val viewStubText= itemView.findViewById<ViewStub>(R.id.viewstub_text)
                        viewStubText.inflate()
                        contentView = itemView.findViewById<TextView>(R.id.text_view)
                    }else if(TYPE_NAMECARD==viewType){
                        val viewStubNameCard = itemView.findViewById<ViewStub>(R.id.viewstub_name_card)
                        viewStubNameCard.inflate()
                        nameCardContainer = itemView.findViewById<View>(R.id.name_card_container)
                        nameCardSubject = itemView.findViewById<TextView>(R.id.name_card_subject)
                        nameCardAvatar = itemView.findViewById<ImageView>(R.id.name_card_avatar)
                        nameCardName = itemView.findViewById<TextView>(R.id.name_card_name)
                        nameCardNumber = itemView.findViewById<TextView>(R.id.name_card_number)
                    } else if (TYPE_ACTIONS == viewType) {
                        val mViewStubWebPush = itemView.findViewById<ViewStub>(R.id.viewstub_webpush_layout)
                        mViewStubWebPush.inflate()
                        webpushLayout = itemView.findViewById<LinearLayout>(R.id.lin_push_layout)
                    } else if (TYPE_SHARELINK == viewType) {
                        val mStubShare = itemView.findViewById<ViewStub>(R.id.viewstub_share)
                        mStubShare.inflate()
                        shareSubject = itemView.findViewById<View>(R.id.share_subject) as TextView
                        shareContent = itemView.findViewById<View>(R.id.share_content) as TextView
                        shareImage = itemView.findViewById<View>(R.id.share_image) as ImageView
                    }else if(TYPE_MESSAGERECORD==viewType){
                        val mStubMessageRecord = itemView.findViewById<ViewStub>(R.id.viewstub_message_record)
                        mStubMessageRecord.inflate()
                        tvRecordTitle=itemView.findViewById<TextView>(R.id.tv_message_record_title)
                        tvRecordContent=itemView.findViewById<TextView>(R.id.tv_message_record_content)
                    }else {
                        val viewStubText= itemView.findViewById<ViewStub>(R.id.viewstub_text)
                        viewStubText.inflate()
                        contentView = itemView.findViewById<TextView>(R.id.text_view)
            }
        }
    }

    /**
     * The view-type ints are shared by getItemViewType and the view holder, and TAG labels this
     * adapter's AppLog output.
     */
    companion object {
        val TAG = "MessageRecordAdapter"
        val TYPE_TEXT = 0
        val TYPE_IMAGE = 1
        val TYPE_VIDEO = 2
        val TYPE_GIF = 3
        val TYPE_NAMECARD = 4
        val TYPE_ACTIONS = 5
        val TYPE_SHARELINK = 6
        val TYPE_MESSAGERECORD = 7
    }

}
