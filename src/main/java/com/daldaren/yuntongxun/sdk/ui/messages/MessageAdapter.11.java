package com.daldaren.yuntongxun.sdk.ui.messages;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.cursoradapter.widget.ResourceCursorAdapter;
import androidx.fragment.app.FragmentActivity;
import com.google.android.material.internal.FlowLayout;
import com.daldaren.basicres.emojicon.EmojiconTextView;
import com.daldaren.basicres.widgets.sightvideo.SightVideoDisplayView;
import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.component.commonlib.wdiget.WaitingDialogHandler;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.messages.multi.MultiChoicePresenter;
import app.util.AppLog;
import app.message.bubble.MessageClickListener;

import pl.droidsonroids.gif.GifImageView;

/**
 * Cursor-backed adapter for chat message rows that also owns voice-message playback: it listens
 * for player completion and errors and for proximity changes while audio plays.
 */
public class MessageAdapter extends ResourceCursorAdapter
        implements RecordProximityManager.ProximityListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private MessageClickListener adapterInterface;
    private MenuPopupWindow menuPopupWindow;
    public WaitingDialogHandler waitingDialogHandler;
    private FragmentActivity activity;

    // 声音播放工具
    private RecordProximityManager proximityManager;
    private MediaPlayer mediaPlayer;

    // 多选控制
    public MultiChoicePresenter multiChoicePresenter;
    private boolean playing;
    private long playingRowId;

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The row layout comes from the resource given to ResourceCursorAdapter; every lookup
        // below expects these ids in that layout, and a missing id leaves the holder field null.
        View v = super.newView(context, cursor, parent);
        MessageViewHolder holder = new MessageViewHolder();
        holder.itemView = v;

        holder.messageItemLayout = v.findViewById(R.id.message_item);
        holder.readerDate = v.findViewById(R.id.reader_date);

        holder.quickContactPhoto = v.findViewById(R.id.quick_contact_photo);

        holder.messageBlock = v.findViewById(R.id.message_block);
        holder.relMessageBlockContent = v.findViewById(R.id.rel_message_block_content);
        holder.messageBlockContent = v.findViewById(R.id.message_block_content);

        holder.unreadSenderText = v.findViewById(R.id.txt_unread_sender);
        holder.messageBlockTip = v.findViewById(R.id.message_block_tip);

        holder.multiChoiceCheckBox = v.findViewById(R.id.mutli_cb);

        holder.errorView = v.findViewById(R.id.error_view);

        holder.deliveredIndicator = v.findViewById(R.id.delivered_indicator);
        holder.deliveredProgress = v.findViewById(R.id.delivered_pb);

        holder.urgentPersonText = v.findViewById(R.id.tv_urgent_person);

        holder.pinPersonText = v.findViewById(R.id.tv_pin_person);
        holder.pinMessageLayout = v.findViewById(R.id.rel_pin_message);

        holder.messageContentLayout = v.findViewById(R.id.rel_message_content);

        holder.replyCountText = v.findViewById(R.id.txt_reply_count);

        holder.receiptMsgLeftText = v.findViewById(R.id.txt_receipt_msg_left);
        // The holder is stored as the view tag so later binding can reuse these lookups instead of
        // searching the view tree again.
        v.setTag(holder);
        // multiChoicePresenter must be set before the first row is created, otherwise this log
        // line throws a NullPointerException.
        AppLog.d2("MessageAdapter", "newView isChoiceMode: " + multiChoicePresenter.isChoiceMode());
        return v;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The proximity manager is stopped before the other cleanup so it stops reacting once
        // playback has finished.
        proximityManager.stop();
        setScreenAwake(false);
        // Clearing the playing row id means a later handleNotifyMessage for this message no longer
        // resets the player.
        playingRowId = -1;
        if (adapterInterface != null) {
            adapterInterface.onPlayCompleted();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false tells MediaPlayer the error was not handled, so it also calls
        // onCompletion, which stops the screen wake and clears the playing row.
        proximityManager.stop();
        return false;
    }

    /**
     * Dismisses at most once; the handler is cleared afterwards, so repeated calls do nothing
     * until a new handler is assigned.
     */
    public void dismissWaitingDialog() {
        if (waitingDialogHandler != null) {
            waitingDialogHandler.dismiss();
            waitingDialogHandler = null;
        }
    }

    public void stopPlayback() {
        // The screen wake is always cleared, even when nothing is playing.
        setScreenAwake(false);
        // A player that exists but is not playing, for example after reset() or a finished track,
        // is neither stopped nor released here and keeps its reference.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void handleNotifyMessage(SipMessage msg) {
        // Only the row currently playing is affected; a notification about any other message
        // leaves playback untouched. The id is parsed as a long, so a non-numeric id throws here.
        if (playingRowId == Long.valueOf(msg.getId())) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                proximityManager.stop();
                // reset() rather than release() keeps the same MediaPlayer instance reusable, so
                // later playback can start without creating a new player.
                mediaPlayer.reset();
                setScreenAwake(false);
                // -1 marks "no row playing"; it is the same sentinel that onCompletion writes.
                playingRowId = -1;
            }
        }
    }

    public void releasePlayer() {
        if (mediaPlayer != null) {
            // The listeners are removed first so that stopping the player cannot call back into
            // this adapter during teardown.
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnCompletionListener(null);
            stopPlayback();
        }
        if (activity != null) {
            // Drops the activity reference so the adapter does not keep the activity alive after
            // release.
            activity = null;
        }
    }

    public void setMuted(boolean muted) {
        // The muted flag is stored in playing; muting also dismisses any open message menu.
        playing = muted;
        if (muted) {
            if (menuPopupWindow != null && menuPopupWindow.isShowing()) {
                menuPopupWindow.dismiss();
            }
        }
    }

    /**
     * Type codes 1 and 2 count as media; every other type code returns false.
     */
    public boolean isMediaMessage(SipMessage message) {
        return message.getType() == 2 ||
                message.getType() == 1;
    }

    public enum ArrowPosition {
        LEFT,
        RIGHT,
        NONE
    }

    /**
     * Caches the views of one message row. newView fills only the shared row views, and the other
     * fields stay null until assigned elsewhere.
     */
    public static final class MessageViewHolder {
        public TextView uploadLabelText;
        public TextView musicExtraText;
        public RelativeLayout messageContentLayout;
        public TextView receiptMsgLeftText;
        public View musicCardDivider;
        public TextView unreadSenderText;
        public ImageView musicCoverIcon;
        public RelativeLayout uploadLayout;
        public ImageView articleImageView;
        public RelativeLayout downloadLayout;
        public TextView articleTitleText;
        public RelativeLayout rightLayout;
        public TextView articleText;
        public CardView rightCardView;
        public TextView musicTitleText;
        public SightVideoDisplayView sightVideoView;
        public TextView musicTypeText;
        public FlowLayout multiChoiceFlowLayout;
        public View attachmentDivider;
        /**
         * 错误信息
         */
        public TextView errorView;
        public LinearLayout linearArticle;
        /**
         * 发送状态指示ICON
         */
        public ImageView deliveredIndicator;
        public GifImageView bodyImage;
        /**
         * 发送状态进度条
         */
        public ProgressBar deliveredProgress;
        public RelativeLayout lastImageLayout;
        /**
         * 头像
         */
        public ImageView quickContactPhoto;
        public TextView imageCaptionText;
        public RelativeLayout attachmentLayout;
        public LinearLayout imageWithLabelLayout;
        public TextView attachmentLabelText;
        public TextView imageLabelText;
        public TextView attachmentTitle;
        public RelativeLayout imageLayout;
        public TextView attachmentSubtitle;
        public TextView imageZoomText;
        public LinearLayout urgentContainer;
        public EmojiconTextView pinContentText;
        public LinearLayout urgentLayout;
        public LinearLayout pinLayout;
        /**
         * 消息时间
         */
        public TextView readerDate;
        public TextView pinTitleText;
        /**
         * 消息块整个
         */
        public RelativeLayout messageBlock;
        public TextView pinLabelText;
        public View relMessageBlockContent;
        public LinearLayout forwardLayout;
        /**
         * 消息块的内容
         */
        public View messageBlockContent;
        public TextView forwardText;
        /**
         * 消息块提示信息
         */
        public View messageBlockTip;
        public TextView forwardLabelText;
        public CheckBox multiChoiceCheckBox;
        public FlowLayout tagGroup;
        public View urgentDivider;
        public RelativeLayout tagHeaderLayout;
        public View itemView;
        public ImageView urgentIcon;
        public LinearLayout tagGroupLayout;
        public RelativeLayout messageItemLayout;
        public TextView urgentText;
        public LinearLayout shapeLayout;
        public RelativeLayout relativeToDoMessage;
        public View urgentHeaderLayout;
        public TextView shapeText;
        public EmojiconTextView messageEmojiText;
        public TextView urgentLabelText;
        public TextView tagText;
        public LinearLayout errorContainer;
        public TextView urgentPersonLabelText;
        public TextView tagLabelText;
        public TextView voiceDurationText;
        public TextView senderNameText;
        public TextView forwardDetailText;
        public TextView messageBlockTitle;
        public View contactLayout;
        public TextView forwardExtraText;
        public LinearLayout tipContainer;
        public LinearLayout linkContainer;
        public TextView fileNameText;
        public TextView tipLabelText;
        public TextView contactNameText;
        public LinearLayout musicLayout;
        public TextView tipText;
        public View contactDivider;
        public TextView fileTypeText;
        public FlowLayout tagFlowLayout;
        public TextView contactTitle;
        public RelativeLayout receiptLayout;
        public TextView replyCountText;
        public View callConferenceLayout;
        public TextView receiptStatusText;
        public RelativeLayout voiceLayout;
        public View voipLayout;
        public TextView receiptCountText;
        public RelativeLayout relativeForwardChatHistoryMessage;
        public ImageView voipIcon;
        public View receiptDivider;
        public TextView forwardTitleText;
        public TextView voipTitle;
        public LinearLayout choiceContainer;
        public RelativeLayout fileLayout;
        public TextView conferenceText;
        public TextView multiChoiceText;
        public RelativeLayout locationLayout;
        public View multiFileDivider;
        public TextView fileSizeText;
        public ImageView voiceIcon;
        public TextView multiFileText;
        public RadioGroup choiceRadioGroup;
        public LinearLayout replyContainer;
        public TextView multiFileLabelText;
        public LinearLayout textContentLayout;
        public FlowLayout labelFlowLayout;
        public ImageView multiFileIcon;
        public TextView locationText;
        public LinearLayout imageContainer;
        public View forwardDivider;
        public TextView urgentPersonText;
        public View choiceLayout;
        public EmojiconTextView forwardChatHistoryText;
        public TextView pinPersonText;
        public View replyDivider;
        public View musicDivider;
        public RelativeLayout pinMessageLayout;
        public ProgressBar uploadProgress;
        public TextView musicText;
        public LinearLayout replyContainerLayout;
        public ProgressBar downloadProgress;
        public ImageView musicIcon;
        public TextView replyAuthorText;
        public TextView uploadText;
        public TextView musicDetailText;
        public TextView replyNameText;
    }
}
