/*
 * Binds a list of collected messages to list rows and picks which content area each row shows from
 * the message's type string. getView hides every content area, fills in the sender name and date,
 * then passes the content to one of the show helpers. Those helpers build local file paths from an
 * MD5 of the media URI, start a download when the file is absent and no transfer is running, and
 * store the path in a short-lived cache keyed by message id. Download progress calls
 * notifyDataSetChanged, so rows rebind and pick up files once they exist.
 */
package app.collect.adapter;

import com.daldaren.yuntongxun.sdk.ui.messages.PreviewPhotosActivity;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldaren.basicres.utils.web.WebJumpUtils;
import com.daldaren.basicres.widgets.sightvideo.SightVideoDisplayView;
import com.daldaren.collect.R;
import com.daldaren.component.commonlib.api.AudioMessage;
import com.daldaren.component.commonlib.api.LongTextMessage;
import com.daldaren.component.commonlib.api.VideoMessage;
import com.daldaren.component.commonlib.api.VideoMsgInfo;
import com.daldaren.component.commonlib.api.message.MessageRecordBean;
import com.daldaren.component.commonlib.api.message.MessageRecordItemBean;
import com.daldaren.component.commonlib.api.message.RssLinksMessages;
import com.daldaren.component.commonlib.api.message.ShareMessageData;
import com.daldaren.component.commonlib.db.room.entity.SipSoltaVia;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.router.MessageModuleUtils;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.router2.AudioPlayer;
import app.circleimage.CircleImageHelper;
import app.circleimage.ImageLoadHelper;
import app.circleimage.MediaDisplayUtils;
import app.transfer.FileTransfer;
import app.transfer.ProcessNotifyInterface;
import app.transfer.ProgressListener2;
import app.util.AppConstants;
import app.util.AppLog;
import app.util.DeviceUtils;
import app.util.ExpiringLruCache;
import app.util.JsonUtils;
import app.util.Md5Utils;
import app.util.TimeUtils;
import app.util.ToastUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("WrongConstant")
public class CollectMsgAdapter extends BaseAdapter {

    private final static String TAG = "MyCollectAdapter";

    private Context context;

    /**
     * May be null. getCount then reports 0, so getView is never asked for a row.
     */
    private List<SipSoltaVia> collects = new ArrayList<>();

    private CollectMsgListener listener;

    /**
     * When null or empty, text rows get link detection for web URLs and phone numbers. Any
     * non-empty value turns link detection off.
     */
    private String remoteFrom;

    // 媒体文件本地路径缓存，12小时过期
    private final int CACHE_EXPIRE_MS = 12 * 60 * 60 * 1000;
    /**
     * Maps a message id to the local media path written by showImage and showVideo. The expiry is
     * 12 × 60 × 60 × 1000 = 43,200,000 ms.
     */
    private ExpiringLruCache<String, String> cache = new ExpiringLruCache<>(10, CACHE_EXPIRE_MS);

    public void putCache(String msgId, String resource) {
        cache.put(msgId, resource);
    }

    /**
     * Lets callers look up the path the show helpers stored for a message id. Returns null only if
     * the cache field itself is null; otherwise it returns whatever the cache holds.
     */
    public String getCachedValue(String msgId) {

        if (cache != null) {
            return cache.get(msgId);
        }
        return null;

    }

    /**
     * Receives RSS link taps: the collected message and the param at the tapped link's index.
     */
    public static interface CollectMsgListener {
        void onMessageClick(SipSoltaVia msg, String content);
    }

    public CollectMsgAdapter(Context context, List<SipSoltaVia> collects, String remoteFrom) {
        this.context = context;
        this.collects = collects;
        this.remoteFrom = remoteFrom;
    }

    /**
     * Leaves context null, so getView takes it from the parent view. The list stays empty until
     * setCollects is called.
     */
    public CollectMsgAdapter() {

    }

    /**
     * Parses content as long-text JSON and returns its text field. If parsing gives null or the
     * text field is null, the raw content is returned unchanged.
     */
    public String unwrapLongText(String content) {
        String text = content;
        LongTextMessage longText = LongTextMessage.parseJsonString(text);
        if (longText != null && longText.text != null) {
            text = longText.text;
        }
        return text;
    }

