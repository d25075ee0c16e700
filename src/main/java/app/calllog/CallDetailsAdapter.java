/*
 * Fills a list with one row per PhoneCallDetails entry from a fixed array. Each row shows the
 * first call type as an icon and a label, an optional SIP status suffix, the full date and time,
 * and, except for missed calls, the duration. getView inflates a row or reuses a recycled one,
 * then rewrites each field on every bind so a recycled row shows no stale data. formatDuration and
 * getCallTypeStringRes supply the duration text and the call type label.
 */
package app.calllog;

import android.content.Context;
import android.provider.CallLog;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.calllog.CallTypeIconsView;

import app.config5.CommonConfig;
import app.util.SettingsHelper;

public class CallDetailsAdapter extends BaseAdapter {
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Backing array; count and item lookup index it directly, and item ids are simply positions.
     */
    private final PhoneCallDetails[] mDetails;

    public CallDetailsAdapter(Context context, LayoutInflater inflater,
            PhoneCallDetails[] details) {
        mContext = context;
        mInflater = inflater;
        mDetails = details;
    }

    @Override
    public int getCount() {
        return mDetails.length;
    }

    @Override
    public Object getItem(int position) {
        return mDetails[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Splits a seconds count into whole minutes and leftover seconds for the duration format
     * string; for example 125 gives minutes 2 and seconds 5, while 45 skips the branch and gives 0
     * and 45.
     */
    private String formatDuration(long elapsedSeconds) {
        long minutes = 0;
        long seconds = elapsedSeconds;
        if (seconds >= 60) {
            minutes = seconds / 60;
            seconds -= minutes * 60;
        }
        return mContext.getString(R.string.callDetailsDurationFormat, minutes, seconds);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result;
        if (convertView == null) {
        	result = mInflater.inflate(R.layout.call_detail_history_item, parent, false);
        } else {
            result = convertView;
        }
        final PhoneCallDetails details = (PhoneCallDetails) getItem(position);

        CallTypeIconsView callTypeIconView =
                (CallTypeIconsView) result.findViewById(R.id.call_type_icon);
        TextView callTypeTextView = (TextView) result.findViewById(R.id.call_type_text);
        TextView dateView = (TextView) result.findViewById(R.id.date);
        TextView durationView = (TextView) result.findViewById(R.id.duration);

        // Only the first call type of the entry is shown, so the array must hold at least one
        // element.
        int callType = details.callTypes[0];
        // Clearing first stops a reused row from keeping icons added on an earlier bind.
        callTypeIconView.clear();
        callTypeIconView.add(callType);
        StringBuilder builder = new StringBuilder();
        builder.append(mContext.getResources().getString(getCallTypeStringRes(callType)));
        // When enabled, append the status code and text unless the status code is 200
        if(SettingsHelper.getInstance(mContext, CommonConfig.BasicPrefs.INSTANCE).isShowCallStatus()
                && details.statusCode != 200) {
            builder.append(" - ");
            builder.append(details.statusCode);
            if(!TextUtils.isEmpty(details.statusText)) {
                builder.append(" / ");
                builder.append(details.statusText);
            }
        }
        callTypeTextView.setText(builder.toString());

        // Start and end are the same instant, so a single date is produced with its weekday, year
        // and time.
        dateView.setText(DateUtils.formatDateRange(mContext, details.date, details.date,
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY |
                DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE));

        // Missed calls hide the duration view; other types must set VISIBLE again because a reused
        // row may have been hidden.
        if (callType == CallLog.Calls.MISSED_TYPE) {
            durationView.setVisibility(View.GONE);
        } else {
            durationView.setVisibility(View.VISIBLE);
            durationView.setText(formatDuration(details.duration));
        }

        return result;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    /**
     * Maps incoming, outgoing and missed calls to their labels; any other type throws, which
     * aborts getView for that row.
     */
    private int getCallTypeStringRes(int callType) {
        switch (callType) {
            case CallLog.Calls.INCOMING_TYPE:
                return R.string.type_incoming;
            case CallLog.Calls.OUTGOING_TYPE:
                return R.string.type_outgoing;
            case CallLog.Calls.MISSED_TYPE:
                return R.string.type_missed;
            default:
            	throw new IllegalArgumentException("invalid call type: " + callType);
        }
    }
}
