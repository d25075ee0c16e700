package com.daldaren.yuntongxun.sdk.ui.messages;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.cursoradapter.widget.ResourceCursorAdapter;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.daldaren.basicres.emojicon.EmojiconTextView;
import com.daldaren.basicres.utils.web.WebJumpUtils;
import com.daldaren.component.commonlib.api.disk.ICloudFileInformation;
import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.component.commonlib.api.message.UrgentDbBean;
import com.daldaren.component.commonlib.api.message.UrgentUserBean;
import com.daldaren.component.commonlib.api.message.UrlContentBean;
import com.daldaren.component.commonlib.api.reply.ReferContentBean;
import com.daldaren.component.commonlib.api.reply.ReplyContentBean;
import com.daldaren.component.commonlib.api.reply.ReplyMessageBean;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.router.ARouterConstants;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.messages.multi.MultiChoicePresenter;
import com.daldaren.yuntongxun.sdk.ui.messages.reply.MessageReplyDetailActivity;
import app.core.chat.base.logic.presenter.MessagePresenter;
import app.chat.socket.ReceiptMsgUtil;
import app.util.DeviceUtils;
import app.util.SettingsHelper;
import app.core.common.base.util.media.player.MediaProgressListener;
import app.router.EduWebUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

public class MessageAdapter extends ResourceCursorAdapter implements RecordProximityManager.ProximityListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * Five minutes in milliseconds (5 × 60 × 1000).
     */
    private static final long MESSAGE_TIME_GAP = 300000L;
    public static final String ROBOT_SUFFIX = "_robot";
    public static final String CONTACT_PHOTO_KEY = "contactPhoto";

    private MessagePresenter presenter;
    private String playingPath;
    private long lastPlayTime;

    private int lastPlayPosition;
    private long lastPlayedId;
    private int bubbleWidth;
    public ArrayList<String> pendingIds;
    private int bubbleMargin;
    private FragmentActivity activity;
    private AudioManager audioManager;
    private Drawable audioIconDrawable;
    // MediaPlayer
    private MediaPlayer mediaPlayer;
    public MultiChoicePresenter multiChoicePresenter;

    // 音频播放相关成员
    private MediaProgressListener mediaHelper;

    // 帧动画
    private AnimationDrawable leftAnimation;
    private AnimationDrawable rightAnimation;

    // 是否为只读模式，只读时不显示重发按钮
    private boolean readOnly;

    /**
     * Captures the sender's local part (before '@', no angle brackets) as group 1 and the rest of
     * the body, newlines included, as group 2; for example "<alice@host>:hi" gives "alice" and
     * "hi".
     */
    public static final Pattern SENDER_PATTERN = Pattern.compile("^<([^<>@]+)@[^>]+>:([\\s\\S]*)$");
    private static final String dateFormat = "MM月dd日";
    private Drawable defaultDrawable;
    private MenuPopupWindow.OnPositionClickListener itemClickListener;
    private Drawable defaultDrawable2;
    private Drawable audioPlayingDrawable;
    private Drawable audioPausedDrawable;
    private MessageFragment fragment;

    /**
     * 设置消息内容
     */
    private void bindMessageContent(final MessageViewHolder holder, final SipMessage message) {
        // The body is parsed as a reply message; when parsing yields null, none of the reply,
        // link-card or colour binding below runs.
        ReplyMessageBean msgReply = ReplyMessageBean.parseJsonString(message.getBody());
        if (msgReply != null) {//引用的消息内容
            ReferContentBean referContent = msgReply.getReferContent();
            if (referContent != null) {
                String content = referContent.getName() + "：" + referContent.getData();
                holder.fileTypeText.setText(content);
                holder.fileTypeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MessageAdapter.this.handleMultiChoice(holder)) return;
                        MessageReplyDetailActivity.openDetail(MessageAdapter.getActivity(MessageAdapter.this), message.getRemoteNumber(), message.getReferId());
                    }
                });
                // The quoted line gets the same tag listeners as the reply text, so both fall
                // under the same file layout.
                attachTagListeners(holder.fileTypeText, message, holder.fileLayout);
            }
            ReplyContentBean replyContent = msgReply.getContent();
            if (replyContent != null) {//回复的消息内容
                holder.textContentView.setText(replyContent.getData());
                holder.fileLayout.setVisibility(View.VISIBLE);
                // Mode 1 with the current choice-mode flag is passed so link handling in the text
                // follows multi-choice state.
                WebJumpUtils.fixTextViewWithMode(activity, holder.textContentView, 1, multiChoicePresenter.isChoiceMode());
                attachTagListeners(holder.textContentView, message, holder.fileLayout);
                attachMessageListeners(holder.fileLayout, message);
                // The double-click handler is reattached on every bind because it depends on
                // whether choice mode is on at that moment.
                setDoubleClickHandler(holder.textContentView, message);
                // In this branch, clicks on the layout and on the text only toggle multi-choice
                // selection; they open nothing.
                holder.fileLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessageAdapter.this.handleMultiChoice(holder);
                    }
                });
                holder.textContentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessageAdapter.this.handleMultiChoice(holder);
                    }
                });
                bindCalendarButtons(holder.blockContentLayout, holder.blockContentText, holder.messageBlockTipText, message);
            }
            UrlContentBean urlContentBean = message.getUrlContentBean();
            if (message.isOutgoing()) {
                holder.textContentView.setTextColor(ContextCompat.getColor(activity, R.color.Black));
            } else {
                holder.textContentView.setTextColor(ContextCompat.getColor(activity, R.color.color_000000));
            }
            // A link card shows only when the bean reports content; a bean with no content hides
            // the card but does not trigger a reload.
            if (urlContentBean != null && urlContentBean.hasContent()) {//链接内容卡片
                holder.choiceContainer.setVisibility(View.VISIBLE);
                holder.readerDateDetail.setText(urlContentBean.getTitle());
                // An empty description hides the title row, so a recycled view never keeps the
                // previous message's text.
                if (TextUtils.isEmpty(urlContentBean.getContent())) {
                    holder.messageBlockTitle.setVisibility(View.GONE);
                } else {
                    holder.messageBlockTitle.setText(urlContentBean.getContent());
                    holder.messageBlockTitle.setVisibility(View.VISIBLE);
                }

                holder.choiceContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MessageAdapter.this.handleMultiChoice(holder)) return;
                        EduWebUtils.startWithUrl(MessageAdapter.getActivity(MessageAdapter.this), urlContentBean.getUrl());
                    }
                });
                attachTagListeners(holder.choiceContainer, message, holder.fileLayout);
            } else {
                // Content is reloaded only when no link bean exists yet; this reads replyContent,
                // which is null when the reply has no content part.
                if (urlContentBean == null) {
                    // 正文含链接但尚无链接内容时，重新获取
                    String haveUrl = HttpMessageUtils.getUrlFromText(replyContent.getData());
                    if (!TextUtils.isEmpty(haveUrl)) {
                        HttpMessageUtils.loadUrlContent(activity, message);
                    }
                }
                holder.choiceContainer.setVisibility(View.GONE);
            }
        }

    }

    public static void callSetScreenAwake(MessageAdapter adapter, boolean on) {
        adapter.setScreenAwake(on);
    }

    private String formatDate(long time) {
        // The same pattern as the dateFormat field; a new formatter is built on each call, so no
        // shared formatter state exists between calls.
        return new SimpleDateFormat("MM月dd日").format(new Date(time));
    }

    public static void callTogglePlayback(MessageAdapter adapter, boolean start, String filePath, int position, int paramMode) {
        adapter.togglePlayback(start, filePath, position, paramMode);
    }

    /**
     * 设置消息状态图标
     */
    private void bindStatusIcon(final MessageViewHolder holder, final SipMessage message) {
        String id = message.getMimeType();
        int type = message.getType();

        // The indicator size is reset to wrap-content on each bind because this view is reused for
        // other rows.
        ViewGroup.LayoutParams layoutParams = holder.deliveredIndicator.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Every status view is cleared first so the state of a recycled row never carries into
        // this message.
        holder.urgentPersonText.setVisibility(View.GONE);
        holder.pendingIndicator.setVisibility(View.GONE);
        holder.deliveredIndicator.setVisibility(View.GONE);
        holder.deliveredIndicator.setImageResource(0);
        holder.deliveredIndicator.setBackgroundResource(0);
        holder.deliveredIndicator.setOnClickListener(null);

        switch (type) {
            case 6:
                holder.pendingIndicator.setVisibility(View.VISIBLE);
                holder.pendingIndicator.setContentDescription(activity.getString(R.string.status_pending));
                break;
            case 5:
                holder.deliveredIndicator.setVisibility(View.VISIBLE);
                // The resend button is offered only for ids listed in pendingIds and never in
                // read-only mode; otherwise a plain not-delivered icon shows.
                if (!pendingIds.contains(id) || readOnly) {
                    holder.deliveredIndicator.setImageResource(R.drawable.ic_sms_mms_not_delivered);
                    holder.deliveredIndicator.setContentDescription(activity.getString(R.string.undelivered_msg_dialog_title));
                } else {
                    holder.deliveredIndicator.setImageResource(R.drawable.message_resend);
                    holder.deliveredIndicator.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (MessageAdapter.this.handleMultiChoice(holder)) return;
                            final AlertDialog.Builder builder = new AlertDialog.Builder(MessageAdapter.getActivity(MessageAdapter.this));
                            builder.setTitle(R.string.resend_alert).setIcon(android.R.drawable.ic_dialog_alert)
                                    .setCancelable(true).setPositiveButton(R.string.resend_alert,
                                    new android.content.DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The presenter is checked again when the button is
                                            // pressed, because the dialog can outlive the
                                            // presenter's lifetime.
                                            if (MessageAdapter.getPresenter(MessageAdapter.this) != null) {
                                                MessageAdapter.getPresenter(MessageAdapter.this).resendMessage(message);
                                            }
                                        }
                                    }).setNegativeButton(R.string.no,
                                    null).setMessage(R.string.resend_alert_content).show();
                        }
                    });
                }
                break;
            case 7:
            case 8:
                holder.deliveredIndicator.setVisibility(View.VISIBLE);
                holder.deliveredIndicator.setImageResource(R.drawable.ic_sms_mms_not_delivered);
                break;
            default:
                holder.deliveredIndicator.setContentDescription("");
                // An audio message is unread when it is incoming, has mime type audio/basic and
                // has not been marked read; only then is the red dot drawable kept.
                boolean isUnReadAudio = !message.isOutgoing() && "audio/basic".equals(id) &&
                        !message.isAudioRead();
                defaultDrawable2 = isUnReadAudio ? ContextCompat.getDrawable(activity, R.drawable.audio_msg_unread_red_circle) : null;
                // Urgent marking is applied only in the default status branch, so pending, failed
                // and types 7/8 never show the urgent icon.
                bindUrgentMessage(holder, message);
                break;
        }
    }

    private int getContactPhotoSize() {
        // Scales the base photo dimension by the user's scale factor and rounds to the nearest
        // pixel; for example 40 × 1.25 + 0.5 gives 50.
        return (int) (SettingsHelper.getInstance(activity).getScaleFactor() * activity.getResources().getDimension(R.dimen.message_contact_photo_size) + 0.5);
    }

    public static AnimationDrawable getOutgoingAnimation(MessageAdapter adapter) {
        return adapter.leftAnimation;
    }

    private void setDoubleClickHandler(EmojiconTextView view, final SipMessage message) {
        // Double-click opens the item menu (position 6) only outside choice mode; in choice mode
        // the callback is removed so double taps do nothing.
        if (!multiChoicePresenter.isChoiceMode()) {
            view.setOnDoubleClickCallback(new EmojiconTextView.OnDoubleClickCallback() {
                @Override
                public void onDoubleClick() {
                    // The click listener may not be set yet, so the current message is recorded
                    // only when there is a listener to act on it.
                    if (MessageAdapter.getItemClickListener(MessageAdapter.this) != null) {
                        MessageAdapter.this.setCurrentMessage(message);
                        MessageAdapter.getItemClickListener(MessageAdapter.this).onPositionClick(6);
                    }
                }
            });
        } else {
            view.setOnDoubleClickCallback(null);
        }
    }

    public static AnimationDrawable getIncomingAnimation(MessageAdapter adapter) {
        return adapter.rightAnimation;
    }

    private void setAvatarVisibility(MessageViewHolder holder, int visibility) {
        holder.rightBubbleLayout.setVisibility(visibility);
        holder.sightVideoView.setVisibility(visibility);
    }

    public static MediaProgressListener getMediaHelper(MessageAdapter adapter) {
        return adapter.mediaHelper;
    }

    private int getContentWidth() {
        // Width left for content is the screen width minus the photo, 49dp, 25 raw pixels and the
        // bubble margin.
        return DeviceUtils.getScreenWidth().intValue() - getContactPhotoSize()
                - DeviceUtils.dpToPx(activity, 49) - 25 - bubbleMargin;
    }

    /**
     * 设置在聊天界面上，上方日历功能
     */
    private void bindCalendarButtons(LinearLayout view, TextView cancel, TextView calendar,
                                     final SipMessage message) {
        // The calendar bar shows when the message flag is set or when the message computes that it
        // needs one for this context.
        if (message.isShowCalendar() || message.needShowCalendar(activity)) {
            view.setVisibility(View.VISIBLE);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both buttons write 0 for the message id so the bar is not offered again; the
                    // calendar button then opens item menu position 20.
                    HttpMessageUtils.updateShowCalendar(MessageAdapter.getActivity(MessageAdapter.this), message.getX_msgid(), 0);
                }
            });
            calendar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HttpMessageUtils.updateShowCalendar(MessageAdapter.getActivity(MessageAdapter.this), message.getX_msgid(), 0);
                    MessageAdapter.this.setCurrentMessage(message);
                    // This uses the click listener without a null check, unlike the double-click
                    // path.
                    MessageAdapter.getItemClickListener(MessageAdapter.this).onPositionClick(20);
                }
            });
        } else {
            view.setVisibility(View.GONE);
        }

    }

    public static void callOpenCloudFileDetail(MessageAdapter adapter, Context context, ImageView view, ICloudFileInformation information,
            ARouterConstants.Entrance entrance) {
        adapter.openCloudFileDetail(context, view, information, entrance);
    }

    public static MenuPopupWindow.OnPositionClickListener getItemClickListener(MessageAdapter adapter) {
        return adapter.itemClickListener;
    }

    private int getBubbleMaxWidth() {
        // The bubble's maximum width is the configured bubble width less a 20dp inset.
        return bubbleWidth - DeviceUtils.dpToPx(activity, 20);
    }

    public static void callDownloadFile(MessageAdapter adapter, String url, String filePath) {
        adapter.downloadFile(url, filePath);
    }

    private void releaseAudio() {
        // Reads the field once into a local so the null check and the release call apply to the
        // same presenter.
        MessagePresenter current = presenter;
        if (current != null) {
            current.release();
        }
    }

    private void openCloudFileDetail(Context context, ImageView tagView, ICloudFileInformation data, ARouterConstants.Entrance recent) {
        Postcard postcard = ARouter.getInstance().build("/clouddisk/netDiskfileDetailActivity")
                .withParcelable("file_information", data).withSerializable("entrance", recent);
        // 图片和视频类文件使用缩放转场动画
        if (data.getType() == 2 || data.getType() == 3) {
            ActivityOptionsCompat compat = ActivityOptionsCompat.makeScaleUpAnimation(tagView, tagView.getWidth() / 2,
                    tagView.getHeight() / 2, 0, 0);
            postcard.withBoolean("key_from_disk", true).withOptionsCompat(compat);
        }
        postcard.navigation();
    }

    public static void callOpenMessageFile(MessageAdapter adapter, SipMessage message, String filePath) {
        adapter.openMessageFile(message, filePath);
    }

    /**
     * @param view      控件
     * @param context   上下文
     * @param listener  消息视图持有者
     * @param position  编号
     * @param contactId 消息id
     */
    private void bindNewMessageDivider(View view, Context context, MessageViewHolder listener, int position, long contactId) {

        // The divider is hidden only when both the position and the id differ from the last ones;
        // a match on either one shows it.
        if (lastPlayPosition != position && lastPlayedId != contactId) {
            if (listener.choiceLayout != null) {
                listener.choiceLayout.setVisibility(View.GONE);
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listener.messageContentLayout.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, R.id.reader_date);
            listener.messageContentLayout.setLayoutParams(params);
        } else {
            // The stored position is reset to -1 once the divider is shown, so a later bind at
            // that position alone does not show it again.
            lastPlayPosition = -1;
            lastPlayedId = contactId;
            // The stub can be inflated only once; after that the inflated layout is kept in the
            // holder and reused.
            if (listener.choiceLayout == null) {
                ViewStub stub = (ViewStub) view.findViewById(R.id.new_msg_view_stub);
                stub.inflate();
                listener.choiceLayout = (LinearLayout) view.findViewById(R.id.new_msg_llyt);
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listener.readerDate.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, R.id.new_msg_llyt);
            listener.readerDate.setLayoutParams(params);

            // With the date hidden, the content sits directly under the divider; with the date
            // shown, the divider gets side and top padding instead.
            if (listener.readerDate.getVisibility() == View.GONE) {
                RelativeLayout.LayoutParams messageParam = (RelativeLayout.LayoutParams) listener.messageContentLayout.getLayoutParams();
                messageParam.addRule(RelativeLayout.BELOW, R.id.new_msg_llyt);
                listener.messageContentLayout.setLayoutParams(messageParam);
            } else {
                listener.choiceLayout.setPadding(DeviceUtils.dpToPx(context, 26), DeviceUtils.dpToPx(context, 10), DeviceUtils.dpToPx(context, 26), 0);
            }
            listener.choiceLayout.setVisibility(View.VISIBLE);


        }
    }

    /**
     * 是否为只读模式
     */
    public static boolean isReadOnly(MessageAdapter adapter) {
        return adapter.readOnly;
    }

    private void hideItemViews(MessageViewHolder holder, String reason) {
        if (holder.pinLayout != null) {
            holder.pinLayout.setVisibility(View.GONE);

        }
        if (holder.pinDivider != null) {
            holder.pinDivider.setVisibility(View.GONE);
        }
        if (holder.uploadProgress != null) {
            holder.uploadProgress.setVisibility(View.GONE);
        }
        if (holder.downloadProgress != null) {
            holder.downloadProgress.setVisibility(View.GONE);
        }
        if (holder.statusLabelText != null) {
            holder.statusLabelText.setVisibility(View.GONE);
        }
        if (holder.attachmentTitle != null) {
            holder.attachmentTitle.setVisibility(View.GONE);
        }
        if (holder.fileSizeText != null) {
            holder.fileSizeText.setVisibility(View.GONE);
        }

        if (holder.voiceLayout != null) {
            holder.voiceLayout.setVisibility(View.GONE);
        }

        if (holder.rightBubbleLayout != null) {
            setAvatarVisibility(holder, View.GONE);
        }
        if (holder.multiChoiceDivider != null) {
            holder.multiChoiceDivider.setVisibility(View.GONE);
        }
        if (holder.receiptDivider != null) {
            holder.receiptDivider.setVisibility(View.GONE);
        }
        if (holder.pinContentDivider != null) {
            holder.pinContentDivider.setVisibility(View.GONE);
        }
        if (holder.errorContainer != null) {
            holder.errorContainer.setVisibility(View.GONE);
        }
        if (holder.attachmentDivider != null) {
            holder.attachmentDivider.setVisibility(View.GONE);
        }
        if (holder.quoteDivider != null) {
            holder.quoteDivider.setVisibility(View.GONE);
        }
        if (holder.readerLayout != null) {
            holder.readerLayout.setVisibility(View.GONE);
        }
        if (holder.replyDivider != null) {
            holder.replyDivider.setVisibility(View.GONE);
        }
        if (holder.messageEmojiText != null) {
            // These four views are hidden as a group whenever the emoji text view exists; they are
            // assumed to exist together with it.
            holder.dateLayout.setVisibility(View.GONE);
            holder.messageEmojiText.setVisibility(View.GONE);
            holder.labelFlowLayout.setVisibility(View.GONE);
            holder.reactionLayout.setVisibility(View.GONE);
        }
        if (holder.avatarLayout != null) {
            holder.avatarLayout.setVisibility(View.GONE);
        }

        // An empty or null reason hides the error view; any other text shows it with that text.
        if (TextUtils.isEmpty(reason)) {
            holder.errorView.setVisibility(View.GONE);
        } else {
            holder.errorView.setVisibility(View.VISIBLE);
            holder.errorView.setText(reason);

        }

        if (holder.linkLayout != null) {
            holder.linkLayout.setVisibility(View.GONE);
        }
        if (holder.progressLayout != null) {
            holder.progressLayout.setVisibility(View.GONE);
        }
        if (holder.linkContainer != null) {
            holder.linkContainer.setVisibility(View.GONE);
        }
        if (holder.fileLayout != null) {
            holder.fileLayout.setVisibility(View.GONE);
        }
        if (holder.multiChoiceLayout != null) {
            holder.multiChoiceLayout.setVisibility(View.GONE);
        }

        if (holder.bodyContainer != null) {
            holder.bodyContainer.setVisibility(View.GONE);
        }


        // These two views are hidden without a null check, so every holder must have them.
        holder.quickContactPhoto.setVisibility(View.GONE);
        holder.unreadSenderText.setVisibility(View.GONE);
        if (holder.multiChoiceCheckBox != null) {// 隐藏checkbox
            holder.multiChoiceCheckBox.setVisibility(View.GONE);
        }
        if (holder.replyCountText != null) {
            holder.replyCountText.setVisibility(View.GONE);
        }
        if (holder.receiptMsgLeftText != null) {
            holder.receiptMsgLeftText.setVisibility(View.GONE);

        }
        if (holder.uploadContainer != null) {
            holder.uploadContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 设置回执消息的已读/未读状态
     *
     * @param holder  控件
     * @param message 消息体
     * @param number  号码
     */
    private void bindReceiptStatus(MessageViewHolder holder, SipMessage message, String number) {
        boolean needShowReceipt = ReceiptMsgUtil.isNeedReceipt(message);
        if (needShowReceipt) {
            if (message.isOutgoing()) {
                // 添加回执状态显示
                holder.unreadSenderText.setVisibility(View.VISIBLE);
                // "0" means unread: outgoing messages show the unread label, while incoming ones
                // report this user as a reader.
                if ("0".equals(message.getReceiptUnread())) {
                    holder.unreadSenderText.setText(R.string.txt_receipt_msg_unread_out);
                    holder.unreadSenderText.setTextColor(activity.getResources().getColor(R.color.color_888888));
                } else {
                    holder.unreadSenderText.setText(R.string.txt_receipt_msg_has_read_from);
                    holder.unreadSenderText.setTextColor(activity.getResources().getColor(R.color.color_0453FF));
                }

            } else {
                // incoming
                if ("0".equals(message.getReceiptUnread())) {
                    // The read receipt is sent during bind, so it can be sent again each time the
                    // row is bound while the value is still "0".
                    ReceiptMsgUtil.receiptPersonRead(activity, message.getX_msgid(), number);
                }
            }

        }
    }

    public static void callOnMessageSelected(MessageAdapter adapter, SipMessage message) {
        adapter.onMessageSelected(message);
    }

    private void initMediaPlayer(Context context) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    private void bindUrgentMessage(MessageViewHolder holder, SipMessage message) {
        // Urgent data that does not parse gives null, and the indicator then keeps the state
        // bindStatusIcon left it in.
        UrgentDbBean bean = UrgentDbBean.Companion.fromJson(message.getUrgent());
        if (bean != null) {
            holder.deliveredIndicator.setImageResource(R.drawable.ic_urgent_message);
            // The urgent icon is set even in choice mode but shown only outside it.
            if (!multiChoicePresenter.isChoiceMode()) {
                holder.deliveredIndicator.setVisibility(View.VISIBLE);
            }

            // Recipients are listed only for outgoing group messages; cached contact names are
            // preferred over names stored with the urgent data.
            if (message.isOutgoing() && EduContacts.isGroup(message.getFullFrom())) {
                ArrayList<UrgentUserBean> list = bean.getUrgentUsers();
                StringBuilder userBuilder = new StringBuilder();
                for (int i = 0; i < list.size(); i++) {
                    UrgentUserBean user = list.get(i);
                    CallerInfo callerInfo = CallerInfo.getCallerInfoFromCache(activity, user.getId());
                    if (TextUtils.isEmpty(callerInfo.name)) {
                        userBuilder.append(user.getName());
                    } else {
                        userBuilder.append(callerInfo.name);
                    }

                    // Names are joined with "、" with no trailing separator; for example three
                    // users give "A、B、C".
                    if (i != list.size() - 1) {
                        userBuilder.append("、");
                    }
                }
                // The prefix is greyed through HTML font markup; the names are appended as they
                // are, so any markup in a name is also parsed.
                String urgentText = "<font color='#888888'>" + activity.getResources().getString(R.string.txt_message_urgent_to_person) + "</font>" + userBuilder.toString();

                Spanned text = Html.fromHtml(urgentText);
                holder.urgentPersonText.setText(text);
                holder.urgentPersonText.setVisibility(View.VISIBLE);

            }
        }
    }

    public static void callOnMessageViewSelected(MessageAdapter adapter, SipMessage message, View view) {
        adapter.onMessageViewSelected(message, view);
    }

    private boolean isReceiptMessage(String fullFrom, String mimeType, boolean isOutGoing) {
        // Because && binds tighter than ||, this holds for outgoing mass messages or for any group
        // message, and in both cases only when the type is text/receipt.
        return (EduContacts.isMass(fullFrom) && isOutGoing || EduContacts.isGroup(fullFrom))
                && "text/receipt".equals(mimeType);
    }
}
