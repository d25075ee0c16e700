package com.daldaren.yuntongxun.sdk.ui.messages;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cursoradapter.widget.ResourceCursorAdapter;
import androidx.fragment.app.FragmentActivity;
import com.google.android.material.internal.FlowLayout;
import com.daldaren.basicres.emojicon.EmojiconTextView;
import com.daldaren.component.commonlib.api.meeting.MeetingMessage;
import com.daldaren.component.commonlib.api.message.PinMessageBean;
import com.daldaren.component.commonlib.api.message.SecretImageMessage;
import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.httprequest.ChatMsgEM;
import com.daldaren.component.commonlib.manager.IMPluginManager;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.utils.secret.SecretMessageUtils;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.messages.multi.MultiChoicePresenter;
import com.daldaren.yuntongxun.sdk.ui.messages.reply.MessageReplyDetailActivity;
import app.transfer.ProcessNotifyInterface;
import app.chat.socket.ReceiptMsgUtil;
import app.util.AppLog;
import app.util.DeviceUtils;
import app.util.FileUtils;
import app.util.JsonUtils;
import core.common.lib.base.util.attachment.AttachmentLoader;
import core.common.lib.base.util.device.DeviceCheck;
import com.daldaren.yuntongxun.sdk.ui.messages.PlaybackController;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Cursor-backed adapter for chat message rows. It also receives proximity-sensor changes and
 * MediaPlayer completion and error events for audio playback.
 */
