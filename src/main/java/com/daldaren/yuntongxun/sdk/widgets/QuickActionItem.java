/*
 * Layout item that shows an icon and a label, both found by id among its children on every call.
 * Those children come from the layout that inflates this view, so the setters work only after
 * inflation.
 */
package com.daldaren.yuntongxun.sdk.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldaren.yuntongxun.sdk.R;

public class QuickActionItem extends LinearLayout {

	public QuickActionItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageDrawable(Drawable d) {
		ImageView i = (ImageView) this.findViewById(R.id.quickaction_icon);
		i.setImageDrawable(d);
	}

	public void setImageResource(int r) {
		ImageView i = (ImageView) this.findViewById(R.id.quickaction_icon);
		i.setImageResource(r);
	}

	public void setText(CharSequence s) {
		ImageView i = (ImageView) this.findViewById(R.id.quickaction_icon);
		TextView t = (TextView) this.findViewById(R.id.quickaction_text);
		t.setText(s);
		// Copies the label to the icon's content description so accessibility services read the
		// same text.
		i.setContentDescription(s);
	}
}
