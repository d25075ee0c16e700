/*
 * Lets the user choose where files come from: recent files, the whole cloud disk or, optionally,
 * local storage. onCreate reads the pick settings from the launching intent and decides which rows
 * are shown. A tap on a row opens CloudRecentActivity or CloudAllActivity in single or multi pick
 * mode, or opens the system content chooser once storage permission is granted. onActivityResult
 * maps the request code to a FROM_* value. The chosen files are put into the launching intent,
 * which is returned with RESULT_OK, and this activity finishes. The nested Companion starts this
 * screen from another activity in single or multi pick mode.
 */
package com.daldaren.clouddisk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.clouddisk.R;
import com.daldaren.component.commonlib.api.LocalAlbum;
import com.daldaren.component.commonlib.api.disk.ICloudFileInformation;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.component.commonlib.httprequest.Disk;

import app.circleimage.FileChooseUtil;
import permission.ui.PermissionCallback;
import permission.ui.PermissionHelper;
import app.util.AppLog;
import app.util.FileUtils;
import app.util.ToastUtils2;
import app.util.VersionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 选择来源（最近文件/云全部）
 */
@Route(path = "/clouddisk/cloudPickFiles")
public final class CloudPickFiles extends BasicToolBarAppComapctActivity implements View.OnClickListener {
    /**
     * Both views are looked up in onCreate and may be null if the layout lacks them. Every use
     * checks for null first.
     */
    private @Nullable View recent;
    private @Nullable View cloud;
    /**
     * Read from the "KEY_IS_SECRET" extra, default false. When set, every OK cloud result is
     * reported as FROM_SECRET_CLOUD.
     */
    private boolean secret;
    /**
     * Upper bound passed to the multi pick screens. It is 0 when the launching intent has no
     * KEY_PICK_COUNT.
     */
    private int pickCount;
    private boolean pickSingleFile = true;
    private static final String THIS_FILE = "CloudPickFiles";
    @NotNull
    public static final String KEY_FILES = "FILES";
    @NotNull
    public static final String KEY_FROM = "FROM";
    @NotNull
    public static final String KEY_SINGLE_FILE = "PICK_SINGLE_FILE";
    @NotNull
    public static final String KEY_PICK_COUNT = "KEY_PICK_COUNT";
    public static final int FROM_RECENT = 1;
    public static final int FROM_CLOUD = 2;
    public static final int FROM_SECRET_CLOUD = 3;
    /**
     * Request codes share the numbers 1 to 3 with the FROM_* values but mean something else.
     * FROM_SECRET_CLOUD has no request code of its own.
     */
    public static final int REQUEST_CODE_PICK_FILE_FROM_RECENT = 1;
    public static final int REQUEST_CODE_PICK_FILE_FROM_CLOUD = 2;
    public static final int PICKUP_LOCAL_FILE = 3;
    private static final int PERMISSIONS_REQUEST_PICKUP_FILE = 1006;

    @NotNull
    public static final Companion Companion = new Companion();

    @Override
    public int getLayoutId() {
        return  R.layout.activity_my_cloud_disk_pick_files;
    }


