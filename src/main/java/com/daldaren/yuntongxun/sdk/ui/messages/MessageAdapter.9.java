package com.daldaren.yuntongxun.sdk.ui.messages;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.Nullable;
import androidx.cursoradapter.widget.ResourceCursorAdapter;
import androidx.fragment.app.FragmentActivity;
import com.google.android.material.internal.FlowLayout;
import com.daldaren.basicres.emojicon.EmojiconTextView;
import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.api.ImageData;
import com.daldaren.component.commonlib.api.message.BurnMessageBean;
import com.daldaren.component.commonlib.api.message.ImageTextBean;
import com.daldaren.component.commonlib.api.message.ImageTextContent;
import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.messages.multi.MultiChoicePresenter;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import app.circleimage.MediaDisplayUtils;
import app.text.spans.ClickSpanTouchHandler;
import app.text.spans.ClickableImageSpan;
import app.util.AppLog;
import app.util.FileUtils;
import app.util.ServerTime;
import app.util.ToastUtils2;
import app.common.image.DrawableCallback;
import app.common.image.ImageLoadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import pl.droidsonroids.gif.GifImageView;

// Covers audio playback control, image-text message binding and the inflation
// of per-message-type views.
public class MessageAdapter extends ResourceCursorAdapter implements
        RecordProximityManager.ProximityListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    public static final String ROBOT_SUFFIX = "_robot";
    public static final String CONTACT_PHOTO_KEY = "contactPhoto";
    public static final Pattern SENDER_PATTERN = Pattern.compile("^<([^<>@]+)@[^>]+>:([\\s\\S]*)$");

    private static final String TAG = "MessageAdapter";

    private static final long TIMEOUT_MILLIS = 5 * 60 * 1000L;
    private static final String dateFormat = "MM月dd日";
    private int bubbleWidth;
    private int bubbleMargin;
    private int lineLimit;
    private String currentAudioPath = "";
    private String currentKeyword = "";
    private Drawable defaultDrawable;
    private HashMap<String, String> cache = new HashMap<String, String>();

    private long playingRowId;
    private MediaPlayer mediaPlayer;
    private Drawable audioIconDrawable;
    private Drawable audioPlayingDrawable;
    private Drawable audioPausedDrawable;
    private AnimationDrawable rightAnimation;
    private boolean playing;
    private FragmentActivity activity;
    private RecordProximityManager proximityManager;
    private MenuPopupWindow menuPopupWindow;
    public MultiChoicePresenter multiChoicePresenter;

    /**
     * Restarts playback of one file, resetting the shared player first so it can be reused for a
     * new source. It does nothing when the player is null. The position "start" is in milliseconds
     * and is applied only when greater than zero. If the file does not exist, the player is still
     * reset, tracking is started and the screen is kept awake, but nothing plays.
     */
    private void playAudio(String audiopath, int start, int streamType) {
        if (mediaPlayer != null) {
            // Proximity tracking and the wake lock start before the file is opened, so they are
            // active even when preparing or opening the file fails.
            proximityManager.startTracking();
            setScreenAwake(true);
            try {
                // The path is recorded before reset and prepare, so it names the requested file
                // even if playback never starts.
                currentAudioPath = audiopath;
                // 重置音频文件
                mediaPlayer.reset();
                mediaPlayer.setAudioStreamType(streamType);
                File file = new File(audiopath);
                if(file.exists()) {
                    // The player reads from the file descriptor, so the stream must stay open
                    // until prepare has finished. It is closed in the finally block on every path.
                    FileInputStream inputStream = new FileInputStream(file);
                    try {
                        mediaPlayer.setDataSource(inputStream.getFD());
                        // A synchronous prepare blocks the calling thread until the file is ready.
                        // The seek that follows is valid only after this call succeeds.
                        mediaPlayer.prepare();
                        if (start > 0) {
                            mediaPlayer.seekTo(start);
                        }
                        // 播放音频
                        mediaPlayer.start();
                    } catch (IOException ignored) {
                    } finally {
                        // If close throws, the IOException reaches the outer handler and is logged
                        // there, while IOExceptions from setDataSource or prepare are swallowed by
                        // the inner catch.
                        inputStream.close();
                    }
                }
            }
            catch (IllegalArgumentException e) {
                AppLog.errorWithTrace("", "", e);
            }
            catch (SecurityException e) {
                AppLog.errorWithTrace("", "", e);
            }
            catch (IllegalStateException e) {
                AppLog.errorWithTrace("", "", e);
            }
            catch (IOException e) {
                AppLog.errorWithTrace("", "", e);
            }
        }
    }

    public static void stopPlaybackFor(MessageAdapter adapter) {
        adapter.releaseAudio();
    }

    /**
     * Keeping the screen on and holding the proximity wake lock are always switched together, so
     * one call with false undoes both. This method casts the owning activity to MessageActivity,
     * so that is the only host type it can run under.
     */
    private void setScreenAwake(boolean show) {
        final MessageActivity activity = (MessageActivity) this.activity;
        if(show) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        if(show) {
            proximityManager.acquireWakeLock();
        }
        else {
            proximityManager.releaseWakeLock();
        }
    }

    public static void refreshMessage(MessageAdapter adapter, SipMessage msg) {
        adapter.downloadSecretImage(msg);
    }

    private void inflateImageViews(View view, MessageViewHolder viewHolder) {
        // The thumbnail field marks whether the image stub has already been inflated for this row.
        // Once inflated, a ViewStub is removed from the layout and findViewById would no longer
        // find it, so inflating only once per recycled view is required.
        if(viewHolder.thumbnailImage == null) {
            ((ViewStub) view.findViewById(R.id.viewstub_imageview)).inflate();

            viewHolder.voiceLayout = (RelativeLayout) view.findViewById(R.id.rel_image_root);
            viewHolder.attachmentLayout = (RelativeLayout) view.findViewById(R.id.rel_imageview);
            viewHolder.thumbnailImage = (ImageView) view.findViewById(R.id.imageview);
            viewHolder.imageLayout = (LinearLayout) view.findViewById(R.id.lin_burn_image_placeholder);

            viewHolder.tagGroupLayout = (FlowLayout) view.findViewById(R.id.flowlayout_image);
            viewHolder.pinLayout = view.findViewById(R.id.img_shadow);

            viewHolder.uploadProgress = (ProgressBar) view.findViewById(R.id.msg_img_pb);
            viewHolder.statusLabelText = (TextView) view.findViewById(R.id.tv_img_proress);
        }
    }

    public static MenuPopupWindow getPopupWindow(MessageAdapter adapter) {
        return adapter.menuPopupWindow;
    }

    /**
     * Builds one spannable from the image-text body, with text items appended as they are and each
     * image item turned into a clickable image span. If parsing yields no bean or no content list,
     * the text view keeps whatever it showed before, but the reply count is still bound.
     */
    private void bindImageTextMessage(final MessageViewHolder viewHolder, final SipMessage msg) {
        ImageTextBean bean = ImageTextBean.Companion.parse(msg.getBody());
        if (bean != null) {
            ArrayList<ImageTextContent> imageTextContents = bean.getContent();
            if (imageTextContents != null) {
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                for (int i = 0; i < imageTextContents.size(); i++) {
                    final ImageTextContent item = imageTextContents.get(i);
                    if ("TEXT".equals(item.type)) {
                        // Only the first 19 characters of content longer than 20 characters are
                        // logged. A null content still reaches append below.
                        if (!TextUtils.isEmpty(item.content)
                                && item.content.length() > 20) {
                            AppLog.d2(TAG, "loadImageText text content: " + item.content.substring(0, 19));
                        } else {
                            AppLog.d2(TAG, "loadImageText text content: " + item.content);
                        }
                        ssb.append(item.content);
                    } else if ("IMAGE".equals(item.type)) {
                        //图片
                        String image = "<img src=" + item.content + "/>";
                        SpannableString spanImg = new SpannableString(image);

                        final String previewImagePath, url;
                        url = ImageTextBean.Companion.buildImageUrl(item.content, msg.getRemoteNumber());
                        previewImagePath = MediaDisplayUtils.getInstance().resolveExistingPath(url);
                        AppLog.d2(TAG, "loadImageText url : " + item.content + " ,previewImagePath: " + previewImagePath);
                        Drawable drawable = MyApplication.getApp().drawableCache.getCachedDrawable(previewImagePath);
                        ImageSize size = MediaDisplayUtils.getInstance().getImageSize(previewImagePath, item.getData());
                        // On a cache miss, a default shape sized to the computed image size is
                        // shown and loaded asynchronously. When the load succeeds, the drawable is
                        // cached under the same path and the whole list is refreshed, so this row
                        // is bound again and picks up the cached drawable.
                        if (drawable == null) {
                            AppLog.d2(TAG, "加载默认图：" + previewImagePath);
                            drawable = activity.getResources().getDrawable(
                                    R.drawable.shape_message_image_text_default_icon);
                            if (drawable != null) {
                                // Span drawables need explicit bounds. Without them an ImageSpan
                                // draws with zero size.
                                drawable.setBounds(0, 0, size.getWidth(), size.getHeight());
                            }

                            ImageLoadUtils.loadDrawableAsync(activity, previewImagePath, size, new DrawableCallback() {
                                @Override
                                public void onLoadSuccess(@Nullable Drawable bitmap) {
                                    AppLog.d2(TAG, "loadImageSuccess: " + previewImagePath + " , " + item.content);
                                    MyApplication.getApp().drawableCache.putCachedDrawable(previewImagePath, bitmap);
                                    MessageAdapter.getFragment(MessageAdapter.this).refreshList();
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    AppLog.d2(TAG, "onLoadFailed: " + previewImagePath + " , " + item.content);
                                    ImageData data = item.getData();
                                    // A failed load triggers a new download only while the server
                                    // time is still before the image's expiry. After that point,
                                    // failures are left alone.
                                    if (ServerTime.getServiceTime() < data.expires) {
                                        AppLog.d2(TAG, "onLoadFailed, reDownLoad");
                                        MessageAdapter.redownloadImage(MessageAdapter.this, item.content, url);
                                    }
                                }
                            });
                        } else {
                            AppLog.d2(TAG, "加载内存缓存图片：" + previewImagePath + ", 图片widht: " + drawable.getIntrinsicWidth());
                        }
                        ClickableImageSpan clickSpan = new ClickableImageSpan(drawable) {
                            @Override
                            public void onClick(View widget) {
                                AppLog.d2(TAG, "预览图文消息");

                                // In multi-choice mode, taps on the image are ignored so that row
                                // selection can handle them.
                                if (MessageAdapter.this.multiChoicePresenter.isMultiChoiceMode()) {
                                    return;
                                }

                                // If the file is missing, a toast is shown and a download is
                                // started instead of opening a preview.
                                if (FileUtils.fileExists(url)) {
                                    MessageAdapter.openAttachment(MessageAdapter.this, msg, url);
                                } else {
                                    ToastUtils2.showToastRes(MessageAdapter.getActivity(MessageAdapter.this),
                                            R.string.image_resource_not_exist, Toast.LENGTH_SHORT);
                                    MessageAdapter adapter = MessageAdapter.this;
                                    MessageAdapter.downloadFile(adapter,
                                            item.content,
                                            url,
                                            MessageAdapter.getCallback(adapter));
                                }
                            }
                        };
                        spanImg.setSpan(clickSpan, 0, image.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssb.append(spanImg);
                    }

                    // 最后一项为图片时，在末尾追加一个空格
                    if (i == imageTextContents.size() - 1 && "IMAGE".equals(item.type)) {
                        ssb.append(" ");
                    }
                }
                viewHolder.messageEmojiText.setText(ssb);
                // A movement method is needed for the clickable image spans to receive touch
                // events.
                viewHolder.messageEmojiText.setMovementMethod(new ClickSpanTouchHandler());
            }
        }

        bindReplyCount(viewHolder, viewHolder.messageEmojiText.getId(), msg);
    }

    private void clearPinnedMessage(MessageViewHolder viewHolder) {
        viewHolder.pinPersonText.setText("");
        viewHolder.pinMessageLayout.setVisibility(View.GONE);
        viewHolder.messageContentLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    public static MenuPopupWindow setPopupWindow(MessageAdapter adapter, MenuPopupWindow popupWindow) {
        adapter.menuPopupWindow = popupWindow;
        return adapter.menuPopupWindow;
    }

    /**
     * Inflates the content stub that matches the message MIME type, reusing views on a recycled
     * row, and sets the bubble width. Each branch checks one holder field to see whether its stub
     * was already inflated. Some types share one stub: image and secret image, video and secret
     * video, markdown and call, vote and secret-chat invite, and netdisk and secret file. Any MIME
     * type not listed here falls through to the plain text views.
     */
    private void inflateMimeTypeViews(final View view, final Context context,
                                      final MessageViewHolder viewHolder, final long rowId,
                                      final SipMessage msg, final String mimeType,
                                      final String remoteNo, final String display) {
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.messageBlockContent
                .getLayoutParams();
        // The width is reset to wrap_content first because recycled rows may carry a fixed width
        // from an earlier type. Card-style branches then pin it to bubbleWidth, and it is applied
        // once at the end.
        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // A burn-after-reading message uses the image views when its inner type is image/jpeg, and
        // the video views otherwise. If the body cannot be parsed, no stub is inflated.
        if ("text/burnAway".equals(mimeType)){
            BurnMessageBean bean = BurnMessageBean.Companion.parse(msg.getBody());
            if (bean != null) {
                if ("image/jpeg".equals(bean.getType())) {
                    inflateImageViews(view, viewHolder);
                } else {
                    inflateVideoViews(view, viewHolder);
                }
            }
        } else if ("image/jpeg".equals(mimeType) || "image/jpegSecret".equals(mimeType)){
            inflateImageViews(view, viewHolder);
        } else if ("image/gif".equals(mimeType) || "image/gifSecret".equals(mimeType)){
            if(viewHolder.errorContainer == null) {
                ((ViewStub) view.findViewById(R.id.viewstub_gif)).inflate();

                viewHolder.errorContainer = (LinearLayout) view.findViewById(R.id.lin_gif);
                viewHolder.gifImage = (GifImageView) view.findViewById(R.id.gifLayout);
            }
        } else if ("video/mpeg".equals(mimeType) || "video/mpegSecret".equals(mimeType)){
            inflateVideoViews(view, viewHolder);
        } else if ("text/loc".equals(mimeType)) {
            params.width = bubbleWidth;

            if(viewHolder.multiChoiceDivider == null) {
                ((ViewStub) view.findViewById(R.id.viewstub_location)).inflate();

                viewHolder.multiChoiceDivider = view.findViewById(R.id.loc_container);
                viewHolder.quoteText = (TextView) view.findViewById(R.id.loc_address);
                viewHolder.quoteIcon = (ImageView) view.findViewById(R.id.loc_img);
            }
        } else if ("text/namecard".equals(mimeType)){//名片
            params.width = bubbleWidth;

            if(viewHolder.pinContentDivider == null) {
                ((ViewStub) view.findViewById(R.id.viewstub_name_card)).inflate();

                viewHolder.pinContentDivider = view.findViewById(R.id.name_card_container);
                viewHolder.uploadText = (TextView) view.findViewById(R.id.name_card_subject);
                viewHolder.downloadIcon = (ImageView) view.findViewById(R.id.name_card_avatar);
                viewHolder.statusDetailText = (TextView) view.findViewById(R.id.name_card_name);
                viewHolder.attachmentSubtitle = (TextView) view.findViewById(R.id.name_card_number);

                // Whether the name-card number is shown depends on the application's add-friend
                // setting when the stub is first inflated. A recycled row keeps that first
                // visibility.
                if ("CONFIRM".equals(MyApplication.getApp().getAddFriendType())) {
                    viewHolder.attachmentSubtitle.setVisibility(View.GONE);
                } else {
                    viewHolder.attachmentSubtitle.setVisibility(View.VISIBLE);
                }
            }
        } else if ("audio/basic".equals(mimeType)){//音频
            if(viewHolder.extraLayout == null) {
                ((ViewStub) view.findViewById(R.id.viewstub_audio)).inflate();

                viewHolder.avatarLayout = (RelativeLayout) view.findViewById(R.id.rel_audio_root);
                viewHolder.extraLayout = (RelativeLayout) view.findViewById(R.id.rel_audio_view);
                viewHolder.bodyText = (TextView) view.findViewById(R.id.text_audio_view);
            }

            // Audio rows are bound here as well as inflated, unlike most branches. Listeners are
            // attached afterwards, and the compound drawables are cleared so that no leftover icon
            // remains on the label.
            bindVoicePlayback(context, viewHolder, rowId, msg, mimeType, remoteNo, display);

            attachMessageListeners(viewHolder.extraLayout, msg);
            viewHolder.bodyText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else if ("text/netdisk".equals(mimeType)
                || "text/secretFile".equals(mimeType)){ // 文件
            params.width = bubbleWidth;

            if(viewHolder.receiptDivider == null) {
                ((ViewStub) view.findViewById(R.id.viewstub_disk_file)).inflate();

                viewHolder.receiptDivider = view.findViewById(R.id.net_disk_file_container);
                viewHolder.unreadSenderAvatar = (ImageView) view.findViewById(R.id.secret_file_icon);
                viewHolder.rightBubbleText = (TextView) view.findViewById(R.id.net_disk_file_name);
                viewHolder.footerText = (TextView) view.findViewById(R.id.net_disk_file_size);
                viewHolder.cardTitleText = (TextView) view.findViewById(R.id.net_disk_file_status);
                viewHolder.leftBubbleIcon = (ImageView) view.findViewById(R.id.net_disk_file_preview);

                viewHolder.tagDivider = view.findViewById(R.id.net_disk_file_divider);
                viewHolder.sightDurationText = (TextView) view.findViewById(R.id.net_disk_file_from);
            }
        } else if ("text/approve".equals(mimeType)){//审批
            params.width = bubbleWidth;

            if(viewHolder.approveContainer == null) {
                ((ViewStub) view.findViewById(R.id.viewstub_approve)).inflate();

                viewHolder.approveContainer = view.findViewById(R.id.approve_container);
                viewHolder.approveContentText = (TextView) view.findViewById(R.id.approve_text);
                viewHolder.approveOwnerText = (TextView) view.findViewById(R.id.tv_approve_owner);
                viewHolder.approveLine = view.findViewById(R.id.view_approve_line);
                viewHolder.approveStatusLayout = (LinearLayout) view.findViewById(R.id.lin_approve_status);
                viewHolder.approveRefuseText = (TextView) view.findViewById(R.id.tv_approve_refuse);
                viewHolder.approveStatusLine = view.findViewById(R.id.view_approve_status_line);
                viewHolder.approveAgreedText = (TextView) view.findViewById(R.id.tv_approve_agreed);
                viewHolder.approveTypeLabel = (TextView) view.findViewById(R.id.approve_type);
            }
        } else if ("text/custom".equals(mimeType)){//自定义消息
            params.width = bubbleWidth;

            if(viewHolder.customContainer == null) {
                ((ViewStub) view.findViewById(R.id.viewstub_custom_msg)).inflate();

                viewHolder.customContainer = view.findViewById(R.id.custom_msg_container);
                viewHolder.customLine = view.findViewById(R.id.custom_line);
                viewHolder.customText = (TextView) view.findViewById(R.id.custom_msg_text);
                viewHolder.customTypeText = (TextView) view.findViewById(R.id.custom_msg_type);
                viewHolder.customImage = (ImageView) view.findViewById(R.id.custom_msg_img);
            }
        } else if ("text/reply".equals(mimeType)){//回复
            if(viewHolder.replyRootLayout == null) {
                ((ViewStub) view.findViewById(R.id.viewstub_reply)).inflate();

                viewHolder.replyRootLayout = (RelativeLayout) view.findViewById(R.id.rel_message_reply);
                viewHolder.referContentText = (TextView) view.findViewById(R.id.tv_message_refer_content);
                viewHolder.replyContentText = (EmojiconTextView) view.findViewById(R.id.tv_reply_content);
                viewHolder.replyUrlLayout = (LinearLayout) view.findViewById(R.id.lin_reply_url_text);
                viewHolder.replyUrlTitleText = (TextView) view.findViewById(R.id.tv_reply_url_title);
                viewHolder.replyUrlContentText = (TextView) view.findViewById(R.id.tv_reply_url_content);
                viewHolder.calendarLayout = (LinearLayout) view.findViewById(R.id.lin_reply_show_calendar);
                ((TextView) view.findViewById(R.id.tv_reply_add_calendar_noti)).setMaxWidth(getBubbleMaxWidth());
                viewHolder.cancelAddCalendarText = (TextView) view.findViewById(R.id.tv_reply_cancel_add_calendar);
                viewHolder.addCalendarText = (TextView) view.findViewById(R.id.tv_reply_add_calendar);
                viewHolder.replyFlowLayout = (FlowLayout) view.findViewById(R.id.flowlayout_reply);
                viewHolder.replyUrlTitleText.setMaxWidth(getBubbleMaxWidth());
                viewHolder.replyUrlContentText.setMaxWidth(getBubbleMaxWidth());
                viewHolder.referContentText.setMaxWidth(getBubbleMaxWidth());
                viewHolder.replyContentText.setMaxWidth(getBubbleMaxWidth());
            }
        } else if ("text/meeting".equals(mimeType)){//会议
            params.width = bubbleWidth;

            if(viewHolder.multiChoiceLayout == null) {
                ((ViewStub) view.findViewById(R.id.viewstub_meeting_layout)).inflate();

                viewHolder.multiChoiceLayout = (RelativeLayout) view.findViewById(R.id.rel_meeting_layout);
                viewHolder.quoteLayout = (LinearLayout) view.findViewById(R.id.ll_message_meeting_create);

                viewHolder.quoteTitleText = (TextView) view.findViewById(R.id.tv_meeting_type);

                viewHolder.forwardLabelText = (TextView) view.findViewById(R.id.tv_message_meeting_create_title);
                viewHolder.forwardExtraText = (TextView) view.findViewById(R.id.tv_message_meeting_create_start_time);
                viewHolder.noticeLabelText = (TextView) view.findViewById(R.id.tv_message_ai_meeting_creator);

                viewHolder.noticeExtraText = (TextView) view.findViewById(R.id.tv_message_ai_meeting_join);
                viewHolder.replyDetailText = (TextView) view.findViewById(R.id.tv_message_meeting_join);
                viewHolder.tipContainer = (LinearLayout) view.findViewById(R.id.ll_message_meeting_info);
                viewHolder.tipLabelText = (TextView) view.findViewById(R.id.tv_message_meeting_status);
                viewHolder.labelLayout = (RelativeLayout) view.findViewById(R.id.rel_message_meeting_title);
                viewHolder.replyLabelText = (TextView) view.findViewById(R.id.tv_message_meeting_title);
                viewHolder.avatarNameText = (TextView) view.findViewById(R.id.tv_message_meeting_topic);
                viewHolder.extraDivider = view.findViewById(R.id.view_meeting_line);
            }
        } else if ("text/markdown".equals(mimeType)
                || "text/call".equals(mimeType)){//markdown
            initMarkdownView(view, viewHolder);
        } else if ("text/vote".equals(mimeType)
                || "text/inviteSecretChat".equals(mimeType)){//投票
            params.width = bubbleWidth;

            if(viewHolder.bodyContainer == null) {
                ((ViewStub) view.findViewById(R.id.viewstub_vote_layout)).inflate();

                viewHolder.bodyContainer = (LinearLayout) view.findViewById(R.id.ll_message_vote);
                viewHolder.voiceLabelText = (TextView) view.findViewById(R.id.tv_vote_label);
                viewHolder.attachmentLabelText = (TextView) view.findViewById(R.id.tv_vote_title);
                viewHolder.choiceRadioGroup = (RadioGroup) view.findViewById(R.id.rg_vote_content);
                viewHolder.imageContainer = (LinearLayout) view.findViewById(R.id.ll_vote_content);
                viewHolder.tagLabelText = (TextView) view.findViewById(R.id.tv_vote_status);
            }
        } else if ("text/messageRecord".equals(mimeType)){//消息记录
            params.width = bubbleWidth;

            if(viewHolder.uploadContainer == null) {
                ((ViewStub) view.findViewById(R.id.viewstub_message_record_layout)).inflate();

                viewHolder.uploadContainer = (LinearLayout) view.findViewById(R.id.lin_message_record);
                viewHolder.downloadLabelText = (TextView) view.findViewById(R.id.tv_message_record_title);
                viewHolder.statusExtraText = (TextView) view.findViewById(R.id.tv_message_record_content);
            }
        } else if ("text/share".equals(mimeType)){//分享
            params.width = bubbleWidth;

            if(viewHolder.attachmentDivider == null) {
                ((ViewStub) view.findViewById(R.id.viewstub_share)).inflate();

                viewHolder.attachmentDivider = view.findViewById(R.id.share_container);
                viewHolder.thumbnailText = (TextView) view.findViewById(R.id.share_subject);
                viewHolder.imageCaptionText = (TextView) view.findViewById(R.id.share_content);
                viewHolder.tagIcon = (ImageView) view.findViewById(R.id.share_image);
                viewHolder.pinEmojiText = (EmojiconTextView) view.findViewById(R.id.share_comment);
                viewHolder.urgentDivider = view.findViewById(R.id.share_comment_panel);
            }
        } else if ("text/announcement".equals(mimeType)){//群公告
            params.width = bubbleWidth;

            if (viewHolder.linkContainer == null) {
                ((ViewStub) view.findViewById(R.id.viewstub_group_announcement_layout)).inflate();

                viewHolder.linkContainer = (LinearLayout) view.findViewById(R.id.lin_group_anncouncement);
                viewHolder.locationSubtext = (TextView) view.findViewById(R.id.tv_message_anncouncement);
            }
        } else {//默认
            initTextViews(view, viewHolder);

            if (viewHolder.messageEmojiText != null) {
                // The click listener is reset on every bind because views are recycled. Setting it
                // to null outside multi-choice mode removes a selection handler left from an
                // earlier bind.
                if (multiChoicePresenter.isMultiChoiceMode()) {
                    viewHolder.messageEmojiText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MessageAdapter.this.handleMultiChoice(viewHolder);
                        }
                    });
                } else {
                    viewHolder.messageEmojiText.setOnClickListener(null);
                }

                attachMessageListeners(viewHolder.dateLayout, msg);
                attachTagListeners(viewHolder.messageEmojiText, msg, viewHolder.dateLayout);
                viewHolder.messageEmojiText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
        // The layout params must be set again so that the width change made above takes effect.
        viewHolder.messageBlockContent.setLayoutParams(params);
    }
}
