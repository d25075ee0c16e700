/*
 * Provides the shared base screen for browsing cloud-disk files in a tabbed pager and acting on a
 * selection of them: delete, download, forward, share, cancel share, save to cloud and relabel.
 * The selection lives in one map keyed by file id, and the same map instance is handed to
 * FilePagerAdapter, which reports changes back through the Observer callback update(). The mode
 * field drives the toolbar title, the right button, the bottom action bar and the adapter, and
 * switchMode keeps them in step. Contact-picker results come back through onActivityResult and
 * lead to the forward or share dialogs, which end by posting chat messages through
 * sendFileMessage. The adapter built in onCreateContentView captures whatever mode and pickLimit
 * hold at that moment; both are set by readIntentArgs inside onCreateCenterToolBarView.
 */
package com.daldaren.clouddisk.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.viewpager.widget.ViewPager;

import com.daldaren.basicres.widgets.BasicDialog;
import com.daldaren.basicres.widgets.viewpagerindicator.CommTabPageIndicator;
import com.daldaren.clouddisk.R;
import com.daldaren.clouddisk.ui.search.CloudSearchActivity;
import com.daldaren.component.commonlib.api.NetDiskMessage;
import com.daldaren.component.commonlib.api.disk.DiskFileShareToPersons;
import com.daldaren.component.commonlib.api.disk.DiskRecentSendCloudFile;
import com.daldaren.component.commonlib.api.disk.ICloudFileInformation;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.component.commonlib.db.room.entity.ForwardContact;
import com.daldaren.component.commonlib.db.room.entity.TransferProgress;
import com.daldaren.component.commonlib.httprequest.Disk;
import com.daldaren.component.commonlib.router.ARouterConstants.Entrance;
import com.daldaren.component.commonlib.router.ARouterConstants.Mode;
import com.daldaren.component.commonlib.router.MessageModuleUtils;
import com.daldaren.component.commonlib.sipapi.MessageEntity;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.component.commonlib.wdiget.WaitDialog;
import com.daldaren.component.commonlib.wdiget.WaitingDialogHandler;

import app.circleimage.CloudFileUtils;
import app.widget.clicks.DetachableOnClickListener;
import app.cloud.adapter.FilePagerAdapter;
import app.cloud.dialog.CloudDialogHelper;
import app.cache.manager.ChatDbUtils;
import app.cache.manager.TransferProgressManager;
import app.transfer.FileTransfer;
import app.transfer.ProcessNotifyInterface;
import app.transfer.CompletionCallback;
import app.util.JsonUtils;
import app.util.AppLog;
import app.util.ContactSelectHelper;
import app.util.ToastUtils2;
import app.util.DeviceUtils;
import app.util.FileUtils;
import app.skin.theme.CloudThemeHelper;
import app.skin.SkinManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Subclasses supply getEntrance, which picks the forward route and is passed to the adapter and
 * search screen, and clearEditState, which runs each time the action bar is about to be shown in
 * edit mode. The action views all report to onClick here, which only logs.
 */
public abstract class CloudFileManager extends BasicToolBarAppComapctActivity implements Observer, View.OnClickListener {

    private static final String LOG_TAG = "CloudFileManager";

    /**
     * Upper bound on selection size; it is used only as the default pick limit through
     * DEFAULT_PICK_COUNT.
     */
    public static final int MAX_SELECT_COUNT = 10000;

    /**
     * 分享
     */
    public static final int FROM_SHARE = 1;
    /**
     * 转发
     */
    public static final int FROM_FORWARD = 2;
    /**
     * 预览分享
     */
    public static final int FROM_PREVIEW = 3;

    /**
     * Pick limit used when the launching intent carries no EXTRA_PICK_COUNT, so a picker started
     * without one accepts up to 10000 files.
     */
    public static final int DEFAULT_PICK_COUNT = MAX_SELECT_COUNT;

    public static final String NET_DISK_FILE_KEY = "net_disk_file";

    /**
     * Intent extra holding a Serializable Mode; when it is absent, readIntentArgs falls back to
     * BROWSER.
     */
    public static final String EXTRA_MODE = "MODE";

    public static final String EXTRA_PICK_COUNT = "KEY_PICK_COUNT";

    /**
     * Result extra that finishWithSelection fills with the selected files as a parcelable list.
     */
    public static final String EXTRA_FILES = "FILES";

    /**
     * Number of bottom action views; setVisibleActionCount walks exactly this many entries, so
     * actionViews must already hold at least five when it runs.
     */
    public static final int MAX_ACTION_COUNT = 5;