    @Override
    public int getCount() {
        return (collects != null) ? collects.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (collects != null) ? collects.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row index, not the message, and
        // changes after setCollects.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // An adapter built with the no-arg constructor has no context until the first row is
        // bound.
        if (context == null) {
            context = parent.getContext();
        }
        if (convertView == null) {
            // Inflated without a parent. The holder built here is stored as the tag, so recycled
            // rows skip the view lookups below.
            convertView = LayoutInflater.from(context).inflate(R.layout.my_collect_list_item, null);
            holder = new ViewHolder();
            holder.userName = (TextView) convertView.findViewById(R.id.collect_msg_username);
            // Caps the name width at the screen width minus dpToPx(120). This is computed once per
            // inflated row, not per bind.
            holder.userName.setMaxWidth(DeviceUtils.getScreenWidth() - DeviceUtils.dpToPx(context, 120));
            holder.dateText = (TextView) convertView.findViewById(R.id.collect_msg_date);
            holder.contentText = (TextView) convertView.findViewById(R.id.collect_msg_content);
            holder.readerLayout = (LinearLayout) convertView.findViewById(R.id.reader_layout);
            holder.webpushLayout = (LinearLayout) convertView.findViewById(R.id.webpush_layout);
            holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.collect_img_llyt);
            holder.image = (ImageView) convertView.findViewById(R.id.collect_img);

            holder.video = (SightVideoDisplayView) convertView.findViewById(R.id.collect_msg_video);

            holder.audioLayout = (LinearLayout) convertView.findViewById(R.id.collect_audio_layout);
            holder.audioText = (TextView) convertView.findViewById(R.id.collect_audio_tv);

            holder.shareLayout = (LinearLayout) convertView.findViewById(R.id.ll_collect_msg_share);
            holder.shareImage = (ImageView) convertView.findViewById(R.id.iv_share_image);
            holder.shareText = (TextView) convertView.findViewById(R.id.tv_share_content);

            holder.recordText = (TextView) convertView.findViewById(R.id.tv_collect_message_record);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row may still show the previous message's content, so each content area is
        // hidden before the type switch reveals the one it needs.
        holder.contentText.setVisibility(View.GONE);
        holder.readerLayout.setVisibility(View.GONE);
        holder.imageLayout.setVisibility(View.GONE);
        holder.video.setVisibility(View.GONE);
        holder.audioLayout.setVisibility(View.GONE);
        holder.shareLayout.setVisibility(View.GONE);
        holder.recordText.setVisibility(View.GONE);

        SipSoltaVia collect = collects.get(position);
        // 收藏人员名称
        if (!TextUtils.isEmpty(collect.groupId)) {
            String names = CallerInfo.getName(collect.groupId);
            if (TextUtils.isEmpty(names)) {
                if (!TextUtils.isEmpty(collect.groupName)) {
                    names = collect.groupName;
                } else {
                    names = collect.groupId;
                }
            }
            holder.userName.setText(names);
        } else {
            String name = CallerInfo.getName(collect.account);
            if (TextUtils.isEmpty(name)) {
                if (!TextUtils.isEmpty(collect.name)) {
                    name = collect.name;
                } else {
                    name = collect.account;
                }
            }
            holder.userName.setText(name);
        }
        // A collectTime of 0 shows an empty date instead of a formatted time.
        holder.dateText.setText(collect.collectTime == 0 ? "" : TimeUtils.formatSlashDate(collect.collectTime));
        // A String switch throws NullPointerException if msgType is null. An unknown type matches
        // no case and leaves every content area hidden.
        switch (collect.msgType) {
            case "image/jpeg":
                // Only the body part of the stored message is used as the image URI. Passing false
                // means no tap handler is set, but the local path is still cached under
                // collect.id.
                String imageBody = HttpMessageUtils.getBodyFromMessage(collect.collectContent);
                holder.imageLayout.setVisibility(View.VISIBLE);
                showImage(context, imageBody, holder.image, false, collect.id);
                break;
            // 短信
            case "text/plain":
                holder.contentText.setText(collect.collectContent);
                showText(holder.contentText);
                break;
            case "text/share":
                holder.shareLayout.setVisibility(View.VISIBLE);
                // Content that fails to parse as share data leaves the share area hidden.
                ShareMessageData data = JsonUtils.fromJson(collect.collectContent, ShareMessageData.class);
                if (data == null) {
                    holder.shareLayout.setVisibility(View.GONE);
                    break;
                }
                holder.shareText.setText(data.content);
                // Without an image URI the fixed share icon is set. This also replaces any image a
                // recycled row left behind.
                if (!TextUtils.isEmpty(data.imageUri)) {
                    ImageLoader.getInstance().displayImage(data.imageUri, holder.shareImage);
                } else {
                    holder.shareImage.setImageResource(R.drawable.albumshareurl_icon);
                }
                break;
            // 音频类型消息
            case "audio/basic":
                // The body and the duration are both read from the same stored content. The
                // duration becomes the seconds label.
                String audioBody = HttpMessageUtils.getBodyFromMessage(collect.collectContent);
                int duration = HttpMessageUtils.getDataFromMessageBody(collect.collectContent);
                AudioMessage audioMessage = new AudioMessage();
                audioMessage.setBody(audioBody);
                audioMessage.setData(duration);
                // showAudio makes the audio area visible itself. It stays hidden if the body is
                // null.
                showAudio(context, audioMessage, holder.audioLayout, holder.audioText, false);
                break;
            // 富文本短信
            case "text/imagetext":
                holder.contentText.setText(HttpMessageUtils.getImageTextContent(collect.collectContent, context.getResources()));
                showText(holder.contentText);
                break;
            case "text/longplain":
                holder.contentText.setVisibility(View.VISIBLE);
                // Empty content skips parsing and shows an empty string.
                String longText = TextUtils.isEmpty(collect.collectContent) ? "" : unwrapLongText(collect.collectContent);
                holder.contentText.setText(longText);
                // Link detection follows the same rule as showText (remoteFrom null or empty), but
                // this case sets no end ellipsis.
                if (TextUtils.isEmpty(remoteFrom)) {
                    WebJumpUtils.fixTextView(context, holder.contentText);
                    holder.contentText.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
                }
                break;
            // 视频类型消息
            case "video/mpeg":
                // Content that does not parse as a video message leaves the video view hidden.
                VideoMessage message = JsonUtils.fromJson(collect.collectContent, VideoMessage.class);
                if (message != null) {
                    showVideo(context, message, holder.video, false, collect.id);
                }
                break;
            case "text/actions":
                // readerLayout becomes visible inside showRssLinks only when the link lists are
                // consistent.
                showRssLinks(collect, holder.readerLayout, holder.webpushLayout, context);
                break;
            // 聊天记录类型
            case "text/messageRecord":
                // Shows a preview of at most three record entries, each as "fromName：body" on its
                // own line. For example, five entries give three lines. An unparsable record
                // leaves the area hidden; an empty list shows it with empty text.
                MessageRecordBean bean = MessageRecordBean.Companion.fromJson(collect.collectContent);
                if (bean != null) {
                    int messageSize = bean.messageList.size();
                    int validMessageSize = messageSize > 3 ? 3 : messageSize;
                    StringBuffer contentBuffer = new StringBuffer();
                    for (int i = 0; i < validMessageSize; i++) {
                        MessageRecordItemBean messageRecordItemBean = bean.messageList.get(i);
                        String formatBody = HttpMessageUtils.formatMessageBody(messageRecordItemBean.getType(), messageRecordItemBean.getContent(),
                                context.getResources(), 1, messageRecordItemBean.getFromUsername(), false);
                        // The last entry is written without a trailing CRLF, so the text ends on
                        // the final body.
                        if (i == (validMessageSize - 1)) {
                            contentBuffer.append(messageRecordItemBean.getFromName() + "：" + formatBody);
                        } else {
                            contentBuffer.append(messageRecordItemBean.getFromName() + "：" + formatBody);
                            contentBuffer.append("\r\n");
                        }
                    }
                    holder.recordText.setVisibility(View.VISIBLE);
                    holder.recordText.setText(contentBuffer.toString());
                }
                break;
        }
        return convertView;
    }

