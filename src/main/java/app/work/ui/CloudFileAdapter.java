/*
 * Adapter that lists cloud files as rows with an icon, display name and formatted size, reading
 * each row from an ICloudFileInformation list that may be null.
 */
package app.work.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldaren.component.commonlib.api.disk.ICloudFileInformation;
import com.daldaren.work.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.circleimage.CloudFileHelper;
import app.util.FileUtils;

import java.util.ArrayList;

public class CloudFileAdapter extends BaseAdapter {
	public Context context;
	public LayoutInflater inflater;
	public ArrayList<? extends ICloudFileInformation> files;

	public CloudFileAdapter(Context context, ArrayList<? extends ICloudFileInformation> files) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.files = files;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, which keeps getView from indexing into it.
		return this.files != null ? this.files.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FileViewHolder viewHolder;

		// A new row is inflated against the parent without being attached to it, and its views are
		// cached in the tag; recycled rows reuse that holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.work_info_file, parent, false);
			viewHolder = new FileViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.name);
			viewHolder.sizeText = (TextView) convertView.findViewById(R.id.size);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FileViewHolder) convertView.getTag();
		}
		// Type 2 files are images and get loaded from their URL
		if (files.get(position).getType() == 2) {
			ImageLoader.getInstance().displayImage(files.get(position).getUrl(context), viewHolder.icon);
		} else {
			viewHolder.icon.setImageResource(CloudFileHelper.getFileIconRes(FileUtils.getFileSuffix(files.get(position).getDisplayName(context))));
		}
		viewHolder.nameText.setText(files.get(position).getDisplayName(context));
		viewHolder.sizeText.setText(FileUtils.formatFileSize(files.get(position).getSize()));

		return convertView;
	}

	public static class FileViewHolder {
		public ImageView icon;
		public ImageView thumb;
		public TextView nameText;
		public TextView sizeText;

		/**
		 * The private constructor is still reachable from the enclosing adapter, so only the
		 * adapter creates holders.
		 */
		private FileViewHolder() {
		}
	}
}
