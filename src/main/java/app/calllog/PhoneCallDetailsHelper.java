package app.calllog;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.daldaren.yuntongxun.sdk.R;

import app.commonlib.codec.ContactActionUtil;

/**
 * Helper class to fill in the views in
 * {@link PhoneCallDetailsViews}.
 */
public class PhoneCallDetailsHelper {
    /** The maximum number of icons will be shown to represent the call types in a group. */
    private static final int MAX_SHOWN_CALLS = 3;
    private final Resources resources;
    /**
     * While null, every bind measures relative dates against the current time; setReferenceTime
     * fixes the reference instead.
     */
    private Long referenceTimeMillis;

    public PhoneCallDetailsHelper(Resources resources) {
        this.resources = resources;
    }

    private long getReferenceTime() {
        if (referenceTimeMillis == null) {
            return System.currentTimeMillis();
        }
        return referenceTimeMillis.longValue();
    }
    
    /**
     * Sets the call count and date.
     */
    private void setCountAndDate(PhoneCallDetailsViews views, Integer callCount,
            CharSequence dateText) {
        CharSequence text = dateText;
        // The count is added to the date only when the caller passes one.
        if (callCount != null) {
            text = resources.getString(R.string.call_log_item_count_and_date,
                    callCount.intValue(),
                    dateText);
        }
        // Set the call count and date.
        views.callCountAndDateView.setText(text);
    }

    /** Sets the name of the contact. */
    public void bindName(TextView nameView, PhoneCallDetails details) {
        // Falls back to the formatted number when the call has no contact name.
        CharSequence formattedNumber = ContactActionUtil.formatForDisplay(details.number);
        nameView.setText(TextUtils.isEmpty(details.name) ? formattedNumber : details.name);
    }

    public void setReferenceTime(long referenceTimeMillis) {
        this.referenceTimeMillis = Long.valueOf(referenceTimeMillis);
    }

    /**
     * Fill the phone call details for a call in the details header.
     * 
     * @param views the call card views.
     * @param details the details of the call to use to fill in the header.
     */
    public void bindDetails(PhoneCallDetailsViews views, PhoneCallDetails details) {
        // Reset from any previous call card that might have used the view.
        views.callTypeIcons.clear();
        int n;
        // Show an icon for each call type, up to the maximum.
        final int count = details.callTypes.length;
        // For example, 5 calls show 3 icons plus the count 5, while 3 calls show 3 icons and no
        // count.
        for (n = 0; n < count && n < MAX_SHOWN_CALLS; n++) {
        	views.callTypeIcons.add(details.callTypes[n]);
        }
        views.callTypeIcons.setVisibility(View.VISIBLE);

        // Only show the count when there are more calls than icons.
        Integer callCount = null;
        if (count > MAX_SHOWN_CALLS) {
            callCount = Integer.valueOf(count);
        }

        // Set the date.
        CharSequence dateText = DateUtils.getRelativeTimeSpanString(details.date,
                getReferenceTime(), DateUtils.MINUTE_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_RELATIVE | DateUtils.FORMAT_ABBREV_MONTH);
        setCountAndDate(views, callCount, dateText);

        CharSequence nameText;
        // Figure out what name to display.
        if (!TextUtils.isEmpty(details.name)) {
            nameText = details.name;
        } else {
            if (!TextUtils.isEmpty(details.number)) {
                nameText = ContactActionUtil.formatForDisplay(details.number.toString());
            } else {
                nameText = resources.getString(R.string.unknown);
            }
            // Prefix the number label in bold.
            if (!TextUtils.isEmpty(details.numberLabel)) {
                // The number label is shown in bold only when there is no contact name. The span
                // covers just the label.
                SpannableString nameTextBold = new SpannableString(details.numberLabel + " " + nameText);
                nameTextBold.setSpan(new StyleSpan(Typeface.BOLD),
                                     /* start = */ 0,
                                     /* end = */ details.numberLabel.length(),
                                     Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                nameText = nameTextBold;
            }
        }

        views.nameView.setText(nameText);
        // The second line prefers the username, then the number, and otherwise repeats the name
        // text.
        if (!TextUtils.isEmpty(details.username)) {
            views.numberView.setText(details.username);
        } else if (!TextUtils.isEmpty(details.number)) {
            views.numberView.setText(details.number);
        } else {
            views.numberView.setText(nameText);
        }
    }
}
