/*
 * Binds chat-message cursor rows to recycled list rows. newView caches the common views of a row
 * in a MessageViewHolder. bindView reads a SipMessage from the row, hides the parts left by the
 * previous binding, inflates the ViewStub for the message's mime type on first use, and fills it
 * through bindMessageView and the per-type bind methods. Taps pass through handleMultiChoice, so
 * while the activity-scoped MultiChoicePresenter is active they toggle selection; long presses
 * build a numbered menu. One MediaPlayer plays voice messages, with playingRowId marking the
 * playing row, and finished downloads call the host MessageAdapterInterface.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import android.animation.ValueAnimator;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.cursoradapter.widget.ResourceCursorAdapter;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import com.daldaren.basicres.utils.web.WebJumpUtils;
import com.daldaren.basicres.widgets.sightvideo.SightVideoDisplayView;
import com.daldaren.component.commonlib.api.LongTextMessage;
import com.daldaren.component.commonlib.api.message.BurnMessageBean;
import com.daldaren.component.commonlib.api.message.ImageTextBean;
import com.daldaren.component.commonlib.api.message.ImageTextContent;
import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.component.commonlib.api.message.UrgentDbBean;
import com.daldaren.component.commonlib.manager.IMPluginManager;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.component.commonlib.wdiget.WaitingDialogHandler;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.messages.multi.MultiChoiceMessageMode;
import com.daldaren.yuntongxun.sdk.ui.messages.multi.MultiChoicePresenter;
import app.ipc.callback.PreferenceAccessor;
import app.skin.SkinManager;
import app.transfer.FileTransfer;
import app.transfer.ProcessNotifyInterface;
import app.util.AppLog;
import app.util.DeviceUtils;
import app.util.FileUtils;
import app.util.JsonUtils;
import app.util.Md5Utils;
import app.util.SettingsHelper;
import app.util.ToastUtils2;
import com.daldaren.component.commonlib.utils.web.FileDownloadHelper;
import foundation.core.presentation.app.list.presenter.MessagePresenter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.util.AppConstants;
import app.util.AppInfo;
import app.util.TimeUtils;
import app.util.IdGenerator;
import com.daldaren.component.commonlib.api.meeting.MeetingMessage;
import com.daldaren.component.commonlib.api.reply.EmojiReplyContent;
import com.daldaren.component.commonlib.api.reply.ReferContentBean;
import com.daldaren.component.commonlib.models.CallerInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.ViewStub;
import android.widget.ImageView;
import androidx.core.content.ContextCompat;
import com.daldaren.component.commonlib.api.LocationMessage;
import com.daldaren.component.commonlib.api.NameCard;
import com.daldaren.component.commonlib.api.NetDiskMessage;
import com.daldaren.component.commonlib.api.circle.CircleMessages;
import com.daldaren.component.commonlib.api.message.CardMessage;
import com.daldaren.component.commonlib.api.message.CustomMessage;
import com.daldaren.component.commonlib.api.message.ExpressionMessage;
import com.daldaren.component.commonlib.api.message.RssLinksMessages;
import com.daldaren.component.commonlib.api.message.ShareMessageData;
import com.daldaren.component.commonlib.api.message.UrlContentBean;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.db.room.entity.WorkNews;
import com.daldaren.component.commonlib.http.AsyncTaskMgr;
import com.daldaren.component.commonlib.httprequest.CircleOrWorkDataEM;
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper;
import com.daldaren.yuntongxun.sdk.ui.gif.GifDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import app.router2.ReactNativeRouter;
import app.router2.LocationOpener;
import app.router2.AudioPlayer;
import app.router2.WorkRouter;
import app.circleimage.CloudFileHelper;
import app.circleimage.CloudFileUtils;
import app.circleimage.ImageLoadHelper;
import app.commonlib.message.MimeTypes;
import app.chat.socket.ReceiptMsgUtil;
import app.util.DensityUtils;
import app.util.UrlUtils;
import app.router.EduWebUtils;
import app.common.GifUtils;
import app.cache.manager.ExpressionManager;
import android.content.Intent;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View.OnClickListener;
import androidx.annotation.NonNull;
import com.alibaba.android.arouter.launcher.ARouter;
import com.daldaren.component.commonlib.api.AnnouncementBean;
import com.daldaren.component.commonlib.api.meeting.MeetingRequestBean;
import com.daldaren.component.commonlib.api.message.MessageRecordBean;
import com.daldaren.component.commonlib.api.message.MessageRecordItemBean;
import com.daldaren.component.commonlib.api.message.SecretImageMessage;
import com.daldaren.component.commonlib.api.message.SecretTextMessageBean;
import app.circleimage.MediaDisplayUtils;
import app.common.image.ImageLoadUtils;
import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.Markwon;
import io.noties.markwon.MarkwonPlugin;
import io.noties.markwon.html.HtmlPlugin;
import app.message.bubble.html.BubbleTagHandler;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import com.daldaren.basicres.manager.MVoipCallManager;
import com.daldaren.component.commonlib.api.VideoMessage;
import com.daldaren.component.commonlib.api.VideoMsgInfo;
import com.daldaren.component.commonlib.api.meeting.MeetingVoteMessage;
import com.daldaren.component.commonlib.api.meeting.VoteBean;
import com.daldaren.component.commonlib.api.meeting.VoteResultBean;
import com.daldaren.component.commonlib.api.message.DraviNoMessageBean;
import com.daldaren.component.commonlib.api.message.CallMessageBean;
import com.daldaren.component.commonlib.api.message.VideoMeetingBean;
import com.daldaren.component.commonlib.manager.IMConstants;
import java.text.DecimalFormat;
import java.util.List;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.text.style.AbsoluteSizeSpan;
import com.daldaren.component.commonlib.api.circle.ApproveMessage;
import com.daldaren.component.commonlib.api.circle.NWorkNews;
import app.message.bubble.html.BubbleTagHandler;
import app.transfer.ProgressListener2;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.core.CoreProps;
import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.image.ImageSizeResolver;
import io.noties.markwon.image.ImagesPlugin;
import org.commonmark.node.Heading;
import androidx.annotation.Nullable;
import com.google.android.material.internal.FlowLayout;
import com.daldaren.basicres.emojicon.EmojiconTextView;
import com.daldaren.component.commonlib.api.message.PinMessageBean;
import com.daldaren.component.commonlib.httprequest.ChatMsgEM;
import com.daldaren.component.commonlib.utils.secret.SecretMessageUtils;
import com.daldaren.yuntongxun.sdk.ui.messages.reply.MessageReplyDetailActivity;
import ui.toolbar2.DeviceCheck;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Spanned;
import androidx.core.app.ActivityOptionsCompat;
import com.alibaba.android.arouter.facade.Postcard;
import com.daldaren.component.commonlib.api.disk.ICloudFileInformation;
import com.daldaren.component.commonlib.api.message.UrgentUserBean;
import com.daldaren.component.commonlib.api.reply.ReplyContentBean;
import com.daldaren.component.commonlib.api.reply.ReplyMessageBean;
import com.daldaren.component.commonlib.router.ARouterConstants;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.WindowManager;
import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.api.ImageData;
import app.text.spans.ClickSpanTouchHandler;
import app.text.spans.ClickableImageSpan;
import app.util.ServerTime;
import app.common.image.DrawableCallback;
import java.io.FileInputStream;
import pl.droidsonroids.gif.GifImageView;
import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import androidx.cardview.widget.CardView;
import com.daldaren.component.commonlib.api.message.SecretInfoMessageBean;
import app.common.UserNameChecker;
import app.message.bubble.MessageClickListener;
import app.message.bubble.MessageAdapterInterface;
import app.util.ImageUtils;
import org.jetbrains.annotations.NotNull;
import android.widget.CheckBox;

/**
 * The row layout message_list_item goes to the superclass, which inflates it inside newView. The
 * adapter registers itself as the proximity listener and as the MediaPlayer completion and error
 * listener, so sensor changes, finished playback and playback errors arrive at onProximityChanged,
 * onCompletion and onError further down in this class.
 */
