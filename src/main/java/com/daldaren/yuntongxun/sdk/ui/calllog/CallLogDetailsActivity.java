/*
 * Shows the calls whose ids arrive in the launching intent as a list of call details. onCreate
 * reads the id array, loadDetails queries the SIP call-log provider for exactly those rows, newest
 * first, and the resulting array goes to CallDetailsAdapter. A failing query is logged, and the
 * rows read before the failure are still shown.
 */
package com.daldaren.yuntongxun.sdk.ui.calllog;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.component.commonlib.sipapi.SipManager;
import com.daldaren.yuntongxun.sdk.R;

import java.util.ArrayList;
import java.util.List;

import app.calllog.CallDetailsAdapter;
import app.calllog.PhoneCallDetails;
import app.util.AppLog;

/**
 * The calls of one call-log row (the ids CallLogFragment passes in EXTRA_CALL_LOG_IDS), newest first.
 */
public class CallLogDetailsActivity extends BasicToolBarAppComapctActivity {
    private static final String TAG = "CallLogDetailsActivity";
    public static final String EXTRA_CALL_LOG_IDS = "EXTRA_CALL_LOG_IDS";

    @Override
    public int getLayoutId() {
        return R.layout.call_log_details;
    }

    @Override
    public int getTitleStringId() {
        return R.string.call_log_details_title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long[] ids = getIntent().getLongArrayExtra(EXTRA_CALL_LOG_IDS);
        ListView list = (ListView) findViewById(R.id.call_details_list);
        list.setAdapter(new CallDetailsAdapter(this, getLayoutInflater(), loadDetails(ids)));
    }

    /**
     * Builds a parameterised IN clause with one placeholder per id. For ids {7, 9} the selection
     * is "_id IN (?,?)" with args {"7", "9"}. Null or empty ids return an empty array without any
     * query.
     */
    private PhoneCallDetails[] loadDetails(long[] ids) {
        // Rows are gathered here so the catch block below still leaves a usable partial list.
        List<PhoneCallDetails> details = new ArrayList<>();
        if (ids == null || ids.length == 0) {
            return new PhoneCallDetails[0];
        }
        StringBuilder where = new StringBuilder("_id IN (");
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            where.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(ids[i]);
        }
        where.append(")");
        try (Cursor c = getContentResolver().query(SipManager.URI_CALLLOGS,
                // Not "number" first: the provider groups a call-log query led by it per number.
                new String[]{"username", "number", "type", "date", "duration", "status_code", "status_text"},
                where.toString(), args, "date DESC")) {
            // A null cursor skips the loop and gives an empty result; try-with-resources does not
            // close a null resource.
            while (c != null && c.moveToNext()) {
                // Indexes follow the projection, not the constructor: number (index 1) is passed
                // before username (index 0), and the single call type becomes a one-element type
                // array.
                PhoneCallDetails d = new PhoneCallDetails(c.getString(1), c.getString(0),
                        new int[]{c.getInt(2)}, c.getLong(3), c.getLong(4));
                d.statusCode = c.getInt(5);
                d.statusText = c.getString(6);
                details.add(d);
            }
        } catch (Exception e) {
            AppLog.errorWithTrace(TAG, "load call details", e);
        }
        return details.toArray(new PhoneCallDetails[0]);
    }
}
