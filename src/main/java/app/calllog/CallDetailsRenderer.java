/*
 * Binds one call log row. The text fields go through PhoneCallDetailsHelper, then the secondary
 * call icon and the divider take theme drawables when ThemeResources provides them, with a bundled
 * icon as the fallback. The icon also gets a spoken description naming the contact or the number.
 */
package app.calllog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.daldaren.yuntongxun.sdk.R;

import app.common.ThemeResources;

public class CallDetailsRenderer {
	private final PhoneCallDetailsHelper phoneCallDetailsHelper;
	private final Resources resources;
	private final ThemeResources themeResources;

	public CallDetailsRenderer(PhoneCallDetailsHelper helper, Context ctx) {
		phoneCallDetailsHelper = helper;
		resources = ctx.getResources();
		themeResources = ThemeResources.getInstance(ctx);
	}

	private void bindIcon(CallLogItemViews views, PhoneCallDetails details) {
		Drawable drawable = null;
		// ThemeResources may be null, so the built-in drawable is used when there is no theme or
		// it has no badge.
		if (themeResources != null) {
			drawable = themeResources.getDrawable("badge_action_call");
		}
		
		if (drawable == null) {
			views.secondaryActionView.setImageResource(R.drawable.ic_ab_dialer_holo_selected);
		} else {
			views.secondaryActionView.setImageDrawable(drawable);
		}
		views.secondaryActionView.setContentDescription(getContentDescription(details));
	}

	private CharSequence getContentDescription(PhoneCallDetails details) {
		CharSequence label;
		// Uses the name when it is non-empty, otherwise the raw number, as the label inserted into
		// the description string.
		if (!TextUtils.isEmpty(details.name)) {
			label = details.name;
		} else {
			label = details.number;
		}
		return resources.getString(R.string.description_call, label);
	}

	public void bind(CallLogItemViews views, PhoneCallDetails details) {
		phoneCallDetailsHelper.bindDetails(views.detailsViews, details);
		bindIcon(views, details);
		if (themeResources != null) {
			themeResources.applyDrawable(views.dividerView, "ic_vertical_divider");
		}
	}

}