    /**
     * 展示音频消息
     */
    public void showAudio(final Context context, AudioMessage message, LinearLayout audioLayout, TextView audioText, boolean isEnabled) {

        // A null message or body returns before the layout is made visible, so the row shows no
        // audio area.
        if (message == null || message.getBody() == null) {
            return;
        }

        audioLayout.setVisibility(View.VISIBLE);

        // The local file name is the MD5 of the body plus ".adat" in the audio directory, so the
        // same body always maps to the same file.
        String path = Md5Utils.md5(message.getBody()) + ".adat";
        final String filePath = AppConstants.getAudioDir() + File.separator + path;
        int time = message.getData();
        // Downloads only when the file is absent and no transfer for this body is running. This
        // avoids repeated downloads each time the row rebinds.
        if (!FileTransfer.getTransfer().isTransferring(message.getBody())
                && !new File(filePath).exists()) {
            AppLog.d2(TAG, "audio do not downloaded or local"
                    + " copy has been deleted? Try to re-download" + " it.");
            FileTransfer.getTransfer().downloadFile(message.getBody(), filePath, null, null);
        }
        // 设置音频的时间
        audioText.setText(TimeUtils.formatSecondsShort(time));

        // 播放消息
        if (isEnabled) {
            // Attached only when isEnabled is true. getView passes false, so list rows never play
            // audio.
            audioLayout.setOnClickListener(new AudioClickListener(this, filePath, context, message, time));
        }
    }

