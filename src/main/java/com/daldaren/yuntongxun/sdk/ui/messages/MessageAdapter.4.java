package com.daldaren.yuntongxun.sdk.ui.messages;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cursoradapter.widget.ResourceCursorAdapter;
import androidx.fragment.app.FragmentActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.daldaren.basicres.utils.web.WebJumpUtils;
import com.daldaren.component.commonlib.api.AnnouncementBean;
import com.daldaren.component.commonlib.api.meeting.MeetingMessage;
import com.daldaren.component.commonlib.api.meeting.MeetingRequestBean;
import com.daldaren.component.commonlib.api.message.BurnMessageBean;
import com.daldaren.component.commonlib.api.message.MessageRecordBean;
import com.daldaren.component.commonlib.api.message.MessageRecordItemBean;
import com.daldaren.component.commonlib.api.message.SecretImageMessage;
import com.daldaren.component.commonlib.api.message.SecretTextMessageBean;
import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.messages.multi.MultiChoicePresenter;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import app.circleimage.MediaDisplayUtils;
import app.transfer.FileTransfer;
import app.transfer.ProcessNotifyInterface;
import app.ipc.callback.PreferenceAccessor;
import app.util.AppLog;
import app.util.DeviceUtils;
import app.util.FileUtils;
import app.util.JsonUtils;
import app.util.TimeUtils;
import app.util.ToastUtils2;
import app.common.image.ImageLoadUtils;
import app.skin.SkinManager;
import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.Markwon;
import io.noties.markwon.MarkwonPlugin;
import io.noties.markwon.html.HtmlPlugin;
import app.message.bubble.html.BubbleTagHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public class MessageAdapter extends ResourceCursorAdapter implements RecordProximityManager.ProximityListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final String TAG = "MessageAdapter";

    /**
     * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
     */
    private static final long TIMEOUT_MILLIS = 5*60*1000L;

    public enum ArrowPosition {
        LEFT,
        RIGHT,
        NONE
    }

    /**
     * Matches a body of the form "<name@host>:rest". Group 1 is the part before '@' and cannot
     * contain '<', '>' or '@'. Group 2 is everything after the colon, and [\s\S] lets it span line
     * breaks.
     */
    public static final Pattern SENDER_PATTERN = Pattern.compile(                                   // "<devX@....>:"
            "^" + "<([^<>" + '@' + "]+)" + '@' + "[^>]+" + ">" + ":" + "([\\s\\S]*)" + "$");
    public static final String ROBOT_SUFFIX = "_robot";
    public static final String CONTACT_PHOTO_KEY = "contactPhoto";

    private MenuPopupWindow menuPopupWindow;

    private static final String dateFormat = "MM月dd日";

    private final int itemLayout;
    private boolean active;
    private String playingPath;
    private long playingRowId;

    private String currentKeyword = "";

    private HashMap<String, String> valueMap = new HashMap<>();

    private MenuPopupWindow.ItemClickListener itemClickListener;

    public ProcessNotifyInterface downloadListener;

    public MultiChoicePresenter multiChoicePresenter;

    private Drawable defaultDrawable;

    private Drawable defaultDrawable2;

    public ValueAnimator animator;

    public ArrayList<String> selectedItems;

    private Drawable audioPlayingDrawable;
    private Drawable audioPausedDrawable;
    private AnimationDrawable leftAnimation;
    private AnimationDrawable rightAnimation;

    private AudioManager audioManager;
    private PreferenceAccessor fileLoader;
    private FragmentActivity activity;
    public DisplayMetrics displayMetrics;
    private int bubbleMargin;
    private int bubbleWidth;

    /**
     * Mirrors the bubble layout for the sender's side. Views are recycled, so each branch also
     * clears the opposite margin. Passing 0 to addRule removes the opposite alignment rule.
     * Without that, a row reused from the other side would keep both alignments.
     */
    private void applyBubbleMargins(SipMessage msg, MessageViewHolder tagView) {
        RelativeLayout.LayoutParams bodyParams = (RelativeLayout.LayoutParams) tagView.messageBlock.getLayoutParams();
        RelativeLayout.LayoutParams replyParams = (RelativeLayout.LayoutParams) tagView.replyCountText.getLayoutParams();

        if (msg.isOutgoing()) {
            bodyParams.leftMargin = bubbleMargin;
            bodyParams.rightMargin = 0;

            replyParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            replyParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        } else {
            bodyParams.rightMargin = bubbleMargin;
            bodyParams.leftMargin = 0;

            replyParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            replyParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        }

        // Params are changed in place and then set again so the layout picks up the new rules.
        tagView.replyCountText.setLayoutParams(replyParams);
        tagView.messageBlock.setLayoutParams(bodyParams);
    }

    /**
     * Binds an image-style message. The mime type decides how the body is parsed into a
     * SecretImageMessage and whether the image overlay is shown. When the body is empty,
     * secretMessage stays null and sizing falls back to the file at filePath alone.
     */
    private void bindImageMessage(final SipMessage sipMessage,final MessageViewHolder holder,final String filePath) {
        SecretImageMessage secretMessage = null;

        if (sipMessage != null && !TextUtils.isEmpty(sipMessage.getBody())) {
            // The burn-after-reading body wraps the real image payload in its content field, so it
            // is unwrapped twice before parsing. Only incoming burn messages show the overlay
            // layout.
            if ("text/burnAway".equals(sipMessage.getMimeType())) {
                BurnMessageBean burnMsgBean = BurnMessageBean.Companion.parse(sipMessage.getBody());
                String msgBody = HttpMessageUtils.getDataFromMsgBody(burnMsgBean.getContent());
                if (sipMessage.isOutgoing()) {
                    holder.imageLayout.setVisibility(View.GONE);
                } else {
                    holder.imageLayout.setVisibility(View.VISIBLE);
                }
                secretMessage = SecretImageMessage.Companion.parse(msgBody);
            } else if ("image/jpegSecret".equals(sipMessage.getMimeType())) {
                secretMessage = SecretImageMessage.Companion.parse(sipMessage.getBody());
                holder.imageLayout.setVisibility(View.GONE);
            } else {
                String msgBody = HttpMessageUtils.getDataFromMsgBody(sipMessage.getBody());
                holder.imageLayout.setVisibility(View.GONE);
                secretMessage = SecretImageMessage.Companion.parse(msgBody);
            }
        }

        // Sizing and loading use the path resolved here, which may differ from filePath. Both are
        // logged together for comparison.
        String previewImagePath = MediaDisplayUtils.getInstance().resolveExistingPath(filePath);
        AppLog.d2(TAG,"finalImgPath:"+filePath+",previewImagePath:"+previewImagePath);
        // The size is derived from the preview file together with the parsed message metadata.
        ImageSize imageSize = MediaDisplayUtils.getInstance().getImageSize(previewImagePath, secretMessage);

        holder.voiceLayout.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams voiceLayoutParams = (LinearLayout.LayoutParams) holder.voiceLayout.getLayoutParams();
        // The 6dp gap mirrors with direction: a right margin for outgoing rows and a left margin
        // for incoming ones.
        if (sipMessage.isOutgoing()){
            voiceLayoutParams.setMargins(0, 0, DeviceUtils.dpToPx(activity, 6), 0);
        } else {
            voiceLayoutParams.setMargins(DeviceUtils.dpToPx(activity, 6), 0, 0, 0);
        }
        holder.voiceLayout.setLayoutParams(voiceLayoutParams);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.thumbnailImage.getLayoutParams();
        // With no computed size, the width and height from the view's previous binding are kept.
        if (imageSize != null){
            layoutParams.width = imageSize.getWidth();
            layoutParams.height = imageSize.getHeight();
        }
        holder.thumbnailImage.setLayoutParams(layoutParams);
        // The same params instance is applied to the thumbnail, overlay and pin layouts so all
        // three share one size.
        holder.imageLayout.setLayoutParams(layoutParams);
        holder.pinLayout.setLayoutParams(layoutParams);

        ImageLoadUtils.loadResizedImage(activity,holder.thumbnailImage, previewImagePath,imageSize.getWidth(),imageSize.getHeight());

        // Burn messages also adjust the bubble width to match the image width.
        if ("text/burnAway".equals(sipMessage.getMimeType())) {
            applyBurnWidth(imageSize.getWidth(), holder, sipMessage);
        }

        final SecretImageMessage secretImage = secretMessage;

        holder.thumbnailImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In multi-choice mode a tap toggles selection instead of opening the image. The
                // same guard starts every click handler in this class.
                if (handleMultiChoice(holder)) {
                    return;
                }
                // Burn messages are handled by processMessage and never reach the open or download
                // path below.
                if ("text/burnAway".equals(sipMessage.getMimeType())) {
                    processMessage(MessageAdapter.this, sipMessage);
                    return;
                }
                final String fileHttpUrl;
                // Secret images carry their URL in the parsed JSON, while other images take it
                // from the body content.
                if("image/jpegSecret".equals(sipMessage.getMimeType())){
                    fileHttpUrl = secretImage.getUrl();
                } else {
                    fileHttpUrl = HttpMessageUtils.getBodyFromMessage(sipMessage.getBodyContent());
                }
                if (FileUtils.isSdcardMounted()){
                    // A URL that is already transferring is not started again. The user only gets
                    // a "downloading" toast.
                    if (!FileTransfer.getTransfer().isTransferring(fileHttpUrl)){
                        // The local file must exist before it is opened. Otherwise the image is
                        // fetched again.
                        if (new File(filePath).exists()){
                            handleMessageView(MessageAdapter.this, sipMessage,holder.thumbnailImage);
                        }else {
                            ToastUtils2.showToast(getActivity(MessageAdapter.this), R.string.image_resource_not_exist,Toast.LENGTH_SHORT);
                            // Secret images are re-requested through refreshMessage rather than
                            // downloaded directly from the URL.
                            if("image/jpegSecret".equals(sipMessage.getMimeType())){
                                refreshMessage(MessageAdapter.this, sipMessage);
                            } else {
                                downloadFile(MessageAdapter.this, fileHttpUrl, filePath, getCallback(MessageAdapter.this));
                            }
                        }
                    } else {
                        ToastUtils2.showToast(getActivity(MessageAdapter.this), R.string.toast_message_downloading, Toast.LENGTH_SHORT);
                    }
                } else {
                    ToastUtils2.showToast(getActivity(MessageAdapter.this), R.string.toast_message_sdcard_unmounted, Toast.LENGTH_SHORT);
                }
            }
        });

        // Burn messages get no long-press menu and no reply count. Listeners are cleared because a
        // recycled view could still hold them from another message.
        if ("text/burnAway".equals(sipMessage.getMimeType())) {
            holder.voiceLayout.setOnLongClickListener(null);
            holder.thumbnailImage.setOnLongClickListener(null);
            return;
        }

        attachMessageListeners(holder.voiceLayout, sipMessage);
        bindReplyCount(holder, holder.thumbnailImage.getId(), sipMessage);
    }

    /**
     * Binds plain and secret text into the emoji text view.
     */
    private void bindTextMessage(MessageViewHolder tagView, final SipMessage msg) {
        if ("text/plainSecret".equals(msg.getMimeType())) {
            SecretTextMessageBean secretTextMessage = SecretTextMessageBean.Companion.parse(msg.getBody());
            // If the secret text fails to parse, the view's text is left as it was.
            if (secretTextMessage != null) {
                tagView.messageEmojiText.setText(secretTextMessage.getContent());
            }
        } else {
            tagView.messageEmojiText.setText(buildBodySpannable(msg.getRemoteNumber(), HttpMessageUtils.formatMessageBody(msg.getMimeType(),msg.getBodyContent(),activity.getResources(),msg.getFileUpLoadProportion(),msg.getFrom(),!msg.isOutgoing()), msg.getMimeType()));
        }
        tagView.dateLayout.setVisibility(View.VISIBLE);
        tagView.messageEmojiText.setVisibility(View.VISIBLE);
        setDoubleClickHandler(tagView.messageEmojiText,msg);
        // Link handling runs in mode 1, and the multi-choice state is passed so taps are not
        // treated as link clicks while selecting.
        WebJumpUtils.fixTextViewWithMode(activity,tagView.messageEmojiText, 1,multiChoicePresenter.isMultiChoice());
    }

    /**
     * Renders the invitation to join a secret chat. Tapping "加入" flags the fragment to join,
     * unless multi-choice is active.
     */
    private void bindSecretInvite(final MessageViewHolder holder, final SipMessage msg) {
        if (msg.isOutgoing()){
            Drawable drawable = SkinManager.getInstance().getDrawable(R.drawable.share_content_bg_right);
            holder.bodyContainer.setBackgroundDrawable(drawable);
        } else {
            holder.bodyContainer.setBackgroundResource(R.drawable.share_content_bg_left);
        }

        holder.bodyContainer.setVisibility(View.VISIBLE);

        holder.voiceLabelText.setText(R.string.txt_message_secret_invite_chat);
        holder.voiceLabelText.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(R.drawable.icon_message_secret_invite_chat),null,null,null);
        holder.attachmentLabelText.setText(CallerInfo.getCallerInfoFromCache(activity,msg.getFrom()).name + "邀请你加入机密会话");

        holder.tagLabelText.setText("加入");
        holder.tagLabelText.setTextSize(16);
        holder.tagLabelText.setTextColor(activity.getResources().getColor(R.color.white));

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.tagLabelText.getLayoutParams();
        layoutParams.width = DeviceUtils.dpToPx(activity,140);
        layoutParams.height = DeviceUtils.dpToPx(activity,28);

        layoutParams.gravity = Gravity.CENTER;
        holder.tagLabelText.setBackgroundResource(R.drawable.shap_urgent_message_look);
        holder.tagLabelText.setLayoutParams(layoutParams);

        holder.tagLabelText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handleMultiChoice(holder)) {
                    return;
                }
                //加入机密会话
                getFragment(MessageAdapter.this).setJoinSecretChat(true);
            }
        });
    }

    private void setCurrentFilePath(String secretString) {
        playingPath = secretString;
    }

    /**
     * Binds meeting notifications. The action string selects the layout. The "...AI" actions share
     * the AI card and differ only in their notice line. Each plain action sets the visibility of
     * every section it uses, because views are recycled across actions.
     */
    private void bindMeetingMessage(final MessageViewHolder holder, final SipMessage message){
        String bodyContent = message.getBodyContent();

        Drawable drawable;
        if (message.isOutgoing()){
            drawable = SkinManager.getInstance().getDrawable(R.drawable.share_content_bg_right);
        }else {
            drawable = SkinManager.getInstance().getDrawable(R.drawable.share_content_bg_left);
        }
        holder.multiChoiceLayout.setBackground(drawable);
        final MeetingMessage meeting = JsonUtils.fromJson(bodyContent, MeetingMessage.class);
        holder.multiChoiceLayout.setVisibility(View.VISIBLE);
        holder.quoteTitleText.setTextColor(activity.getResources().getColor(R.color.color_333333));
        holder.forwardLabelText.setTextColor(activity.getResources().getColor(R.color.color_333333));
        holder.forwardExtraText.setTextColor(activity.getResources().getColor(R.color.color_333333));
        holder.quoteTitleText.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(R.drawable.icon_message_meeting_create),null,null,null);
        holder.forwardLabelText.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        holder.forwardExtraText.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        if ("createdAI".equals(meeting.getAction())){//会议创建
            bindAiMeetingCard(holder, meeting, message.isOutgoing());
            holder.noticeLabelText.setVisibility(View.GONE);
            holder.noticeExtraText.setVisibility(View.GONE);
        }else if ("comingAI".equals(meeting.getAction())){//会议进行中
            bindAiMeetingCard(holder, meeting, message.isOutgoing());
            holder.noticeExtraText.setVisibility(View.VISIBLE);
            holder.noticeLabelText.setVisibility(View.VISIBLE);
            holder.noticeExtraText.setText(R.string.txt_join_ai_meeting);
        }else if ("endAI".equals(meeting.getAction())){//会议结束
            bindAiMeetingCard(holder, meeting, message.isOutgoing());
            // An ended AI meeting shows the "ended" notice only if it was previously in progress.
            // An ended meeting that never started shows no notice.
            if ("comingAI".equals(meeting.getOldAction())) {
                holder.noticeLabelText.setVisibility(View.VISIBLE);
                holder.noticeExtraText.setVisibility(View.VISIBLE);
                holder.noticeExtraText.setText(R.string.txt_ai_meeting_end);
            } else {
                holder.noticeExtraText.setVisibility(View.GONE);
                holder.noticeLabelText.setVisibility(View.GONE);
            }
        }else if ("minuteAI".equals(meeting.getAction())){//会议纪要
            bindAiMeetingCard(holder, meeting, message.isOutgoing());
            bindAiMeetingCard(holder, meeting, message.isOutgoing());
            holder.noticeLabelText.setVisibility(View.GONE);
            holder.noticeExtraText.setVisibility(View.VISIBLE);
            holder.noticeExtraText.setText(R.string.txt_look_meeting_minutes);
        }else if ("created".equals(meeting.getAction())){//会议创建
            holder.quoteLayout.setVisibility(View.VISIBLE);
            holder.tipContainer.setVisibility(View.GONE);

            holder.noticeExtraText.setVisibility(View.GONE);
            holder.noticeLabelText.setVisibility(View.GONE);

            holder.forwardLabelText.setText(meeting.getTopic());
            String timeData = TimeUtils.formatDateRangeMixed(meeting.getStartTime(), meeting.getEndTime());
            holder.forwardExtraText.setText(timeData);
            // The detail link is underlined through the paint flags rather than through span text.
            holder.replyDetailText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            holder.replyDetailText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (handleMultiChoice(holder)) {
                        return;
                    }
                    HttpMessageUtils.openMeetingDetail(getActivity(MessageAdapter.this), meeting.getId(), null);
                }
            });
        }else if ("coming".equals(meeting.getAction())){//会议进行中
            holder.quoteLayout.setVisibility(View.GONE);
            holder.tipContainer.setVisibility(View.VISIBLE);
            holder.extraDivider.setVisibility(View.VISIBLE);
            holder.tipLabelText.setText(R.string.message_meeting_coming);
            holder.labelLayout.setVisibility(View.GONE);
            holder.avatarNameText.setText(meeting.getContent());
            holder.avatarNameText.setVisibility(View.VISIBLE);
        }
        else if ("started".equals(meeting.getAction())){//会议开始
            holder.quoteLayout.setVisibility(View.GONE);
            holder.tipContainer.setVisibility(View.VISIBLE);
            holder.extraDivider.setVisibility(View.VISIBLE);
            holder.tipLabelText.setText(R.string.message_meeting_start_now);
            holder.labelLayout.setVisibility(View.VISIBLE);
            holder.replyLabelText.setText(meeting.getContent());
            holder.avatarNameText.setVisibility(View.GONE);
        }else if ("end".equals(meeting.getAction())){//会议结束
            holder.quoteLayout.setVisibility(View.GONE);
            holder.tipContainer.setVisibility(View.VISIBLE);
            holder.extraDivider.setVisibility(View.VISIBLE);
            holder.tipLabelText.setText(R.string.messag_meeting_end_now);
            holder.labelLayout.setVisibility(View.VISIBLE);
            holder.replyLabelText.setText(meeting.getContent());
            holder.avatarNameText.setVisibility(View.GONE);
        }else if ("topic".equals(meeting.getAction())){//会议主题
            holder.quoteLayout.setVisibility(View.GONE);
            holder.tipContainer.setVisibility(View.VISIBLE);
            holder.extraDivider.setVisibility(View.VISIBLE);
            holder.tipLabelText.setText(R.string.message_meeting_current_topic);
            holder.labelLayout.setVisibility(View.GONE);
            holder.avatarNameText.setVisibility(View.VISIBLE);
            holder.avatarNameText.setText(meeting.getContent());
        }else if ("minute".equals(meeting.getAction())){//会议纪要
            holder.quoteLayout.setVisibility(View.GONE);
            holder.tipContainer.setVisibility(View.VISIBLE);
            holder.tipLabelText.setText(meeting.getContent());
            holder.labelLayout.setVisibility(View.GONE);
            holder.avatarNameText.setVisibility(View.GONE);
            holder.extraDivider.setVisibility(View.GONE);
        }
        // Click targets follow the action. The AI actions clear long-press on the quote layout and
        // open a meeting screen through ARouter. Every other action falls back to the standard
        // message listeners on multiChoiceLayout.
        if ("comingAI".equals(meeting.getAction())){
            holder.quoteLayout.setOnLongClickListener(null);
            holder.quoteLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (handleMultiChoice(holder)) {
                        return;
                    }
                    MeetingRequestBean meetingInfo = new MeetingRequestBean();
                    meetingInfo.setName(meeting.getTopic());
                    meetingInfo.setId(meeting.getId());
                    // The team id comes from the message's full sender address.
                    meetingInfo.setTeamId(message.getFullFrom());
                    meetingInfo.setTrtcMeetingId(meeting.getRoomId());
                    ARouter.getInstance().build("/meeting/JoinAIMeetingActivity")
                            .withParcelable("key_join_meeting_data", meetingInfo)
                            .navigation();
                }
            });
        }else if ("createdAI".equals(meeting.getAction()) || "endAI".equals(meeting.getAction())){//查看会议简介
            holder.quoteLayout.setOnLongClickListener(null);
            holder.quoteLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (handleMultiChoice(holder)) {
                        return;
                    }

                    ARouter.getInstance().build("/meeting/AIMeetingDetailActivity")
                            .withString("key_join_meeting_data", meeting.getId())
                            .navigation();
                }
            });
            // Only an outgoing "createdAI" card also gets the tag listeners. Other AI cards have
            // no long-press actions.
            if ("createdAI".equals(meeting.getAction()) && message.isOutgoing()) {
                attachTagListeners(holder.quoteLayout, message, holder.multiChoiceLayout);
            }
        }else if ("minuteAI".equals(meeting.getAction())){//查看会议纪要
            holder.quoteLayout.setOnLongClickListener(null);
            holder.quoteLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (handleMultiChoice(holder)) {
                        return;
                    }

                    MeetingRequestBean meetingInfo = new MeetingRequestBean();
                    meetingInfo.setId(meeting.getId());
                    meetingInfo.setMinutesWriter(meeting.getMinutesWriter());
                    ARouter.getInstance().build("/meeting/NewAIMeetingMinutesActivity")
                            .withParcelable("key_meeting_info", meetingInfo)
                            .navigation();
                }
            });
        }else {
            holder.multiChoiceLayout.setOnClickListener(null);
            attachMessageListeners(holder.multiChoiceLayout,message);
        }
    }

    /**
     * Binds a forwarded chat record. The preview shows at most four entries as "name：text" lines.
     * For example, a record of 6 items shows the first 4 lines. When the body does not parse or
     * has no list, nothing is bound beyond the background and visibility.
     */
    private void bindMessageRecord(final MessageViewHolder holder, final SipMessage msg) {
        if (msg.isOutgoing()){
            setBubbleBackground(holder.uploadContainer,ArrowPosition.RIGHT);
        } else {
            setBubbleBackground(holder.uploadContainer,ArrowPosition.LEFT);
        }
        holder.uploadContainer.setVisibility(View.VISIBLE);

        MessageRecordBean msgBean = MessageRecordBean.Companion.parse(msg.getBody());
        if(msgBean != null && msgBean.messageList != null){
            holder.downloadLabelText.setText(msgBean.title);
            int size = msgBean.messageList.size();
            if(size > 4){
                size = 4;
            }

            StringBuffer buffer = new StringBuffer();
            for (int i = 0;i < size;i++){
                MessageRecordItemBean item = msgBean.messageList.get(i);

                String formatMessageBody = HttpMessageUtils.formatMessageBody(item.getType(),item.getContent(),activity.getResources(),1,item.getFromUsername(),!msg.isOutgoing());
                // The separator "\r\n" goes only between lines, so the last line has no trailing
                // break.
                if (i == size-1){
                    buffer.append(item.getFromName()+"："+formatMessageBody);
                } else {
                    buffer.append(item.getFromName()+"："+formatMessageBody);
                    buffer.append("\r\n");
                }
            }
            holder.statusExtraText.setText(buffer.toString());

            holder.uploadContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (handleMultiChoice(holder)) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(MessageAdapter.this), MessageRecordDetailActivity.class);
                    intent.putExtra("key_message_id", msg.getX_msgid());
                    // The full record body is saved before the detail screen starts. The intent
                    // itself carries only the message id and the conversation key.
                    DeviceUtils.saveMessageRecord(getActivity(MessageAdapter.this),msg.getBody());
                    intent.putExtra("key_conversation", getFragment(MessageAdapter.this).getConversationKey());
                    getActivity(MessageAdapter.this).startActivity(intent);
                }
            });
            attachMessageListeners(holder.uploadContainer,msg);
        }
    }

    /**
     * Renders the announcement content as Markdown with HTML support. BubbleTagHandler is
     * registered on the HtmlPlugin so its custom tags are handled. A new Markwon instance is built
     * on every bind.
     */
    private void bindAnnouncement(final MessageViewHolder holder, final SipMessage msg) {
        AnnouncementBean bean = JsonUtils.fromJson(msg.getBodyContent(), AnnouncementBean.class);
        Markwon.Builder builder = Markwon.builder(activity);
        builder.usePlugin(HtmlPlugin.create())
                .usePlugin(new AbstractMarkwonPlugin() {
                    @Override
                    public void configure(@NonNull MarkwonPlugin.Registry registry) {
                        registry.require(HtmlPlugin.class, new MarkwonPlugin.Action<HtmlPlugin>() {
                            @Override
                            public void apply(@NonNull HtmlPlugin plugin) {
                                plugin.addHandler(new BubbleTagHandler());
                            }
                        });
                    }
                });
        Markwon markdown = builder.build();
        markdown.setMarkdown(holder.locationSubtext,bean.getContent());

        holder.linkContainer.setVisibility(View.VISIBLE);
        holder.linkContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handleMultiChoice(holder)) {
                    return;
                }
                // Tapping an announcement stops any audio that is playing. The content text view
                // needs the same handler because it consumes its own clicks.
                stopPlaybackFor(MessageAdapter.this);
            }
        });
        holder.locationSubtext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handleMultiChoice(holder)) {
                    return;
                }
                stopPlaybackFor(MessageAdapter.this);
            }
        });
        attachMessageListeners(holder.linkContainer,msg);
        // Tag listeners on the content view refer back to linkContainer, so a long press on the
        // text acts on the whole bubble.
        attachTagListeners(holder.locationSubtext,msg,holder.linkContainer);
    }
}