public class MessageAdapter extends ResourceCursorAdapter implements
        RecordProximityManager.ProximityListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    /**
     * Listener handed to ExpressionManager when a GIF expression is missing locally. On success it
     * calls attachmentCallback with exist set to true, which calls the host's onFileReady.
     * Failures are ignored, so the row keeps the default bitmap, and the next bind starts the
     * download again if the URL is no longer transferring.
     */
    public ProcessNotifyInterface downloadListener = new ProcessNotifyInterface() {

        @Override
        public void onComplete(int statusCode, String filePath) {
            AppLog.d2(TAG, "expressionDownloadCompleted statusCode:" + statusCode);
        }

        @Override
        public void onSuccess(String noUse) {
            if(getCallback(MessageAdapter.this) != null){
                getCallback(MessageAdapter.this).onResult(0, null, true);
            }
        }

        @Override
        public void onFailure(int statusCode) {
        }

    };

    /**
     * Window during which a recalled message still offers re-edit: 5 × 60 × 1000 = 300,000 ms.
     * bindView compares it with the time elapsed since the message's cancel time.
     */
    private static final long TIMEOUT_MILLIS = 5 * 60 * 1000;
    private static final String TAG = "MessageAdapter";

    /**
     * Same text as the prefix bindView checks literally before it opens a contact from the avatar
     * tag.
     */
    public static final String ROBOT_SUFFIX = "_robot";

    /**
     * Same value as the Intent extra key bindView uses when it opens UserPersonalInfoActivity
     * because no plugin helper is available.
     */
    public static final String CONTACT_PHOTO_KEY = "contactPhoto";
    public static final String CN_NAME_KEY = "cnName";

    private FragmentActivity activity;
    private MessageFragment fragment;
    private AudioManager audioManager;

    /**
     * Captured from the activity's resources once, in the constructor.
     */
    public DisplayMetrics displayMetrics;
    /**
     * Extra side margin of the bubble, in px, chosen in the constructor from the font scale.
     * applyBubbleMargins puts it on the side away from the sender, and getContentWidth subtracts
     * it, so a larger font leaves more room for text.
     */
    private int bubbleMargin;
    /**
     * Fixed width used for card-style messages and as the base of getBubbleMaxWidth. It is
     * computed once in the constructor, after bubbleMargin, from the screen width.
     */
    private int bubbleWidth;
    private static final String dateFormat = "MM月dd日";

    private MenuPopupWindow menuPopupWindow;
    private MenuPopupWindow.ItemClickListener itemClickListener;

    /**
     * Captures a leading sender address. Group 1 is the user part before @, which may not contain
     * <, > or @. Group 2 is everything after the colon, newlines included because of [\s\S]. For
     * "<u1@h>:hi" group 1 is u1 and group 2 is hi.
     */
    public static final Pattern SENDER_PATTERN = Pattern.compile("^<([^<>@]+)@[^>]+>:([\\s\\S]*)$");

    private MessagePresenter messagePresenter;

    /**
     * Default download callback. It calls the host's onFileReady only when exist is true and a
     * host is set. downloadFile reports exist as statusCode == 200, so a failed download makes no
     * call.
     */
    private FileDownloadHelper.MediaCallback attachmentCallback = new FileDownloadHelper.MediaCallback() {
        @Override
        public void onResult(int token, Object cookie, boolean exist) {
            if (exist && getPresenter(MessageAdapter.this) != null) {
                getPresenter(MessageAdapter.this).onFileReady();
            }
        }
    };

    /**
     * Animator of flashSelectedBackground. It is non-null while a flash runs, and that keeps a
     * second flash from starting until the first ends.
     */
    public ValueAnimator animator;
    /**
     * Current waiting dialog. showWaitingDialog cancels a previous one before creating a new one,
     * and dismissWaitingDialog dismisses it and clears the field.
     */
    public WaitingDialogHandler waitingDialogHandler;

    /**
     * The single player for voice messages, created by initMediaPlayer. stopPlayback releases it
     * and sets it to null; after that, playAudio skips playback because it checks for null.
     */
    private MediaPlayer mediaPlayer;
    private SipMessage playingMessage;
    /**
     * Path stored by openFile when a long press opens the menu on an image or video; getSessionKey
     * returns it.
     */
    private String playingPath;
    /**
     * Row id of the voice message being played. A row whose id matches shows the playing animation
     * while the player is playing. The field starts at 0 and is set to -1 when playback stops,
     * completes or is reset.
     */
    private long playingRowId;
    private Drawable cachedDrawable;
    private String keyword = "";
    private String groupName = "";
    private boolean isFromGroup = false;
    private HashMap<String, String> nameMap = new HashMap<>();
    private ArrayList<String> expandedMessages = new ArrayList<>();
    private final int pageSize = 25;
    /**
     * Set through setAdministrator and read by getIsMultiChoiceMode. bindContextMenu uses it to
     * offer menu id 7 on messages the user did not send.
     */
    private boolean administrator = false;
    private boolean isScrolling = false;

    /**
     * Position and row id that decide where the new-messages divider goes; see
     * bindNewMessageDivider. setSelectIndex sets the position. Once the divider is placed, the
     * position resets to -1 and the row id is remembered instead.
     */
    private int lastPlayPosition = -1;
    private long lastPlayedId = -1;
    /**
     * Cursor position to flash, set through setSelectPosition. flashSelectedBackground resets it
     * to -1 when the flash ends.
     */
    private int lineLimit = -1;
    public int highlightPosition = 0;

    /**
     * 用于处理文件下载成功后的状态检查处理
     */
    private FileDownloadHelper.MediaProgressListener mediaHelper = new FileDownloadHelper.MediaProgressListener() {
        // Main-looper handler, so the delayed play-icon click in onResult runs on the UI thread.
        private Handler handler = new Handler(Looper.getMainLooper());

        // Reuses attachmentCallback with exist set to true, so the host's onFileReady is called.
        private void notifyFileAvailable() {
            if (getCallback(MessageAdapter.this) != null) {
                getCallback(MessageAdapter.this).onResult(-1, null, true);
            }
        }

        // Called for every progress value that downloadFile forwards, not only at 100, so the host
        // is asked to refresh repeatedly while a video downloads.
        @Override
        public void onProgress(int percentage) {
            notifyFileAvailable();
        }

        @Override
        public void onResult(int token, Object cookie, boolean exist) {
            // After a successful download, waits 200 ms and then clicks the play icon that
            // SightVideoDisplayView holds as pending, so a video tapped while its file was missing
            // starts once the file arrives.
            if (exist) {
                notifyFileAvailable();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SightVideoDisplayView.clickPendingPlayIcon();
                    }
                }, 200);
            }
        }
    };

    /**
     * Mime types whose failed messages offer the resend button in bindStatusIcon; failed messages
     * of other types show a plain not-delivered icon. The list is filled in the constructor.
     */
    public ArrayList<String> selectedItems;

    /**
     * Plugin helper used to open a contact from the avatar. When it is null, bindView falls back
     * to UserPersonalInfoActivity.
     */
    private PreferenceAccessor fileLoader;
    /**
     * Selection state held in an activity-scoped ViewModel. Its live data triggers
     * notifyDataSetChanged, so the visible rows rebind their checkboxes.
     */
    public MultiChoicePresenter multiChoicePresenter;

    /**
     * Proximity sensor tracker. playAudio starts it; it stops when playback ends, errors, is reset
     * or is stopped by a tap. Its wake lock follows setScreenAwake.
     */
    private RecordProximityManager proximityManager;
    /**
     * Frame animations of the playing voice row: leftAnimation on incoming rows and rightAnimation
     * on outgoing rows.
     */
    private AnimationDrawable leftAnimation;
    private AnimationDrawable rightAnimation;
    /**
     * Static voice icons. audioIconDrawable marks a present incoming file and audioPausedDrawable
     * a present outgoing file. audioPlayingDrawable and defaultDrawable mark missing incoming and
     * outgoing files.
     */
    private Drawable audioIconDrawable;
    private Drawable audioPausedDrawable;
    private Drawable audioPlayingDrawable;
    private Drawable defaultDrawable;

    /**
     * Takes a FragmentActivity because the MultiChoicePresenter is scoped to it and observed with
     * its lifecycle.
     */
    public MessageAdapter(FragmentActivity context, Cursor messages) {
        super(context, R.layout.message_list_item, messages, 0);
        activity = context;
        displayMetrics = context.getResources().getDisplayMetrics();
        // The margin shrinks as the font grows. Above 1.3 it is 0. Above 1.0 it is 10 / scale dp,
        // truncated, so scale 1.2 gives 8 dp. Otherwise it is 20 dp.
        float fontScale = SettingsHelper.getInstance(activity).getFontScale();
        if (fontScale > 1.3F) {
            bubbleMargin = 0;
        } else if (fontScale > 1.0F) {
            bubbleMargin = DeviceUtils.dpToPx(activity, (int) (10 / fontScale));
        } else {
            bubbleMargin = DeviceUtils.dpToPx(activity, 20);
        }
        // Must follow the margin assignment, because getContentWidth subtracts bubbleMargin.
        bubbleWidth = getContentWidth();

        // Only failed messages of these mime types get the resend button; the list is read in
        // bindStatusIcon.
        selectedItems = new ArrayList<>();
        selectedItems.add("text/plain");
        selectedItems.add("image/jpeg");
        selectedItems.add("text/burnAway");
        selectedItems.add("audio/basic");
        selectedItems.add("video/mpeg");
        selectedItems.add("text/receipt");
        selectedItems.add("image/gif");
        selectedItems.add("text/namecard");
        selectedItems.add("text/actions");
        selectedItems.add("text/approve");
        selectedItems.add("text/share");
        selectedItems.add("text/reply");
        selectedItems.add("text/meeting");
        selectedItems.add("text/vote");
        selectedItems.add("text/imagetext");
        selectedItems.add("text/plainSecret");
        selectedItems.add("image/gifSecret");
        selectedItems.add("image/jpegSecret");
        selectedItems.add("video/mpegSecret");

        fileLoader = IMPluginManager.getInstance(activity).getPluginHelper();
        // Scoped to the activity, so every caller using the same activity gets this presenter
        // instance. Each change of the multi-choice mode rebinds the visible rows, which shows or
        // hides their checkboxes.
        multiChoicePresenter = new ViewModelProvider(context).get(MultiChoicePresenter.class);
        multiChoicePresenter.getMultiChoiceLiveData().observe(context, new Observer<MultiChoiceMessageMode>() {
            @Override
            public void onChanged(MultiChoiceMessageMode modeData) {
                notifyDataSetChanged();
            }
        });
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // Sensor changes are reported to this adapter's onProximityChanged.
        proximityManager = new RecordProximityManager(context);
        proximityManager.setListener(this);

        // init media player
        initMediaPlayer(context);

        // Skin drawables are fetched once. The two casts require the skin resources to be
        // AnimationDrawables. Every row shares the same animation objects, so bindMessageView
        // restarts them on the row that matches playingRowId.
        leftAnimation = (AnimationDrawable)SkinManager.getInstance().getDrawable(R.drawable.playing_coming_audio_msg);
        rightAnimation = (AnimationDrawable)SkinManager.getInstance().getDrawable(R.drawable.playing_outgoing_audio_msg);
        audioIconDrawable = SkinManager.getInstance().getDrawable(R.drawable.chatfrom_voice_playing);
        audioPausedDrawable = SkinManager.getInstance().getDrawable(R.drawable.chatto_voice_playing);
        audioPlayingDrawable = SkinManager.getInstance().getDrawable(R.drawable.chatfrom_voice_no_resource);
        defaultDrawable = SkinManager.getInstance().getDrawable(R.drawable.chatto_voice_no_resource);
    }

    /**
     * Static entry used by the long-press listener. It is true for receipt messages in groups, and
     * for outgoing receipt messages in mass chats.
     */
    public static boolean shouldShowMessage(MessageAdapter adapter, String fullFrom, String mimeType, boolean isOutGoing) {
        return adapter.isReceiptMessage(fullFrom, mimeType, isOutGoing);
    }

    /**
     * Opens the preview screen for a burn-after-reading message as a single entry. The body to
     * decode depends on the file suffix: a .jdat file gets the body extracted from the content, an
     * .mdat file gets the content as is. The location entry is the raw content. Nothing opens when
     * the burn body does not parse.
     */
    private void previewBurnImages(SipMessage msg) {
        BurnMessageBean bean = BurnMessageBean.Companion.parseBurnMessage(msg.getBody());
        if (bean != null) {
            ArrayList<String> filePaths = new ArrayList<>();
            ArrayList<String> bodies = new ArrayList<>();
            ArrayList<String> locations = new ArrayList<>();

            String imgPath = msg.getFilePath();
            filePaths.add(imgPath);

            String content = bean.getContent();
            if (imgPath.endsWith(".jdat")) {
                bodies.add(HttpMessageUtils.getBodyFromMessage(content));
            } else if (imgPath.endsWith(".mdat")) {
                bodies.add(content);
            }
            locations.add(content);

            PreviewPhotosActivity.startBurnPreview(activity, bodies, filePaths, locations, msg);
        }
    }

    /**
     * Marks an incoming urgent message as read, by its x_msgid, when its stored urgent JSON says
     * unread. bindView calls this on every bind, so showing the row is enough to count it as read.
     */
    private void markUrgentRead(SipMessage msg) {
        if (!msg.isOutgoing() && !TextUtils.isEmpty(msg.getUrgent())) {
            UrgentDbBean bean = UrgentDbBean.Companion.fromJson(msg.getUrgent());
            if (bean != null) {
                if (!bean.getRead()) {
                    HttpMessageUtils.setUrgentMessageRead(activity, msg.getX_msgid(), true);
                }
            }
        }
    }

    /**
     * Returns the administrator flag set by setAdministrator, not the presenter's selection state.
     * bindContextMenu reads it when deciding on menu id 7.
     */
    public static boolean getIsMultiChoiceMode(MessageAdapter adapter) {
        return adapter.administrator;
    }

    /**
     * For secret images and videos, builds the preview list from the adapter's own cursor, so only
     * the secret media in this list are shown. Other types go to previewMediaList, which queries
     * the whole conversation.
     */
    private void previewSecretImages(SipMessage msg, View tagView) {
        String mimeType = msg.getMimeType();
        if ("video/mpegSecret".equals(mimeType) || "image/jpegSecret".equals(mimeType)) {
            Cursor c = getCursor();

            ArrayList<String> paths = new ArrayList<>();
            int pos = 0;
            if (c != null) {
                int savedPosition = c.getPosition();
                if (c.moveToFirst()) {
                    do {
                        String type = c.getString(c.getColumnIndex("mime_type"));
                        if ("video/mpegSecret".equals(type)
                                || "image/jpegSecret".equals(type)) {
                            String filePath = c.getString(c.getColumnIndex("file_path"));
                            // pos becomes the index the tapped file will have in paths. If two
                            // rows share a path, the later row wins.
                            if (msg.getFilePath().equals(filePath))
                                pos = paths.size();
                            paths.add(filePath);
                        }
                    } while (c.moveToNext());
                }

                // The adapter's own cursor from getCursor() stays open; only its position is
                // restored so later binds keep reading it.
                c.moveToPosition(savedPosition);
            }

            PreviewPhotosActivity.startPreviewPhotos(activity, tagView, paths, pos);
        } else {
            previewMediaList(msg, tagView, null);
        }
    }

    public static FragmentActivity getActivity(MessageAdapter adapter) {
        return adapter.activity;
    }

    /**
     * Builds three parallel lists for the preview screen from a query of every image and video row
     * in the conversation with remoteNumber: local file paths, the bodies to decode, and the full
     * message bodies. Each IMAGE part of an image-text message adds one entry. pos starts at 0 and
     * moves to the tapped entry, so the preview opens at the first item when nothing matches.
     */
    private void previewMediaList(SipMessage msg, View tagView, String filePath) {
        String remoteNumber = msg.getRemoteNumber();

        String msgId = msg.getId();

        int pos = 0;
        Cursor cursor = HttpMessageUtils.queryAllImgAndVideo(activity, SipProfile.getActiveProfile().username, remoteNumber);
        if (cursor != null) {
            ArrayList<String> filePaths = new ArrayList<String>();

            ArrayList<String> bodies = new ArrayList<String>();
            ArrayList<String> locations = new ArrayList<String>();

            // Walks the query from before its first row; the cursor is closed after the loop.
            while(cursor.moveToNext()) {
                String mimeType = cursor.getString(cursor.getColumnIndex("mime_type"));
                String path = cursor.getString(cursor.getColumnIndex("file_path"));
                if ("text/imagetext".equals(mimeType)) {
                    String body = cursor.getString(cursor.getColumnIndex("body"));
                    String rowId = cursor.getString(cursor.getColumnIndex("_id"));
                    ImageTextBean bean = ImageTextBean.Companion.fromJson(body);
                    if (bean != null && bean.getContent() != null) {
                        Iterator iterator = bean.getContent().iterator();

                        while(iterator.hasNext()) {
                            ImageTextContent content = (ImageTextContent)iterator.next();
                            if ("IMAGE".equals(content.getType())) {
                                // For image-text rows both the row id and the image path must
                                // match, because one message yields several entries. filePath is
                                // the path passed in by previewMedia.
                                String imagePath = ImageTextBean.Companion.getLocalFilePath(content.content, msg.getRemoteNumber());
                                if (rowId.equals(msgId) && imagePath.equals(filePath)) {
                                    pos = filePaths.size();
                                }
                                filePaths.add(imagePath);

                                bodies.add(content.content);
                                String data = JsonUtils.toJson(content.getData());
                                // Each image part's location entry is rebuilt from its content and
                                // the JSON of its image data.
                                locations.add(HttpMessageUtils.formFullMessageBody(content.content, data));
                            }
                        }
                    }
                } else {
                    String content;
                    // Burn messages wrap the media body, so the inner content of the parsed burn
                    // bean is what gets previewed.
                    if ("text/burnAway".equals(mimeType)) {
                        String body = cursor.getString(cursor.getColumnIndex("body"));
                        content = BurnMessageBean.Companion.parseBurnMessage(body).getContent();
                    } else {
                        content = cursor.getString(cursor.getColumnIndex("body"));
                    }
                    String id = cursor.getString(cursor.getColumnIndex("_id"));
                    // Ordinary rows match by row id alone, so filePath plays no part for them.
                    if (id.equals(msgId)) {
                        pos = filePaths.size();
                    }
                    filePaths.add(path);
                    // Only .jdat and .mdat paths add a body entry.
                    if (path.endsWith(".jdat")) {
                        bodies.add(HttpMessageUtils.getBodyFromMessage(content));
                    } else if (path.endsWith(".mdat")) {
                        bodies.add(content);
                    }

                    locations.add(content);
                }
            }

            // The preview opens only when at least one image or video was found.
            if (filePaths.size() > 0) {
                PreviewPhotosActivity.startPreviewWithBody(activity, tagView, bodies, filePaths, locations, pos);
            }

            if (cursor != null) {
                cursor.close();
            }
        }

    }

    public static MessageFragment getFragment(MessageAdapter adapter) {
        return adapter.fragment;
    }

    /**
     * 查看大图、视频
     * @param msg
     * @param thumbFilePath
     */
    private void previewMedia(SipMessage msg, String thumbFilePath) {
        // No view is passed, so the preview opens without a source view. Image spans of image-text
        // messages reach this method through callOpenMessageFile.
        previewMediaList(msg, null, thumbFilePath);
    }

    public static PreferenceAccessor getPluginHelper(MessageAdapter adapter) {
        return adapter.fileLoader;
    }

    /**
     * Shows a long text or receipt whose full text may be stored at a URL. When the JSON carries
     * text, that text is shown. When it carries only a URL, the text is downloaded to a temporary
     * file named md5(url) + ".longtext.in", read as UTF-8, written back into the message row, and
     * the host is called, so a later bind shows it. Without parsable JSON, a receipt shows its raw
     * body.
     */
    private void bindLongTextView(final MessageViewHolder tagview, final SipMessage message) {
        String body = message.getBodyContent();
        final String mimeType = message.getMimeType();
        LongTextMessage longTextMessage = LongTextMessage.parseJsonString(body);

        int defStrId = -1;
        // Only these two types have a failure string, and bindMessageView calls this method for
        // these two types alone.
        if ("text/receipt".equals(mimeType)) {
            defStrId = R.string.read_long_text_receipt_msg_failed;
        } else if ("text/longplain".equals(mimeType)) {
            defStrId = R.string.long_text_read_long_text_failed;
        }
        if (longTextMessage != null) {
            if (TextUtils.isEmpty(longTextMessage.text)) {
                if (longTextMessage.url != null) {
                    FileTransfer transfer = FileTransfer.getTransfer();
                    // A download already running for the URL is not started twice; instead the
                    // toast appears on each bind while it runs.
                    if (transfer.isTransferring(longTextMessage.url)) {
                        ToastUtils2.show(activity, R.string.toast_message_downloading, Toast.LENGTH_SHORT);
                    } else {
                        final String tempPath = Md5Utils.md5(longTextMessage.url) + ".longtext.in";
                        transfer.downloadFile(longTextMessage.url, longTextMessage.url,
                                FileUtils.getDownloadDir(), tempPath, new ProcessNotifyInterface() {
                                    @Override
                                    public void onSuccess(String noUse) {
                                        String localPath = FileUtils.getFilePath(tempPath);

                                        if (FileUtils.fileExists(localPath)) {
                                            try {
                                                String msg = org.apache.commons.io.FileUtils.readFileToString(new File(localPath), "UTF-8");
                                                // A long-plain body keeps the JSON form with the
                                                // text filled in, so the next parse finds text and
                                                // skips the download. A receipt stores the plain
                                                // text instead.
                                                String bodyMsg = JsonUtils.toJson(new LongTextMessage(msg, longTextMessage.url));
                                                String newBody = "";
                                                if ("text/receipt".equals(mimeType)) {
                                                    newBody = msg;
                                                } else if ("text/longplain".equals(mimeType)) {
                                                    newBody = bodyMsg;
                                                }

                                                ContentValues cv = new ContentValues();
                                                cv.put("body", newBody);
                                                // Updates the row by its id column, so the reloaded
                                                // cursor carries the new body.
                                                getActivity(MessageAdapter.this).getContentResolver().update(
                                                        SipMessage.MESSAGE_URI, cv, "id = ? ", new String[]{message.getId()});
                                            } catch (IOException e) {
                                                AppLog.errorWithTrace("", "", e);
                                            }

                                            // Reaches the host's onFileReady through
                                            // attachmentCallback, since exist is passed as true.
                                            if (getCallback(MessageAdapter.this) != null) {
                                                getCallback(MessageAdapter.this).onResult(0, null, true);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode) {

                                    }

                                    @Override
                                    public void onComplete(int statusCode, String filePath) {
                                        // Deletes the temporary download once the transfer
                                        // completes; the text is kept only in the stored body.
                                        FileUtils.deleteFile(FileUtils.getFilePath(tempPath));
                                    }
                                }, null);
                    }
                } else {
                    tagview.messageEmojiText.setText(defStrId); // 读取失败
                }
            } else {
                tagview.messageEmojiText.setText(longTextMessage.text);
            }
        } else {
            if ("text/receipt".equals(mimeType)
                    && !TextUtils.isEmpty(body)) {
                tagview.messageEmojiText.setText(body);
            } else {
                tagview.messageEmojiText.setText(defStrId); // 读取失败
            }
        }
        tagview.forwardLayout.setVisibility(View.GONE); // 暂时先去掉长文本的转发

        // Re-applies link handling for the current multi-choice state on each bind.
        WebJumpUtils.fixTextViewWithMode(activity, tagview.messageEmojiText, 1, multiChoicePresenter.isMultiChoiceEnabled());
        // A double tap fires menu action 6 for this message unless choice mode is on.
        setDoubleClickHandler(tagview.messageEmojiText, message);

        if ("text/receipt".equals(mimeType)) {
            // Receipts can carry the add-to-calendar bar, just like plain text.
            bindCalendarButtons(tagview.calendarLayout, tagview.cancelCalendarView, tagview.addCalendarView, message);
        }
    }

    /**
     * Static setter that returns the new lineLimit. flashSelectedBackground passes -1 when a flash
     * ends.
     */
    public static int setSelectedPosition(MessageAdapter adapter, int position) {
        return adapter.lineLimit = position;
    }

    /**
     * Static bridge so listeners can start a download with a chosen callback.
     */
    public static void downloadFile(MessageAdapter adapter, String downUrl, String filePath, FileDownloadHelper.MediaCallback callback) {
        adapter.downloadFile(downUrl, filePath, callback);
    }

    /**
     * Returns playingRowId, the row id of the voice message last started. bindVoicePlayback
     * compares it with the tapped row to decide between stopping and starting.
     */
    public static long getLastPlayTime(MessageAdapter adapter) {
        return adapter.playingRowId;
    }

    public static long setLastPlayTime(MessageAdapter adapter, long rowId) {
        return adapter.playingRowId = rowId;
    }

    public static MediaPlayer getMediaPlayer(MessageAdapter adapter) {
        return adapter.mediaPlayer;
    }

    /**
     * Makes a row's content area span the whole width. It clears the side margins of messageBlock
     * and sets both content views to MATCH_PARENT, with a 25 px right margin on the outer one.
     */
    private void setFullWidthLayout(MessageViewHolder tagview) {
        resetMargins(tagview);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tagview.messageBlockContent.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        tagview.messageBlockContent.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) tagview.relMessageBlockContent.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.rightMargin = 25;

        tagview.relMessageBlockContent.setLayoutParams(params);
    }

    /**
     * Wires the row checkbox to the presenter. The listener is installed before setChecked, so
     * restoring the checked state on rebind also calls selectMessage or deselectMessage for the
     * row. Ticking a row also stores its measured height under its x_msgid.
     */
    private void bindMultiChoiceCheckBox(MessageViewHolder tagview, final SipMessage message) {
        tagview.multiChoiceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    multiChoicePresenter.selectMessage(message);
                    // The screenshot forward draws from the heights of the ticked rows.
                    multiChoicePresenter.getItemHeights().put(message.getX_msgid(), tagview.itemView.getMeasuredHeight());
                } else {
                    multiChoicePresenter.deselectMessage(message);
                }
            }
        });

        // The checked state comes from the presenter's selected map, keyed by x_msgid, not from
        // the recycled checkbox.
        if (multiChoicePresenter.getSelectedMap().get(message.getX_msgid()) != null) {
            tagview.multiChoiceCheckBox.setChecked(true);
        } else {
            tagview.multiChoiceCheckBox.setChecked(false);
        }
    }

    /**
     * Shows the burn-after-reading label next to an image or video. Rule verbs 5 and 7 are
     * RelativeLayout.ALIGN_LEFT and ALIGN_RIGHT. An outgoing label takes the media width and
     * aligns its right edge with the bubble content. An incoming label wraps its content and
     * aligns its left edge. The opposite rule is removed first, so a recycled row does not keep
     * both.
     */
    private void bindBurnLabel(int width, MessageViewHolder tagView, SipMessage msg) {
        tagView.unreadSenderText.setVisibility(View.GONE);
        tagView.receiptMsgLeftText.setVisibility(View.VISIBLE);
        tagView.receiptMsgLeftText.setText(R.string.txt_message_burn_after_reading);
        tagView.receiptMsgLeftText.setTextColor(activity.getResources().getColor(R.color.color_burn_after_reading));
        tagView.receiptMsgLeftText.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(R.drawable.icon_message_burn_after_reading), null, null, null);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)tagView.receiptMsgLeftText.getLayoutParams();
        if (msg.isOutgoing()) {
            layoutParams.width = width;
            layoutParams.removeRule(5);
            layoutParams.rightMargin = DeviceUtils.dpToPx(activity, 6);
            layoutParams.addRule(7, R.id.rel_message_block_content);
        } else {
            layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.removeRule(7);
            layoutParams.leftMargin = DeviceUtils.dpToPx(activity, 6);
            layoutParams.addRule(5, R.id.rel_message_block_content);
        }

        tagView.receiptMsgLeftText.setLayoutParams(layoutParams);
    }

    /*
     * Message list cursor adapter.
     */
    public static final String CONTACT_PHOTO = "contactPhoto";
    // Matches "<user@host>:content"
    public static final Pattern SENDER_CONTENT_PATTERN = Pattern.compile("^<([^<>@]+)@[^>]+>:([\\s\\S]*)$");

    private PreferenceAccessor fileSender;
    /**
     * Value last passed to setMuted.
     */
    private boolean playing;
    private long markedRowId;
    /**
     * Right-hand drawable for a present incoming voice file: the red unread dot, or null.
     * bindStatusIcon sets it for the current row and bindMessageView reads it later in the same
     * bindView, so the order of those two calls matters.
     */
    private Drawable defaultDrawable2;
    private int extraMargin;

    /**
     * setBubbleBackground picks the right-hand selector only for RIGHT; both LEFT and NONE get the
     * left-hand selector.
     */
    public enum ArrowPosition {
        LEFT,    //箭头在气泡左边
        RIGHT,  //箭头在气泡右边
        NONE
    };

    /**
     * Lists emoji reactions under a message as chips, in the flow layout that belongs to the
     * message type. Images and videos get a bubble background only when reactions exist, so bare
     * media has no frame. Types without a flow layout return before anything is touched. A chip
     * reads like "X A、B": the emoji key, a space, then the reactor names joined by 、.
     */
    private void showEmojiReplies(MessageViewHolder holder, SipMessage msg) {
        EmojiReplyContent emojis = EmojiReplyContent.parseJsonString(msg.getEmojiReplyContent());
        ViewGroup emojiLayout = null;
        if ("text/plain".equals(msg.getMimeType()) || "text/receipt".equals(msg.getMimeType())
                ||"text/imagetext".equals(msg.getMimeType()) || "text/plainSecret".equals(msg.getMimeType())) {
            emojiLayout = holder.labelFlowLayout;
        } else if ("text/reply".equals(msg.getMimeType())) {
            emojiLayout = holder.replyFlowLayout;
        } else if ("image/jpeg".equals(msg.getMimeType()) || "image/jpegSecret".equals(msg.getMimeType())) {
            emojiLayout = holder.tagGroupLayout;
            holder.attachmentLayout.setPadding(0,0,0,0);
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
            emojiLayout = holder.videoFlowLayout;
            holder.videoLayout.setPadding(0,0,0,0);
            if (TextUtils.isEmpty(msg.getEmojiReplyContent())) {
                holder.videoLayout.setBackground(null);
            } else {
                if (msg.isOutgoing()) {
                    setBubbleBackground(holder.videoLayout, ArrowPosition.RIGHT);
                } else {
                    setBubbleBackground(holder.videoLayout, ArrowPosition.LEFT);
                }
                attachMessageListeners(holder.videoRootLayout, msg);
            }
        }
        // Burn messages choose by the wrapped type: image/jpeg uses the image chips, and any other
        // type, or an unparsed body, uses the video chips.
        if ("text/burnAway".equals(msg.getMimeType())) {
            BurnMessageBean bean = BurnMessageBean.Companion.parseBurnMessage(msg.getBody());
            if (bean != null && "image/jpeg".equals(bean.getType())) {
                emojiLayout = holder.tagGroupLayout;
            } else {
                emojiLayout = holder.videoFlowLayout;
            }
        }
        if (emojiLayout == null) {
            return;
        }

        // Chips from the previous bind of a recycled row are removed before this message's chips
        // are added.
        emojiLayout.removeAllViews();

        if (emojis == null) {
            emojiLayout.setVisibility(View.GONE);
            return;
        } else {
            // Two or more distinct emoji widen the chip area to the bubble's maximum width; a
            // single emoji wraps its content. The layout params are changed in place.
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
            StringBuffer replies = new StringBuffer(key + " ");
            for (int i = 0; i < contentBeans.size(); i++) {
                if (i < contentBeans.size() - 1) {
                    replies.append(contentBeans.get(i).getName() + "、");
                } else {
                    replies.append(contentBeans.get(i).getName());
                }
            }
            TextView tv = (TextView)View.inflate(emojiLayout.getContext(), R.layout.item_flowlayout, null);
            // Chip text is capped at the bubble width minus 24 dp, so long name lists wrap inside
            // the bubble.
            tv.setMaxWidth(getBubbleMaxWidth() - DeviceUtils.dpToPx(activity, 24));
            tv.setText(replies);
            emojiLayout.addView(tv);
            emojiLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shows the avatar and, in the two selection modes, the checkbox. In text-select mode only
     * plain, long-plain, receipt and reply messages can be ticked. In all-select mode any row can
     * be ticked. Outside both modes the checkbox is hidden and no listener is rebound.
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

            bindMultiChoiceCheckBox(holder, item);
        } else if (multiChoicePresenter.isAllSelectMode()) {

            holder.multiChoiceCheckBox.setEnabled(true);
            holder.multiChoiceCheckBox.setVisibility(View.VISIBLE);
            bindMultiChoiceCheckBox(holder, item);
        } else {
            holder.multiChoiceCheckBox.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up tap-to-play on a voice bubble. As inflateMimeTypeViews passes them, remotePath
     * receives the message body and localPath the file path. A tap that multi-choice does not
     * consume checks storage, any running download and the local file. It then starts, restarts or
     * stops playback, and calls the host's refresh so the rows redraw their icons.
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
                // The URL extracted from the body is the key FileTransfer uses to track the
                // download.
                String body = HttpMessageUtils.getBodyFromMessage(remotePath);
                if (!FileUtils.isSdcardMounted()) {
                    CharSequence brandname = AppInfo
                            .getAppLabel(context);
                    ToastUtils2
                    .show(MessageAdapter.getActivity(MessageAdapter.this),
                            MessageAdapter.getActivity(MessageAdapter.this).getString(
                                    R.string.toast_message_sdcard_unmounted,
                                    brandname), Toast.LENGTH_SHORT);
                    return;
                }


                if (FileTransfer.getTransfer()
                        .isTransferring(body)) {
                    ToastUtils2
                    .show(MessageAdapter.getActivity(MessageAdapter.this),
                            R.string.toast_message_downloading,
                            Toast.LENGTH_SHORT);
                    return;
                }
                File file = new File(localPath);

                // A missing file is re-downloaded with attachmentCallback and this tap plays
                // nothing; a later tap plays the downloaded file.
                if (!file.exists()) {
                    file = new File(AppConstants.getAudioDir());
                    ToastUtils2
                    .show(MessageAdapter.getActivity(MessageAdapter.this),
                            R.string.audio_resource_not_exist,
                            Toast.LENGTH_SHORT);
                    MessageAdapter adapter = MessageAdapter.this;
                    MessageAdapter.downloadFile(adapter, body, localPath, MessageAdapter.getCallback(adapter));
                    return;
                }

                // Marks the voice message as heard before playing it, so the next bind drops the
                // red unread dot.
                if (!item.isAudioRead()) {
                    HttpMessageUtils.markAudioMessageRead(MessageAdapter.getActivity(MessageAdapter.this), rowId);
                }
                // A second tap on the playing row stops it: sensor tracking ends, the player
                // resets, the keep-screen flag and wake lock are dropped, and playingRowId becomes
                // -1. A tap on the same row after playback ended starts it again from the
                // beginning.
                if (MessageAdapter.getLastPlayTime(MessageAdapter.this) == rowId) {

                    if (MessageAdapter.getMediaPlayer(MessageAdapter.this) != null
                            && MessageAdapter.getMediaPlayer(MessageAdapter.this).isPlaying()) {
                        MessageAdapter.getProximityManager(MessageAdapter.this).stopTracking();
                        MessageAdapter.getMediaPlayer(MessageAdapter.this).reset();
                        MessageAdapter.setSpeakerState(MessageAdapter.this, false);
                        MessageAdapter.setLastPlayTime(MessageAdapter.this, -1L);
                    } else {
                        // Passing -1 as the stream lets togglePlayback choose: the voice-call
                        // stream on a soft phone, the music stream otherwise.
                        MessageAdapter.startAudio(MessageAdapter.this, true, localPath, 0, -1);
                        MessageAdapter.setLastPlayTime(MessageAdapter.this, rowId);
                    }

                } else {
                    // Tapping another row while one plays resets the player and starts the tapped
                    // file. The call with false runs stopPlayback, which finds the reset player
                    // not playing and only clears the screen flag.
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

                // Both shared animations stop here. The refresh rebinds the rows and restarts the
                // animation on the playing row.
                MessageAdapter.getIncomingAnimation(MessageAdapter.this).stop();
                MessageAdapter.getOutgoingAnimation(MessageAdapter.this).stop();
                if (MessageAdapter.getPresenter(MessageAdapter.this) != null){
                    MessageAdapter.getPresenter(MessageAdapter.this).refresh();
                }

            }
        });
        // A long press on the bubble text opens the menu, anchored to the whole audio view.
        attachTagListeners(
                holder.bodyText, item, holder.extraLayout);
    }

    /**
     * Clears both side margins of messageBlock; applyBubbleMargins sets them again on the next
     * bind.
     */
    private void resetMargins(MessageViewHolder holder) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.messageBlock.getLayoutParams();
        lp.leftMargin = 0;
        lp.rightMargin = 0;
        holder.messageBlock.setLayoutParams(lp);
    }

    /**
     * Styles the meeting card for AI meetings. The background depends on whether the current user
     * sent the message and whether the action is endAI. The three labels turn white with their own
     * icons, and the topic and the owner's nickname are filled in. Minutes messages show their
     * content on the extra line; other actions show the start-to-end range.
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
        if (!TextUtils.isEmpty(meetingMessage.getOwner())) {
            CallerInfo info = CallerInfo.getCallerInfoFromCache(activity, meetingMessage.getOwner());
            noticeHolder.noticeLabelText.setText(info.getNickName());
        }
        if ("minuteAI".equals(meetingMessage.getAction())) {
            noticeHolder.forwardExtraText.setText(meetingMessage.getContent());
            noticeHolder.replyDetailText.setVisibility(View.GONE);
        } else {
            // Start and end are converted to Long values before the range is formatted.
            String dateStr = TimeUtils.formatDateRange(Long.valueOf(meetingMessage.getStartTime()), Long.valueOf(meetingMessage.getEndTime()));
            noticeHolder.forwardExtraText.setText(dateStr);
            noticeHolder.replyDetailText.setVisibility(View.GONE);
        }

    }

    /**
     * Forces the content area to the fixed bubble width, the same width the card types in
     * inflateMimeTypeViews set through their own params.
     */
    private void applyContentWidth(MessageViewHolder holder){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.messageBlockContent.getLayoutParams();
        layoutParams.width = bubbleWidth;
        holder.messageBlockContent.setLayoutParams(layoutParams);
    }

    private static final String DATE_FORMAT = "MM\u6708dd\u65e5";
    /**
     * Maps each link of an actions message to a JSON object holding only that entry.
     * bindContextMenu reads it so the menu gets a body with one item.
     */
    private HashMap<String, String> cache = new HashMap<String, String>();
    private int bubblePadding;
    /**
     * MessagePresenter that releaseAudio releases when it is set.
     */
    private MessagePresenter presenter;
    /**
     * x_msgids of recalled messages that offer re-edit. bindView adds an id while the recall is
     * under five minutes old. Nothing in this adapter removes ids, so the link stays for the
     * adapter's lifetime.
     */
    private ArrayList<String> pendingIds = new ArrayList<String>();
    private int itemLayout;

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


        // HTML messages turn auto-linking off. With a non-zero mask, setText runs Linkify, which
        // would replace the URL spans that Html.fromHtml produced.
        if (holder.messageEmojiText != null) {
            if ("text/html".equals(mimeType)) {
                holder.messageEmojiText.setAutoLinkMask(0);
            } else {
                holder.messageEmojiText.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
            }
        }
        // 文本消息
        if ("text/plain".equals(mimeType) || "text/AIPlain".equals(mimeType)) {
            bindTextMessage(holder, item);
            bindReplyCount(holder, holder.messageEmojiText.getId(), item);

            // Link preview cached for the message. When it has content, a card is shown under the
            // text and opens the URL on tap. When there is no bean but the body contains a URL,
            // the preview is requested for a later bind.
            final UrlContentBean urlBean = item.getUrlContentBean();

            if (item.isOutgoing()) {
                holder.messageEmojiText.setTextColor(ContextCompat.getColor(activity, R.color.Black));

            } else {
                holder.messageEmojiText.setTextColor(ContextCompat.getColor(activity, R.color.color_000000));

            }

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
                        if (handleMultiChoice(holder)) {
                            return;
                        }
                        EduWebUtils.startWithPost(getActivity(MessageAdapter.this), urlBean.getUrl());
                    }
                });
                attachTagListeners(holder.forwardLayout, item, holder.textMessageLayout);
            } else {
                // The preview is requested only when no bean exists yet, so a preview that came
                // back empty is not fetched again on every bind.
                if (urlBean == null && !TextUtils.isEmpty(HttpMessageUtils.extractUrl(item.getBody()))) {
                    HttpMessageUtils.cacheMessageUrlContent(activity, item);
                }
                holder.forwardLayout.setVisibility(View.GONE);
            }

            bindCalendarButtons(holder.calendarLayout, holder.cancelCalendarView, holder.addCalendarView, item);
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

            // Image-text messages share the text stub, so its bubble and text view are shown here
            // after hideItemViews hid them.
            holder.dateLayout.setVisibility(View.VISIBLE);
            holder.messageEmojiText.setVisibility(View.VISIBLE);

        }
        // 回执消息
        if ("text/receipt".equals(type)) {
            bindTextMessage(holder, item);
            bindCalendarButtons(holder.calendarLayout, holder.cancelCalendarView, holder.addCalendarView, item);
        }

        if ("text/markdown".equals(mimeType)) {
            showMarkdownSample(holder);//markdown处理
        }


        if ("text/announcement".equals(mimeType)) {
            // 业务公告
            bindAnnouncement(holder, item);
        }
        //回复消息
        if ("text/reply".equals(mimeType)) {
            bindMessageContent(holder, item);
        }

        // Runs after the content binding, so the checkbox reflects the current selection mode.
        bindCheckbox(holder, item);

        String usernameText = "";

        // 作出来冒泡的气泡背景
        if (item.isOutgoing()) {
            applyArrowPosition(holder, ArrowPosition.RIGHT);
            // Outgoing rows show the current account's photo. The tag becomes the number that the
            // avatar click listener in bindView opens.
            CallerInfo currentCaller = CallerInfo.getCallerInfoFromCache(activity, SipProfile.getCurrentAccountUsername());
            ContactsAsyncHelper.loadContactPhoto(activity, holder.quickContactPhoto, currentCaller, Boolean.TRUE);
            holder.quickContactPhoto.setTag(item.getCurrentUsername());
            if (holder.messageEmojiText != null) {
                // The text bubble is inflated only for text types, so its background is set only
                // when the text view exists.
                setBubbleBackground(holder.dateLayout, ArrowPosition.RIGHT);
            }

            if (holder.markdownTextView != null) {
                setBubbleBackground(holder.markdownTextView, ArrowPosition.RIGHT);
            }
            if ("text/reply".equals(mimeType)) {
                if (holder.replyRootLayout != null) {
                    setBubbleBackground(holder.replyRootLayout, ArrowPosition.RIGHT);
                }
            }

            //语音消息
            if ("audio/basic".equals(mimeType)) {
                setBubbleBackground(holder.avatarLayout, ArrowPosition.RIGHT);
                holder.bodyText.setTextColor(ContextCompat.getColor(activity, R.color.Black));
                holder.avatarLayout.setVisibility(View.VISIBLE);
                // The duration in seconds read from the body widens the bubble with tabs placed
                // before the text: one tab up to 1 s, two up to 2, three up to 5, four up to 15,
                // five up to 30, five and a space up to 60, six above 60. For 10 s the text is
                // four tabs then 10''. A duration of zero or less shows only the quote marks.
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
                builder.append(" ");

                holder.bodyText.setText(builder);
                boolean fileExists = false;
                if (!TextUtils.isEmpty(filePath)) {
                    fileExists = new File(filePath).exists();
                }
                boolean filePlaying = false;
                // The playing animation shows only while the player is playing and its row id
                // equals this row's. Calling stop and then start restarts the shared animation
                // from its first frame.
                if (mediaPlayer != null && mediaPlayer.isPlaying() && playingRowId == itemId) {
                    filePlaying = true;
                }
                if (filePlaying) {
                    holder.bodyText.setCompoundDrawablesWithIntrinsicBounds(null, null, rightAnimation, null);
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
                // Burn messages bind as an image or a video according to the type inside their
                // body; an unparsed body binds nothing here.
                BurnMessageBean bean = BurnMessageBean.Companion.parseBurnMessage(item.getBody());
                if (bean != null && "image/jpeg".equals(bean.getType())) {
                    bindImageMessage(item, holder, filePath);
                }else if (bean != null){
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

            // Incoming rows resolve the caller from the group sender when there is one, else from
            // the full sender address.
            CallerInfo callerInfo = CallerInfo.getCallerInfoFromSipUri(activity,
                    !TextUtils.isEmpty(from) ? from : item.getFullFrom());
            // Only group messages, which carry a group sender, show the name header. Its ViewStub
            // is inflated on first use, and after that locationText is non-null. The name falls
            // back to the raw sender id when the cache has none.
            if (!TextUtils.isEmpty(from)) {
                if (!TextUtils.isEmpty(callerInfo.name)) {
                    usernameText = callerInfo.name;
                } else {
                    usernameText = from;
                }
                if (holder.locationText == null) {
                    ViewStub viewStub = holder.itemView.findViewById(R.id.viewstub_username);
                    viewStub.inflate();
                    holder.linkLayout = holder.itemView.findViewById(R.id.rel_username);
                    holder.locationText = holder.itemView.findViewById(R.id.username);
                    holder.fileNameText = holder.itemView.findViewById(R.id.tv_work_status);
                }
                holder.linkLayout.setVisibility(View.VISIBLE);
                holder.locationText.setText(usernameText);
                holder.fileNameText.setText(callerInfo.getWorkStatus());
            }

            //头像显示处理
            holder.quickContactPhoto.setTag(!TextUtils.isEmpty(from) ? from : remoteNumber);

            // The avatar tag set just above is what the avatar click in bindView opens: the group
            // sender in groups, else the remote number. The photo loads for the resolved caller.
            ContactsAsyncHelper.loadContactPhoto(activity, holder.quickContactPhoto, callerInfo, Boolean.TRUE);
            if (holder.messageEmojiText != null) {
                setBubbleBackground(holder.dateLayout, ArrowPosition.LEFT);
            }

            if (holder.markdownTextView != null) {
                setBubbleBackground(holder.markdownTextView, ArrowPosition.LEFT);
            }
            if ("text/reply".equals(mimeType)) {
                if (holder.replyRootLayout != null) {
                    setBubbleBackground(holder.replyRootLayout, ArrowPosition.LEFT);
                }
            }
            //语音消息
            if ("audio/basic".equals(mimeType)) {
                holder.avatarLayout.setVisibility(View.VISIBLE);
                setBubbleBackground(holder.avatarLayout, ArrowPosition.LEFT);
                holder.bodyText.setTextColor(ContextCompat.getColor(activity, R.color.color_000000));

                // Same duration padding as on outgoing rows, but here the tabs come after the
                // text.
                int second = HttpMessageUtils.getDataFromMessageBody(body);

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
                // Incoming icons: the left animation while playing, the missing-file icon, or the
                // voice icon with defaultDrawable2 on the right. bindStatusIcon set
                // defaultDrawable2 earlier in this bind, to the unread dot or null.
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
                BurnMessageBean bean = BurnMessageBean.Companion.parseBurnMessage(item.getBody());
                if (bean != null && "image/jpeg".equals(bean.getType())) {
                    bindImageMessage(item, holder, filePath);
                }else if (bean != null){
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
            // multiChoiceDivider is the location card inflated from viewstub_location. Its
            // background follows the sender's side, its tag holds the parsed LocationMessage, and
            // a tap opens the map.
            holder.multiChoiceDivider.setVisibility(View.VISIBLE);
            if (item.isOutgoing()) {
                Drawable drawable = SkinManager.getInstance().getDrawable(R.drawable.share_content_bg_right);
                holder.multiChoiceDivider.setBackgroundDrawable(drawable);
            } else {
                holder.multiChoiceDivider.setBackgroundResource(R.drawable.share_content_bg_left);
            }
            final LocationMessage locationMessage = JsonUtils.fromJson(body, LocationMessage.class);
            holder.quoteText.setText(""+locationMessage.getAddress());
            holder.multiChoiceDivider.setTag(locationMessage);
            // The stored map snapshot, when it exists on disk, is loaded through Universal Image
            // Loader into quoteIcon. The other loader callbacks do nothing, so a failed load
            // leaves the icon unchanged.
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
                    LocationOpener.openShowMapLocation(locationMessage);
                }
            });
            attachMessageListeners(holder.multiChoiceDivider, item);
        }

        // 审批消息、自定义消息
        if ("text/approve".equals(mimeType)) {

            bindWorkMessage(holder, item, body);
        } else if ("text/custom".equals(mimeType)) {

            // Custom messages are cards. With noNeedShowHeadView the avatar is hidden and the card
            // gets custom_msg_bg, text as wide as the screen, an 87 × 58 dp image and tighter
            // margins. Otherwise the card sits in a normal bubble on the sender's side.
            final CustomMessage customMessage = CustomMessage.parseJsonString(body);

            holder.customContainer.setVisibility(View.VISIBLE);
            if (customMessage.noNeedShowHeadView) {
                // setAvatarVisibility only changes the video root and video view, and only once
                // the video stub has been inflated.
                setAvatarVisibility(holder, View.GONE);
                holder.customLine.setVisibility(View.GONE);
                holder.quickContactPhoto.setVisibility(View.GONE);
                holder.customContainer.setBackgroundResource(R.drawable.custom_msg_bg);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.customImage.getLayoutParams();
                layoutParams.width = DensityUtils.dip2px(activity, 87.0F);
                layoutParams.height = DensityUtils.dip2px(activity, 58.0F);
                holder.customImage.setLayoutParams(layoutParams);

                holder.customText.setMaxWidth(DeviceUtils.getScreenWidth());
                holder.customText.setLineSpacing(DensityUtils.dip2px(activity, 10.0F), 1.0F);
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) holder.customTypeText.getLayoutParams();
                layoutParams2.topMargin = DensityUtils.dip2px(activity, 8.0F);
                layoutParams2.rightMargin = DensityUtils.dip2px(activity, 8.0F);
                layoutParams2.leftMargin = DensityUtils.dip2px(activity, 8.0F);
                layoutParams2.bottomMargin = 0;
                holder.customTypeText.setLayoutParams(layoutParams2);
            } else {
                setAvatarVisibility(holder, View.VISIBLE);
                holder.customLine.setVisibility(View.VISIBLE);
                if (item.isOutgoing()) {
                    Drawable drawable = SkinManager.getInstance().getDrawable(R.drawable.share_content_bg_right);
                    holder.customContainer.setBackgroundDrawable(drawable);
                } else {
                    setBubbleBackground(holder.customContainer, ArrowPosition.LEFT);
                }
            }
            LinearLayout.LayoutParams textlp = (LinearLayout.LayoutParams) holder.customText.getLayoutParams();
            holder.customTypeText.setText(customMessage.title);
            holder.customText.setText(customMessage.desc);

            // Without an icon the image is hidden and the text loses its 10 dp left margin.
            if (TextUtils.isEmpty(customMessage.icon)) {
                textlp.leftMargin = 0;
                holder.customImage.setVisibility(View.GONE);
            } else {

                textlp.leftMargin = DensityUtils.dip2px(activity, 10.0F);
                holder.customImage.setVisibility(View.VISIBLE);

                ImageLoader.getInstance().displayImage(customMessage.icon, holder.customImage);
            }
            holder.customText.setLayoutParams(textlp);

            holder.customContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (handleMultiChoice(holder)) {
                        return;
                    }
                    // A tap opens the URL in the web screen; the toolbar and menu flags are the
                    // inverse of the message's no-need flags. Without a URL the tap opens the
                    // React Native route, and with neither it does nothing.
                    if (!TextUtils.isEmpty(customMessage.url)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("key_url", customMessage.url);
                        bundle.putString("key_title", customMessage.title);
                        bundle.putBoolean("needToolbar", !customMessage.noNeedToolbar);
                        bundle.putBoolean("key_menu", !customMessage.noNeedMenu);

                        EduWebUtils.startWithPost(getActivity(MessageAdapter.this), bundle);
                    } else if (!TextUtils.isEmpty(customMessage.rnAccess)) {

                        ReactNativeRouter.openReactNative(getActivity(MessageAdapter.this), customMessage.rnAccess);
                    }

                }
            });

    // 分享消息
    } else if ("text/share".equals(mimeType)) {

        // attachmentDivider is the share card from viewstub_share; the margin on the sender's side
        // is set to 0.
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

            // Content that is itself a URL is replaced by a fixed prefix string followed by the
            // subject, so the raw address is not shown.
            if (!TextUtils.isEmpty(shareData.content) && Pattern.matches(android.util.Patterns.WEB_URL.pattern(), shareData.content) == true) {
                shareData.content = "\u70b9\u51fb\u8fdb\u5165" + shareData.subject;
            }

            holder.imageCaptionText.setText(shareData.content);

            if ((!TextUtils.isEmpty(shareData.imageUri))) {
                ImageLoadHelper.loadImage(activity, holder.tagIcon, shareData.imageUri, -1, AppConstants.getDefaultShareImage(), false);
            }

            // The comment panel shows only when the share carries a comment.
            if (!TextUtils.isEmpty(shareData.getComment())) {

                holder.pinEmojiText.setText(shareData.getComment());
                holder.urgentDivider.setVisibility(View.VISIBLE);
            } else {
                holder.urgentDivider.setVisibility(View.GONE);
            }

            // The click listener is set only when the share has a link.
            if (!TextUtils.isEmpty(shareData.getLink())) {
                holder.attachmentDivider.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (handleMultiChoice(holder)) {
                            return;
                        }
                        EduWebUtils.startWithPost(getActivity(MessageAdapter.this), shareData.getLink(), shareData.subject);
                    }
                });
            }

        }
        attachMessageListeners(holder.attachmentDivider, item);

    } else if ("text/longplain".equals(mimeType)) {
            holder.dateLayout.setVisibility(View.VISIBLE);
            holder.messageEmojiText.setVisibility(View.VISIBLE);
            bindLongTextView(holder, item);

        } else if ("text/netdisk".equals(mimeType) || "text/secretFile".equals(mimeType)) {

            // receiptDivider is the file card from viewstub_disk_file, used for both net-disk
            // files and secret files.
            holder.receiptDivider.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.receiptDivider.getLayoutParams();

            if (item.isOutgoing()) {
                Drawable drawable = SkinManager.getInstance().getDrawable(R.drawable.share_content_bg_right);
                holder.receiptDivider.setBackgroundDrawable(drawable);
                layoutParams.rightMargin = 0;
            } else {
                holder.receiptDivider.setBackgroundResource(R.drawable.share_content_bg_left);
                layoutParams.leftMargin = 0;
            }

            final NetDiskMessage netDiskMessage = NetDiskMessage.parseJsonString(body);

            // A file body that does not parse ends the binding early and returns the name found so
            // far.
            if (netDiskMessage == null) {
                return usernameText;
            }

            // A local copy decides the size and status shown: the size of the local file with the
            // downloaded label, or else the declared size with the not-downloaded label.
            boolean isLocalAvailable = CloudFileUtils.hasLocalFile(netDiskMessage.getUrl(activity),
                    netDiskMessage.fileName);
            final boolean isImages = MimeTypes.isImageSuffix(UrlUtils.getFileExtension(netDiskMessage.fileName));

            holder.rightBubbleText.setText(netDiskMessage.fileName);
            if (isLocalAvailable) {
                holder.footerText.setText(FileUtils.getFileSizeText(CloudFileUtils.getLocalPath(netDiskMessage.getUrl(activity),
                        netDiskMessage.fileName)));
                holder.cardTitleText.setText(R.string.net_disk_status_downloaded);
            } else {
                holder.footerText.setText(FileUtils.formatFileSize(netDiskMessage.fileSize));
                holder.cardTitleText.setText(R.string.net_disk_status_not_downloaded);
            }

            // from == 1 adds the label and divider for files shared from the cloud.
            if (netDiskMessage.from == 1) {
                holder.sightDurationText.setVisibility(View.VISIBLE);
                holder.tagDivider.setVisibility(View.VISIBLE);
                holder.sightDurationText.setText(R.string.net_disk_file_from_cloud_share);
            } else {
                holder.sightDurationText.setVisibility(View.GONE);
                holder.tagDivider.setVisibility(View.GONE);
            }

            if ("text/secretFile".equals(mimeType)){
                holder.unreadSenderAvatar.setVisibility(View.VISIBLE);
            } else {
                holder.unreadSenderAvatar.setVisibility(View.GONE);
            }

            // Local image files, except secret files, show a square preview; other files show the
            // icon for their suffix.
            if (isImages && CloudFileUtils.hasLocalFile(netDiskMessage.getUrl(activity),
                    netDiskMessage.fileName) && !"text/secretFile".equals(mimeType)){
                int w = DensityUtils.dip2px(activity, activity.getResources()
                        .getDimension(R.dimen.message_picture_preview_size));
                String uri = Uri.fromFile(new File(CloudFileUtils.getLocalPath(netDiskMessage.getUrl(activity), netDiskMessage.fileName))).toString();
                ImageLoader.getInstance().displayImage(uri, holder.leftBubbleIcon,
                        new ImageSize(w, w));
            } else {
                int iconImage;
                iconImage = CloudFileHelper.getFileIconRes(FileUtils.getFileSuffix(netDiskMessage.fileName));
                holder.leftBubbleIcon.setImageResource(iconImage);
            }

            // Taps on files are handled by NetDiskClickListener, which receives the adapter,
            // holder, parsed message and row message.
            holder.receiptDivider.setOnClickListener(new NetDiskClickListener(this, holder, netDiskMessage, item));
            attachMessageListeners(holder.receiptDivider, item);
        }
        else if ("text/card".equals(mimeType)) {

            // Card messages are rebuilt inside webpushLayout on every bind: previous children are
            // removed and a new card view is inflated. hideTagView hides the avatar and the emoji
            // chips. Only cards whose action is url get a click, which the host handles through
            // onActionClick.
            final CardMessage message = JsonUtils.fromJson(body, CardMessage.class);

            if (message != null) {
                holder.webpushLayout.setVisibility(View.VISIBLE);
                hideTagView(holder);
                holder.webpushLayout.removeAllViews();
                LayoutInflater inflaterView = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout view = (LinearLayout) inflaterView.inflate(
                        R.layout.message_list_item_public_card, holder.webpushLayout,
                        false);
                TextView title = (TextView) view.findViewById(R.id.tv_title);
                TextView date = (TextView) view.findViewById(R.id.tv_date);
                TextView detail = (TextView) view.findViewById(R.id.tv_detail);
                ImageView icon = (ImageView) view.findViewById(R.id.iv_icon);
                title.setText(message.getCaption());
                // formatDate renders the card date as month and day.
                date.setText(formatDate(message.getDate()));
                detail.setText(message.getDetail() != null ? Html.fromHtml(message.getDetail()) : "");
                if (!TextUtils.isEmpty(message.getIconUrl())) {
                    icon.setVisibility(View.VISIBLE);
                    ImageLoadHelper.loadImage(activity, icon, message.getIconUrl(), -1,
                            AppConstants.DEFAULT_ICON, false);
                } else {
                    icon.setVisibility(View.GONE);
                }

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
                attachTagListeners(view, item, holder.webpushLayout);
                holder.webpushLayout.addView(view);
            }

        } else if ("text/circle".equals(mimeType)) {

            // A one-element array keeps the parsed message reachable from the click listener.
            final CircleMessages[] msg = new CircleMessages[1];
            msg[0] = JsonUtils.fromJson(body, CircleMessages.class);

            if (msg[0] != null) {
                holder.webpushLayout.setVisibility(View.VISIBLE);
                hideTagView(holder);
                holder.webpushLayout.removeAllViews();
                LayoutInflater inflaterView = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout view = (LinearLayout) inflaterView.inflate(
                        R.layout.fragment_message_type_circle_item, holder.webpushLayout,
                        false);
                TextView desc = (TextView) view.findViewById(R.id.message_circle_desc_tv);
                ImageView imageView = (ImageView) view.findViewById(R.id.quick_contact_photo);
                TextView textView = (TextView) view.findViewById(R.id.text_view);
                CallerInfo callerIfo = CallerInfo.getCallerInfoFromSipUri(activity, msg[0].getUser(), 0L, true, true);
                ContactsAsyncHelper.loadContactPhoto(activity, imageView, callerIfo, Boolean.FALSE);
                textView.setText(formatMessage(null, msg[0].getBody(),
                        "text/plain"));
                attachMessageListeners(view, item);
                desc.setText(msg[0].getDesc());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (handleMultiChoice(holder)) {
                            return;
                        }

                        final boolean[] isEmptyFile = {true};

                        AppLog.d2("MessageAdapter","msgtype-----" + type);

                        if (msg[0] != null) {
                            final String id = msg[0].getId();

                            // Type 2 fetches the work detail off the main thread and opens it with
                            // isEmptyFile set to true when the detail has a non-empty filesList
                            // and false otherwise; on error it opens with the initial true. Type 1
                            // opens the share info with 3. Other types do nothing.
                            if(msg[0].getType() == 2){
                                AsyncTaskMgr.just(1).map(new AsyncTaskMgr.Mapper<Integer, WorkNews>() {

                                    @Override
                                    public WorkNews apply(Integer padCurCircleId) {
                                        return CircleOrWorkDataEM.getWorkDetail(id);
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
                                                WorkRouter.openWorkInfo(id, isEmptyFile[0]);
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                super.onError(e);
                                                WorkRouter.openWorkInfo(id, isEmptyFile[0]);
                                            }
                                        });
                            } else if(msg[0].getType() == 1){
                                AudioPlayer.openShareInfo(id, 3);
                            }

                        }
                    }
                });
                holder.webpushLayout.addView(view);
            }

        } else if ("text/actions".equals(mimeType)) {

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            final RssLinksMessages rssLinksMessages = JsonUtils.fromJson(body, RssLinksMessages.class);
            if (rssLinksMessages != null) {
                // Actions messages hold four parallel lists. They are drawn only when all four
                // have the same non-zero length; otherwise nothing is added and webpushLayout
                // stays hidden, as hideItemViews left it.
                int rssSize = rssLinksMessages.getAction().size();
                if (rssSize <= 0 || rssSize != rssLinksMessages.getParam().size()
                        || rssSize != rssLinksMessages.getCaption().size()
                        || rssSize != rssLinksMessages.getIconUrl().size()) {
                } else {
                    holder.webpushLayout.setVisibility(View.VISIBLE);
                    holder.webpushLayout.removeAllViews();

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
                        singleRssLink.action.add(action);
                        singleRssLink.param.add(link);
                        singleRssLink.caption.add(caption);
                        singleRssLink.iconUrl.add(imageUrl);
                        String jsonString = JsonUtils.toJson(singleRssLink);
                        //////////////////////////////////////////////////////////////

                        if (i == 0) {
                            // Item 0 uses the top layout with a bold title, the last item the
                            // bottom layout, and the rest the middle layout. With a single item
                            // only the top layout is used, because index 0 is checked first.
                            v = (LinearLayout) inflater.inflate(R.layout.reader_app_item_top, holder
                                    .webpushLayout, false);
                            newImageView = (ImageView) v.findViewById(R.id.news_top_picture);
                            newTitleText = (TextView) v.findViewById(R.id.news_top_tv);
                            //正文标题TextView文字加粗
                            newTitleText.getPaint().setFakeBoldText(true);
                        } else if (i == rssSize - 1) {
                            v = (LinearLayout) inflater.inflate(R.layout.reader_app_item_bottom,
                                    holder.webpushLayout, false);
                            newImageView = (ImageView) v.findViewById(R.id.news_bottom_picture);
                            newTitleText = (TextView) v.findViewById(R.id.news_bottom_tv);
                        } else {
                            v = (LinearLayout) inflater.inflate(R.layout.reader_app_item_middle,
                                    holder.webpushLayout, false);
                            newTitleText = null;
                            if (v != null) {
                                newImageView = (ImageView) v.findViewById(R.id.news_middle_picture);
                                newTitleText = (TextView) v.findViewById(R.id.news_middle_tv);
                            }
                        }
                        // The single-entry JSON is stored under its link, and the long-press menu
                        // swaps it in as the message body. Two entries with the same link share
                        // one cache slot.
                        cache.put(link, jsonString);
                        if (v != null) {
                            bindContextMenu(v, item, holder.webpushLayout, link);
                        }

                        if (newTitleText != null) {
                            newTitleText.setText(caption);
                        }

                        if (v != null) {
                            holder.webpushLayout.addView(v);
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
                    setAvatarVisibility(holder, View.GONE);
                } else {
                    setAvatarVisibility(holder, View.VISIBLE);
                    if (item.isOutgoing()) {
                        Drawable drawable = SkinManager.getInstance().getDrawable(R.drawable.share_content_bg_right);
                        holder.webpushLayout.setBackgroundDrawable(drawable);
                    } else {
                        holder.webpushLayout.setBackgroundResource(R.drawable.share_content_bg_left);
                    }
                }
            }
        } else if("text/namecard".equals(mimeType)){

            // pinContentDivider is the name-card container from viewstub_name_card; a tap opens
            // the contact described by the card.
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

                holder.statusDetailText.setText(nameCard.name);
                holder.attachmentSubtitle.setText(nameCard.number);
                ContactsAsyncHelper.loadContactAvatar(activity, nameCard.number, holder.downloadIcon, nameCard.avatar);

                holder.pinContentDivider.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (handleMultiChoice(holder)) {
                            return;
                        }
                        UserPersonalInfoActivity.launchWithNameCard(getActivity(MessageAdapter.this), nameCard);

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

            // Receipts report reads against the group sender in groups and against the remote
            // number otherwise. An incoming receipt still marked "0" is reported read when it is
            // bound.
            boolean isGroup = EduContacts.isGroup(remoteNumber);
            boolean isMass = EduContacts.isMass(remoteNumber);
            String currentRemoteNumber = isGroup ? item.getGroupFrom() : remoteNumber;

            if (!item.isOutgoing() && "0".equals(item.getReceiptUnread())) {
                ReceiptMsgUtil.receiptSetRead(activity, item.getReceiptId(), item.getX_msgid(), currentRemoteNumber);
            }

            // Unread count parsed from the receipt column; text that is not a number is logged and
            // the count stays 0.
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

            bindLongTextView(holder, item);
            if (item.isOutgoing()) {
                holder.unreadSenderText.setTextColor(activity.getResources().getColor(R.color.color_0453FF));
                // Group and mass senders see the read count when it is above zero, else the unread
                // text. In one-to-one chats "1" shows the read text and "0" the unread text.
                if (isGroup || isMass) {
                    if (unreadCount > 0) {
                        holder.unreadSenderText.setText(activity.getString(R.string.txt_receipt_read_count, unreadCount + ""));
                    } else {
                        holder.unreadSenderText.setText(activity.getString(R.string.txt_receipt_msg_unread_out));
                    }
                } else {
                    // A null receipt status matches neither value and leaves the previous text.
                    if ("1".equals(item.getReceiptUnread())) {
                        holder.unreadSenderText.setText(activity.getString(R.string.txt_receipt_msg_has_read_from));
                        holder.unreadSenderText.setTextColor(activity.getResources().getColor(R.color.color_0453FF));
                    } else if ("0".equals(item.getReceiptUnread())) {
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
                        // The detail opens only for type 2 messages sent less than 7 days ago. 7 ×
                        // 24 × 60 × 60 × 1000 = 604,800,000 ms, which fits in an int. A receipt
                        // sent 8 days ago shows the toast instead.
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

            // errorContainer is the GIF container. A parsed expression is shown when its file
            // exists. Otherwise the default bitmap shows and the expression is downloaded through
            // ExpressionManager with downloadListener, or a toast appears if that URL is already
            // downloading. A body that does not parse hides the GIF and shows an error text in the
            // text stub.
            final ExpressionMessage message = ExpressionMessage.parseJsonString(body);
            holder.errorContainer.setVisibility(View.VISIBLE);

            if (message != null) {

                if (message.exists()) {
                    GifUtils.loadGifOrImage(holder.gifImage, message);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.gifImage
                            .getLayoutParams();
                    // The 6 dp margins are applied only when the GIF is loaded.
                    lp.setMargins(DeviceUtils.dpToPx(activity, 6), DeviceUtils.dpToPx(activity, 6),
                            DeviceUtils.dpToPx(activity, 6), DeviceUtils.dpToPx(activity, 6));
                } else {
                    holder.gifImage.setImageBitmap(GifUtils.getDefaultBitmap());
                    String url = message.url;
                    FileTransfer transfer = FileTransfer.getTransfer();
                    if (transfer.isTransferring(url)) {
                        ToastUtils2.show(activity, R.string.toast_message_downloading, Toast.LENGTH_SHORT);
                    } else {
                        ExpressionManager.getInstance().downloadExpressionItem(message.tag, url, message.name, downloadListener);
                    }
                }

                holder.gifImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (handleMultiChoice(holder)) {
                            return;
                        }
                        // The host is notified before the detail screen opens.
                        getPresenter(MessageAdapter.this).beforeOpenDetail();
                        GifDetailActivity.start(getActivity(MessageAdapter.this), message);
                    }
                });
                attachTagListeners(holder.gifImage, item, holder.errorContainer);
            } else {
                holder.errorContainer.setVisibility(View.GONE);
                // The text stub is inflated here, because inflateMimeTypeViews does not give GIF
                // rows the text stub.
                inflateTextView(holder.itemView, holder);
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

    private boolean active;

    private String currentKeyword = "";

    private HashMap<String, String> valueMap = new HashMap<>();

    /**
     * Puts bubbleMargin on the side away from the sender and aligns the reply count with the
     * sender's side. addRule with 0 removes the opposite rule, which a recycled row may still
     * carry.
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

        tagView.replyCountText.setLayoutParams(replyParams);
        tagView.messageBlock.setLayoutParams(bodyParams);
    }

    /**
     * Sizes and loads an image bubble. The body is parsed into a SecretImageMessage for its size
     * data: from inside the burn wrapper, directly for secret images, or from the data part of a
     * plain image body. imageLayout, the burn placeholder, shows only for incoming burn messages.
     * Taps open the preview or re-download a missing file; burn images open their one-shot preview
     * and get no long press.
     */
    private void bindImageMessage(final SipMessage sipMessage,final MessageViewHolder holder,final String filePath) {
        SecretImageMessage secretMessage = null;

        if (sipMessage != null && !TextUtils.isEmpty(sipMessage.getBody())) {
            if ("text/burnAway".equals(sipMessage.getMimeType())) {
                BurnMessageBean burnMsgBean = BurnMessageBean.Companion.parseBurnMessage(sipMessage.getBody());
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

        // The path resolved for display can differ from filePath. That path and the parsed image
        // data decide the bubble size.
        String previewImagePath = MediaDisplayUtils.getInstance().resolveExistingPath(filePath);
        AppLog.d2(TAG,"finalImgPath:"+filePath+",previewImagePath:"+previewImagePath);
        ImageSize imageSize = MediaDisplayUtils.getInstance().getImageSize(previewImagePath, secretMessage);

        // voiceLayout is the image root from viewstub_imageview; a 6 dp gap is kept on the avatar
        // side.
        holder.voiceLayout.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams voiceLayoutParams = (LinearLayout.LayoutParams) holder.voiceLayout.getLayoutParams();
        if (sipMessage.isOutgoing()){
            voiceLayoutParams.setMargins(0, 0, DeviceUtils.dpToPx(activity, 6), 0);
        } else {
            voiceLayoutParams.setMargins(DeviceUtils.dpToPx(activity, 6), 0, 0, 0);
        }
        holder.voiceLayout.setLayoutParams(voiceLayoutParams);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.thumbnailImage.getLayoutParams();
        if (imageSize != null){
            layoutParams.width = imageSize.getWidth();
            layoutParams.height = imageSize.getHeight();
        }
        holder.thumbnailImage.setLayoutParams(layoutParams);
        // The same LayoutParams object goes to the thumbnail, the burn placeholder and the upload
        // shadow, so all three share one width and height.
        holder.imageLayout.setLayoutParams(layoutParams);
        holder.pinLayout.setLayoutParams(layoutParams);

        // Without a computed size the thumbnail keeps its old params and nothing is loaded.
        if (imageSize != null) {
            ImageLoadUtils.loadResizedImage(activity,holder.thumbnailImage, previewImagePath,imageSize.getWidth(),imageSize.getHeight());
        }

        if ("text/burnAway".equals(sipMessage.getMimeType())) {
            bindBurnLabel(imageSize != null ? imageSize.getWidth() : layoutParams.width, holder, sipMessage);
        }

        final SecretImageMessage secretImage = secretMessage;

        holder.thumbnailImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handleMultiChoice(holder)) {
                    return;
                }
                if ("text/burnAway".equals(sipMessage.getMimeType())) {
                    callOnMessageSelected(MessageAdapter.this, sipMessage);
                    return;
                }
                final String fileHttpUrl;
                // Secret images take their download URL from the parsed secret body; other images
                // take it from the message body.
                if("image/jpegSecret".equals(sipMessage.getMimeType())){
                    fileHttpUrl = secretImage.getUrl();
                } else {
                    fileHttpUrl = HttpMessageUtils.getBodyFromMessage(sipMessage.getBodyContent());
                }
                if (FileUtils.isSdcardMounted()){
                    if (!FileTransfer.getTransfer().isTransferring(fileHttpUrl)){
                        // The tap checks the original filePath, not the resolved preview path.
                        if (new File(filePath).exists()){
                            callOnMessageViewSelected(MessageAdapter.this, sipMessage,holder.thumbnailImage);
                        }else {
                            ToastUtils2.show(getActivity(MessageAdapter.this), R.string.image_resource_not_exist,Toast.LENGTH_SHORT);
                            // A missing secret image is fetched again through downloadSecretImage,
                            // which rebinds the visible rows on success. A missing normal image is
                            // re-downloaded with attachmentCallback.
                            if("image/jpegSecret".equals(sipMessage.getMimeType())){
                                refreshMessage(MessageAdapter.this, sipMessage);
                            } else {
                                downloadFile(MessageAdapter.this, fileHttpUrl, filePath, getCallback(MessageAdapter.this));
                            }
                        }
                    } else {
                        ToastUtils2.show(getActivity(MessageAdapter.this), R.string.toast_message_downloading, Toast.LENGTH_SHORT);
                    }
                } else {
                    ToastUtils2.show(getActivity(MessageAdapter.this), R.string.toast_message_sdcard_unmounted, Toast.LENGTH_SHORT);
                }
            }
        });

        // Burn images clear both long-press listeners and return before the reply count is bound,
        // so a recycled row keeps no menu.
        if ("text/burnAway".equals(sipMessage.getMimeType())) {
            holder.voiceLayout.setOnLongClickListener(null);
            holder.thumbnailImage.setOnLongClickListener(null);
            return;
        }

        attachMessageListeners(holder.voiceLayout, sipMessage);
        bindReplyCount(holder, holder.thumbnailImage.getId(), sipMessage);
    }

    /**
     * Secret text shows the content parsed from its body, and nothing when parsing fails. Other
     * text goes through formatMessageBody and then formatMessage, which renders text/html bodies
     * as HTML.
     */
    private void bindTextMessage(MessageViewHolder tagView, final SipMessage msg) {
        if ("text/plainSecret".equals(msg.getMimeType())) {
            SecretTextMessageBean secretTextMessage = SecretTextMessageBean.Companion.parse(msg.getBody());
            if (secretTextMessage != null) {
                tagView.messageEmojiText.setText(secretTextMessage.getContent());
            }
        } else {
            tagView.messageEmojiText.setText(formatMessage(msg.getRemoteNumber(), HttpMessageUtils.formatMessageBody(msg.getMimeType(),msg.getBodyContent(),activity.getResources(),msg.getFileUpLoadProportion(),msg.getFrom(),!msg.isOutgoing()), msg.getMimeType()));
        }
        tagView.dateLayout.setVisibility(View.VISIBLE);
        tagView.messageEmojiText.setVisibility(View.VISIBLE);
        setDoubleClickHandler(tagView.messageEmojiText,msg);
        WebJumpUtils.fixTextViewWithMode(activity,tagView.messageEmojiText, 1,multiChoicePresenter.isMultiChoice());
    }

    /**
     * Secret chat invitations reuse the vote container: a label, the inviter's name, and a 140 ×
     * 28 dp button that tells the fragment to join the secret chat.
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
     * Binds a meeting card by its action. The AI actions createdAI, comingAI, endAI and minuteAI
     * go through bindAiMeetingCard; the other actions switch between the create layout and the
     * info tip layout. A second chain sets the taps: join for comingAI, the detail for createdAI
     * and endAI, the minutes for minuteAI. Other actions get no card click and the normal
     * long-press menu.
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
        // Colors and icons are reset to the plain look first, because bindAiMeetingCard changes
        // them and rows are recycled.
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
            // An ended AI meeting shows the end notice only when its previous action was comingAI.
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
            String timeData = TimeUtils.formatDateRangeMixed(IdGenerator.parseTimestamp(meeting.getStartTime()), IdGenerator.parseTimestamp(meeting.getEndTime()));
            holder.forwardExtraText.setText(timeData);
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
        if ("comingAI".equals(meeting.getAction())){
            // AI meeting cards clear the long press on quoteLayout so a recycled row does not keep
            // an old menu; only outgoing createdAI cards get it back further down.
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
     * Shows a forwarded chat record: the title, then at most the first 4 entries as "name：text"
     * lines joined by CRLF, so a record of 6 messages shows 4 lines. A tap stores the full body
     * through DeviceUtils and opens the detail with the x_msgid and the conversation key. Nothing
     * is bound when parsing fails.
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

                // Each entry body is formatted with progress 1 and its own sender, as a list
                // preview.
                String formatMessageBody = HttpMessageUtils.formatMessageBody(item.getType(),item.getContent(),activity.getResources(),1,item.getFromUsername(),!msg.isOutgoing());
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
                    DeviceUtils.saveMessageRecord(getActivity(MessageAdapter.this),msg.getBody());
                    intent.putExtra("key_conversation", getFragment(MessageAdapter.this).getConversationKey());
                    getActivity(MessageAdapter.this).startActivity(intent);
                }
            });
            attachMessageListeners(holder.uploadContainer,msg);
        }
    }

    /**
     * Renders the announcement with Markwon and its HTML plugin, with BubbleTagHandler added for
     * custom tags; a new Markwon instance is built on each bind. Taps on the card or on the text
     * release the MessagePresenter through stopPlaybackFor.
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
        attachTagListeners(holder.locationSubtext,msg,holder.linkContainer);
    }


    /**
     * Binds call-related messages in the markdown view. Video and audio meeting actions show a
     * label and join the meeting on tap. The call action picks a voice or video icon, placed right
     * for outgoing and left for incoming messages, sets a status text, and on tap starts a call of
     * that type to the fragment's remote number.
     */
    private void bindCallMessage(final MessageViewHolder holder, final SipMessage message) {

        final CallMessageBean messageBean = CallMessageBean.Companion.parse(message.getBody());
        if (messageBean != null) {

            if ("create_video_meeting".equals(messageBean.getAction())) {
                //视频会议
                holder.markdownTextView.setText(R.string.msg_video_meeting);
                holder.markdownTextView.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(R.drawable.icon_video_meeting_message), null, null, null);
                holder.markdownTextView.setCompoundDrawablePadding(DeviceUtils.dpToPx(activity, 4));
                holder.markdownLayout.setVisibility(View.VISIBLE);

                final VideoMeetingBean meetingBean = VideoMeetingBean.parseJsonStringToResponse(messageBean.getContent());
                if (meetingBean != null) {
                    meetingBean.setVideoMeeting(true);
                    holder.markdownTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (handleMultiChoice(holder)) {
                                return;
                            }
                            MVoipCallManager.joinMeeting(getActivity(MessageAdapter.this),message.getFullFrom(),meetingBean);
                        }
                    });
                }
            } else if ("create_audio_meeting".equals(messageBean.getAction())) {
                //音频会议

                holder.markdownTextView.setText(R.string.msg_audio_meeting);
                holder.markdownTextView.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(R.drawable.icon_video_meeting_message), null, null, null);
                holder.markdownTextView.setCompoundDrawablePadding(DeviceUtils.dpToPx(activity, 4));
                holder.markdownLayout.setVisibility(View.VISIBLE);

                final VideoMeetingBean meetingBean = VideoMeetingBean.parseJsonStringToResponse(messageBean.getContent());
                if (meetingBean != null) {
                    meetingBean.setVideoMeeting(false);
                    holder.markdownTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (handleMultiChoice(holder)) {
                                return;
                            }
                            MVoipCallManager.joinMeeting(getActivity(MessageAdapter.this),message.getFullFrom(),meetingBean);
                        }
                    });
                }

            } else if ("call".equals(messageBean.getAction())) {
                //音视频通话
                Drawable img = null;
                IMConstants.CallType callType = null;
                DraviNoMessageBean avMsgBean = DraviNoMessageBean.Companion.parse(messageBean.getContent());
                // A type that is neither audio nor video is shown as a voice call.
                if (avMsgBean.getType() == DraviNoMessageBean.Companion.getTypeAudio()) {
                    img = activity.getDrawable(R.drawable.icon_message_audio_call);
                    callType = IMConstants.CallType.VOICE;
                } else if (avMsgBean.getType() == DraviNoMessageBean.Companion.getTypeVideo()) {
                    img = activity.getDrawable(R.drawable.icon_message_video_call);
                    callType = IMConstants.CallType.VIDEO;
                } else {
                    img = activity.getDrawable(R.drawable.icon_message_audio_call);
                    callType = IMConstants.CallType.VOICE;
                }
                if (message.isOutgoing()) {
                    holder.markdownTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                } else {
                    holder.markdownTextView.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                }
                holder.markdownTextView.setCompoundDrawablePadding(DeviceUtils.dpToPx(activity, 4));
                holder.markdownLayout.setVisibility(View.VISIBLE);

                // resId stays -1 when the text was set directly or no status matched; a finished
                // call shows its duration instead of a fixed string.
                int resId = -1;
                if (avMsgBean.getStatus() == DraviNoMessageBean.Companion.getStatusCancel()) {
                    if (message.isOutgoing()) {
                        resId = R.string.txt_message_dravino_cancel;
                    } else {
                        resId = R.string.txt_message_dravino_has_be_cancel;
                    }
                } else if (avMsgBean.getStatus() == DraviNoMessageBean.Companion.getStatusReject()) {
                    if (message.isOutgoing()) {
                        resId = R.string.txt_message_dravino_has_be_reject;
                    } else {
                        resId = R.string.txt_message_dravino_reject;
                    }
                } else if (avMsgBean.getStatus() == DraviNoMessageBean.Companion.getStatusFinish()) {
                    holder.markdownTextView.setText(activity.getString(R.string.txt_message_dravino_chat_duration, TimeUtils.formatSecondsShort(avMsgBean.getDuration())));
                } else if (avMsgBean.getStatus() == DraviNoMessageBean.Companion.getStatusNoResponse()) {
                    if (message.isOutgoing()) {
                        resId = R.string.txt_message_dravino_noresp;
                    } else {
                        resId = R.string.txt_message_dravino_has_be_cancel;
                    }
                } else if (avMsgBean.getStatus() == DraviNoMessageBean.Companion.getStatusBusy()) {
                    if (message.isOutgoing()) {
                        resId = R.string.txt_message_dravino_has_be_busy;
                    } else {
                        resId = R.string.txt_message_dravino_busy;
                    }
                } else if (avMsgBean.getStatus() == DraviNoMessageBean.Companion.getStatusError()) {
                    resId = R.string.txt_message_dravino_error;
                }
                if (resId != -1) {
                    holder.markdownTextView.setText(resId);
                }
                IMConstants.CallType finalCallType = callType;
                holder.markdownTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (handleMultiChoice(holder)) {
                            return;
                        }
                        MVoipCallManager.startCallAction(getActivity(MessageAdapter.this), finalCallType, getFragment(MessageAdapter.this).getRemoteNumber(), false);
                    }
                });

            }
        }
    }

    /**
     * Sizes the video bubble and prepares the video view. An incoming burn video shows only a
     * placeholder, which opens the one-shot preview, and returns early. For other videos the
     * thumbnail is found or downloaded, the duration and download progress are shown, and taps
     * open the preview, download a missing file or show a toast.
     */
    private void bindVideoMessage(final MessageViewHolder holder, final SipMessage message, final String body, final String filePath) {
        LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) holder.videoRootLayout.getLayoutParams();
        if (message.isOutgoing()) {
            leftParams.setMargins(0, 0, DeviceUtils.dpToPx(activity, 6), 0);
        } else {
            leftParams.setMargins(DeviceUtils.dpToPx(activity, 6), 0, 0, 0);
        }
        holder.videoRootLayout.setLayoutParams(leftParams);
        setAvatarVisibility(holder, View.VISIBLE);
        VideoMessage info = JsonUtils.fromJson(body, VideoMessage.class);

        if (info != null) {
            VideoMsgInfo video = JsonUtils.fromJson(info.getInfo(), VideoMsgInfo.class);
            // layoutVideo sizes the video view and its shadow from the video info and returns the
            // size it used.
            ImageSize size = MediaDisplayUtils.getInstance().layoutVideo(activity, holder.videoView, holder.videoShadow, video);

            if ("text/burnAway".equals(message.getMimeType())) {
                bindBurnLabel(size.getWidth(), holder, message);
                if (!message.isOutgoing()) {
                    //大小更新
                    AppLog.d2(TAG, "bindVideoMessage: " + size.getWidth() + "," + size.getHeight());
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.burnVideoPlaceholder.getLayoutParams();
                    params.width = size.getWidth();
                    params.height = size.getHeight();
                    holder.videoCardView.setVisibility(View.GONE);
                    holder.burnVideoPlaceholder.setLayoutParams(params);
                    holder.burnVideoPlaceholder.setVisibility(View.VISIBLE);
                    holder.burnVideoPlaceholder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (handleMultiChoice(holder)) {
                                return;
                            }
                            callOnMessageSelected(MessageAdapter.this, message);
                        }
                    });
                    return;
                } else {
                    holder.videoCardView.setVisibility(View.VISIBLE);
                    holder.burnVideoPlaceholder.setVisibility(View.GONE);
                }
            }else{

                holder.videoCardView.setVisibility(View.VISIBLE);
                holder.burnVideoPlaceholder.setVisibility(View.GONE);

            }
        }

        holder.videoView.setVisibility(View.VISIBLE);
        holder.videoView.setThumbnailPath(null);
        String thumb = null;
        // Thumbnail path: an outgoing message uses its local thumb when that is not an http URL.
        // Otherwise the file path gets its extension replaced by .mtdat, so /a/v.mdat gives
        // /a/v.mtdat.
        if (message.isOutgoing()) {
            VideoMessage videoMessage = JsonUtils.fromJson(body, VideoMessage.class);
            if (!TextUtils.isEmpty(videoMessage.getThumb()) && !videoMessage.getThumb().startsWith("http")) {
                thumb = videoMessage.getThumb();
            } else {
                thumb = filePath.substring(0, filePath.lastIndexOf(".")) + ".mtdat";
            }
        } else {
            // Incoming paths need a dot after position 0 before the extension is replaced.
            if (!TextUtils.isEmpty(filePath) && filePath.lastIndexOf(".") > 0) {
                thumb = filePath.substring(0, filePath.lastIndexOf(".")) + ".mtdat";
            }
        }
        AppLog.d2(TAG, "setThumbnailPath: " + thumb);
        if (!TextUtils.isEmpty(thumb)) {
            if (new File(thumb).exists()) {
                AppLog.d2(TAG, "setThumbnailPath: exists");
                holder.videoView.setThumbnailPath(thumb);
            } else {
                AppLog.d2(TAG, "setThumbnailPath: not exists");
                // A missing thumbnail is downloaded with attachmentCallback unless its URL is
                // already transferring.
                if (info != null) {
                    if (!FileTransfer.getTransfer().isTransferring(info.getThumb())) {
                        AppLog.d2(TAG, "setThumbnailPath: downloadFile");
                        downloadFile(info.getThumb(), thumb, attachmentCallback);
                    }
                }
            }
        }
        holder.videoView.setDataSource(filePath);
        bindReplyCount(holder, holder.videoCardView.getId(), message);
        if (info != null && info.getSeconds() > 0) {
            holder.videoView.showDuration(info.getSeconds(), message.isOutgoing());
        }

        // Incoming secret videos take their progress from the stored proportion. Other videos show
        // the transfer percentage while the file is missing and downloading, and 100 otherwise.
        if ("video/mpegSecret".equals(message.getMimeType()) && !message.isOutgoing()) {
            holder.videoView.setDownloadProgress(message.getFileUpLoadProportion());
        } else {
            if (!new File(filePath).exists() && FileTransfer.getTransfer().isTransferring(info.getVideo())) {
                holder.videoView.setDownloadProgress(FileTransfer.getTransfer().getCurrentPercentage(info.getVideo()));
            } else {
                holder.videoView.setDownloadProgress(100);
            }
        }

        holder.videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handleMultiChoice(holder)) {
                    return;
                }

                if (!FileUtils.isSdcardMounted()) {
                    ToastUtils2.show(getActivity(MessageAdapter.this), R.string.toast_message_sdcard_unmounted, Toast.LENGTH_SHORT);
                    return;
                }

                // The body is parsed again inside the tap.
                VideoMessage info = JsonUtils.fromJson(body, VideoMessage.class);
                String media = info.getVideo();

                if (FileTransfer.getTransfer().isTransferring(media)) {
                    ToastUtils2.show(getActivity(MessageAdapter.this), R.string.toast_message_downloading, Toast.LENGTH_SHORT);
                    return;
                }
                // A missing normal video is re-downloaded with mediaHelper, which clicks the
                // pending play icon 200 ms after success. A missing secret video only shows a
                // toast.
                if (!new File(filePath).exists()) {
                    if (!"video/mpegSecret".equals(message.getMimeType())) {
                        ToastUtils2.show(getActivity(MessageAdapter.this), R.string.video_resource_not_exist, Toast.LENGTH_SHORT);
                        downloadFile(MessageAdapter.this, media, filePath, getMediaHelper(MessageAdapter.this));
                    } else {
                        ToastUtils2.show(getActivity(MessageAdapter.this), R.string.txt_secret_video_not_exist, Toast.LENGTH_SHORT);
                    }
                    return;
                }
                if ("text/burnAway".equals(message.getMimeType())) {
                    callOnMessageSelected(MessageAdapter.this, message);
                } else {
                    // Incoming secret videos open only when their stored proportion is 100.
                    if ("video/mpegSecret".equals(message.getMimeType()) && !message.isOutgoing()) {
                        if (message.getFileUpLoadProportion() == 100) {
                            callOnMessageViewSelected(MessageAdapter.this, message, holder.videoView);
                            return;
                        } else {
                            ToastUtils2.show(getActivity(MessageAdapter.this), R.string.toast_message_downloading, Toast.LENGTH_SHORT);
                            return;
                        }
                    }
                    callOnMessageViewSelected(MessageAdapter.this, message, holder.videoView);
                }
            }
        });

        attachTagListeners(holder.videoView, message, holder.videoRootLayout);

        if ("text/burnAway".equals(message.getMimeType())) {
            AppLog.d2(TAG, "videoView是否显示：" + (holder.videoView.getVisibility() == View.VISIBLE) + "\n" + "内容：" + message.getBody());
        }
    }

    /**
     * Binds a vote or its result in the vote container. Vote messages of type 0 get one radio
     * button per option. Once localResult holds the user's choices, the buttons are disabled,
     * those indices are checked and the footer reads as already voted. Otherwise checking a button
     * stores its index as the only selection, and the footer submits it through VoteClickListener.
     * Results show one bar with count and percentage per option.
     */
    private void bindVoteMessage(final MessageViewHolder holder, final SipMessage msg) {
        Drawable bg = null;
        if (msg.isOutgoing()) {
            bg = SkinManager.getInstance().getDrawable(R.drawable.share_content_bg_right);
        } else {
            bg = SkinManager.getInstance().getDrawable(R.drawable.share_content_bg_left);
        }
        holder.bodyContainer.setBackground(bg);
        MeetingVoteMessage meetingVoteMessage = JsonUtils.fromJson(msg.getBodyContent(), MeetingVoteMessage.class);
        holder.bodyContainer.setVisibility(View.VISIBLE);
        holder.attachmentLabelText.setText(meetingVoteMessage.getContent());
        holder.choiceRadioGroup.setVisibility(View.GONE);
        holder.imageContainer.setVisibility(View.GONE);
        if ("vote".equals(meetingVoteMessage.getAction())) {
            final List<String> options = meetingVoteMessage.getOptions();
            final ArrayList<Integer> localResult = meetingVoteMessage.getLocalResult();
            final ArrayList<Integer> selectedIndexes = new ArrayList<Integer>();
            if (options != null && options.size() > 0) {
                LayoutInflater layoutInflater = LayoutInflater.from(activity);
                if (meetingVoteMessage.getType() == 0) {
                    //单选
                    holder.choiceRadioGroup.removeAllViews();
                    for (int i = 0; i < options.size(); i++) {
                        final int position = i;
                        RadioButton radioButton = (RadioButton) layoutInflater.inflate(R.layout.item_message_vote_single_select, null);
                        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                        params.topMargin = DeviceUtils.dpToPx(activity, 6);
                        radioButton.setText(options.get(i));
                        // A non-empty local result means this user has already voted.
                        if (localResult != null && localResult.size() > 0) {
                            radioButton.setEnabled(false);
                            if (localResult.contains(i)) {
                                radioButton.setChecked(true);
                            }
                        } else {
                            radioButton.setEnabled(true);
                        }
                        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // A selection is recorded only before voting. selectedIndexes is
                                // the same list that VoteClickListener receives.
                                if ((localResult == null || localResult.size() == 0) && isChecked) {
                                    holder.tagLabelText.setText(R.string.messge_meeting_immediately_vote);
                                    holder.tagLabelText.setTextColor(SkinManager.getInstance().getColor(R.color.btn_normal_color_theme));
                                    selectedIndexes.clear();
                                    selectedIndexes.add(position);
                                }
                            }
                        });
                        holder.choiceRadioGroup.addView(radioButton, params);
                    }

                    holder.choiceRadioGroup.setVisibility(View.VISIBLE);
                }

            }

            if (localResult != null && localResult.size() > 0) {
                holder.tagLabelText.setText(R.string.messag_meeting_have_to_vote);
                holder.tagLabelText.setEnabled(false);
                holder.tagLabelText.setTextColor(activity.getResources().getColor(R.color.color_888888));
            } else {
                holder.tagLabelText.setText(R.string.messag_meeting_select_vote);
                holder.tagLabelText.setEnabled(true);
                holder.tagLabelText.setOnClickListener(new VoteClickListener(this,holder, selectedIndexes, meetingVoteMessage, msg));
            }
        } else if ("result".equals(meetingVoteMessage.getAction())) {
            holder.imageContainer.removeAllViews();
            final VoteResultBean resultBean = meetingVoteMessage.getResult();
            if (resultBean != null) {
                ArrayList<VoteBean> vote = resultBean.getVote();
                if (vote != null) {
                    LayoutInflater layoutInflater = LayoutInflater.from(activity);
                    for (int i = 0; i < vote.size(); i++) {
                        VoteBean voteBean = vote.get(i);
                        View view = layoutInflater.inflate(R.layout.item_message_vote_result, null);
                        TextView option = (TextView) view.findViewById(R.id.tv_vote_content_title);
                        TextView result = (TextView) view.findViewById(R.id.tv_vote_result_ratio);
                        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb_vote);
                        option.setText(voteBean.getOption());
                        // Percentage of the actual total with one decimal: 3 of 8 votes gives 37.5
                        // and the text 3(37.5%).
                        float ratio = (float) voteBean.getTotal() / resultBean.getActualTotal() * 100;
                        DecimalFormat decimalFormat = new DecimalFormat("0.0");
                        String p = decimalFormat.format(ratio);
                        result.setText(voteBean.getTotal() + "(" + p + "%)");
                        progressBar.setMax(resultBean.getActualTotal());
                        progressBar.setProgress(voteBean.getTotal());
                        holder.imageContainer.addView(view);
                    }
                }
            }
            holder.tagLabelText.setText(R.string.messag_meeting_vote_result);
            holder.tagLabelText.setEnabled(false);
            holder.tagLabelText.setTextColor(activity.getResources().getColor(R.color.color_888888));
            holder.imageContainer.setVisibility(View.VISIBLE);
        }
        attachMessageListeners(holder.bodyContainer, msg);
    }

    private static final String MONTH_DAY_FORMAT = "MM\u6708dd\u65e5";
    // Matches a body of the form "<user@host>:content".
    public static final Pattern SENDER_PREFIX_PATTERN = Pattern.compile("^<([^<>@]+)@[^>]+>:([\\s\\S]*)$");

    private String cachedText;

    private HashMap<String, String> cachedValues = new HashMap<>();

    /**
     * Counter that picks the sample. Each call increments it, so consecutive markdown rows
     * alternate between the two samples.
     */
    public int markdownSampleCount;

    private AnimationDrawable animationDrawable;

    /**
     * Renders one of two sample Markdown texts, alternating on each call.
     */
    private void showMarkdownSample(MessageViewHolder tagView) {
        // An even count uses the HTML plugin with BubbleTagHandler; an odd count uses the images
        // plugin with a custom heading visitor and custom image sizing.
        Markwon.Builder builder = Markwon.builder(activity);
        String markdown;
        if (markdownSampleCount % 2 == 0) {
            builder.usePlugin(HtmlPlugin.create()).usePlugin(new AbstractMarkwonPlugin() {
                @Override
                public void configure(@NonNull MarkwonPlugin.Registry registry) {
                    registry.require(HtmlPlugin.class, new MarkwonPlugin.Action<HtmlPlugin>() {
                        @Override
                        public void apply(@NonNull HtmlPlugin htmlPlugin) {
                            htmlPlugin.addHandler(new BubbleTagHandler());
                        }
                    });
                }
            });
            markdown = "\u5b9e\u65f6\u65b0\u589e\u7528\u6237\u53cd\u9988<color color = \"#ff5566\">132\u4f8b</color>\uff0c\u8bf7\u76f8\u5173\u540c\u4e8b\u6ce8\u610f\u3002\n\n\u7c7b\u578b:\u7528\u6237\u53cd\u9988 \n\n\u666e\u901a\u7528\u6237\u53cd\u9988:117\u4f8b \n\nVIP\u7528\u6237\u53cd\u9988:15\u4f8b";
        } else {
            builder.usePlugin(ImagesPlugin.create()).usePlugin(new AbstractMarkwonPlugin() {
                @Override
                public void configureVisitor(@NonNull MarkwonVisitor.Builder visitorBuilder) {
                    visitorBuilder.on(Heading.class, new MarkwonVisitor.NodeVisitor<Heading>() {
                        @Override
                        public void visit(@NonNull MarkwonVisitor visitor, @NonNull Heading heading) {
                            // Headings get their spans as usual. When another node follows, a
                            // forced newline carrying a 5 px AbsoluteSizeSpan keeps the gap small.
                            visitor.ensureNewLine();
                            int length = visitor.length();
                            visitor.visitChildren(heading);
                            CoreProps.HEADING_LEVEL.set(visitor.renderProps(), heading.getLevel());
                            visitor.setSpansForNodeOptional(heading, length);
                            if (visitor.hasNext(heading)) {
                                int nextLength = visitor.length();
                                visitor.ensureNewLine();
                                visitor.forceNewLine();
                                visitor.setSpans(nextLength, new AbsoluteSizeSpan(5));
                            }
                        }
                    });
                }

                @Override
                public void configureConfiguration(@NonNull MarkwonConfiguration.Builder configBuilder) {
                    configBuilder.imageSizeResolver(new ImageSizeResolver() {
                        @Override
                        @NonNull
                        public Rect resolveImageSize(@NonNull AsyncDrawable drawable) {
                            // Images wider than a third of the screen are scaled to that width,
                            // keeping the aspect ratio; on a 1080 px screen a 600 × 400 image
                            // becomes 360 × 240. Narrower images get empty 0 × 0 bounds.
                            int intrinsicWidth = drawable.getResult().getIntrinsicWidth();
                            int intrinsicHeight = drawable.getResult().getIntrinsicHeight();
                            int width;
                            int height;
                            if (intrinsicWidth > DeviceUtils.getScreenWidth().intValue() / 3) {
                                width = DeviceUtils.getScreenWidth().intValue() / 3;
                                height = (int) (width * ((double) intrinsicHeight / intrinsicWidth));
                            } else {
                                width = 0;
                                height = 0;
                            }
                            return new Rect(0, 0, width, height);
                        }
                    });
                }
            });
            markdown = "#### \u676d\u5dde\u5929\u6c14\n##### 9\u5ea6\uff0c\u897f\u5317\u98ce1\u7ea7\uff0c\u7a7a\u6c14\u826f89\uff0c\u76f8\u5bf9\u6e29\u5ea673%\n![image](http://a3.att.hudong.com/14/75/01300000164186121366756803686.jpg)\n##### 10\u70b920\u5206\u53d1\u5e03 [\u5929\u6c14](http://www.seniverse.com/) \n";
        }
        markdownSampleCount++;
        builder.build().setMarkdown(tagView.markdownTextView, markdown);
        tagView.markdownLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Formats the row time and decides whether the date header shows. The send date is used when
     * positive, else the stored date. A different year shows date, year and 24-hour time; another
     * day this year shows abbreviated month, date and time; today shows hour and minute. Returns
     * the formatted text.
     */
    private String bindDateHeader(Cursor cursor, MessageViewHolder tag, int yunPos, SipMessage msg) {
        long warnH1 = msg.getDate();
        long sendDate = msg.getSendDate();
        long date = sendDate > 0 ? sendDate : warnH1;
        Time then = new Time();
        then.set(date);
        Time now = new Time();
        now.setToNow();
        String sentDate;
        if (then.year != now.year) {
            sentDate = DateUtils.formatDateRange(activity, date, date, DateUtils.FORMAT_SHOW_TIME
                    | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_24HOUR);
        } else if (then.yearDay != now.yearDay) {
            sentDate = DateUtils.formatDateRange(activity, date, date, DateUtils.FORMAT_SHOW_TIME
                    | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_ABBREV_MONTH);
        } else {
            sentDate = TimeUtils.formatHourMinute(date);
        }
        // The first row always shows its header.
        if (cursor.isFirst()) {
            tag.readerDate.setVisibility(View.VISIBLE);
            tag.readerDate.setText(sentDate);
        } else {
            // Reads the previous row by moving the cursor back one and then forward again, which
            // leaves it on the current row.
            cursor.moveToPosition(yunPos - 1);
            SipMessage lastSipMsg = new SipMessage(cursor);
            cursor.moveToNext();
            long lastSendDate = lastSipMsg.getSendDate();
            // When both send dates are positive, the header shows if they are more than 60 s
            // apart: 90 s apart shows it, 30 s hides it. When only one side has a send date, the
            // header shows. When neither has one, the stored dates are compared the same way.
            if (sendDate > 0) {
                if (lastSendDate > 0) {
                    if (sendDate - lastSendDate > 60 * 1000L) {
                        tag.readerDate.setVisibility(View.VISIBLE);
                    } else {
                        tag.readerDate.setVisibility(View.GONE);
                    }
                } else {
                    tag.readerDate.setVisibility(View.VISIBLE);
                }
            } else {
                if (lastSendDate > 0) {
                    tag.readerDate.setVisibility(View.VISIBLE);
                } else {
                    if (warnH1 - lastSipMsg.getDate() > 60 * 1000L) {
                        tag.readerDate.setVisibility(View.VISIBLE);
                    } else {
                        tag.readerDate.setVisibility(View.GONE);
                    }
                }
            }
            tag.readerDate.setText(sentDate);
        }
        return sentDate;
    }

    /**
     * Fills an approval card: the applicant line with the subtype label (0 to 7; unknown values
     * keep the first label), the type label and the content. Outgoing approvals and status 0 stop
     * there. Status 1 offers refuse and agree for the current user's approval flow; other statuses
     * show a fixed result text.
     */
    private void bindApproveMessage(final MessageViewHolder holder, final SipMessage msg, final ApproveMessage applyMessage, String nickname) {
        String typeString = activity.getString(R.string.txt_ask_for_leave);
        if (0 == applyMessage.subType) {
            // Subtype 0 shows its whole content without an ellipsis; bindWorkMessage set END
            // before calling this.
            holder.approveContentText.setEllipsize(null);
            typeString = activity.getString(R.string.txt_ask_for_leave);
        } else if (1 == applyMessage.subType) {
            typeString = activity.getString(R.string.txt_expense_account);
        } else if (2 == applyMessage.subType) {
            typeString = activity.getString(R.string.txt_go_out);
        } else if (3 == applyMessage.subType) {
            typeString = activity.getString(R.string.txt_business_trip);
        } else if (4 == applyMessage.subType) {
            typeString = activity.getString(R.string.txt_gm_approve);
        } else if (5 == applyMessage.subType) {
            typeString = activity.getString(R.string.txt_approve_pay);
        } else if (6 == applyMessage.subType) {
            typeString = activity.getString(R.string.txt_approve_seal);
        } else if (7 == applyMessage.subType) {
            typeString = activity.getString(R.string.txt_approve_procurement);
        }
        holder.approveOwnerText.setText(activity.getString(R.string.message_approve_owner,nickname, typeString));
        holder.approveOwnerText.setVisibility(View.VISIBLE);

        holder.approveTypeLabel.setText(activity.getString(R.string.circle_type_name_approve));
        holder.approveTypeLabel.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(R.drawable.icon_message_fast_approval), null, null, null);
        holder.approveContentText.setText("" + applyMessage.content);

        if (msg.isOutgoing() || applyMessage.status == 0) {
            return;
        }

        holder.approveLine.setVisibility(View.VISIBLE);
        holder.approveStatusLayout.setVisibility(View.VISIBLE);
        if (applyMessage.status == 1) {
            String approverFlowId = null;
            // The first approver entry for the current account gives the flow id; it stays null
            // when the user is not an approver.
            for (int i = 0; i < applyMessage.approverInfos.size(); i++) {
                if (SipProfile.getCurrentAccountUsername().equals(applyMessage.approverInfos.get(i).username)) {
                    approverFlowId = applyMessage.approverInfos.get(i).flowId;
                    break;
                }
            }
            holder.approveStatusLine.setVisibility(View.VISIBLE);
            holder.approveRefuseText.setVisibility(View.VISIBLE);
            holder.approveRefuseText.setText(R.string.message_approve_refuse);
            holder.approveRefuseText.setTextColor(activity.getResources().getColor(R.color.color_f74c31));
            final String flowId = approverFlowId;
            holder.approveRefuseText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (handleMultiChoice(holder)) {
                        return;
                    }
                    // Refuse opens the comment screen for that flow only when the current account
                    // is among the approvers.
                    for (int i = 0; i < applyMessage.approverInfos.size(); i++) {
                        if (SipProfile.getCurrentAccountUsername().equals(applyMessage.approverInfos.get(i).username)) {
                            WorkRouter.openLogCommentAction(flowId, 3,
                                    MessageAdapter.getActivity(MessageAdapter.this).getString(R.string.message_approve_refuse),
                                    MessageAdapter.getActivity(MessageAdapter.this).getString(R.string.message_approve_refuse),
                                    3);
                            break;
                        }
                    }
                }
            });
            holder.approveAgreedText.setVisibility(View.VISIBLE);
            holder.approveAgreedText.setText(R.string.message_approve_agreed);
            holder.approveAgreedText.setTextColor(SkinManager.getInstance().getColor(R.color.color_theme_color));
            holder.approveAgreedText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (handleMultiChoice(holder)) {
                        return;
                    }
                    // Agree posts an opinion of type 2 with the agreed text while a waiting dialog
                    // shows. The dialog closes on completion, and a status other than 200 shows a
                    // failure toast.
                    showWaitingDialog();
                    NWorkNews.RequestAddOpinion request = new NWorkNews.RequestAddOpinion();
                    request.flowId = flowId;
                    request.type = 2;
                    request.content = MessageAdapter.getActivity(MessageAdapter.this).getString(R.string.message_approve_agreed);
                    CircleOrWorkDataEM.getManager();
                    CircleOrWorkDataEM.addOpinion(MessageAdapter.getActivity(MessageAdapter.this), request, new ProcessNotifyInterface() {

                        @Override
                        public void onSuccess(String tag) {
                        }

                        @Override
                        public void onComplete(int statusCode, String tag) {
                            dismissWaitingDialog();
                            if (statusCode != 200) {
                                ToastUtils2.show(MessageAdapter.getActivity(MessageAdapter.this), R.string.txt_submit_failed);
                            }
                        }

                        @Override
                        public void onFailure(int progress) {
                        }
                    });
                }
            });
        } else {
            // Settled statuses drop the agree action. Status 2 shows the has_agreed string, 3
            // has_refuse, 4 review and 9 cancel; other values keep the old text.
            holder.approveAgreedText.setOnClickListener(null);
            holder.approveRefuseText.setVisibility(View.GONE);
            holder.approveStatusLine.setVisibility(View.GONE);
            holder.approveAgreedText.setVisibility(View.VISIBLE);
            holder.approveAgreedText.setTextColor(activity.getResources().getColor(R.color.color_333333));
            if (applyMessage.status == 2) {
                holder.approveAgreedText.setText(R.string.message_approve_has_agreed);
            } else if (applyMessage.status == 3) {
                holder.approveAgreedText.setText(R.string.message_approve_has_refuse);
            } else if (applyMessage.status == 4) {
                holder.approveAgreedText.setText(R.string.message_approve_review);
            } else if (applyMessage.status == 9) {
                holder.approveAgreedText.setText(R.string.message_approve_cancel);
            }
        }
    }

    /**
     * Binds work notices into the approve card: type 3 approvals through bindApproveMessage, type
     * 2 instructions, and type 1 logs labelled by logType (the day, week and month log strings for
     * 0, 1 and 2). One trailing newline of the content is removed. A tap opens the work item
     * through the flow id belonging to the current user.
     */
    private void bindWorkMessage(final MessageViewHolder holder, final SipMessage msg, String content) {
        holder.approveContainer.setVisibility(View.VISIBLE);
        holder.approveLine.setVisibility(View.GONE);
        holder.approveStatusLayout.setVisibility(View.GONE);

        if (msg.isOutgoing()) {
            Drawable bubbleRight = SkinManager.getInstance()
                    .getDrawable(R.drawable.share_content_bg_right);
            holder.approveContainer.setBackgroundDrawable(bubbleRight);
        } else {
            holder.approveContainer.setBackgroundResource(R.drawable.share_content_bg_left);
        }

        final ApproveMessage tempMessage = JsonUtils.fromJson(content, ApproveMessage.class);
        // The publisher's nickname comes from the caller cache.
        String nickname = CallerInfo.getCallerInfoFromCache(activity, tempMessage.publisher).getNickName();
        holder.approveContentText.setEllipsize(TextUtils.TruncateAt.END);
        if (tempMessage.content.endsWith("\n")) {
            tempMessage.content = tempMessage.content.substring(0, tempMessage.content.length() - 1);
        }
        final ApproveMessage applyMessage = tempMessage;
        switch (tempMessage.type) {
            case 3:
                bindApproveMessage(holder, msg, applyMessage, nickname);
                break;
            case 2:
                holder.approveOwnerText.setVisibility(View.GONE);
                holder.approveTypeLabel.setText(activity.getString(R.string.circle_type_name_instruction));
                holder.approveTypeLabel.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(R.drawable.icon_command), null, null, null);
                holder.approveContentText.setText("" + applyMessage.content);
                break;
            case 1:
                String typeString = activity.getString(R.string.txt_day_log);
                if (0 == applyMessage.logType) {
                    typeString = activity.getString(R.string.txt_day_log);
                } else if (1 == applyMessage.logType) {
                    typeString = activity.getString(R.string.txt_week_log);
                } else if (2 == applyMessage.logType) {
                    typeString = activity.getString(R.string.txt_month_log);
                }
                holder.approveOwnerText.setText(activity.getString(R.string.message_approve_owner, nickname, typeString));
                holder.approveOwnerText.setVisibility(View.VISIBLE);

                holder.approveContentText.setEllipsize(TextUtils.TruncateAt.END);
                holder.approveTypeLabel.setText(activity.getString(R.string.circle_type_name_log));
                holder.approveTypeLabel.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(R.drawable.icon_diary), null, null, null);
                holder.approveContentText.setText("" + applyMessage.content);
                break;
        }
        holder.approveContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (handleMultiChoice(holder)) {
                    return;
                }
                String approverFlowId = "";
                // Without a break, the last matching approver entry wins, unlike
                // bindApproveMessage, which takes the first.
                for (int i = 0; i < applyMessage.approverInfos.size(); i++) {
                    if (SipProfile.getCurrentAccountUsername().equals(applyMessage.approverInfos.get(i).username)) {
                        approverFlowId = applyMessage.approverInfos.get(i).flowId;
                    }
                }
                // The publisher opens their own flow, everyone else the flow assigned to them.
                String flowId = SipProfile.getCurrentAccountUsername().equals(applyMessage.publisher)
                        ? applyMessage.publisherFlowId : approverFlowId;
                // subType >= 0 is passed as a boolean flag, together with the type.
                WorkRouter.openWorkInfoWithType(flowId, applyMessage.subType >= 0, applyMessage.type);
            }
        });
        attachMessageListeners(holder.approveContainer, msg);
    }

    /**
     * Applies the skin's left or right bubble selector as the view's background.
     */
    private void setBubbleBackground(View contentClickArea, ArrowPosition arrow) {
        Drawable contentDrawable = ArrowPosition.RIGHT == arrow ? SkinManager
                .getInstance().getDrawable(R.drawable.message_list_right_selector) : SkinManager
                .getInstance().getDrawable(R.drawable.message_list_left_selector);

        contentClickArea.setBackground(contentDrawable);
    }

    /**
     * Used for image-text pictures. When the URL is not transferring and the file is missing, it
     * downloads with mediaHelper. When the URL is transferring and no listener is subscribed yet,
     * it subscribes one that calls attachmentCallback at 100%.
     */
    private void downloadImage(String fileUrl, String savePath) {
        if (!FileTransfer.getTransfer().isTransferring(fileUrl)) {
            File file = new File(savePath);
            if (!file.exists()) {
                AppLog.d2(TAG, "downLoadImageText");
                downloadFile(fileUrl, savePath, mediaHelper);
            }
        } else {
            //原图正在下载中
            if (!FileTransfer.getTransfer().isSubscribeListener(fileUrl)) {
                FileTransfer.getTransfer().subscribeListener(fileUrl, new ProgressListener2() {
                    @Override
                    public void onProgress(String url, int progress, long transferredSince) {
                        if (progress == 100) {
                            if (MessageAdapter.getCallback(MessageAdapter.this) != null) {
                                MessageAdapter.getCallback(MessageAdapter.this).onResult(0, null, true);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Long press with the popup anchored at the pressed view itself.
     */
    private void attachMessageListeners(View view, SipMessage msg) {
        attachTagListeners(view, msg, null);
    }

    /**
     * Long press with the popup anchored at tag when tag is non-null, else at the view; no actions
     * link is passed.
     */
    private void attachTagListeners(View view, SipMessage msg, View tag) {
        bindContextMenu(view, msg, tag, null);
    }

    /**
     * Download attachment from server, if match the specified criterias.
     *
     * @param msg
     *            The {@link SipMessage} to handle.
     */
    private void downloadAttachmentIfNeeded(final SipMessage msg) {
        // Runs on every bind. For audio, JPEG, secret JPEG, location and video messages it
        // resolves the download URL from the body; an empty URL or an unparsed body ends here. A
        // missing file is downloaded unless its URL is already transferring: with mediaHelper for
        // video and attachmentCallback for the other types, while secret images are fetched
        // through saveMessageToChat instead. A running transfer gets one progress listener. The
        // elapsed time is logged above 5 ms.
        long timeStart = SystemClock.uptimeMillis();
        final String fileUrl;
        final String savePath;
        final String mimeType = msg.getMimeType();
        final FileDownloadHelper.MediaCallback cb;
        cb = attachmentCallback;
        String downloadUrl = null;
        if ("audio/basic".equals(mimeType) || "image/jpeg".equals(mimeType) || "image/jpegSecret".equals(mimeType) || "text/loc".equals(mimeType) || "image/jpegSecret".equals(mimeType) || "video/mpeg".equals(mimeType)) {
            if ("video/mpeg".equals(mimeType)) {
                VideoMessage videoMessage = JsonUtils.fromJson(msg.getBodyContent(), VideoMessage.class);
                if (null != videoMessage) {
                    downloadUrl = videoMessage.getVideo();
                } else {
                    return;
                }
            } else if ("text/loc".equals(mimeType)) {
                LocationMessage locMessage = JsonUtils.fromJson(msg.getBodyContent(), LocationMessage.class);
                if (locMessage != null) {
                    downloadUrl = locMessage.getUrl();
                } else {
                    return;
                }
            } else if ("image/jpegSecret".equals(mimeType)) {
                SecretImageMessage secretImageMsg = SecretImageMessage.Companion.fromBody(msg.getBody());
                downloadUrl = secretImageMsg.getUrl();
            } else
                downloadUrl = HttpMessageUtils.getBodyFromMessage(msg.getBodyContent());

            if (TextUtils.isEmpty(downloadUrl)) {
                return;
            }
            fileUrl = downloadUrl;
            savePath = msg.getFilePath();
            AppLog.d2(TAG, "filePath:" + savePath);
            if (!FileTransfer.getTransfer().isTransferring(fileUrl)) {
                File file = new File(savePath);
                if (!file.exists()) {
                    AppLog.d2(TAG, "filePath not exit");
                    final FileDownloadHelper.MediaCallback callback;
                    if ("image/jpegSecret".equals(mimeType)) {
                        saveMessageToChat(msg);
                        return;
                    } else if ("audio/basic".equals(mimeType) || "image/jpeg".equals(mimeType)) {
                        callback = cb;
                    } else if ("video/mpeg".equals(mimeType) || "video/mpegSecret".equals(mimeType)) {
                        callback = mediaHelper;
                    } else {
                        callback = cb;
                    }

                    AppLog.d2(TAG, "Attachment do not downloaded or local copy has been deleted? Try to re-download it.");
                    // Download attachment from server.
                    downloadFile(fileUrl, savePath, callback);
                }
            } else {
                // Subscribes only once per URL. At 100% the host's onFileReady is called, and
                // video progress is forwarded to mediaHelper.
                if (!FileTransfer.getTransfer().isSubscribeListener(fileUrl)) {
                    final String finalMimeType = mimeType;
                    FileTransfer.getTransfer().subscribeListener(fileUrl, new ProgressListener2() {
                        @Override
                        public void onProgress(String url, int progress, long transferredSince) {
                            if (progress == 100) {
                                if (MessageAdapter.getCallback(MessageAdapter.this) != null) {
                                    MessageAdapter.getCallback(MessageAdapter.this).onResult(0, null, true);
                                }
                            }
                            if ("video/mpeg".equals(finalMimeType) && MessageAdapter.getMediaHelper(MessageAdapter.this) != null) {
                                MessageAdapter.getMediaHelper(MessageAdapter.this).onProgress(progress);
                            }
                        }
                    });
                }
            }
        }
        long colsedTime = SystemClock.uptimeMillis() - timeStart;
        if (colsedTime > 5) {// 大于5毫秒
            AppLog.d2(TAG, "downloadAttachmentIfNeeded cost: " + colsedTime + " ms.");
        }
    }

    /**
     * Starts a transfer to savePath. Completion reports exist to the callback as statusCode ==
     * 200, so callers pass a non-null callback. Progress ticks reach only callbacks that are also
     * progress listeners, such as mediaHelper.
     */
    private void downloadFile(String downUrl, String savePath, final FileDownloadHelper.MediaCallback callback) {
        FileTransfer.getTransfer().downloadFile(downUrl, savePath, new ProcessNotifyInterface() {
            @Override
            public void onSuccess(String tag) {

            }

            @Override
            public void onComplete(int statusCode, String tag) {
                callback.onResult(0, null, statusCode == 200);
            }

            @Override
            public void onFailure(int progress) {

            }
        }, new ProgressListener2() {
            @Override
            public void onProgress(String url, int progress, long transferredSince) {
                // Progress goes only to callbacks that also implement FileDownloadHelper.MediaProgressListener.
                if (null != callback && callback instanceof FileDownloadHelper.MediaProgressListener) {
                    ((FileDownloadHelper.MediaProgressListener) callback).onProgress(progress);
                }
            }
        });
    }

    /**
     * Host interface set by setAdapterInterface and returned by getPresenter. It is null after
     * clearAdapterInterface, which is why its uses are wrapped in null checks.
     */
    private MessageAdapterInterface adapterInterface;

    /**
     * Installs the long-press menu. The listener returns true in every path, so a long press does
     * not also trigger a click. Read-only lists, multi-choice mode, burn messages, incoming secret
     * files and the secret types open nothing. Otherwise the message becomes the current one, the
     * popup is created on first use, and menu ids are collected from the type, chat kind and send
     * state before the popup shows near viewStub or the view.
     */
    private void bindContextMenu(final View view, final SipMessage message, final View viewStub, final String path) {
        //监听列表长按事件，弹出菜单
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AppLog.d2(TAG, "setOnCreateContextMenuListener， type:" + message.getMimeType() + " ,body: " + message.getBody());
                if (MessageAdapter.isReadOnly(MessageAdapter.this) || multiChoicePresenter.isMultiChoiceMode()) {
                    return true;
                }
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
                if (MessageAdapter.getPopupWindow(MessageAdapter.this) == null) {
                    MessageAdapter.setPopupWindow(MessageAdapter.this, new MenuPopupWindow(MessageAdapter.getActivity(MessageAdapter.this)));
                    MessageAdapter.getPopupWindow(MessageAdapter.this).setItemClickListener(MessageAdapter.getItemClickListener(MessageAdapter.this));
                }

                // path is an actions link. The current message keeps its original body and gets
                // the single-entry JSON from the cache as its body, so menu actions see one item.
                // currentMessage is the bound SipMessage object itself, so the row's object
                // changes as well.
                if (!TextUtils.isEmpty(path)) {
                    String body = (String) MessageAdapter.getRowCache(MessageAdapter.this).get(path);
                    MessageAdapter.currentMessageOf(MessageAdapter.this).setOrginalBody(message.getBody());
                    MessageAdapter.currentMessageOf(MessageAdapter.this).setBody(body);
                }

                String mimeType = message.getMimeType();
                if ("text/plain".equals(mimeType)
                        || "text/reply".equals(mimeType)
                        || "text/receipt".equals(mimeType)
                        || "image/jpeg".equals(mimeType)
                        || "video/mpeg".equals(mimeType)
                        || "text/imagetext".equals(mimeType)) {
                    // For these types the emoji panel flag is false for media messages (types 1
                    // and 2) and true otherwise; every other type gets true.
                    if (isMediaMessage(message)) {
                        MessageAdapter.getPopupWindow(MessageAdapter.this).toggleEmojiPanel(false);
                    } else {
                        MessageAdapter.getPopupWindow(MessageAdapter.this).toggleEmojiPanel(true);
                    }
                } else {
                    MessageAdapter.getPopupWindow(MessageAdapter.this).toggleEmojiPanel(true);
                }
                if ("image/jpeg".equals(mimeType) || "video/mpeg".equals(mimeType)) {
                    // Image and video paths are stored through openFile, where getSessionKey can
                    // read them.
                    MessageAdapter.openFile(MessageAdapter.this, message.getFilePath());
                }
                boolean isMassReceipt = ReceiptMsgUtil.isReceiveMassReceiptMsg(message.getFullFrom(), mimeType, message.isOutgoing());
                boolean show = MessageAdapter.shouldShowMessage(MessageAdapter.this, message.getFullFrom(), mimeType, message.isOutgoing());


                // 按消息类型收集菜单项编号
                final List<Integer> mList = new ArrayList<>();

                // Ids 1 and 6 share most of their conditions: plain, long-plain, reply and
                // image-text messages, plus group and mass receipts. Id 1 also covers
                // announcements.
                if ("text/plain".equals(mimeType) || "text/longplain".equals(mimeType)
                        || isMassReceipt || show || "text/reply".equals(mimeType)
                        || "text/announcement".equals(mimeType)
                        || "text/imagetext".equals(mimeType)) {
                    mList.add(1);
                }
                // Id 2 needs a media message outside restricted chats, with a type other than
                // audio, receipt, location, net disk, circle, approve, meeting, vote or
                // announcement, unless the message is a received mass receipt.
                if ((isMassReceipt || !("audio/basic".equals(mimeType) || "text/receipt".equals(mimeType) || "text/loc".equals(mimeType)
                        || "text/netdisk".equals(mimeType) || "text/circle".equals(mimeType)
                        || "text/approve".equals(mimeType) || "text/meeting".equals(mimeType)
                        || "text/vote".equals(mimeType)
                        || "text/announcement".equals(mimeType)))
                        &&
                        isMediaMessage(message) && !MessageAdapter.getFragment(MessageAdapter.this).isRestrictedChat()) {
                    mList.add(2);
                }
                // Id 17 appears in single and group chats for plain, reply, receipt, net-disk,
                // image and image-text messages.
                if ((MessageAdapter.getFragment(MessageAdapter.this).isSingleChat() || MessageAdapter.getFragment(MessageAdapter.this).isGroupChat())
                        && ("text/plain".equals(mimeType) || "text/reply".equals(mimeType) || "text/receipt".equals(mimeType)
                        || "text/netdisk".equals(mimeType)
                        || "image/jpeg".equals(mimeType) || "text/imagetext".equals(mimeType))) {
                    mList.add(17);
                }

                // Id 3 needs a group or person conversation, a media message of plain, image,
                // video, reply or image-text type, and an unrestricted chat.
                if ((EduContacts.isGroup(message.getRemoteNumber()) || EduContacts.isPerson(message.getRemoteNumber()))
                        && isMediaMessage(message)
                        && ("text/plain".equals(mimeType) || "image/jpeg".equals(mimeType) || "video/mpeg".equals(mimeType)
                        || "text/reply".equals(mimeType) || "text/imagetext".equals(mimeType))
                        && !MessageAdapter.getFragment(MessageAdapter.this).isRestrictedChat()) {
                    mList.add(3);
                }

                // Id 4 depends on DeviceCheck.isCollectAvailable and on a listed type whose
                // message is a media message or has type 7.
                if (DeviceCheck.isCollectAvailable()
                        &&
                        ("text/plain".equals(mimeType) || "text/longplain".equals(mimeType) || "image/jpeg".equals(mimeType)
                        || "audio/basic".equals(mimeType)
                        || "video/mpeg".equals(mimeType) || "text/share".equals(mimeType) || "text/actions".equals(mimeType)
                        || "text/messageRecord".equals(mimeType)
                        || "text/imagetext".equals(mimeType)
                        || "text/reply".equals(mimeType)) && (isMediaMessage(message) || message.getType() == 7)) {
                    mList.add(4);
                }

                if (DeviceCheck.isClouddiskAvailable()
                        && ("image/jpeg".equals(mimeType) || "video/mpeg".equals(mimeType))
                        && isMediaMessage(message)) {
                    mList.add(5);
                }

                // Id 7 is offered for sent messages, or for any message when the administrator
                // flag is set. It excludes actions, approve, meeting, vote and announcement types,
                // and needs a media message outside restricted chats.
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

                // Id 8 appears outside restricted chats and id 9 for received messages; neither
                // appears for announcements.
                if (!MessageAdapter.getFragment(MessageAdapter.this).isRestrictedChat() && !"text/announcement".equals(mimeType))
                    mList.add(8);
                if (!message.isOutgoing() && !"text/announcement".equals(mimeType))
                    mList.add(9);

                // Voice messages get id 10 when a speech plugin exists and id 11 otherwise.
                if ("audio/basic".equals(mimeType)) {
                    if (IMPluginManager.getInstance(MessageAdapter.getActivity(MessageAdapter.this)).hasSpeechPlugin()) {
                        mList.add(10);
                    } else {
                        mList.add(11);
                    }

                }

                if (!"text/meeting".equals(mimeType) && !"text/announcement".equals(mimeType) && isMediaMessage(message))
                    mList.add(12);


                // Id 13 needs editing allowed, an outgoing type 2 message, and a type other than
                // GIF, location, name card, meeting or announcement.
                if (!MessageAdapter.getFragment(MessageAdapter.this).isEditDisabled() && (message.isOutgoing() && message.getType() == 2) && !"image/gif".equals(mimeType)
                        && !"text/loc".equals(mimeType) && !"text/namecard".equals(mimeType)
                        && !"text/meeting".equals(mimeType) && !"text/announcement".equals(mimeType))
                    mList.add(13);

                if ((DeviceCheck.isCollectAvailable() || !MessageAdapter.getFragment(MessageAdapter.this).isRestrictedChat())
                        && !"text/announcement".equals(mimeType))
                    mList.add(14);

                // Pin ids: 15 when the message has no pin or its pin action is not pin, 16 when it
                // is pinned. Both need a single chat or an unlimited group chat, and a media
                // message.
                if (!"text/announcement".equals(mimeType) && (MessageAdapter.getFragment(MessageAdapter.this).isSingleChat()
                        || MessageAdapter.getFragment(MessageAdapter.this).isGroupChat() && !MessageAdapter.getFragment(MessageAdapter.this).isGroupLimited())
                        && (isMediaMessage(message))) {
                    if (TextUtils.isEmpty(message.getPin())) {
                        mList.add(15);
                    } else {
                        PinMessageBean pinMessageBean = PinMessageBean.Companion.parseJsonStringToResponse(message.getPin());
                        if (pinMessageBean == null || !"pin".equals(pinMessageBean.getAction())) {
                            mList.add(15);
                        } else {
                            mList.add(16);
                        }

                    }

                }

                // An AI meeting creation keeps at most id 13, and only for outgoing type 2
                // messages.
                if ("text/meeting".equals(mimeType)) {
                    MeetingMessage meetingMessageInfo = JsonUtils.fromJson(message.getBody(), MeetingMessage.class);
                    String action = meetingMessageInfo.action;
                    if ("createdAI".equals(action)) {
                        mList.clear();
                        if (message.isOutgoing() && message.getType() == 2)
                            mList.add(13);
                    }

                }

                // Id 18 is added for JPEG media messages whose file FileUtils reports as editable.
                if ("image/jpeg".equals(mimeType) && isMediaMessage(message) && FileUtils.isEditableImage(message.getFilePath())) {
                    mList.add(18);
                }

                // Secret files show only id 19; the id 20 check that follows does not match their
                // type.
                if ("text/secretFile".equals(mimeType)) {
                    mList.clear();
                    mList.add(19);
                }

                // Plain, reply and receipt messages add id 20.
                if ("text/plain".equals(mimeType)
                        || "text/reply".equals(mimeType)
                        || "text/receipt".equals(mimeType)) {
                    mList.add(20);
                }

                // The list replaces the popup's items; an empty list leaves the popup hidden.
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
      * Downloads a secret image to the message's file path and rebinds the visible rows when done;
      * failures change nothing.
      */
     private void downloadSecretImage(SipMessage adapterMessage){

        SecretImageMessage secretImageMsg = SecretImageMessage.Companion.fromJson(adapterMessage.getBody());
        SecretMessageUtils.INSTANCE.downSecretImage(activity, secretImageMsg, adapterMessage.getFilePath(), new ProcessNotifyInterface() {
            @Override
            public void onSuccess(@NonNull String filePath) {
                notifyDataSetChanged();
            }

            @Override
            public void onComplete(int statusCode, @Nullable String content) {

            }

            @Override
            public void onFailure(int statusCode) {

            }
        });

    }

    /**
     * Aligns the row to the sender's side. RIGHT pins the block to the parent's right edge and
     * right-aligns the name header. LEFT removes both parent alignments and places the block right
     * of the checkbox, so a shown checkbox pushes incoming bubbles to the right. The name layout,
     * status row and burn label get matching side rules, and the burn label a 3 dp gap.
     */
    private void applyArrowPosition(final MessageViewHolder holder, MessageAdapter.ArrowPosition position) {
        RelativeLayout.LayoutParams msgBlockParams;
        msgBlockParams = (RelativeLayout.LayoutParams) holder.messageBlock.getLayoutParams();
        msgBlockParams.addRule(position == MessageAdapter.ArrowPosition.RIGHT ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        msgBlockParams.addRule(position == MessageAdapter.ArrowPosition.RIGHT ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT, 0);

        if (position == MessageAdapter.ArrowPosition.RIGHT) {
            holder.nameLayout.setGravity(Gravity.RIGHT);
            holder.nameLayout.setPadding(0, 0, 25, 0);
            msgBlockParams.addRule(RelativeLayout.RIGHT_OF, 0);
        } else {
            holder.nameLayout.setGravity(Gravity.LEFT);
            holder.nameLayout.setPadding(25, 0, 0, 0);
            msgBlockParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            msgBlockParams.addRule(RelativeLayout.RIGHT_OF, R.id.mutli_cb);
        }
        // 设置名字布局位置对齐方式
        RelativeLayout.LayoutParams recipientTVParams = (RelativeLayout.LayoutParams) holder.nameLayout.getLayoutParams();
        recipientTVParams.addRule(position == MessageAdapter.ArrowPosition.RIGHT ? RelativeLayout.LEFT_OF : RelativeLayout.RIGHT_OF, R.id.quick_contact_photo);
        recipientTVParams.addRule(position == MessageAdapter.ArrowPosition.RIGHT ? RelativeLayout.RIGHT_OF : RelativeLayout.LEFT_OF, 0);

        // 已读、发送状态
        RelativeLayout.LayoutParams messageStatusParams = (RelativeLayout.LayoutParams) holder.statusLayout.getLayoutParams();
        messageStatusParams.addRule(position == MessageAdapter.ArrowPosition.RIGHT ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        messageStatusParams.addRule(position == MessageAdapter.ArrowPosition.RIGHT ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT, 0);

        //阅后即焚
        RelativeLayout.LayoutParams burnViewParams = (RelativeLayout.LayoutParams) holder.receiptMsgLeftText.getLayoutParams();
        burnViewParams.addRule(position == MessageAdapter.ArrowPosition.RIGHT ? RelativeLayout.LEFT_OF : RelativeLayout.RIGHT_OF, R.id.message_block_content);
        burnViewParams.addRule(position == MessageAdapter.ArrowPosition.RIGHT ? RelativeLayout.RIGHT_OF : RelativeLayout.LEFT_OF, 0);
        if (position == MessageAdapter.ArrowPosition.RIGHT)
            burnViewParams.setMargins(0, 0, DeviceUtils.dpToPx(activity, 3), 0);
        else
            burnViewParams.setMargins(DeviceUtils.dpToPx(activity, 3), 0, 0, 0);
    }

    /**
     * Returns the host interface, which may be null.
     */
    public static MessageAdapterInterface getPresenter(MessageAdapter adapter) {
        return adapter.adapterInterface;
    }

    /**
     * Asks ChatMsgEM to fetch the full body of a card, actions or secret image message by its id.
     * The result goes to attachmentCallback.onResult, which calls the host only when exist is
     * true.
     */
    private void saveMessageToChat(SipMessage adapterMessage) {

        ChatMsgEM.getManager().fetchCardOrActionsMsgBody(adapterMessage.getBodyContent(), adapterMessage.getId(), attachmentCallback::onResult);
    }

    /**
     * When the pin JSON's action is pin, shows who pinned the message and tints the row; otherwise
     * clears the banner. Either way the banner is aligned to the sender's side.
     */
    private void bindPinnedView(MessageViewHolder holder, SipMessage adapterMessage) {
        if (!TextUtils.isEmpty(adapterMessage.getPin())) {
            PinMessageBean pinMessageBean = PinMessageBean.Companion.parseJsonStringToResponse(adapterMessage.getPin());
            if (pinMessageBean == null || !"pin".equals(pinMessageBean.getAction())) {
                clearPinnedMessage(holder);
            } else {
                // The pinner's cached name, or the raw id when the cache has none.
                String name = CallerInfo.getCallerInfoFromCache(activity, pinMessageBean.getFrom()).name;
                if (TextUtils.isEmpty(name)) {
                    name = pinMessageBean.getFrom();
                }
                holder.pinPersonText.setText(activity.getString(R.string.txt_someone_pin_message, name));
                holder.pinMessageLayout.setVisibility(View.VISIBLE);
                holder.messageContentLayout.setBackgroundColor(activity.getResources().getColor(R.color.color_faf7f0));
            }
        } else {
            clearPinnedMessage(holder);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.pinMessageLayout.getLayoutParams();
        if (adapterMessage.isOutgoing()) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

    }

    public static FileDownloadHelper.MediaCallback getCallback(MessageAdapter adapter) {
        return adapter.attachmentCallback;
    }

    // 首次使用时加载 markdown 消息布局
    private void inflateMarkdownView(View view, MessageViewHolder holder) {
        // A ViewStub can be inflated only once, so the null holder field tells whether this
        // recycled view already has its markdown part.
        if (holder.markdownLayout == null) {
            ((ViewStub) view.findViewById(R.id.viewstub_markdown)).inflate();
            holder.markdownLayout = (RelativeLayout) view.findViewById(R.id.rel_message_markdown);
            holder.markdownTextView = (TextView) view.findViewById(R.id.tv_message_markdown);
            holder.markdownTextView.setMaxWidth(bubbleWidth);
        }
    }

    public static RecordProximityManager getProximityManager(MessageAdapter adapter) {
        return adapter.proximityManager;
    }

    // 首次使用时加载文本消息布局
    private void inflateTextView(View view, MessageViewHolder holder) {
        // The null check on textMessageLayout decides whether this view's text stub was already
        // inflated. The text views, their width caps and the calendar bar are all set up together.
        if (holder.textMessageLayout == null) {
            ((ViewStub) view.findViewById(R.id.viewstub_text)).inflate();
            holder.textMessageLayout = (RelativeLayout) view.findViewById(R.id.msg_rl);
            holder.dateLayout = (RelativeLayout) view.findViewById(R.id.rel_text_view);
            holder.messageEmojiText = (EmojiconTextView) view.findViewById(R.id.text_view);
            holder.messageEmojiText.setMaxWidth(getBubbleMaxWidth());
            holder.forwardLayout = (LinearLayout) view.findViewById(R.id.rel_url_text);
            holder.subjectText = (TextView) view.findViewById(R.id.tv_url_title);
            holder.subjectText.setMaxWidth(getBubbleMaxWidth());
            holder.timeText = (TextView) view.findViewById(R.id.tv_url_content);
            holder.timeText.setMaxWidth(getBubbleMaxWidth());
            holder.calendarLayout = (LinearLayout) view.findViewById(R.id.lin_show_calendar);
            ((TextView) view.findViewById(R.id.tv_add_calendar_noti)).setMaxWidth(getBubbleMaxWidth());
            holder.cancelCalendarView = (TextView) view.findViewById(R.id.tv_cancel_add_calendar);
            holder.addCalendarView = (TextView) view.findViewById(R.id.tv_add_calendar);
            holder.labelFlowLayout = (FlowLayout) view.findViewById(R.id.flowlayout_text);
        }
    }

    // 显示回复数，点击打开回复详情
    private void bindReplyCount(final MessageViewHolder holder, int viewId, final SipMessage message) {
        // A positive reply count shows the counter, which opens the reply thread by x_msgid;
        // otherwise the counter is hidden.
        if (message.getReplyCount() > 0) {
            holder.replyCountText.setText(activity.getString(R.string.txt_message_reply_count, message.getReplyCount()));
            holder.replyCountText.setVisibility(View.VISIBLE);
            holder.replyCountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (handleMultiChoice(holder)) {
                        return;
                    }
                    MessageReplyDetailActivity.start(MessageAdapter.getActivity(MessageAdapter.this), message.getRemoteNumber(),
                            message.getX_msgid());
                }
            });
        } else {
            holder.replyCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps the body in a SpannableStringBuilder: text/html bodies become HTML spans, others stay
     * plain, and an empty body gives an empty builder.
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

    private static final long MESSAGE_TIME_GAP = 300000L;
    private long lastPlayTime;

    // 是否为只读模式，只读时不显示重发按钮
    private boolean readOnly;

    /**
     * 设置消息内容
     */
    private void bindMessageContent(final MessageViewHolder holder, final SipMessage message) {
        // Binds a reply. The quoted line "name：data" opens the referenced message. The reply text
        // gets links, double-tap and the calendar bar, and a link preview is shown or requested.
        // Taps on the reply bubble itself only toggle selection.
        ReplyMessageBean msgReply = ReplyMessageBean.parseJsonString(message.getBody());
        if (msgReply != null) {//引用的消息内容
            ReferContentBean referContent = msgReply.getReferContent();
            if (referContent != null) {
                String content = referContent.getName() + "：" + referContent.getData();
                holder.referContentText.setText(content);
                holder.referContentText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MessageAdapter.this.handleMultiChoice(holder)) return;
                        MessageReplyDetailActivity.openDetail(MessageAdapter.getActivity(MessageAdapter.this), message.getRemoteNumber(), message.getReferId());
                    }
                });
                attachTagListeners(holder.referContentText, message, holder.replyRootLayout);
            }
            ReplyContentBean replyContent = msgReply.getContent();
            if (replyContent != null) {//回复的消息内容
                holder.replyContentText.setText(replyContent.getData());
                holder.replyRootLayout.setVisibility(View.VISIBLE);
                WebJumpUtils.fixTextViewWithMode(activity, holder.replyContentText, 1, multiChoicePresenter.isChoiceMode());
                attachTagListeners(holder.replyContentText, message, holder.replyRootLayout);
                attachMessageListeners(holder.replyRootLayout, message);
                setDoubleClickHandler(holder.replyContentText, message);
                holder.replyRootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The result of handleMultiChoice is ignored; outside multi-choice mode
                        // this tap does nothing.
                        MessageAdapter.this.handleMultiChoice(holder);
                    }
                });
                holder.replyContentText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessageAdapter.this.handleMultiChoice(holder);
                    }
                });
                bindCalendarButtons(holder.calendarLayout, holder.cancelAddCalendarText, holder.addCalendarText, message);
            }
            UrlContentBean urlContentBean = message.getUrlContentBean();
            if (message.isOutgoing()) {
                holder.replyContentText.setTextColor(ContextCompat.getColor(activity, R.color.Black));
            } else {
                holder.replyContentText.setTextColor(ContextCompat.getColor(activity, R.color.color_000000));
            }
            if (urlContentBean != null && urlContentBean.hasContent()) {//链接内容卡片
                holder.replyUrlLayout.setVisibility(View.VISIBLE);
                holder.replyUrlTitleText.setText(urlContentBean.getTitle());
                if (TextUtils.isEmpty(urlContentBean.getContent())) {
                    holder.replyUrlContentText.setVisibility(View.GONE);
                } else {
                    holder.replyUrlContentText.setText(urlContentBean.getContent());
                    holder.replyUrlContentText.setVisibility(View.VISIBLE);
                }

                holder.replyUrlLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MessageAdapter.this.handleMultiChoice(holder)) return;
                        EduWebUtils.startWithPost(MessageAdapter.getActivity(MessageAdapter.this), urlContentBean.getUrl());
                    }
                });
                attachTagListeners(holder.replyUrlLayout, message, holder.replyRootLayout);
            } else {
                // Content is reloaded only when no link bean exists yet and the reply has a
                // content part to read.
                if (urlContentBean == null && replyContent != null) {
                    // 正文含链接但尚无链接内容时，重新获取
                    String haveUrl = HttpMessageUtils.extractUrl(replyContent.getData());
                    if (!TextUtils.isEmpty(haveUrl)) {
                        HttpMessageUtils.cacheMessageUrlContent(activity, message);
                    }
                }
                holder.replyUrlLayout.setVisibility(View.GONE);
            }
        }

    }

    public static void callSetScreenAwake(MessageAdapter adapter, boolean on) {
        // Static bridge to setScreenAwake.
        adapter.setScreenAwake(on);
    }

    private String formatDate(long time) {
        // Creates a new formatter on each call, using the device's default time zone; a date on 5
        // March gives 03月05日.
        return new SimpleDateFormat("MM月dd日").format(new Date(time));
    }

    public static void callTogglePlayback(MessageAdapter adapter, boolean start, String filePath, int position, int paramMode) {
        adapter.togglePlayback(start, filePath, position, paramMode);
    }

    /**
     * 设置消息状态图标
     */
    private void bindStatusIcon(final MessageViewHolder holder, final SipMessage message) {
        // id holds the mime type, which decides whether a failed message offers resend.
        String id = message.getMimeType();
        int type = message.getType();

        ViewGroup.LayoutParams layoutParams = holder.deliveredIndicator.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // The indicator is cleared before the switch because rows are recycled; only the branch
        // for this message turns parts back on.
        holder.urgentPersonText.setVisibility(View.GONE);
        holder.deliveredProgress.setVisibility(View.GONE);
        holder.deliveredIndicator.setVisibility(View.GONE);
        holder.deliveredIndicator.setImageResource(0);
        holder.deliveredIndicator.setBackgroundResource(0);
        holder.deliveredIndicator.setOnClickListener(null);

        // Type 6 shows a spinner with the pending description. Type 5 shows the resend button or a
        // not-delivered icon. Types 7 and 8 show the not-delivered icon. Any other type gets the
        // unread voice dot and the urgent marker.
        switch (type) {
            case 6:
                holder.deliveredProgress.setVisibility(View.VISIBLE);
                holder.deliveredProgress.setContentDescription(activity.getString(R.string.status_pending));
                break;
            case 5:
                holder.deliveredIndicator.setVisibility(View.VISIBLE);
                // The resend button is offered only for the mime types listed in selectedItems and
                // never in read-only mode; otherwise a plain not-delivered icon shows.
                if (!selectedItems.contains(id) || readOnly) {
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
                boolean isUnReadAudio = !message.isOutgoing() && "audio/basic".equals(id) &&
                        !message.isAudioRead();
                // Kept in a field for the incoming audio branch of bindMessageView, which runs
                // later in the same bindView.
                defaultDrawable2 = isUnReadAudio ? ContextCompat.getDrawable(activity, R.drawable.audio_msg_unread_red_circle) : null;
                bindUrgentMessage(holder, message);
                break;
        }
    }

    /**
     * Photo size in px, scaled by the font setting and rounded: a factor of 1.2 on a 120 px
     * dimension gives 144.5, truncated to 144.
     */
    private int getContactPhotoSize() {
        return (int) (SettingsHelper.getInstance(activity).getScaleFactor() * activity.getResources().getDimension(R.dimen.message_contact_photo_size) + 0.5);
    }

    public static AnimationDrawable getOutgoingAnimation(MessageAdapter adapter) {
        return adapter.leftAnimation;
    }

    private void setDoubleClickHandler(EmojiconTextView view, final SipMessage message) {
        // Outside choice mode, a double tap makes this message the current one and fires menu id 6
        // through the item click listener, when one is set.
        if (!multiChoicePresenter.isChoiceMode()) {
            view.setOnDoubleClickCallback(new EmojiconTextView.DoubleClickCallback() {
                @Override
                public void onDoubleClick() {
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

    /**
     * Toggles the video root and the video view; before the video stub is inflated it does
     * nothing.
     */
    private void setAvatarVisibility(MessageViewHolder holder, int visibility) {
        if (holder.videoRootLayout == null) {
            return;
        }
        holder.videoRootLayout.setVisibility(visibility);
        holder.videoView.setVisibility(visibility);
    }

    public static FileDownloadHelper.MediaProgressListener getMediaHelper(MessageAdapter adapter) {
        return adapter.mediaHelper;
    }

    /**
     * Width left for a bubble: screen width minus the photo size, 49 dp, 25 px and bubbleMargin.
     * On a 1080 px screen at 3× density with a 144 px photo and a 20 dp margin: 1080 − 144 − 147 −
     * 25 − 60 = 704 px.
     */
    private int getContentWidth() {
        return DeviceUtils.getScreenWidth().intValue() - getContactPhotoSize()
                - DeviceUtils.dpToPx(activity, 49) - 25 - bubbleMargin;
    }

    /**
     * 设置在聊天界面上，上方日历功能
     */
    private void bindCalendarButtons(LinearLayout view, TextView cancel, TextView calendar,
                                     final SipMessage message) {
        // The bar shows when the message's calendar flag is set or needShowCalendar says so. Both
        // buttons set the stored flag to 0; the add button also fires menu id 20 for this message.
        if (message.isShowCalendar() || message.needShowCalendar(activity)) {
            view.setVisibility(View.VISIBLE);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HttpMessageUtils.updateShowCalendar(MessageAdapter.getActivity(MessageAdapter.this), message.getX_msgid(), 0);
                }
            });
            calendar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HttpMessageUtils.updateShowCalendar(MessageAdapter.getActivity(MessageAdapter.this), message.getX_msgid(), 0);
                    MessageAdapter.this.setCurrentMessage(message);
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

    public static MenuPopupWindow.ItemClickListener getItemClickListener(MessageAdapter adapter) {
        return adapter.itemClickListener;
    }

    /**
     * Bubble width minus 20 dp, used as the cap for text inside bubbles: 704 − 60 = 644 px in the
     * getContentWidth example.
     */
    private int getBubbleMaxWidth() {
        return bubbleWidth - DeviceUtils.dpToPx(activity, 20);
    }

    /**
     * Only toggles the keep-screen flag and the wake lock, through setScreenAwake.
     */
    public static void setSpeakerState(MessageAdapter adapter, boolean show) {
        adapter.setScreenAwake(show);
    }

    /**
     * Static bridge to togglePlayback. true starts playback of path from position on streamType,
     * or on the default stream when streamType is negative.
     */
    public static void startAudio(MessageAdapter adapter, boolean isCheck, String path, int position, int streamType) {
        adapter.togglePlayback(isCheck, path, position, streamType);
    }

    public static void callDownloadFile(MessageAdapter adapter, String url, String filePath) {
        adapter.downloadImage(url, filePath);
    }

    /**
     * Releases the MessagePresenter stored in presenter, when one is set.
     */
    private void releaseAudio() {
        MessagePresenter current = presenter;
        if (current != null) {
            current.release();
        }
    }

    /**
     * Opens the cloud file detail through ARouter. File types 2 and 3 also get a scale-up
     * transition from the center of the tapped view.
     */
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
        adapter.previewMedia(message, filePath);
    }

    /**
     * @param view      控件
     * @param context   上下文
     * @param listener  消息视图持有者
     * @param position  编号
     * @param contactId 消息id
     */
    private void bindNewMessageDivider(View view, Context context, MessageViewHolder listener, int position, long contactId) {

        // Hides the divider unless this row is at the marked position or has the remembered row
        // id. On a match the position resets to -1 and the row id is kept, so the divider stays
        // with that message after positions shift. The divider stub is inflated once, and the date
        // header is placed below it. With the header hidden the content goes below the divider;
        // with it shown, the divider gets 26 dp side padding and 10 dp top padding.
        if (lastPlayPosition != position && lastPlayedId != contactId) {
            if (listener.choiceLayout != null) {
                listener.choiceLayout.setVisibility(View.GONE);
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listener.messageContentLayout.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, R.id.reader_date);
            listener.messageContentLayout.setLayoutParams(params);
        } else {
            lastPlayPosition = -1;
            lastPlayedId = contactId;
            if (listener.choiceLayout == null) {
                ViewStub stub = (ViewStub) view.findViewById(R.id.new_msg_view_stub);
                stub.inflate();
                listener.choiceLayout = (LinearLayout) view.findViewById(R.id.new_msg_llyt);
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listener.readerDate.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, R.id.new_msg_llyt);
            listener.readerDate.setLayoutParams(params);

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

    /**
     * Resets a recycled row before binding. Each lazily inflated part that exists is hidden, along
     * with the avatar, receipt text, checkbox, reply count and burn label, so the type binding
     * that follows shows only its own parts. errorView shows reason, the message's error content,
     * when it is non-empty.
     */
    private void hideItemViews(MessageViewHolder holder, String reason) {
        if (holder.pinLayout != null) {
            holder.pinLayout.setVisibility(View.GONE);

        }
        if (holder.videoShadow != null) {
            holder.videoShadow.setVisibility(View.GONE);
        }
        if (holder.uploadProgress != null) {
            holder.uploadProgress.setVisibility(View.GONE);
        }
        if (holder.videoProgressBar != null) {
            holder.videoProgressBar.setVisibility(View.GONE);
        }
        if (holder.statusLabelText != null) {
            holder.statusLabelText.setVisibility(View.GONE);
        }
        if (holder.videoProgressText != null) {
            holder.videoProgressText.setVisibility(View.GONE);
        }
        if (holder.fileSizeText != null) {
            holder.fileSizeText.setVisibility(View.GONE);
        }

        if (holder.voiceLayout != null) {
            holder.voiceLayout.setVisibility(View.GONE);
        }

        if (holder.videoRootLayout != null) {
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
        if (holder.approveContainer != null) {
            holder.approveContainer.setVisibility(View.GONE);
        }
        if (holder.webpushLayout != null) {
            holder.webpushLayout.setVisibility(View.GONE);
        }
        if (holder.customContainer != null) {
            holder.customContainer.setVisibility(View.GONE);
        }
        // The text stub's parts are inflated together, so a non-null text view means the bubble,
        // chips and calendar bar exist.
        if (holder.messageEmojiText != null) {
            holder.dateLayout.setVisibility(View.GONE);
            holder.messageEmojiText.setVisibility(View.GONE);
            holder.labelFlowLayout.setVisibility(View.GONE);
            holder.calendarLayout.setVisibility(View.GONE);
        }
        if (holder.avatarLayout != null) {
            holder.avatarLayout.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(reason)) {
            holder.errorView.setVisibility(View.GONE);
        } else {
            holder.errorView.setVisibility(View.VISIBLE);
            holder.errorView.setText(reason);

        }

        if (holder.linkLayout != null) {
            holder.linkLayout.setVisibility(View.GONE);
        }
        if (holder.markdownLayout != null) {
            holder.markdownLayout.setVisibility(View.GONE);
        }
        if (holder.linkContainer != null) {
            holder.linkContainer.setVisibility(View.GONE);
        }
        if (holder.replyRootLayout != null) {
            holder.replyRootLayout.setVisibility(View.GONE);
        }
        if (holder.multiChoiceLayout != null) {
            holder.multiChoiceLayout.setVisibility(View.GONE);
        }

        if (holder.bodyContainer != null) {
            holder.bodyContainer.setVisibility(View.GONE);
        }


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
        // Receipt text applies only when ReceiptMsgUtil says the message needs one. An outgoing
        // message shows unread for "0" and read for any other value, null included. An incoming
        // "0" is reported read for number.
        boolean needShowReceipt = ReceiptMsgUtil.isNeedReceipt(message);
        if (needShowReceipt) {
            if (message.isOutgoing()) {
                // 添加回执状态显示
                holder.unreadSenderText.setVisibility(View.VISIBLE);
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
                    ReceiptMsgUtil.receiptPersonRead(activity, message.getX_msgid(), number);
                }
            }

        }
    }

    public static void callOnMessageSelected(MessageAdapter adapter, SipMessage message) {
        adapter.previewBurnImages(message);
    }

    private void initMediaPlayer(Context context) {
        // Creates a fresh player and sends its completion and error events to this adapter.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    /**
     * Marks urgent messages with the icon, shown outside choice mode. Outgoing group messages also
     * list the urgent recipients, using cached names first and the listed names as fallback,
     * joined by 、 after a grey label rendered from HTML.
     */
    private void bindUrgentMessage(MessageViewHolder holder, SipMessage message) {
        UrgentDbBean bean = UrgentDbBean.Companion.fromJson(message.getUrgent());
        if (bean != null) {
            holder.deliveredIndicator.setImageResource(R.drawable.ic_urgent_message);
            if (!multiChoicePresenter.isChoiceMode()) {
                holder.deliveredIndicator.setVisibility(View.VISIBLE);
            }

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

                    if (i != list.size() - 1) {
                        userBuilder.append("、");
                    }
                }
                String urgentText = "<font color='#888888'>" + activity.getResources().getString(R.string.txt_message_urgent_to_person) + "</font>" + userBuilder.toString();

                Spanned text = Html.fromHtml(urgentText);
                holder.urgentPersonText.setText(text);
                holder.urgentPersonText.setVisibility(View.VISIBLE);

            }
        }
    }

    public static void callOnMessageViewSelected(MessageAdapter adapter, SipMessage message, View view) {
        adapter.previewSecretImages(message, view);
    }

    /**
     * && binds tighter than ||. The result is true for a receipt sent in a group, or for an
     * outgoing receipt in a mass chat; an incoming mass receipt gives false.
     */
    private boolean isReceiptMessage(String fullFrom, String mimeType, boolean isOutGoing) {
        return (EduContacts.isMass(fullFrom) && isOutGoing || EduContacts.isGroup(fullFrom))
                && "text/receipt".equals(mimeType);
    }

    // Covers audio playback control, image-text message binding and the inflation
    // of per-message-type views.
    private String currentAudioPath = "";

    /**
     * Starts playback. Sensor tracking and keep-screen begin first. The player is then reset,
     * given the stream and the file's descriptor, prepared synchronously, moved to start when
     * start is positive, and started. A missing file plays nothing but leaves tracking and the
     * screen flag on until something stops them. The stream is closed after preparation;
     * MediaPlayer documents that closing the descriptor after setDataSource returns is allowed.
     */
    private void playAudio(String audiopath, int start, int streamType) {
        if (mediaPlayer != null) {
            proximityManager.startTracking();
            setScreenAwake(true);
            try {
                currentAudioPath = audiopath;
                // 重置音频文件
                mediaPlayer.reset();
                mediaPlayer.setAudioStreamType(streamType);
                File file = new File(audiopath);
                if(file.exists()) {
                    FileInputStream inputStream = new FileInputStream(file);
                    try {
                        mediaPlayer.setDataSource(inputStream.getFD());
                        mediaPlayer.prepare();
                        if (start > 0) {
                            mediaPlayer.seekTo(start);
                        }
                        // 播放音频
                        mediaPlayer.start();
                    } catch (IOException ignored) {
                    } finally {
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
        // Static bridge to releaseAudio.
        adapter.releaseAudio();
    }

    private void setScreenAwake(boolean show) {
        // The cast requires the host activity to be a MessageActivity. Showing adds
        // FLAG_KEEP_SCREEN_ON and the proximity wake lock; hiding clears both.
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
        // The thumbnail field doubles as the marker that the image stub was inflated.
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
     * Builds an image-text message as one spannable. Text parts are appended, and each image
     * becomes an "<img src=…/>" placeholder covered by a ClickableImageSpan. Drawables come from
     * MyApplication's drawableCache, keyed by preview path. On a miss, a default shape sized like
     * the image shows while the image loads asynchronously; it is then cached and the fragment's
     * list refreshed, so the next bind finds it. A failed load re-downloads while the image data
     * has not expired.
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
                        if (!TextUtils.isEmpty(item.content)
                                && item.content.length() > 20) {
                            // Long text parts are logged as their first 19 characters only.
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
                        Drawable drawable = MyApplication.getApp().drawableCache.get(previewImagePath);
                        ImageSize size = MediaDisplayUtils.getInstance().getImageSize(previewImagePath, item.getData());
                        if (drawable == null) {
                            AppLog.d2(TAG, "加载默认图：" + previewImagePath);
                            drawable = activity.getResources().getDrawable(
                                    R.drawable.shape_message_image_text_default_icon);
                            if (drawable != null) {
                                drawable.setBounds(0, 0, size.getWidth(), size.getHeight());
                            }

                            ImageLoadUtils.loadDrawableAsync(activity, previewImagePath, size, new DrawableCallback() {
                                @Override
                                public void onLoaded(@Nullable Drawable bitmap) {
                                    AppLog.d2(TAG, "loadImageSuccess: " + previewImagePath + " , " + item.content);
                                    MyApplication.getApp().drawableCache.put(previewImagePath, bitmap);
                                    MessageAdapter.getFragment(MessageAdapter.this).refreshList();
                                }

                                @Override
                                public void onFailed(@Nullable Drawable errorDrawable) {
                                    AppLog.d2(TAG, "onLoadFailed: " + previewImagePath + " , " + item.content);
                                    ImageData data = item.getData();
                                    if (ServerTime.getServiceTime() < data.expires) {
                                        AppLog.d2(TAG, "onLoadFailed, reDownLoad");
                                        MessageAdapter.callDownloadFile(MessageAdapter.this, item.content, url);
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

                                // Image taps are ignored in multi-choice mode.
                                if (MessageAdapter.this.multiChoicePresenter.isMultiChoiceMode()) {
                                    return;
                                }

                                // An existing file opens the full preview at this image; a missing
                                // one is re-downloaded with attachmentCallback.
                                if (FileUtils.fileExists(url)) {
                                    MessageAdapter.callOpenMessageFile(MessageAdapter.this, msg, url);
                                } else {
                                    ToastUtils2.show(MessageAdapter.getActivity(MessageAdapter.this),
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
                // ClickSpanTouchHandler routes taps to the image spans.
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
     * Prepares the views for a mime type. The content width resets to WRAP_CONTENT, and card types
     * then set bubbleWidth. Each type inflates its ViewStub once, using one of its holder fields
     * as the marker. Voice rows also wire playback here, and text rows their click and long press.
     * As bindView calls it, remoteNo receives the body and display receives the file path.
     */
    private void inflateMimeTypeViews(final View view, final Context context,
                                      final MessageViewHolder viewHolder, final long rowId,
                                      final SipMessage msg, final String mimeType,
                                      final String remoteNo, final String display) {
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.messageBlockContent
                .getLayoutParams();
        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // Burn messages inflate the image or video part according to their inner type; an unparsed
        // body inflates nothing.
        if ("text/burnAway".equals(mimeType)){
            BurnMessageBean bean = BurnMessageBean.Companion.parseBurnMessage(msg.getBody());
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

                // In the CONFIRM add-friend mode the card hides the number.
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

            // Playback is wired here rather than in bindMessageView. The text drawables are
            // cleared right after and set again by bindMessageView.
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
            inflateMarkdownView(view, viewHolder);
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
            inflateTextView(view, viewHolder);

            if (viewHolder.messageEmojiText != null) {
                // In multi-choice mode a tap on the text toggles selection; otherwise the listener
                // is removed, so links and the double tap handle taps.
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
        // Applies the width chosen above: WRAP_CONTENT unless a card type set bubbleWidth.
        viewHolder.messageBlockContent.setLayoutParams(params);
    }

    private PreferenceAccessor pluginHelper;

    /**
     * The message the popup or calendar action works on. Long press, double tap and the
     * add-to-calendar button set it; getCurrentMessage and currentMessageOf read it back.
     */
    private SipMessage currentMessage;

    public static HashMap getRowCache(MessageAdapter adapter) {
        return adapter.cache;
    }

    private void inflateVideoViews(View view, MessageViewHolder holder) {
        // videoView is the marker that this view's video stub was inflated.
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

    /**
     * Shows upload progress on image and video bubbles, only for type 6 messages. The shadow, bar
     * and percent text are shown and then hidden again at 100, while the text still becomes 100%;
     * for 42 the text reads 42%. Other types and states leave the parts as hideItemViews left
     * them.
     */
    private void updateUploadProgress(int type, String mimeType, int upLoadProportion, MessageViewHolder holder) {
        View shadowView;
        ProgressBar progressBar;
        TextView progressText;
        if (holder != null) {
            if ("image/jpeg".equals(mimeType) || "image/jpegSecret".equals(mimeType)) {
                shadowView = holder.pinLayout;
                progressBar = holder.uploadProgress;
                progressText = holder.statusLabelText;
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
        if (shadowView != null && progressBar != null && type == 6) {
            if ("video/mpeg".equals(mimeType) || "video/mpegSecret".equals(mimeType)) {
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
     * Stops sensor tracking, resets the player, clears playingRowId and, when asked and a host
     * exists, tells the host that playback changed. The keep-screen flag is left as it is.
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

    public void setAdapterInterface(MessageAdapterInterface adapterInterface) {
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
        // While the presenter is active, clicks the row's checkbox, whose listener from
        // bindMultiChoiceCheckBox selects or deselects the message, and returns true so the caller
        // skips its own action.
        if (multiChoicePresenter.isActive()) {
            holder.multiChoiceCheckBox.performClick();
            return true;
        }
        return false;
    }


    @Override
    public void bindView(final View view, final Context context, Cursor cursor) {
        final MessageViewHolder holder = (MessageViewHolder) view.getTag();
        int position = cursor.getPosition();
        long rowId = cursor.getLong(cursor.getColumnIndex("_id"));
        final SipMessage message = new SipMessage(cursor);
        // In multi-choice mode a tap anywhere on the row toggles its checkbox; otherwise the
        // listener is removed.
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

        // Notification and info rows use the notify stub. A recalled message whose original type
        // is set and whose cancel time lies within 300,000 ms is recorded in pendingIds. Such rows
        // get a blue re-edit link appended, which hands the message to the host unless the list is
        // read-only. A recall 3 minutes ago, 180,000 ms, qualifies.
        if ("text/notify".equals(mime_type)
                || "text/info".equals(mime_type)
                || "text/infoExtra".equals(mime_type)
                || "text/infoRoles".equals(mime_type)
                || "text/infoSecret".equals(mime_type)) {
            AppLog.d2("MessageAdapter", "MESSAGE_TYPE_NOTIFY bind here");

            // Stops playback when this row was the playing voice message.
            handleNotifyMessage(message);

            if (holder.fileSizeText == null) {
                //首次显示此类消息时才展开 ViewStub
                ViewStub stub = (ViewStub) view.findViewById(R.id.viewstub_notify);
                stub.inflate();
                holder.fileSizeText = (TextView) view.findViewById(R.id.text_notify);
            }
            if (!TextUtils.isEmpty(message.getOrginalMimeType()) && (System.currentTimeMillis() - message.getCancelTime() <= TIMEOUT_MILLIS) && !pendingIds.contains(message.getX_msgid())) {
                pendingIds.add(message.getX_msgid());
            }
            if (pendingIds.contains(message.getX_msgid())) {
                SpannableString string = new SpannableString(context.getString(R.string.cancel_message_reedit));
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {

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
                string.setSpan(clickableSpan, 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.fileSizeText.setText(body + " ");
                holder.fileSizeText.append(string);
                holder.fileSizeText.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                String body2 = HttpMessageUtils.formatMessageBody(message.getMimeType(), message.getBodyContent(), activity.getResources(),
                        message.getFileUpLoadProportion(), message.getFrom(), !message.isOutgoing());
                // Extra and role info use the formatted body, secret info the subject from its
                // JSON, and other types the raw body.
                if ("text/infoExtra".equals(mime_type)) {
                    holder.fileSizeText.setText(body2);
                } else if ("text/infoSecret".equals(mime_type)) {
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
            // The checkbox stays hidden on notify rows.
            holder.multiChoiceCheckBox.setVisibility(View.GONE);

        } else if ("text/links".equals(mime_type) || "text/actions".equals(mime_type)) {
            AppLog.d2("MessageAdapter", "MESSAGE_TYPE_RSS_LINKS bind here");
            if (holder.webpushLayout == null) {
                ViewStub stub = view.findViewById(R.id.viewstub_webpush_layout);
                stub.inflate();
                holder.webpushLayout = view.findViewById(R.id.webpush_layout);
            }
            holder.readerDate.setText(dateString);
            if ("text/actions".equals(mime_type)) {
                content = bindMessageView(holder, message, rowId);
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
                && JsonUtils.fromJson(body, LocationMessage.class) != null)
                || ("text/approve".equals(mime_type)
                && JsonUtils.fromJson(body, ApproveMessage.class) != null)
                || ("text/custom".equals(mime_type)
                && CustomMessage.parseJsonString(body) != null)
                || ("video/mpeg".equals(mime_type)
                && JsonUtils.fromJson(body, VideoMessage.class) != null)
                || "image/jpeg".equals(mime_type)
                || "text/burnAway".equals(mime_type)
                || "text/plain".equals(mime_type)
                || "text/AIPlain".equals(mime_type)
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


            // Generic path: the listed types inflate their parts and then bind; inflation must
            // come first because binding reads the holder fields it fills. Location, approve,
            // custom and video bodies must parse, or the row falls to the unsupported branch. An
            // empty mime type also takes this path.
            inflateMimeTypeViews(view, context, holder, rowId, message, mime_type, body, path);

            content = bindMessageView(holder, message, rowId);
        } else {


            // Unknown types show a fixed not-supported text in the notify stub.
            if (holder.fileSizeText == null) {
                ViewStub stub = (ViewStub) view.findViewById(R.id.viewstub_notify);
                stub.inflate();
                holder.fileSizeText = (TextView) view.findViewById(R.id.text_notify);
            }
            AppLog.d2(TAG, "MESSAGE_TYPE not support");
            holder.fileSizeText.setVisibility(View.VISIBLE);
            holder.fileSizeText.setText(
                    activity.getResources().getText(R.string.not_support_message_mime_type));
        }

        downloadAttachmentIfNeeded(message);

        // One-to-one chats show receipt text, except for burn and secret types and for call-action
        // records.
        if (EduContacts.isPerson(remoteNumber)) {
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
        boolean showImage = IMPluginManager.getInstance(activity).isAvatarClickEnabled() ||
                !UserNameChecker.getInstance().containsUser(new String[]{IMPluginManager.getInstance(activity).getCurrentUser()}, message.getFullFrom());

        if (showImage) {
            holder.quickContactPhoto.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (handleMultiChoice(holder)) return;
                    String remoteNumber = (String) holder.quickContactPhoto.getTag();
                    // Opens the contact stored in the avatar tag unless the fragment is in
                    // multi-choice mode, or the tag is empty or starts with _robot.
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


        // Group rows carry a group sender. A long press on their avatar sends "name,groupFrom" to
        // the host, with the name from bindMessageView's result; for a sender shown as N in group
        // g1 the text is N,g1.
        boolean isGroupMessage = true;
        if (grupFrom == null) {
            isGroupMessage = false;
        }
        final boolean finalIsGroupMessage = isGroupMessage;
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
                return true;
            }
        });

        // Darkens the avatar by 30 while pressed and restores it on release or cancel. Returning
        // false lets the click and long-press listeners still run.
        holder.quickContactPhoto.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ImageUtils.changeLight(holder.quickContactPhoto, -30);
                        break;
                    case MotionEvent.ACTION_UP:
                        ImageUtils.changeLight(holder.quickContactPhoto, 0);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        ImageUtils.changeLight(holder.quickContactPhoto, 0);
                        break;
                }
                return false;
            }
        });


        // Upload progress applies to image and video bubbles. Burn messages pass their inner type,
        // which is null when the body does not parse.
        if ("image/jpeg".equals(mime_type)
                || "video/mpeg".equals(mime_type)
                || "image/jpegSecret".equals(mime_type)
                || "video/mpegSecret".equals(mime_type)
        ) {
            updateUploadProgress(type, mime_type, upLoadProportion, holder);
        } else if ("text/burnAway".equals(mime_type)) {
            BurnMessageBean burnMessageBean = BurnMessageBean.Companion.parseBurnMessage(message.getBody());
            String burnType = burnMessageBean != null ? burnMessageBean.getType() : null;
            updateUploadProgress(type, burnType, upLoadProportion, holder);
        }

        // Binding a mention clears its at-me state.
        if (message.isAt2()) {
            HttpMessageUtils.updateMessageForAtMe(activity, message.getX_msgid());
        }

        markUrgentRead(message);

        showEmojiReplies(holder, message);

        flashSelectedBackground(holder, position);
        bindPinnedView(holder,message);
    }

    // Rows that hide their tags show no emoji-reply chips; a recycled row may still carry them.
    private void clearTagViews(MessageViewHolder holder) {
        View[] tagViews = {holder.labelFlowLayout, holder.replyFlowLayout, holder.tagGroupLayout, holder.videoFlowLayout};
        for (View tagView : tagViews) {
            if (tagView != null) {
                tagView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the avatar and the emoji chips on card rows.
     */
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
        // Soft-phone devices ignore the sensor. Otherwise a playing message restarts on a new
        // player: from the beginning on stream 0 when proximity is true, and at the paused
        // position on stream 3 when it is false. 0 and 3 are the values of
        // AudioManager.STREAM_VOICE_CALL and STREAM_MUSIC. The host is then told that playback
        // changed.
        final boolean softPhone = IMPluginManager.getInstance(activity).isSoftPhone();
        //不是话机通道
        if (!softPhone) {

            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                final int mPositionWhenPaused = mediaPlayer.getCurrentPosition();
                mediaPlayer.reset();
                initMediaPlayer(activity);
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

    /**
     * true plays path from currentAudioPosition. A negative stream is replaced by the voice-call
     * stream on a soft phone and the music stream otherwise, and the audio mode is set for that
     * stream first. false stops playback.
     */
    private void togglePlayback(boolean isCheck, String path, int currentAudioPosition, int forceStreamType) {
        if (isCheck) {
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
        AppLog.d2("MessageAdapter", "setSelectPosition:" + lineLimit);
        this.lineLimit = lineLimit;
    }

    /**
     * Sets lastPlayPosition, the position bindNewMessageDivider marks.
     */
    public void setSelectIndex(int lineLimit) {
        lastPlayPosition = lineLimit;
    }

    /**
     * Returns the path stored by openFile.
     */
    public String getSessionKey() {
        return playingPath;
    }

    public SipMessage getCurrentMessage() {
        return currentMessage;
    }

    public int getSelectPosition() {
        return lineLimit;
    }

    public void showWaitingDialog() {
        if (waitingDialogHandler != null) {
            waitingDialogHandler.cancel();
            waitingDialogHandler = null;
        }
        waitingDialogHandler = new WaitingDialogHandler(activity);
        waitingDialogHandler.show();
    }

    private void flashSelectedBackground(final MessageViewHolder holder, int position) {
        // The row at lineLimit fades from 0xFFFAF7F0 to transparent over 3000 ms. When the fade
        // ends, the background is cleared, lineLimit becomes -1 and the animator is dropped. While
        // an animator exists no new flash starts; rows at other positions get a transparent
        // background.
        if (lineLimit == position) {

            if (animator == null) {
                animator = ValueAnimator.ofObject(new ArgbEvaluator(), 0xFFFAF7F0, 0x00000000);
                animator.setDuration(3000);
                animator.start();
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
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
                        setSelectedPosition(MessageAdapter.this, -1);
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


    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Looks up the views every row has and stores them in a new holder, set as the view's tag.
        // Type-specific parts stay null until binding inflates their ViewStubs.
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
        holder.nameLayout = v.findViewById(R.id.ll_name_layout);
        holder.statusLayout = v.findViewById(R.id.ll_status_layout);
        v.setTag(holder);
        AppLog.d2("MessageAdapter", "newView isChoiceMode: " + multiChoicePresenter.isChoiceMode());
        return v;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Playback finished: the sensor and keep-screen are released, playingRowId is cleared and
        // the host is told.
        proximityManager.stopTracking();
        setScreenAwake(false);
        playingRowId = -1;
        if (adapterInterface != null) {
            adapterInterface.onPlayCompleted();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer call onCompletion afterwards, which finishes the
        // cleanup.
        proximityManager.stopTracking();
        return false;
    }

    public void dismissWaitingDialog() {
        if (waitingDialogHandler != null) {
            waitingDialogHandler.dismissDialog();
            waitingDialogHandler = null;
        }
    }

    public void stopPlayback() {
        // Clears the keep-screen flag. A playing player is stopped, released and set to null; a
        // player that is not playing is kept.
        setScreenAwake(false);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void handleNotifyMessage(SipMessage msg) {
        // Parses the message id as a long. When it matches the playing row, playback stops and
        // playingRowId is cleared.
        if (playingRowId == Long.valueOf(msg.getId())) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                proximityManager.stopTracking();
                mediaPlayer.reset();
                setScreenAwake(false);
                playingRowId = -1;
            }
        }
    }

    public void releasePlayer() {
        // Detaches the player's listeners before stopping it, then drops the activity reference;
        // later calls that need the activity find null.
        if (mediaPlayer != null) {
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnCompletionListener(null);
            stopPlayback();
        }
        if (activity != null) {
            activity = null;
        }
    }

    public void setMuted(boolean muted) {
        // Stores the flag; muting also dismisses an open menu popup.
        playing = muted;
        if (muted) {
            if (menuPopupWindow != null && menuPopupWindow.isShowing()) {
                menuPopupWindow.dismiss();
            }
        }
    }

    public boolean isMediaMessage(SipMessage message) {
        // Message types 1 and 2 count as media here; the menu and emoji panel checks rely on this.
        return message.getType() == 2 ||
                message.getType() == 1;
    }

    /**
     * Per-row view cache stored as the row view's tag. newView fills the fields for views every
     * row has. The rest are filled when binding inflates a ViewStub and stay null until then; the
     * inflate methods use that null as their marker.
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
        public TextView musicTypeText;
        /**
         * Share card container from viewstub_share.
         */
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
        /**
         * Burn-image placeholder from the image stub.
         */
        public LinearLayout imageLayout;
        public TextView attachmentSubtitle;
        public TextView imageZoomText;
        public LinearLayout urgentContainer;
        public EmojiconTextView pinContentText;
        /**
         * Image upload shadow from the image stub; it shares the thumbnail's LayoutParams.
         */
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
        /**
         * 消息块提示信息
         */
        public View messageBlockTip;
        public TextView forwardLabelText;
        public CheckBox multiChoiceCheckBox;
        public FlowLayout tagGroup;
        public View urgentDivider;
        public RelativeLayout tagHeaderLayout;
        /**
         * The row view itself, used to find stubs and to measure the row height on selection.
         */
        public View itemView;
        public ImageView urgentIcon;
        public FlowLayout tagGroupLayout;
        public RelativeLayout messageItemLayout;
        public TextView urgentText;
        public LinearLayout shapeLayout;
        public RelativeLayout relativeToDoMessage;
        public View urgentHeaderLayout;
        public TextView shapeText;
        public EmojiconTextView messageEmojiText;
        public TextView urgentLabelText;
        public TextView tagText;
        /**
         * GIF container from viewstub_gif.
         */
        public LinearLayout errorContainer;
        public TextView urgentPersonLabelText;
        public TextView tagLabelText;
        public TextView senderNameText;
        public View contactLayout;
        public TextView forwardExtraText;
        public LinearLayout tipContainer;
        /**
         * Announcement container from its stub.
         */
        public LinearLayout linkContainer;
        /**
         * Work status shown next to the group sender name.
         */
        public TextView fileNameText;
        public TextView tipLabelText;
        public TextView contactNameText;
        public LinearLayout musicLayout;
        public View contactDivider;
        public TextView contactTitle;
        public RelativeLayout receiptLayout;
        public TextView replyCountText;
        public View callConferenceLayout;
        public TextView receiptStatusText;
        /**
         * Image root from viewstub_imageview.
         */
        public RelativeLayout voiceLayout;
        public View voipLayout;
        public TextView receiptCountText;
        public RelativeLayout relativeForwardChatHistoryMessage;
        public ImageView voipIcon;
        /**
         * File card container for net-disk and secret files.
         */
        public View receiptDivider;
        public TextView forwardTitleText;
        public TextView voipTitle;
        public TextView conferenceText;
        public TextView multiChoiceText;
        public RelativeLayout locationLayout;
        public View multiFileDivider;
        /**
         * Text of notify and unsupported rows, from viewstub_notify.
         */
        public TextView fileSizeText;
        public ImageView voiceIcon;
        public TextView multiFileText;
        public RadioGroup choiceRadioGroup;
        public TextView multiFileLabelText;
        public LinearLayout textContentLayout;
        public FlowLayout labelFlowLayout;
        public ImageView multiFileIcon;
        /**
         * Group sender name view from viewstub_username.
         */
        public TextView locationText;
        public LinearLayout imageContainer;
        public View forwardDivider;
        public TextView urgentPersonText;
        /**
         * New-messages divider from new_msg_view_stub.
         */
        public View choiceLayout;
        public EmojiconTextView forwardChatHistoryText;
        public TextView pinPersonText;
        public View musicDivider;
        public RelativeLayout pinMessageLayout;
        public ProgressBar uploadProgress;
        public TextView musicText;
        public LinearLayout replyContainerLayout;
        public ImageView musicIcon;
        public TextView replyAuthorText;
        public TextView uploadText;
        public TextView musicDetailText;
        public TextView replyNameText;
        // Sender name header and send/read status row, moved to the bubble's side.
        public LinearLayout nameLayout;
        public LinearLayout statusLayout;
        // Row views looked up lazily by the bind methods of each message type.
        public TextView addCalendarText;
        public TextView addCalendarView;
        public TextView approveAgreedText;
        public View approveContainer;
        public TextView approveContentText;
        public View approveLine;
        public TextView approveOwnerText;
        public TextView approveRefuseText;
        public LinearLayout approveStatusLayout;
        public View approveStatusLine;
        public TextView approveTypeLabel;
        /**
         * Root of the audio bubble.
         */
        public RelativeLayout avatarLayout;
        public TextView avatarNameText;
        /**
         * Vote container, also used for secret chat invitations.
         */
        public LinearLayout bodyContainer;
        public TextView bodyText;
        public LinearLayout burnVideoPlaceholder;
        public LinearLayout calendarLayout;
        public TextView cancelAddCalendarText;
        public TextView cancelCalendarView;
        public TextView cardTitleText;
        public View customContainer;
        public ImageView customImage;
        public View customLine;
        public TextView customText;
        public TextView customTypeText;
        public ImageView downloadIcon;
        public TextView downloadLabelText;
        public View extraDivider;
        public RelativeLayout extraLayout;
        public TextView footerText;
        public GifImageView gifImage;
        public RelativeLayout labelLayout;
        public ImageView leftBubbleIcon;
        /**
         * Group sender name header.
         */
        public View linkLayout;
        public TextView locationSubtext;
        public RelativeLayout markdownLayout;
        public TextView markdownTextView;
        /**
         * Location card container.
         */
        public View multiChoiceDivider;
        /**
         * Meeting card root.
         */
        public RelativeLayout multiChoiceLayout;
        public TextView noticeExtraText;
        public TextView noticeLabelText;
        /**
         * Name card container.
         */
        public View pinContentDivider;
        public EmojiconTextView pinEmojiText;
        public ImageView quoteIcon;
        public LinearLayout quoteLayout;
        public TextView quoteText;
        public TextView quoteTitleText;
        public TextView referContentText;
        public EmojiconTextView replyContentText;
        public TextView replyDetailText;
        public FlowLayout replyFlowLayout;
        public TextView replyLabelText;
        public RelativeLayout replyRootLayout;
        public TextView replyUrlContentText;
        public LinearLayout replyUrlLayout;
        public TextView replyUrlTitleText;
        public TextView rightBubbleText;
        public TextView sightDurationText;
        public TextView statusDetailText;
        public TextView statusExtraText;
        public TextView statusLabelText;
        public View tagDivider;
        public ImageView tagIcon;
        public RelativeLayout textMessageLayout;
        /**
         * Text bubble that holds messageEmojiText.
         */
        public RelativeLayout dateLayout;
        public ImageView thumbnailImage;
        public TextView thumbnailText;
        public ImageView unreadSenderAvatar;
        /**
         * Chat record container.
         */
        public LinearLayout uploadContainer;
        public TextView timeText;
        public TextView subjectText;
        public CardView videoCardView;
        public FlowLayout videoFlowLayout;
        public RelativeLayout videoLayout;
        public ProgressBar videoProgressBar;
        public TextView videoProgressText;
        public RelativeLayout videoRootLayout;
        public View videoShadow;
        public SightVideoDisplayView videoView;
        public TextView voiceLabelText;
        /**
         * Holder for card, circle and actions views; card and circle rows rebuild its children on
         * each bind.
         */
        public LinearLayout webpushLayout;
    }

}
