/*
 * Fills a grid of picked images with square cells sized for five per row. Each cell shows the
 * entry's local image, or an add placeholder when the path is null. Tapping an image sends its
 * position to the GridImageActionListener, and tapping its delete icon sends the entry itself to
 * the DeleteImageListener.
 */
package app.circle.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daldaren.basicres.R;
import com.daldaren.component.commonlib.utils.circle.ImageUtil;

import app.common.image.ImageLoadUtils;
import app.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class PickUpImageAdapter extends BaseAdapter
{

	private List<ImageUtil> imageData = new ArrayList<ImageUtil>();
	private GridImageActionListener actionListener = null;
	private LayoutInflater inflater;
	private Context context;
	private DeleteImageListener deleteImgListener;

	private final int itemSize;
	
	public PickUpImageAdapter(Context context, List<ImageUtil> imageData)
	{
		inflater = LayoutInflater.from(context);
		this.imageData = imageData;
		this.context = context;
		int screenWidth = DeviceUtils.getScreenWidth();
		int spaceSize = (int) this.context.getResources().getDimension(R.dimen.write_share_padding);
		// The screen width, less 8 dp and the padding on both sides, is split five ways: on a 1080
		// px screen where 8 dp is 24 px and the padding is 48 px, (1080 - 24 - 96) / 5 = 192.
		itemSize = (screenWidth - DeviceUtils.dpToPx(this.context, 8) - spaceSize * 2) / 5;
	}

	public void setDeleteImgListener(DeleteImageListener deleteImgListener) {
		this.deleteImgListener = deleteImgListener;
	}

	/**
	 * Swaps in the new list reference and redraws the grid.
	 */
	public void setImageData(List<ImageUtil> imageData)
	{
		this.imageData = imageData;
		this.notifyDataSetChanged();
	}

	public void setActionListener(GridImageActionListener actionListener)
	{
		this.actionListener = actionListener;
	}

	@Override
	public int getCount()
	{
		return imageData.size();
	}

	@Override
	public Object getItem(int position)
	{
		return imageData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// Each call inflates a new row; in this layout the image's parent is a RelativeLayout,
		// which the params cast below depends on.
		View v = inflater.inflate(R.layout.pick_up_image_new_layout, null);
		final ImageView selectImage = (ImageView) v.findViewById(R.id.pick_up_image);
		ImageView deleteImage = (ImageView) v.findViewById(R.id.delete_img_image);
		RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) selectImage.getLayoutParams();
		imageLayoutParams.width = itemSize;
		imageLayoutParams.height = itemSize;
		selectImage.setLayoutParams(imageLayoutParams);
		
		final ImageUtil imageUtil = (ImageUtil) getItem(position);
		String imagePath = imageUtil.getLocalImagePath();
		selectImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// While no action listener is set, a tap does nothing.
				if (actionListener != null)
				{
					actionListener.onImageClick(position);
				}
			}
		});

		// A null local path marks the add slot, which shows the add drawable instead of a photo.
		if (imagePath != null)
		{
			ImageLoadUtils.loadCircleImage(context, selectImage, imagePath);
		}
		else
		{
			selectImage.setImageResource(R.drawable.emotionstore_custom_add);
		}

		// deleteImgListener is called without a null check, so setDeleteImgListener must run
		// before any delete icon can be tapped.
		deleteImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteImgListener.onDeleteImage(imageUtil);
			}
		});

		return v;
	}

	public interface DeleteImageListener {
		void onDeleteImage(ImageUtil image);
	}

	public interface GridImageActionListener
	{
		void onAddRequested();

		void onImageClick(int position);
	}

}
