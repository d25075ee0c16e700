/*
 * Chat input bar: it owns the text editor, the hold-to-talk button, the emoji, GIF and attachment
 * panels below the editor, a reply preview strip and a meeting action strip, and turns each user
 * action into a call on the InputCallback set by the host. The host has to call setMessageFragment
 * and setInputCallback before the view is used, because many paths read messageFragment without a
 * null check. onResume copies the chat id and secret flag from that MessageFragment into static
 * fields, which the MenuItem2 factories, the pager adapter and the result handlers all read.
 * Attachment menu taps go through permission requests, pickers or startActivityForResult.
 * onActivityResult then dispatches each result by request code to a send call on the callback.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.daldaren.basicres.api.ImageBean;
import com.daldaren.basicres.emojicon.EmojiconGridFragment;
import com.daldaren.basicres.emojicon.EmojiconTextView;
import com.daldaren.basicres.emojicon.EmojiconWithAtEditText;
import com.daldaren.basicres.emojicon.EmojiconsFragment;
import com.daldaren.basicres.emojicon.emoji.Emojicon;
import com.daldaren.basicres.manager.MVoipCallManager;
import com.daldaren.basicres.widgets.BasicDialog;
import com.daldaren.basicres.widgets.viewpagerindicator.CirclePageIndicator;
import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.api.ContactSelectWithInfo;
import com.daldaren.component.commonlib.api.LocalAlbum;
import com.daldaren.component.commonlib.api.LocationMessage;
import com.daldaren.component.commonlib.api.LongTextMessage;
import com.daldaren.component.commonlib.api.NameCard;
import com.daldaren.component.commonlib.api.NetDiskMessage;
import com.daldaren.component.commonlib.api.appdata.PageMenuConfig;
import com.daldaren.component.commonlib.api.at.DraftBean;
import com.daldaren.component.commonlib.api.disk.DiskRecentSendCloudFile;
import com.daldaren.component.commonlib.api.disk.ICloudFileInformation;
import com.daldaren.component.commonlib.api.message.SecretInfoMessageBean;
import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.component.commonlib.api.reply.ReferContentBean;
import com.daldaren.component.commonlib.api.reply.ReplyMessageBean;
import com.daldaren.component.commonlib.app.BasicAppComapctActivity;
import com.daldaren.component.commonlib.app.BasicNoToolBarFragment;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.db.room.entity.MeetingInfo;
import com.daldaren.component.commonlib.http.AsyncTaskMgr;
import com.daldaren.component.commonlib.httprequest.Disk;
import com.daldaren.component.commonlib.manager.IMConstants;
import com.daldaren.component.commonlib.manager.IMPluginManager;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.router.MessageModuleUtils;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.component.commonlib.wdiget.WaitDialog;
import com.daldaren.imagepicker.data.MediaFile;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.aimeeting.CreateAIMeetingActivity;
import com.daldaren.yuntongxun.sdk.ui.contacts.PickContactGroupActivity;
import com.daldaren.yuntongxun.sdk.ui.gif.GifsFragment;
import com.daldaren.yuntongxun.sdk.ui.meeting.CreateMeetingActivity;
import com.daldaren.yuntongxun.sdk.ui.meeting.MeetingCreateVoteActivity;
import com.daldaren.yuntongxun.sdk.ui.meeting.MeetingInfoActivity;
import com.daldaren.yuntongxun.sdk.utils.RecordButton;
import com.daldaren.yuntongxun.sdk.widgets.ListDialog;
import com.daldaren.yuntongxun.sdk.widgets.SimpleMenusListDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.circleimage.CameraPickUtils;
import app.circleimage.CloudFileUtils;
import app.circleimage.FileChooseUtil;
import app.common.util.IMPanel;
import app.commonlib.codec.ContactActionUtil;
import app.commonlib.message.MimeTypes;
import app.config5.CommonConfig;
import app.ipc.callback.ActionHandler;
import app.router2.LocationOpener;
import permission.ui.PermissionCallback;
import permission.ui.PermissionHelper;
import app.picker.MediaPickerFactory;
import app.skin.SkinManager;
import app.transfer.FileTransfer;
import app.transfer.ProcessNotifyInterface;
import app.util.AppLog;
import app.util.ContactSelectHelper;
import app.util.DeviceUtils;
import app.util.FileUtils;
import app.util.ImageUtils;
import app.util.JsonUtils;
import app.util.Md5Utils;
import app.util.MessageDraftsManager;
import app.util.MessageTextUtils;
import app.util.SettingsHelper;
import com.daldaren.component.commonlib.utils.StaticConstantConfig;
import app.util.ToastUtils2;
import app.util.UrlUtils;
import ui.toolbar2.DeviceCheck;
import ui.toolbar2.InputMethodHelper;
import app.widget.clicks.DetachableOnClickListener;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MessageInputFragment extends BasicNoToolBarFragment implements View.OnClickListener,
        EmojiconWithAtEditText.OnAtInputListener, EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    private static final String TAG = "MessageInputFragment";

    /**
     * Selectors for requestPermissionForMenu. Each one picks the permission group to ask for and
     * the action to run once it is granted. None of them is handed to startActivityForResult, so
     * they share no space with the activity result codes below.
     */
    private static final int REQUEST_CODE_GALLERY = 1001;
    private static final int REQUEST_CODE_CAMERA = 1002;
    private static final int REQUEST_CODE_UNUSED_1003 = 1003;
    private static final int REQUEST_CODE_LOCATION = 1004;
    private static final int REQUEST_CODE_RECORD_AUDIO = 1005;
    private static final int REQUEST_CODE_UNUSED_1006 = 1006;
    private static final int REQUEST_CODE_UNUSED_1007 = 1007;

    /**
     * Menu types also serve as activity result codes. handleMenuItem passes an item's requestCode
     * straight to startActivityForResult, and onActivityResult switches on the same constants to
     * route each returning result.
     */
    public static final int MENU_TYPE_PHOTO = 1;
    public static final int MENU_TYPE_CAMERA = 2;
    public static final int MENU_TYPE_VIDEO = 3;
    public static final int MENU_TYPE_VIDEO_CALL = 4;
    public static final int MENU_TYPE_GIF = 5;
    public static final int MENU_TYPE_LOCATION = 6;
    public static final int MENU_TYPE_RECEIPT = 7;
    public static final int MENU_TYPE_FILE = 8;
    public static final int MENU_TYPE_AI_MEETING = 18;
    public static final int MENU_TYPE_APPROVE = 9;
    public static final int MENU_TYPE_LOG = 10;
    public static final int MENU_TYPE_INSTRUCTION = 11;
    public static final int MENU_TYPE_NAME_CARD = 12;
    /**
     * Marks items built from a PageMenuConfig. The grid draws them from the config's name and icon
     * and sends their taps to the plugin manager's page menu listener instead of launching an
     * intent.
     */
    private static final int MENU_TYPE_PLUGIN = 13;
    /**
     * A result under this code appends the first comma-separated field of each picked contact to
     * the editor, one per line.
     */
    private static final int REQUEST_CODE_CONTACT_PICK = 15;
    private static final int MENU_TYPE_COLLECT = 16;
    private static final int MENU_TYPE_MEETING = 17;
    /**
     * Result codes for the system document picker started by FilePickClickListener. The plain code
     * is handled by handleFileUri and the secret code by handleSecretFileUri.
     */
    private static final int REQUEST_CODE_LOCAL_FILE = 18;
    public static final int MENU_TYPE_IMAGE_TEXT = 19;
    public static final int MENU_TYPE_SECRET_MESSAGE = 20;
    public static final int MENU_TYPE_SECRET_FILE = 21;
    public static final int REQUEST_CODE_SECRET_LOCAL_FILE = 22;
    public static final int MENU_TYPE_SCHEDULE = 23;

    /**
     * Static, so every instance of the fragment and the static MenuItem2 factories share it. The
     * path is set by prepareCameraOutput and read back when the MENU_TYPE_CAMERA result arrives,
     * so the value has to outlive the camera activity.
     */
    private static String cameraImagePath;
    /**
     * Id of the open chat. It is refreshed from MessageFragment in onResume and from the arguments
     * in reloadArguments. The EduContacts checks on it choose the menu items, the call wording and
     * whether receipts are recognised.
     */
    private static String currentGroupId = "";
    /**
     * Filled by loadGroupAdmin when its query returns and empty until then. startAudioCall and
     * startVideoCall compare it with the current account to choose between the initiate and the
     * join wording of the group call prompt.
     */
    private static String groupAdminName = "";
    /**
     * Set from MessageFragment.isSecretChat in onResume or from the arguments in reloadArguments.
     * It hides the camera tile in the picker, limits the menu to photo, video and GIF, stops draft
     * syncing and tags camera images as image/jpegSecret.
     */
    private static boolean secretMode;

    private FrameLayout topInputPanel;
    private LinearLayout generalPanel;
    private ImageView actionMenusSwitchButton;
    private ImageView addButton;
    private EmojiconWithAtEditText inputEditor;
    private ImageView emojiButton;
    private RecordButton recordButton;
    private Button sendButton;
    private ImageView voiceSwitchButton;
    private LinearLayout actionMenusPanel;
    private ImageView actionMenusSwitchButton2;
    private LinearLayout actionMenusContainer;
    private FrameLayout bottomPanel;
    private FrameLayout emojiPanel;
    private FrameLayout menusPanel;
    private ViewPager menusPager;
    private CirclePageIndicator menusIndicator;
    private FrameLayout gifPanel;

    /**
     * Host-supplied sink for outgoing messages and draft saving. Several paths check it for null,
     * but the local-file, secret-file, cloud-file and name-card paths call it directly, so it has
     * to be set before those results arrive.
     */
    private InputCallback inputCallback;
    /**
     * Built lazily by refreshMenusPager and only rebuilt on request, so a change of chat type
     * needs refreshMenusPager(true) to take effect.
     */
    private MenusPagedAdapter menusAdapter;

    /**
     * The chat screen that owns this input bar. It supplies the remote username, the secret flag,
     * the picker camera setting, the input lock and the meeting callbacks.
     */
    private MessageFragment messageFragment;

    /**
     * Created once by ensureGifFragment and added as a child fragment into the GIF panel. The
     * field acts as the guard against adding it a second time.
     */
    private GifsFragment gifFragment;

    private FragmentManager supportFragmentManager;

    //引用消息的View
    private LinearLayout replyPanel;
    private EmojiconTextView replyContentView;
    private ImageView deleteReplyButton;
    //引用的消息
    private SipMessage replyMessage;

    //会议相关
    private LinearLayout meetingPanel;
    private TextView meetingDetailView;
    private TextView meetingMinutesView;
    private TextView meetingVoteView;

    private ImageView imageTextButton;
    private ImageView draftIndicator;
    private RelativeLayout imageTextLayout;

    /**
     * addButtonHidden records a hideAddButton call so that bindViews can repeat the shrink when
     * the view is created later. sendOnlyMode works the same way: once set, the send button stays
     * visible regardless of the text.
     */
    private boolean addButtonHidden = false;
    private boolean sendOnlyMode = false;
    /**
     * Which bottom panel is open. Each panel switch sets at most one of these three to true.
     * menuPanelShown and emojiPanelShown decide whether a second tap on the add or emoji button
     * closes the panel again.
     */
    private boolean attachPanelShown = false;
    private boolean menuPanelShown = false;
    private boolean emojiPanelShown = false;
    /**
     * True while the hold-to-talk button replaces the editor. It is cleared by exitRecordMode, by
     * the voice switch, by typing in single-line mode and by unmuting.
     */
    private boolean recordMode = false;
    /**
     * Read from the plugin manager in onCreate. In this mode Enter or the send IME action sends
     * the message, and the text watcher keeps the send button hidden while the user types.
     */
    private boolean multiLineInput = false;

    /**
     * Used to post the panel changes 100 ms after the soft keyboard has been asked to hide.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Throttle for draft saves while typing. An edit that is neither the first text nor the
     * emptying of the editor saves only when more than inputIntervalMs, 5000 ms, have passed since
     * the last successful save. Example: after a save, edits at 1 s and 4 s are skipped and an
     * edit at 6 s saves.
     */
    private long lastInputTime = 0;
    private long inputIntervalMs = 5 * 1000;
    /**
     * When true, the next change of the editor from empty to non-empty clears this flag instead of
     * saving a draft, so text put into the editor in bulk is not saved straight back as a new
     * draft.
     */
    public boolean draftSkipPending = false;
    /**
     * While true, onClick ignores every tap. Only setMuted changes it, and only when the value
     * really changes.
     */
    private boolean muted = false;
    private String pendingMimeType = "";

    /**
     * Menu item waiting for a permission result. The camera grant callback reads it back, and
     * hideBottomPanelFinal sets it to null.
     */
    public MenuItem2 pendingMenuItem;
    public ListDialog callOptionsDialog;
    /**
     * Layout sizes cached by adjustMeetingPanelHeight the first time they are non-zero. A value of
     * zero means the size has not been measured yet.
     */
    public int topPanelHeight;
    public int meetingActionHeight;
    public int contentAreaHeight;

    /**
     * Registered while the fragment is being constructed, as the activity result API requires
     * before the fragment is created. Only RESULT_OK results reach handleMediaSelected; a
     * cancelled pick does nothing.
     */
    public ActivityResultLauncher imagePickerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        handleMediaSelected(result.getData());
                    }
                }
            });

    public SipProfile activeProfile = null;

    /**
     * Builds a picker for images and videos, up to 9 items, without GIFs. It is started only from
     * the gallery permission grant. The camera tile is offered only when MessageFragment allows it
     * and the chat is not secret.
     */
    private void launchImagePicker() {
        MediaPickerFactory builder = MediaPickerFactory.create()
                .setSubmitText(getString(R.string.txt_pick_image_sumbit))
                .setShowGif(false)
                .setShowVideo(true)
                .setSingleType(false)
                .setMaxCount(9);
        if (messageFragment.isPickerCameraEnabled() && !secretMode) {
            builder.setShowCamera(true);
        }
        imagePickerLauncher.launch(builder.buildIntent(getContext()));
    }

    /**
     * Offers two call choices, and their order matters: DialogItemClickListener maps row 0 to the
     * voice path and row 1 to the video path. Groups see meeting wording and one-to-one chats see
     * call wording, but the row order is the same in both.
     */
    private void showCallOptionsDialog(Context context) {
        callOptionsDialog = new ListDialog();
        callOptionsDialog.showDialog(context, getFragmentManager());
        List<String> items = new ArrayList<String>();
        if (EduContacts.isGroup(currentGroupId)) {
            items.add(context.getResources().getString(R.string.msg_audio_meeting));
            items.add(context.getResources().getString(R.string.msg_video_meeting));
        } else {
            items.add(context.getResources().getString(R.string.msg_voice_call));
            items.add(context.getResources().getString(R.string.msg_video_call));
        }
        callOptionsDialog.setItemsWithIcons(items, null);
        ListDialog dialog = callOptionsDialog;
        dialog.setItemClickListener(new DialogItemClickListener(dialog, getContext()));
        callOptionsDialog.showIfNotAdded();
    }

    /**
     * Confirmation for a group voice call. OK dismisses the dialog and starts a voice call to the
     * given username; cancel only dismisses.
     */
    private void showCallConfirmDialog(String content, final String username) {
        final BasicDialog dialog = new BasicDialog();
        dialog.showDialog(getActivity(), getFragmentManager());
        dialog.setMessage(content);
        dialog.setButton2(R.string.ok, new DetachableOnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MVoipCallManager.startCallAction(getActivity(), IMConstants.CallType.VOICE, username, false);
            }
        });
        dialog.setButton1(R.string.cancel, new DetachableOnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.showIfNotAdded();
    }

    /**
     * Same pattern as the voice prompt. On OK it checks camera permission again and shows a toast
     * instead of calling when the permission is not held.
     */
    private void showVideoCallConfirmDialog(final Context context, String content, final String username) {
        final BasicDialog dialog = new BasicDialog();
        dialog.showDialog(getActivity(), getFragmentManager());
        dialog.setMessage(content);
        dialog.setButton2(R.string.ok, new DetachableOnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (PermissionHelper.companion.hasCameraPermission(context)) {
                    MVoipCallManager.startCallAction(getActivity(), IMConstants.CallType.VIDEO, username, false);
                    return;
                }
                ToastUtils2.show(getActivity(), R.string.txt_trtc_call_need_camera_permission);
            }
        });
        dialog.setButton1(R.string.cancel, new DetachableOnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.showIfNotAdded();
    }

    /**
     * Stores the menu item, then asks for the permission group chosen by menuRequestCode and
     * continues the action on grant. A denial does nothing. An unknown code asks for nothing but
     * still overwrites pendingMenuItem. The location branch uses the menu parameter directly, so a
     * null item would fail there.
     */
    private void requestPermissionForMenu(final MenuItem2 menu, int menuRequestCode) {
        pendingMenuItem = menu;
        if (menuRequestCode == REQUEST_CODE_GALLERY) {
            PermissionHelper.with(this)
                    .addStoragePermission()
                    .setDescription(getString(R.string.txt_pick_gallery_message_desc))
                    .request(new PermissionCallback() {
                        @Override
                        public void onGranted(@NonNull List<String> permissionList, boolean allGranted) {
                            launchImagePicker();
                        }

                        @Override
                        public void onDenied(@NonNull List<String> permissionList, boolean doNotAskAgain) {
                        }
                    });
        } else if (menuRequestCode == REQUEST_CODE_CAMERA) {
            PermissionHelper.with(this)
                    .addCameraPermission()
                    .setDescription(getString(R.string.txt_camera_web_desc))
                    .request(new PermissionCallback() {
                        @Override
                        public void onGranted(@NonNull List<String> permissionList, boolean allGranted) {
                            // The capture intent gets its output URI only after permission is
                            // granted, and is launched right after. Both calls read
                            // pendingMenuItem, which is null if hideBottomPanelFinal ran in the
                            // meantime; both calls then do nothing.
                            prepareCameraOutput(pendingMenuItem);
                            handleMenuItem(pendingMenuItem);
                        }

                        @Override
                        public void onDenied(@NonNull List<String> permissionList, boolean doNotAskAgain) {
                        }
                    });
        } else if (menuRequestCode == REQUEST_CODE_LOCATION) {
            PermissionHelper.with(this)
                    .addLocationPermission()
                    .setDescription(getString(R.string.txt_location_message_desc))
                    .request(new PermissionCallback() {
                        @Override
                        public void onGranted(@NonNull List<String> permissionList, boolean allGranted) {
                            openLocation(menu);
                        }

                        @Override
                        public void onDenied(@NonNull List<String> permissionList, boolean doNotAskAgain) {
                        }
                    });
        } else if (menuRequestCode == REQUEST_CODE_RECORD_AUDIO) {
            PermissionHelper.with(this)
                    .addAudioPermission()
                    .setDescription(getString(R.string.txt_record_audio_share_desc))
                    .request(new PermissionCallback() {
                        @Override
                        public void onGranted(@NonNull List<String> permissionList, boolean allGranted) {
                            // Completes a tap on the voice switch, which asks for audio permission
                            // through requestPermission when it is not held yet.
                            switchToVoiceMode();
                        }

                        @Override
                        public void onDenied(@NonNull List<String> permissionList, boolean doNotAskAgain) {
                        }
                    });
        }
    }

    /**
     * Used for the record-audio request, which needs no menu item.
     */
    private void requestPermission(int requestCode) {
        requestPermissionForMenu(null, requestCode);
    }

    /**
     * Brings up the keyboard on the editor from any state. It leaves record mode, closes the
     * bottom panel (which also hides the keyboard), then shows and focuses the editor and opens
     * the keyboard again.
     */
    private void showInputField() {
        exitRecordMode();
        hideBottomPanelFinal();
        inputEditor.setVisibility(View.VISIBLE);
        inputEditor.requestFocus();
        InputMethodHelper.showSoftInput(getActivity(), inputEditor);
    }

    /**
     * Acts only when record mode is on, so calling it in text mode changes nothing.
     */
    private void exitRecordMode() {
        if (recordMode) {
            resetVoiceIcon();
            hideRecordButton();
            recordMode = false;
        }
    }

    /**
     * Splits the picker result by duration: items with a positive duration are sent as videos
     * carrying that duration, and the rest as JPEG images. Each item first passes a readability
     * check, and an unreadable item gets a toast instead. The burn-after-reading flag applies to
     * both kinds, and the compress flag only to images.
     */
    private void handleMediaSelected(Intent data) {
        boolean imageNeedCompress = data.getBooleanExtra("image_need_compress", false);
        boolean isBurnAfterReading = data.getBooleanExtra("bundle_key_show_burn_after_reading", false);
        // The picker has to put the list under this key; the loop uses it without a null check.
        ArrayList<MediaFile> list = data.getParcelableArrayListExtra("selected_image_list");
        for (MediaFile image : list) {
            if (image.getDuration() > 0) {
                if (FileUtils.isFileReadable(image.getPath())) {
                    if (inputCallback != null) {
                        LocalAlbum localAlbum = new LocalAlbum();
                        localAlbum.filePath = image.getPath();
                        localAlbum.duration = image.getDuration();
                        inputCallback.sendVideo("video/mpeg", image.getPath(), localAlbum, isBurnAfterReading);
                    }
                } else {
                    ToastUtils2.show(getActivity(), R.string.video_can_not_display, Toast.LENGTH_SHORT);
                }
            } else {
                if (FileUtils.isFileReadable(image.getPath())) {
                    if (inputCallback != null) {
                        inputCallback.sendImage("", "image/jpeg", image.getPath(), 0, imageNeedCompress, isBurnAfterReading);
                    }
                } else {
                    ToastUtils2.show(getActivity(), R.string.image_can_not_display, Toast.LENGTH_LONG);
                }
            }
        }
    }

    /**
     * Turns a document-picker URI into an image, video or file send. It reads the display name and
     * size from the content provider and turns away sizes of zero or less, and sizes over
     * Disk.UPLOAD_FILE_SIZE_MAX, with a toast. Otherwise it asks FileChooseUtil for a local path.
     * With a path, LocalAlbum's own type checks choose the send call; without one, the URI string
     * becomes the path and the display name's extension decides.
     */
    private void handleFileUri(Uri uri) {
        AppLog.d2(TAG, "select file uri:" + uri + "\\n path:" + uri.getPath());
        Cursor cursor =
                getContext().getContentResolver().query(uri, null, null, null,
                        null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String displayName = cursor
                        .getString(cursor
                                .getColumnIndex(OpenableColumns.DISPLAY_NAME));
                AppLog.i2(TAG, "Display Name: " + displayName);
                Long size = cursor.getLong(cursor
                        .getColumnIndex(OpenableColumns.SIZE));
                AppLog.i2(TAG, "Size: " + size);
                // The size checks come before path resolution, so an empty or oversized file never
                // reaches FileChooseUtil.
                if (size <= 0) {
                    ToastUtils2.show(getActivity(), R.string.txt_load_local_file_failure);
                } else if (size > Disk.UPLOAD_FILE_SIZE_MAX) {
                    ToastUtils2.show(getActivity(), R.string.txt_file_size_too_big_100);
                } else {
                    LocalAlbum album = FileChooseUtil.getInstance(getActivity()).getChooseFileResultPath(uri);
                    // Without a provider display name, the name falls back to the file name of the
                    // resolved path. A failure there is logged and leaves the name unset.
                    if (TextUtils.isEmpty(displayName)) {
                        try {
                            album.displayName = new File(album.filePath).getName();
                        } catch (Exception e) {
                            AppLog.errorWithTrace(TAG, "获取本地文件名失败", e);
                        }
                    } else {
                        album.displayName = displayName;
                    }
                    album.fileSize = size;
                    if (!TextUtils.isEmpty(album.filePath)) {
                        if (album.isImage()) {
                            inputCallback.sendImage("", "image/jpeg", album.filePath, 0, true, false);
                        } else if (album.isVideo()) {
                            if (album.fileSize < 0) {
                                ToastUtils2.show(getActivity(), R.string.txt_load_local_video_file_failure);
                            } else {
                                inputCallback.sendVideo("video/mpeg", album.filePath, album, false);
                            }
                        } else {
                            inputCallback.sendFile(album, false, displayName);
                        }
                    } else {
                        // 统一使用URI
                        album.filePath = uri.toString();
                        // 统一按照后缀名称判断
                        if (MimeTypes.isImageSuffix(UrlUtils.getFileExtension(displayName))) {
                            inputCallback.sendImage("", "image/jpeg", album.filePath, 0, true, false);
                        } else if (MimeTypes.isVideoSuffix(UrlUtils.getFileExtension(album.displayName))) {
                            inputCallback.sendVideo("video/mpeg", album.filePath, album, false);
                        } else {
                            // Any other extension, for example pdf, ends in a plain file send with
                            // the URI string as its path.
                            inputCallback.sendFile(album, false, displayName);
                        }
                    }
                }
            } else {
                // A cursor with no rows shows the load-failure toast. A null cursor ends the
                // method without any message.
                ToastUtils2.show(getActivity(), R.string.txt_load_local_file_failure);
            }
        }
    }

    /**
     * Secret-file variant of handleFileUri, with the same provider lookup and the same size
     * limits. It only calls sendFile with the secret flag, and only for content that LocalAlbum or
     * the extension classifies as image, video, audio or document. Anything else gets the
     * unsupported-format toast. A null or empty cursor does nothing.
     */
    private void handleSecretFileUri(Uri uri) {
        AppLog.d2(TAG, "select file uri:" + uri + "\\n path:" + uri.getPath());
        Cursor cursor =
                getContext().getContentResolver().query(uri, null, null, null,
                        null);
        if (cursor != null && cursor.moveToFirst()) {
            String displayName = cursor
                    .getString(cursor
                            .getColumnIndex(OpenableColumns.DISPLAY_NAME));
            AppLog.i2(TAG, "Display Name: " + displayName);
            Long size = cursor.getLong(cursor
                    .getColumnIndex(OpenableColumns.SIZE));
            AppLog.i2(TAG, "Size: " + size);
            if (size <= 0) {
                ToastUtils2.show(getActivity(), R.string.txt_load_local_file_failure);
            } else if (size > Disk.UPLOAD_FILE_SIZE_MAX) {
                ToastUtils2.show(getActivity(), R.string.txt_file_size_too_big_100);
            } else {
                LocalAlbum album = FileChooseUtil.getInstance(getActivity()).getChooseFileResultPath(uri);
                if (TextUtils.isEmpty(displayName)) {
                    try {
                        album.displayName = new File(album.filePath).getName();
                    } catch (Exception e) {
                        AppLog.errorWithTrace(TAG, "获取本地文件名失败", e);
                    }
                } else {
                    album.displayName = displayName;
                }
                album.fileSize = size;
                AppLog.d2(TAG, "select secret file path:" + album.filePath);
                if (!TextUtils.isEmpty(album.filePath)) {
                    // With a resolved path, LocalAlbum decides the type from the file itself. A
                    // type outside the four accepted kinds stops here before anything is sent.
                    if (!album.isImage() && !album.isVideo() && !album.isAudio() && !album.isDocument()) {
                        ToastUtils2.show(getActivity(), R.string.txt_load_secret_local_file_failure);
                        return;
                    }
                    // Here the display name argument is null; album.displayName was already set
                    // above.
                    inputCallback.sendFile(album, true, null);
                } else if (!MimeTypes.isImageSuffix(UrlUtils.getFileExtension(album.displayName)) &&
                        !MimeTypes.isVideoSuffix(UrlUtils.getFileExtension(album.displayName)) &&
                        !MimeTypes.isAudioSuffix(UrlUtils.getFileExtension(album.displayName)) &&
                        !MimeTypes.isDocumentSuffix(UrlUtils.getFileExtension(album.displayName))) {
                    ToastUtils2.show(getActivity(), R.string.txt_load_secret_local_file_failure);
                } else {
                    // No local path could be resolved, so acceptance was decided above from the
                    // display name's extension, and the URI string becomes the path that is sent.
                    album.filePath = uri.toString();
                    inputCallback.sendFile(album, true, displayName);
                }
            }
        }
    }

    /**
     * Sends the trimmed editor text; empty text or a missing callback sends nothing. In group and
     * mass chats, text that starts with the receipt prefix is sent as a receipt with the prefix
     * removed, and a bare prefix only shows a toast. Example: if the prefix is n characters long
     * and the text is the prefix followed by ok, substring(n) yields ok, which is sent as
     * text/receipt.
     */
    private void sendTextMessage() {
        String strText = inputEditor.getText().toString().trim();
        if (!TextUtils.isEmpty(strText) && inputCallback != null) {
            // 群组和群发消息以回执前缀开头时发送回执消息
            if (EduContacts.isGroup(currentGroupId) || EduContacts.isMass(currentGroupId)) {
                // The check runs on the trimmed text, so leading spaces before the prefix make the
                // text a normal message.
                if (strText.startsWith(getString(R.string.msg_start_receipt))) {
                    if (strText.length() > getString(R.string.msg_start_receipt).length()) {
                        strText = strText.substring(getString(R.string.msg_start_receipt).length(), strText.length());
                        inputCallback.sendReceipt(strText, "text/receipt");
                        return;
                    } else {
                        MyApplication.getApp().showToast(getString(R.string.txt_not_empty_receipt));
                        return;
                    }
                }
            }
            inputCallback.sendText(strText);
        }
    }

    /**
     * The three reset helpers put the add, emoji and voice buttons back to their resting skin
     * drawables. Panel and mode code calls them whenever a panel closes, so a button stops showing
     * its close or keyboard icon.
     */
    private void resetAddIcon() {
        Drawable drawable = SkinManager.getInstance().getDrawable(R.drawable.im_add);
        addButton.setBackground(drawable);
    }

    private void resetEmojiIcon() {
        Drawable drawable = SkinManager.getInstance().getDrawable(R.drawable.chat_expression_bg);
        emojiButton.setBackground(drawable);
    }

    private void resetVoiceIcon() {
        Drawable drawable = SkinManager.getInstance().getDrawable(R.drawable.btn_text_to_voice_selector);
        voiceSwitchButton.setBackgroundDrawable(drawable);
    }

    /**
     * Wires the controls after bindViews has found them. It applies sendOnlyMode and
     * multiLineInput, whose flags may have been set before the view existed. The text watcher
     * registered here drives draft syncing and the visibility of the send, add and voice buttons.
     */
    private void bindListeners() {
        actionMenusSwitchButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        // Any touch on the editor closes the bottom panel. Returning false lets the editor still
        // handle the touch itself, so focus and the keyboard behave as usual.
        inputEditor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        hideBottomPanel();
                        break;
                }
                return false;
            }
        });
        emojiButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // showSendButtonOnly may run before the view exists, so its flag is applied here.
        if (sendOnlyMode) {
            sendButton.setVisibility(View.VISIBLE);
            voiceSwitchButton.setVisibility(View.GONE);
        }
        voiceSwitchButton.setOnClickListener(this);
        // Multi-line mode turns Enter into a send action, which the editor action listener below
        // handles.
        if (multiLineInput) {
            inputEditor.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            inputEditor.setSingleLine(false);
            inputEditor.setImeOptions(EditorInfo.IME_ACTION_SEND);
        }
        // Applies in both modes: the editor grows to at most five lines.
        inputEditor.setMaxLines(5);
        inputEditor.addTextChangedListener(new TextWatcher() {
            // Clears the whole editor when a backspace removes the last character of the receipt
            // prefix. beforeTextChanged marks isDel when the text equals the prefix exactly, and
            // afterTextChanged clears when the new length is one less. Example: a prefix of 4
            // characters, with the whole prefix in the editor, becomes 3 characters after one
            // backspace, 3 + 1 = 4, so the editor is emptied.
            public String receiptHint = getString(R.string.msg_start_receipt);
            public boolean isDel = false;

            @Override
            public void afterTextChanged(Editable text) {
                //删除回执前缀的最后一个字符时清空输入框
                if (isDel && text.toString().length() + 1 == receiptHint.length()) {
                    text.clear();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                //回执前缀
                isDel = receiptHint.equals(text.toString());
            }

            // In one-to-one chats outside secret mode, the draft is synced in three cases. If the
            // whole text just appeared (length equals count), the draft is saved at once unless
            // draftSkipPending swallows it. Later edits save only when the throttle interval has
            // passed. An editor that just became empty saves an empty-draft state. Example: typing
            // a into an empty editor gives length 1 and count 1, the first case; typing b next
            // gives length 2 and count 1, the second case.
            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                //单聊中根据输入变化同步草稿
                if (EduContacts.isPerson(messageFragment.getRemoteUsername()) && !secretMode) {
                    if (!TextUtils.isEmpty(sequence) && sequence.length() == count) {
                        AppLog.d2(TAG, "onTextChanged 从无到有");
                        if (!draftSkipPending) {
                            if (updateDraft(true)) {
                                lastInputTime = System.currentTimeMillis();
                            }
                        } else {
                            AppLog.d2(TAG, "onTextChanged 从无到有, 草稿");
                            draftSkipPending = false;
                        }
                    } else if (!TextUtils.isEmpty(sequence) && (count > 0 || before > 0)
                            && System.currentTimeMillis() - lastInputTime > inputIntervalMs) {
                        AppLog.d2(TAG, "onTextChanged 内容有变化");
                        if (updateDraft(true)) {
                            lastInputTime = System.currentTimeMillis();
                        }
                    } else if (TextUtils.isEmpty(sequence) && before > 0) {
                        AppLog.d2(TAG, "onTextChanged 从有到无");
                        if (updateDraft(false)) {
                            lastInputTime = System.currentTimeMillis();
                        }
                    }
                }

                // From here on only button visibility changes, and it is judged from the editor's
                // current text rather than from the sequence passed in.
                final Editable text = inputEditor.getText();
                if (sendOnlyMode) {
                    return;
                }

                // In single-line mode the send button replaces the add button as soon as there is
                // text, and record mode ends. When the text empties, the add and voice buttons
                // return unless MessageFragment has locked the input actions; the voice button
                // stays hidden in secret chats.
                if (!multiLineInput) {
                    if (!TextUtils.isEmpty(text)) {
                        sendButton.setVisibility(View.VISIBLE);
                        addButton.setVisibility(View.GONE);
                        hideRecordButton();
                        resetVoiceIcon();
                        recordMode = false;
                    } else if (!messageFragment.isInputActionsLocked()) {
                        sendButton.setVisibility(View.GONE);
                        addButton.setVisibility(View.VISIBLE);
                        if (!secretMode) {
                            voiceSwitchButton.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (!messageFragment.isInputActionsLocked()) {
                    sendButton.setVisibility(View.GONE);
                    addButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // A send or done IME action, or an Enter key-down, sends the message only in multi-line
        // mode. In single-line mode it returns false, so the default handling runs.
        inputEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (multiLineInput) {
                        sendTextMessage();
                        DeviceUtils.removeInvalidFileChars(inputEditor.getText().toString());
                        return true;
                    }
                }
                return false;
            }
        });
        inputEditor.setOnAtInputListener(new EmojiconWithAtEditText.OnAtInputListener() {
            @Override
            public void onAtInput(String tag) {
                AppLog.i2(TAG, "tag: " + tag);
            }
        });

        deleteReplyButton.setOnClickListener(this);
        meetingDetailView.setOnClickListener(this);
        meetingMinutesView.setOnClickListener(this);
        meetingVoteView.setOnClickListener(this);

        imageTextButton.setOnClickListener(this);
    }

    /**
     * Acts only when the editor is GONE, as it is after record, mute or secret states. It restores
     * the editor with focus and, if text remains, shows the send button in place of the add
     * button.
     */
    private void showInputEditor() {
        if (inputEditor.getVisibility() == View.GONE) {
            inputEditor.setVisibility(View.VISIBLE);
            inputEditor.requestFocus();
            if (!TextUtils.isEmpty(inputEditor.getText().toString())) {
                sendButton.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 点击气泡菜单显示gif动图
     */
    private void showGifPanel() {
        ensureGifFragment();
        hideSoftInput();
        // Once the keyboard has been asked to hide, the GIF panel replaces the other bottom panels
        // 100 ms later. It counts as the attach panel, the add button shows its close icon, and
        // record mode's button is hidden.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.im_close_selector));
                bottomPanel.setVisibility(View.VISIBLE);
                gifPanel.setVisibility(View.VISIBLE);
                menusPanel.setVisibility(View.GONE);
                emojiPanel.setVisibility(View.GONE);
                resetEmojiIcon();
                menuPanelShown = false;
                emojiPanelShown = false;
                attachPanelShown = true;
                resetVoiceIcon();
                hideRecordButton();
            }
        }, 100L);
    }

    /**
     * Video calls need both camera and audio permission. Unlike the voice path, the call starts
     * only when allGranted is true.
     */
    private void requestVideoCallPermission() {
        PermissionHelper.with(this)
                .addCameraAndAudioPermission()
                .setDescription(getString(R.string.txt_video_message_desc, getString(R.string.app_name)))
                .request(new PermissionCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissionList, boolean allGranted) {
                        if (allGranted) {
                            startVideoCall();
                        }
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissionList, boolean doNotAskAgain) {
                    }
                });
    }

    /**
     * Voice calls need only audio permission; a grant goes straight to startAudioCall.
     */
    private void requestVoiceCallPermission() {
        PermissionHelper.with(this)
                .addAudioPermission()
                .setDescription(getString(R.string.txt_record_audio_message_desc, getString(R.string.app_name)))
                .request(new PermissionCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissionList, boolean allGranted) {
                        startAudioCall();
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissionList, boolean doNotAskAgain) {
                    }
                });
    }

    /** Lets FilePermissionCallback open the picker once storage permission is granted. */
    static void startFilePickerFor(MessageInputFragment fragment, int menuRequestCode) {
        fragment.startFilePicker(menuRequestCode);
    }

    /**
     * Opens the system content picker for any openable type. menuRequestCode comes back in
     * onActivityResult, where only REQUEST_CODE_LOCAL_FILE and REQUEST_CODE_SECRET_LOCAL_FILE have
     * handlers for it.
     */
    private void startFilePicker(int menuRequestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, menuRequestCode);
    }

    /**
     * 语音录制面板
     */
    private void showVoiceRecordButton() {
        // The record button sits in a ViewStub and is inflated on first use. A ViewStub can be
        // inflated only once, so the null check keeps later calls from inflating it again. The
        // finish listener passes the recorded file and its duration to the callback.
        if (recordButton == null) {
            ((ViewStub) getView().findViewById(R.id.viewstub_recordbutton)).inflate();
            recordButton = (RecordButton) getView().findViewById(R.id.multi_input_general_record_btn);
            recordButton.setOnFinishedRecordListener(new RecordButton.RecordFinishedListener() {
                @Override
                public void onFinished(String filePath, long duration) {
                    if (inputCallback != null) {
                        inputCallback.sendVoice(filePath, duration);
                    }
                }
            });
        }
        // Entering voice mode hides the keyboard and the bottom panel and resets the emoji and add
        // icons. It leaves attachPanelShown as it was.
        recordButton.setBackgroundResource(R.drawable.btn_voice_record_normal);
        recordButton.setVisibility(View.VISIBLE);
        recordMode = true;
        hideSoftInput();
        bottomPanel.setVisibility(View.GONE);
        resetEmojiIcon();
        resetAddIcon();
        emojiPanelShown = false;
        menuPanelShown = false;
    }

    /**
     * 点击底部气泡之后的响应动作处理
     */
    private void handleMenuItem(MenuItem2 menuItem) {
        // Launches an intent-backed menu item, with its menu type as the result code. The location
        // item goes to the map opener instead, and the photo item first closes the panel. When no
        // activity can handle the intent, a toast is shown instead.
        if (menuItem != null) {
            if (menuItem.requestCode == MENU_TYPE_PHOTO) {
                hideBottomPanelFinal();
            }
            try {
                int requestCode = menuItem.requestCode;
                if (requestCode == MENU_TYPE_LOCATION) {
                    openLocation(menuItem);
                } else {
                    startActivityForResult(menuItem.intent, requestCode);
                }
            } catch (ActivityNotFoundException exception) {
                ToastUtils2.show(getActivity(), R.string.no_app_to_handle, Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Two-choice sheet. The local option goes through FilePickClickListener to the document
     * picker, with the plain or secret result code. The cloud option opens the cloud picker, whose
     * result returns under MENU_TYPE_FILE, with the secret flag set when the menu was the
     * secret-file item.
     */
    private void showFilePickerDialog(final int menuRequestCode) {
        SimpleMenusListDialog dialog = new SimpleMenusListDialog(getActivity());
        dialog.setTitleRes(R.string.txt_choose_file);
        dialog.addMenuItemWithLabelRes(R.string.txt_choose_local_file, new FilePickClickListener(this, menuRequestCode))
                .addMenuItemWithLabelRes(R.string.txt_choose_cloud_file, new SimpleMenusListDialog.MenuClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCloudFilePicker(MENU_TYPE_FILE, menuRequestCode == MENU_TYPE_SECRET_FILE);
                    }
                });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Looks up the views of the inflated layout and applies the skin drawables. It repeats the
     * add-button shrink when hideAddButton ran before the view existed. The action menus panel and
     * the record button are not looked up here, because they come from ViewStubs on demand.
     */
    private void bindViews(View view) {
        topInputPanel = (FrameLayout) view.findViewById(R.id.multi_top_input_flyt);
        generalPanel = (LinearLayout) view.findViewById(R.id.multi_input_top_general_panel);
        actionMenusSwitchButton = (ImageView) view.findViewById(R.id.multi_input_general_switch_to_action_menus_btn);
        addButton = (ImageView) view.findViewById(R.id.multi_input_general_add_btn);
        if (addButtonHidden) {
            addButton.setVisibility(View.INVISIBLE);
            ViewGroup.LayoutParams lp = addButton.getLayoutParams();
            lp.width = 1;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            addButton.setLayoutParams(lp);
        }
        inputEditor = (EmojiconWithAtEditText) view.findViewById(R.id.embedded_text_editor);
        emojiButton = (ImageView) view.findViewById(R.id.multi_input_general_emoji_btn);
        sendButton = (Button) view.findViewById(R.id.multi_input_send_btn);
        voiceSwitchButton = (ImageView) view.findViewById(R.id.multi_input_voice_imageview);

        bottomPanel = (FrameLayout) view.findViewById(R.id.multi_input_bottom_panel);
        emojiPanel = (FrameLayout) view.findViewById(R.id.multi_input_bottom_emojicon_panel);
        menusPanel = (FrameLayout) view.findViewById(R.id.multi_input_bottom_menus_panel);
        gifPanel = (FrameLayout) view.findViewById(R.id.input_bottom_gif_panel);
        menusPager = (ViewPager) view.findViewById(R.id.pager);
        menusIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);

        resetAddIcon();
        resetEmojiIcon();
        resetVoiceIcon();
        actionMenusSwitchButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.btn_text_to_list_selector));

        replyPanel = (LinearLayout) view.findViewById(R.id.lin_reply);
        replyContentView = (EmojiconTextView) view.findViewById(R.id.tv_message_refer_content);
        deleteReplyButton = (ImageView) view.findViewById(R.id.iv_delete_reply);

        meetingPanel = (LinearLayout) view.findViewById(R.id.ll_message_meeting);
        meetingDetailView = (TextView) view.findViewById(R.id.tv_message_meeting_detail);
        meetingMinutesView = (TextView) view.findViewById(R.id.tv_message_meeting_write_minutes);
        meetingVoteView = (TextView) view.findViewById(R.id.tv_message_meeting_vote);
        if (CommonConfig.ImPrefs.isCustomChatBg()) {
            meetingPanel.setBackgroundColor(getResources().getColor(R.color.transparent));
        }

        imageTextButton = (ImageView) view.findViewById(R.id.iv_input_image_txt);
        draftIndicator = (ImageView) view.findViewById(R.id.iv_input_image_draft);
        imageTextLayout = (RelativeLayout) view.findViewById(R.id.rel_input_image_text);
    }

    /**
     * One-to-one chats call the peer directly. For groups, meeting mode 0 asks for confirmation
     * first: the prompt is worded as initiating when the current account matches the admin found
     * by loadGroupAdmin, and as joining otherwise. Any other mode goes to createVideoMeeting with
     * the flag false, where startVideoCall passes true.
     */
    private void startAudioCall() {
        final boolean isGroup = EduContacts.isGroup(currentGroupId);
        String username = messageFragment.getRemoteUsername();
        if (isGroup) {
            if (StaticConstantConfig.getMeetingMode() == 0) {
                String content = SipProfile.getCurrentAccountUsername().equals(groupAdminName)
                        ? getResources().getString(R.string.txt_initiate_group_call)
                        : getResources().getString(R.string.txt_join_in_group_call);
                showCallConfirmDialog(content, username);
            } else {
                MVoipCallManager.createVideoMeeting(getContext(), username, false);
            }
        } else {
            MVoipCallManager.startCallAction(requireContext(), IMConstants.CallType.VOICE, username, false);
        }
    }

    /**
     * Mirror of startAudioCall for video. In the group confirmation, camera permission is checked
     * again before the call starts.
     */
    private void startVideoCall() {
        final boolean isGroup = EduContacts.isGroup(currentGroupId);
        String username = messageFragment.getRemoteUsername();
        if (isGroup) {
            if (StaticConstantConfig.getMeetingMode() == 0) {
                String content = SipProfile.getCurrentAccountUsername().equals(groupAdminName)
                        ? getResources().getString(R.string.txt_initiate_video_call)
                        : getResources().getString(R.string.txt_join_in_video_call);
                showVideoCallConfirmDialog(requireContext(), content, username);
            } else {
                MVoipCallManager.createVideoMeeting(getContext(), username, true);
            }
        } else {
            MVoipCallManager.startCallAction(requireContext(), IMConstants.CallType.VIDEO, username, false);
        }
    }

    /**
     * The checks run in order, and a later match overwrites an earlier one, so the priority is
     * meeting group, then own PC account, then public account, and otherwise DEFAULT. Example: a
     * meeting group id that also counted as a public account still yields MEETING_GROUP.
     */
    private MessageInputFragment.InputContent resolveInputContent() {
        InputContent content = InputContent.DEFAULT;
        if (EduContacts.isPublic(currentGroupId) || EduContacts.isPublicAccountMember(currentGroupId)) {
            content = InputContent.PUBLIC_ACCOUNT;
        }
        if (messageFragment.isMyPcAccount()) {
            content = InputContent.MY_PC_ACCOUNT;
        }
        if (EduContacts.isMeetingGroup(currentGroupId)) {
            content = InputContent.MEETING_GROUP;
        }
        return content;
    }

    /**
     * Null-safe because the record button exists only after its stub has been inflated.
     */
    private void hideRecordButton() {
        Button button = recordButton;
        if (button != null) {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * After the record button appears, the voice switch shows the text icon, and its next tap
     * returns to keyboard input.
     */
    private void switchToVoiceMode() {
        showVoiceRecordButton();
        Drawable drawable = SkinManager.getInstance().getDrawable(R.drawable.im_text);
        voiceSwitchButton.setBackgroundDrawable(drawable);
    }

    /**
     * Passes the item's request code, which is MENU_TYPE_LOCATION for the location item. The host
     * activity has to be a BasicAppComapctActivity for this cast to succeed.
     */
    private void openLocation(MenuItem2 menuItem) {
        LocationOpener.openMapLocation((BasicAppComapctActivity) getActivity(), menuItem.requestCode);
    }

    /** The emoji grid of the emoji panel; its taps come back to onEmojiconClicked. */
    private void ensureEmojiFragment() {
        // Checks the container rather than a field, so a grid that the child fragment manager has
        // already restored is not added a second time.
        if (getChildFragmentManager().findFragmentById(R.id.multi_input_bottom_emojicon_panel) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.multi_input_bottom_emojicon_panel, new EmojiconGridFragment()).commit();
        }
    }

    /**
     * The field is the guard, so each fragment instance adds at most one GIF fragment. The message
     * fragment is handed over only if it has already been set.
     */
    private void ensureGifFragment() {
        if (gifFragment == null) {
            gifFragment = new GifsFragment();
            if (messageFragment != null) {
                gifFragment.setMessageFragment(messageFragment);
            }
            getChildFragmentManager().beginTransaction().add(R.id.input_bottom_gif_panel, gifFragment).commit();
        }
    }

    /**
     * Only for group chats: runs the admin query through AsyncTaskMgr and stores the answer in the
     * static groupAdminName. It is called from onCreate, before onResume refreshes currentGroupId,
     * so it uses whatever value the static field holds at that point.
     */
    private void loadGroupAdmin() {
        if (EduContacts.isGroup(ContactActionUtil.normalizeUsername(currentGroupId))) {
            AsyncTaskMgr.just(1).map(new AsyncTaskMgr.Mapper<Integer, String>() {
                @Override
                public String apply(Integer value) {
                    return EduContacts.queryGroupAdmin(currentGroupId);
                }
            }).bindLifecycle2(getActivity()).subscribe(new AsyncTaskMgr.ConsumerCallback<String>() {
                @Override
                public void onReceived(String data) {
                    groupAdminName = data;
                }
            });
        }
    }

    /**
     * Routes to the cloud-disk picker, always with recent documents included. A secret pick is
     * limited to a single file and marked secret; a plain pick has a count limit of
     * Integer.MAX_VALUE. The result comes back under menuRequestCode.
     */
    private void openCloudFilePicker(int menuRequestCode, boolean isSecret) {
        ARouter.getInstance().build("/clouddisk/cloudPickFiles")
                .withInt("KEY_PICK_COUNT", Integer.MAX_VALUE)
                .withBoolean("PICK_SINGLE_FILE", isSecret)
                .withBoolean("KEY_NEED_RECENT_DOCUMENTS", true)
                .withBoolean("KEY_IS_SECRET", isSecret)
                .navigation(getActivity(), menuRequestCode);
    }

    /**
     * Creates the target image through CameraPickUtils, stores its path in the static
     * cameraImagePath for the result handler, and points the capture intent's EXTRA_OUTPUT at its
     * URI. MessageFragment stays marked as taking a photo until the MENU_TYPE_CAMERA result clears
     * the mark.
     */
    private void prepareCameraOutput(MenuItem2 menuItem) {
        if (menuItem != null) {
            ImageBean imageBean = CameraPickUtils.createCameraImageBean(getActivity(), menuItem.intent);
            cameraImagePath = imageBean.getImagePath();
            menuItem.intent.putExtra(MediaStore.EXTRA_OUTPUT, imageBean.getUri());
            messageFragment.setTakingPhoto(true);
        }
    }

    /**
     * Hides the preview and drops the reply target but keeps the editor text and the @ members,
     * unlike clearReplyState.
     */
    public void clearReply() {
        setReplyVisible(false);
        replyMessage = null;
    }

    /**
     * 设置引用消息预览
     */
    public void showReply(SipMessage message) {
        // Shows the reply preview as sender, colon, summary, and puts the editor into typing
        // state. The sender is the current user for own messages; otherwise it is the peer in
        // one-to-one chats or the message's group sender, and that group sender is also passed to
        // insertAtMember. The summary is the text, the long text, the reply content or truncated
        // image-text content, or a fixed label for images and videos. Other types show only the
        // sender.
        setReplyVisible(true);
        replyMessage = message;

        String fromName;
        if ("SELF".equals(message.getFrom())) {
            fromName = CallerInfo.getCurrentUserCnName();
        } else {
            CallerInfo callerInfo = EduContacts.isPerson(messageFragment.getRemoteUsername())
                    ? CallerInfo.getCallerInfoFromCache(getContext(), messageFragment.getRemoteUsername())
                    : CallerInfo.getCallerInfoFromCache(getContext(), message.getGroupFrom());
            fromName = callerInfo.getNickName();
            insertAtMember(message.getGroupFrom(), fromName, false);
        }

        String text = fromName + "：";
        if ("text/plain".equals(message.getMimeType())) {
            text += message.getBody();
        } else if ("text/longplain".equals(message.getMimeType())) {
            LongTextMessage longMessage = LongTextMessage.parseJsonString(message.getBody());
            if (longMessage != null) {
                text += longMessage.msgNews;
            }
        } else if ("image/jpeg".equals(message.getMimeType())) {
            text += getResources().getString(R.string.image_message);
        } else if ("video/mpeg".equals(message.getMimeType())) {
            text += getResources().getString(R.string.video_message);
        } else if ("text/reply".equals(message.getMimeType())) {
            ReplyMessageBean bean = ReplyMessageBean.parseJsonString(message.getBody());
            if (bean != null) {
                text += bean.getContent().getData();
            }
        } else if ("text/imagetext".equals(message.getMimeType())) {
            text += MessageTextUtils.getInstance().truncateDisplayText(
                    HttpMessageUtils.getImageTextContent(message.getBody(), getResources()));
        }

        replyContentView.setText(text);
        showInputField();
    }

    /**
     * Leaves secret mode: restores the voice switch, the talk label and the enabled state of the
     * buttons. The record button is only touched when it has been inflated.
     */
    public void resetSecretState() {
        resetVoiceIcon();
        voiceSwitchButton.setVisibility(View.VISIBLE);
        hideRecordButton();
        if (recordButton != null) {
            recordButton.setText(R.string.press_and_talking);
        }
        recordMode = false;
        // showInputEditor restores the editor only if the secret state had set it to GONE.
        showInputEditor();
        if (recordButton != null) {
            recordButton.setEnabled(true);
        }
        emojiButton.setEnabled(true);
        addButton.setEnabled(true);
    }

    /**
     * Returns the callback's saveDraft result, or false when there is no callback. The text
     * watcher moves the throttle timestamp only on true.
     */
    public boolean updateDraft(boolean hasInput) {
        if (inputCallback != null) {
            return inputCallback.saveDraft(hasInput);
        }
        return false;
    }

    /**
     * Serializes the returned LocationMessage to JSON and sends it as text/loc. A cancelled or
     * empty result sends nothing.
     */
    public void handleLocationResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            LocationMessage message = (LocationMessage) data.getSerializableExtra("key_location_message");
            if (inputCallback != null) {
                inputCallback.sendMessage(JsonUtils.toJson(message), "text/loc", "", 0);
            }
        }
    }

    public void insertAtMember(String number, String cname, boolean isAt) {
        inputEditor.insertAtMember(number, cname, isAt);
    }

    /**
     * Changes the label only while the send button is visible; a hidden button keeps its old text.
     */
    public void setSendButtonText(String text) {
        if (sendButton.getVisibility() == View.VISIBLE) {
            sendButton.setText(text);
        }
    }

    /**
     * Called with the bottom container and its top offset after layout, this shows the meeting
     * strip only in two layouts. The strip stays visible when the container height equals the
     * input bar at the expected top. It also stays visible when the height equals the input bar
     * plus the strip at a top raised by the strip height. Any other size hides it. A container of
     * height 0, or a hidden input bar, shows the strip.
     */
    public void adjustMeetingPanelHeight(FrameLayout bottom, int top) {
        if (bottom.getHeight() != 0 && topInputPanel.getVisibility() != View.GONE) {
            if (topInputPanel != null && meetingPanel != null) {
                if (topPanelHeight == 0) {
                    topPanelHeight = topInputPanel.getHeight();
                }
                if (meetingActionHeight == 0) {
                    meetingActionHeight = (int) getResources().getDimension(R.dimen.message_meeting_action_height);
                }
                if (topPanelHeight != 0) {
                    if (contentAreaHeight == 0) {
                        // Expected top: screen height minus status bar, action bar and input bar,
                        // and minus the navigation bar when there is one. Example: screen 2000,
                        // status bar 60, action bar 120 and input bar 100, with no navigation bar,
                        // give 1720. With a strip height of 80, bottom 100 at top 1720 or bottom
                        // 180 at top 1640 keep the strip, and bottom 600 hides it.
                        contentAreaHeight = (int) (DeviceUtils.getRealScreenHeight(getContext())
                                - DeviceUtils.getStatusBarHeight(getContext())
                                - getResources().getDimension(R.dimen.actionbar_height) - topPanelHeight);
                        if (DeviceUtils.hasNavigationBar(getActivity())) {
                            contentAreaHeight -= DeviceUtils.getNavigationBarHeight(getContext());
                        }
                        AppLog.d2(TAG, "onLayoutChange, editTextHeight height:" + topPanelHeight
                                + ",topHeight:" + contentAreaHeight
                                + ",llMeetingViewHeight:" + meetingActionHeight);
                    }
                    AppLog.d2(TAG, "onLayoutChange, newBottom height:" + bottom.getHeight() + ",top:" + top);
                    // The outer test lets the exact input-bar layout through. The inner test lets
                    // through only the layout that includes the strip; anything else hides the
                    // strip and returns.
                    if (bottom.getHeight() != topPanelHeight || top != contentAreaHeight) {
                        if (bottom.getHeight() != topPanelHeight + meetingActionHeight
                                || top != contentAreaHeight - meetingActionHeight) {
                            setMeetingPanelVisible(false);
                            return;
                        }
                    }
                    setMeetingPanelVisible(true);
                }
            }
            return;
        }
        setMeetingPanelVisible(true);
    }

    public void setInputHint(String hint) {
        inputEditor.setHint(hint);
    }

    /**
     * A new adapter rebuilds the menu list from the current chat type and secret flag. Keeping the
     * old adapter keeps the list that was built for the chat at that time.
     */
    public void refreshMenusPager(boolean updateAdapter) {
        if (menusAdapter == null || updateAdapter) {
            menusAdapter = new MenusPagedAdapter();
            menusPager.setAdapter(menusAdapter);
            menusIndicator.setViewPager(menusPager);
            menusIndicator.setFillColor(SkinManager.getInstance().getColor(R.color.color_fill));
            menusIndicator.setStrokeColor(SkinManager.getInstance().getColor(R.color.color_stroke));
        }
    }

    public void setMessageFragment(MessageFragment fragment) {
        messageFragment = fragment;
    }

    /**
     * AI chats get text input only: the menu switch, voice, image-text, emoji and add controls are
     * hidden, and the send button is forced visible.
     */
    public void showAiChatMode() {
        actionMenusSwitchButton.setVisibility(View.GONE);
        voiceSwitchButton.setVisibility(View.GONE);
        imageTextLayout.setVisibility(View.GONE);
        emojiButton.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        sendButton.setVisibility(View.VISIBLE);
    }

    public final void setInputCallback(InputCallback callbacks) {
        inputCallback = callbacks;
    }

    /**
     * Requires ensureActionMenusPanel to have run first, because actionMenusPanel comes from a
     * ViewStub and is null before that.
     */
    public void showActionMenus() {
        generalPanel.setVisibility(View.GONE);
        actionMenusPanel.setVisibility(View.VISIBLE);
        if (inputCallback != null) {
            inputCallback.showMenuPanel(actionMenusContainer);
        }
    }

    /**
     * A tap in the emoji grid inserts the emoji into the editor through EmojiconsFragment.
     */
    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(inputEditor, emojicon);
    }

    /**
     * Also hides the switch-to-menus button. The null check covers a menus stub that was never
     * inflated.
     */
    public void showGeneralPanel() {
        actionMenusSwitchButton.setVisibility(View.GONE);
        generalPanel.setVisibility(View.VISIBLE);
        LinearLayout menuPanel = actionMenusPanel;
        if (menuPanel != null) {
            menuPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the draft badge on the image-text button when an image-text draft with non-empty text
     * exists for the account. It also runs when the image-text editor returns.
     */
    public void setDraftIndicator(String account) {
        DraftBean draftBean = MessageDraftsManager.getInstance(getContext()).getImageDraft(account);
        if (draftBean != null && !TextUtils.isEmpty(draftBean.getDraft())) {
            draftIndicator.setVisibility(View.VISIBLE);
        } else {
            draftIndicator.setVisibility(View.GONE);
        }
    }

    public void showMeetingDetail() {
        meetingDetailView.setVisibility(View.VISIBLE);
    }

    /**
     * 根据会议状态和用户状态，更新会议操作栏
     */
    public void updateMeetingPanel(@NotNull MeetingInfo info) {
        // The detail link is always shown. Writing minutes is offered only to a listed minute
        // writer, for an ended meeting with a non-empty status and no minutes yet. While the
        // meeting runs, the input bar and the vote button are shown; otherwise the input is
        // cleared and removed and the strip is forced visible.
        meetingDetailView.setVisibility(View.VISIBLE);
        meetingVoteView.setVisibility(View.GONE);
        meetingMinutesView.setVisibility(View.GONE);

        List<String> minutesWriterList = info.getMinutesWriterList();
        if (!info.isHasMinutes() && minutesWriterList != null
                && minutesWriterList.contains(SipProfile.getActiveProfileUsername())
                && !TextUtils.isEmpty(info.getStatus()) && info.isEnd()) {
            meetingMinutesView.setVisibility(View.VISIBLE);
        }
        if (info.isStart()) {
            topInputPanel.setVisibility(View.VISIBLE);
            meetingVoteView.setVisibility(View.VISIBLE);
        } else {
            hideBottomPanelFinal();
            inputEditor.setText("");
            topInputPanel.setVisibility(View.GONE);
            setMeetingPanelVisible(true);
        }
    }

    public EmojiconWithAtEditText getInputEditor() {
        return inputEditor;
    }

    public void clearAtInput() {
        inputEditor.clearAtMembers();
        inputEditor.insertAtMember(null, null, false);
    }

    /**
     * Acts only on a real change. Muting inflates the record button if needed, hides the editor
     * and puts the mute label on the button. Unmuting restores the talk label and the editor. The
     * button exists in both branches, because an unmute can only follow a mute, which inflated it.
     */
    public void setMuted(boolean newMute) {
        if (muted != newMute) {
            muted = newMute;
            if (newMute) {
                showVoiceRecordButton();
                inputEditor.setVisibility(View.GONE);
                recordButton.setText(R.string.txt_group_mute);
            } else {
                resetVoiceIcon();
                hideRecordButton();
                recordButton.setText(R.string.press_and_talking);
                recordMode = false;
                showInputEditor();
            }
            recordButton.setMute(muted);
        }
    }

    /**
     * The flag is set first, so bindViews applies the same shrink if the view is created later.
     */
    public final void hideAddButton() {
        addButtonHidden = true;
        if (addButton != null) {
            addButton.setVisibility(View.INVISIBLE);
            ViewGroup.LayoutParams lp = addButton.getLayoutParams();
            lp.width = 1;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            addButton.setLayoutParams(lp);
        }
    }

    /**
     * Only meeting groups show the strip; in other chats it is forced GONE. Showing sets its
     * height from the dimen and notifies MessageFragment, but only if the strip was GONE. Hiding
     * sets the height to 0 if the strip was visible. A hide request in a meeting group notifies
     * MessageFragment at the end even when the strip was already hidden.
     */
    public void setMeetingPanelVisible(boolean isVisible) {
        if (EduContacts.isMeetingGroup(currentGroupId)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) meetingPanel.getLayoutParams();
            if (isVisible) {
                if (meetingPanel.getVisibility() == View.GONE) {
                    layoutParams.height = (int) getResources().getDimension(R.dimen.message_meeting_action_height);
                    messageFragment.onMeetingPanelChanged();
                    meetingPanel.setVisibility(View.VISIBLE);
                    meetingPanel.setLayoutParams(layoutParams);
                }
            } else {
                if (meetingPanel.getVisibility() == View.VISIBLE) {
                    layoutParams.height = 0;
                    meetingPanel.setVisibility(View.GONE);
                    meetingPanel.setLayoutParams(layoutParams);
                }
            }
        } else {
            meetingPanel.setVisibility(View.GONE);
        }
        if (!isVisible && EduContacts.isMeetingGroup(currentGroupId)) {
            messageFragment.onMeetingPanelChanged();
        }
    }

    /**
     * Showing inflates the action menus stub and lets the callback fill its container, but only
     * when a callback has been set. Hiding returns to the general panel.
     */
    public final void setMenusVisible(boolean show) {
        actionMenusSwitchButton.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            if (inputCallback != null) {
                ensureActionMenusPanel();
                inputCallback.showMenuPanel(actionMenusContainer);
            }
        } else {
            showGeneralPanel();
        }
    }

    /**
     * 设置引用消息的状态，是否可见
     */
    public void setReplyVisible(boolean isShow) {
        // While a reply is pending, the voice and add buttons are disabled, which leaves text and
        // emoji input.
        replyPanel.setVisibility(isShow ? View.VISIBLE : View.GONE);
        voiceSwitchButton.setEnabled(!isShow);
        addButton.setEnabled(!isShow);
    }

    /**
     * Puts the bar into the secret-chat state named by mode. Any mode other than not-joined or
     * exited shows the editor and enables input again. Exited, not-joined and an empty mode
     * replace the editor with a disabled, muted record button carrying the matching label. In
     * every case voice and image-text are hidden and the editor text is cleared.
     */
    public void updateSecretState(String mode) {
        voiceSwitchButton.setVisibility(View.GONE);
        imageTextLayout.setVisibility(View.GONE);
        inputEditor.setText("");
        if (!TextUtils.isEmpty(mode)) {
            SecretInfoMessageBean.Companion companion = SecretInfoMessageBean.Companion;
            if (!companion.getStatusNotJoin().equals(mode)) {
                if (companion.getStatusExit().equals(mode)) {
                    inputEditor.setVisibility(View.GONE);
                    showVoiceRecordButton();
                    recordButton.setMute(true);
                    recordButton.setText(R.string.txt_message_secret_exit);
                    recordButton.setEnabled(false);
                    emojiButton.setEnabled(false);
                    addButton.setEnabled(false);
                    return;
                }
                inputEditor.setVisibility(View.VISIBLE);
                if (recordButton != null) {
                    recordButton.setVisibility(View.GONE);
                    recordButton.setMute(false);
                    recordButton.setEnabled(true);
                }
                emojiButton.setEnabled(true);
                addButton.setEnabled(true);
                return;
            }
        }
        inputEditor.setVisibility(View.GONE);
        showVoiceRecordButton();
        recordButton.setMute(true);
        recordButton.setText(R.string.txt_message_secret_not_join);
        recordButton.setEnabled(false);
        emojiButton.setEnabled(false);
        addButton.setEnabled(false);
    }

    /**
     * Closes the bottom panel without touching the keyboard or pendingMenuItem;
     * hideBottomPanelFinal handles both of those as well.
     */
    public void hideBottomPanel() {
        bottomPanel.setVisibility(View.GONE);
        resetEmojiIcon();
        resetAddIcon();
        menuPanelShown = false;
        emojiPanelShown = false;
        attachPanelShown = false;
    }

    /**
     * Inflates the menus stub once, using the container field as the guard, and routes its
     * switch-back button to onClick.
     */
    public final LinearLayout ensureActionMenusPanel() {
        if (actionMenusContainer == null) {
            ((ViewStub) getView().findViewById(R.id.viewstub_menu_panel)).inflate();
            actionMenusPanel = (LinearLayout) getView().findViewById(R.id.multi_input_action_menus_panel);
            actionMenusSwitchButton2 = (ImageView) getView().findViewById(R.id.multi_input_action_menus_switch_to_general_btn);
            actionMenusContainer = (LinearLayout) getView().findViewById(R.id.multi_input_action_menus_container_panel);
            actionMenusSwitchButton2.setOnClickListener(this);
        }
        return actionMenusContainer;
    }

    public final EmojiconWithAtEditText getEditor() {
        return inputEditor;
    }

    /**
     * The flag is kept for bindListeners and the text watcher, which then leave the send button
     * visible whatever the text is.
     */
    public final void showSendButtonOnly() {
        sendOnlyMode = true;
        if (sendButton != null) {
            sendButton.setVisibility(View.VISIBLE);
        }
        if (voiceSwitchButton != null) {
            voiceSwitchButton.setVisibility(View.GONE);
        }
    }

    public Button getSendButton() {
        return sendButton;
    }

    public SipMessage getReplyMessage() {
        return replyMessage;
    }

    /**
     * Dispatches results by request code. Two cases continue into the next case after their own
     * work, as their comments say; every other case returns.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.d2(TAG, String.format("onActivityResult: requestCode %d resultCode %d data %s",
                requestCode, resultCode, data != null ? data.toString() : ""));
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Cloud picker result. FROM chooses the route, and a missing FROM counts as 2. Route 3
            // sends the first file as a secret file. Routes 2 and 1 ask the server to send the
            // cloud or recent files and, on success, post one netdisk message per file. Other
            // values send nothing.
            case MENU_TYPE_FILE: {
                if (resultCode == Activity.RESULT_OK) {
                    final Context context = getActivity();
                    final ArrayList<ICloudFileInformation> list = (ArrayList) data.getParcelableArrayListExtra("FILES");
                    int fromType = data.getIntExtra("FROM", 2);
                    if (list != null && list.size() > 0 && messageFragment != null) {
                        // Shared by routes 1 and 2. On success, each picked file becomes
                        // NetDiskMessage JSON sent as text/netdisk with its URL and its size cast
                        // to int.
                        ProcessNotifyInterface notify = new ProcessNotifyInterface() {

                            @Override
                            public void onFailure(int statusCode) {
                                Toast.makeText(getActivity(), R.string.net_disk_send_files_failed, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(String content) {
                                Toast.makeText(context, R.string.net_disk_send_files_success, Toast.LENGTH_SHORT).show();
                                for (ICloudFileInformation information : list) {
                                    NetDiskMessage message = new NetDiskMessage();
                                    message.fileName = information.getDisplayName(context);
                                    message.fileSize = information.getSize();
                                    message.url = information.getUrl(context);
                                    message.from = 2;
                                    message.type = information.getType();
                                    message.offset = information.getOffset();
                                    message.month = information.getMonth();
                                    inputCallback.sendMessage(JsonUtils.toJson(message), "text/netdisk", message.url, (int) message.fileSize);
                                }
                            }

                            @Override
                            public void onComplete(int statusCode, String content) {
                            }
                        };
                        List<String> urls = new ArrayList<>(list.size());
                        for (ICloudFileInformation information : list) {
                            urls.add(information.getUrl(context));
                        }
                        if (fromType == 3) {
                            //私密文件
                            ICloudFileInformation information = list.get(0);
                            // Only the first file is used; the cloud picker limits secret picks to
                            // a single file.
                            final NetDiskMessage netDiskMessage = new NetDiskMessage();
                            netDiskMessage.fileName = information.getDisplayName(context);
                            netDiskMessage.fileSize = information.getSize();
                            netDiskMessage.url = information.getUrl(context);
                            netDiskMessage.from = 2;
                            netDiskMessage.type = information.getType();
                            netDiskMessage.offset = information.getOffset();
                            netDiskMessage.month = information.getMonth();
                            if (!MimeTypes.isVideoSuffix(UrlUtils.getFileExtension(netDiskMessage.fileName)) &&
                                    !MimeTypes.isImageSuffix(UrlUtils.getFileExtension(netDiskMessage.fileName)) &&
                                    !MimeTypes.isAudioSuffix(UrlUtils.getFileExtension(netDiskMessage.fileName)) &&
                                    !MimeTypes.isDocumentSuffix(UrlUtils.getFileExtension(netDiskMessage.fileName))) {
                                //文件格式暂不支持
                                ToastUtils2.show(getActivity(), R.string.txt_load_secret_local_file_failure);
                                return;
                            }
                            // Target path in the cloud cache. The background step counts the file
                            // as available when it is already cached, or otherwise asks
                            // FileTransfer whether it is available at that path. On success the
                            // cached path is sent as a secret file, and the wait dialog closes
                            // either way.
                            final String localPath = CloudFileUtils.getCachePath(netDiskMessage.url, netDiskMessage.fileName);
                            final WaitDialog waitDialog = new WaitDialog(context).setMessage(R.string.txt_encrypt_secret_file);
                            waitDialog.show();
                            AsyncTaskMgr.just(0).observeOnIo().map(new AsyncTaskMgr.Mapper<Integer, Boolean>() {
                                @Override
                                public Boolean apply(Integer value) {
                                    String secretKey = Md5Utils.md5(HttpMessageUtils.generateUuid());
                                    netDiskMessage.secretKey = secretKey;
                                    boolean available;
                                    if (!CloudFileUtils.hasLocalFile(netDiskMessage.url, netDiskMessage.fileName)) {
                                        available = FileTransfer.getTransfer().isFileAvailable(netDiskMessage.url,
                                                CloudFileUtils.getCachePath(netDiskMessage.url, netDiskMessage.fileName));
                                    } else {
                                        available = true;
                                    }
                                    return available;
                                }
                            }).bindLifecycle2(MessageInputFragment.this).subscribe(new AsyncTaskMgr.ConsumerCallback<Boolean>() {
                                @Override
                                public void onReceived(Boolean result) {
                                    waitDialog.dismiss();
                                    if (!result) {
                                        Toast.makeText(getActivity(), R.string.net_disk_send_files_failed, Toast.LENGTH_SHORT).show();
                                    } else {
                                        LocalAlbum album = new LocalAlbum(localPath);
                                        album.fileSize = netDiskMessage.fileSize;
                                        album.displayName = netDiskMessage.fileName;
                                        inputCallback.sendFile(album, true, netDiskMessage.fileName);
                                    }
                                }
                            });
                            return;
                        }
                        // Routes 1 and 2 send the URLs of all picked files to the chat's receiver
                        // with needSave set.
                        DiskRecentSendCloudFile.Request request = new DiskRecentSendCloudFile.Request();
                        request.needSave = Boolean.TRUE;
                        request.urls = urls;
                        request.receiver = messageFragment.getRemoteUsername();
                        if (fromType == 2) {
                            Disk.sendCloudFile(context, request, notify);
                            return;
                        }
                        if (fromType == 1) {
                            Disk.sendRecentFile(context, request, notify);
                        }
                        return;
                    }
                }
                return;
            }
            // Example: picked entries a,1 and b,2 append a newline followed by a, newline, b,
            // newline to the editor.
            case REQUEST_CODE_CONTACT_PICK: {
                if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                    StringBuffer buffer = new StringBuffer();
                    ArrayList<String> lists = data.getExtras().getStringArrayList("GET_CONTACT");
                    for (int i = 0; i < lists.size(); i++) {
                        buffer.append(lists.get(i).split(",")[0]);
                        buffer.append("\n");
                    }
                    inputEditor.append("\n" + buffer.toString());
                }
                return;
            }
            case REQUEST_CODE_SECRET_LOCAL_FILE:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    handleSecretFileUri(data.getData());
                }
                return;
            case REQUEST_CODE_LOCAL_FILE:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    handleFileUri(data.getData());
                }
                return;
            // The badge refresh runs for any result code, before the camera handling below.
            case MENU_TYPE_IMAGE_TEXT:
                setDraftIndicator(currentGroupId);
                // 继续执行拍照结果的处理
            case MENU_TYPE_CAMERA:
                // The taking-photo mark is cleared for every result. The image is sent only when
                // capture succeeded, the file exists and CameraPickUtils accepts it within
                // HttpMessageUtils.MAX_NUM_OF_PIXELS. Secret chats send it as image/jpegSecret.
                messageFragment.setTakingPhoto(false);
                if (resultCode == Activity.RESULT_OK && new File(cameraImagePath).exists()
                        && CameraPickUtils.pickUpImageFromCamera(getActivity(), cameraImagePath, data, HttpMessageUtils.MAX_NUM_OF_PIXELS)) {
                    if (inputCallback != null) {
                        inputCallback.sendMessage("", secretMode ? "image/jpegSecret" : "image/jpeg", cameraImagePath, 0);
                    }
                }
                return;
            // After sending the location, this case continues into the name card case, which acts
            // only if the result also carries selected_contacts.
            case MENU_TYPE_LOCATION:
                handleLocationResult(resultCode, data);
                // 继续执行名片结果的处理
            case MENU_TYPE_NAME_CARD: {
                // Only the first selected contact is used: its stored name card, or one built from
                // its name and id. After the user confirms, the card is sent as text/namecard
                // JSON.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    HashMap selectedList = (HashMap) data.getSerializableExtra("selected_contacts");
                    if (selectedList != null && selectedList.size() > 0) {
                        String[] selectedIds = DeviceUtils.mapKeysToArray(selectedList);
                        String[] selectedNames = DeviceUtils.valuesByIds(selectedList, selectedIds);
                        if (selectedIds != null && selectedIds.length > 0) {
                            NameCard nameCard = EduContacts.getNameCardByUsername(getActivity(), selectedIds[0]);
                            if (nameCard == null && selectedNames != null && selectedNames.length > 0) {
                                nameCard = new NameCard(selectedNames[0], selectedIds[0]);
                            }
                            if (nameCard != null && inputCallback != null) {
                                Activity activity = getActivity();
                                final BasicDialog dialog = new BasicDialog();
                                dialog.showDialog(activity, getFragmentManager());
                                dialog.setTitleResId(R.string.name_card_send_name_card);
                                dialog.setMessage(
                                        String.format(
                                                activity.getString(R.string.name_card_send_prompt_message),
                                                nameCard.name));
                                dialog.setButton1(R.string.cancel, null);
                                final NameCard finalNameCard = nameCard;
                                dialog.setButton2(R.string.ok, new DetachableOnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        inputCallback.sendMessage(JsonUtils.toJson(finalNameCard), "text/namecard", "", 0);
                                        dialog.dismiss();
                                    }
                                });
                                dialog.showIfNotAdded();
                            }
                        }
                    }
                }
                return;
            }
            default:
                return;
        }
    }

    /**
     * Returns true when the back press was used to close an open bottom panel; on false the caller
     * handles back itself.
     */
    public boolean onBackPressed() {
        if (bottomPanel.getVisibility() == View.VISIBLE) {
            hideBottomPanelFinal();
            return true;
        }
        return false;
    }

    /**
     * Click handler for the controls wired in bindListeners and ensureActionMenusPanel. A muted
     * group ignores all taps.
     */
    @Override
    public void onClick(View v) {
        if (muted) {
            //群组禁言，无法操作
            return;
        }
        int id = v.getId();
        // Switch to the action menus: the general row slides out, and only when that animation
        // ends does the menus row slide in and get filled by the callback. This way the rows swap
        // instead of overlapping.
        if (id == R.id.multi_input_general_switch_to_action_menus_btn) {
            ensureActionMenusPanel();
            hideSoftInput();
            hideBottomPanelFinal();
            final Animation slideIn = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.footer_menu_slide_in);
            Animation slideOut = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.footer_menu_slide_out);
            generalPanel.clearAnimation();
            LinearLayout menuPanel = actionMenusPanel;
            if (menuPanel != null) {
                menuPanel.clearAnimation();
            }
            generalPanel.startAnimation(slideOut);
            slideOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    generalPanel.setVisibility(View.GONE);
                    actionMenusPanel.setVisibility(View.VISIBLE);
                    actionMenusPanel.clearAnimation();
                    actionMenusPanel.startAnimation(slideIn);
                    if (inputCallback != null) {
                        inputCallback.showMenuPanel(actionMenusContainer);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
        } else if (id == R.id.multi_input_general_add_btn) {
            //如果录制模式下，切换掉
            exitRecordMode();
            // A second tap closes the menus panel and brings the keyboard back. A first tap hides
            // the keyboard and, 100 ms later, opens the menus grid and looks up the latest photo
            // through AsyncTaskMgr; a non-empty path is passed to sendLatestPhoto.
            if (menuPanelShown) {
                resetAddIcon();
                bottomPanel.setVisibility(View.GONE);
                resetEmojiIcon();
                menuPanelShown = false;
                emojiPanelShown = false;
                attachPanelShown = false;
                inputEditor.requestFocus();
                InputMethodHelper.showSoftInput(getActivity(), inputEditor);
            } else {
                showInputEditor();
                hideSoftInput();
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.im_close_selector));
                        bottomPanel.setVisibility(View.VISIBLE);
                        menusPanel.setVisibility(View.VISIBLE);
                        gifPanel.setVisibility(View.GONE);
                        emojiPanel.setVisibility(View.GONE);
                        resetEmojiIcon();
                        menuPanelShown = true;
                        emojiPanelShown = false;
                        attachPanelShown = false;
                        resetVoiceIcon();
                        hideRecordButton();
                        AsyncTaskMgr.just(getContext()).observeOnIo().map(new AsyncTaskMgr.Mapper<Context, String>() {
                            @Override
                            public String apply(Context context) {
                                return ImageUtils.getLatestPhoto(context);
                            }
                        }).bindLifecycle2(MessageInputFragment.this).subscribe(new AsyncTaskMgr.ConsumerCallback<String>() {
                            @Override
                            public void onReceived(String data) {
                                if (!TextUtils.isEmpty(data)) {
                                    AppLog.d2(TAG, "getLatestPhoto:" + data);
                                    if (inputCallback != null) {
                                        inputCallback.sendLatestPhoto(data);
                                    }
                                }
                            }
                        });
                    }
                }, 100L);
            }
        } else if (id == R.id.multi_input_general_emoji_btn) {
            //如果录制模式下，切换掉
            exitRecordMode();
            // Same toggle pattern for emoji. Closing brings the keyboard back. Opening switches
            // the emoji button to the text icon and shows the emoji grid after 100 ms.
            if (emojiPanelShown) {
                resetEmojiIcon();
                emojiButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.chat_icon_smiles_normal));
                bottomPanel.setVisibility(View.GONE);
                resetAddIcon();
                emojiPanelShown = false;
                menuPanelShown = false;
                attachPanelShown = false;
                inputEditor.requestFocus();
                InputMethodHelper.showSoftInput(getActivity(), inputEditor);
            } else {
                AppLog.i2(TAG, "显示emoji表情控件");
                showInputEditor();
                hideSoftInput();
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetVoiceIcon();
                        hideRecordButton();
                        Drawable drawable = SkinManager.getInstance().getDrawable(R.drawable.im_text);
                        emojiButton.setBackground(drawable);
                        bottomPanel.setVisibility(View.VISIBLE);
                        menusPanel.setVisibility(View.GONE);
                        gifPanel.setVisibility(View.GONE);
                        emojiPanel.setVisibility(View.VISIBLE);
                        resetAddIcon();
                        emojiPanelShown = true;
                        menuPanelShown = false;
                        attachPanelShown = false;
                        AppLog.i2(TAG, "延迟100ms成功显示emoji表情控件");
                    }
                }, 100L);
            }
        } else if (id == R.id.multi_input_send_btn) {
            sendTextMessage();
        } else if (id == R.id.multi_input_voice_imageview) {
            // Three states. In record mode the tap returns to the keyboard. Without record
            // permission it asks first, and switchToVoiceMode runs on grant. Otherwise it hides
            // the editor and the send button and enters voice mode at once.
            if (recordMode) {
                //如果是录制模式，切换为键盘模式
                resetVoiceIcon();
                hideRecordButton();
                recordMode = false;
                showInputEditor();
                InputMethodHelper.showSoftInput(getActivity(), inputEditor);
            } else if (!PermissionHelper.companion.hasRecordAudioPermission(getActivity())) {
                requestPermission(REQUEST_CODE_RECORD_AUDIO);
            } else {
                inputEditor.setVisibility(View.GONE);
                sendButton.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
                //切换为语音模式
                switchToVoiceMode();
            }
        } else if (id == R.id.multi_input_action_menus_switch_to_general_btn) {
            // Reverse of the menus switch: the menus row slides out, and the general row slides in
            // when that animation ends.
            ensureActionMenusPanel();
            hideSoftInput();
            hideBottomPanelFinal();
            final Animation slideIn = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.footer_menu_slide_in);
            Animation slideOut = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.footer_menu_slide_out);
            generalPanel.clearAnimation();
            actionMenusPanel.clearAnimation();
            actionMenusPanel.startAnimation(slideOut);
            slideOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    generalPanel.setVisibility(View.VISIBLE);
                    actionMenusPanel.setVisibility(View.GONE);
                    generalPanel.clearAnimation();
                    generalPanel.startAnimation(slideIn);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
        } else if (id == R.id.iv_delete_reply) {
            clearReply();
        } else if (id == R.id.tv_message_meeting_detail) {
            Intent intent = new Intent(getActivity(), MeetingInfoActivity.class);
            intent.putExtra("key_group_id", currentGroupId);
            startActivity(intent);
        } else if (id == R.id.tv_message_meeting_write_minutes) {
            messageFragment.writeMeetingMinutes();
        } else if (id == R.id.tv_message_meeting_vote) {
            Intent intent = new Intent(getActivity(), MeetingCreateVoteActivity.class);
            intent.putExtra("key_group_id", currentGroupId);
            startActivity(intent);
        } else if (id == R.id.iv_input_image_txt) {
            // The image-text editor returns under MENU_TYPE_IMAGE_TEXT, which refreshes the draft
            // badge.
            Intent intent = new Intent(getContext(), ImageTextActivity.class);
            intent.putExtra(ImageTextActivity.Companion.getKeyGroupId(), currentGroupId);
            startActivityForResult(intent, MENU_TYPE_IMAGE_TEXT);
        }
    }

    /**
     * Reads the multi-line setting before the view is built, so bindListeners sees the right mode.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        loadGroupAdmin();
        activeProfile = SipProfile.getActiveProfile();
        multiLineInput = IMPluginManager.getInstance(getContext()).isMultiLineInput();
    }

    /**
     * Views are bound before listeners, because bindListeners uses the fields that bindViews
     * fills.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_fragment_multi_input, container, false);
        bindViews(view);
        bindListeners();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EduContacts.isPerson(messageFragment.getRemoteUsername()) && !TextUtils.isEmpty(inputEditor.toString())) {
            updateDraft(false);
        }
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(inputEditor);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.d2(TAG, "onPause()");
    }

    /**
     * Refreshes the static chat id and secret flag from MessageFragment each time the fragment
     * resumes. 200 ms later, if still attached, it adds the GIF and emoji fragments and builds the
     * menus pager if none exists yet.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppLog.i2(TAG, "onResume()");
        currentGroupId = messageFragment.getRemoteUsername();
        secretMode = messageFragment.isSecretChat();
        // Delivered on the main thread: the GIF fragment and the menus pager are views.
        AsyncTaskMgr.just(1).delay(200L, TimeUnit.MILLISECONDS).bindLifecycle2(this)
                .subscribe(new AsyncTaskMgr.ConsumerCallback<Integer>() {
                    @Override
                    public void onReceived(Integer data) {
                        if (getContext() != null) {
                            ensureGifFragment();
                            ensureEmojiFragment();
                            refreshMenusPager(false);
                        }
                    }
                });
        if (EduContacts.isAIChat(currentGroupId)) {
            showAiChatMode();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        supportFragmentManager = getActivity().getSupportFragmentManager();
    }

    @Override
    public void onAtInput(String tab) {
        AppLog.i2(TAG, "tab: " + tab);
    }

    /**
     * 隐藏底部面板并收起软键盘
     */
    public final void hideBottomPanelFinal() {
        // Besides closing the panel and the keyboard, it drops pendingMenuItem. A camera grant
        // that arrives afterwards finds no item and does nothing.
        bottomPanel.setVisibility(View.GONE);
        resetEmojiIcon();
        resetAddIcon();
        menuPanelShown = false;
        emojiPanelShown = false;
        attachPanelShown = false;
        pendingMenuItem = null;
        hideSoftInput();
    }

    public void hideSoftInput() {
        InputMethodHelper.hideSoftInput(getActivity(), inputEditor);
    }

    /**
     * 引用消息草稿
     */
    public void setReplyDraft(SipMessage message) {
        // Restores a saved message into the editor. Plain text is restored as is; receipts get the
        // receipt prefix back; reply drafts also get their quoted preview and reply target. Other
        // types leave the editor empty. The @ members are restored with the text, and the cursor
        // moves to the end.
        clearReply();
        showInputField();
        String content;
        if ("text/plain".equals(message.getOrginalMimeType())) {
            content = message.getOrginalBody();
        } else if ("text/receipt".equals(message.getOrginalMimeType())) {
            content = getString(R.string.msg_start_receipt) + message.getOrginalBody();
        } else if ("text/reply".equals(message.getOrginalMimeType())) {
            replyMessage = message;
            ReplyMessageBean bean = ReplyMessageBean.parseJsonString(message.getOrginalBody());
            content = bean.getContent().getData();
            ReferContentBean referContent = bean.getReferContent();
            replyContentView.setText(referContent.getName() + "：" + referContent.getData());
            setReplyVisible(true);
        } else {
            content = "";
        }
        inputEditor.restoreAtMembers(content, message.getAtNumbers());
        if (!TextUtils.isEmpty(inputEditor.getText())) {
            EmojiconWithAtEditText editor = inputEditor;
            editor.setSelection(editor.getText().length());
        }
    }

    /**
     * Full reset of the compose state: preview, @ members, text and reply target.
     */
    public void clearReplyState() {
        setReplyVisible(false);
        clearAtInput();
        inputEditor.setText("");
        replyMessage = null;
    }

    /**
     * For reuse with new arguments: it first leaves the previous secret state, then reads the chat
     * id and secret flag from the arguments and rebuilds the menus for them.
     */
    public void reloadArguments() {
        if (getArguments() != null) {
            if (secretMode) {
                resetSecretState();
            }
            currentGroupId = getArguments().getString("sender");
            secretMode = getArguments().getBoolean("key_secret_message");
            refreshMenusPager(true);
        }
    }

    /**
     * 底部气泡面板Menu Items配置.
     */
    public static final class MenuItem2 {
        /**
         * When set, a tap runs this handler with the remote username and skips every other menu
         * path.
         */
        public ActionHandler action;
        /**
         * When true, a tap that gets past the action, photo, camera and page-menu checks is
         * refused with a toast while no SD card is mounted.
         */
        public boolean checkSdCard = true;
        public int labelId;
        public int drawableId;
        public Intent intent;
        /**
         * Menu type, also used as the activity result code for items that carry an intent.
         */
        public int requestCode;
        /**
         * Set only for page-menu items, which take their name and icon from it.
         */
        public PageMenuConfig pageConfig;

        public MenuItem2(int labelId, int drawableId) {
            this.labelId = labelId;
            this.drawableId = drawableId;
        }

        /**
         * The factories read the static currentGroupId, so they have to run after it is set for
         * the current chat.
         */
        public static MenuItem2 createAiMeetingItem(Context context) {
            MenuItem2 item = new MenuItem2(R.string.message_menu_create_ai_meeting_text, R.drawable.im_create_meeting_selector);
            Intent intent = new Intent(context, CreateAIMeetingActivity.class);
            intent.putExtra("key_group_id", currentGroupId);
            item.intent = intent;
            item.requestCode = MENU_TYPE_AI_MEETING;
            return item;
        }

        public static MenuItem2 createGifItem(Context context) {
            MenuItem2 item = new MenuItem2(R.string.add_gif, R.drawable.im_gif_selector);
            item.requestCode = MENU_TYPE_GIF;
            return item;
        }

        public static MenuItem2 createPhotoItem(Context context) {
            MenuItem2 item = new MenuItem2(R.string.add_photo, R.drawable.im_photo_selector);
            item.requestCode = MENU_TYPE_PHOTO;
            return item;
        }

        public static MenuItem2 createMeetingItem(Context context) {
            MenuItem2 item = new MenuItem2(R.string.message_menu_create_meeting_text, R.drawable.im_create_meeting_selector);
            Intent intent = new Intent(context, CreateMeetingActivity.class);
            intent.putExtra("key_group_id", currentGroupId);
            item.intent = intent;
            item.requestCode = MENU_TYPE_MEETING;
            return item;
        }

        /**
         * Plugin items carry an action instead of an intent. Their requestCode stays 0, and the
         * action path handles the tap.
         */
        public static MenuItem2 createPluginItem(Context context, IMPanel panel) {
            MenuItem2 item = new MenuItem2(panel.getLabelId(), panel.getDrawableId());
            item.action = panel.getListener();
            return item;
        }

        public static MenuItem2 createLocationItem(Context context) {
            MenuItem2 item = new MenuItem2(R.string.take_location, R.drawable.im_add_location_selector);
            item.requestCode = MENU_TYPE_LOCATION;
            return item;
        }

        /**
         * Maps type 3 to approve, 2 to instruction and 1 to log; any other type yields label, icon
         * and request code 0. Example: type 2 takes the else branch of the first check, which sets
         * icon and code to 0, and the second check then fills in all three.
         */
        public static MenuItem2 createApproveItem(Context context, int type) {
            int nameId = 0;
            int iconId;
            int reqCode;
            if (type == 3) {
                nameId = R.string.circle_type_name_approve;
                iconId = R.drawable.im_add_approve_selector;
                reqCode = MENU_TYPE_APPROVE;
            } else {
                iconId = 0;
                reqCode = 0;
            }
            if (type == 2) {
                nameId = R.string.circle_type_name_instruction;
                iconId = R.drawable.im_add_instruction_selector;
                reqCode = MENU_TYPE_INSTRUCTION;
            }
            if (type == 1) {
                nameId = R.string.circle_type_name_log;
                iconId = R.drawable.im_add_diary_selector;
                reqCode = MENU_TYPE_LOG;
            }
            MenuItem2 item = new MenuItem2(nameId, iconId);
            item.requestCode = reqCode;
            return item;
        }

        /**
         * Single-contact picker whose result returns as MENU_TYPE_NAME_CARD with a
         * selected_contacts map.
         */
        public static MenuItem2 createNameCardItem(Context context) {
            MenuItem2 item = new MenuItem2(R.string.name_card, R.drawable.im_namecard_selector);
            Intent intent = new Intent(context, PickContactGroupActivity.class);
            intent.putExtra("selection_mode", MessageModuleUtils.Mode.SELECT_ONE_CONTACT_ONLY);
            ContactSelectWithInfo info = ContactSelectHelper.getInstance().create(1501, 3);
            //此处是单选
            info.allowMultiSelect = false;
            intent.putExtra("contact_info", info);
            item.intent = intent;
            item.requestCode = MENU_TYPE_NAME_CARD;
            return item;
        }

        /**
         * Uses the config constructor, so labelId and drawableId stay 0 and the grid reads name
         * and icon from the config.
         */
        public static MenuItem2 createPageItem(Context context, PageMenuConfig config) {
            MenuItem2 item = new MenuItem2(config);
            item.requestCode = MENU_TYPE_PLUGIN;
            return item;
        }

        /**
         * The receipt item has no intent. A tap puts the receipt prefix into the editor instead of
         * sending anything.
         */
        public static MenuItem2 createReceiptItem(Context context) {
            MenuItem2 item = new MenuItem2(R.string.msg_menu_receipt, R.drawable.im_add_receipt_msg_selector);
            item.requestCode = MENU_TYPE_RECEIPT;
            return item;
        }

        public static MenuItem2 createScheduleItem(Context context) {
            MenuItem2 item = new MenuItem2(R.string.message_menu_create_schedule_text, R.drawable.im_create_schedule_selector);
            item.requestCode = MENU_TYPE_SCHEDULE;
            return item;
        }

        public static MenuItem2 createSecretMessageItem(Context context) {
            MenuItem2 item = new MenuItem2(R.string.message_menu_create_secret_message_text, R.drawable.im_secret_message_selector);
            item.requestCode = MENU_TYPE_SECRET_MESSAGE;
            return item;
        }

        public static MenuItem2 createSecretFileItem(Context context) {
            MenuItem2 item = new MenuItem2(R.string.net_disk_menu_secret_file, R.drawable.im_add_secret_file_selector);
            item.requestCode = MENU_TYPE_SECRET_FILE;
            return item;
        }

        public static MenuItem2 createCollectItem(Context context) {
            MenuItem2 item = new MenuItem2(R.string.collect_message_text, R.drawable.im_send_collect_msg_selector);
            item.requestCode = MENU_TYPE_COLLECT;
            return item;
        }

        public static MenuItem2 createFileItem(Context context) {
            MenuItem2 item = new MenuItem2(R.string.net_disk_menu_file, R.drawable.im_add_file_selector);
            item.requestCode = MENU_TYPE_FILE;
            return item;
        }

        /**
         * Neither an intent nor a special case in the grid tap applies here, so a tap ends in
         * sendMenuAction with this item's label and icon.
         */
        public static MenuItem2 createVideoItem(Context context) {
            MenuItem2 item = new MenuItem2(R.string.little_video, R.drawable.im_camera_selector);
            item.intent = null;
            item.requestCode = MENU_TYPE_VIDEO;
            return item;
        }

        /**
         * The capture intent gets its EXTRA_OUTPUT only in prepareCameraOutput, after camera
         * permission has been granted.
         */
        public static MenuItem2 createCameraItem(Context context) {
            MenuItem2 item = new MenuItem2(R.string.add_camera, R.drawable.im_camera_selector);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("return-data", true);
            item.intent = intent;
            item.requestCode = MENU_TYPE_CAMERA;
            return item;
        }

        /**
         * The label depends on whether the chat is one-to-one. A tap opens the voice or video
         * choice dialog.
         */
        public static MenuItem2 createVideoCallItem(Context context) {
            MenuItem2 item = null;
            if (EduContacts.isPerson(currentGroupId)) {
                item = new MenuItem2(R.string.video_call, R.drawable.im_video_chat_selector);
            } else {
                //群组
                item = new MenuItem2(R.string.group_video_call, R.drawable.im_video_chat_selector);
            }
            item.requestCode = MENU_TYPE_VIDEO_CALL;
            return item;
        }

        public MenuItem2(PageMenuConfig config) {
            this.pageConfig = config;
        }

        public MenuItem2(int labelId, int drawableId, Intent intent, int requestCode) {
            this(labelId, drawableId);
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    /**
     * Maps the call dialog rows to calls: row 0 is voice and row 1 is video, each behind its
     * permission request. The dialog is held through a WeakReference, and the context argument is
     * not stored.
     */
    public class DialogItemClickListener implements AdapterView.OnItemClickListener {
        public WeakReference<BasicDialog> dialog;

        public DialogItemClickListener(BasicDialog dialog, Context context) {
            this.dialog = new WeakReference<>(dialog);
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            dialog.get().dismiss();
            switch (position) {
                case 0:
                    requestVoiceCallPermission();
                    break;
                case 1:
                    requestVideoCallPermission();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Static listener that holds the fragment explicitly. It chooses the secret or the plain
     * local-file result code from the menu type.
     */
    private static class FilePickClickListener implements SimpleMenusListDialog.MenuClickListener {
        private final MessageInputFragment fragment;
        private final int menuRequestCode;

        FilePickClickListener(MessageInputFragment fragment, int menuRequestCode) {
            this.fragment = fragment;
            this.menuRequestCode = menuRequestCode;
        }

        @Override
        public void onClick(View v) {
            fragment.startFilePicker(menuRequestCode == MENU_TYPE_SECRET_FILE
                    ? REQUEST_CODE_SECRET_LOCAL_FILE : REQUEST_CODE_LOCAL_FILE);
        }
    }

    /**
     * Pages the attachment menu into grids of pageSize items, four columns wide. The constructor
     * fixes the item list from the chat type at creation time. Public accounts, the own PC account
     * and meeting groups get fixed lists. Other chats follow the plugin manager's panel ids or,
     * without any, a default list, with plugin panels and page menus appended.
     */
    public class MenusPagedAdapter extends PagerAdapter {
        private int pageSize = 8;
        private ArrayList<MenuItem2> menuItems;

        public MenusPagedAdapter() {
            // Secret chats return early with photo, video and GIF and the default page size of 8.
            if (secretMode) {
                menuItems = new ArrayList<MenuItem2>() {
                    {
                        add(MenuItem2.createPhotoItem(getActivity()));
                        add(MenuItem2.createVideoItem(getActivity()));
                        add(MenuItem2.createGifItem(getActivity()));
                    }
                };
                return;
            }
            InputContent content = resolveInputContent();
            if (content == InputContent.PUBLIC_ACCOUNT) {
                menuItems = new ArrayList<MenuItem2>() {
                    {
                        add(MenuItem2.createPhotoItem(getActivity()));
                        add(MenuItem2.createVideoItem(getActivity()));
                        add(MenuItem2.createGifItem(getActivity()));
                    }
                };
                pageSize = 4;
            } else if (content == InputContent.MY_PC_ACCOUNT) {
                menuItems = new ArrayList<MenuItem2>() {
                    {
                        add(MenuItem2.createPhotoItem(getActivity()));
                        add(MenuItem2.createVideoItem(getActivity()));
                        if (DeviceCheck.isLocationAvailable()) {
                            add(MenuItem2.createLocationItem(getActivity()));
                        }
                        if (DeviceCheck.isCollectAvailable()) {
                            add(MenuItem2.createCollectItem(getActivity()));
                        }
                        add(MenuItem2.createNameCardItem(getActivity()));
                        if (DeviceCheck.isClouddiskAvailable()) {
                            add(MenuItem2.createFileItem(getActivity()));
                        }
                    }
                };
                pageSize = 8;
            } else if (content == InputContent.MEETING_GROUP) {
                menuItems = new ArrayList<MenuItem2>() {
                    {
                        add(MenuItem2.createPhotoItem(getActivity()));
                        add(MenuItem2.createVideoItem(getActivity()));
                        add(MenuItem2.createGifItem(getActivity()));
                        if (DeviceCheck.isLocationAvailable() && !TextUtils.isEmpty(StaticConstantConfig.INSTANCE.getBaiduMapApiKey())) {
                            add(MenuItem2.createLocationItem(getActivity()));
                        }
                        add(MenuItem2.createReceiptItem(getActivity()));
                        if (DeviceCheck.isClouddiskAvailable()) {
                            add(MenuItem2.createFileItem(getActivity()));
                        }
                        if (DeviceCheck.isCollectAvailable()) {
                            add(MenuItem2.createCollectItem(getActivity()));
                        }
                        add(MenuItem2.createNameCardItem(getActivity()));
                    }
                };
                pageSize = 8;
            } else {
                // The panel ids from the plugin manager set both which items appear and their
                // order. Ids that fail their availability or chat-type check, and unknown ids, add
                // nothing.
                ArrayList<Integer> panels = IMPluginManager.getInstance(getContext()).getPanelIds();
                if (panels != null && panels.size() > 0) {
                    menuItems = new ArrayList<>();
                    for (Integer panelId : IMPluginManager.getInstance(getContext()).getPanelIds()) {
                        switch (panelId) {
                            case 1:
                                menuItems.add(MenuItem2.createPhotoItem(getActivity()));
                                break;
                            case 3:
                                menuItems.add(MenuItem2.createVideoItem(getActivity()));
                                break;
                            case 4:
                                if (DeviceCheck.isCallAvailable() && !EduContacts.isMass(currentGroupId)) {
                                    menuItems.add(MenuItem2.createVideoCallItem(getActivity()));
                                }
                                break;
                            case 5:
                                menuItems.add(MenuItem2.createGifItem(getActivity()));
                                break;
                            case 6:
                                if (DeviceCheck.isLocationAvailable()) {
                                    menuItems.add(MenuItem2.createLocationItem(getActivity()));
                                }
                                break;
                            case 7:
                                if (EduContacts.isGroup(currentGroupId) || EduContacts.isMass(currentGroupId)) {
                                    //只有群组和群发添加回执功能
                                    menuItems.add(MenuItem2.createReceiptItem(getActivity()));
                                }
                                break;
                            case 8:
                                if (DeviceCheck.isClouddiskAvailable()) {
                                    menuItems.add(MenuItem2.createFileItem(getActivity()));
                                }
                                break;
                            case 9:
                                if (DeviceCheck.isWorkAvailable()) {
                                    menuItems.add(MenuItem2.createApproveItem(getActivity(), 3));
                                }
                                break;
                            case 10:
                                if (DeviceCheck.isWorkAvailable()) {
                                    menuItems.add(MenuItem2.createApproveItem(getActivity(), 1));
                                }
                                break;
                            case 11:
                                if (DeviceCheck.isWorkAvailable()) {
                                    menuItems.add(MenuItem2.createApproveItem(getActivity(), 2));
                                }
                                break;
                            case 12:
                                menuItems.add(MenuItem2.createNameCardItem(getActivity()));
                                break;
                            case 16:
                                if (DeviceCheck.isCollectAvailable()) {
                                    menuItems.add(MenuItem2.createCollectItem(getActivity()));
                                }
                                break;
                            case 17:
                                if (EduContacts.isGroup(currentGroupId) && DeviceCheck.isCallAvailable()
                                        && StaticConstantConfig.getMeetingMode() != 0) {
                                    menuItems.add(MenuItem2.createAiMeetingItem(getActivity()));
                                }
                                break;
                            case 20:
                                if (EduContacts.isPerson(currentGroupId)) {
                                    //只有单聊中添加私密消息功能
                                    menuItems.add(MenuItem2.createSecretMessageItem(getActivity()));
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    // Default order when no panel ids are configured. Each optional item depends
                    // on device feature flags or the chat type, for example receipts only in group
                    // and mass chats, and the secret message only in one-to-one chats.
                    menuItems = new ArrayList<MenuItem2>() {
                        {
                            add(MenuItem2.createPhotoItem(getActivity()));
                            add(MenuItem2.createVideoItem(getActivity()));
                            if (DeviceCheck.isCallAvailable()) {
                                if (EduContacts.isGroup(currentGroupId) && StaticConstantConfig.getMeetingMode() != 0) {
                                    add(MenuItem2.createAiMeetingItem(getActivity()));
                                }
                                if (!EduContacts.isMass(currentGroupId)) {
                                    add(MenuItem2.createVideoCallItem(getActivity()));
                                }
                            }
                            add(MenuItem2.createGifItem(getActivity()));
                            if (DeviceCheck.isLocationAvailable() && !TextUtils.isEmpty(StaticConstantConfig.INSTANCE.getBaiduMapApiKey())) {
                                add(MenuItem2.createLocationItem(getActivity()));
                            }
                            if (EduContacts.isGroup(currentGroupId) || EduContacts.isMass(currentGroupId)) {
                                //只有群组和群发添加回执功能
                                add(MenuItem2.createReceiptItem(getActivity()));
                            }
                            if (DeviceCheck.isClouddiskAvailable()) {
                                add(MenuItem2.createFileItem(getActivity()));
                            }
                            if (DeviceCheck.isCollectAvailable()) {
                                add(MenuItem2.createCollectItem(getActivity()));
                            }
                            if (DeviceCheck.isWorkAvailable() && CommonConfig.UserInfoPrefs.isInternalOrg(requireContext())) {
                                add(MenuItem2.createApproveItem(getActivity(), 3));
                                add(MenuItem2.createApproveItem(getActivity(), 1));
                                add(MenuItem2.createApproveItem(getActivity(), 2));
                            }
                            add(MenuItem2.createNameCardItem(getActivity()));
                            if (DeviceCheck.isClouddiskAvailable() && !EduContacts.isMass(currentGroupId)) {
                                add(MenuItem2.createSecretFileItem(getActivity()));
                            }
                            if (EduContacts.isPerson(currentGroupId)) {
                                //只有单聊中添加私密消息、日程功能
                                add(MenuItem2.createSecretMessageItem(getActivity()));
                                if (DeviceCheck.isWorkAvailable()) {
                                    add(MenuItem2.createScheduleItem(getActivity()));
                                }
                            }
                            if (EduContacts.isGroup(currentGroupId) && messageFragment != null
                                    && messageFragment.getChatInfo() != null
                                    && messageFragment.getChatInfo().getUserType() != 9
                                    && DeviceCheck.isWorkAvailable()) {
                                add(MenuItem2.createScheduleItem(getActivity()));
                            }
                        }
                    };
                }
                // Plugin panels and page menus are appended after either list, so in this branch
                // they come last.
                addPluginMenus(menuItems);
                ArrayList<PageMenuConfig> configList = IMPluginManager.getInstance(getContext()).getPageMenuConfigs();
                if (configList != null) {
                    for (PageMenuConfig config : configList) {
                        menuItems.add(MenuItem2.createPageItem(getActivity(), config));
                    }
                }
                pageSize = 8;
            }
        }

        private void addPluginMenus(ArrayList<MenuItem2> menus) {
            IMPluginManager manager = IMPluginManager.getInstance(getContext());
            if (manager != null) {
                ArrayList<IMPanel> list = manager.getPanels();
                if (list != null && list.size() > 0) {
                    for (IMPanel panel : list) {
                        menus.add(MenuItem2.createPluginItem(getActivity(), panel));
                    }
                }
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Ceiling division: 17 items at a page size of 8 give 3 pages, 16 items give 2, and an
         * empty list gives 0.
         */
        @Override
        public int getCount() {
            int size = menuItems.size();
            if (size % pageSize == 0) {
                return size / pageSize;
            } else {
                return (size / pageSize + 1);
            }
        }

        /**
         * Builds each page on demand as a new GridView holding that page's slice of menuItems.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridView gridView = new GridView(getActivity());
            gridView.setNumColumns(4);
            gridView.setGravity(Gravity.CENTER);
            gridView.setVerticalSpacing(50);
            gridView.setPadding(30, 30, 30, 30);
            final int pageCount = getCount();
            int pageIndex = position;
            MenuItem2[] items = null;
            MenuItem2[] all = new MenuItem2[menuItems.size()];
            for (int i = 0; i < menuItems.size(); i++) {
                all[i] = menuItems.get(i);
            }

            // 构建单页
            if (pageCount == 1) {
                items = all;
            } else {
                // 按照页数进行分组
                if (pageIndex == (pageCount - 1)) {
                    // 最后一页可能不完整
                    if (menuItems.size() % pageSize != 0) {
                        items = new MenuItem2[menuItems.size() % pageSize];
                        System.arraycopy(all, pageIndex * pageSize, items, 0, menuItems.size() % pageSize);
                    } else {
                        items = new MenuItem2[pageSize];
                        System.arraycopy(all, pageIndex * pageSize, items, 0, pageSize);
                    }
                } else {
                    items = new MenuItem2[pageSize];
                    System.arraycopy(all, pageIndex * pageSize, items, 0, pageSize);
                }
            }

            gridView.setSelector(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.transparent_color)));

            final MenuItem2[] menuItemsLocal = items;
            gridView.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return menuItemsLocal.length;
                }

                @Override
                public Object getItem(int position) {
                    return menuItemsLocal[position];
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    final MenuItem2 item = menuItemsLocal[position];
                    final Activity context = getActivity();
                    View view = LayoutInflater.from(context).inflate(R.layout.item_message_menu, null);
                    ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_menu_icon);
                    TextView textView = (TextView) view.findViewById(R.id.tv_menu_name);
                    // Page-menu items take their name from the config and load their icon through
                    // ImageLoader. Other items use resource ids through the skin manager.
                    if (item.requestCode == MENU_TYPE_PLUGIN) {
                        textView.setText(item.pageConfig.getName());
                        ImageLoader.getInstance().displayImage(item.pageConfig.getIcon(), ivIcon);
                    } else {
                        textView.setText(item.labelId);
                        ivIcon.setImageDrawable(SkinManager.getInstance().getDrawable(item.drawableId));
                    }
                    textView.setTextColor(Color.GRAY);
                    // The editor is cleared first. Item actions, photo, camera and page-menu taps
                    // then return before the SD-card check, so only the later menu types can be
                    // blocked when no card is mounted.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            inputEditor.setText("");
                            pendingMimeType = "text/plain";
                            if (item.action != null) {
                                item.action.handleAction(getActivity(), messageFragment.getRemoteUsername());
                                return;
                            }
                            int requestCode = item.requestCode;
                            if (requestCode == MENU_TYPE_PHOTO) {
                                requestPermissionForMenu(item, REQUEST_CODE_GALLERY);
                                return;
                            }
                            if (requestCode == MENU_TYPE_CAMERA) {
                                requestPermissionForMenu(item, REQUEST_CODE_CAMERA);
                                return;
                            }
                            if (requestCode == MENU_TYPE_VIDEO_CALL) {
                                showCallOptionsDialog(context);
                                hideBottomPanelFinal();
                            }
                            if (item.requestCode == MENU_TYPE_PLUGIN) {
                                String username = messageFragment != null ? messageFragment.getRemoteUsername() : null;
                                IMPluginManager.getInstance(getContext()).getPageMenuListener().onMenuSelected(context, item.pageConfig, username);
                                return;
                            }
                            if (item.checkSdCard && !FileUtils.isSdcardMounted()) {
                                ToastUtils2.show(
                                        getActivity(), R.string.toast_message_sdcard_unmounted, Toast.LENGTH_LONG);
                                hideBottomPanelFinal();
                                return;
                            }
                            requestCode = item.requestCode;
                            // Location needs a valid connection before its permission is even
                            // requested.
                            if (requestCode == MENU_TYPE_LOCATION) {
                                if (!SettingsHelper.getInstance(getActivity()).isConnectionValid()) {
                                    ToastUtils2.show(getActivity(), R.string.connection_not_valid, Toast.LENGTH_SHORT);
                                    return;
                                }
                                requestPermissionForMenu(item, REQUEST_CODE_LOCATION);
                                return;
                            }
                            Intent intent = item.intent;
                            if (intent == null && requestCode == MENU_TYPE_GIF) {
                                showGifPanel();
                                return;
                            }
                            if (intent == null && requestCode == MENU_TYPE_FILE) {
                                showFilePickerDialog(requestCode);
                                return;
                            }
                            if (intent == null && requestCode == MENU_TYPE_SECRET_FILE) {
                                showFilePickerDialog(requestCode);
                                return;
                            }
                            // Prepares a receipt instead of sending: the prefix goes into the
                            // editor with the cursor at its end and the keyboard up, and
                            // sendTextMessage recognises the prefix later.
                            if (intent == null && requestCode == MENU_TYPE_RECEIPT) {
                                //发送回执消息
                                pendingMimeType = "text/receipt";
                                hideBottomPanelFinal();
                                inputEditor.setText(getString(R.string.msg_start_receipt));
                                inputEditor.requestFocus();
                                Editable text = inputEditor.getText();
                                Selection.setSelection(text, text.length());
                                InputMethodHelper.showSoftInput(getActivity(), inputEditor);
                                return;
                            }
                            // Items with an intent launch it through handleMenuItem. Intent-less
                            // items that reach this point are reported to the callback by label
                            // and icon. Either way the bottom panel then closes.
                            if (intent != null) {
                                handleMenuItem(item);
                            } else if (inputCallback != null) {
                                inputCallback.sendMenuAction(item.labelId, item.drawableId);
                            }
                            hideBottomPanelFinal();
                        }
                    });
                    return view;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }
            });
            container.addView(gridView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return gridView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Chat categories chosen by resolveInputContent. Each one selects a fixed menu list in
     * MenusPagedAdapter, and DEFAULT uses the configurable list.
     */
    public enum InputContent {
        MY_PC_ACCOUNT,
        PUBLIC_ACCOUNT,
        DEFAULT,
        MEETING_GROUP
    }

    /**
     * Host side of the input bar: outgoing messages leave through these methods, and the return
     * value of saveDraft drives the draft throttle.
     */
    public interface InputCallback {
        void sendText(String text);

        void sendFile(LocalAlbum album, boolean isSecret, String displayName);

        /**
         * Callers here pass 0 as length. needCompress and burn come from the media picker or are
         * fixed to true and false for file picks.
         */
        void sendImage(String text, String mime, String path, int length, boolean needCompress, boolean burn);

        void sendVoice(String filePath, long duration);

        void sendReceipt(String receipt, String type);

        void showMenuPanel(LinearLayout menuPanel);

        /**
         * Generic send for location, name card, netdisk and camera messages. url carries the
         * netdisk URL or the camera image path, and is empty otherwise.
         */
        void sendMessage(String json, String type, String url, int length);

        void sendVideo(String type, String path, LocalAlbum album, boolean burn);

        void sendLatestPhoto(String path);

        void sendMenuAction(int labelId, int drawableId);

        /**
         * hasInput is false when the editor has just become empty and when the fragment is
         * destroyed.
         */
        boolean saveDraft(boolean hasInput);
    }
}
