package com.daldaren.yuntongxun.sdk.ui.messages;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.cursoradapter.widget.ResourceCursorAdapter;
import androidx.fragment.app.FragmentActivity;
import com.daldaren.component.commonlib.api.LocationMessage;
import com.daldaren.component.commonlib.api.NameCard;
import com.daldaren.component.commonlib.api.NetDiskMessage;
import com.daldaren.component.commonlib.api.circle.CircleMessages;
import com.daldaren.component.commonlib.api.message.BurnMessageBean;
import com.daldaren.component.commonlib.api.message.CardMessage;
import com.daldaren.component.commonlib.api.message.CustomMessage;
import com.daldaren.component.commonlib.api.message.ExpressionMessage;
import com.daldaren.component.commonlib.api.message.RssLinksMessages;
import com.daldaren.component.commonlib.api.message.ShareMessageData;
import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.component.commonlib.api.message.UrlContentBean;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.db.room.entity.WorkNews;
import com.daldaren.component.commonlib.http.AsyncTaskMgr;
import com.daldaren.component.commonlib.httprequest.CircleOrWorkDataEM;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.component.commonlib.wdiget.WaitingDialogHandler;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.gif.GifDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import app.launcher.ReactNativeOpener;
import app.launcher.LocationOpener;
import app.launcher.AudioPlayer;
import app.launcher.OnRegStateParamWrap;
import app.circleimage.CloudFileHelper;
import app.circleimage.CloudFileUtils;
import app.circleimage.ImageLoadHelper;
import app.commonlib.message.MimeTypes;
import app.transfer.FileTransfer;
import app.transfer.ProcessNotifyInterface;
import app.chat.socket.ReceiptMsgUtil;
import app.ipc.callback.PreferenceAccessor;
import app.util.AppConstants;
import app.util.AppLog;
import app.util.DensityUtils;
import app.util.DeviceUtils;
import app.util.FileUtils;
import app.util.JsonUtils;
import app.util.ToastUtils2;
import app.util.UrlUtils;
import app.router.EduWebUtils;
import app.common.GifUtils;
import app.cache.manager.ExpressionManager;
import app.skin.SkinManager;
import app.presenter.MessagePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Cursor-backed chat list adapter. It binds each message row by MIME type, and it is also the
 * voice player's completion, error and proximity listener. That way only one voice message plays
 * at a time across all rows.
 */