    /**
     * Initial value only; readIntentArgs replaces it from the intent, and switchMode changes it
     * afterwards.
     */
    public Mode mode = Mode.BROWSER;

    public CommTabPageIndicator tabIndicator;
    public View bottomDivider;

    /**
     * 如果mode是PICK的情况下，设置其最大可选数；否则这个值无效
     */
    private int pickLimit;

    public TextView action1, action2, action3, action4, action5;

    public ViewPager pager;

    public Button rightButton;
    public ViewGroup actionsContainer;

    public Button filterButton;

    public WaitDialog waitDialog;

    public FilePagerAdapter tabAdapter;

    /**
     * Keys are file ids, and getSelectedIds sends them to the server as such. The map is passed to
     * the adapter by reference, so it is never reassigned; switchMode(BROWSER) clears it in place,
     * and enqueueTransfers removes entries from it.
     */
    public HashMap<String, ICloudFileInformation> selectedFiles = new HashMap<>();

    /**
     * Keys are the chosen user names that the contact picker returned; the map is cleared at the
     * start of onActivityResult and then replaced by the picker's extra.
     */
    private HashMap<String, String> selectedContacts = new HashMap<>();

    /**
     * Filled by bindViews in the order action1 to action5, so index i always maps to the (i+1)th
     * action view.
     */
    public List<TextView> actionViews = new ArrayList<>(MAX_ACTION_COUNT);

