/*
 * Shows the contacts list as an expandable list, filtered by the text in a search box, with a
 * fixed header that links to public accounts and groups. onCreateView inflates the layout and
 * binds the widgets. onViewCreated then sets the adapter and the click and refresh listeners, so
 * those steps depend on the fields bound first. Remote contacts may be synced through
 * ContactManager when the fragment attaches, when the SIP profile loads, or on pull-to-refresh,
 * and each completed sync re-applies the filter and stops the refresh spinner. Pause and resume
 * detach and re-attach the search watcher, track whether a search is pending, and save and restore
 * the scroll position across view recreation.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.daldaren.basicres.widgets.SwipeRefreshView;
import com.daldaren.component.commonlib.api.appdata.PageContentConfig;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.contacts.remote.RemoteGroupsActivity;
import com.daldaren.yuntongxun.sdk.ui.contacts.remote.RemotePublicAccountsActivity;
import com.daldaren.yuntongxun.sdk.ui.messages.UserPersonalInfoActivity;
import com.daldaren.yuntongxun.sdk.widgets.StandardVoipFragment;

import app.chat.socket.ContactManager;
import app.transfer.ProcessNotifyInterface;
import app.util.AppLog;
import app.util.SettingsHelper;
import app.util.ToastUtils2;
import com.daldaren.yuntongxun.sdk.ui.contacts2.ContactItemListener;

public class NewContactsFragment extends StandardVoipFragment implements
        View.OnKeyListener, TextWatcher {

    /**
     * Null until onCreateView binds it; onResumed checks for that before posting to it.
     */
    public SwipeRefreshView refreshLayout;
    private ExpandableListView listView;
    private ContactsExpandableAdapter adapter;
    private EditText mSearchEdittext;
    private RelativeLayout mTopLayout;
    private ViewGroup remotePanel;
    /**
     * Starts true so the first onResume re-applies the filter even when the contacts version is
     * unchanged; onPause resets it from whether the box held text.
     */
    public boolean searchPending = true;
    /**
     * Set by saveListPosition and cleared by restoreListPosition, so a saved scroll position is
     * applied at most once.
     */
    private boolean mListStatePending;
    private static final String TAG7 = "ContactsRemoteFragment";
    /**
     * Adapter position of the first visible row when the view was destroyed.
     */
    private int mListPosition;
    /**
     * Pixel offset of that row's top edge, which can be negative when the row was partly scrolled
     * off.
     */
    private int mItemPosition;
    /**
     * Contacts version read in onCreate; onResume re-filters when EduContacts reports a higher
     * one, e.g. stored 4 and read 5, and then stores 5.
     */
    private long localVersion = 0;
    /**
     * Sent as the remote_contact_request_code extra for a number_label of 1.
     */
    private static final int DEFAULT_CODE = 0;
    //通过教务平台进入的页面
    public static final String EXTRA_OPEN_FROM_EDUWEB = "is_open_from_eduweb";

    /**
     * Same as createInstance(false).
     */
    public static NewContactsFragment createDefault() {
        return createInstance(false);
    }

    /**
     * The flag goes into the fragment arguments, which the framework keeps when it recreates the
     * fragment.
     */
    public static NewContactsFragment createInstance(boolean is_open_from_eduweb) {
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_OPEN_FROM_EDUWEB, is_open_from_eduweb);
        NewContactsFragment f = new NewContactsFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Hands the current search-box text to the adapter as its filter; before setupAdapter runs,
     * the adapter is null and nothing happens.
     */
    private void applySearch() {
        String filter = mSearchEdittext.getText().toString();
        if (adapter != null) {
            adapter.setSelectedText(filter);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has bound listView and mTopLayout, which setupAdapter and
        // setListeners dereference.
        setupContactsList();
        setListeners();
    }

    /**
     * Called from bindViews during onCreateView, before setupAdapter sets the adapter, so the
     * header is in place first. Each label keeps its layout text unless the page configuration
     * returns a non-empty replacement.
     */
    private void addHeaderView() {
        View headerView = View.inflate(getActivity(), R.layout.fragment_contacts_header_item, null);
        View publicLayout = headerView.findViewById(R.id.contact_header_public_accounts_layout);
        View groupLayout = headerView.findViewById(R.id.contact_header_groups_layout);

        PageContentConfig.Companion mPageConfig = PageContentConfig.Companion;
        String publicText = mPageConfig.getPageContent(mPageConfig.getKEY_PUBLIC_LAYOUT());
        if (!TextUtils.isEmpty(publicText)) {
            TextView publicTextView = headerView.findViewById(R.id.tv_contact_header_public_accounts_layout);
            publicTextView.setText(publicText);
        }

        String groupText = mPageConfig.getPageContent(mPageConfig.getKEY_GROUP_LAYOUT());
        if (!TextUtils.isEmpty(groupText)) {
            TextView groupTextView = headerView.findViewById(R.id.tv_contact_header_groups_layout);
            groupTextView.setText(groupText);
        }


        publicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), RemotePublicAccountsActivity.class);
                startActivity(intent);
            }
        });

        groupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), RemoteGroupsActivity.class);
                startActivity(intent);
            }
        });

        listView.addHeaderView(headerView, null, false);//第一个参数：要添加的头视图；第二个参数：被添加的头对象的数据；第三个参数：是否可以被点击
    }

    @Override
    public void afterTextChanged(Editable s) {
        applySearch();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        afterTextChanged(mSearchEdittext.getText());
    }

    @Override
    public void onResumed() {
        if (refreshLayout == null) return;
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.stopRefresh();
            }
        }, 200);
    }

    /**
     * Given to the adapter. Selecting a contact or clicking an item opens the profile page for its
     * photo id, and an empty id does nothing.
     */
    private ContactItemListener itemListener = new ContactItemListener() {

        @Override
        public void onContactDeselected(View view, String photoId, boolean isDelete) {
        }

        @Override
        public void onContactSelected(View view, String photoId, boolean isShow) {
            if (!TextUtils.isEmpty(photoId)) {
                Intent intent = new Intent(getActivity(), UserPersonalInfoActivity.class);
                intent.putExtra("contactPhoto", photoId);
                getActivity().startActivity(intent);
            }

        }

        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // The row's plain tag holds the photo id.
            String photoId = (String) view.getTag();
            if (!TextUtils.isEmpty(photoId)) {
                Intent intent = new Intent(getActivity(), UserPersonalInfoActivity.class);
                intent.putExtra("contactPhoto", photoId);
                getActivity().startActivity(intent);
            }
        }
    };

    /**
     * Reads the stored time of the last remote check. It creates the settings helper on demand, so
     * it also works when onAttach calls it before onAttach sets the helper itself.
     */
    public long getRemoteCheckDate() {
        if (voipHelper == null) {
            voipHelper = SettingsHelper.getInstance(getActivity());
        }
        return voipHelper.getLong("remote_contacts_check_date");
    }

    /**
     * With no valid SIP profile, only the spinner is stopped. Otherwise a sync starts when forced
     * or when more than a day has passed since the stored check date. E.g. check date 1,000 and
     * now 86,401,001 gives 86,401,001 - 86,400,000 = 1,001 > 1,000, so it syncs; two milliseconds
     * earlier it would not. When neither holds, the method returns without touching the spinner.
     */
    public void refreshRemoteContacts(boolean isForceRefresh) {
        if (!isSipProfileValid()) {
            onResumed();
            return;
        }
        long currentTime = System.currentTimeMillis();
        // Sync at most once a day unless forced
        if (isForceRefresh || (currentTime - 24 * 3600 * 1000L > getRemoteCheckDate())) {
            AppLog.e2(TAG7, "try to get message");
            ContactManager.getInstance().syncRemoteContacts(getActivity(), true, new ProcessNotifyInterface() {
                @Override
                public void onFailure(int statusCode) {
                    // The activity is null once the user has left; the helper then shows nothing.
                    ToastUtils2.show(getActivity(), R.string.txt_get_remote_failed, Toast.LENGTH_LONG);
                }

                @Override
                public void onSuccess(String response) {
                }

                @Override
                public void onComplete(int statusCode, String msg) {
                    applySearchFor(NewContactsFragment.this);
                    NewContactsFragment.this.onResumed();
                }
            });
        }
    }

    @Override
    public int getTitleStringId() {
        return 0;
    }

    private void setupContactsList() {
        setupAdapter();
    }

    /**
     * Binds the refresh layout and the list from the inflated root, then attaches the header,
     * which needs listView already bound.
     */
    private void bindViews(View rootView) {
        refreshLayout = rootView.findViewById(R.id.swiperefreshLayout);
        listView = rootView.findViewById(R.id.pull_refresh_expandablelist);
        addHeaderView();
    }

    private void setListeners() {
        // Pull-to-refresh always forces a sync; a detached fragment is skipped because the sync
        // needs an activity.
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (getActivity() == null) return;
                refreshRemoteContacts(true);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows carry their photo id in the plain tag and two Integer tags under
                // R.id.number_label and R.id.name; a missing Integer tag leaves -1.
                String photoId = (String) view.getTag();
                int number_label = -1;
                int name = -1;
                if (view.getTag(R.id.number_label) != null) {
                    number_label = (Integer) view.getTag(R.id.number_label);
                }
                if (view.getTag(R.id.name) != null) {
                    name = (Integer) view.getTag(R.id.name);
                }
                // The branch is chosen by the number_label tag. Values 1 and 3 open remote contact
                // screens with request code 1403 and request-code extras 0 and 1; group and mass
                // types open a chat.
                if (number_label == 1) {
                    Intent intent = new Intent(getActivity(), RemoteContactExpandableActivity.class);
                    intent.putExtra("remote_contact_request_code", DEFAULT_CODE);
                    startActivityForResult(intent, 1403);

                } else if (EduContacts.isGroupType(number_label) || EduContacts.isMassType(number_label)) {
                    HttpMessageUtils.openChat(getActivity(), photoId, null);
                } else if (number_label == 3) {
                    Intent intent = new Intent(getActivity(), RemoteContactActivity.class);
                    intent.putExtra("remote_contact_request_code", 1);
                    startActivityForResult(intent, 1403);
                } else if (number_label == EduContacts.EDU_CONTACTS_TYPE_CONTACT) {
                    if (name == EduContacts.EDU_CONTACTS_GROUP_TYPE_PUBLIC_ACCOUNT) {
                        HttpMessageUtils.openChat(getActivity(), photoId, null);
                    } else if (name == EduContacts.EDU_CONTACTS_GROUP_TYPE_PERSONAL_ACCOUNT) {
                        Intent intent = new Intent(getActivity(), UserPersonalInfoActivity.class);
                        intent.putExtra("contactPhoto", photoId);
                        getActivity().startActivity(intent);
                    }
                }
            }
        });
    }


    /**
     * Static entry that the sync callback uses to re-filter this instance.
     */
    public static void applySearchFor(NewContactsFragment self) {
        self.applySearch();
    }

    /**
     * Applies the position saved by saveListPosition once, then clears the pending flag; with no
     * saved state or no list it does nothing.
     */
    private void restoreListPosition() {
        if (!mListStatePending || listView == null) {
            return;
        }
        // Restores both the row and its offset, e.g. position 5 with offset -30 shows row 5
        // scrolled 30 px above the top edge.
        listView.setSelectionFromTop(mListPosition, mItemPosition);
        AppLog.d2(TAG7, "restoreExpandableListViewInstanceState: mListPosition="
                + mListPosition + " mItemPosition=" + mItemPosition);
        mListStatePending = false;
    }

    /**
     * The adapter field outlives the view, so on a recreated view only the header hook is
     * refreshed and the existing adapter is attached to the new list. A new adapter starts with no
     * cursor, the current SIP profile and an empty filter.
     */
    private void setupAdapter() {
        if (adapter == null) {
            adapter = new ContactsExpandableAdapter(null,
                    getActivity(), itemListener);

            adapter.onProfileSelected(this.sipProfile);
            adapter.onHeaderClicked(mTopLayout);
            listView.setAdapter(adapter);
            adapter.setSelectedText("");
        } else {
            adapter.onHeaderClicked(mTopLayout);
            listView.setAdapter(adapter);
        }
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View convertView, int pos, long id) {
                // A long press shows the row's R.id.name tag, read as a String, as a toast.
                // Returning false when the tag is empty or the fragment is detached leaves the
                // press unconsumed.
                String name = (String) convertView.getTag(R.id.name);
                if (getActivity() == null) {
                    return false;
                }
                if (TextUtils.isEmpty(name)) {
                    return false;
                }
                ToastUtils2.show(getActivity(), name, Toast.LENGTH_SHORT);
                return true;
            }
        });

    }

    /**
     * Records the first visible position and the top of the first child, using 0 when no child is
     * laid out, and marks the state pending for the next onResume.
     */
    private void saveListPosition() {
        if (listView == null) {
            return;
        }
        mListPosition = listView.getFirstVisiblePosition();
        View v = listView.getChildAt(0);
        mItemPosition = (v == null) ? 0 : v.getTop();
        mListStatePending = true;
        AppLog.d2(TAG7, "storeExpandableListViewInstanceState: mListPosition="
                + mListPosition + " mItemPosition=" + mItemPosition);
    }

    @Override
    public void onSipProfileLoaded(SipProfile account) {
        // A newly loaded profile can pass the validity check that stopped earlier sync attempts.
        refreshRemoteContacts(false);
        AppLog.d2(TAG7,
                "onAccountStateChanged account=" + account);
        if (adapter != null) {
            adapter.onProfileSelected(account);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Baseline for the version comparison in onResume.
        localVersion = EduContacts.getLocalVersion(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Tries a non-forced sync as soon as the fragment attaches, before any view exists.
        refreshRemoteContacts(false);
        if (voipHelper == null) {
            voipHelper = SettingsHelper.getInstance(getActivity());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Builds a loader over Uri.EMPTY with no projection, selection or sort order;
        // onLoadFinished does nothing with its result.
        return new CursorLoader(getActivity(),
                Uri.EMPTY /* filterUri */,
                null, /* projection */
                null, /* selection */
                null, /* selectionArgs */
                null /* sortOrder */);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The search box, top layout and remote panel are looked up here because onResume and
        // setupAdapter read them later.
        View view = inflater.inflate(R.layout.new_contacts_fragment_layout, container, false);
        mSearchEdittext = view.findViewById(R.id.digitsText);
        mTopLayout = view.findViewById(R.id.topField);
        remotePanel = view.findViewById(R.id.remote_contacts_panel);
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Save the list state so it can be restored when the view is recreated
        saveListPosition();
    }

    @Override
    public void onDetach() {
        // Make sure the cursor is removed
        if (adapter != null) {
            // Only the cursor is dropped; the adapter itself is kept for a later view.
            adapter.changeCursor(null);
        }
        super.onDetach();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Builds a fresh key-down event with the same key code, passes it to the search box and
        // returns whether the box consumed it.
        KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        return mSearchEdittext.onKeyDown(keyCode, downEvent);
    }

    @Override
    public void onPause() {
        // The watcher is removed before the text is cleared, so clearing does not trigger
        // applySearch.
        mSearchEdittext.removeTextChangedListener(this);
        // Save the search text if it's not empty so that we'll restore it
        // when we eventually come back
        String str = mSearchEdittext.getText().toString();
        searchPending = !TextUtils.isEmpty(str);
        mSearchEdittext.setText(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Three cases re-filter: a higher contacts version, which also clears searchPending; a
        // pending search; or non-empty text while the remote panel and the list are both visible.
        super.onResume();
        long ver = EduContacts.getLocalVersion(getActivity());
        if (ver > localVersion) {
            localVersion = ver;
            searchPending = false;
            applySearch();
        } else if (searchPending) {
            applySearch();
            searchPending = false;
        } else if ((!TextUtils.isEmpty(mSearchEdittext.getText().toString())) && (remotePanel.getVisibility() == View.VISIBLE) && (listView.getVisibility() == View.VISIBLE)) {
            applySearch();
        }
        // Added only after the re-filter, so the applySearch calls above are not repeated by the
        // watcher; the scroll position is restored last.
        mSearchEdittext.addTextChangedListener(this);
        restoreListPosition();
    }

    @Override
    public void onStop() {
        AppLog.d2(TAG7, "onStop ");
        super.onStop();
    }

}