    /**
     * Holds what a tap needs: the local path, context, message and duration captured at bind time.
     */
    private class AudioClickListener implements View.OnClickListener {

        private final CollectMsgAdapter adapter;
        private final String audioPath;
        private final Context context;
        private final AudioMessage audio;
        private final int duration;

        public AudioClickListener(final CollectMsgAdapter adapter, final String audioPath, final Context context, final AudioMessage audio, final int duration) {
            this.adapter = adapter;
            this.audioPath = audioPath;
            this.context = context;
            this.audio = audio;
            this.duration = duration;
        }

        @Override
        public void onClick(View v) {

            // Checked at tap time because the file may be deleted or still downloading after
            // binding. A missing file shows a toast and starts a new download whose callback plays
            // the audio on success.
            if (!new File(audioPath).exists()) {
                ToastUtils2.show(context, R.string.audio_resource_not_exist, Toast.LENGTH_SHORT);
                // 重新下载
                FileTransfer.getTransfer().downloadFile(audio.getBody(), audioPath, new AudioDownloadCallback(this), null);
            } else {
                AudioPlayer.openVoiceRecordPreview(audioPath, duration);
            }

        }

        /**
         * Plays the audio only after the new download succeeds. Failure and completion notices do
         * nothing, so a failed download leaves only the earlier toast.
         */
        private class AudioDownloadCallback implements ProcessNotifyInterface {

            private final AudioClickListener clickListener;

            public AudioDownloadCallback(final AudioClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void onSuccess(String msg) {
                AudioPlayer.openVoiceRecordPreview(clickListener.audioPath, clickListener.duration);
            }

            @Override
            public void onFailure(int statusCode) {

            }

            @Override
            public void onComplete(int statusCode, String result) {

            }

        }

    }

