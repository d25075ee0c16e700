package app.calllog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldaren.yuntongxun.sdk.R;

/**
 * Aggregate container for all the views we have in a call log entry in the call
 * log list. This saves having to do multiple findViewById calls when binding
 * views, and provides easy access to all views in the entry when binding data.
 */
public final class CallLogItemViews {
	public final ImageView quickContactView;
	public final View primaryActionView;
	public final ImageView secondaryActionView;
	public final View dividerView;
	public final PhoneCallDetailsViews detailsViews;
	public final TextView callMode;

	private CallLogItemViews(ImageView quickContactView, View primaryActionView, ImageView secondaryActionView,
			View dividerView, PhoneCallDetailsViews detailsViews, TextView callMode) {
		this.quickContactView = quickContactView;
		this.primaryActionView = primaryActionView;
		this.secondaryActionView = secondaryActionView;
		this.dividerView = dividerView;
		this.detailsViews = detailsViews;
		this.callMode = callMode;
	}

	/**
	 * Looks up every view once. Each id must exist in the inflated layout with the cast widget
	 * type, or the cast fails or the field is null.
	 */
	public static CallLogItemViews fromView(View view) {
		return new CallLogItemViews((ImageView) view.findViewById(R.id.quick_contact_photo),
				view.findViewById(R.id.primary_action_view), (ImageView) view.findViewById(R.id.secondary_action_icon),
				view.findViewById(R.id.divider), PhoneCallDetailsViews.fromView(view),
				(TextView) view.findViewById(R.id.call_mode));
	}
}
