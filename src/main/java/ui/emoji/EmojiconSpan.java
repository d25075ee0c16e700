/*
 * Draws an emoji from a drawable resource. The drawable is loaded on the first request, bounded to
 * a size-by-size square, and cached for later calls.
 */
package ui.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

public class EmojiconSpan extends DynamicDrawableSpan {
	private Drawable cachedDrawable;
	private final Context context;
	private final int resourceId;
	private final int size;

	public EmojiconSpan(Context context, int resourceId, int size) {
		this.context = context;
		this.resourceId = resourceId;
		this.size = size;
	}

	@Override
	public Drawable getDrawable() {
		// A failed load leaves the cache null, so this call returns null and the next call tries
		// again.
		if (cachedDrawable == null) {
			try {
				cachedDrawable = context.getResources().getDrawable(resourceId);
				cachedDrawable.setBounds(0, 0, size, size);
			} catch (Exception e) {
				// swallow
			}
		}
		return cachedDrawable;
	}
}
