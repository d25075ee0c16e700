/*
 * Shows each Emojicon as text in an inflated emojicon_item row, reusing recycled rows through a
 * ViewHolder kept in the view's tag. The useSystemDefault flag is fixed at construction and
 * applied to each text view once, when its row is first inflated.
 */
package ui.emoji;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.daldaren.basicres.R;
import com.daldaren.basicres.emojicon.EmojiconTextView;
import com.daldaren.basicres.emojicon.emoji.Emojicon;

import java.util.List;

public class EmojiconAdapter extends ArrayAdapter<Emojicon> {
	private boolean useSystemDefault = false;

	/**
	 * The constructors without the flag leave useSystemDefault false.
	 */
	public EmojiconAdapter(Context context, List<Emojicon> data) {
		super(context, R.layout.emojicon_item, data);
		useSystemDefault = false;
	}
	
	public EmojiconAdapter(Context context, List<Emojicon> data, boolean useSystemDefault) {
		super(context, R.layout.emojicon_item, data);
		this.useSystemDefault = useSystemDefault;
	}

	public EmojiconAdapter(Context context, Emojicon[] data) {
		super(context, R.layout.emojicon_item, data);
		useSystemDefault = false;
	}

	public EmojiconAdapter(Context context, Emojicon[] data, boolean useSystemDefault) {
		super(context, R.layout.emojicon_item, data);
		this.useSystemDefault = useSystemDefault;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		// convertView is null when the list has no recycled row to offer, so a row is inflated and
		// its holder is attached as the tag. Recycled rows take the holder back from the tag in
		// the else branch.
		if (view == null) {
			view = View.inflate(getContext(), R.layout.emojicon_item, null);
			holder = new ViewHolder();
			holder.textView = (EmojiconTextView) view.findViewById(R.id.emojicon_icon);
			holder.textView.setUseSystemDefault(useSystemDefault);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// getItem returns the entry at this position; a null entry would make getText throw.
		Emojicon emojicon = getItem(position);
		holder.textView.setText(emojicon.getText());
		return view;
	}

	public class ViewHolder {
		public EmojiconTextView textView;
	}
}
