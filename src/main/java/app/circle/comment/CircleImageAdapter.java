/*
 * Supplies one image cell per entry to a grid of post images. Each cell is sized, and its
 * thumbnail is loaded either from a remote URL through a disk cache or from a local file; tapping
 * it opens a preview of every image already on disk. A remote thumbnail is cached under the MD5 of
 * its URL plus .jdat, and getView, collectLocalPaths and collectDataUrls all rebuild that same
 * name to find it. The fragment, circle id, publisher name and grid width come in through setters
 * and are read inside getView and its listeners, so they need to be set before the grid is shown.
 */
package app.circle.comment;

import com.daldaren.yuntongxun.sdk.ui.messages.PreviewPhotosActivity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.daldaren.basicres.R;
import com.daldaren.component.commonlib.app.BasicNoToolBarFragment;
import com.daldaren.component.commonlib.router.MessageModuleUtils;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.component.commonlib.utils.circle.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.circleimage.CircleImageHelper;
import app.circleimage.MediaDisplayUtils;
import app.circle.comment.listener.CommentInputListener;
import app.forward.ForwardMessageInfo;
import app.soltavia.SoltaViaHelper;
import app.transfer.FileTransfer;
import app.util.AppConstants;
import app.util.DeviceUtils;
import app.util.ImageUtils;
import app.util.Md5Utils;
import app.util.ToastUtils2;
import ui.toolbar2.DeviceCheck;
import app.common.image.ImageLoadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CircleImageAdapter extends BaseAdapter {

    /**
     * After construction this holds the caller's own list, not a copy, so getCount, getView and
     * the click handlers all read whatever that list contains at the time.
     */
    private List<ImageUtil> imageList = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
	private int mode = -1; // 等于99时使用固定的gridWidth尺寸并显示圆角图片
	public static final int CIRCLE_MODE = 99;
	private BasicNoToolBarFragment fragment;
	private String publisherName;
	private String circleId;
	/**
	 * Set through setGridWidth. In CIRCLE_MODE it is the side of every square cell; otherwise it
	 * is subtracted from the screen width before that width is divided among columns.
	 */
	private int gridWidth;

	public static final double RATIO_LARGE = 0.868d;
	public static final double RATIO_SMALL = 0.285d;


	/**
	 * Passing CIRCLE_MODE gives fixed rounded square cells. Any other value is also forwarded to
	 * MediaDisplayUtils.computeCircleSize when only one image is shown.
	 */
	public CircleImageAdapter(Context context, List<ImageUtil> imageList, int mode) {
        inflater = LayoutInflater.from(context);
        this.imageList = imageList;
        this.context = context;
		this.mode = mode;
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public Object getItem(int position) {
        return imageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position,  View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not used, so the listeners set
        // below belong only to this view.
        View view = inflater.inflate(R.layout.circle_image_show_item, null);
        ImageView imageItemShow = (ImageView) view.findViewById(R.id.image_item_show);
		final ImageUtil imageUtil = (ImageUtil)getItem(position);
		final String thumbnailsPath = imageUtil.getThumbnailsPath();

		String imagePath = null;
		int gridSize = imageList.size();
        ViewGroup.LayoutParams layoutParams = imageItemShow.getLayoutParams();
        // cellSize is the cell's area in pixels and is handed to CircleImageHelper for remote
        // loads.
        int cellSize = 0;

        if (CIRCLE_MODE == mode) {
            // Example: a gridWidth of 200 gives a 200 by 200 cell and a cellSize of 40000.
            cellSize = gridWidth * gridWidth;
			layoutParams.width = gridWidth;
			layoutParams.height = gridWidth;
		} else {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			int imageWidth = imageUtil.getWidthInt();
			int imageHeight = imageUtil.getHeightInt();

			// A lone image gets a size computed from its own width and height; when there are
			// several images, every cell is an equal square.
			if (gridSize == 1) {
				int[] size = MediaDisplayUtils.computeCircleSize(context, imageWidth, imageHeight, mode);
				layoutParams.width = size[0];
				layoutParams.height = size[1];
				cellSize = size[0] * size[1];
			} else if (gridSize > 1) {
				int gridCellWidth;
				// A width of 0 means the entry has no recorded size, so the cell takes RATIO_SMALL
				// of the screen width: a 1080 px screen gives (int)(1080 * 0.285) = 307.
				if (imageWidth == 0) {
					gridCellWidth = (int)(dm.widthPixels * RATIO_SMALL);
				} else {
					// The cast requires parent to be a GridView, otherwise it throws; the column
					// count decides how the remaining width is split.
					int cols = ((GridView) parent).getNumColumns();
					// Two columns still divide by 3, so the cells match a three-column grid: with
					// a 1080 px screen and a gridWidth of 180, both give (1080 - 180) / 3 = 300.
					if (cols == 2) {
						gridCellWidth = (dm.widthPixels - gridWidth) / 3;
					} else {
						gridCellWidth = (dm.widthPixels - gridWidth) / cols;
					}
				}

				layoutParams.height = gridCellWidth;
				layoutParams.width = gridCellWidth;
				cellSize = gridCellWidth * gridCellWidth;
			}
		}

        imageItemShow.setLayoutParams(layoutParams);

        // An empty thumbnail path leaves imagePath null, and the click handler then only shows the
        // missing-resource toast.
        if (!TextUtils.isEmpty(thumbnailsPath)) {
			if (CIRCLE_MODE == mode) {
				// A remote thumbnail is displayed through CircleImageHelper using the image cache
				// directory, and its local copy is expected in that directory under the MD5 of the
				// URL plus .jdat.
				if (thumbnailsPath.startsWith("http")) {
					CircleImageHelper.displayRoundedCircleImage(context, imageItemShow, thumbnailsPath, 0, AppConstants.getImageCacheDir(), cellSize, 6);

					String jdatName = Md5Utils.md5(thumbnailsPath) + ".jdat";
					imagePath = AppConstants.getImageCacheDir() + File.separator + jdatName;
				} else {
					// A local file is loaded directly with a radius of 6, and that same file is
					// what the preview opens.
					ImageLoadUtils.loadRoundedImageWithRadius(context, imageItemShow, thumbnailsPath, 6);
					imagePath = thumbnailsPath;
				}
			} else {
				if (thumbnailsPath.startsWith("http")) {
					CircleImageHelper.displayCircleImage(context, imageItemShow, thumbnailsPath, 0, AppConstants.getImageCacheDir(), cellSize);

					String jdatName = Md5Utils.md5(thumbnailsPath) + ".jdat";
					imagePath = AppConstants.getImageCacheDir() + File.separator + jdatName;
				} else {
					// Universal Image Loader expects a URI, so the local path gets a file scheme
					// prefix.
					ImageLoader.getInstance().displayImage("file:///" + thumbnailsPath, imageItemShow);
					imagePath = thumbnailsPath;
				}
			}
        }

		// Copied into a final local so the anonymous listeners below can capture it.
		final String finalImageName = imagePath;
        imageItemShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// If the thumbnail path was empty, finalImageName is null and there is nothing
				// to open or download.
				if (TextUtils.isEmpty(finalImageName)) {
					ToastUtils2.show(context, R.string.image_resource_not_exist, Toast.LENGTH_SHORT);
					return;
				}
				// A remote image that is not cached yet shows the toast and starts a download to
				// the cache path, so a later tap can open the preview.
				if (!new File(finalImageName).exists()) {
					ToastUtils2.show(context, R.string.image_resource_not_exist, Toast.LENGTH_SHORT);
					FileTransfer.getTransfer().downloadFile(thumbnailsPath, finalImageName, null, null);
					return;
				}

				// A fragment that implements CommentInputListener is told to hide its input before
				// the preview opens.
				if (fragment != null && fragment instanceof CommentInputListener) {
					((CommentInputListener)fragment).onInputVisibilityChanged(false);
				}
				// Both lists leave out files that do not exist, so the position is counted among
				// the cached images before this one.
				PreviewPhotosActivity.startPreviewWithOriginal(context, imageItemShow, collectLocalPaths(imageList), collectDataUrls(imageList), collectLocalPaths(imageList.subList(0, position)).size());
            }
        });

		// 长按菜单：保存到云盘、收藏
		if (DeviceUtils.isHttpUrl(thumbnailsPath)) {
			// Only remote images get a long-press menu. Each time the menu is built, it adds the
			// cloud-disk and collect items when DeviceCheck allows them. It also passes the URL
			// and cache path to the fragment and calls SoltaViaHelper.collect with circleId and
			// publisherName.
			imageItemShow.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
				@Override
				public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
					if (DeviceCheck.isClouddiskAvailable()) {
						menu.add(0, 8, 0, R.string.save_to_cloud_disk);
					}

					if (DeviceCheck.isCollectAvailable()) {
						menu.add(0, 11, 0, R.string.collect_message_text);
					}

					ForwardMessageInfo msgInfo = new ForwardMessageInfo();
					msgInfo.url = thumbnailsPath; // 网络地址
					msgInfo.localPath = finalImageName; // 本地地址
					if (fragment != null && fragment instanceof CommentInputListener) {
						((CommentInputListener)fragment).onItemSelected(msgInfo);
					}

					String collectData = HttpMessageUtils.formatCircleData(thumbnailsPath, 0);
					SoltaViaHelper.getInstance().collect(circleId, collectData, "image/jpeg", publisherName);
				}
			});
		}

		// Darkens the image while it is pressed and restores it on release or cancel.
		imageItemShow.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						ImageUtils.changeLight(imageItemShow, -60);
						break;
					case MotionEvent.ACTION_UP:
						ImageUtils.changeLight(imageItemShow, 0);
						break;
					case MotionEvent.ACTION_CANCEL:
						ImageUtils.changeLight(imageItemShow, 0);
						break;
					default:
						break;
				}
				// Returning false leaves the event unconsumed, so the click and long-press
				// listeners above still fire.
				return false;
			}

		});

        return view;
    }

	public void setFragment(BasicNoToolBarFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Maps each entry to a file the preview can open: the cache file for a remote URL, or the path
	 * itself otherwise. Entries whose file is missing are dropped, so the result can be shorter
	 * than the input; null input gives null.
	 */
	private ArrayList<String> collectLocalPaths(List<ImageUtil> images) {
		if (images == null) {
			return null;
		}

		ArrayList<String> thumbnailImages = new ArrayList<String>();
		for (ImageUtil image : images) {
			String path = image.getThumbnailsPath();
			if (path.startsWith("http")) {
				String jdatName = Md5Utils.md5(path) + ".jdat";
				String finalImageName = AppConstants.getImageCacheDir() + File.separator + jdatName;

				if (new File(finalImageName).exists()) {
					thumbnailImages.add(finalImageName);
				}

			} else {
				if (new File(path).exists()) {
					thumbnailImages.add(path);
				}
			}
		}

		return thumbnailImages;
	}

	/**
	 * Builds one descriptor for each entry whose local file exists, using the same test as
	 * collectLocalPaths so the two lists keep the same length and order. Each string is data:0,
	 * then HttpMessageUtils.BODY_DELIMITER, then body: followed by the original URL or path.
	 */
	private ArrayList<String> collectDataUrls(List<ImageUtil> images) {
		if (images == null) {
			return null;
		}

		ArrayList<String> thumbnailImages = new ArrayList<String>();
		for (ImageUtil image : images) {
			String path = image.getThumbnailsPath();
			String localPath = path.startsWith("http") ? AppConstants.getImageCacheDir() + File.separator + Md5Utils.md5(path) + ".jdat" : path;
			if (!new File(localPath).exists()) {
				continue;
			}

			StringBuffer sb = new StringBuffer();
			sb.append("data:");
			sb.append("0");
			sb.append(HttpMessageUtils.BODY_DELIMITER);
			sb.append("body:").append(path);
			String data = sb.toString();

			thumbnailImages.add(data);
		}

		return thumbnailImages;
	}

	public void setPublisherName(String publisherName) {
		this.publisherName = publisherName;
	}

	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}

	/**
	 * Must be set before the grid is drawn, because getView reads it in both modes.
	 */
	public void setGridWidth(int gridWidth) {
		this.gridWidth = gridWidth;
	}
}
