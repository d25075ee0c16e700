/*
 * Looks up the four child views of a call-log row by id once and keeps them in final fields for
 * the code that fills them from the call details.
 */
package app.calllog;

import android.view.View;
import android.widget.TextView;

import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.calllog.CallTypeIconsView;

/** The views of a call log entry that show the call's details. */
public final class PhoneCallDetailsViews {
    public final TextView nameView;
    public final CallTypeIconsView callTypeIcons;
    public final TextView numberView;
    public final TextView callCountAndDateView;

    private PhoneCallDetailsViews(TextView nameView, CallTypeIconsView callTypeIcons, TextView numberView,
            TextView callCountAndDateView) {
        this.nameView = nameView;
        this.callTypeIcons = callTypeIcons;
        this.numberView = numberView;
        this.callCountAndDateView = callCountAndDateView;
    }

    /**
     * The private constructor leaves fromView as the only way to build one. An id missing from the
     * layout leaves its field null, and a view of another type there fails the cast.
     */
    public static PhoneCallDetailsViews fromView(View view) {
        return new PhoneCallDetailsViews((TextView) view.findViewById(R.id.name),
                (CallTypeIconsView) view.findViewById(R.id.call_type_icons),
                (TextView) view.findViewById(R.id.number),
                (TextView) view.findViewById(R.id.call_count_and_date));
    }
}
