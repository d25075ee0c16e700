/*
 * Searches public accounts by name and lets the user follow or unfollow each account straight from
 * the results. Every edit to the search box, and the Enter or Search key, calls
 * searchPublicAccounts, which sends PublicAccountApi.search and fills PublicAccountSearchAdapter;
 * clearing the box clears the adapter. A row's action button calls onActionClick, which unfollows
 * a public account that is already a contact; otherwise it follows the account, then asks whether
 * the follow can be cancelled and sets the button from the answer. Tapping a row opens the profile
 * screen for that account.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldaren.component.commonlib.api.appdata.PageContentConfig;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.wdiget.WaitingDialogHandler;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.remote.publicAccount.PublicAccountCanCancelSubscription;
import com.daldaren.yuntongxun.sdk.remote.publicAccount.PublicAccountSearch;
import com.daldaren.yuntongxun.sdk.ui.messages.UserPersonalInfoActivity;

import app.transfer.ProcessNotifyInterface;
import app.util.AppLog;
import ui.toolbar2.InputMethodHelper;
import app.publicaccount.PublicAccountApi;
import com.daldaren.yuntongxun.sdk.ui.contacts2.ActionSearchAdapter;
import ui.search.SearchResultItem;

import java.util.List;

public class SearchZhiXueContactsActivity extends BasicToolBarAppComapctActivity implements View.OnKeyListener, ActionSearchAdapter.ActionClickListener {
    private static final String TAG = "SearchZhiXueContactsActivity";
    private EditText searchBox;
    /**
     * Set to this in onCreate and used by the callbacks and waiting dialogs created later.
     */
    private Context context;

    private ListView resultList;

    private PublicAccountSearchAdapter resultAdapter;

    /**
     * Only usernames that EduContacts reports as public accounts do anything. A public account
     * that is already a contact is unfollowed; any other public account is followed and then
     * checked with checkCanCancel.
     */
    @Override
    public void onActionClick(final View v, final SearchResultItem item) {
        final String username = item.getUsername();
        // The clicked view must be the row's Button, since its label and visibility are changed
        // after the request.
        final Button button = (Button)v;
        if (EduContacts.isPublic(username)) {
            if (EduContacts.isContact(username)) {
                final WaitingDialogHandler waitingHandler = new WaitingDialogHandler(this.context);
                waitingHandler.showWithResId(R.string.join_prompt_sending_request);
                PublicAccountApi.unsubscribe(this.context, username, new ProcessNotifyInterface() {
                    @Override
                    public void onComplete(final int statusCode, final String content) {
                        // On the unfollow path the dialog closes whatever the outcome, because
                        // onComplete is its only cancel.
                        waitingHandler.cancel();
                    }

                    @Override
                    public void onFailure(final int statusCode) {
                    }

                    @Override
                    public void onSuccess(final String content) {
                        // After unfollowing, the button shows the follow label, looked up through
                        // PageContentConfig under the public-layout key rather than straight from
                        // the string resource.
                        button.setText(PageContentConfig.Companion.getContentText(getContext(),
                                R.string.public_account_concern,
                                PageContentConfig.Companion.getKEY_PUBLIC_LAYOUT()));
                        button.setVisibility(View.VISIBLE);
                    }
                });
            }
            else {
                // On this path the wait dialog is closed in the inner check's onComplete, or in
                // the subscribe call's onFailure if the subscribe itself fails.
                final WaitingDialogHandler waitingHandler2 = new WaitingDialogHandler(this.context);
                waitingHandler2.showWithResId(R.string.join_prompt_sending_request);
                PublicAccountApi.subscribe(this.context, username, new ProcessNotifyInterface() {
                    // onComplete does nothing here, so the dialog stays open through the follow-up
                    // checkCanCancel request.
                    @Override
                    public void onComplete(final int statusCode, final String content) {
                    }

                    @Override
                    public void onFailure(final int statusCode) {
                        waitingHandler2.cancel();
                    }

                    @Override
                    public void onSuccess(final String content) {
                        PublicAccountApi.checkCanCancel(SearchZhiXueContactsActivity.this.context, username, new ProcessNotifyInterface() {
                            @Override
                            public void onComplete(final int statusCode, final String content) {
                                waitingHandler2.cancel();
                            }

                            @Override
                            public void onFailure(final int statusCode) {
                            }

                            @Override
                            public void onSuccess(final String content) {
                                // Null response leaves the button unchanged; a true result shows
                                // the cancel-follow label, and false hides the button.
                                final PublicAccountCanCancelSubscription.Response response = PublicAccountCanCancelSubscription.parseResponse(content);
                                if (response != null) {
                                    if (response.result) {
                                        button.setText(R.string.public_account_cancel_concern);
                                        button.setVisibility(View.VISIBLE);
                                    }
                                    else {
                                        // INVISIBLE keeps the button's space in the row, unlike
                                        // the GONE set by initView.
                                        button.setVisibility(View.INVISIBLE);
                                    }
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_zhixue_contacts;
    }

    @Override
    public String getTitleString() {
        // The title text is read through PageContentConfig under the public-layout key.
        return PageContentConfig.Companion.getContentText(this,
                R.string.public_account_search,
                PageContentConfig.Companion.getKEY_PUBLIC_LAYOUT());
    }

    @Override
    public int getTitleStringId() {
        return 0;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        this.resultList = (ListView)this.findViewById(R.id.listview);
        (this.searchBox = (EditText)this.findViewById(R.id.search_box)).postDelayed(new Runnable() {
            // Posted on the search box with a 200 ms delay, so the keyboard is requested after
            // onCreate has returned.
            @Override
            public void run() {
                InputMethodHelper.showSoftInput(SearchZhiXueContactsActivity.this, SearchZhiXueContactsActivity.this.searchBox);
            }
        }, 200L);
        // Both the key listener and the text watcher start searches.
        this.searchBox.setOnKeyListener(this);
        this.searchBox.setHint(R.string.search_hint);
        this.searchBox.addTextChangedListener(this.searchTextWatcher);
        // The adapter starts empty and is filled only from search responses.
        this.resultAdapter = new PublicAccountSearchAdapter(this, null);
        this.resultAdapter.setActionListener(this);
        this.resultList.setAdapter(this.resultAdapter);
        this.resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                // Each item is a PublicAccountSearch.Response; its spcode is passed as the number
                // to open.
                final PublicAccountSearch.Response response = (PublicAccountSearch.Response)adapterView.getItemAtPosition(position);
                if (response != null) {
                    UserPersonalInfoActivity.launchWithNumber(SearchZhiXueContactsActivity.this.context, response.spcode, response.name);
                }
            }
        });
    }

    @Override
    public boolean onKey(final View view, final int keyCode, final KeyEvent keyEvent) {
        // Enter or Search hides the keyboard and searches the current text again, though the
        // watcher has already searched it.
        if ((keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            InputMethodHelper.hideSoftInput(this, this.searchBox);
            this.searchPublicAccounts(this.searchBox.getText().toString());
        }
        // Always returns false, so the key event also reaches the view's other handlers.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Empty names are ignored. Each call creates its own waiting dialog, which is closed in that
     * call's onComplete; typing "abc" sends three requests, for "a", "ab" and "abc".
     */
    public void searchPublicAccounts(final String name) {
        if (!TextUtils.isEmpty(name)) {
            final PublicAccountSearch.Request request = new PublicAccountSearch.Request();
            request.name = name;
            final WaitingDialogHandler waitingHandler = new WaitingDialogHandler(this);
            waitingHandler.showWithResId(R.string.searching);
            PublicAccountApi.search(this, request, new ProcessNotifyInterface() {
                @Override
                public void onComplete(final int statusCode, final String content) {
                    waitingHandler.cancel();
                }

                @Override
                public void onFailure(final int statusCode) {
                    // A failure is only logged, so the list keeps its previous items.
                    AppLog.e2("SearchZhiXueContactsActivity", "onFailure statusCode:" + statusCode);
                }

                @Override
                public void onSuccess(final String content) {
                    // A response is dropped if the box has since been cleared, so it cannot refill
                    // the list the watcher emptied.
                    if (!TextUtils.isEmpty(SearchZhiXueContactsActivity.this.searchBox.getText().toString())) {
                        final List<PublicAccountSearch.Response> parseResponseList = PublicAccountSearch.parseResponseList(content);
                        // An unparseable response gives null and leaves the old items showing.
                        if (parseResponseList != null) {
                            SearchZhiXueContactsActivity.this.resultAdapter.setItems(parseResponseList);
                        }
                    }
                }
            });
        }
    }

    public TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(final Editable editable) {
            // Clearing the box empties the adapter; any other edit starts a new search with the
            // full current text.
            final String query = SearchZhiXueContactsActivity.this.searchBox.getText().toString();
            if (TextUtils.isEmpty(query)) {
                SearchZhiXueContactsActivity.this.resultAdapter.setItems(null);
            }
            else {
                SearchZhiXueContactsActivity.this.searchPublicAccounts(query);
            }
        }

        @Override
        public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
        }
    };

    /**
     * Every row starts with its action button hidden, and bindActionButton does nothing, so only
     * onActionClick's callbacks show or relabel it later.
     */
    public class PublicAccountSearchAdapter extends ActionSearchAdapter<PublicAccountSearch.Response> {
        @Override
        public void initView(final View view) {
            super.initView(view);
            // The button is stored on the row view as a tag under R.id.action; rows without that
            // tag are left as they are.
            final Button button = (Button)view.getTag(R.id.action);
            if (button != null) {
                button.setVisibility(View.GONE);
            }
        }

        @Override
        public void bindActionButton(final Context context, final TextView textView, final PublicAccountSearch.Response response) {
        }

        /**
         * The list is passed straight to ActionSearchAdapter; this screen passes null and adds
         * items later through setItems.
         */
        public PublicAccountSearchAdapter(final Context context, final List<PublicAccountSearch.Response> list) {
            super(context, list);
        }
    }
}
