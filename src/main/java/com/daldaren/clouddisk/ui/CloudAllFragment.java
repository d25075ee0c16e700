/*
 * Supplies the all-files tab of the cloud file manager. It parses the server's file list, builds a
 * request filtered by tab type and tag, and binds each file row. Results are handed to the
 * inherited fileListCallback.
 */
package com.daldaren.clouddisk.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.daldaren.clouddisk.R;
import com.daldaren.component.commonlib.api.DiskListFile;
import com.daldaren.component.commonlib.httprequest.Disk;
import com.daldaren.component.commonlib.router.ARouterConstants;

import app.cloud.adapter.FileListAdapter;
import app.util.FileUtils;
import app.circleimage.CloudFileHelper;

import java.util.List;

public class CloudAllFragment extends CloudFileManagerFragment<DiskListFile.Response> {

	@Override
	public List<DiskListFile.Response> parseFiles(String content) {
		return DiskListFile.parseList(content);
	}

	@Override
	public FileListAdapter<DiskListFile.Response> createAdapter() {
		return new CloudFileAdapter(context, null, mode);
	}

	@Override
	public void requestData() {
		DiskListFile.Request request = new DiskListFile.Request();
		request.type = getTabType();
		request.requestCount = pageSize;
		// pageSize and maxId page through the list, and fileTagId limits the list to files with
		// one tag.
		request.maxId = getMaxId();
		request.fileTagId = getFileTagId();
		Disk.getFileList(context, request, fileListCallback);
	}

	public class CloudFileAdapter extends FileListAdapter<DiskListFile.Response> {
		public CloudFileAdapter(Context ctx, List<DiskListFile.Response> files, ARouterConstants.Mode mode) {
			super(ctx, files, mode);
		}

		@Override
		public void bindView(View view, DiskListFile.Response item) {
			// A null item leaves the row unchanged.
			if (item != null) {
				super.bindView(view, item);
				// Tab type 2 loads the icon from the item's URL with the fragment's image
				// callback; other tabs use a bundled icon chosen by the file suffix.
				if (CloudAllFragment.this.getTabType() == 2) {
					loadImageWithListener(view, R.id.icon,
							item.getDisplayName(context), item.getUrl(context), CloudAllFragment.this.imageLoadCallback);
				} else {
					setImageResId(
							view,
							R.id.icon,
							CloudFileHelper.getFileIconRes(FileUtils.getFileSuffix(item
									.getDisplayName(context))));
				}
				loadImage(view, R.id.name, item.getDisplayName(context));

				// The label view is read from the row's tag under R.id.label. Its visibility is
				// set both ways because rows are reused and may have been hidden for an earlier
				// item.
				View labelView = (View) view.getTag(R.id.label);
				if (TextUtils.isEmpty(item.getFileTagName())) {
					labelView.setVisibility(View.GONE);
				} else {
					labelView.setVisibility(View.VISIBLE);
					loadImage(view, R.id.label, item.getFileTagName());
				}

				loadImage(view, R.id.desc, item.getDescription(context));
				loadImage(view, R.id.from, item.getFrom(context));
			}
		}
	}
}
