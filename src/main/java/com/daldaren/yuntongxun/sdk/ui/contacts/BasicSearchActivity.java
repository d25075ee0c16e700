/*
 * Provides an abstract base for search screens with a search box, a result list and an empty view.
 * Typing, when live search is on, is debounced through a Handler, so only the latest text is
 * searched after the delay; the Enter or Search key searches at once. performSearch passes the
 * query to an android.widget.Filter: filterData runs on the filter's worker thread and
 * onFilterResults runs back on the UI thread. Subclasses supply the adapter, title and hint,
 * override filterData and onFilterResults, and call showResults to fill the list.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.component.commonlib.wdiget.WaitingDialogHandler;
import com.daldaren.yuntongxun.sdk.R;

import app.panel.PanelItem;
import ui.toolbar2.InputMethodHelper;
import ui.search.SearchResultAdapter;

import java.util.List;

public abstract class BasicSearchActivity<SR extends PanelItem, SRA extends SearchResultAdapter<SR>>
        extends BasicToolBarAppComapctActivity implements View.OnKeyListener, AdapterView.OnItemClickListener {

    /**
     * Default debounce returned by getSearchDelay; subclasses can override that method to change
     * it.
     */
    private static final int SEARCH_DELAY_MS = 400;
    private static final int MSG_SEARCH = 1;
    public View searchContainer;
    public EditText searchBox;
    public ListView listView;
    public TextView emptyView;
    public SRA adapter;
    public WaitingDialogHandler waitingHandler;
    /* 是否支持即时搜索 */
    private boolean liveSearch;
    /**
     * Cached once in onCreate from getSearchDelay, so overrides must not depend on state set up
     * later.
     */
    private int searchDelay;
    /**
     * Registered only when live search is on; every edit reschedules a search with the box's full
     * current text.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            notifyTextChanged(BasicSearchActivity.this, searchBox.getText().toString());
        }
    };
    /**
     * Created at field initialisation on the UI thread, so delayed searches run on that thread's
     * looper.
     */
    private Handler searchHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SEARCH) {
                performSearch((String) msg.obj);
            }
        }
    };

    private final Filter searchFilter = new Filter() {

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            // An empty constraint yields null results instead of an empty result set.
            if (!TextUtils.isEmpty(constraint)) {
                FilterResults result = new FilterResults();
                Object filteredResult = filterData(constraint.toString());
                result.values = filteredResult;
                // count only flags whether a result object exists (1) or not (0); it is not the
                // number of items.
                result.count = filteredResult == null ? 0 : 1;
                return result;
            }
            return null;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            onFilterResults(constraint.toString(), results.values);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both hooks are read before views are wired so that registering the text watcher below
        // can use the live-search flag.
        searchDelay = getSearchDelay();
        liveSearch = isLiveSearchEnabled();

        searchContainer = findViewById(R.id.search_container);
        searchBox = (EditText) findViewById(R.id.search_box);
        listView = (ListView) findViewById(android.R.id.list);
        emptyView = (TextView) findViewById(android.R.id.empty);

        searchBox.setHint(getHintStringId());
        searchBox.setOnKeyListener(this);
        searchBox.setInputType(getInputType());
        if (liveSearch) {
            searchBox.addTextChangedListener(textWatcher);
        }

        // The adapter comes from the subclass through createAdapter and is created once per
        // activity.
        adapter = createAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        waitingHandler = new WaitingDialogHandler(getContext());
    }

    public boolean isLiveSearchEnabled() {
        return true;
    }

    public int getSearchDelay() {
        return SEARCH_DELAY_MS;
    }

    public abstract SRA createAdapter(Context context);

    public static void notifyTextChanged(BasicSearchActivity activity, String str) {
        activity.scheduleSearch(str);
    }

    /**
     * Removing pending messages first makes this a debounce: typing "a", "ab", "abc" within 400 ms
     * leaves one message, which searches "abc".
     */
    private void scheduleSearch(String search) {
        searchHandler.removeMessages(MSG_SEARCH);
        Message msg = searchHandler.obtainMessage();
        msg.what = MSG_SEARCH;
        msg.obj = search;
        searchHandler.sendMessageDelayed(msg, searchDelay);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Unchecked cast to the adapter's item type; rows with no item are ignored.
        SR item = (SR) parent.getItemAtPosition(position);
        if (item != null) {
            onItemSelected(view, item);
        }
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void onItemSelected(View view, SR item) {
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) {
            // Only ACTION_DOWN triggers and is consumed, so one key press searches once.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                performSearch(searchBox.getText().toString());
                return true;
            }
        }
        return false;
    }

    public final void performSearch(String query) {
        // With live search off the keyboard is hidden, since the search came from an explicit key
        // press.
        if (!liveSearch) {
            InputMethodHelper.hideSoftInput(this, searchBox);
        }
        // An empty query is ignored, so the list keeps its previous results.
        if (!TextUtils.isEmpty(query)) {
            searchFilter.filter(query);
        }
    }

    /**
     * Base behavior shows the waiting dialog and returns null; overrides that call super should
     * pair it with onFilterResults calling super, which cancels the dialog.
     */
    public Object filterData(String query) {
        waitingHandler.showWithResId(R.string.join_prompt_sending_request);
        return null;
    }

    public void onFilterResults(String query, Object result) {
        waitingHandler.cancel();
    }

    /**
     * Null or empty input shows the empty view and leaves the adapter's old items untouched, only
     * hidden.
     */
    public final void showResults(List<SR> items) {
        if (items != null && items.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter.setItems(items);
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public final void setSearchContainerShown(boolean show) {
        searchContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public abstract int getTitleStringId();

    public abstract int getHintStringId();

    /**
     * Plain text by default; subclasses override for other keyboards such as numeric.
     */
    public int getInputType() {
        return InputType.TYPE_CLASS_TEXT;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_remote_contacts;
    }

}