public class MessageAdapter extends ResourceCursorAdapter implements RecordProximityManager.ProximityListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    public static final String CONTACT_PHOTO_KEY = "contactPhoto";
    private static final String TAG = "MessageAdapter";
    /**
     * Five minutes, in milliseconds: 5 * 60 * 1000 = 300000.
     */
    private static final long TIMEOUT_MILLIS = 5 * 60 * 1000;
    private static final String DATE_FORMAT = "MM\u6708dd\u65e5";
    /**
     * 默认约定的机器人号码后缀
     */
    public static final String ROBOT_SUFFIX = "_robot";
    private AnimationDrawable leftAnimation;
    private AnimationDrawable rightAnimation;
    private Drawable audioPlayingDrawable;
    private Drawable audioIconDrawable;
    private Drawable audioPausedDrawable;
    private MediaPlayer mediaPlayer;

    /**
     * Row id of the voice message now playing. A row shows the playing animation only when this
     * matches its item id and the player reports it is playing.
     */
    private long playingRowId;
    private String playingPath;
    /**
     * Maps an action link to the JSON of its single-item actions message. It is filled each time a
     * "text/actions" row binds, and entries are overwritten by link, never removed.
     */
    private HashMap<String, String> cache = new HashMap<String, String>();

    private boolean administrator;
    private int lineLimit;
    private int bubblePadding;
    private Drawable defaultDrawable;
    private Drawable defaultDrawable2;
    private FragmentActivity activity;
    private MessagePresenter presenter;
    private PreferenceAccessor fileLoader;
    public DisplayMetrics displayMetrics;
    public WaitingDialogHandler waitingDialogHandler;
    public ArrayList<String> selectedItems;
    private MenuPopupWindow menuPopupWindow;
    private MenuPopupWindow.ItemClickListener itemClickListener;
    /**
     * Ids still waiting on work; this list starts empty.
     */
    private ArrayList<String> pendingIds = new ArrayList<String>();
    private boolean playing;
    private AudioManager audioManager;
    public ValueAnimator animator;
    private final int itemLayout;
    public ProcessNotifyInterface downloadListener;
    public static final Pattern SENDER_PATTERN
            = Pattern.compile("^<([^<>@]+)@[^>]+>:([\\s\\S]*)$");
    public int highlightPosition;
    private int bubbleMargin;
    private int bubbleWidth;

    /**
     * Which side a bubble's arrow points to. RIGHT is used for outgoing messages and LEFT for
     * incoming ones.
     */
    public enum ArrowPosition {
        LEFT,
        RIGHT,
        NONE
    }

    /**
     * 绑定消息内容
     */
    private String bindMessageView(final MessageViewHolder holder, final SipMessage item, long itemId) {

        final String mimeType = item.getMimeType();
        final String remoteNumber = item.getRemoteNumber();
        final String body = item.getBodyContent();
        final String filePath = item.getFilePath();
        final String from = item.getGroupFrom();
        final int type = item.getType();


        // Auto-linking is turned off for HTML bodies so Linkify does not add spans over the
        // markup's own links. All other bodies get web and phone links.
        if (holder.messageEmojiText != null) {
            if ("text/html".equals(mimeType)) {
                holder.messageEmojiText.setAutoLinkMask(0);
            } else {
                holder.messageEmojiText.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
            }
        }
        // 文本消息
        if ("text/plain".equals(mimeType)) {
            bindTextMessage(holder, item);
            // Reads messageEmojiText's id, so it relies on that view existing for plain text rows,
            // even though the check just above allows it to be null.
            bindReplyCount(holder, holder.messageEmojiText.getId(), item);

            final UrlContentBean urlBean = item.getUrlContentBean();

            if (item.isOutgoing()) {
                holder.messageEmojiText.setTextColor(ContextCompat.getColor(activity, R.color.Black));

            } else {
                holder.messageEmojiText.setTextColor(ContextCompat.getColor(activity, R.color.color_000000));

            }

            // A link preview is shown only when the cached preview has content. An empty summary
            // hides the summary line instead of leaving a blank one.
            if (urlBean != null && urlBean.hasContent()) {
                holder.forwardLayout.setVisibility(View.VISIBLE);
                holder.subjectText.setText(urlBean.getTitle());

                if (TextUtils.isEmpty(urlBean.getContent())) {
                    holder.timeText.setVisibility(View.GONE);
                } else {
                    holder.timeText.setText(urlBean.getContent());
                    holder.timeText.setVisibility(View.VISIBLE);
                }
                holder.forwardLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // While multi-choice selection is active, a tap toggles selection instead
                        // of opening the link. The same guard comes first in every click handler
                        // below.
                        if (handleMultiChoice(holder)) {
                            return;
                        }
                        EduWebUtils.openUrl(getActivity(MessageAdapter.this), urlBean.getUrl());
                    }
                });
                attachTagListeners(holder.forwardLayout, item, holder.reactionLin);
            } else {
                // No preview is cached yet but the body has a URL, so fetch and cache one. The
                // preview appears on a later bind. A bean that exists but is empty is not fetched
                // again.
                if (urlBean == null && !TextUtils.isEmpty(HttpMessageUtils.extractUrl(item.getBody()))) {
                    HttpMessageUtils.cacheMessageUrlContent(activity, item);
                }
                holder.forwardLayout.setVisibility(View.GONE);
            }

            bindCalendarButtons(holder.contentWrapper, holder.gifImage, holder.gifImagePath, item);
        } else if ("text/plainSecret".equals(mimeType)) {

            bindTextMessage(holder, item);
            if (item.isOutgoing()) {
                holder.messageEmojiText.setTextColor(ContextCompat.getColor(activity, R.color.Black));

            } else {
                holder.messageEmojiText.setTextColor(ContextCompat.getColor(activity, R.color.color_000000));

            }
        }

        // 图文消息
        if ("text/imagetext".equals(mimeType)) {
            holder.forwardLayout.setVisibility(View.GONE);

            bindImageTextMessage(holder, item);

            if (item.isOutgoing()) {
                holder.messageEmojiText.setTextColor(ContextCompat.getColor(activity, R.color.Black));

            } else {
                holder.messageEmojiText.setTextColor(ContextCompat.getColor(activity, R.color.color_000000));
            }

            holder.dateLayout.setVisibility(View.VISIBLE);
            holder.messageEmojiText.setVisibility(View.VISIBLE);

        }
        // 回执消息
        if ("text/receipt".equals(type)) {
            bindTextMessage(holder, item);
            bindCalendarButtons(holder.contentWrapper, holder.gifImage, holder.gifImagePath, item);
        }

        if ("text/markdown".equals(mimeType)) {
            showMarkdownTip(holder);//markdown处理
        }


        if ("text/announcement".equals(mimeType)) {
            // 业务公告
            bindAnnouncement(holder, item);
        }
        //回复消息
        if ("text/reply".equals(mimeType)) {
            bindMessageContent(holder, item);
        }

        bindCheckbox(holder, item);

        String usernameText = "";

        // 作出来冒泡的气泡背景
        if (item.isOutgoing()) {
            applyArrowPosition(holder, ArrowPosition.RIGHT);
            CallerInfo currentCaller = CallerInfo.getCallerInfoFromCache(activity, SipProfile.getCurrentAccountUsername());
            ContactsAsyncHelper.loadContactPhoto(activity, holder.quickContactPhoto, currentCaller, Boolean.TRUE);
            holder.quickContactPhoto.setTag(item.getCurrentUsername());
            if (holder.messageEmojiText != null) {
                setBubbleBackground(holder.dateLayout, ArrowPosition.RIGHT);
            }

            if (holder.quickContactName != null) {
                setBubbleBackground(holder.quickContactName, ArrowPosition.RIGHT);
            }
            if ("text/reply".equals(mimeType)) {
                if (holder.fileLayout != null) {
                    setBubbleBackground(holder.fileLayout, ArrowPosition.RIGHT);
                }
            }

            //语音消息
            if ("audio/basic".equals(mimeType)) {
                setBubbleBackground(holder.avatarLayout, ArrowPosition.RIGHT);
                holder.bodyText.setTextColor(ContextCompat.getColor(activity, R.color.Black));
                holder.voiceLayout.setVisibility(View.VISIBLE);
                // Duration in seconds, read from the body. The padding tabs grow in steps (≤1, ≤2,
                // ≤5, ≤15, ≤30, ≤60, >60) so the bubble widens with length. For example 10 seconds
                // gives four tabs then "10''". Zero or negative shows just "''".
                int second = HttpMessageUtils.getDataFromMessageBody(body);

                SpannableStringBuilder builder = null;
                if (second > 0 && second <= 1) {
                    builder = new SpannableStringBuilder("\t" + second + "''");
                } else if (second > 1 && second <= 2) {
                    builder = new SpannableStringBuilder("\t\t" + second + "''");
                } else if (second > 2 && second <= 5) {
                    builder = new SpannableStringBuilder("\t\t\t" + second + "''");
                } else if (second > 5 && second <= 15) {
                    builder = new SpannableStringBuilder("\t\t\t\t" + second + "''");
                } else if (second > 15 && second <= 30) {
                    builder = new SpannableStringBuilder("\t\t\t\t\t" + second + "''");
                } else if (second > 30 && second <= 60) {
                    builder = new SpannableStringBuilder("\t\t\t\t\t " + second + "''");
                } else if (second > 60) {
                    builder = new SpannableStringBuilder("\t\t\t\t\t\t" + second + "''");
                } else {
                    builder = new SpannableStringBuilder("\t" + "''");
                }
                // Trailing space after the duration, on the side away from the right-hand speaker
                // icon.
                builder.append(" ");

                holder.bodyText.setText(builder);
                boolean fileExists = false;
                if (!TextUtils.isEmpty(filePath)) {
                    fileExists = new File(filePath).exists();
                }
                boolean filePlaying = false;
                // A row shows the animation only if the shared player is playing and this row's id
                // is the one playing. Recycled rows of other messages fall back to the static
                // icon.
                if (mediaPlayer != null && mediaPlayer.isPlaying() && playingRowId == itemId) {
                    filePlaying = true;
                }
                if (filePlaying) {
                    holder.bodyText.setCompoundDrawablesWithIntrinsicBounds(null, null, rightAnimation, null);
                    // stop() before start() restarts the shared animation frames from the
                    // beginning each time a row is bound.
                    rightAnimation.stop();
                    rightAnimation.start();
                } else if (!fileExists) {
                    holder.bodyText.setCompoundDrawablesWithIntrinsicBounds(null, null, defaultDrawable, null);
                } else {
                    holder.bodyText.setCompoundDrawablesWithIntrinsicBounds(null, null, audioPausedDrawable, null);
                }

            } else if ("image/jpeg".equals(mimeType)
                    || "image/jpegSecret".equals(mimeType)) {

                bindImageMessage(item, holder, filePath);
            } else if ("text/burnAway".equals(mimeType)) {
                // A burn-after-reading body wraps either an image or a video. Anything whose type
                // is not "image/jpeg" is bound as video, using the wrapped content.
                BurnMessageBean bean = BurnMessageBean.Companion.parse(item.getBody());
                if ("image/jpeg".equals(bean.getType())) {
                    bindImageMessage(item, holder, filePath);
                }else{
                    bindVideoMessage(holder, item, bean.getContent(), filePath);
                }
            } else if ("video/mpeg".equals(mimeType)
                    || "video/mpegSecret".equals(mimeType)){
                //视频类型
                bindVideoMessage(holder, item, body, filePath);
            }

        } else {
            //作出来冒泡的气泡背景
            applyArrowPosition(holder, ArrowPosition.LEFT);

            CallerInfo callerInfo = CallerInfo.getCallerInfoFromSipUri(activity,
                    !TextUtils.isEmpty(from) ? from : item.getFullFrom());
            if (!TextUtils.isEmpty(from)) {
                if (!TextUtils.isEmpty(callerInfo.name)) {
                    usernameText = callerInfo.name;
                } else {
                    usernameText = from;
                }
                // The username header is a ViewStub, inflated only the first time a group message
                // binds to this holder. Later binds reuse the inflated views through the cached
                // references.
                if (holder.locationText == null) {
                    ViewStub viewStub = holder.itemView.findViewById(R.id.viewstub_username);
                    viewStub.inflate();
                    holder.linkLayout = holder.itemView.findViewById(R.id.rel_username);
                    holder.locationText = holder.itemView.findViewById(R.id.username);
                    holder.fileNameText = holder.itemView.findViewById(R.id.tv_work_status);
                }
                // Nothing in this method hides this header for rows without a group sender. A
                // reused holder keeps it visible unless it is reset elsewhere.
                holder.linkLayout.setVisibility(View.VISIBLE);
                holder.locationText.setText(usernameText);
                holder.fileNameText.setText(callerInfo.getWorkStatus());
            }

            //头像显示处理
            holder.quickContactPhoto.setTag(!TextUtils.isEmpty(from) ? from : remoteNumber);

            ContactsAsyncHelper.loadContactPhoto(activity, holder.quickContactPhoto, callerInfo, Boolean.TRUE);
            if (holder.messageEmojiText != null) {
                setBubbleBackground(holder.dateLayout, ArrowPosition.LEFT);
            }

            if (holder.quickContactName != null) {
                setBubbleBackground(holder.quickContactName, ArrowPosition.LEFT);
            }
            if ("text/reply".equals(mimeType)) {
                if (holder.fileLayout != null) {
                    setBubbleBackground(holder.fileLayout, ArrowPosition.LEFT);
                }
            }
            //语音消息
            if ("audio/basic".equals(mimeType)) {
                holder.voiceLayout.setVisibility(View.VISIBLE);
                setBubbleBackground(holder.avatarLayout, ArrowPosition.LEFT);
                holder.bodyText.setTextColor(ContextCompat.getColor(activity, R.color.color_000000));

                int second = HttpMessageUtils.getDataFromMessageBody(body);

                // The incoming layout mirrors the outgoing one: duration first, then padding tabs,
                // because the speaker icon sits on the left. The same duration buckets apply.
                SpannableStringBuilder builder = new SpannableStringBuilder();
                if (second > 0 && second <= 1) {
                    builder.append(" ").append(second + "''").append("\t");
                } else if (second > 1 && second <= 2) {
                    builder.append(" ").append(second + "''").append("\t\t");
                } else if (second > 2 && second <= 5) {
                    builder.append(" ").append(second + "''").append("\t\t\t");
                } else if (second > 5 && second <= 15) {
                    builder.append(" ").append(second + "''").append("\t\t\t\t");
                } else if (second > 15 && second <= 30) {
                    builder.append(" ").append(second + "''").append("\t\t\t\t\t");
                } else if (second > 30 && second <= 60) {
                    builder.append(" ").append(second + "''").append("\t\t\t\t\t ");
                } else if (second > 60) {
                    builder.append(" ").append(second + "''").append("\t\t\t\t\t\t");
                } else {
                    builder.append(" ").append("''").append("\t");
                }
                holder.bodyText.setText(builder);

                boolean fileExists = false;
                if (!TextUtils.isEmpty(filePath)) {
                    fileExists = new File(filePath).exists();
                }

                boolean filePlaying = false;
                if (mediaPlayer != null && mediaPlayer.isPlaying() && playingRowId == itemId) {
                    filePlaying = true;
                }
                if (filePlaying) {
                    holder.bodyText.setCompoundDrawablesWithIntrinsicBounds(leftAnimation, null, null, null);
                    leftAnimation.stop();
                    leftAnimation.start();

                } else if (!fileExists) {
                    holder.bodyText.setCompoundDrawablesWithIntrinsicBounds(audioPlayingDrawable, null, null, null);
                } else {
                    holder.bodyText.setCompoundDrawablesWithIntrinsicBounds(audioIconDrawable, null, defaultDrawable2, null);
                }
            } else if ("image/jpeg".equals(mimeType)
                    || "image/jpegSecret".equals(mimeType)) {
                bindImageMessage(item, holder, filePath);

            } else if ("text/burnAway".equals(mimeType)) {
                BurnMessageBean bean = BurnMessageBean.Companion.parse(item.getBody());
                if ("image/jpeg".equals(bean.getType())) {
                    bindImageMessage(item, holder, filePath);
                }else{
                    bindVideoMessage(holder, item, bean.getContent(), filePath);
                }
            } else if ("video/mpeg".equals(mimeType)
                    || "video/mpegSecret".equals(mimeType)){
                //视频类型
                bindVideoMessage(holder, item, body, filePath);
            }


        }

        // 位置消息
        if("text/loc".equals(mimeType)){
            holder.multiChoiceDivider.setVisibility(View.VISIBLE);
            if (item.isOutgoing()) {
                Drawable drawable = SkinManager.getInstance().getDrawable(R.drawable.share_content_bg_right);
                holder.multiChoiceDivider.setBackgroundDrawable(drawable);
            } else {
                holder.multiChoiceDivider.setBackgroundResource(R.drawable.share_content_bg_left);
            }
            // Assumes the body parses into a location. The ""+ turns a null address into the text
            // "null" rather than failing.
            final LocationMessage locationMessage = JsonUtils.fromJson(body, LocationMessage.class);
            holder.quoteText.setText(""+locationMessage.getAddress());
            holder.multiChoiceDivider.setTag(locationMessage);
            // The map snapshot loads only from a local file that exists. Otherwise the icon keeps
            // whatever this reused view last showed.
            if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()){
                ImageLoader.getInstance().loadImage("file://" + filePath, new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .imageScaleType(ImageScaleType.EXACTLY)
                                .build(),
                        new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                                          Bitmap loadedImage) {
                                // The callback can fire after the holder has been rebound to
                                // another row, because nothing here checks whether the row is
                                // still the same.
                                if (loadedImage != null) {
                                    holder.quoteIcon.setImageBitmap(loadedImage);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
            }
            holder.multiChoiceDivider.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (handleMultiChoice(holder)) {
                        return;
                    }
                    LocationOpener.open(locationMessage);
                }
            });
            attachMessageListeners(holder.multiChoiceDivider, item);
        }

        // 审批消息、自定义消息
        if ("text/approve".equals(mimeType)) {

            bindWorkMessage(holder, item, body);
        } else if ("text/custom".equals(mimeType)) {

            final CustomMessage customMessage = CustomMessage.parseJsonString(body);

            holder.replyDivider.setVisibility(View.VISIBLE);
            // Custom messages without a head view render as full-width cards, with no avatar or
            // bubble arrow, a fixed 87x58 dp icon and the description allowed the full screen
            // width. Otherwise they render as normal bubbles.
            if (customMessage.noNeedShowHeadView) {
                hideHeadView(holder);
                holder.avatarDivider.setVisibility(View.GONE);
                holder.quickContactPhoto.setVisibility(View.GONE);
                holder.replyDivider.setBackgroundResource(R.drawable.custom_msg_bg);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.extraIcon.getLayoutParams();
                layoutParams.width = DensityUtils.dip2px(activity, 87.0F);
                layoutParams.height = DensityUtils.dip2px(activity, 58.0F);
                holder.extraIcon.setLayoutParams(layoutParams);

                holder.voiceDurationText.setMaxWidth(DeviceUtils.getScreenWidth());
                holder.voiceDurationText.setLineSpacing(DensityUtils.dip2px(activity, 10.0F), 1.0F);
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) holder.bodyIcon.getLayoutParams();
                layoutParams2.topMargin = DensityUtils.dip2px(activity, 8.0F);
                layoutParams2.rightMargin = DensityUtils.dip2px(activity, 8.0F);
                layoutParams2.leftMargin = DensityUtils.dip2px(activity, 8.0F);
                layoutParams2.bottomMargin = 0;
                holder.bodyIcon.setLayoutParams(layoutParams2);
            } else {
                showHeadView(holder);
                holder.avatarDivider.setVisibility(View.VISIBLE);
                if (item.isOutgoing()) {
                    Drawable drawable = SkinManager.getInstance().getDrawable(R.drawable.share_content_bg_right);
                    holder.replyDivider.setBackgroundDrawable(drawable);
                } else {
                    setBubbleBackground(holder.replyDivider, ArrowPosition.LEFT);
                }
            }
            LinearLayout.LayoutParams textlp = (LinearLayout.LayoutParams) holder.voiceDurationText.getLayoutParams();
            holder.bodyIcon.setText(customMessage.title);
            holder.voiceDurationText.setText(customMessage.desc);

            // With no icon, the description's left margin drops to 0 so the text lines up with the
            // card edge. With an icon it gets a 10 dp gap.
            if (TextUtils.isEmpty(customMessage.icon)) {
                textlp.leftMargin = 0;
                holder.extraIcon.setVisibility(View.GONE);
            } else {

                textlp.leftMargin = DensityUtils.dip2px(activity, 10.0F);
                holder.extraIcon.setVisibility(View.VISIBLE);

                ImageLoader.getInstance().displayImage(customMessage.icon, holder.extraIcon);
            }
            holder.voiceDurationText.setLayoutParams(textlp);

            holder.replyDivider.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (handleMultiChoice(holder)) {
                        return;
                    }
                    // A URL takes priority over an RN access key. With neither set, the tap does
                    // nothing.
                    if (!TextUtils.isEmpty(customMessage.url)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("key_url", customMessage.url);
                        bundle.putString("key_title", customMessage.title);
                        bundle.putBoolean("needToolbar", !customMessage.noNeedToolbar);
                        bundle.putBoolean("key_menu", !customMessage.noNeedMenu);

                        EduWebUtils.openWithBundle(getActivity(MessageAdapter.this), bundle);
                    } else if (!TextUtils.isEmpty(customMessage.rnAccess)) {

                        ReactNativeOpener.open(getActivity(MessageAdapter.this), customMessage.rnAccess);
                    }

                }
            });

    // 分享消息
    } else if ("text/share".equals(mimeType)) {

        holder.attachmentDivider.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.attachmentDivider
                .getLayoutParams();

        if (item.isOutgoing()) {
            Drawable drawable = SkinManager.getInstance().getDrawable(R.drawable.share_content_bg_right);
            holder.attachmentDivider.setBackgroundDrawable(drawable);
            layoutParams.rightMargin = 0;
        } else {

            holder.attachmentDivider.setBackgroundResource(R.drawable.share_content_bg_left);
            layoutParams.leftMargin = 0;
        }

        final ShareMessageData shareData = ShareMessageData.parseJsonString(body);

        if (shareData != null) {

            holder.thumbnailText.setText(shareData.subject);

            // A content field that is only a bare URL is replaced with a "tap to open" label built
            // from the subject, so raw links are not shown.
            if (!TextUtils.isEmpty(shareData.content) && Pattern.matches(android.util.Patterns.WEB_URL.pattern(), shareData.content) == true) {
                shareData.content = "\u70b9\u51fb\u8fdb\u5165" + shareData.subject;
            }

            holder.imageCaptionText.setText(shareData.content);

            if ((!TextUtils.isEmpty(shareData.imageUri))) {
                ImageLoadHelper.loadImage(activity, holder.tagIcon, shareData.imageUri, -1, AppConstants.getDefaultShareImage(), false);
            }

            if (!TextUtils.isEmpty(shareData.getComment())) {

                holder.pinEmojiText.setText(shareData.getComment());
                holder.urgentDivider.setVisibility(View.VISIBLE);
            } else {
                holder.urgentDivider.setVisibility(View.GONE);
            }

            // The click listener is set only when a link exists. A recycled view may keep the
            // previous row's listener.
            if (!TextUtils.isEmpty(shareData.getLink())) {
                holder.attachmentDivider.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (handleMultiChoice(holder)) {
                            return;
                        }
                        EduWebUtils.openShareLink(getActivity(MessageAdapter.this), shareData.getLink(), shareData.subject);
                    }
                });
            }

        }
        attachMessageListeners(holder.attachmentDivider, item);

    } else if ("text/longplain".equals(mimeType)) {
            holder.dateLayout.setVisibility(View.VISIBLE);
            holder.messageEmojiText.setVisibility(View.VISIBLE);
            bindLongText(holder, item);

        } else if ("text/netdisk".equals(mimeType) || "text/secretFile".equals(mimeType)) {

            holder.netDiskLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.netDiskLayout.getLayoutParams();

            if (item.isOutgoing()) {
                Drawable drawable = SkinManager.getInstance().getDrawable(R.drawable.share_content_bg_right);
                holder.netDiskLayout.setBackgroundDrawable(drawable);
                layoutParams.rightMargin = 0;
            } else {
                holder.netDiskLayout.setBackgroundResource(R.drawable.share_content_bg_left);
                layoutParams.leftMargin = 0;
            }

            final NetDiskMessage netDiskMessage = NetDiskMessage.parseJsonString(body);

            if (netDiskMessage == null) {
                // An unparsable net-disk body stops binding here, so the checkbox, bubble and
                // username are already set but none of the later shared code runs.
                return usernameText;
            }

            boolean isLocalAvailable = CloudFileUtils.isDownloaded(netDiskMessage.getUrl(activity),
                    netDiskMessage.fileName);
            final boolean isImages = MimeTypes.isImage(UrlUtils.getExtension(netDiskMessage.fileName));

            holder.netDiskFileNameText.setText(netDiskMessage.fileName);
            if (isLocalAvailable) {
                holder.fileSizeText.setText(FileUtils.getFileSizeText(CloudFileUtils.getLocalPath(netDiskMessage.getUrl(activity),
                        netDiskMessage.fileName)));
                holder.statusLabelText.setText(R.string.net_disk_status_downloaded);
            } else {
                holder.fileSizeText.setText(FileUtils.formatFileSize(netDiskMessage.fileSize));
                holder.statusLabelText.setText(R.string.net_disk_status_not_downloaded);
            }

            // from == 1 marks a file that came from a cloud share, which shows the extra source
            // lines.
            if (netDiskMessage.from == 1) {
                holder.statusDetailText.setVisibility(View.VISIBLE);
                holder.statusExtraText.setVisibility(View.VISIBLE);
                holder.statusDetailText.setText(R.string.net_disk_file_from_cloud_share);
            } else {
                holder.statusDetailText.setVisibility(View.GONE);
                holder.statusExtraText.setVisibility(View.GONE);
            }

            if ("text/secretFile".equals(mimeType)){
                holder.unreadSenderAvatar.setVisibility(View.VISIBLE);
            } else {
                holder.unreadSenderAvatar.setVisibility(View.GONE);
            }

            // Downloaded images show a thumbnail instead of a type icon, except secret files,
            // which always show only the type icon. The size is given to dip2px as a dimension
            // that is already in pixels.
            if (isImages && CloudFileUtils.isDownloaded(netDiskMessage.getUrl(activity),
                    netDiskMessage.fileName) && !"text/secretFile".equals(mimeType)){
                int w = DensityUtils.dip2px(activity, activity.getResources()
                        .getDimension(R.dimen.message_picture_preview_size));
                String uri = Uri.fromFile(new File(CloudFileUtils.getLocalPath(netDiskMessage.getUrl(activity), netDiskMessage.fileName))).toString();
                ImageLoader.getInstance().displayImage(uri, holder.leftBubbleIcon,
                        new ImageSize(w, w));
            } else {
                int iconImage;
                iconImage = CloudFileHelper.getFileIconRes(FileUtils.getFileType(netDiskMessage.fileName));
                holder.leftBubbleIcon.setImageResource(iconImage);
            }

            holder.netDiskLayout.setOnClickListener(new NetDiskClickListener(this, holder, netDiskMessage, item));
            attachMessageListeners(holder.netDiskLayout, item);
        }
        else if ("text/card".equals(mimeType)) {

            final CardMessage message = JsonUtils.fromJson(body, CardMessage.class);

            if (message != null) {
                holder.contentContainer.setVisibility(View.VISIBLE);
                hideTagView(holder);
                // Cleared first because the container is shared with other card types on recycled
                // rows.
                holder.contentContainer.removeAllViews();
                LayoutInflater inflaterView = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout view = (LinearLayout) inflaterView.inflate(
                        R.layout.message_list_item_public_card, holder.contentContainer,
                        false);
                TextView title = (TextView) view.findViewById(R.id.tv_title);
                TextView date = (TextView) view.findViewById(R.id.tv_date);
                TextView detail = (TextView) view.findViewById(R.id.tv_detail);
                ImageView icon = (ImageView) view.findViewById(R.id.iv_icon);
                title.setText(message.getCaption());
                date.setText(formatDate(message.getDate()));
                detail.setText(message.getDetail() != null ? Html.fromHtml(message.getDetail()) : "");
                if (!TextUtils.isEmpty(message.getIconUrl())) {
                    icon.setVisibility(View.VISIBLE);
                    ImageLoadHelper.loadImage(activity, icon, message.getIconUrl(), -1,
                            AppConstants.DEFAULT_ICON, false);
                } else {
                    icon.setVisibility(View.GONE);
                }

                // Only the "url" action is made clickable. Other actions render the card with no
                // click handling.
                if ("url".equals(message.getAction())) {
                    final String action = message.getAction();
                    final String param = message.getParam();
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (handleMultiChoice(holder)) {
                                return;
                            }
                            if (getPresenter(MessageAdapter.this) != null) {
                                getPresenter(MessageAdapter.this).onActionClick(action, param);
                            }

                        }
                    });
                }
                attachTagListeners(view, item, holder.contentContainer);
                holder.contentContainer.addView(view);
            }

        } else if ("text/circle".equals(mimeType)) {

            // One-element array so the click listener below can read the parsed message through a
            // final reference.
            final CircleMessages[] msg = new CircleMessages[1];
            msg[0] = JsonUtils.fromJson(body, CircleMessages.class);

            if (msg[0] != null) {
                holder.contentContainer.setVisibility(View.VISIBLE);
                hideTagView(holder);
                holder.contentContainer.removeAllViews();
                LayoutInflater inflaterView = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout view = (LinearLayout) inflaterView.inflate(
                        R.layout.fragment_message_type_circle_item, holder.contentContainer,
                        false);
                TextView desc = (TextView) view.findViewById(R.id.message_circle_desc_tv);
                ImageView imageView = (ImageView) view.findViewById(R.id.quick_contact_photo);
                TextView textView = (TextView) view.findViewById(R.id.text_view);
                CallerInfo callerIfo = CallerInfo.getCallerInfoFromSipUri(activity, msg[0].getUser(), 0L, true, true);
                ContactsAsyncHelper.loadContactPhoto(activity, imageView, callerIfo, Boolean.FALSE);
                textView.setText(buildBodySpannable(null, msg[0].getBody(),
                        "text/plain"));
                attachMessageListeners(view, item);
                desc.setText(msg[0].getDesc());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (handleMultiChoice(holder)) {
                            return;
                        }

                        // Holds the open flag across the async callback. It starts true, so if the
                        // lookup fails, openWorkDetail gets true.
                        final boolean[] isEmptyFile = {true};

                        AppLog.debug("MessageAdapter","msgtype-----" + type);

                        if (msg[0] != null) {
                            final String id = msg[0].getId();

                            // Type 2 loads the work item off the main thread to find out whether
                            // it has files before opening it. Type 1 opens the circle detail
                            // directly. Other types do nothing.
                            if(msg[0].getType() == 2){
                                AsyncTaskMgr.just(1).map(new AsyncTaskMgr.Mapper<Integer, WorkNews>() {

                                    @Override
                                    public WorkNews apply(Integer padCurCircleId) {
                                        return CircleOrWorkDataEM.getWorkById(id);
                                    }
                                }).observeOnMainBound(getActivity(MessageAdapter.this))
                                        .subscribe(new AsyncTaskMgr.ConsumerCallback<WorkNews>() {

                                            @Override
                                            public void onReceived(WorkNews news) {
                                                if (news != null && !TextUtils.isEmpty(news.filesList)) {
                                                    isEmptyFile[0] = true;
                                                } else {
                                                    isEmptyFile[0] = false;
                                                }
                                                OnRegStateParamWrap.openWorkDetail(id, isEmptyFile[0]);
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                super.onError(e);
                                                OnRegStateParamWrap.openWorkDetail(id, isEmptyFile[0]);
                                            }
                                        });
                            } else if(msg[0].getType() == 1){
                                AudioPlayer.openCircleDetail(id, 3);
                            }

                        }
                    }
                });
                holder.contentContainer.addView(view);
            }

        } else if ("text/actions".equals(mimeType)) {

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            final RssLinksMessages rssLinksMessages = JsonUtils.fromJson(body, RssLinksMessages.class);
            if (rssLinksMessages != null) {
                int rssSize = rssLinksMessages.getAction().size();
                // All four lists must be the same size and non-empty. Otherwise nothing is
                // rendered, but the head-view handling below still runs.
                if (rssSize <= 0 || rssSize != rssLinksMessages.getParam().size()
                        || rssSize != rssLinksMessages.getCaption().size()
                        || rssSize != rssLinksMessages.getIconUrl().size()) {
                } else {
                    holder.contentContainer.setVisibility(View.VISIBLE);
                    holder.contentContainer.removeAllViews();

                    TextView newTitleText;
                    ImageView newImageView;
                    LinearLayout v;
                    for (int i = 0; i < rssSize; i++) {
                        final String action = (String) rssLinksMessages.getAction().get(i);
                        final String link = (String) rssLinksMessages.getParam().get(i);
                        String caption = (String) rssLinksMessages.getCaption().get(i);
                        String imageUrl = (String) rssLinksMessages.getIconUrl().get(i);
                        newImageView = null;

                        //////////////////////////////////////////////////////////////
                        //把当前的一则消息子项包装成 MESSAGE ACTIONS JSON 字符串
                        SipMsgActions.MsgActions singleRssLink = new SipMsgActions.MsgActions();
                        // Each entry is wrapped as its own one-item actions message and cached by
                        // link, so the context menu for that entry can act on that item alone.
                        singleRssLink.action.add(action);
                        singleRssLink.param.add(link);
                        singleRssLink.caption.add(caption);
                        singleRssLink.iconUrl.add(imageUrl);
                        String jsonString = JsonUtils.toJson(singleRssLink);
                        //////////////////////////////////////////////////////////////

                        if (i == 0) {
                            v = (LinearLayout) inflater.inflate(R.layout.reader_app_item_top, holder
                                    .contentContainer, false);
                            newImageView = (ImageView) v.findViewById(R.id.news_top_picture);
                            newTitleText = (TextView) v.findViewById(R.id.news_top_tv);
                            //正文标题TextView文字加粗
                            newTitleText.getPaint().setFakeBoldText(true);
                        } else if (i == rssSize - 1) {
                            v = (LinearLayout) inflater.inflate(R.layout.reader_app_item_bottom,
                                    holder.contentContainer, false);
                            newImageView = (ImageView) v.findViewById(R.id.news_bottom_picture);
                            newTitleText = (TextView) v.findViewById(R.id.news_bottom_tv);
                        } else {
                            v = (LinearLayout) inflater.inflate(R.layout.reader_app_item_middle,
                                    holder.contentContainer, false);
                            newTitleText = null;
                            if (v != null) {
                                newImageView = (ImageView) v.findViewById(R.id.news_middle_picture);
                                newTitleText = (TextView) v.findViewById(R.id.news_middle_tv);
                            }
                        }
                        cache.put(link, jsonString);
                        if (v != null) {
                            bindContextMenu(v, item, holder.contentContainer, link);
                        }

                        if (newTitleText != null) {
                            newTitleText.setText(caption);
                        }

                        if (v != null) {
                            holder.contentContainer.addView(v);
                        }
                        if (newImageView != null) {
                            ImageLoadHelper.loadImage(activity, newImageView, imageUrl, -1,
                                    AppConstants.DEFAULT_ICON, false);
                        }

                        if (v != null) {
                            v.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (handleMultiChoice(holder)) {
                                        return;
                                    }
                                    if (getPresenter(MessageAdapter.this) != null) {
                                        getPresenter(MessageAdapter.this).onActionClick(action, link);
                                    }

                                }
                            });
                        }
                    }
                }
                // 公众号消息不显示头像
                if (EduContacts.isPublic(item.getFrom())) {
                    holder.quickContactPhoto.setVisibility(View.GONE);
                    hideHeadView(holder);
                } else {
                    showHeadView(holder);
                    if (item.isOutgoing()) {
                        Drawable drawable = SkinManager.getInstance().getDrawable(R.drawable.share_content_bg_right);
                        holder.contentContainer.setBackgroundDrawable(drawable);
                    } else {
                        holder.contentContainer.setBackgroundResource(R.drawable.share_content_bg_left);
                    }
                }
            }
        } else if("text/namecard".equals(mimeType)){

            holder.pinContentDivider.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.pinContentDivider
                    .getLayoutParams();

            if (item.isOutgoing()) {
                Drawable drawable = SkinManager.getInstance().getDrawable(R.drawable.share_content_bg_right);
                holder.pinContentDivider.setBackgroundDrawable(drawable);
                layoutParams.rightMargin = 0;
            } else {
                holder.pinContentDivider.setBackgroundResource(R.drawable.share_content_bg_left);
                layoutParams.leftMargin = 0;
            }

            final NameCard nameCard = NameCard.parseJsonString(body);

            if(nameCard != null){

                holder.nameCardNameText.setText(nameCard.name);
                holder.attachmentSubtitle.setText(nameCard.number);
                ContactsAsyncHelper.loadContactPhotoByNumber(activity, nameCard.number, holder.downloadIcon, nameCard.avatar);

                holder.pinContentDivider.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (handleMultiChoice(holder)) {
                            return;
                        }
                        UserPersonalInfoActivity.start(getActivity(MessageAdapter.this), nameCard);

                    }
                });
            }
            attachMessageListeners(holder.pinContentDivider, item);
        }
        // 消息回执
        else if ("text/receipt".equals(mimeType)) {
            holder.forwardLayout.setVisibility(View.GONE);

            holder.dateLayout.setVisibility(View.VISIBLE);
            holder.messageEmojiText.setVisibility(View.VISIBLE);

            boolean isGroup = EduContacts.isGroup(remoteNumber);
            boolean isMass = EduContacts.isMass(remoteNumber);
            // In a group the receipt goes to the member who sent the message. Otherwise it goes to
            // the conversation peer.
            String currentRemoteNumber = isGroup ? item.getGroupFrom() : remoteNumber;

            // Opening an unread incoming receipt message sends a read receipt each time this row
            // binds while the status stays "0".
            if (!item.isOutgoing() && "0".equals(item.getReceiptUnread())) {
                ReceiptMsgUtil.sendReadReceipt(activity, item.getReceiptId(), item.getX_msgid(), currentRemoteNumber);
            }

            // An empty or non-numeric count leaves unreadCount at 0, which falls through to the
            // "unread" text.
            String unreadStr = item.getReceiptUnread();
            int unreadCount = 0;
            if (!TextUtils.isEmpty(unreadStr)) {
                try {
                    unreadCount = Integer.parseInt(unreadStr);
                } catch (NumberFormatException ex) {
                    AppLog.errorWithTrace(TAG, unreadStr + " can not parse to " +
                            "integer ", ex.fillInStackTrace());
                }
            }

            bindLongText(holder, item);
            if (item.isOutgoing()) {
                holder.unreadSenderText.setTextColor(activity.getResources().getColor(R.color.color_0453FF));
                // Groups and mass sends show a read count, or the unread text when the count is 0.
                // One-to-one chats show read for "1" and unread for "0". Other values leave the
                // previous text.
                if (isGroup || isMass) {
                    if (unreadCount > 0) {
                        holder.unreadSenderText.setText(activity.getString(R.string.txt_receipt_read_count, unreadCount + ""));
                    } else {
                        holder.unreadSenderText.setText(activity.getString(R.string.txt_receipt_msg_unread_out));
                    }
                } else {
                    // Throws a NullPointerException here if the receipt status is null, because
                    // the guard above only covered the count.
                    if (item.getReceiptUnread().equals("1")) {
                        holder.unreadSenderText.setText(activity.getString(R.string.txt_receipt_msg_has_read_from));
                        holder.unreadSenderText.setTextColor(activity.getResources().getColor(R.color.color_0453FF));
                    } else if (item.getReceiptUnread().equals("0")) {
                        holder.unreadSenderText.setText(activity.getString(R.string.txt_receipt_msg_unread_out));
                    }
                }
                holder.unreadSenderText.setVisibility(View.VISIBLE);
            } else if (isGroup) {
                holder.receiptMsgLeftText.setVisibility(View.VISIBLE);
            }


            if (item.isOutgoing()) {
                holder.unreadSenderText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (handleMultiChoice(holder)) {
                            return;
                        }
                        // Receipt details open only for type 2 messages sent less than 7 days ago
                        // (7*24*60*60*1000 = 604800000 ms). The value fits in int. Older messages
                        // show a toast instead.
                        if (2 == item.getType()) {
                            long sendTime = item.getDate();
                            long timeBetween7Days = System.currentTimeMillis() - sendTime;
                            if (timeBetween7Days < 7 * 24 * 60 * 60 * 1000) {
                                ReceiptMsgInfoActivity.start(getActivity(MessageAdapter.this), item.getReceiptId(), item.getBody(), item.getCurrentUsername(), remoteNumber, item.getDate());
                            } else {
                                ToastUtils2.show(getActivity(MessageAdapter.this), getActivity(MessageAdapter.this).getResources().getString(R.string.txt_only_read_7_days_receip_msg_detail), 0);
                            }
                        }
                    }
                });
            }
        } else if ("image/gif".equals(mimeType) || "image/gifSecret".equals(mimeType)) {

            final ExpressionMessage message = ExpressionMessage.parseJsonString(body);
            holder.errorContainer.setVisibility(View.VISIBLE);

            if (message != null) {

                // A missing local GIF shows a placeholder and starts a download, unless that URL
                // is already transferring. Binding again after the download fills in the image.
                if (message.exists()) {
                    GifUtils.loadGifOrImage(holder.expressionImage, message);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.expressionImage
                            .getLayoutParams();
                    lp.setMargins(DeviceUtils.dp2px(activity, 6), DeviceUtils.dp2px(activity, 6),
                            DeviceUtils.dp2px(activity, 6), DeviceUtils.dp2px(activity, 6));
                } else {
                    holder.expressionImage.setImageBitmap(GifUtils.getDefaultBitmap());
                    String url = message.url;
                    FileTransfer transfer = FileTransfer.getTransfer();
                    if (transfer.isTransferring(url)) {
                        ToastUtils2.showRes(activity, R.string.toast_message_downloading, Toast.LENGTH_SHORT);
                    } else {
                        ExpressionManager.getInstance().downloadExpressionItem(message.tag, url, message.name, downloadListener);
                    }
                }

                holder.expressionImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v1) {
                        if (handleMultiChoice(holder)) {
                            return;
                        }
                        // Assumes a presenter exists. Unlike the card click handlers, there is no
                        // null check here.
                        getPresenter(MessageAdapter.this).beforeOpenDetail();
                        GifDetailActivity.start(getActivity(MessageAdapter.this), message);
                    }
                });
                attachTagListeners(holder.expressionImage, item, holder.errorContainer);
            } else {
                // An unparsable GIF body falls back to plain text showing an error message.
                holder.errorContainer.setVisibility(View.GONE);
                initTextViews(holder.itemView, holder);
                holder.dateLayout.setVisibility(View.VISIBLE);
                holder.messageEmojiText.setVisibility(View.VISIBLE);
                holder.messageEmojiText.setText(activity.getResources().getString(R.string.txt_gif_error));
            }

        } else if ("text/meeting".equals(mimeType)) {
            bindMeetingMessage(holder,item);
        } else if ("text/vote".equals(mimeType)) {
            bindVoteMessage(holder, item);
        } else if ("text/messageRecord".equals(mimeType)) {
            bindMessageRecord(holder, item);
        } else if ("text/call".equals(mimeType)) {
            bindCallMessage(holder, item);
        } else if ("text/inviteSecretChat".equals(mimeType)) {
            bindSecretInvite(holder, item);
        }
        return usernameText;

    }

}
