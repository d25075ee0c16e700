/*
 * Lists the user's recently used cloud-disk files in pages by filling in the hooks of
 * CloudFileManagerFragment. requestData builds a page request and passes the shared
 * fileListCallback to the network call. parseFiles turns the reply text into items, and the
 * adapter from createAdapter draws each row. In browser mode a row click opens the file's detail
 * screen instead of the base class's own handling.
 */
package com.daldaren.clouddisk.ui;

import android.content.Context;
import android.view.View;

import com.daldaren.clouddisk.R;
import com.daldaren.component.commonlib.api.disk.DiskRecentFileList;
import com.daldaren.component.commonlib.httprequest.Disk;
import com.daldaren.component.commonlib.router.ARouterConstants;

import app.cloud.adapter.FileListAdapter;
import app.util.FileUtils;
import app.circleimage.CloudFileHelper;

import java.util.List;

public class CloudRecentFragment extends CloudFileManagerFragment<DiskRecentFileList.Response> {
    @Override
    public void requestData() {
        // Paging is by maxId: each request asks for at most pageSize entries after the id getMaxId
        // returns, limited to the currently selected tab type.
        DiskRecentFileList.Request request = new DiskRecentFileList.Request();
        request.requestCount = pageSize;
        request.type = getTabType();
        request.maxId = getMaxId();
        Disk.getRecentFileList(context, request, fileListCallback);
    }

    @Override
    public FileListAdapter<DiskRecentFileList.Response> createAdapter() {
        return new RecentFileAdapter(context, null, mode);
    }

    @Override
    public List<DiskRecentFileList.Response> parseFiles(String content) {
        return DiskRecentFileList.parseResponses(content);
    }

    @Override
    public boolean interceptItemClick(View view, DiskRecentFileList.Response item) {
        // Returning true tells the base class the click is handled. In any other mode, or for a
        // null item, false leaves the click to the base class.
        if (mode == ARouterConstants.Mode.BROWSER && item != null) {
            NetDiskFileDetailActivity.startFromRecent(context, view, item);
            return true;
        }
        return false;
    }

    public class RecentFileAdapter extends FileListAdapter<DiskRecentFileList.Response> {
        public RecentFileAdapter(Context context, List<DiskRecentFileList.Response> items, ARouterConstants.Mode mode) {
            super(context, items, mode);
        }

        @Override
        public void bindView(final View view, DiskRecentFileList.Response item) {
            if (item != null) {
                super.bindView(view, item);
                // Tab type 2 rows load the file's image from its URL with the fragment's
                // imageLoadCallback attached. Every other tab shows a fixed icon picked from the
                // suffix of the file name.
                if (CloudRecentFragment.this.getTabType() == 2) {
                    loadImage(view, R.id.icon, item.getUrl(context));
                    loadImageWithListener(view, R.id.icon, item.getDisplayName(context), item.getUrl(context), CloudRecentFragment.this.imageLoadCallback);
                } else {
                    setImageResId(view, R.id.icon, CloudFileHelper.getFileIconRes(FileUtils.getFileSuffix(item.getDisplayName(context))));
                }
                // The same loadImage helper is given plain strings for the name, description and
                // source views, each taken from the item's getters with the context.
                loadImage(view, R.id.name, item.getDisplayName(context));
                loadImage(view, R.id.desc, item.getDescription(context));
                loadImage(view, R.id.from, item.getFrom(context));
            }
        }
    }
}
