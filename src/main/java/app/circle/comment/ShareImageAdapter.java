/*
 * Fills a grid of shared images with square cells sized for three per row. Each cell loads its
 * local file through Universal Image Loader, or shows an add placeholder when the path is null.
 * Taps report the cell position to a ShareImageActionListener.
 */
package app.circle.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daldaren.basicres.R;
import com.daldaren.component.commonlib.utils.circle.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareImageAdapter extends BaseAdapter
{

	private List<ImageUtil> imageData = new ArrayList<ImageUtil>();
	private ShareImageActionListener actionListener = null;
	private LayoutInflater inflater;
	private Context context;
	private final int itemSize;
	
	public ShareImageAdapter(Context context, List<ImageUtil> imageData)
	{
		inflater = LayoutInflater.from(context);
		this.imageData = imageData;
		this.context = context;
		int screenWidth = DeviceUtils.getScreenWidth();
		int spaceSize = (int) this.context.getResources().getDimension(R.dimen.write_share_padding);
		// Uses the same width budget as the five-column picker but splits it three ways: with a
		// 1080 px screen, 24 px for 8 dp and 48 px padding, (1080 - 24 - 96) / 3 = 320.
		itemSize = (screenWidth - DeviceUtils.dpToPx(this.context, 8) - spaceSize * 2) / 3;
	}

	/**
	 * Swaps in the new list reference and redraws the grid.
	 */
	public void setImageData(List<ImageUtil> imageData)
	{
		this.imageData = imageData;
		this.notifyDataSetChanged();
	}

	public void setActionListener(ShareImageActionListener actionListener)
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
	public View getView(final int position,  View convertView, ViewGroup parent)
	{
		View v = inflater.inflate(R.layout.pick_up_image_layout, null);
		final ImageView image = (ImageView) v.findViewById(R.id.pick_up_image);
		// The image in this layout sits inside a LinearLayout, so its params are cast to that
		// type.
		LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) image.getLayoutParams();
		imageLayoutParams.width = itemSize;
		imageLayoutParams.height = itemSize;
		image.setLayoutParams(imageLayoutParams);

		ImageUtil imageUtil = (ImageUtil) getItem(position);
		String imagePath = imageUtil.getLocalImagePath();
		image.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// While no listener is set, a tap does nothing.
				if (actionListener != null)
				{
					actionListener.onImageClick(position);
				}
			}
		});

		if (imagePath != null)
		{
			// The file scheme prefix lets the loader read the path from disk.
			ImageLoader.getInstance().displayImage("file://" + imagePath, image);
		}
		else
		{
			image.setImageResource(R.drawable.emotionstore_custom_add);
		}
		return v;
	}

	public interface ShareImageActionListener
	{
		void onAddRequested();

		void onImageClick(int position);
	}

}