    /**
     * Receives the result of the search screen. In either pick mode a successful search result is
     * passed straight through as this activity's result and the screen closes; in other modes a
     * successful result only clears the per-tab selection marks. Results other than RESULT_OK are
     * ignored.
     */
    public ActivityResultLauncher resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        if (Mode.PICK_SINGLE == mode || Mode.PICK == mode) {
                            Intent data = result.getData();
                            setResult(RESULT_OK, data);

                            finish();
                        } else {
                            clearAllTabSelections();
                        }
                    }
                }
            });

    /**
     * These static helpers only delegate to private instance members; the delete flow in
     * showDeleteConfirm calls them from inside its callbacks.
     */
    public static int getPickLimit(CloudFileManager cm) {
        return cm.pickLimit;
    }

    public static void startDeleteWait(CloudFileManager cm) {
        cm.showDeleteWaitDialog();
    }

    /**
     * Runs queueDownloadTasks, which deletes the cached local copy of each selected file.
     */
    public static void queueDownloads(CloudFileManager cm) {
        cm.queueDownloadTasks();
    }

    public static void dismissDeleteWaitDialog(CloudFileManager cm) {
        cm.dismissWaitDialog();
    }

    /**
     * Wraps the single file in a one-element list so it follows the same per-user route as a batch
     * forward.
     */
    public static void forwardFileToUsers(final Context context, Entrance entrance, final String[] usernames, final ICloudFileInformation file, final CompletionCallback listener) {
        ArrayList<ICloudFileInformation> temp = new ArrayList<>(1);
        temp.add(file);
        forwardFilesToUsers(context, entrance, usernames, temp, listener);
    }

    /**
     * Forwards the files to each user in turn, and entrance picks the route. RECENT, EXTERNAL_APP,
     * SHARE_TO_ME and MESSAGE go through Disk.sendRecentFile; CLOUD goes through
     * Disk.sendCloudFile. In both cases chat messages are posted only after the server reports
     * success. SECRET_CLOUD and WEB_PREVIEW skip the server and post messages at once. A null or
     * empty usernames array does nothing. On the server routes, listener fires once per user,
     * whatever the result.
     */
    public static void forwardFilesToUsers(final Context context, Entrance entrance, final String[] usernames, final List<ICloudFileInformation> files, final CompletionCallback listener) {
        if (usernames != null && usernames.length > 0) {
            // Users are walked from last to first, so the user at index 0 is handled last; only
            // that user's completion shows the result toast. With {"a","b"}, b is handled first
            // and a's result is the one reported.
            for (int i = usernames.length - 1; i >= 0; i--) {
                final String user = usernames[i];
                //如果是新消息页面过来的，需要判断文件是否在本地
                if (Entrance.MESSAGE == entrance || Entrance.EXTERNAL_APP == entrance) {
                    boolean isForward = false;
                    for (ICloudFileInformation file : files) {
                        if (file instanceof NetDiskMessage) {
                            if (!TextUtils.isEmpty(((NetDiskMessage) file).getLocalPath())) {
                                sendFileMessage(context, user, file, CloudFileManager.FROM_FORWARD);
                                Toast.makeText(context, R.string.net_disk_forward_success, Toast.LENGTH_SHORT).show();
                                isForward = true;
                                break;
                            }
                        }
                    }
                    if (isForward)
                        continue;
                }
                // One request per user, carrying the URL of every file and needSave set to true.
                DiskRecentSendCloudFile.Request request = new DiskRecentSendCloudFile.Request();
                request.needSave = true;
                request.urls = new ArrayList<>(files.size());
                request.receiver = user;

                for (ICloudFileInformation file : files) {
                    request.urls.add(file.getUrl(context));
                }

                // Each user gets a separate waiting dialog, which the completion callback of that
                // user's request cancels.
                final WaitingDialogHandler dialog = new WaitingDialogHandler(context);
                dialog.showWithResId(R.string.join_prompt_sending_request);

                if (entrance == Entrance.RECENT || entrance == Entrance.EXTERNAL_APP || entrance == Entrance.SHARE_TO_ME || entrance == Entrance.MESSAGE) {
                    // Copies i into a final local so the anonymous callback can test whether this
                    // is the last user handled.
                    final int index = i;

                    //发送转发消息
                    Disk.sendRecentFile(context, request, new ProcessNotifyInterface() {
                        @Override
                        public void onSuccess(String message) {
                            for (ICloudFileInformation file : files) {
                                sendFileMessage(context, user, file, FROM_FORWARD);
                            }
                        }

                        @Override
                        public void onFailure(int response) {
                        }

                        @Override
                        public void onComplete(int resultCode, String message) {
                            // Only a result code of 200 counts as success for the toast; any other
                            // code shows the failure text.
                            if (index == 0) {
                                if (resultCode == 200)
                                    Toast.makeText(context, R.string.net_disk_forward_success, Toast.LENGTH_SHORT).show();
                                else
                                    Toast.makeText(context, R.string.net_disk_forward_failed, Toast.LENGTH_SHORT).show();
                            }
                            if (listener != null) {
                                listener.onComplete(resultCode, message);
                            }
                            dialog.cancel();
                        }
                    });

                } else if (entrance == Entrance.CLOUD) {
                    final int index = i;

                    Disk.sendCloudFile(context, request, new ProcessNotifyInterface() {
                        @Override
                        public void onSuccess(String message) {
                            for (ICloudFileInformation file : files) {
                                sendFileMessage(context, user, file, FROM_FORWARD);
                            }
                        }

                        @Override
                        public void onFailure(int response) {
                        }

                        @Override
                        public void onComplete(int resultCode, String message) {
                            if (index == 0) {
                                if (resultCode == 200)
                                    Toast.makeText(context, R.string.net_disk_forward_success, Toast.LENGTH_SHORT).show();
                                else
                                    Toast.makeText(context, R.string.net_disk_forward_failed, Toast.LENGTH_SHORT).show();
                            }
                            if (listener != null) {
                                listener.onComplete(resultCode, message);
                            }
                            dialog.cancel();
                        }
                    });
                } else if (entrance == Entrance.SECRET_CLOUD || entrance == Entrance.WEB_PREVIEW) {
                    // No network call on this route: WEB_PREVIEW messages are tagged FROM_PREVIEW
                    // and SECRET_CLOUD ones FROM_FORWARD, and success is announced at once.
                    for (ICloudFileInformation file : files) {
                        if (entrance == Entrance.WEB_PREVIEW) {
                            sendFileMessage(context, user, file, FROM_PREVIEW);
                        } else {
                            sendFileMessage(context, user, file, FROM_FORWARD);
                        }
                    }
                    dialog.cancel();
                    Toast.makeText(context, R.string.net_disk_forward_success, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Builds a NetDiskMessage from the file's name, size, URL, id, month, type and secret key,
     * serialises it to JSON and broadcasts it as a message entity addressed to the given user. The
     * local path is copied only when the source is itself a NetDiskMessage. The recipient is then
     * stored as a forward contact.
     */
    public static void sendFileMessage(final Context context, final String to, ICloudFileInformation file, int from) {
        NetDiskMessage msg = new NetDiskMessage();
        msg.fileName = file.getDisplayName(context);
        msg.fileSize = file.getSize();
        msg.url = file.getUrl(context);
        msg.id = file.getId();
        msg.month = file.getMonth();
        msg.from = from;
        msg.type = file.getType();
        msg.secretKey = file.getSecretKey();
        if (file instanceof NetDiskMessage) {
            msg.localPath = ((NetDiskMessage) file).localPath;
        }

        // An empty or null secret key yields the "text/netdisk" content type; any other value
        // yields "text/secretFile".
        MessageEntity entity = new MessageEntity(TextUtils.isEmpty(msg.secretKey) ? "text/netdisk" : "text/secretFile",
                JsonUtils.toJson(msg), to);

        HttpMessageUtils.sendMessageEntityBroadcast(context, entity);
        ChatDbUtils.INSTANCE.insertForwardContact(new ForwardContact(to));
    }

    /**
     * Success and failure each show a toast, but listener is told only when the completion code is
     * 200.
     */
    public static void shareFilesToPersons(final Context context, DiskFileShareToPersons.Request request, final CompletionCallback listener) {
        Disk.share(context, request, new ProcessNotifyInterface() {
            @Override
            public void onSuccess(String value) {
                Toast.makeText(context, R.string.net_disk_share_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int code) {
                Toast.makeText(context, R.string.net_disk_share_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(int resultCode, String message) {
                if (listener != null && resultCode == 200) {
                    listener.onComplete(resultCode, message);
                }
            }
        });
    }

    /**
     * The dialog is created once on first use and reused afterwards, so its message is set only
     * once.
     */
    private void showDeleteWaitDialog() {
        if (waitDialog == null) {
            waitDialog = new WaitDialog(this);
            waitDialog.setMessage(R.string.delect_net_file);
        }
        waitDialog.show();
    }

    /**
     * Does nothing unless at least one contact and one file are selected. The map keys become the
     * user names in the share request, and the selected ids become the file ids. The confirm
     * dialog's completion then posts a FROM_SHARE message for every file to every user.
     */
    private void shareFilesToContacts(HashMap<String, String> selected) {
        int fileCount = selectedFiles.size();
        if (selected != null && selected.size() > 0 && fileCount > 0) {
            final String[] usernames = DeviceUtils.mapKeysToArray(selected);

            final DiskFileShareToPersons.Request request = new DiskFileShareToPersons.Request();
            request.usernames = Arrays.asList(usernames);
            request.ids = getSelectedIds();

            CloudDialogHelper.getInstance().showShareDialog(this, selected, request, new CompletionCallback() {
                @Override
                public void onComplete(int resultCode, String message) {
                    // 分享还要发送消息
                    sendFilesToIds(usernames, FROM_SHARE);
                    // Must come after sendFilesToIds: switching to BROWSER clears selectedFiles,
                    // so reversing the two calls would leave no files to send.
                    switchMode(Mode.BROWSER);
                }
            });
        }
    }

    /**
     * The cache path is derived from each file's URL and display name, the same pair
     * enqueueTransfers uses for the download target.
     */
    private void queueDownloadTasks() {
        for (ICloudFileInformation file : selectedFiles.values()) {
            // 删除所选文件的本地缓存
            final String localPath = CloudFileUtils.getCachePath(file.getUrl(CloudFileManager.this), file.getDisplayName(CloudFileManager.this));

            FileUtils.deleteFile(localPath);
        }
    }

    /**
     * Safe to call before the dialog was ever shown; it does nothing while waitDialog is still
     * null.
     */
    private void dismissWaitDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Opens the search screen with this screen's entrance, mode and pick limit, so results
        // there follow the same pick rules; resultLauncher handles what comes back.
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultLauncher.launch(CloudSearchActivity.HELPER.buildIntent(CloudFileManager.this,
                        getEntrance(), mode, getPickLimit(CloudFileManager.this)));
            }
        });
    }

    @Override
    public void onCreateCenterToolBarView(View centerView) {
        super.onCreateCenterToolBarView(centerView);

        filterButton = (Button) centerView.findViewById(R.id.btn_filter);
        rightButton = (Button) centerView.findViewById(R.id.btn_right);

        // Has to run before refreshHeader, since updateRightButton switches on mode and the title
        // depends on it.
        readIntentArgs();

        refreshHeader();

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the filter button is selected, the right button does nothing, so edit mode
                // cannot be entered or left.
                if (!filterButton.isSelected()) {
                    toggleEditMode();
                }

            }
        });

    }

    @Override
    public int getCenterToolBarLayoutId() {
        return R.layout.toolbar_right_layout;
    }

    @Override
    public void onCreateContentView(View contentView) {
        super.onCreateContentView(contentView);
        bindViews(contentView);
        // The tab text colour list is replaced only in light themes; dark themes keep the
        // indicator's own colours.
        if (!CloudThemeHelper.isDarkTheme(this)) {
            ColorStateList csl = SkinManager.getInstance().getColorStateList(R.color.actionbar_title_text_selector_color);
            tabIndicator.setCsl(csl);
        }

        // The adapter gets the shared selection map and this activity as its observer, so
        // selection changes made in the pages come back through update().
        tabAdapter = new FilePagerAdapter(this, this, getSupportFragmentManager(), getEntrance(), mode, selectedFiles, this);
        tabAdapter.setPickCount(pickLimit);
        pager.setAdapter(tabAdapter);
        tabIndicator.setViewPager(pager);
    }

    /**
     * data must be a HashMap (null is ignored); its size is the selection count. With 0 or 1
     * entries both the title and the right button are refreshed, because those are the counts at
     * which PICK mode shows or hides its OK button; with more, only the title count changes. In
     * EDIT mode, 0 hides the action bar and 1 resets the edit state and shows it; for 3 selected
     * the bar is left as it was.
     */
    @Override
    public void update(Observable observable, Object data) {
        HashMap map = (HashMap) data;
        if (map != null) {
            int changeCount = map.size();
            if (changeCount == 0 || 1 == changeCount) {
                refreshHeader();
            } else {
                updateTitle();
            }

            if (mode == Mode.EDIT) {
                if (changeCount == 0) {
                    setActionsVisible(false);
                } else if (changeCount == 1) {
                    clearEditState();
                    setActionsVisible(true);
                }

            }
        }
    }

    public abstract void clearEditState();

    /**
     * Does nothing when the selection is empty. After the user confirms, the wait dialog is shown
     * and the selected ids are removed on the server; the wait dialog is dismissed in onComplete.
     */
    public void showDeleteConfirm() {
        if (selectedFiles.size() > 0) {
            final BasicDialog dialog = new BasicDialog();
            dialog.showDialog(this, getSupportFragmentManager());
            dialog.setTitleResId(R.string.net_disk_delete_file);
            dialog.setMessageResId(R.string.net_disk_delete_confirm_message);

            dialog.setButton1(R.string.cancel, null);
            dialog.setButton2(R.string.ok, new DetachableOnClickListener() {
                @Override
                public void onClick(View v2) {

                    dialog.dismiss();

                    CloudFileManager.startDeleteWait(CloudFileManager.this);
                    Disk.removeFiles(CloudFileManager.this, getSelectedIds(), new ProcessNotifyInterface() {
                        @Override
                        public void onSuccess(String msg) {
                            // Cache deletion must run before switchMode(BROWSER), which clears
                            // selectedFiles and would leave nothing to delete.
                            CloudFileManager.queueDownloads(CloudFileManager.this);

                            Toast.makeText(CloudFileManager.this, R.string.net_disk_delete_success, Toast.LENGTH_SHORT).show();
                            switchMode(Mode.BROWSER);
                            clearAllTabSelections();
                        }

                        @Override
                        public void onFailure(int response) {
                            Toast.makeText(CloudFileManager.this, R.string.net_disk_delete_failed, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete(int resultCode, String message) {
                            CloudFileManager.dismissDeleteWaitDialog(CloudFileManager.this);
                        }
                    });
                }
            });
            dialog.showIfNotAdded();
        }
    }

    /**
     * Splits the selection before download. Files that already have a local copy are collected and
     * then dropped from the selection. For the rest, a progress record is inserted only when none
     * exists for the file's tag (getId of 0 or less). One TransferProgress object is filled anew
     * for each insert.
     */
    private void enqueueTransfers() {
        TransferProgressManager mgr = TransferProgressManager.getInstance();
        TransferProgress progress = new TransferProgress();
        progress.upload = false;

        ArrayList<String> existsFiles = new ArrayList<>();

        for (String id : selectedFiles.keySet()) {
            ICloudFileInformation file = selectedFiles.get(id);
            if (CloudFileUtils.hasLocalFile(file.getUrl(getContext()), file.getDisplayName(getContext()))) {
                existsFiles.add(id);
            } else {
                String tag = TransferProgress.getTag(file.getId());
                if (mgr.getId(tag) <= 0) {
                    progress.tag = tag;
                    progress.localPath = CloudFileUtils.getCachePath(file.getUrl(this), file.getDisplayName(this));
                    progress.url = file.getUrl(this);
                    TransferProgressManager.insertProgress(progress);
                }
            }
        }

        // Removal happens after the loop because removing from a HashMap while iterating its key
        // set would throw ConcurrentModificationException.
        for (String id : existsFiles) {
            selectedFiles.remove(id);
        }
    }

    /**
     * enqueueTransfers runs first, so only files with no local copy are downloaded, each under the
     * tag derived from its id. Switching to BROWSER comes last because it clears the selection the
     * loop reads.
     */
    public void confirmDownload() {
        enqueueTransfers();

        FileTransfer transfer = FileTransfer.getTransfer();
        for (ICloudFileInformation file : selectedFiles.values()) {
            String path = CloudFileUtils.buildFileName(file.getUrl(this), file.getDisplayName(this));
            transfer.downloadFromCloud(TransferProgress.getTag(file.getId()), file.getUrl(this), path);
        }
        refreshCurrentTab();
        switchMode(Mode.BROWSER);
    }

    public void tagCurrentTabItem(String fileTagId) {
        tabAdapter.notifyFileSelected(pager.getCurrentItem(), fileTagId);
    }

    /**
     * This and openForwardPicker open the same contact selector with request code 1402, which
     * onActivityResult routes to the forward dialog.
     */
    public void openMessageSelector() {
        MessageModuleUtils.getContactSelectPostcard(this, ContactSelectHelper.getInstance().createSelectInfo(1402, 3),
                MessageModuleUtils.Mode.SELECT_MULTIPLY_CONTACT_OR_GROUP_WITH_PREVIEW, 1).navigation(this, 1402);
    }

    public void openForwardPicker() {
        MessageModuleUtils.getContactSelectPostcard(this, ContactSelectHelper.getInstance().createSelectInfo(1402, 3),
                MessageModuleUtils.Mode.SELECT_MULTIPLY_CONTACT_OR_GROUP_WITH_PREVIEW, 1).navigation(this, 1402);
    }

    /**
     * Request code 1500 routes the picked contacts to shareFilesToContacts in onActivityResult.
     */
    public void openSharePicker() {
        MessageModuleUtils.getContactSelectPostcard(this, ContactSelectHelper.getInstance().createSelectInfo(1500, 3),
                MessageModuleUtils.Mode.SELECT_MULTIPLY_CONTACT_OR_GROUP_WITH_PREVIEW, 1).navigation(this, 1500);
    }

    public void openChangeLabel() {
        Intent intent = new Intent(this, ChangeLabelActivity.class);
        // The cast holds because getSelectedIds always returns a new ArrayList; a result of 1001
        // clears the selection and returns to browse mode.
        intent.putStringArrayListExtra("select_file_ids", (ArrayList<String>) getSelectedIds());
        startActivityForResult(intent, 1001);
    }

    /**
     * Returns a fresh list of the map's keys, so callers can keep or change it without touching
     * the selection.
     */
    public List<String> getSelectedIds() {
        return new ArrayList<>(selectedFiles.keySet());
    }

    /**
     * Sum of the selected file sizes in a long; 0 when nothing is selected.
     */
    public long getTotalSize() {
        long size = 0;
        for (ICloudFileInformation file : selectedFiles.values()) {
            size += file.getSize();
        }

        return size;
    }

    public List<String> getSelectedUrls() {
        List<String> urls = new ArrayList<>(selectedFiles.size());
        for (ICloudFileInformation file : selectedFiles.values()) {
            urls.add(file.getUrl(this));
        }
        return urls;
    }

    public List<Long> getSelectedMonths() {
        List<Long> months = new ArrayList<>(selectedFiles.size());
        for (ICloudFileInformation file : selectedFiles.values()) {
            months.add(file.getMonth());
        }
        return months;
    }

    public void refreshCurrentTab() {
        tabAdapter.notifyPageRefresh(pager.getCurrentItem());
    }

    /**
     * Only BROWSER and EDIT are handled; in either pick mode the action bar is left as it is.
     */
    public void updateActionsForMode(Mode mode) {
        if (mode == Mode.BROWSER) {
            setActionsVisible(false);
        } else if (mode == Mode.EDIT) {
            if (selectedFiles.size() > 0) {
                clearEditState();
                setActionsVisible(true);
            } else {
                setActionsVisible(false);
            }
        }
    }

    /**
     * Mode.BROWSER -> Mode.Edit -> Mode.Browser
     */
    public final void toggleEditMode() {
        if (mode == Mode.BROWSER) {
            switchMode(Mode.EDIT);
        } else if (mode == Mode.EDIT) {
            switchMode(Mode.BROWSER);
            setActionsVisible(false);
        }

        finishWithSelection();
    }

    public abstract Entrance getEntrance();

    /**
     * Posts every selected file to every id, walking ids from last to first; 2 ids and 3 files
     * give 6 messages.
     */
    public void sendFilesToIds(String[] ids, int from) {
        if (ids != null && ids.length > 0) {
            for (int i = ids.length - 1; i >= 0; i--) {
                for (ICloudFileInformation file : selectedFiles.values()) {
                    sendFileMessage(this, ids[i], file, from);
                }
            }
        }
    }

    public void refreshTabByTag(String fileTagId) {
        if (tabAdapter != null) {
            tabAdapter.setSelectedTag(fileTagId);
        }
    }

    public void refreshHeader() {
        updateTitle();
        updateRightButton();
    }

    /**
     * Only PICK changes visibility with the selection: the OK button shows with at least one file
     * and is gone with none.
     */
    public void updateRightButton() {
        switch (mode) {
            case BROWSER:
                rightButton.setText(R.string.net_disk_edit);
                break;
            case EDIT:
                rightButton.setText(R.string.net_disk_cancel);
                break;
            case PICK:
                if (selectedFiles.size() > 0) {
                    rightButton.setVisibility(View.VISIBLE);
                    rightButton.setText(R.string.net_disk_ok);
                } else {
                    rightButton.setVisibility(View.GONE);

                }
                break;
            case PICK_SINGLE:
                rightButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 显示前 count 个操作按钮，count 限制在 0 到 MAX_ACTION_COUNT 之间
     */
    public void setVisibleActionCount(int count) {
        if (count > MAX_ACTION_COUNT) {
            count = MAX_ACTION_COUNT;
        } else if (count < 0) {
            count = 0;
        }
        for (int i = 0; i < MAX_ACTION_COUNT; i++) {
            actionViews.get(i).setVisibility(i < count ? View.VISIBLE : View.GONE);
        }
    }

    public void setActionsVisible(boolean visible) {
        if (visible) {
            bottomDivider.setVisibility(View.VISIBLE);
            actionsContainer.setVisibility(View.VISIBLE);
        } else {
            bottomDivider.setVisibility(View.GONE);
            actionsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only in PICK or PICK_SINGLE. The result reuses the launching intent with the files
     * added under EXTRA_FILES. If a limit is set and exceeded, e.g. 4 files with pickLimit 3, a
     * toast is shown and the method returns without finishing so the user can deselect. An empty
     * selection finishes with RESULT_CANCELED.
     */
    public void finishWithSelection() {
        if (mode == Mode.PICK || Mode.PICK_SINGLE == mode) {
            Intent data = getIntent();
            if (selectedFiles.size() > 0) {
                if (pickLimit == -1) {
                    data.putParcelableArrayListExtra(EXTRA_FILES, new ArrayList<>(selectedFiles.values()));
                    setResult(RESULT_OK, data);
                } else {
                    if (selectedFiles.size() > pickLimit) {
                        ToastUtils2.show(getContext(), getString(R.string.only_select_fils, pickLimit), Toast.LENGTH_SHORT);
                        return;
                    }
                    data.putParcelableArrayListExtra(EXTRA_FILES, new ArrayList<>(selectedFiles.values()));
                    setResult(RESULT_OK, data);
                }
            } else {
                setResult(RESULT_CANCELED, data);
            }

            finish();
        }
    }

    /**
     * In EDIT or PICK with a selection, the count is appended, e.g. "(2)" after the title text for
     * two files; otherwise the plain title resource is shown.
     */
    public void updateTitle() {
        int rid = getTitleStringId();
        int count = selectedFiles.size();
        if ((mode == Mode.EDIT || mode == Mode.PICK) && count > 0) {
            getToolBar().setTitle(getString(rid) + " (" + count + ")");
        } else {
            getToolBar().setTitle(rid);
        }

    }

    /**
     * Subclasses may override this; updateTitle reads it each time the title is redrawn.
     */
    @Override
    public int getTitleStringId() {
        return R.string.txt_my_cloud_disk;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_colud_drive_file_manager;
    }

    /**
     * Sends the selected URLs and their combined size; on success, returning to browse mode also
     * clears the selection.
     */
    public void saveSelectedToCloud() {
        long totalSize = getTotalSize();
        Disk.saveFilesToCloud(this, getSelectedUrls(), totalSize, new ProcessNotifyInterface() {
            @Override
            public void onSuccess(String message) {
                switchMode(Mode.BROWSER);
                Toast.makeText(CloudFileManager.this, R.string.success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int response) {
                Toast.makeText(CloudFileManager.this, R.string.failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(int resultCode, String message) {

            }
        });
    }

    /** The "save to cloud" action on the selected files. */
    public void exportSelectedFiles() {
        saveSelectedToCloud();
    }

    /**
     * On success the screen returns to browse mode and the per-tab selection marks are cleared; on
     * failure the selection stays.
     */
    public void cancelShare() {
        Disk.cancelShare(this, getSelectedIds(), new ProcessNotifyInterface() {
            @Override
            public void onSuccess(String message) {
                switchMode(Mode.BROWSER);
                clearAllTabSelections();
                Toast.makeText(CloudFileManager.this, R.string.net_disk_share_remove_shared_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int response) {
                Toast.makeText(CloudFileManager.this, R.string.net_disk_share_remove_shared_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(int resultCode, String message) {

            }
        });
    }

    /**
     * A missing mode extra falls back to BROWSER, and a missing pick count to DEFAULT_PICK_COUNT.
     */
    private void readIntentArgs() {
        mode = (Mode) getIntent().getSerializableExtra(EXTRA_MODE);
        if (mode == null) {
            mode = Mode.BROWSER;
        }

        this.pickLimit = getIntent().getIntExtra(EXTRA_PICK_COUNT, DEFAULT_PICK_COUNT);
    }

    private void bindViews(View fView) {
        // The pager and tab indicator are looked up in the content view, while the action views
        // and container are looked up on the activity itself.
        pager = (ViewPager) fView.findViewById(R.id.pager);
        tabIndicator = (CommTabPageIndicator) fView.findViewById(R.id.titles);

        action1 = (TextView) findViewById(R.id.action1);
        action2 = (TextView) findViewById(R.id.action2);
        action3 = (TextView) findViewById(R.id.action3);
        action4 = (TextView) findViewById(R.id.action4);
        action5 = (TextView) findViewById(R.id.action5);
        actionsContainer = (ViewGroup) findViewById(R.id.actions_container);
        bottomDivider = findViewById(R.id.bottom_divider);

        // Each call appends five more entries, so this must run once; the order sets the
        // index-to-view mapping used by setVisibleActionCount.
        actionViews.add(action1);
        actionViews.add(action2);
        actionViews.add(action3);
        actionViews.add(action4);
        actionViews.add(action5);

        for (TextView action : actionViews) {
            action.setOnClickListener(this);
        }
    }

    /**
     * Does nothing when the mode is unchanged, so selections survive a repeated call. Entering
     * BROWSER clears the selection before the header, action bar and adapter are refreshed, and
     * tabAdapter must already exist.
     */
    public void switchMode(Mode newMode) {
        if (mode != newMode) {

            if (newMode == Mode.BROWSER) {
                selectedFiles.clear();
            }
            mode = newMode;
            refreshHeader();
            updateActionsForMode(mode);
            tabAdapter.setMode(mode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Old contacts are dropped first, so a cancelled picker leaves none behind.
        if (selectedContacts != null && selectedContacts.size() > 0) {
            selectedContacts.clear();
        }
        if (resultCode == RESULT_OK) {
            if (data != null) {
                // Replaced with the picker's map, which can be null when the extra is missing; the
                // checks below guard that case.
                selectedContacts =
                        (HashMap<String, String>) data.getSerializableExtra("selected_contacts");
            }
            if (selectedContacts != null && selectedContacts.size() > 0) {
                // 1402 comes from the forward pickers and leads to the forward dialog; 1500 and 3
                // lead to the share flow.
                if (requestCode == 1402) {
                    CloudDialogHelper.getInstance().showForwardDialog(this, getEntrance(), selectedContacts,
                            new ArrayList<>(selectedFiles.values()), new CompletionCallback() {
                                @Override
                                public void onComplete(int resultCode, String message) {
                                    switchMode(Mode.BROWSER);
                                }
                            });
                } else if (requestCode == 1500) {
                    shareFilesToContacts(selectedContacts);
                } else if (requestCode == 3) {
                    shareFilesToContacts(selectedContacts);
                }
            }
            // 1001 is the change-label screen; it and 1002 are handled whether or not any contacts
            // came back.
            if (requestCode == 1001) {
                clearAllTabSelections();
                switchMode(Mode.BROWSER);
            } else if (requestCode == 1002) {
                clearAllTabSelections();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Every view registered here is a TextView from bindViews, so the cast holds; the click is
        // only logged.
        AppLog.d2(LOG_TAG, "onClick action:" + ((TextView) v).getText());
    }

    /**
     * Notifies each page index from 0 to the adapter's page count, so every tab drops its
     * selection marks.
     */
    public void clearAllTabSelections() {
        int count = tabAdapter.getCount();
        for (int i = 0; i < count; i++) {
            tabAdapter.notifyPageSelected(i);
        }
    }

}
