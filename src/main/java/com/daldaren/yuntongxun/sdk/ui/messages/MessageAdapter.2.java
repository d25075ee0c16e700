package com.daldaren.yuntongxun.sdk.ui.messages;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.cursoradapter.widget.ResourceCursorAdapter;
import androidx.fragment.app.FragmentActivity;
import app.ipc.callback.PreferenceAccessor;
import app.transfer.FileTransfer;
import app.ui.skin.SkinManager;
import app.util.AppConstants;
import app.util.AppInfo;
import app.util.DeviceUtils;
import app.util.FileUtils;
import app.util.TimeUtils;
import app.util.ToastUtils2;
import app.util.download.DownloadHelper;
import com.daldaren.component.commonlib.api.meeting.MeetingMessage;
import com.daldaren.component.commonlib.api.message.BurnMessageBean;
import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.component.commonlib.api.reply.EmojiReplyContent;
import com.daldaren.component.commonlib.api.reply.ReferContentBean;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.messages.multi.MultiChoicePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Message list cursor adapter.
 */
public class MessageAdapter extends ResourceCursorAdapter implements RecordProximityManager.ProximityListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final String TAG = "MessageAdapter";
    public static final String ROBOT_SUFFIX = "_robot";
    public static final String CONTACT_PHOTO = "contactPhoto";
    // Matches "<user@host>:content"
    public static final Pattern SENDER_CONTENT_PATTERN = Pattern.compile("^<([^<>@]+)@[^>]+>:([\\s\\S]*)$");

    private FragmentActivity activity;

    private PreferenceAccessor fileSender;

    public DisplayMetrics displayMetrics;
    private boolean playing;

    private DownloadHelper.Callback attachmentCallback;
    private DownloadHelper.MediaProgressListener mediaHelper;

    private String playingPath;

    private AnimationDrawable rightAnimation;


    private int bubbleWidth;

    public MultiChoicePresenter multiChoicePresenter;
    private MessageFragment fragment;

    private long playingRowId;
    private long markedRowId;
    private Drawable audioIconDrawable;
    private Drawable defaultDrawable2;

    private Drawable audioPausedDrawable;

    private int lineLimit;
    private int extraMargin;

    public enum ArrowPosition {
        LEFT,    //箭头在气泡左边
        RIGHT,  //箭头在气泡右边
        NONE
    };

    /**
     * Shows the emoji reactions under a message as one chip per emoji, in the order given by the
     * parsed reply content. The mime type decides which holder view group receives the chips, and
     * types with no mapped group leave the row untouched.
     */
    private void showEmojiReplies(MessageViewHolder holder, SipMessage msg) {
        EmojiReplyContent emojis = EmojiReplyContent.parseJsonString(msg.getEmojiReplyContent());
        ViewGroup emojiLayout = null;
        if ("text/plain".equals(msg.getMimeType()) || "text/receipt".equals(msg.getMimeType())
                ||"text/imagetext".equals(msg.getMimeType()) || "text/plainSecret".equals(msg.getMimeType())) {
            emojiLayout = holder.labelFlowLayout;
        } else if ("text/reply".equals(msg.getMimeType())) {
            emojiLayout = holder.multiChoiceFlowLayout;
        } else if ("image/jpeg".equals(msg.getMimeType()) || "image/jpegSecret".equals(msg.getMimeType())) {
            emojiLayout = holder.tagGroupLayout;
            holder.attachmentLayout.setPadding(0,0,0,0);
            // Image and video bubbles only get a bubble background while they carry reactions, so
            // the chips sit inside the bubble. The arrow side follows the message direction.
            if (TextUtils.isEmpty(msg.getEmojiReplyContent())) {
                holder.attachmentLayout.setBackground(null);
            } else {
                if (msg.isOutgoing()) {
                    setBubbleBackground(holder.attachmentLayout, ArrowPosition.RIGHT);
                } else {
                    setBubbleBackground(holder.attachmentLayout, ArrowPosition.LEFT);
                }
            }
            attachTagListeners(holder.thumbnailImage, msg, holder.voiceLayout);
        } else if ("video/mpeg".equals(msg.getMimeType()) || "video/mpegSecret".equals(msg.getMimeType())) {
            emojiLayout = holder.tagFlowLayout;
            holder.footerLayout.setPadding(0,0,0,0);
            if (TextUtils.isEmpty(msg.getEmojiReplyContent())) {
                holder.footerLayout.setBackground(null);
            } else {
                if (msg.isOutgoing()) {
                    setBubbleBackground(holder.footerLayout, ArrowPosition.RIGHT);
                } else {
                    setBubbleBackground(holder.footerLayout, ArrowPosition.LEFT);
                }
                attachMessageListeners(holder.rightBubbleLayout, msg);
            }
        }
        // Burn-after-reading messages wrap their real type in the body, so this check runs after
        // the mime-type chain and picks the group from the wrapped type. Anything other than
        // "image/jpeg" falls through to the video group.
        if ("text/burnAway".equals(msg.getMimeType())) {
            BurnMessageBean bean = BurnMessageBean.Companion.parse(msg.getBody());
            if ("image/jpeg".equals(bean.getType())) {
                emojiLayout = holder.tagGroupLayout;
            } else {
                emojiLayout = holder.tagFlowLayout;
            }
        }
        if (emojiLayout == null) {
            return;
        }

        // Cleared on every bind because row views are recycled and would otherwise keep the chips
        // of an earlier message.
        emojiLayout.removeAllViews();

        // A message with no parsed reactions hides the container after it has been cleared.
        if (emojis == null) {
            emojiLayout.setVisibility(View.GONE);
            return;
        } else {
            // With two or more emojis the container is stretched to the full bubble width so the
            // chips can wrap. With fewer, it shrinks to its content; only Linear and Relative
            // layout params are adjusted, so any other parent keeps its previous width.
            if (emojis.getEmojiOrderData().size() >= 2) {
                emojiLayout.getLayoutParams().width = getBubbleMaxWidth();
            } else {
                ViewGroup.LayoutParams params = emojiLayout.getLayoutParams();
                if (params instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams)params).width = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else if (params instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams)params).width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            }
        }
        for (String key : emojis.getEmojiOrderData()) {
            ArrayList<ReferContentBean> contentBeans = emojis.getEmojiDataDict().get(key);
            // Builds text such as "👍 Ann、Bob" from the emoji key and the names that used it, with
            // "、" between names and none after the last.
            StringBuffer replies = new StringBuffer(key + " ");
            for (int i = 0; i < contentBeans.size(); i++) {
                if (i < contentBeans.size() - 1) {
                    replies.append(contentBeans.get(i).getName() + "、");
                } else {
                    replies.append(contentBeans.get(i).getName());
                }
            }
            TextView tv = (TextView)View.inflate(emojiLayout.getContext(), R.layout.item_flowlayout, null);
            // Each chip is capped at the bubble width minus 24dp, so one long list of names cannot
            // grow wider than the bubble.
            tv.setMaxWidth(getBubbleMaxWidth() - DeviceUtils.dip2px(activity, 24));
            tv.setText(replies);
            emojiLayout.addView(tv);
            emojiLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * In text-select mode only the plain, long plain, receipt and reply text types can be ticked,
     * while other rows show a disabled box. In select-all mode every row can be ticked, and
     * otherwise the box is hidden.
     */
    private void bindCheckbox(MessageViewHolder holder,
            final SipMessage item) {
        holder.quickContactPhoto.setVisibility(View.VISIBLE);
        if (multiChoicePresenter.isTextSelectMode()) {
            holder.multiChoiceCheckBox.setVisibility(View.VISIBLE);
            if (!item.getMimeType().equals("text/plain") &&
                    !item.getMimeType().equals("text/longplain") &&
                    !item.getMimeType().equals("text/receipt") &&
                    !item.getMimeType().equals("text/reply")) {
                holder.multiChoiceCheckBox.setEnabled(false);
            } else {
                holder.multiChoiceCheckBox.setEnabled(true);
            }

            bindSelectionState(holder, item);
        } else if (multiChoicePresenter.isAllSelectMode()) {

            holder.multiChoiceCheckBox.setEnabled(true);
            holder.multiChoiceCheckBox.setVisibility(View.VISIBLE);
            bindSelectionState(holder, item);
        } else {
            holder.multiChoiceCheckBox.setVisibility(View.GONE);
        }
    }

    /**
     * Click handler for a voice message. It bails out when the click was used for multi-choice,
     * when external storage is not mounted, or while the file is still transferring.
     */
    private void bindVoicePlayback(final Context context, final MessageViewHolder holder,
            final long rowId, final SipMessage item,
            final String mediaType, final String remotePath,
            final String localPath) {

        holder.bodyText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (MessageAdapter.this.handleMultiChoice(holder)) {
                    return;
                }
                String body = HttpMessageUtils.getBodyFromMessage(remotePath);
                if (!FileUtils.isSdCardMounted()) {
                    CharSequence brandname = AppInfo
                            .getAppLabel(context);
                    ToastUtils2
                    .showToast(MessageAdapter.getActivity(MessageAdapter.this),
                            MessageAdapter.getActivity(MessageAdapter.this).getString(
                                    R.string.toast_message_sdcard_unmounted,
                                    brandname), Toast.LENGTH_SHORT);
                    return;
                }


                if (FileTransfer.getTransfer()
                        .isTransferring(body)) {
                    ToastUtils2
                    .showToastRes(MessageAdapter.getActivity(MessageAdapter.this),
                            R.string.toast_message_downloading,
                            Toast.LENGTH_SHORT);
                    return;
                }
                File file = new File(localPath);

                // When the local audio is missing, it tells the user and starts a download to
                // localPath instead of playing.
                if (!file.exists()) {
                    file = new File(AppConstants.getAudioDir());
                    ToastUtils2
                    .showToastRes(MessageAdapter.getActivity(MessageAdapter.this),
                            R.string.audio_resource_not_exist,
                            Toast.LENGTH_SHORT);
                    MessageAdapter adapter = MessageAdapter.this;
                    MessageAdapter.downloadFile(adapter, body, localPath, MessageAdapter.getCallback(adapter));
                    return;
                }

                // The message is marked as listened before playback, so the unread state clears on
                // the first tap.
                if (!item.isAudioRead()) {
                    HttpMessageUtils.markAudioMessageRead(MessageAdapter.getActivity(MessageAdapter.this), rowId);
                }
                // Tapping the row that last played toggles it: a playing clip is stopped, the
                // proximity listener and speaker state are reset, and -1 clears the remembered
                // row. Otherwise playback starts again from the beginning.
                if (MessageAdapter.getLastPlayTime(MessageAdapter.this) == rowId) {

                    if (MessageAdapter.getMediaPlayer(MessageAdapter.this) != null
                            && MessageAdapter.getMediaPlayer(MessageAdapter.this).isPlaying()) {
                        MessageAdapter.getProximityManager(MessageAdapter.this).stopListening();
                        MessageAdapter.getMediaPlayer(MessageAdapter.this).reset();
                        MessageAdapter.setSpeakerState(MessageAdapter.this, false);
                        MessageAdapter.setLastPlayTime(MessageAdapter.this, -1L);
                    } else {
                        MessageAdapter.startAudio(MessageAdapter.this, true, localPath, 0, -1);
                        MessageAdapter.setLastPlayTime(MessageAdapter.this, rowId);
                    }

                } else {
                    // Tapping a different row while audio plays resets the player before starting
                    // the new file, and the new row becomes the remembered one.
                    if (MessageAdapter.getMediaPlayer(MessageAdapter.this) != null
                            && MessageAdapter.getMediaPlayer(MessageAdapter.this).isPlaying()) {
                        MessageAdapter.setSpeakerState(MessageAdapter.this, false);
                        MessageAdapter.getMediaPlayer(MessageAdapter.this).reset();
                        MessageAdapter.startAudio(MessageAdapter.this, false, localPath, 0, -1);
                        MessageAdapter.startAudio(MessageAdapter.this, true, localPath, 0, -1);
                    } else {
                        MessageAdapter.startAudio(MessageAdapter.this, true, localPath, 0, -1);
                    }
                    MessageAdapter.setLastPlayTime(MessageAdapter.this, rowId);
                }

                // Both voice animations are stopped and the list is refreshed, so only the row now
                // recorded as playing animates.
                MessageAdapter.getIncomingAnimation(MessageAdapter.this).stop();
                MessageAdapter.getOutgoingAnimation(MessageAdapter.this).stop();
                if (MessageAdapter.getPresenter(MessageAdapter.this) != null){
                    MessageAdapter.getPresenter(MessageAdapter.this).refresh();
                }

            }
        });
        attachTagListeners(
                holder.bodyText, item, holder.extraLayout);
    }

    /**
     * Clears both horizontal margins of the message block. Recycled rows may still carry margins
     * set for another layout.
     */
    private void resetMargins(MessageViewHolder holder) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.messageBlock.getLayoutParams();
        lp.leftMargin = 0;
        lp.rightMargin = 0;
        holder.messageBlock.setLayoutParams(lp);
    }

    /**
     * Fills an AI meeting card: the background depends on the sender side and on whether the
     * action is "endAI". The three label rows are drawn in white with their own icons.
     */
    private void bindAiMeetingCard(MessageViewHolder noticeHolder, MeetingMessage meetingMessage, boolean self) {
        int bgRes = R.drawable.ai_meeting_content_bg_right;
        if (self) {
            if ("endAI".equals(meetingMessage.getAction())) {
                bgRes = R.drawable.ai_meeting_content_bg_right_end;
            } else {
                bgRes = R.drawable.ai_meeting_content_bg_right;
            }
        } else {
            if ("endAI".equals(meetingMessage.getAction())) {
                bgRes = R.drawable.ai_meeting_content_bg_end;
            } else {
                bgRes = R.drawable.ai_meeting_content_bg_left;
            }
        }
        noticeHolder.multiChoiceLayout.setBackground(SkinManager.getInstance().getDrawable(bgRes));
        noticeHolder.quoteTitleText.setTextColor(activity.getResources()
                .getColor(R.color.white));
        noticeHolder.forwardLabelText.setTextColor(activity.getResources()
                .getColor(R.color.white));
        noticeHolder.forwardExtraText.setTextColor(activity.getResources()
                .getColor(R.color.white));
        noticeHolder.quoteTitleText.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(R.drawable.message_aimeeting_title), null, null, null);
        noticeHolder.forwardLabelText.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(R.drawable.message_aimeeting_topic), null, null, null);
        noticeHolder.forwardExtraText.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(R.drawable.message_aimeeting_time), null, null, null);

        noticeHolder.quoteLayout.setVisibility(View.VISIBLE);
        noticeHolder.tipContainer.setVisibility(View.GONE);
        noticeHolder.quoteTitleText.setText(R.string.group_ai_meeting_call);
        noticeHolder.forwardLabelText.setText(meetingMessage.getTopic());
        // The owner's nickname is shown only when an owner id is present.
        if (!TextUtils.isEmpty(meetingMessage.getOwner())) {
            CallerInfo info = CallerInfo.getCallerInfoFromCache(activity, meetingMessage.getOwner());
            noticeHolder.noticeLabelText.setText(info.getNickName());
        }
        // "minuteAI" cards show the meeting content. All other actions show the start-to-end time
        // range, parsed as longs from the message, so non-numeric times would throw here.
        if ("minuteAI".equals(meetingMessage.getAction())) {
            noticeHolder.forwardExtraText.setText(meetingMessage.getContent());
            noticeHolder.replyDetailText.setVisibility(View.GONE);
        } else {
            String dateStr = TimeUtils.formatDateRange(Long.valueOf(meetingMessage.getStartTime()), Long.valueOf(meetingMessage.getEndTime()));
            noticeHolder.forwardExtraText.setText(dateStr);
            noticeHolder.replyDetailText.setVisibility(View.GONE);
        }

    }

    /**
     * Sets the content block to the stored bubble width, which the layout params of a recycled row
     * might not hold.
     */
    private void applyContentWidth(MessageViewHolder holder){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.messageBlockContent.getLayoutParams();
        layoutParams.width = bubbleWidth;
        holder.messageBlockContent.setLayoutParams(layoutParams);
    }

}