public class MessageAdapter extends ResourceCursorAdapter
        implements RecordProximityManager.ProximityListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * 5 * 60 * 1000 = 300000 ms, which is five minutes.
     */
    private static final long TIMEOUT_MILLIS = 5 * 60 * 1000;
    public static final String ROBOT_SUFFIX = "_robot";

    private final static String TAG = "MessageAdapter";
    private static final String dateFormat = "MM月dd日";
    private AttachmentLoader.Callback attachmentCallback;

    public static final String CONTACT_PHOTO_KEY = "contactPhoto";
    /**
     * Matches a body of the form "<name@host>:text". Group 1 is the part before '@' and group 2 is
     * everything after the first "<...>:" prefix. [\s\S] lets group 2 span newlines, so
     * "<1001@host>:a\nb" yields "1001" and "a\nb".
     */
    public final static Pattern SENDER_PATTERN = Pattern.compile("^<([^<>@]+)@[^>]+>:([\\s\\S]*)$");
    private String currentKeyword = "";
    private FragmentActivity activity;
    public enum ArrowPosition {
        LEFT, RIGHT, NONE
    }

    private HashMap<String, String> cache = new HashMap<String, String>();
    private ArrayList<String> pendingIds = new ArrayList<>();
    private RecordProximityManager proximityManager;
    private PlaybackController adapterInterface;
    private Drawable defaultDrawable;
    private Drawable audioIconDrawable;
    private AnimationDrawable animator;
    private long playingRowId;



    private int bubbleWidth;
    private int bubbleMargin;
    private int lineLimit;
    public MultiChoicePresenter multiChoicePresenter;
    public ArrayList<String> selectedItems;

    /**
     * Installs the long-press handler that builds the context menu for one row. When path is
     * non-empty, it names the row-cache entry whose text replaces the message body while the menu
     * is open. If viewStub is non-null, it is used as the popup anchor instead of the row view.
     */
    private void bindContextMenu(final View view, final SipMessage message, final View viewStub, final String path) {
        //监听列表长按事件，弹出菜单
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AppLog.d(TAG, "setOnCreateContextMenuListener， type:" + message.getMimeType() + " ,body: " + message.getBody());
                // The listener returns true on every path, including these early exits, so a long
                // press is always consumed and never falls through to a click.
                if (MessageAdapter.isReadOnly(MessageAdapter.this) || multiChoicePresenter.isMultiChoiceMode()) {
                    return true;
                }
                // Burn-after-reading messages, incoming secret files and the secret variants
                // listed below get no menu at all.
                if ("text/burnAway".equals(message.getMimeType())) {
                    return true;
                }
                if ("text/secretFile".equals(message.getMimeType()) && !message.isOutgoing()) {
                    return true;
                }
                if ("text/plainSecret".equals(message.getMimeType()) || "image/jpegSecret".equals(message.getMimeType()) || "video/mpegSecret".equals(message.getMimeType()) || "image/gifSecret".equals(message.getMimeType()) || "text/infoSecret".equals(message.getMimeType())) {
                    return true;
                }
                setCurrentMessage(message);
                // The popup is created lazily on the first long press and then reused for later
                // rows, so the item listener is attached only once.
                if (MessageAdapter.getPopupWindow(MessageAdapter.this) == null) {
                    MessageAdapter.setPopupWindow(MessageAdapter.this, new MenuPopupWindow(MessageAdapter.getActivity(MessageAdapter.this)));
                    MessageAdapter.getPopupWindow(MessageAdapter.this).setItemClickListener(MessageAdapter.getMenuPopup(MessageAdapter.this));
                }

                // The original body is kept next to the cached display text, so menu actions can
                // use either one.
                if (!TextUtils.isEmpty(path)) {
                    String body = (String) MessageAdapter.getRowCache(MessageAdapter.this).get(path);
                    MessageAdapter.getAdapterMessage(MessageAdapter.this).setOrginalBody(message.getBody());
                    MessageAdapter.getAdapterMessage(MessageAdapter.this).setBody(body);
                }

                String mimeType = message.getMimeType();
                // The emoji panel is hidden only for these plain, reply, receipt, image, video and
                // image-text types, and then only when isMediaMessage holds. Every other type
                // shows it.
                if ("text/plain".equals(mimeType)
                        || "text/reply".equals(mimeType)
                        || "text/receipt".equals(mimeType)
                        || "image/jpeg".equals(mimeType)
                        || "video/mpeg".equals(mimeType)
                        || "text/imagetext".equals(mimeType)) {
                    if (isMediaMessage(message)) {
                        MessageAdapter.getPopupWindow(MessageAdapter.this).toggleEmojiPanel(false);
                    } else {
                        MessageAdapter.getPopupWindow(MessageAdapter.this).toggleEmojiPanel(true);
                    }
                } else {
                    MessageAdapter.getPopupWindow(MessageAdapter.this).toggleEmojiPanel(true);
                }
                // Images and videos are handed to openFile as soon as the menu opens, before any
                // item is chosen.
                if ("image/jpeg".equals(mimeType) || "video/mpeg".equals(mimeType)) {
                    MessageAdapter.openFile(MessageAdapter.this, message.getFilePath());
                }
                boolean isMassReceipt = ReceiptMsgUtil.isReceiveMassReceiptMsg(message.getFullFrom(), mimeType, message.isOutgoing());
                boolean show = MessageAdapter.shouldShowMessage(MessageAdapter.this, message.getFullFrom(), mimeType, message.isOutgoing());


                // 按消息类型收集菜单项编号
                final List<Integer> mList = new ArrayList<>();

                if ("text/plain".equals(mimeType) || "text/longplain".equals(mimeType)
                        || isMassReceipt || show || "text/reply".equals(mimeType)
                        || "text/announcement".equals(mimeType)
                        || "text/imagetext".equals(mimeType)) {
                    mList.add(1);
                }
                if ((isMassReceipt || !("audio/basic".equals(mimeType) || "text/receipt".equals(mimeType) || "text/loc".equals(mimeType)
                        || "text/netdisk".equals(mimeType) || "text/circle".equals(mimeType)
                        || "text/approve".equals(mimeType) || "text/meeting".equals(mimeType)
                        || "text/vote".equals(mimeType)
                        || "text/announcement".equals(mimeType)))
                        &&
                        isMediaMessage(message) && !MessageAdapter.getFragment(MessageAdapter.this).isRestrictedChat()) {
                    mList.add(2);
                }
                if ((MessageAdapter.getFragment(MessageAdapter.this).isSingleChat() || MessageAdapter.getFragment(MessageAdapter.this).isGroupChat())
                        && ("text/plain".equals(mimeType) || "text/reply".equals(mimeType) || "text/receipt".equals(mimeType)
                        || "text/netdisk".equals(mimeType)
                        || "image/jpeg".equals(mimeType) || "text/imagetext".equals(mimeType))) {
                    mList.add(17);
                }

                if ((EduContacts.isGroup(message.getRemoteNumber()) || EduContacts.isPerson(message.getRemoteNumber()))
                        && isMediaMessage(message)
                        && ("text/plain".equals(mimeType) || "image/jpeg".equals(mimeType) || "video/mpeg".equals(mimeType)
                        || "text/reply".equals(mimeType) || "text/imagetext".equals(mimeType))
                        && !MessageAdapter.getFragment(MessageAdapter.this).isRestrictedChat()) {
                    mList.add(3);
                }

                if (DeviceCheck.hasFullPermission()
                        &&
                        ("text/plain".equals(mimeType) || "text/longplain".equals(mimeType) || "image/jpeg".equals(mimeType)
                        || "audio/basic".equals(mimeType)
                        || "video/mpeg".equals(mimeType) || "text/share".equals(mimeType) || "text/actions".equals(mimeType)
                        || "text/messageRecord".equals(mimeType)
                        || "text/imagetext".equals(mimeType)
                        || "text/reply".equals(mimeType)) && (isMediaMessage(message) || message.getType() == 7)) {
                    mList.add(4);
                }

                if (DeviceCheck.hasSavePermission()
                        && ("image/jpeg".equals(mimeType) || "video/mpeg".equals(mimeType))
                        && isMediaMessage(message)) {
                    mList.add(5);
                }

                // Being in multi-choice mode also allows item 7 for incoming messages. However,
                // the early exit above already returns when the presenter reports multi-choice
                // mode.
                if ((message.isOutgoing() || MessageAdapter.getIsMultiChoiceMode(MessageAdapter.this)) && !"text/actions".equals(mimeType)
                        && !"text/approve".equals(mimeType) && !"text/meeting".equals(mimeType)
                        && !"text/vote".equals(mimeType)
                        && !"text/announcement".equals(mimeType)
                        && isMediaMessage(message) && !MessageAdapter.getFragment(MessageAdapter.this).isRestrictedChat()) {
                    mList.add(7);
                }

                if ("text/plain".equals(mimeType) || "text/longplain".equals(mimeType)  || isMassReceipt || show || "text/reply".equals(mimeType)
                || "text/imagetext".equals(mimeType)) {
                    mList.add(6);
                }

                if (!MessageAdapter.getFragment(MessageAdapter.this).isRestrictedChat() && !"text/announcement".equals(mimeType))
                    mList.add(8);
                if (!message.isOutgoing() && !"text/announcement".equals(mimeType))
                    mList.add(9);

                if ("audio/basic".equals(mimeType)) {
                    if (IMPluginManager.getInstance(MessageAdapter.getActivity(MessageAdapter.this)).hasSpeechPlugin()) {
                        mList.add(10);
                    } else {
                        mList.add(11);
                    }

                }

                if (!"text/meeting".equals(mimeType) && !"text/announcement".equals(mimeType) && isMediaMessage(message))
                    mList.add(12);


                // Item 13 requires an outgoing message whose type is 2, and it is also blocked
                // when the fragment disables editing.
                if (!MessageAdapter.getFragment(MessageAdapter.this).isEditDisabled() && (message.isOutgoing() && message.getType() == 2) && !"image/gif".equals(mimeType)
                        && !"text/loc".equals(mimeType) && !"text/namecard".equals(mimeType)
                        && !"text/meeting".equals(mimeType) && !"text/announcement".equals(mimeType))
                    mList.add(13);

                if ((DeviceCheck.hasFullPermission() || !MessageAdapter.getFragment(MessageAdapter.this).isRestrictedChat())
                        && !"text/announcement".equals(mimeType))
                    mList.add(14);

                // In a group chat, group limits block item 15/16. In a single chat they do not,
                // because && binds tighter than ||.
                if (!"text/announcement".equals(mimeType) && (MessageAdapter.getFragment(MessageAdapter.this).isSingleChat()
                        || MessageAdapter.getFragment(MessageAdapter.this).isGroupChat() && !MessageAdapter.getFragment(MessageAdapter.this).isGroupLimited())
                        && (isMediaMessage(message))) {
                    // Item 15 is offered when no pin is set, or when the pin JSON does not parse
                    // or has an action other than "pin". Item 16 appears only for an active "pin".
                    if (TextUtils.isEmpty(message.getPin())) {
                        mList.add(15);
                    } else {
                        PinMessageBean pinMessageBean = PinMessageBean.Companion.fromJson(message.getPin());
                        if (pinMessageBean == null || !"pin".equals(pinMessageBean.getAction())) {
                            mList.add(15);
                        } else {
                            mList.add(16);
                        }

                    }

                }

                // For an AI-created meeting, everything collected so far is dropped, and only item
                // 13 can remain. This block must stay after all the adds above. fromJson must
                // yield an object here, or reading action throws.
                if ("text/meeting".equals(mimeType)) {
                    MeetingMessage meetingMessageInfo = JsonUtils.fromJson(message.getBody(), MeetingMessage.class);
                    String action = meetingMessageInfo.action;
                    if ("createdAI".equals(action)) {
                        mList.clear();
                        if (message.isOutgoing() && message.getType() == 2)
                            mList.add(13);
                    }

                }

                if ("image/jpeg".equals(mimeType) && isMediaMessage(message) && FileUtils.isEditableImage(message.getFilePath())) {
                    mList.add(18);
                }

                // A secret file always ends with exactly one item, 19. The clear has to follow
                // every earlier add; the later add of item 20 is limited to text types, so it
                // cannot apply here.
                if ("text/secretFile".equals(mimeType)) {
                    mList.clear();
                    mList.add(19);
                }

                if ("text/plain".equals(mimeType)
                        || "text/reply".equals(mimeType)
                        || "text/receipt".equals(mimeType)) {
                    mList.add(20);
                }

                // The list is passed even when it is empty, so a stale item set from a previous
                // row is never kept. The popup itself opens only when at least one item exists.
                MessageAdapter.getPopupWindow(MessageAdapter.this).setMenuItems(mList);
                if (mList.size() > 0) {
                    if (viewStub != null) {
                        MessageAdapter.getPopupWindow(MessageAdapter.this).showNearView(viewStub, MessageAdapter.getFragment(MessageAdapter.this).getPopupAnchor());
                    } else {
                        MessageAdapter.getPopupWindow(MessageAdapter.this).showNearView(view, MessageAdapter.getFragment(MessageAdapter.this).getPopupAnchor());
                    }

                }
                return true;
            }

        });
    }

     /**
      * Downloads the secret image described by the message body into the message's file path. On
      * success the whole list is rebound so the row can show the file.
      */
     private void downloadSecretImage(SipMessage adapterMessage){

        SecretImageMessage secretImageMsg = SecretImageMessage.Companion.fromJson(adapterMessage.getBody());
        SecretMessageUtils.INSTANCE.downSecretImage(activity, secretImageMsg, adapterMessage.getFilePath(), new ProcessNotifyInterface() {
            @Override
            public void onSuccess(@NonNull String filePath) {
                notifyDataSetChanged();
            }

            @Override
            public void onComplete(int i, @Nullable String s) {

            }

            @Override
            public void onFailure(int i) {

            }
        });

    }

    /**
     * Moves a recycled row to the right for RIGHT and to the left otherwise. Each rule is paired
     * with addRule(opposite, 0), which clears the rule left over from the previous binding;
     * without that, a reused view could end up anchored to both sides.
     */
    private void applyArrowPosition(final MessageViewHolder holder, MessageAdapter.ArrowPosition position) {
        RelativeLayout.LayoutParams msgBlockParams;
        msgBlockParams = (RelativeLayout.LayoutParams) holder.messageBlock.getLayoutParams();
        msgBlockParams.addRule(position == MessageAdapter.ArrowPosition.RIGHT ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        msgBlockParams.addRule(position == MessageAdapter.ArrowPosition.RIGHT ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT, 0);

        if (position == MessageAdapter.ArrowPosition.RIGHT) {
            holder.nameLayout.setGravity(Gravity.RIGHT);
            // This padding is 25 raw pixels, unlike the 3 dp burn margin below, which goes through
            // dpToPx.
            holder.nameLayout.setPadding(0, 0, 25, 0);
            msgBlockParams.addRule(RelativeLayout.RIGHT_OF, 0);
        } else {
            holder.nameLayout.setGravity(Gravity.LEFT);
            holder.nameLayout.setPadding(25, 0, 0, 0);
            msgBlockParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            // Left-side blocks sit to the right of the multi-choice checkbox, so the checkbox
            // column stays to their left.
            msgBlockParams.addRule(RelativeLayout.RIGHT_OF, R.id.mutli_cb);
        }
        // 设置名字布局位置对齐方式
        RelativeLayout.LayoutParams recipientTVParams = (RelativeLayout.LayoutParams) holder.nameLayout.getLayoutParams();
        // The name sits beside the avatar, on whichever side faces the bubble.
        recipientTVParams.addRule(position == MessageAdapter.ArrowPosition.RIGHT ? RelativeLayout.LEFT_OF : RelativeLayout.RIGHT_OF, R.id.quick_contact_photo);
        recipientTVParams.addRule(position == MessageAdapter.ArrowPosition.RIGHT ? RelativeLayout.RIGHT_OF : RelativeLayout.LEFT_OF, 0);

        // 已读、发送状态
        RelativeLayout.LayoutParams messageStatusParams = (RelativeLayout.LayoutParams) holder.statusLayout.getLayoutParams();
        messageStatusParams.addRule(position == MessageAdapter.ArrowPosition.RIGHT ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        messageStatusParams.addRule(position == MessageAdapter.ArrowPosition.RIGHT ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT, 0);

        //阅后即焚
        RelativeLayout.LayoutParams burnViewParams = (RelativeLayout.LayoutParams) holder.burnLayout.getLayoutParams();
        // The burn indicator sits outside the bubble content, on the side away from the screen
        // edge, with a 3 dp gap.
        burnViewParams.addRule(position == MessageAdapter.ArrowPosition.RIGHT ? RelativeLayout.LEFT_OF : RelativeLayout.RIGHT_OF, R.id.message_block_content);
        burnViewParams.addRule(position == MessageAdapter.ArrowPosition.RIGHT ? RelativeLayout.RIGHT_OF : RelativeLayout.LEFT_OF, 0);
        if (position == MessageAdapter.ArrowPosition.RIGHT)
            burnViewParams.setMargins(0, 0, DeviceUtils.dpToPx(activity, 3), 0);
        else
            burnViewParams.setMargins(DeviceUtils.dpToPx(activity, 3), 0, 0, 0);
    }

    /**
     * Static accessors like this one expose private state to the anonymous listeners and other
     * classes.
     */
    public static PlaybackController getPresenter(MessageAdapter adapter) {
        return adapter.adapterInterface;
    }

    private void saveMessageToChat(SipMessage adapterMessage) {

        ChatMsgEM.getManager().fetchCardOrActionsMsgBody(adapterMessage.getBodyContent(), adapterMessage.getId(),attachmentCallback);
    }

    /**
     * Shows the "someone pinned this" banner and tints the bubble only when the pin JSON parses
     * and its action is "pin". Any other value hides it. If the cached caller name is empty, the
     * raw sender id from the pin is shown instead.
     */
    private void bindPinnedView(MessageViewHolder holder, SipMessage adapterMessage) {
        if (!TextUtils.isEmpty(adapterMessage.getPin())) {
            PinMessageBean pinMessageBean = PinMessageBean.Companion.fromJson(adapterMessage.getPin());
            if (pinMessageBean == null || !"pin".equals(pinMessageBean.getAction())) {
                hidePinnedView(holder);
            } else {
                String name = CallerInfo.getCallerInfoFromCache(activity, pinMessageBean.getFrom()).name;
                if (TextUtils.isEmpty(name)) {
                    name = pinMessageBean.getFrom();
                }
                holder.pinTextView.setText(activity.getString(R.string.txt_someone_pin_message, name));
                holder.pinLayout.setVisibility(View.VISIBLE);
                holder.blockContent.setBackgroundColor(activity.getResources().getColor(R.color.color_faf7f0));
            }
        } else {
            hidePinnedView(holder);
        }
        // Alignment is updated even when the banner is hidden. This keeps a recycled row from
        // keeping the opposite side's rule.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.pinLayout.getLayoutParams();
        if (adapterMessage.isOutgoing()) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

    }

    public static AttachmentLoader.Callback getCallback(MessageAdapter adapter) {
        return adapter.attachmentCallback;
    }

    // 首次使用时加载 markdown 消息布局
    private void inflateMarkdownView(View view, MessageViewHolder holder) {
        // A ViewStub can be inflated only once, and it leaves the hierarchy afterwards. The null
        // check on the holder field prevents a second findViewById on the stub, which would return
        // null.
        if (holder.markdownLayout == null) {
            ((ViewStub) view.findViewById(R.id.viewstub_markdown)).inflate();
            holder.markdownLayout = (RelativeLayout) view.findViewById(R.id.rel_message_markdown);
            holder.markdownTextView = (TextView) view.findViewById(R.id.tv_message_markdown);
            // The width cap is applied once, when the layout is inflated, rather than on each
            // bind.
            holder.markdownTextView.setMaxWidth(bubbleWidth);
        }
    }

    public static RecordProximityManager getProximityManager(MessageAdapter adapter) {
        return adapter.proximityManager;
    }

    // 首次使用时加载文本消息布局
    private void inflateTextView(View view, MessageViewHolder holder) {
        // This uses the same inflate-once rule as the markdown stub. All fields below are looked
        // up together, so they are either all set or all null.
        if (holder.textMessageLayout == null) {
            ((ViewStub) view.findViewById(R.id.viewstub_text)).inflate();
            holder.textMessageLayout = (RelativeLayout) view.findViewById(R.id.msg_rl);
            holder.textViewLayout = (RelativeLayout) view.findViewById(R.id.rel_text_view);
            holder.textView = (EmojiconTextView) view.findViewById(R.id.text_view);
            // The body, the link title, the link content and the calendar hint all share the same
            // maximum text width.
            holder.textView.setMaxWidth(getTextMaxWidth());
            holder.urlLayout = (LinearLayout) view.findViewById(R.id.rel_url_text);
            holder.urlTitleView = (TextView) view.findViewById(R.id.tv_url_title);
            holder.urlTitleView.setMaxWidth(getTextMaxWidth());
            holder.urlContentView = (TextView) view.findViewById(R.id.tv_url_content);
            holder.urlContentView.setMaxWidth(getTextMaxWidth());
            holder.calendarLayout = (LinearLayout) view.findViewById(R.id.lin_show_calendar);
            ((TextView) view.findViewById(R.id.tv_add_calendar_noti)).setMaxWidth(getTextMaxWidth());
            holder.cancelCalendarView = (TextView) view.findViewById(R.id.tv_cancel_add_calendar);
            holder.addCalendarView = (TextView) view.findViewById(R.id.tv_add_calendar);
            holder.textFlowLayout = (FlowLayout) view.findViewById(R.id.flowlayout_text);
        }
    }

    // 显示回复数，点击打开回复详情
    private void bindReplyCount(final MessageViewHolder holder, int viewId, final SipMessage message) {
        // A count of zero or less hides the label. Recycled rows depend on this else branch to
        // clear a previous count.
        if (message.getReplyCount() > 0) {
            holder.replyCountView.setText(activity.getString(R.string.txt_message_reply_count, message.getReplyCount()));
            holder.replyCountView.setVisibility(View.VISIBLE);
            holder.replyCountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In multi-choice mode the tap only toggles selection and does not open the
                    // reply detail screen.
                    if (handleMultiChoice(holder)) {
                        return;
                    }
                    MessageReplyDetailActivity.start(MessageAdapter.getActivity(MessageAdapter.this), message.getRemoteNumber(),
                            message.getX_msgid());
                }
            });
        } else {
            holder.replyCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the displayed text for a message. Empty or null bodies produce an empty builder
     * rather than null. HTML is parsed only when the content type is exactly "text/html"; any
     * other type is appended verbatim.
     */
    private CharSequence formatMessage(String contact, String body, String contentType) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(body)) {
            if (!TextUtils.isEmpty(contentType) && "text/html".equals(contentType)) {
                builder.append(Html.fromHtml(body));
            } else {
                builder.append(body);
            }
        }
        return builder;
    }
}
