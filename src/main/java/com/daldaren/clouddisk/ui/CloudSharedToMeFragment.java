/*
 * Lists files that others have shared with the user, in pages, by filling in the
 * CloudFileManagerFragment hooks. requestData builds a page request and passes the shared
 * fileListCallback to the network call. parseFiles turns the reply text into items, and
 * SharedToMeFileAdapter draws each row. In browser mode a row click opens the detail screen
 * through startFromShareToMe.
 */
package com.daldaren.clouddisk.ui;

import android.content.Context;
import android.view.View;

import com.daldaren.clouddisk.R;
import com.daldaren.component.commonlib.api.disk.DiskShareToMeFileList;
import com.daldaren.component.commonlib.httprequest.Disk;
import com.daldaren.component.commonlib.router.ARouterConstants;

import app.cloud.adapter.FileListAdapter;
import app.util.FileUtils;
import app.circleimage.CloudFileHelper;

import java.util.List;

public class CloudSharedToMeFragment extends CloudFileManagerFragment<DiskShareToMeFileList.Response> {
    @Override
    public void requestData() {
        DiskShareToMeFileList.Request request = new DiskShareToMeFileList.Request();
        // Each request is bounded by pageSize and continues from the id that getMaxId returns,
        // filtered by the selected tab type.
        request.requestCount = pageSize;
        request.type = getTabType();
        request.maxId = getMaxId();
        Disk.getShareToMeFileList(context, request, fileListCallback);
    }

    @Override
    public FileListAdapter<DiskShareToMeFileList.Response> createAdapter() {
        return new SharedToMeFileAdapter(context, null, mode);
    }

    @Override
    public List<DiskShareToMeFileList.Response> parseFiles(String content) {
        return DiskShareToMeFileList.parseResponses(content);
    }

    @Override
    public boolean interceptItemClick(View view, DiskShareToMeFileList.Response item) {
        // A true result stops the base class from handling the click. Other modes, or a null item,
        // return false and leave the click to the base class.
        if (mode == ARouterConstants.Mode.BROWSER && item != null) {
            NetDiskFileDetailActivity.startFromShareToMe(context, view, item);
            return true;
        }
        return false;
    }

    public class SharedToMeFileAdapter extends FileListAdapter<DiskShareToMeFileList.Response> {
        public SharedToMeFileAdapter(Context context, List<DiskShareToMeFileList.Response> items, ARouterConstants.Mode mode) {
            super(context, items, mode);
        }

        @Override
        public void bindView(final View view, DiskShareToMeFileList.Response item) {
            if (item != null) {
                super.bindView(view, item);
                // Only tab type 2 fetches an image from the item's URL and passes the fragment's
                // imageLoadCallback. The rest use a fixed icon chosen by the suffix of the display
                // name.
                if (CloudSharedToMeFragment.this.getTabType() == 2) {
                    loadImageWithListener(view, R.id.icon, item.getDisplayName(context), item.getUrl(context), CloudSharedToMeFragment.this.imageLoadCallback);
                } else {
                    setImageResId(view, R.id.icon, CloudFileHelper.getFileIconRes(FileUtils.getFileSuffix(item.getDisplayName(context))));
                }
                // The three text lines are filled from the item's display name, description and
                // source, each resolved with the context.
                loadImage(view, R.id.name, item.getDisplayName(context));
                loadImage(view, R.id.desc, item.getDescription(context));
                loadImage(view, R.id.from, item.getFrom(context));
            }
        }
    }
}
