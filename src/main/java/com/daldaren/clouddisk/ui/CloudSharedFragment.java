/*
 * Lists files the user has shared with others, in pages, by filling in the
 * CloudFileManagerFragment hooks. requestData sends a page request and passes the shared
 * fileListCallback to the network call. parseFiles turns the reply text into items, and
 * SharedFileAdapter draws each row. In browser mode a row click opens the file's detail screen
 * through startFromShared.
 */
package com.daldaren.clouddisk.ui;

import android.content.Context;
import android.view.View;

import com.daldaren.clouddisk.R;
import com.daldaren.component.commonlib.api.disk.DiskFileShareFileList;
import com.daldaren.component.commonlib.httprequest.Disk;
import com.daldaren.component.commonlib.router.ARouterConstants;

import app.cloud.adapter.FileListAdapter;
import app.util.FileUtils;
import app.circleimage.CloudFileHelper;

import java.util.List;

public class CloudSharedFragment extends CloudFileManagerFragment<DiskFileShareFileList.Response> {
    @Override
    public void requestData() {
        DiskFileShareFileList.Request request = new DiskFileShareFileList.Request();
        // Each call asks for at most pageSize entries after the id from getMaxId, for the current
        // tab only.
        request.requestCount = pageSize;
        request.type = getTabType();
        request.maxId = getMaxId();
        Disk.getSharedFileList(context, request, fileListCallback);
    }

    @Override
    public FileListAdapter<DiskFileShareFileList.Response> createAdapter() {
        return new SharedFileAdapter(context, null, mode);
    }

    @Override
    public List<DiskFileShareFileList.Response> parseFiles(String content) {
        return DiskFileShareFileList.parseResponses(content);
    }

    @Override
    public boolean interceptItemClick(View view, DiskFileShareFileList.Response item) {
        // true tells the base class the click is handled. Any other mode, or a null item, returns
        // false and leaves the click to the base class.
        if (mode == ARouterConstants.Mode.BROWSER && item != null) {
            NetDiskFileDetailActivity.startFromShared(context, view, item);
            return true;
        }
        return false;
    }

    public class SharedFileAdapter extends FileListAdapter<DiskFileShareFileList.Response> {
        public SharedFileAdapter(Context context, List<DiskFileShareFileList.Response> items, ARouterConstants.Mode mode) {
            super(context, items, mode);
        }

        @Override
        public void bindView(final View view, DiskFileShareFileList.Response item) {
            if (item != null) {
                super.bindView(view, item);
                // Tab type 2 loads the file's image from its URL and reports through the
                // fragment's imageLoadCallback. Other tabs get a fixed icon chosen from the suffix
                // of the file name.
                if (CloudSharedFragment.this.getTabType() == 2) {
                    loadImageWithListener(view, R.id.icon, item.getDisplayName(context), item.getUrl(context), CloudSharedFragment.this.imageLoadCallback);
                } else {
                    setImageResId(view, R.id.icon, CloudFileHelper.getFileIconRes(FileUtils.getFileSuffix(item.getDisplayName(context))));
                }

                // The name, description and source lines come from the item's getters, each given
                // the context.
                loadImage(view, R.id.name, item.getDisplayName(context));
                loadImage(view, R.id.desc, item.getDescription(context));
                loadImage(view, R.id.from, item.getFrom(context));
            }
        }
    }
}