    public void setListener(CollectMsgListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setCollects(List<SipSoltaVia> collects) {
        this.collects = collects;
        notifyDataSetChanged();
    }

    /**
     * 展示RSS推送的链接
     */
    public void showRssLinks(final SipSoltaVia message, LinearLayout readerLayout, LinearLayout webpushLayout, Context mContext) {
        // The stored content is JSON holding four parallel lists: action, param, caption and icon
        // URL.
        String body = message.collectContent;
        // 获取LayoutInflater对象，将定义好的xml文件转换成View对象。
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RssLinksMessages rssLinksMessages = JsonUtils.fromJson(body, RssLinksMessages.class);
        if (rssLinksMessages != null) {
            int count = rssLinksMessages.getAction().size();
            // Links are drawn only when there is at least one and all four lists have the same
            // length. Otherwise readerLayout stays hidden as getView left it.
            if (count > 0 && (count == rssLinksMessages.getParam().size()
                    && count == rssLinksMessages.getCaption().size()
                    && count == rssLinksMessages.getIconUrl().size())) {
                // Old link views are removed next because a recycled row keeps the ones it added
                // before.
                readerLayout.setVisibility(View.VISIBLE);
                // 清空之前添加的布局
                webpushLayout.removeAllViews();
                for (int i = 0; i < count; i++) {
                    // 获取参数.
                    String action = rssLinksMessages.getAction().get(i);
                    final String param = rssLinksMessages.getParam().get(i);
                    String caption = rssLinksMessages.getCaption().get(i);
                    String iconUrl = rssLinksMessages.getIconUrl().get(i);
                    // item的视图
                    LinearLayout layout = null;
                    TextView captionText = null;
                    ImageView iconImg = null;

                    // The layout depends on position: the first link uses the top layout with a
                    // bold caption, the last uses the bottom layout, and the rest use the middle
                    // layout. With count 1 the single link takes the top layout; with count 3 the
                    // order is top, middle, bottom.
                    if (i == 0) {
                        layout = (LinearLayout) inflater.inflate(R.layout.reader_app_item_top, webpushLayout, false);
                        // 获取点击按钮图标和文字
                        iconImg = (ImageView) layout.findViewById(R.id.news_top_picture);
                        captionText = (TextView) layout.findViewById(R.id.news_top_tv);
                        captionText.getPaint().setFakeBoldText(true);
                    } else if (i == count - 1) {
                        layout = (LinearLayout) inflater.inflate(R.layout.reader_app_item_bottom, webpushLayout, false);
                        // 获取点击按钮图标和文字
                        iconImg = (ImageView) layout.findViewById(R.id.news_bottom_picture);
                        captionText = (TextView) layout.findViewById(R.id.news_bottom_tv);
                    } else {
                        layout = (LinearLayout) inflater.inflate(R.layout.reader_app_item_middle, webpushLayout, false);
                        if (layout != null) {
                            // 获取点击按钮图标和文字
                            iconImg = (ImageView) layout.findViewById(R.id.news_middle_picture);
                            captionText = (TextView) layout.findViewById(R.id.news_middle_tv);
                        }
                    }

                    if (captionText != null) {
                        captionText.setText(caption);
                    }
                    webpushLayout.addView(layout);

                    if (iconImg != null) {
                        // 异步获取图片.
                        ImageLoadHelper.loadImage(mContext, iconImg, iconUrl, -1,
                                AppConstants.DEFAULT_IMAGE_PATH, false);
                    }
                    // 布局点击事件,将参数交给监听器
                    if (layout != null) {
                        // The listener field is read at tap time, so a listener set after binding
                        // still receives taps. The param passed is the entry at this link's index.
                        layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onMessageClick(message, param);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Keeps a row's views so a recycled row avoids repeating findViewById.
     */
    public class ViewHolder {
        public TextView userName;

        public TextView dateText;

        public TextView contentText;

        public LinearLayout readerLayout;

        public LinearLayout webpushLayout;

        public LinearLayout audioLayout;

        public TextView audioText;
        /**
         * 分享消息
         */
        public LinearLayout shareLayout;

        public ImageView shareImage;

        public TextView shareText;

        public ImageView image;

        public SightVideoDisplayView video;

        /**
         * 图片消息
         */
        public LinearLayout imageLayout;

        /**
         * 聊天记录
         */
        public TextView recordText;
    }

    /**
     * The video and its thumbnail are both named from the MD5 of the video URI, ending in ".mdat"
     * and ".mtdat". The thumbnail file is therefore keyed by the video URI, not the thumbnail URI.
     */
    public void showVideo(final Context context, VideoMessage message, final SightVideoDisplayView video, boolean isEnabled, String msgId) {
        final String videoUri = message.getVideo();
        final String thumbUri = message.getThumb();
        int time = message.getSeconds();
        // A zero or negative duration leaves the view's time label as it was.
        if (time > 0) {
            video.setVideoTime(time);
        }

        VideoMsgInfo vmInfo = JsonUtils.fromJson(message.getInfo(), VideoMsgInfo.class);
        MediaDisplayUtils.getInstance().setVideoLayoutZoom(context, video, vmInfo, isEnabled);
        // 视频文件名
        String videoFile = Md5Utils.md5(videoUri) + ".mdat";
        // 视频的本地路径
        final String videoPath = AppConstants.getVideoDir() + File.separator + videoFile;
        // 缩略图文件名
        String thumbFile = Md5Utils.md5(videoUri) + ".mtdat";
        // 获取缩略图的绝对路径
        final String thumbPath = AppConstants.getVideoDir() + File.separator + thumbFile;

        // A single-entry list handed to the preview on tap.
        final ArrayList<String> paths = new ArrayList<String>();
        paths.add(videoPath);

        video.setVisibility(View.VISIBLE);
        // 显示缩略图;
        video.setThumbnailPath(null);

        // The thumbnail is cleared first so a recycled view does not show another video's frame.
        // It is set only once its file exists; later progress refreshes rebind the row and pick it
        // up.
        if (!new File(thumbPath).exists()) {
            if (!FileTransfer.getTransfer().isTransferring(videoUri)) {
                downloadMedia(thumbUri, thumbPath);
            }
        } else {
            video.setThumbnailPath(thumbPath);
        }

        if (!new File(videoPath).exists()) {
            if (!FileTransfer.getTransfer().isTransferring(videoUri)) {
                // 下载视频
                downloadMedia(videoUri, videoPath);
            }
        }

        // The path is cached and used as the data source even while the download is still in
        // progress.
        putCache(msgId, videoPath);

        video.setDataSource(videoPath);

        // 播放消息
        if (isEnabled) {

            video.setPlayIconImgEnable(true);

            video.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // If the file is missing, a toast appears while a transfer is running;
                    // otherwise a new download starts. If the file exists, the preview opens.
                    if (!new File(videoPath).exists()) {
                        if (FileTransfer.getTransfer().isTransferring(videoUri)) {
                            ToastUtils2.show(context, R.string.toast_message_downloading, Toast.LENGTH_LONG);
                        } else {
                            // 下载视频
                            startDownload(CollectMsgAdapter.this, videoUri, videoPath);
                        }
                    } else {
                        PreviewPhotosActivity.startPreviewWithOriginal(context, video, paths, null, 0);
                    }

                }
            });
        } else {
            video.setPlayIconImgEnable(false);
        }
    }

    /**
     * 展示图片消息
     *
     * @param context
     * @param imageUri
     * @param image
     */
    public void showImage(final Context context, final String imageUri, final ImageView image, boolean isEnabled, String msgId) {

        image.setVisibility(View.VISIBLE);
        String fileName = "";
        if (imageUri != null) {
            CircleImageHelper.displayCircleImage(context, image, imageUri, 0,
                    AppConstants.getImageDir(), HttpMessageUtils.MAX_NUM_OF_PIXELS);
            // The local name is the MD5 of the URI plus ".jdat" in the image directory. The tap
            // handler checks this same path.
            fileName = Md5Utils.md5(imageUri) + ".jdat";
        }
        final String localPath = AppConstants.getImageDir() + File.separator + fileName;

        final ArrayList<String> paths = new ArrayList<String>(2);
        paths.add(localPath);

        if (isEnabled) {
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A missing file shows a toast and starts a download with no callback, so the
                    // user must tap again once it finishes.
                    if (!new File(localPath).exists()) {
                        ToastUtils2.show(context, R.string.image_resource_not_exist, Toast.LENGTH_SHORT);
                        // 重新下载
                        FileTransfer.getTransfer().downloadFile(imageUri, localPath, null, null);
                    } else {
                        PreviewPhotosActivity.startPreviewWithOriginal(context, image, paths, null, 0);
                    }
                }
            });
        }

        // Cached under the message id whether or not the file exists yet.
        putCache(msgId, localPath);
    }

    /**
     * Always shows the view with an end ellipsis. Link handling is added only when remoteFrom is
     * null or empty.
     */
    public void showText(TextView content) {
        content.setVisibility(View.VISIBLE);
        content.setEllipsize(TextUtils.TruncateAt.END);
        if (remoteFrom != null) {
            if (!TextUtils.isEmpty(remoteFrom)) {
                return;
            }
        }
        WebJumpUtils.fixTextView(context, content);
        content.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
    }

    /**
     * 下载媒体文件
     */
    private void downloadMedia(String mediaUri, String mediaFilePath) {
        // Each progress callback redraws the whole list, so rows rebind and find the file once it
        // exists. This is how thumbnails and videos appear after downloading.
        FileTransfer.getTransfer().downloadFile(mediaUri, mediaFilePath, null, new ProgressListener2() {

            @Override
            public void onProgress(String url, int progress, long downloadedBytes) {
                notifyDataSetChanged();
            }

        });
    }

    /**
     * Static route from the anonymous click listener in showVideo to the instance's downloadMedia.
     */
    private static void startDownload(CollectMsgAdapter adapter, final String videoUri, String videoFilePath) {
        adapter.downloadMedia(videoUri, videoFilePath);
    }
}
