/*
 * Backs the call log list on top of GroupingListAdapter. bindGroupCursor hands the cursor to
 * CallLogGrouper, which reports runs of related calls back through addGroup; the base class then
 * asks for standalone, child or group rows. Every row uses one layout, whose CallLogItemViews
 * holder is stored as the view tag when the row is created. bindView reads the current cursor row
 * plus the following rows of its group, looks up caller info by SIP username, and renders the row
 * through CallDetailsRenderer. Clicks carry a CallLogEntry tag to the CallActionListener, and
 * content changes turn into a refresh through CallFetcher.
 */
package app.calllog;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.calllog.GroupingListAdapter;

import app.commonlib.codec.ContactActionUtil;
import app.util.AppLog;

/**
 * Adapter class to fill in data for the Call Log.
 */
public class CallLogAdapter extends GroupingListAdapter 
        implements CallLogGrouper.GroupingListener {
    public static final String TAG = "CallLogAdapter";

    /**
     * Interface used to initiate a refresh of the content.
     */
    public interface CallFetcher {
        public void refresh();
    }
    
    /**
     * Interface used to handle clicks on a call log entry.
     */
    public interface CallActionListener {
        /**
         * Invoked when the secondary action button is pressed.
         * @param number Number of the call log entry.
         * @param spId Account id of the call log entry.
         */
        public void onSecondaryAction(String number, Long spId);

        /**
         * Invoked when the primary action button is pressed.
         * @param position The position in the cursor of the item.
         * @param callIds The database records's IDs associated with the call.
         */
        public void onPrimaryAction(int position, long[] callIds);
    }

    /**
     * Kept for caller lookups and avatar loading after construction.
     */
    private final Context context2;
    private final CallFetcher callFetcher;
    private final CallDetailsRenderer renderer;
    private final CallLogGrouper grouper;
    /**
     * Null until setListener is called; both click handlers ignore clicks while it is null.
     */
    private CallActionListener listener = null;

    public CallLogAdapter(Context context, CallFetcher callFetcher) {
        super(context);
        this.context2 = context;
        this.callFetcher = callFetcher;
        Resources resources = context.getResources();
        PhoneCallDetailsHelper helper = new PhoneCallDetailsHelper(resources);
        renderer = new CallDetailsRenderer(helper, context);
        grouper = new CallLogGrouper(this);
    }
    
    /**
     * Handles clicks on the primary action view.
     */
    private final View.OnClickListener primaryActionClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the CallLogEntry set by bindView, so the position and ids reflect the
            // last bind of this row.
            CallLogEntry entry = (CallLogEntry) view.getTag();
            if (listener != null) {
                listener.onPrimaryAction(entry.position, entry.callIds);
            }
        }
    };

    /**
     * Handles clicks on the secondary action icon.
     */
    private final View.OnClickListener secondaryActionClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CallLogEntry entry = (CallLogEntry) view.getTag();
            if (listener != null) {
                listener.onSecondaryAction(entry.number, entry.accountId);
            }
        }
    };

    /**
     * Loads the contact photo of the caller into the quick contact view.
     */
    private void loadContactPhoto(CallLogItemViews views, CallerInfo callerInfo) {
    	ContactsAsyncHelper.loadCallerAvatar(context2, views.quickContactView, callerInfo);
    }

    /**
     * Binds one row from the cursor's current row. count is 1 for standalone and child rows and
     * the group size for group rows, and it sets how many rows the id and type readers cover. The
     * entry tags are refreshed on every call, before the early return, so the click handlers see
     * this bind's position and ids.
     */
    private void bindView(int pos, View v, Cursor c, int count) {
        final CallLogItemViews views = (CallLogItemViews) v.getTag();

        // Default case: an item in the call log.
        views.primaryActionView.setVisibility(View.VISIBLE);

        final int numberColumnIndex = c.getColumnIndex("number");
        final int dateColumnIndex = c.getColumnIndex("date");
        final int durationColumnIndex = c.getColumnIndex("duration");
        final int accountIdIndex = c.getColumnIndex("account_id");

        final String number = c.getString(numberColumnIndex);
        final long date = c.getLong(dateColumnIndex);
        final long duration = c.getLong(durationColumnIndex);
        Long accountId = c.getLong(accountIdIndex);

        final CallLogEntry entry = new CallLogEntry();
        entry.callIds = readCallIds(c, count);
        entry.position = pos;
        entry.number = number;
        entry.accountId = accountId;
        views.primaryActionView.setTag(entry);
        views.secondaryActionView.setTag(entry);

        // When the row was last bound to the same number, the lookup, renderer and photo steps are
        // skipped and the earlier text and avatar stay.
        final String cachedNumber = (String) v.getTag(R.id.number);
        if (cachedNumber != null && cachedNumber.equals(number)) {
            // This view is already tagged with the same number; no need to look up data again.
            return;
        }

        final int userIndex = c.getColumnIndex("username");
        final String username = c.getString(userIndex);
        // Caller details are resolved from the SIP username column, not from the number column.
        CallerInfo callerInfo = CallerInfo.getCallerInfoFromSipUri(context2, username,
                0, true, true);

        final Uri contactUri = callerInfo.contactContentUri;
        final String formattedNumber = callerInfo.name;
        final int nameKey = callerInfo.numberType;
        final String numberFormat = callerInfo.phoneLabel;

        final int[] callTypes = readCallTypes(c, count);
        final PhoneCallDetails details;
        // An empty callerInfo.name selects the short constructor, which leaves out the contact
        // fields.
        if (TextUtils.isEmpty(formattedNumber)) {
            details = new PhoneCallDetails(number, username,
                   callTypes, date, duration);
        } else {
            details = new PhoneCallDetails(number, username,
                   callTypes, date, duration,
                    formattedNumber, nameKey,
                    numberFormat, contactUri, null);
        }
        renderer.bind(views, details);
        loadContactPhoto(views, callerInfo);
    }

    /**
     * Click payload attached to both action views of a row.
     */
    public class CallLogEntry {
        public int position;
        public long[] callIds;
        public String number;
        public Long accountId;
    }
    
    /**
     * Builds the holder once per inflated view and wires the shared click listeners, so bindView
     * only needs to cast the view tag.
     */
    private void initViewHolder(View v) {
        CallLogItemViews views = CallLogItemViews.fromView(v);
        views.primaryActionView.setLongClickable(true);
        views.primaryActionView.setOnClickListener(primaryActionClick);
        views.secondaryActionView.setOnClickListener(secondaryActionClick);
        v.setTag(views);
    }

    /**
     * Reads the _ID of count rows starting at the current row, then moves back so the caller's
     * cursor position is unchanged; for example, count 3 at position 5 reads rows 5, 6 and 7 and
     * returns to 5. Slots past the last row stay 0.
     */
    private long[] readCallIds(Cursor cursor, int count) {
        int position = cursor.getPosition();
        long[] callIds = new long[count];
        for (int i = 0; i < count; i++) {
            if (!cursor.isAfterLast()) {
                callIds[i] = cursor.getLong(
                        cursor.getColumnIndex(CallLog.Calls._ID));
            }
            cursor.moveToNext();
        }
        cursor.moveToPosition(position);
        return callIds;
    }

    /**
     * Same walk as readCallIds but over the call type column, restoring the cursor position
     * afterwards.
     */
    private int[] readCallTypes(Cursor cursor, int count) {
        int position = cursor.getPosition();
        int[] callTypes = new int[count];
        for (int i = 0; i < count; i++) {
        	callTypes[i] = cursor.getInt(
                    cursor.getColumnIndex(CallLog.Calls.TYPE));
            cursor.moveToNext();
        }
        cursor.moveToPosition(position);
        return callTypes;
    }

    /**
     * Returns true if the given cursor points to the last row of the cursor.
     */
    private boolean isLastRow(Cursor c) {
        return c.isLast();
    }

    @Override
    public void addGroup(int cursorPosition, int size, boolean expanded) {
    	super.addGroup(cursorPosition, size, expanded);
    }

    /**
     * Groups adjacent calls in the cursor.
     *
     * @param cursor The cursor containing the call log data.
     */
    @Override  
    public void bindGroupCursor(Cursor cursor) {
        // Grouping runs over the whole cursor and reports each run of two or more calls through
        // addGroup.
        grouper.groupAdjacentCalls(cursor);
    }

    @Override
    public void bindStandaloneView(int position, View view, Context context, Cursor cursor) {
        bindView(position, view, cursor, 1);
    }

    @Override
    public void bindChildView(int position, View view, Context context, Cursor cursor) {
        bindView(position, view, cursor, 1);
    }

    @Override
    public void bindGroupView(int position, View view, Context context, Cursor cursor,
            int groupSize, boolean expanded) {
        // Group rows pass the group size so the id and type arrays cover every call folded into
        // the row.
        bindView(position, view, cursor, groupSize);
    }

    @Override
    public View newStandaloneView(Context context, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // All three row kinds inflate this same layout, so any holder change applies to
        // standalone, child and group rows alike.
        View result = inflater.inflate(R.layout.call_log_list_item, parent, false);
        initViewHolder(result);
        return result;
    }

    @Override
    public View newChildView(Context context, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View result = inflater.inflate(R.layout.call_log_list_item, parent, false);
        initViewHolder(result);
        return result;
    }

    @Override
    public View newGroupView(Context context, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View result = inflater.inflate(R.layout.call_log_list_item, parent, false);
        initViewHolder(result);
        return result;
    }

    @Override
    public void onContentChanged() {
        // Content changes are not re-queried here; the fetcher is asked to reload.
        callFetcher.refresh();
    }

    public long[] getCallIdsAt(int pos) {
        // The base adapter's item at this position is read as a cursor, and the group size decides
        // how many rows' ids are collected.
        Cursor c = (Cursor) getItem(pos);
        int count = getGroupSize(pos);
        AppLog.d2("CallLogFragment", "count: " + count + " item: " + c);
        return readCallIds(c, count);
    }

    /**
     * Returns an empty string when there is no cursor at the position, otherwise the number column
     * formatted by ContactActionUtil.
     */
    public String getNumberAt(int pos) {
        Cursor c = (Cursor) getItem(pos);
        String number = "";
        if (null != c) {
            int cachedNumberColumn = c
                    .getColumnIndex("number");
            number = c.getString(cachedNumberColumn);
            number = ContactActionUtil.formatNumber(number, false);
        }
        return number;
    }
    
    /**
     * Set the listener for click events in the list.
     * @param listener The listener to set
     */
    public void setListener(CallActionListener listener) {
        this.listener = listener;
    }
}