    @Override
    public int getTitleStringId() {
        return  R.string.net_disk_pick_files;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            ArrayList fileInformationList = data.getParcelableArrayListExtra(KEY_FILES);
            // In secret mode every OK result is reported as FROM_SECRET_CLOUD whatever the request
            // code, except PICKUP_LOCAL_FILE, which still goes to the local-file branch.
            if (secret && requestCode != PICKUP_LOCAL_FILE) {
                returnPickedFiles(FROM_SECRET_CLOUD, fileInformationList);
                return;
            }
            // Unknown request codes are ignored, so the activity stays open. For example,
            // requestCode 2 with secret false returns FROM_CLOUD with the list.
            switch (requestCode) {
                case REQUEST_CODE_PICK_FILE_FROM_RECENT:
                    returnPickedFiles(FROM_RECENT,fileInformationList);
                    break;
                case REQUEST_CODE_PICK_FILE_FROM_CLOUD:
                    returnPickedFiles(FROM_CLOUD,fileInformationList);
                    break;
                case PICKUP_LOCAL_FILE:
                    pickLocalFileSuccess(data.getData());
                    break;
            }
        } else {
            this.hideDelayWaitDialog();
        }
    }

    /**
     * Turns the chosen content Uri into a LocalAlbum and finishes with it. Below Android Q the
     * file path is resolved through FileChooseUtil. On Q and later the provider is queried for its
     * name and size columns, and files larger than Disk.UPLOAD_FILE_SIZE_MAX are refused. Every
     * path that does not finish either shows a toast or returns early.
     */
    private  void pickLocalFileSuccess(Uri uri)  {
        String strFilePath;
        if (uri != null) {
            if (!VersionUtils.isSdkAtLeast(Build.VERSION_CODES.Q)) {
                FileChooseUtil.Companion companion = FileChooseUtil.Companion;
                Context currentContext = this.getContext();
                FileChooseUtil fileChooseUtil = companion.getInstance(currentContext);
                LocalAlbum localAlbum = fileChooseUtil.getChooseFileResultPath(uri);
                strFilePath = localAlbum.filePath;
                AppLog.d2(THIS_FILE, "select file path:" + strFilePath);
                if (TextUtils.isEmpty(strFilePath)) {
                    ToastUtils2.show(this.getContext(), R.string.txt_load_local_file_failure);
                    return;
                }
                Context checkContext = this.getContext();
                FileChooseUtil fileChooseUtil2 = companion.getInstance(checkContext);
                // A null helper counts as passed. When check returns false, the method returns
                // without a result and the activity stays open.
                boolean passed = fileChooseUtil2 == null || fileChooseUtil2.check(getContext(), localAlbum);
                if (!passed) {
                    return;
                }
                this.getIntent().putExtra(KEY_FILES, localAlbum);
                this.getIntent().putExtra("KEY_IS_LOCAL", true);
                this.setResult(Activity.RESULT_OK, this.getIntent());
                this.finish();
            }  else {

                // The query asks for all columns. "_display_name" and "_size" are the standard
                // openable column names that content providers expose.
                Cursor cursor = getContentResolver().query(uri, null, null, null, null, null);
                if (cursor != null) {
                    Cursor it = cursor;
                    try {
                        if (it.moveToFirst()) {
                            strFilePath = it.getString(it.getColumnIndex("_display_name"));
                            AppLog.i2(THIS_FILE, "Display Name: " + strFilePath);
                            int sizeIndex = it.getColumnIndex("_size");
                            long fileSize = 0;
                            // A null size is left at 0, so a provider that reports no size always
                            // passes the upload limit below.
                            if (!it.isNull(sizeIndex)) {
                                fileSize = it.getLong(sizeIndex);
                            }
                            AppLog.i2(THIS_FILE, "Size: " + fileSize);
                            // 上传最大
                            int diskFileSize = Disk.UPLOAD_FILE_SIZE_MAX;
                            // Files above Disk.UPLOAD_FILE_SIZE_MAX get a toast and the wait dialog
                            // is hidden, and the activity stays open so the user can pick again.
                            if (fileSize > diskFileSize) {
                                this.hideDelayWaitDialog();
                                String sendFileTooLarge = getContext().getString(com.daldaren.clouddisk.R.string.net_disk_send_file_too_large);
                                // The format string gets one argument, the limit formatted as a
                                // readable size. Arrays.copyOf only copies that one-element array.
                                String format = String.format(sendFileTooLarge, Arrays.copyOf(new Object[]{FileUtils.formatFileSize(diskFileSize)}, 1));
                                Toast.makeText(getContext(), format, Toast.LENGTH_SHORT).show();
                            } else {
                                LocalAlbum localAlbum = FileChooseUtil.Companion.getInstance(this)
                                        .getChooseFileResultPath(uri);
                                // The byte size is stored in the duration field and the provider's
                                // name in displayName. Both are only set when a LocalAlbum was
                                // returned.
                                if (localAlbum != null) {
                                    localAlbum.duration = fileSize;
                                }
                                if (localAlbum != null) {
                                    localAlbum.displayName = strFilePath;
                                }
                                // When no file path could be resolved, the Uri string is used as
                                // the path.
                                if (localAlbum != null && TextUtils.isEmpty(localAlbum.filePath)) {
                                    localAlbum.filePath = uri.toString();
                                }
                                getIntent().putExtra(KEY_FILES, localAlbum);
                                getIntent().putExtra("KEY_IS_LOCAL", true);
                                setResult(RESULT_OK, getIntent());
                                finish();
                            }
                        } else {
                            pickLocalFileFailure();
                        }
                    } finally {
                        // Runs on every branch inside the try, including the too-large and
                        // empty-cursor cases.
                        cursor.close();
                    }
                } else {
                    pickLocalFileFailure();
                }
            }
        }
        // A non-null Uri was fully handled above, so this failure branch and the earlier ones
        // never both run.
        if (uri == null)
            pickLocalFileFailure();

    }

    private void  chooseLocalFile()  {
        showDelayWaitDialog();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, PICKUP_LOCAL_FILE);
    }

    public final void pickLocalFileFailure () {
        this.hideDelayWaitDialog();
        ToastUtils2.show(this, R.string.txt_load_local_file_failure);
    }

    /**
     * A null or empty list does nothing: the activity stays open and the wait dialog is left as it
     * is. The launching intent is reused, so its original extras go back to the caller together
     * with the files.
     */
    public final void returnPickedFiles(int from, @androidx.annotation.Nullable ArrayList<ICloudFileInformation> files) {
        if (files != null && files.size() > 0) {
            Intent intent = this.getIntent();
            intent.putParcelableArrayListExtra(KEY_FILES, files);
            intent.putExtra(KEY_FROM, from);
            this.setResult(Activity.RESULT_OK, intent);
            this.finish();
        }
    }

    /**
     * These setters only change the fields. onCreate overwrites pickSingleFile, secret and
     * pickCount from the intent extras.
     */
    public final void setPickCount(int  pickCount) {
        this.pickCount = pickCount;
    }

    public final void setPickSingleFile(boolean pickSingleFile) {
        this.pickSingleFile = pickSingleFile;
    }

    public final void setSecret(boolean secret) {
        this.secret = secret;
    }

    /**
     * The recent and cloud rows use the same request codes in both modes, so the result handling
     * does not depend on the mode.
     */
    @Override
    public void onClick(@NotNull View v) {
        int id = v.getId();
        if (id == R.id.recent) {
            if (pickSingleFile) {
                CloudRecentActivity.startSinglePick(CloudPickFiles.this, REQUEST_CODE_PICK_FILE_FROM_RECENT);
            } else {
                CloudRecentActivity.startPick(this, pickCount, REQUEST_CODE_PICK_FILE_FROM_RECENT);
            }
        } else if (id == R.id.cloud) {
            if (pickSingleFile) {
                CloudAllActivity.startPickSingle(this, REQUEST_CODE_PICK_FILE_FROM_CLOUD);
            } else {
                CloudAllActivity.startPick(this, pickCount, REQUEST_CODE_PICK_FILE_FROM_CLOUD);
            }
        } else if (id == R.id.cloud_from_sdcard) {
            // The local chooser opens only after storage permission is granted. Denial is left to
            // the interface's default handling.
            PermissionHelper permissionHelper = PermissionHelper.companion.with(this).addStoragePermission();
            String description = this.getString(R.string.txt_choose_local_file_desc);
            permissionHelper.setDescription(description).request(new PermissionCallback() {
                @Override
                public void onDenied(@NotNull List<String> permissions, boolean doNotAskAgain) {
                    PermissionCallback.super.onDenied(permissions, doNotAskAgain);
                }

                @Override
                public void onGranted(@NotNull List<String> permissions, boolean all) {
                    CloudPickFiles.this.chooseLocalFile();
                }
            });
        }

    }

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.pickSingleFile = this.getIntent().getBooleanExtra(KEY_SINGLE_FILE, true);
        this.secret = this.getIntent().getBooleanExtra("KEY_IS_SECRET", false);
        boolean needRecent = this.getIntent().getBooleanExtra("KEY_NEED_RECENT_DOCUMENTS", false);
        this.pickCount = this.getIntent().getIntExtra(KEY_PICK_COUNT, 0);
        boolean showSdSelect = this.getIntent().getBooleanExtra("show_local_file", false);
        this.recent = this.findViewById(R.id.recent);

        View recentLine = this.findViewById(R.id.view_recent_line);
        View view;
        // When recent documents are not wanted, the divider view_recent_line must exist in the
        // layout, because it is hidden here without a null check.
        if (!needRecent) {
            view = this.recent;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            view = recentLine;
            view.setVisibility(View.GONE);
        }

        this.cloud = this.findViewById(R.id.cloud);
        view = this.recent;
        if (null != view)
            view.setOnClickListener(this);
        view = this.cloud;
        if (null != view)
            view.setOnClickListener(this);
        // The local row and its divider are only made visible and given a click listener here.
        // Without "show_local_file" they keep their layout state and get no listener.
        if (showSdSelect) {
            LinearLayout cloudFromSdCard = (LinearLayout)this.findViewById(R.id.cloud_from_sdcard);
            this.findViewById(R.id.view_local_line).setVisibility(View.VISIBLE);
            cloudFromSdCard.setVisibility(View.VISIBLE);
            cloudFromSdCard.setOnClickListener(this);
        }
    }


    public final void setCloud(@androidx.annotation.Nullable View cloud) {
        this.cloud = cloud;
    }

    public final void setRecent(@androidx.annotation.Nullable View recent) {
        this.recent = recent;
    }

    @androidx.annotation.Nullable
    public final View getCloud() {
        return this.cloud;
    }

    public final int getPickCount() {
        return this.pickCount;
    }

    public final boolean getPickSingleFile() {
        return this.pickSingleFile;
    }

    @androidx.annotation.Nullable
    public final View getRecent() {
        return this.recent;
    }

    public final boolean isSecret() {
        return this.secret;
    }


    /**
     * Neither starter sets the secret, recent or local extras. A screen opened this way therefore
     * hides the recent row, does not reveal the local row and reports cloud results as FROM_CLOUD.
     */
    public static final class Companion {
        public final void pickCloudFiles(@NotNull Activity activity, int count, int requestCode) {
            Intent intent = new Intent(activity, CloudPickFiles.class);
            intent.putExtra(KEY_SINGLE_FILE, false);
            intent.putExtra(KEY_PICK_COUNT, count);
            activity.startActivityForResult(intent, requestCode);
        }

        public final void pickSingleCloudFile(@NotNull Activity activity, int requestCode) {
            Intent intent = new Intent(activity, CloudPickFiles.class);
            intent.putExtra(KEY_SINGLE_FILE, true);
            activity.startActivityForResult(intent, requestCode);
        }

        private Companion() {
        }
    }
}
