/*
 * Shows remote contacts in a swipe-to-refresh list with a search field, built on
 * ContactsRootFragment. onCreateView finds the views and binds a ContactsAdapter, onViewCreated
 * adds the refresh and click listeners, and each edit of the search field is pushed to the adapter
 * as filter text. A pull on the list and each loaded SIP profile call fetchRemoteContacts;
 * reloadContacts re-applies the filter and stops the refresh indicator. onResume compares the
 * stored contacts version with EduContacts.getLocalVersion to decide whether to re-filter, and
 * restores the scroll position that onDestroyView saved.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts;

import android.content.Intent;
import android.database.Cursor;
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
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.loader.content.Loader;

import com.daldaren.basicres.widgets.SwipeRefreshView;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.messages.UserPersonalInfoActivity;

import app.util.AppLog;
import com.daldaren.yuntongxun.sdk.ui.contacts2.ContactItemListener;

public class ContactsRemoteFragment extends ContactsRootFragment
		implements View.OnKeyListener, TextWatcher {


	private static final String TAG6 = "ContactsRemoteFragment";

	private SwipeRefreshView refreshLayout;

	/**
	 * Set by saveListPosition and cleared once restoreListPosition applies it, so a saved position
	 * is used only once.
	 */
	private boolean hasSavedPosition;

	private ListView contactsList;
	private ContactsAdapter contactsAdapter;
	private EditText searchEditText;
	private RelativeLayout topField;
	private ViewGroup contactsPanel;

	public boolean restoreSearchText = true;
	/**
	 * Last contacts version seen. onCreate sets the baseline, and onResume advances it when a
	 * newer one appears.
	 */
	private long localVersion = 0;

	/**
	 * Adapter index of the first visible row and that row's top offset in pixels, as taken by
	 * saveListPosition.
	 */
	private int savedListPosition = 0;
	private int savedItemPosition = 0;

	public static SwipeRefreshView getRefreshLayout(ContactsRemoteFragment frag) {
		return frag.refreshLayout;
	}

	public static ContactItemListener getItemListener(ContactsRemoteFragment fragment) {
		return fragment.itemListener;
	}

	/**
	 * Clicks use the row view's tag as the number, and selections use accountId. Either one opens
	 * UserPersonalInfoActivity with it as the contactPhoto extra; empty values do nothing, and
	 * deselection is ignored.
	 */
	private ContactItemListener itemListener = new ContactItemListener() {

		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {

			// The cast throws if a row's tag is set to something other than a String.
			String number = (String) view.getTag();

			if (!TextUtils.isEmpty(number)) {
				Intent intent = new Intent(getActivity(), UserPersonalInfoActivity.class);
				intent.putExtra("contactPhoto", number);
				getActivity().startActivity(intent);
			}
		}

		@Override
		public void onContactSelected(View caller, String accountId,
				boolean isRegistered) {

			if (!TextUtils.isEmpty(accountId)) {
				Intent intent = new Intent(getActivity(), UserPersonalInfoActivity.class);
				intent.putExtra("contactPhoto", accountId);
				getActivity().startActivity(intent);
			}
		}

		@Override
		public void onContactDeselected(View caller, String accountId,
				boolean isRegistered) {

		}

	};

	/**
	 * Apply the filter text to the adapter
	 */
	private void applySearchFilter() {
		String newText = searchEditText.getText().toString();

		// Without an adapter, the text is read and dropped.
		if (contactsAdapter != null) {
			contactsAdapter.setSelectedText(newText);
		}

	}

	private void setupAdapter() {
		// Built once with no cursor and given the profile current at that moment; later profiles
		// arrive through onSipProfileLoaded.
		if (contactsAdapter == null) {
			contactsAdapter = new ContactsAdapter(null, getActivity(), itemListener);
			contactsAdapter.onProfileSelected(sipProfile);
		}

		contactsAdapter.onHeaderClicked(topField);
		// Each new view starts with an empty filter, whatever the adapter held before.
		contactsAdapter.setSelectedText("");
		contactsList.setAdapter(contactsAdapter);

	}

	public static ContactsRemoteFragment newInstance(String arouterPath) {
		ContactsRemoteFragment fragment = new ContactsRemoteFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key_arouter_path", arouterPath);
		fragment.setArguments(bundle);
		return fragment;
	}


	private void setupListeners() {
		refreshLayout.setOnRefreshListener(new SwipeRefreshView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// true marks a user pull; onSipProfileLoaded passes false.
				fetchRemoteContacts(true);
			}
		});

		contactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				itemListener.onItemClick(adapterView, view, position, id);
			}
		});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** First entry point after onAttach() when starting fragment */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// The baseline is read before any view exists, so the first onResume re-filters on a
		// version change only if the version changed in between.
		localVersion = EduContacts.getLocalVersion(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.merge_remote_contacts, container, false);

		searchEditText = (EditText) view.findViewById(R.id.digitsText);
		topField = (RelativeLayout) view.findViewById(R.id.topField);
		contactsPanel = (ViewGroup) view.findViewById(R.id.remote_contacts_panel);

		refreshLayout = (SwipeRefreshView) view.findViewById(R.id.swiperefreshLayout);
		contactsList = (ListView) view.findViewById(R.id.contacts_refresh_list);

		setupAdapter();

		// Reset with every new view so that addHeaderViews adds its header to this list once.
		newFriendStateCached = false;

		return view;
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
		// Saved while contactsList still points at the old list; restoreListPosition reapplies its
		// scroll state in onResume.
		saveListPosition();
	}

	@Override
	public void onDetach() {

		if (contactsAdapter != null) {
			contactsAdapter.changeCursor(null);
		}

		super.onDetach();
	}

	// Forwards keys pressed on the view to the search field
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		KeyEvent simultedEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		return searchEditText.onKeyDown(keyCode, simultedEvent);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

		if (contactsAdapter != null) {
			contactsAdapter.changeCursor(null);
		}
	}

	public void onPause() {

		searchEditText.removeTextChangedListener(this);
		// Remembers whether text was present before the field is cleared. The listener is removed
		// first, so the clearing sends no update.
		restoreSearchText = !TextUtils.isEmpty(searchEditText.getText().toString());

		searchEditText.setText(null);
		super.onPause();
	}

	public void onResume() {

		super.onResume();

		// A newer contacts version always re-filters and cancels any pending restore. Otherwise, a
		// pending restore re-filters once; failing that, the filter is re-applied only if the
		// field has text and both the panel and the list are visible. For example, stored 5 and
		// latest 6 takes the first branch and stores 6.
		long latestVersion = EduContacts.getLocalVersion(getActivity());

		if (latestVersion > localVersion) {
			localVersion = latestVersion;
			restoreSearchText = false;
			applySearchFilter();
		} else {
			if (restoreSearchText) {
				applySearchFilter();
				restoreSearchText = false;
			} else {
				if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
					if (contactsPanel.getVisibility() == View.VISIBLE && contactsList.getVisibility() == View.VISIBLE) {
						applySearchFilter();
					}
				}

			}
		}

		// Re-added after the filtering above, so those updates are not repeated through
		// afterTextChanged.
		searchEditText.addTextChangedListener(this);
		restoreListPosition();
	}

	public void onStop() {

		AppLog.d2(TAG6, "onStop ");
		super.onStop();
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Routed to afterTextChanged so that both callbacks apply the full field text.
		afterTextChanged(searchEditText.getText());
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupListeners();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		applySearchFilter();
	}

	@Override
	public void onSipProfileLoaded(SipProfile account) {
		// The fetch starts before the adapter is given the new profile.
		fetchRemoteContacts(false);
		AppLog.d2(TAG6, "onAccountStateChanged account=" + account);
		if (contactsAdapter != null) {
			contactsAdapter.onProfileSelected(account);
		}
	}

	@Override
	public void onResumed() {
		if (refreshLayout == null) {
			return;
		}
		// Stops the refresh indicator 200 ms later; returns at once when no view has been built
		// yet.
		refreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				getRefreshLayout(ContactsRemoteFragment.this).stopRefresh();
			}
		}, 200L);
	}

	@Override
	public int getTitleStringId() {
		return 0;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void addHeaderViews(View headerView){
		// The header is added once per list view and is not selectable; later calls are ignored
		// until onCreateView resets the flag.
		if (!newFriendStateCached) {
			contactsList.addHeaderView(headerView, null, false);
			newFriendStateCached = true;
		}
	}

	@Override
	public void reloadContacts(){
		applySearchFilter();
		onResumed();
	}

	/**
	 * Does nothing unless a position was saved and the list exists.
	 */
	private void restoreListPosition() {
		if (!hasSavedPosition)
			return;

		if (null == contactsList) {
			return;
		}

		contactsList.setSelectionFromTop(savedListPosition, savedItemPosition);
		AppLog.d2(TAG6, "restoreExpandableListViewInstanceState: mListPosition=" + savedListPosition + " mItemPosition=" + savedItemPosition);
		hasSavedPosition = false;

	}

	private void saveListPosition() {
		if(contactsList == null){
			return;
		}
		// For example, a first visible row 12 whose top sits at -30 px gives savedListPosition 12
		// and savedItemPosition -30, which setSelectionFromTop later reproduces. A list with no
		// children stores offset 0.
		savedListPosition = contactsList.getFirstVisiblePosition();
		View v = contactsList.getChildAt(0);
		savedItemPosition = (v == null) ? 0 : v.getTop();
		hasSavedPosition = true;
		AppLog.d2(TAG6, "storeExpandableListViewInstanceState: mListPosition=" + savedListPosition + " mItemPosition=" + savedItemPosition);
	}
	
}
