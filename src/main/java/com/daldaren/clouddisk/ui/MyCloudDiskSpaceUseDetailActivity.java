/*
 * Shows the user's cloud-disk space and file counts. onCreate looks up the text views and then
 * requests the disk info. On success bindDiskInfo parses the reply, keeps it in diskInfo and
 * writes the sizes and counts into the views. Completion and failure do nothing, so the views keep
 * their layout text when no usable reply arrives.
 */
package com.daldaren.clouddisk.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.daldaren.clouddisk.R;
import com.daldaren.component.commonlib.api.disk.DiskMy;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.component.commonlib.httprequest.Disk;

import app.transfer.ProcessNotifyInterface;
import app.util.FileUtils;

public class MyCloudDiskSpaceUseDetailActivity extends BasicToolBarAppComapctActivity {
    /**
     * Set only by bindDiskInfo, and null until a reply has been parsed.
     */
    private DiskMy.Response diskInfo;
    private TextView totalSpaceView;
    private TextView freeSpaceView;
    private TextView usedSpaceView;
    private TextView fileCountView;
    private TextView docCountView;
    private TextView picCountView;
    private TextView videoCountView;
    private TextView otherCountView;
    private TextView expireDateView;
    private View expireDateLayout;
    private View expireDateDivider;

    public MyCloudDiskSpaceUseDetailActivity() {
    }

    public int getLayoutId() {
        return R.layout.activity_my_cloud_disk_space_use_detail;
    }

    public int getTitleStringId() {
        return R.string.cloud_disk_space_use_capacity;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view is looked up before the request is sent, because bindDiskInfo writes to them
        // when the reply arrives.
        this.totalSpaceView = (TextView)this.findViewById(R.id.tv_totalSpace);
        this.freeSpaceView = (TextView)this.findViewById(R.id.tv_freeSpace);
        this.usedSpaceView = (TextView)this.findViewById(R.id.tv_usedSpace);
        this.fileCountView = (TextView)this.findViewById(R.id.tv_fileCount);
        this.docCountView = (TextView)this.findViewById(R.id.tv_docCount);
        this.picCountView = (TextView)this.findViewById(R.id.tv_picCount);
        this.videoCountView = (TextView)this.findViewById(R.id.tv_videoCount);
        this.otherCountView = (TextView)this.findViewById(R.id.tv_otherCount);
        this.expireDateView = (TextView)this.findViewById(R.id.tv_expireDate);
        this.expireDateLayout = this.findViewById(R.id.cloud_disk_expiration_date_llyt);
        this.expireDateDivider = this.findViewById(R.id.expire_date_divider);
        // onComplete and onFailure are empty, so a failed request leaves the screen as laid out
        // and shows no message.
        Disk.getDiskInfo(this, new ProcessNotifyInterface() {
            public void onSuccess(String originContent) {
                MyCloudDiskSpaceUseDetailActivity.this.bindDiskInfo(originContent);
            }

            public void onComplete(int code, String originContent) {
            }

            public void onFailure(int code) {
            }
        });
    }

    private void bindDiskInfo(String originContent) {
        // If parsing yields null, nothing is written to any view.
        this.diskInfo = DiskMy.parseResponse(originContent);
        if (this.diskInfo != null) {
            // Sizes go through FileUtils.formatFileSize for display. Counts are shown as plain
            // numbers by joining them with an empty string.
            this.totalSpaceView.setText(FileUtils.formatFileSize(this.diskInfo.totalSpace));
            this.freeSpaceView.setText(FileUtils.formatFileSize(this.diskInfo.freeSpace));
            this.usedSpaceView.setText(FileUtils.formatFileSize(this.diskInfo.usedSpace));
            this.fileCountView.setText(this.diskInfo.fileCount + "");
            this.docCountView.setText(this.diskInfo.docCount + "");
            this.picCountView.setText(this.diskInfo.picCount + "");
            this.videoCountView.setText(this.diskInfo.videoCount + "");
            this.otherCountView.setText(this.diskInfo.otherCount + "");
            // With no expiry date, both the row and its divider are set to View.GONE (8) so they
            // take no space. Otherwise the date text is shown as received.
            if (TextUtils.isEmpty(this.diskInfo.expireDate)) {
                this.expireDateLayout.setVisibility(8);
                this.expireDateDivider.setVisibility(8);
            } else {
                this.expireDateView.setText(this.diskInfo.expireDate);
            }
        }

    }
}
