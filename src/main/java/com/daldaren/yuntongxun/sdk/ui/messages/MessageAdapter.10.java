package com.daldaren.yuntongxun.sdk.ui.messages;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.cursoradapter.widget.ResourceCursorAdapter;
import androidx.fragment.app.FragmentActivity;
import com.google.android.material.internal.FlowLayout;
import com.daldaren.basicres.widgets.sightvideo.SightVideoDisplayView;
import com.daldaren.component.commonlib.api.LocationMessage;
import com.daldaren.component.commonlib.api.VideoMessage;
import com.daldaren.component.commonlib.api.circle.ApproveMessage;
import com.daldaren.component.commonlib.api.message.BurnMessageBean;
import com.daldaren.component.commonlib.api.message.CallMessageBean;
import com.daldaren.component.commonlib.api.message.CustomMessage;
import com.daldaren.component.commonlib.api.message.SecretInfoMessageBean;
import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.manager.IMPluginManager;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.component.commonlib.wdiget.WaitingDialogHandler;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.messages.multi.MultiChoicePresenter;
import app.circleimage.MediaDisplayUtils;
import app.common.UserNameChecker;
import app.message.bubble.MessageClickListener;
import app.core.chat.base.plugin.handler.PluginHelper;
import app.util.ImageUtils;
import app.util.JsonUtils;
import app.util.AppLog;
import org.jetbrains.annotations.NotNull;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public class MessageAdapter extends ResourceCursorAdapter implements RecordProximityManager.ProximityListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final long TIMEOUT_MILLIS = 300000;//五分钟

    /**
     * Matches a body of the form "<id@host>:text". Group 1 is the part before '@' and group 2 is
     * the rest of the body, including newlines.
     */
    public static final Pattern SENDER_PATTERN = Pattern.compile("^<([^<>@]+)@[^>]+>:([\\s\\S]*)$");

    public ArrayList<String> selectedItems;
    public int highlightPosition;

    public MultiChoicePresenter multiChoicePresenter;

    private static final String dateFormat = "MM月dd日";

    private static final String TAG = "MessageAdapter";
    private final int itemLayout;
    private int lastPlayPosition;
    private boolean isFromGroup = false;
    private String currentAudioPath = "";
    private int lineLimit;
    public ValueAnimator animator;
    private MediaPlayer mediaPlayer;
    private long playingRowId;


    public WaitingDialogHandler waitingDialogHandler;
    private HashMap<String, String> cache = new HashMap<>();
    private String playingPath;
    private int bubbleMargin;
    private int bubbleWidth;
    private FragmentActivity activity;
    public DisplayMetrics displayMetrics;
    private AnimationDrawable rightAnimation;
    private Drawable defaultDrawable;
    private Drawable audioPlayingDrawable;
    private RecordProximityManager proximityManager;
    private MessageClickListener adapterInterface;
    private PluginHelper pluginHelper;
    private MessageFragment fragment;

    private boolean administrator;
    private MenuPopupWindow.ItemClickListener itemClickListener;

    private SipMessage currentMessage;
    private ArrayList<String> pendingIds = new ArrayList<>();

    public static HashMap getRowCache(MessageAdapter adapter) {
        return adapter.cache;
    }

    private void inflateVideoViews(View view, MessageViewHolder holder) {
        // The video stub is inflated at most once per row view. A non-null videoView marks that it
        // is already expanded.
        if (holder.videoView == null) {
            ((ViewStub) view.findViewById(R.id.viewstub_video)).inflate();
            holder.videoRootLayout = (RelativeLayout) view.findViewById(R.id.rel_video_root);
            holder.videoLayout = (RelativeLayout) view.findViewById(R.id.rel_video);
            holder.videoCardView = (CardView) view.findViewById(R.id.cardview_video);
            holder.burnVideoPlaceholder = (LinearLayout) view.findViewById(R.id.lin_burn_video_placeholder);
            holder.videoFlowLayout = (FlowLayout) view.findViewById(R.id.flowlayout_video);
            holder.videoView = (SightVideoDisplayView) view.findViewById(R.id.video_view);
            holder.videoShadow = view.findViewById(R.id.video_shadow);
            holder.videoProgressBar = (ProgressBar) view.findViewById(R.id.msg_video_pb);
            holder.videoProgressText = (TextView) view.findViewById(R.id.tv_video_proress);
        }
    }

    public static SipMessage currentMessageOf(MessageAdapter adapter) {
        return adapter.currentMessage;
    }

    private void updateUploadProgress(int type, String mimeType, int upLoadProportion, MessageViewHolder holder) {
        View shadowView;
        ProgressBar progressBar;
        TextView progressText;
        if (holder != null) {
            if ("image/jpeg".equals(mimeType) || "image/jpegSecret".equals(mimeType)) {
                shadowView = holder.imageShadow;
                progressBar = holder.imageProgressBar;
                progressText = holder.imageProgressText;
            } else if ("video/mpeg".equals(mimeType) || "video/mpegSecret".equals(mimeType)) {
                shadowView = holder.videoShadow;
                progressBar = holder.videoProgressBar;
                progressText = holder.videoProgressText;
            } else {
                shadowView = null;
                progressBar = null;
                progressText = null;
            }
        } else {
            shadowView = null;
            progressBar = null;
            progressText = null;
        }
        // Progress overlays only appear for type 6 and for image or video holders. At 100 the
        // overlay is hidden again, but the percentage text is still set.
        if (shadowView != null && progressBar != null && type == 6) {
            if ("video/mpeg".equals(mimeType) || "video/mpegSecret".equals(mimeType)) {
                // The play icon is hidden while a video is uploading so it does not sit over the
                // progress bar.
                holder.videoView.setPlayIconVisible(false);
            }
            shadowView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            progressBar.setBackgroundResource(0);
            progressBar.setOnClickListener(null);
            if (upLoadProportion == 100) {
                shadowView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
            }
            progressText.setText(upLoadProportion + "%");
        }
    }

    public static void openFile(MessageAdapter adapter, String path) {
        adapter.setCurrentFilePath(path);
    }

    /**
     * Stops proximity tracking and sets playingRowId to -1, meaning nothing is playing. Listeners
     * are told only when asked and when one is attached.
     */
    public void resetPlayer(boolean needNotifydataChange) {
        proximityManager.stopTracking();
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        playingRowId = -1;
        if (adapterInterface != null && needNotifydataChange) {
            adapterInterface.notifyPlaybackChanged();
        }
    }


    public void clearAdapterInterface() {
        adapterInterface = null;
    }

    public void setAdapterInterface(MessageClickListener adapterInterface) {
        this.adapterInterface = adapterInterface;
    }

    public void setAdministrator(boolean administrator) {
        this.administrator = administrator;
    }

    public void setCurrentMessage(SipMessage currentMessage) {
        this.currentMessage = currentMessage;
    }

    public void setFromGroup(boolean fromGroup) {
        isFromGroup = fromGroup;
    }

    public void setItemClickListener(MenuPopupWindow.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setMessageFragment(@NotNull MessageFragment messageFragment) {
        this.fragment = messageFragment;
    }

    /**
     * 多选模式下拦截点击，切换该条消息的选中状态
     *
     */
    public boolean handleMultiChoice(MessageViewHolder holder) {
        // In multi-choice mode a tap is redirected to the checkbox and reported as consumed, so
        // callers skip their normal action.
        if (multiChoicePresenter.isActive()) {
            holder.multiChoiceCheckBox.performClick();
            return true;
        }
        return false;
    }


    @Override
    public void bindView(final View view, final Context context, Cursor cursor) {
        // The holder comes from the view tag, so newView must always set it before bindView runs.
        final MessageViewHolder holder = (MessageViewHolder) view.getTag();
        int position = cursor.getPosition();
        long rowId = cursor.getLong(cursor.getColumnIndex("_id"));
        final SipMessage message = new SipMessage(cursor);
        // The click listener is reset on every bind, so rows recycled out of multi-choice mode
        // lose the toggle handler.
        if (multiChoicePresenter.isActive()) {
            holder.messageItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleMultiChoice(holder);
                }
            });
        } else {
            holder.messageItemLayout.setOnClickListener(null);
        }
        String mime_type = message.getMimeType();
        final String remoteNumber = message.getRemoteNumber();
        final String body = message.getBodyContent();
        String errorBody = message.getErrorContent();
        final int type = message.getType();
        final String path = message.getFilePath();
        final String grupFrom = message.getGroupFrom();
        final int upLoadProportion = message.getFileUpLoadProportion();

        String content = "";

        final String dateString = bindDateHeader(cursor, holder, position, message);

        applyBubbleMargins(message, holder);
        bindNewMessageDivider(view, context, holder, position, rowId);
        bindStatusIcon(holder, message);
        hideItemViews(holder, errorBody);

        if ("text/notify".equals(mime_type)
                || "text/info".equals(mime_type)
                || "text/infoExtra".equals(mime_type)
                || "text/infoRoles".equals(mime_type)
                || "text/infoSecret".equals(mime_type)) {
            AppLog.debug("MessageAdapter", "MESSAGE_TYPE_NOTIFY bind here");

            handleNotifyMessage(message);

            // The notify stub is inflated only once per recycled view. fileSizeText being null is
            // the marker that it has not been expanded yet.
            if (holder.fileSizeText == null) {
                //首次显示此类消息时才展开 ViewStub
                ViewStub stub = (ViewStub) view.findViewById(R.id.viewstub_notify);
                stub.inflate();
                holder.fileSizeText = (TextView) view.findViewById(R.id.text_notify);
            }
            // A message with an original mime type, still within TIMEOUT_MILLIS (300000 ms, five
            // minutes) of its cancel time, is recorded once in pendingIds. For example, a message
            // cancelled 120000 ms ago qualifies, and one cancelled 400000 ms ago does not.
            if (!TextUtils.isEmpty(message.getOrginalMimeType()) && (System.currentTimeMillis() - message.getCancelTime() <= TIMEOUT_MILLIS) && !pendingIds.contains(message.getX_msgid())) {
                pendingIds.add(message.getX_msgid());
            }
            // Membership is checked separately from the time test. An id added while fresh keeps
            // its re-edit link for the adapter's lifetime, even after the five minutes pass.
            if (pendingIds.contains(message.getX_msgid())) {
                SpannableString string = new SpannableString(context.getString(R.string.cancel_message_reedit));
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {

                        // The re-edit click is ignored without a presenter or when the adapter is
                        // read-only.
                        if (getPresenter(MessageAdapter.this) != null && !isReadOnly(MessageAdapter.this)) {
                            getPresenter(MessageAdapter.this).reeditMessage(message);
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(getActivity(MessageAdapter.this).getResources().getColor(R.color.color_0453FF));
                        ds.setUnderlineText(false);
                    }
                };
                // The clickable span covers the whole re-edit label. The body text plus a space
                // goes before it, and LinkMovementMethod is needed for the span to receive taps.
                string.setSpan(clickableSpan, 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.fileSizeText.setText(body + " ");
                holder.fileSizeText.append(string);
                holder.fileSizeText.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                String body2 = HttpMessageUtils.formatMessageBody(message.getMimeType(), message.getBodyContent(), activity.getResources(),
                        message.getFileUpLoadProportion(), message.getFrom(), !message.isOutgoing());
                if ("text/infoExtra".equals(mime_type)) {
                    holder.fileSizeText.setText(body2);
                } else if ("text/infoSecret".equals(mime_type)) {
                    // fromJson may return null, and then the text view keeps whatever it showed
                    // for a previous row.
                    SecretInfoMessageBean secretInfoMessageBean = SecretInfoMessageBean.Companion.fromJson(body);
                    if (secretInfoMessageBean != null) {
                        holder.fileSizeText.setText(secretInfoMessageBean.getSubject());
                    }
                } else if ("text/infoRoles".equals(mime_type)) {
                    holder.fileSizeText.setText(body2);
                } else {
                    holder.fileSizeText.setText(body);
                }
            }
            holder.fileSizeText.setVisibility(View.VISIBLE);
            holder.multiChoiceCheckBox.setVisibility(View.GONE);

        } else if ("text/links".equals(mime_type) || "text/actions".equals(mime_type)) {
            AppLog.debug("MessageAdapter", "MESSAGE_TYPE_RSS_LINKS bind here");
            // The webpush stub is inflated lazily. A non-null webpushLayout means this row view
            // has already expanded it.
            if (holder.webpushLayout == null) {
                ViewStub stub = view.findViewById(R.id.viewstub_webpush_layout);
                stub.inflate();
                holder.webpushLayout = view.findViewById(R.id.webpush_layout);
            }
            holder.readerDate.setText(dateString);
            if ("text/actions".equals(mime_type)) {
                content = bindMessageView(holder, message, rowId);
                // For actions and cards, an upload proportion of exactly 1 triggers saving the
                // message to the chat.
                if (upLoadProportion == 1) {
                    saveMessageToChat(message);
                }
            }
        } else if ("text/circle".equals(mime_type)) {
            //web push 支持
            if (holder.webpushLayout == null) {
                ViewStub stub = view.findViewById(R.id.viewstub_webpush_layout);
                stub.inflate();
                holder.webpushLayout = view.findViewById(R.id.webpush_layout);
            }
            content = bindMessageView(holder, message, rowId);
        } else if ("text/card".equals(mime_type)) {
            if (holder.webpushLayout == null) {
                ViewStub stub = view.findViewById(R.id.viewstub_webpush_layout);
                stub.inflate();
                holder.webpushLayout = view.findViewById(R.id.webpush_layout);
            }
            content = bindMessageView(holder, message, rowId);
            if (upLoadProportion == 1) {
                saveMessageToChat(message);
            }
        } else if (("audio/basic".equals(mime_type)
                || ("text/loc".equals(mime_type)
                && JsonUtils.parseBody(body, LocationMessage.class) != null)
                || ("text/approve".equals(mime_type)
                && JsonUtils.parseBody(body, ApproveMessage.class) != null)
                || ("text/custom".equals(mime_type)
                && CustomMessage.parseJsonString(body) != null)
                || ("video/mpeg".equals(mime_type)
                && JsonUtils.parseBody(body, VideoMessage.class) != null)
                || "image/jpeg".equals(mime_type)
                || "text/burnAway".equals(mime_type)
                || "text/plain".equals(mime_type)
                || "text/imagetext".equals(mime_type)
                || "text/longplain".equals(mime_type)
                || "text/html".equals(mime_type)
                || "text/version".equals(mime_type)
                || "text/offline".equals(mime_type)
                || "text/alarm".equals(mime_type)
                || "text/share".equals(mime_type)
                || "text/namecard".equals(mime_type)
                || "image/gif".equals(mime_type)
                || "text/receipt".equals(mime_type)
                || "text/netdisk".equals(mime_type)
                || "text/markdown".equals(mime_type)
                || "text/announcement".equals(mime_type)
                || "text/reply".equals(mime_type)
                || "text/meeting".equals(mime_type)
                || "text/vote".equals(mime_type)
                || "text/messageRecord".equals(mime_type)
                || "text/call".equals(mime_type)
                || "text/secretFile".equals(mime_type)
                || TextUtils.isEmpty(mime_type)
                || "text/inviteSecretChat".equals(mime_type)
                || "text/plainSecret".equals(mime_type)
                || "image/gifSecret".equals(mime_type)
                || "image/jpegSecret".equals(mime_type)
                || "video/mpegSecret".equals(mime_type))) {


            bindMessageContent(view, context, holder, rowId, message, mime_type, body, path);

            content = bindMessageView(holder, message, rowId);
        } else {


            if (holder.fileSizeText == null) {
                ViewStub stub = (ViewStub) view.findViewById(R.id.viewstub_notify);
                stub.inflate();
                holder.fileSizeText = (TextView) view.findViewById(R.id.text_notify);
            }
            AppLog.debug(TAG, "MESSAGE_TYPE not support");
            holder.fileSizeText.setVisibility(View.VISIBLE);
            holder.fileSizeText.setText(
                    activity.getResources().getText(R.string.not_support_message_mime_type));
        }

        downloadAttachmentIfNeeded(message);

        if (EduContacts.isPerson(remoteNumber)) {
            // In one-to-one chats, secret and burn-after-reading types never show the read-receipt
            // text. Calls whose action is "call" hide it too. Everything else binds the receipt
            // status.
            if ("text/burnAway".equals(message.getMimeType())
                    || "text/inviteSecretChat".equals(message.getMimeType())
                    || "text/plainSecret".equals(message.getMimeType())
                    || "image/jpegSecret".equals(message.getMimeType())
                    || "video/mpegSecret".equals(message.getMimeType())
                    || "image/gifSecret".equals(message.getMimeType())
                    || "text/infoSecret".equals(message.getMimeType())
                    ) {
                holder.unreadSenderText.setVisibility(View.GONE);
            } else if ("text/call".equals(message.getMimeType())) {
                CallMessageBean callMessageBean = CallMessageBean.Companion.fromJson(message.getBody());
                if (callMessageBean != null && "call".equals(callMessageBean.getAction())) {
                    holder.unreadSenderText.setVisibility(View.GONE);
                } else {
                    bindReceiptStatus(holder, message, remoteNumber);
                }
            } else {
                bindReceiptStatus(holder, message, remoteNumber);
            }
        }
        // The avatar is clickable when avatar clicks are enabled, or when the sender is not
        // matched for the current user by UserNameChecker.
        boolean showImage = IMPluginManager.getInstance(activity).isAvatarClickEnabled() ||
                !UserNameChecker.getInstance().containsUser(IMPluginManager.getInstance(activity).getCurrentUser(), message.getFullFrom());

        if (showImage) {
            holder.quickContactPhoto.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (handleMultiChoice(holder)) return;
                    String remoteNumber = (String) holder.quickContactPhoto.getTag();
                    // Opening contact info is skipped in multi-choice mode, for an empty tag, and
                    // for ids starting with "_robot".
                    if (!getFragment(MessageAdapter.this).isMultiChoiceMode() && !TextUtils.isEmpty(remoteNumber)
                            && !remoteNumber.startsWith("_robot")) {
                        if (getPluginHelper(MessageAdapter.this) != null) {
                            getPluginHelper(MessageAdapter.this).openContactInfo(getActivity(MessageAdapter.this), remoteNumber);
                        } else {
                            Intent contact = new Intent(getActivity(MessageAdapter.this), UserPersonalInfoActivity.class);
                            contact.putExtra("contactPhoto", remoteNumber);
                            getActivity(MessageAdapter.this).startActivity(contact);
                        }
                    }
                }
            });
        }


        // A message counts as a group message exactly when groupFrom is non-null. The long-press
        // menu on the avatar only opens for those.
        boolean isGroupMessage = true;
        if (grupFrom == null) {
            isGroupMessage = false;
        }
        final boolean finalIsGroupMessage = isGroupMessage;
        // The menu payload is the bound content and the group sender joined by a comma. A null
        // groupFrom becomes the text "null", but that path never shows the menu.
        final String finalMessage = content + "," + grupFrom;

        holder.quickContactPhoto.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!isReadOnly(MessageAdapter.this)) {
                    if (finalIsGroupMessage) {
                        if (getPresenter(MessageAdapter.this) != null) {
                            getPresenter(MessageAdapter.this).showMessageMenu(MessageFragment.LONG_PRESS_ACTION, finalMessage);
                        }
                    }
                }
                // The long press is always consumed, even when no menu is shown, so it never falls
                // through to a click.
                return true;
            }
        });

        holder.quickContactPhoto.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ImageUtils.applyBrightness(holder.quickContactPhoto, -30);
                        break;
                    case MotionEvent.ACTION_UP:
                        ImageUtils.applyBrightness(holder.quickContactPhoto, 0);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        ImageUtils.applyBrightness(holder.quickContactPhoto, 0);
                        break;
                }
                // Returning false lets click and long-click still fire after the brightness
                // feedback.
                return false;
            }
        });


        if ("image/jpeg".equals(mime_type)
                || "video/mpeg".equals(mime_type)
                || "image/jpegSecret".equals(mime_type)
                || "video/mpegSecret".equals(mime_type)
        ) {
            updateUploadProgress(type, mime_type, upLoadProportion, holder);
        } else if ("text/burnAway".equals(mime_type)) {
            // Burn messages take their progress mime type from the JSON body's type field, so the
            // image or video progress views are chosen by the wrapped content.
            BurnMessageBean burnMessageBean = BurnMessageBean.Companion.fromJson(message.getBody());
            String burnType = burnMessageBean.getType();
            updateUploadProgress(type, burnType, upLoadProportion, holder);
        }

        if (message.isAt2()) {
            HttpMessageUtils.updateMessageForAtMe(activity, message.getX_msgid());
        }

        markUrgentRead(message);

        showEmojiReplies(holder, message);

        flashSelectedBackground(holder, position);
        bindPinnedView(holder,message);
    }

    public void hideTagView(MessageViewHolder holder) {
        holder.quickContactPhoto.setVisibility(View.GONE);
        clearTagViews(holder);
    }


    /**
     * 判断接收方式 是否正在使用扬声器
     *
     * @param proximity 是否处于耳机播放方式(扬声器false)
     */
    @Override
    public void onProximityChanged(boolean proximity) {
        final boolean softPhone = IMPluginManager.getInstance(activity).isSoftPhone();
        //不是话机通道
        if (!softPhone) {

            // Only active playback is restarted when the routing changes. The player is reset and
            // recreated, because the stream type can't be changed on a prepared player.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                final int mPositionWhenPaused = mediaPlayer.getCurrentPosition();
                mediaPlayer.reset();
                initMediaPlayer(activity);
                // Switching to the earpiece restarts the clip from 0 using the default stream.
                // Switching to the speaker resumes at the paused position with stream type 3, the
                // music stream.
                if (proximity) {
                    togglePlayback(true, currentAudioPath, 0, 0);
                } else {
                    togglePlayback(true, currentAudioPath, mPositionWhenPaused, 3);
                }
                if (adapterInterface != null) {
                    adapterInterface.notifyPlaybackChanged();
                }
            }
        }
    }

    private void togglePlayback(boolean isCheck, String path, int currentAudioPosition, int forceStreamType) {
        if (isCheck) {
            // A negative stream type means none was forced.
            if (forceStreamType < 0) {
                //未指定时按当前通道选择听筒或媒体音量
                forceStreamType = IMPluginManager.getInstance(activity).isSoftPhone() ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC;
            }
            MediaDisplayUtils.getInstance().setAudioMode(activity, forceStreamType);
            playAudio(path, currentAudioPosition, forceStreamType);
        } else {
            stopPlayback();
        }
    }

    public void setSelectPosition(int lineLimit) {
        AppLog.debug("MessageAdapter", "setSelectPosition:" + lineLimit);
        this.lineLimit = lineLimit;
    }

    public void setSelectIndex(int lineLimit) {
        lastPlayPosition = lineLimit;
    }

    public String getSessionKey() {
        return playingPath;
    }

    public SipMessage getCurrentMessage() {
        return currentMessage;
    }

    public int getSelectPosition() {
        return lineLimit;
    }

    /**
     * Any dialog already showing is cancelled first, so at most one waiting dialog is tracked.
     */
    public void showWaitingDialog() {
        if (waitingDialogHandler != null) {
            waitingDialogHandler.cancel();
            waitingDialogHandler = null;
        }
        waitingDialogHandler = new WaitingDialogHandler(activity);
        waitingDialogHandler.show();
    }

    private void flashSelectedBackground(final MessageViewHolder holder, int position) {
        // Only the row whose cursor position equals lineLimit gets the fade. Every other row is
        // forced back to transparent, so a recycled view never keeps a half-faded colour from an
        // earlier row.
        if (lineLimit == position) {

            // One shared animator serves the whole adapter. While it runs, a rebind of the
            // highlighted row does not restart the fade. It only cleans up in onAnimationEnd,
            // which clears lineLimit to -1 and nulls the field, so the flash happens once per
            // selection.
            if (animator == null) {
                // Fades from opaque 0xFFFAF7F0 to fully transparent black over 3000 ms.
                // ArgbEvaluator interpolates each channel, so alpha drops from 0xFF to 0x00 along
                // with the colour.
                animator = ValueAnimator.ofObject(new ArgbEvaluator(), 0xFFFAF7F0, 0x00000000);
                animator.setDuration(3000);
                animator.start();
                // The listeners are added after start(). They still receive updates, because
                // frames are delivered on later animation ticks.
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The holder captured here is the one bound when the animation began. If
                        // the view is recycled to another row mid-fade, that row's background is
                        // tinted until the end.
                        holder.messageItemLayout.setBackgroundColor((Integer) animation.getAnimatedValue());
                    }
                });
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        holder.messageItemLayout.setBackgroundColor(Color.TRANSPARENT);
                        // Resetting the selection to -1 stops later binds of this position from
                        // flashing again.
                        updateSelectPosition(MessageAdapter.this, -1);
                        animator = null;

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }

        } else {
            holder.messageItemLayout.setBackgroundColor(Color.TRANSPARENT);

        }
    }
}
