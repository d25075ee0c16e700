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
import foundation.core.general.app.skin.engine.SkinManager;
import app.transfer.FileTransfer;
import app.transfer.ProcessNotifyInterface;
import app.util.AppLog;
import app.util.DeviceUtils;
import app.util.FileUtils;
import app.util.JsonUtils;
import app.util.Md5Utils;
import app.util.SettingsHelper;
import app.util.ToastUtils2;
import foundation.core.general.app.utils.media.MediaCallbacks;
import foundation.core.presentation.app.list.presenter.MessagePresenter;
import helper.android.io.file.FileCopier;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

public class MessageAdapter extends ResourceCursorAdapter implements
        RecordProximityManager.ProximityListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    public ProcessNotifyInterface downloadListener = new ProcessNotifyInterface() {

        @Override
        public void onComplete(int statusCode, String filePath) {
            AppLog.d(TAG, "expressionDownloadCompleted statusCode:" + statusCode);
        }

        @Override
        public void onSuccess(String noUse) {
            if(getCallback(MessageAdapter.this) != null){
                getCallback(MessageAdapter.this).onFileChecked(0, null, true);
            }
        }

        @Override
        public void onFailure(int statusCode) {
        }

    };

    private static final long TIMEOUT_MILLIS = 5 * 60 * 1000;
    private static final String TAG = "MessageAdapter";

    public static final String ROBOT_SUFFIX = "_robot";

    public static final String CONTACT_PHOTO_KEY = "contactPhoto";
    public static final String CN_NAME_KEY = "cnName";

    private FragmentActivity activity;
    private MessageFragment fragment;
    private AudioManager audioManager;

    public DisplayMetrics displayMetrics;
    private int bubbleMargin;
    private int bubbleWidth;
    private static final String dateFormat = "MM月dd日";

    private MenuPopupWindow menuPopupWindow;
    private MenuPopupWindow.ItemClickListener itemClickListener;

    /**
     * Matches bodies of the form "<user@host>:text". Group 1 is the user part, which contains no
     * '<', '>' or '@'. Group 2 is the rest of the body, and it may span newlines because of
     * [\s\S]*.
     */
    public static final Pattern SENDER_PATTERN = Pattern.compile("^<([^<>@]+)@[^>]+>:([\\s\\S]*)$");

    private MessagePresenter messagePresenter;

    private MediaCallbacks.FileCheckCallback attachmentCallback = new MediaCallbacks.FileCheckCallback() {
        @Override
        public void onFileChecked(int token, Object cookie, boolean exist) {
            if (exist && getPresenter(MessageAdapter.this) != null) {
                getPresenter(MessageAdapter.this).onFileReady();
            }
        }
    };

    public ValueAnimator animator;
    public WaitingDialogHandler waitingDialogHandler;

    private MediaPlayer mediaPlayer;
    private SipMessage playingMessage;
    private String playingPath;
    private long playingRowId;
    private Drawable cachedDrawable;
    private String keyword = "";
    private String groupName = "";
    private boolean isFromGroup = false;
    private HashMap<String, String> nameMap = new HashMap<>();
    private ArrayList<String> expandedMessages = new ArrayList<>();
    private final int pageSize = 25;
    private boolean administrator = false;
    private boolean isScrolling = false;

    private int lastPlayPosition = -1;
    private long lastPlayedId = -1;
    private int lineLimit = -1;
    public int highlightPosition = 0;

    /**
     * 用于处理文件下载成功后的状态检查处理
     */
    private MediaCallbacks.MediaProgressListener mediaHelper = new MediaCallbacks.MediaProgressListener() {
        // The handler is bound to the main looper, so the delayed click runs on the UI thread
        // whatever thread reports the file check.
        private Handler handler = new Handler(Looper.getMainLooper());

        private void notifyFileAvailable() {
            if (getCallback(MessageAdapter.this) != null) {
                getCallback(MessageAdapter.this).onFileChecked(-1, null, true);
            }
        }

        @Override
        public void onProgress(int percentage) {
            notifyFileAvailable();
        }

        @Override
        public void onFileChecked(int token, Object cookie, boolean exist) {
            if (exist) {
                notifyFileAvailable();

                // The pending play icon is clicked 200 ms after the file is reported present. That
                // delay lets the list rebind from the callback above before playback starts.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SightVideoDisplayView.clickPendingPlayIcon();
                    }
                }, 200);
            }
        }
    };

    public ArrayList<String> selectedItems;

    private PreferenceAccessor fileLoader;
    public MultiChoicePresenter multiChoicePresenter;

    private RecordProximityManager proximityManager;
    private AnimationDrawable leftAnimation;
    private AnimationDrawable rightAnimation;
    private Drawable audioIconDrawable;
    private Drawable audioPausedDrawable;
    private Drawable audioPlayingDrawable;
    private Drawable defaultDrawable;

    public MessageAdapter(FragmentActivity context, Cursor messages) {
        super(context, R.layout.message_list_item, messages, 0);
        activity = context;
        displayMetrics = context.getResources().getDisplayMetrics();
        float fontScale = SettingsHelper.getInstance(activity).getFontScale();
        // Font scale decides the bubble margin. Above 1.3 the margin is 0. Between 1.0 and 1.3 it
        // is 10dp divided by the scale, so a scale of 1.25 gives (int)(10 / 1.25) = 8dp. At 1.0 or
        // below it is a fixed 20dp. The larger the text, the more horizontal room the bubble
        // keeps.
        if (fontScale > 1.3F) {
            bubbleMargin = 0;
        } else if (fontScale > 1.0F) {
            bubbleMargin = DeviceUtils.dpToPx(activity, (int) (10 / fontScale));
        } else {
            bubbleMargin = DeviceUtils.dpToPx(activity, 20);
        }
        // The bubble width is computed once here, after bubbleMargin is set. Later changes to font
        // scale or display size are not picked up until a new adapter is built.
        bubbleWidth = getContentWidth();

        // These MIME types form the list built at construction. The "Secret" variants are listed
        // separately from their plain counterparts, so a new message type has to be added in both
        // forms where both exist.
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
        // The presenter comes from the activity's ViewModelProvider, so every adapter and fragment
        // under the same activity shares one multi-choice state.
        multiChoicePresenter = new ViewModelProvider(context).get(MultiChoicePresenter.class);
        // Any change in multi-choice mode rebinds every visible row, so checkboxes and layouts
        // follow the current selection mode. The observer is tied to the activity lifecycle.
        multiChoicePresenter.getMultiChoiceLiveData().observe(context, new Observer<MultiChoiceMessageMode>() {
            @Override
            public void onChanged(MultiChoiceMessageMode modeData) {
                notifyDataSetChanged();
            }
        });
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        proximityManager = new RecordProximityManager(context);
        proximityManager.setListener(this);

        // init media player
        initMediaPlayer(context);

        leftAnimation = (AnimationDrawable)SkinManager.getInstance().getDrawable(R.drawable.playing_coming_audio_msg);
        rightAnimation = (AnimationDrawable)SkinManager.getInstance().getDrawable(R.drawable.playing_outgoing_audio_msg);
        audioIconDrawable = SkinManager.getInstance().getDrawable(R.drawable.chatfrom_voice_playing);
        audioPausedDrawable = SkinManager.getInstance().getDrawable(R.drawable.chatto_voice_playing);
        audioPlayingDrawable = SkinManager.getInstance().getDrawable(R.drawable.chatfrom_voice_no_resource);
        defaultDrawable = SkinManager.getInstance().getDrawable(R.drawable.chatto_voice_no_resource);
    }

    public static boolean shouldShowMessage(MessageAdapter adapter, String fullFrom, String mimeType, boolean isOutGoing) {
        return adapter.checkSenderVisible(fullFrom, mimeType, isOutGoing);
    }

    private void previewBurnImages(SipMessage msg) {
        String str = msg.getBody();
        BurnMessageBean bean = BurnMessageBean.Companion.fromJson(str);
        if (bean != null) {
            ArrayList<String> filePaths = new ArrayList<>();
            ArrayList<String> bodies = new ArrayList<>();
            ArrayList<String> locations = new ArrayList<>();

            String imgPath = msg.getFilePath();
            filePaths.add(imgPath);

            String content = bean.getContent();
            // The body kept for preview depends on the local file extension. For ".jdat" the body
            // is extracted from the message content. For ".mdat" the content is used as is. For
            // any other extension nothing is added to bodies, so bodies can end up shorter than
            // filePaths.
            if (imgPath.endsWith(".jdat")) {
                bodies.add(HttpMessageUtils.getBodyFromMessage(content));
            } else if (imgPath.endsWith(".mdat")) {
                bodies.add(content);
            }
            locations.add(content);

            PreviewPhotosActivity.startBurnPreview(activity, bodies, filePaths, locations, msg);
        }
    }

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
     * This returns the administrator flag, despite the method name.
     */
    public static boolean getIsMultiChoiceMode(MessageAdapter adapter) {
        return adapter.administrator;
    }

    private void previewSecretImages(SipMessage msg, View tagView) {
        String mimeType = msg.getMimeType();
        // Secret images and videos are previewed only among the secret media in the adapter's own
        // cursor. Every other type goes through the conversation-wide query in previewMediaList.
        if ("video/mpegSecret".equals(mimeType) || "image/jpegSecret".equals(mimeType)) {
            Cursor c = getCursor();

            ArrayList<String> paths = new ArrayList<>();
            int pos = 0;
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        String type = c.getString(c.getColumnIndex("mime_type"));
                        if ("video/mpegSecret".equals(type)
                                || "image/jpegSecret".equals(type)) {
                            String filePath = c.getString(c.getColumnIndex("file_path"));
                            // pos is the index the matching path will take, recorded before the
                            // add. If several rows share the path, the last match wins. If nothing
                            // matches, the preview opens at 0.
                            if (msg.getFilePath().equals(filePath))
                                pos = paths.size();
                            paths.add(filePath);
                        }
                    } while (c.moveToNext());
                }

                // This closes the adapter's own cursor from getCursor(). The adapter's data is
                // unusable until a new cursor is swapped in.
                c.close();
            }

            PreviewPhotosActivity.startPreviewPhotos(activity, tagView, paths, pos);
        } else {
            previewMediaList(msg, tagView, null);
        }
    }

    public static FragmentActivity getActivity(MessageAdapter adapter) {
        return adapter.activity;
    }

    private void previewMediaList(SipMessage msg, View tagView, String filePath) {
        String remoteNumber = msg.getRemoteNumber();

        String msgId = msg.getId();

        int pos = 0;
        // The query covers all images and videos between the active profile and the remote number.
        // Image-text messages are expanded into one entry per IMAGE part, so several preview
        // entries can come from one row.
        Cursor cursor = HttpMessageUtils.queryAllImgAndVideo(activity, SipProfile.getActiveProfile().username, remoteNumber);
        if (cursor != null) {
            ArrayList<String> filePaths = new ArrayList<String>();

            ArrayList<String> bodies = new ArrayList<String>();
            ArrayList<String> locations = new ArrayList<String>();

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
                                String imagePath = ImageTextBean.Companion.getLocalFilePath(content.content, msg.getRemoteNumber());
                                // For an image-text row to be the starting item, both the row id
                                // must equal the message id and the image path must equal the
                                // requested filePath. When filePath is null, only non-image-text
                                // rows can set pos.
                                if (rowId.equals(msgId) && imagePath.equals(filePath)) {
                                    pos = filePaths.size();
                                }
                                filePaths.add(imagePath);

                                bodies.add(content.content);
                                String data = JsonUtils.toJson(content.getData());
                                locations.add(HttpMessageUtils.formFullMessageBody(content.content, data));
                            }
                        }
                    }
                } else {
                    String content;
                    if ("text/burnAway".equals(mimeType)) {
                        String body = cursor.getString(cursor.getColumnIndex("body"));
                        // A burn-after-reading row keeps its real content inside a JSON wrapper,
                        // so it is unpacked before being used as a body or location.
                        content = BurnMessageBean.Companion.fromJson(body).getContent();
                    } else {
                        content = cursor.getString(cursor.getColumnIndex("body"));
                    }
                    String id = cursor.getString(cursor.getColumnIndex("_id"));
                    // For ordinary rows, the match is on row id alone. pos is taken before the
                    // add, so it indexes the entry about to be appended.
                    if (id.equals(msgId)) {
                        pos = filePaths.size();
                    }
                    filePaths.add(path);
                    if (path.endsWith(".jdat")) {
                        bodies.add(HttpMessageUtils.getBodyFromMessage(content));
                    } else if (path.endsWith(".mdat")) {
                        bodies.add(content);
                    }

                    locations.add(content);
                }
            }

            // The preview opens only when at least one media entry was found. The cursor is closed
            // either way.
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
        previewMediaList(msg, null, thumbFilePath);
    }

    public static PreferenceAccessor getPluginHelper(MessageAdapter adapter) {
        return adapter.fileLoader;
    }

    private void bindLongTextView(final MessageViewHolder tagview, final SipMessage message) {
        String body = message.getBodyContent();
        final String mimeType = message.getMimeType();
        LongTextMessage longTextMessage = LongTextMessage.parseJsonString(body);

        // defStrId stays -1 for MIME types other than receipt and long plain text. In that case
        // the failure branches below would pass -1 as a string resource.
        int defStrId = -1;
        if ("text/receipt".equals(mimeType)) {
            defStrId = R.string.read_long_text_receipt_msg_failed;
        } else if ("text/longplain".equals(mimeType)) {
            defStrId = R.string.long_text_read_long_text_failed;
        }
        // The message text is used directly when it is already present. When only a url is
        // present, the text is downloaded once. A second tap while the transfer is running only
        // shows a toast.
        if (longTextMessage != null) {
            if (TextUtils.isEmpty(longTextMessage.text)) {
                if (longTextMessage.url != null) {
                    FileTransfer transfer = FileTransfer.getTransfer();
                    if (transfer.isTransferring(longTextMessage.url)) {
                        ToastUtils2.showToast(activity, R.string.toast_message_downloading, Toast.LENGTH_SHORT);
                    } else {
                        // The temporary file name is derived from the MD5 of the url. Repeated
                        // downloads of the same url therefore reuse one path, and onComplete
                        // deletes that path afterwards.
                        final String tempPath = Md5Utils.md5(longTextMessage.url) + ".longtext.in";
                        transfer.downloadFileWithListener(longTextMessage.url, longTextMessage.url,
                                FileUtils.getDownloadDir(), tempPath, new ProcessNotifyInterface() {
                                    @Override
                                    public void onSuccess(String noUse) {
                                        String localPath = FileUtils.getFilePath(tempPath);

                                        if (FileUtils.isFileExists(localPath)) {
                                            try {
                                                String msg = FileCopier.readFile(new File(localPath));
                                                String bodyMsg = JsonUtils.toJson(new LongTextMessage(msg, longTextMessage.url));
                                                String newBody = "";
                                                // A receipt stores the raw downloaded text as its
                                                // body. A long plain message stores JSON that holds
                                                // both the text and the url. On the next bind the
                                                // text is present, so no further download happens.
                                                if ("text/receipt".equals(mimeType)) {
                                                    newBody = msg;
                                                } else if ("text/longplain".equals(mimeType)) {
                                                    newBody = bodyMsg;
                                                }

                                                ContentValues cv = new ContentValues();
                                                cv.put("body", newBody);
                                                getActivity(MessageAdapter.this).getContentResolver().update(
                                                        SipMessage.MESSAGE_URI, cv, "id = ? ", new String[]{message.getId()});
                                            } catch (IOException e) {
                                                AppLog.errorWithTrace("", "", e);
                                            }

                                            // The refresh callback fires after the database update
                                            // is attempted, even if reading the file failed.
                                            if (getCallback(MessageAdapter.this) != null) {
                                                getCallback(MessageAdapter.this).onFileChecked(0, null, true);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode) {

                                    }

                                    @Override
                                    public void onComplete(int statusCode, String filePath) {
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
            // A receipt whose body is not JSON is shown as plain text. Every other unparsable body
            // falls back to the failure string.
            if ("text/receipt".equals(mimeType)
                    && !TextUtils.isEmpty(body)) {
                tagview.messageEmojiText.setText(body);
            } else {
                tagview.messageEmojiText.setText(defStrId); // 读取失败
            }
        }
        tagview.forwardLayout.setVisibility(View.GONE); // 暂时先去掉长文本的转发

        WebJumpUtils.fixTextViewWithMode(activity, tagview.messageEmojiText, 1, multiChoicePresenter.isMultiChoiceEnabled());
        setDoubleClickHandler(tagview.messageEmojiText, message);

        if ("text/receipt".equals(mimeType)) {
            bindCalendarButtons(tagview.reactionLayout, tagview.statusText, tagview.subjectText, message);
        }
    }

    /**
     * This writes lineLimit, not a selection position, and returns the new value.
     */
    public static int setSelectedPosition(MessageAdapter adapter, int position) {
        return adapter.lineLimit = position;
    }

    public static void downloadFile(MessageAdapter adapter, String downUrl, String filePath, MediaCallbacks.FileCheckCallback callback) {
        adapter.startDownload(downUrl, filePath, callback);
    }

    /**
     * This returns playingRowId, the row id of the last played item, not a time.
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

    private void setFullWidthLayout(MessageViewHolder tagview) {
        resetMargins(tagview);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tagview.messageBlockContent.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        tagview.messageBlockContent.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) tagview.relMessageBlockContent.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        // The value 25 is applied as raw pixels, not converted from dp.
        params.rightMargin = 25;

        tagview.relMessageBlockContent.setLayoutParams(params);
    }

    private void bindMultiChoiceCheckBox(MessageViewHolder tagview, final SipMessage message) {
        // The listener is set before setChecked below. Restoring the checked state for a recycled
        // row therefore also calls selectMessage or deselectMessage for this message. Removing the
        // listener first would change that behaviour.
        tagview.multiChoiceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    multiChoicePresenter.selectMessage(message);
                } else {
                    multiChoicePresenter.deselectMessage(message);
                }
            }
        });

        // Selection is keyed by X_msgid, so messages that share an X_msgid share one checked
        // state.
        if (multiChoicePresenter.getSelectedMap().get(message.getX_msgid()) != null) {
            tagview.multiChoiceCheckBox.setChecked(true);
        } else {
            tagview.multiChoiceCheckBox.setChecked(false);
        }
    }

    private void bindBurnLabel(int width, MessageViewHolder tagView, SipMessage msg) {
        tagView.unreadSenderText.setVisibility(View.GONE);
        tagView.receiptMsgLeftText.setVisibility(View.VISIBLE);
        tagView.receiptMsgLeftText.setText(R.string.txt_message_burn_after_reading);
        tagView.receiptMsgLeftText.setTextColor(activity.getResources().getColor(R.color.color_burn_after_reading));
        tagView.receiptMsgLeftText.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(R.drawable.icon_message_burn_after_reading), null, null, null);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)tagView.receiptMsgLeftText.getLayoutParams();
        if (msg.isOutgoing()) {
            layoutParams.width = width;
            // Rule 5 is ALIGN_LEFT and rule 7 is ALIGN_RIGHT. Each branch removes the other rule
            // so that a recycled view does not keep both alignments. Outgoing labels align right,
            // and incoming labels align left, each against the content block.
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
}
