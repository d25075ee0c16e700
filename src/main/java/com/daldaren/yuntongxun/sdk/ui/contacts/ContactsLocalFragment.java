/*
 * Shows local contacts in a list filtered by a search field, with an alphabetic quick-scroll bar.
 * onCreateView inflates the layout and finds the views, and then onViewCreated binds a
 * ContactsSearchAdapter to the list and links the bar to both, so the views must exist before the
 * adapter is attached. Each edit of the search field is passed to the adapter as its selected
 * text, but only while the local contact layout is visible. Tapping a row opens
 * UserPersonalInfoActivity, while ItemLongClickListener and ContactCheckListener mark rows and
 * record chosen contacts in selectedContacts. Becoming the current tab asks for the contacts
 * permission and re-applies the search once it is granted.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.messages.UserPersonalInfoActivity;
import com.daldaren.yuntongxun.sdk.utils.QuickAlphabeticBar;
import com.daldaren.yuntongxun.sdk.utils.contacts.ContactsSearchAdapter;
import com.daldaren.yuntongxun.sdk.widgets.StandardVoipFragment;

import app.ui.tabs.TabSwitchable;
import permission.ui.PermissionCallback;
import permission.ui.PermissionHelper;
import app.util.AppLog;
import app.util.SettingsHelper;
import app.util.ToastUtils2;
import ui.toolbar2.InputMethodHelper;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactsLocalFragment extends StandardVoipFragment
		implements View.OnKeyListener, TextWatcher, TabSwitchable {
	private static final String TAG5 = "Contacts2LocalFragment";

	public static final int NO_TITLE_ID = 0;

	public boolean hasPendingSearch = false;
	public boolean hasPendingUpdate = false;
	public boolean restoreSearchText = true;

	/**
	 * Set only through markCurrentTab and returned by isCurrentTab.
	 */
	private boolean currentTab = false;

	public static final String SPECIAL_CODE_B = "**8668**";
	public static final String SPECIAL_CODE_A = "**7667**";

	private EditText searchEditText;
	private ListView listView;

	private ContactsSearchAdapter searchAdapter;
	private ItemClickListener itemClickListener;

	private QuickAlphabeticBar alphaBar;
	private RelativeLayout searchTopLayout;

	private boolean isSearchEnabled = true;
	
	/**
	 * Every text change ends here, including those routed from onTextChanged, so the adapter
	 * always gets the whole field text rather than the changed span.
	 */
	public void afterTextChanged(Editable s) {
		applySearchText();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * Static entry used by the permission callback to re-run the current search once access is
	 * granted.
	 */
	public static void refreshSearch(ContactsLocalFragment frag) {
		frag.applySearchText();
	}

	public static EditText getSearchEditText(ContactsLocalFragment fragment) {
		return fragment.searchEditText;
	}

	public static ListView getListView(ContactsLocalFragment fragment) {
		return fragment.listView;
	}

	public static void hideTopLayout(ContactsLocalFragment fragment) {
		fragment.hideSearchTop();
	}

	/**
	 * Reads the whole field and hands it to the adapter as filter text. When localContactLayout is
	 * not VISIBLE the text is dropped, not queued, so nothing updates until the next change or
	 * resume.
	 */
	private void applySearchText() {
		String newText = searchEditText.getText().toString();
		if (localContactLayout.getVisibility() == View.VISIBLE) {
			searchAdapter.setSelectedText(newText);
		}
	}

	/**
	 * Only read in onViewCreated: when true, the search header is hidden as soon as the view
	 * exists.
	 */
	private boolean hideTopOnCreate = false;

	@Override
	public boolean isCurrentTab() {
		return this.currentTab;
	}

	/**
	 * Requests the contacts permission and refreshes the search once it is granted
	 */
	public void requestContactsPermission() {
		// A denial is ignored; a grant re-applies the current search text through refreshSearch.
		PermissionHelper.with(this).addContactsPermission().setDescription(getString(R.string.txt_contact_desc))
				.request(new PermissionCallback() {
					@Override
					public void onGranted(@NonNull List<String> permissionsGranted, boolean all) {
						refreshSearch(ContactsLocalFragment.this);
					}

					@Override
					public void onDenied(@NonNull List<String> permissionsDenied, boolean neverAskAgain) {
					}
				});
	}

	@Override
	public void markCurrentTab(boolean currentTab) {
		this.currentTab = currentTab;
		// The request runs on every switch to this tab, not just the first.
		if (this.currentTab) {
			requestContactsPermission();
		}
	}

	private void attachAdapter() {
		AppLog.d2(TAG5, "attachAdapter");
		setupAdapter();
	}
	
	private void setupAdapter() {
		// The adapter and click listener are built once and kept across view recreation; each call
		// only rebinds them to the newly inflated list and bar.
		if (searchAdapter == null) {
			searchAdapter = new ContactsSearchAdapter(getActivity(), false);
			itemClickListener = new ItemClickListener(searchAdapter);
		}
		searchAdapter.setQuickAlphabeticBar(alphaBar);
		listView.setAdapter(searchAdapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorLoader(getActivity(), Uri.EMPTY, null, null, null,
				null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Filled once; a later attach keeps the first instance.
		if (voipHelper == null) {
			voipHelper = SettingsHelper.getInstance(getActivity());
		}
	}

	/** First entry point after onAttach() when starting fragment */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void onCursorLoaded(Cursor c) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The alphabet bar shows the current letter in the fast_position text view and is made
		// visible whatever the layout's default.
		View view = inflater.inflate(R.layout.merge_local_contacts, container, false);
		alphaBar = (QuickAlphabeticBar) view.findViewById(R.id.fast_scroller);
		alphaBar.setDialogText((TextView) view.findViewById(R.id.fast_position));
		alphaBar.setVisibility(View.VISIBLE);
		searchEditText = (EditText) view.findViewById(R.id.digitsText);
		searchTopLayout = (RelativeLayout) view.findViewById(R.id.rl_search_top);
		findViews(view, savedInstanceState);
		return view;
	}
	
	private void findViews(View view, Bundle instanceState) {
		listView = (ListView) view.findViewById(R.id.autoCompleteList);
		localContactLayout = (RelativeLayout)view.findViewById(R.id.local_contact_layout);
	}

	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		// Passing null detaches the adapter's cursor before the fragment leaves its activity; the
		// adapter field itself is kept for a later attach.
		if (searchAdapter != null) {
			searchAdapter.changeCursor(null);
		}
		super.onDetach();
	}

	public void onHiddenChanged(boolean hidden) {
		AppLog.d2(TAG5, "onHiddenChanged " + hidden);
		super.onHiddenChanged(hidden);
	}

	// Forwards keys pressed on the view to the search field
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the key code is carried over; the field always receives it as a key press, whatever
		// the action of the original event.
		KeyEvent simultedEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		return searchEditText.onKeyDown(keyCode, simultedEvent);
	}

	public void onPause() {
		// The listener is removed first so that clearing the field below does not push an empty
		// filter to the adapter through afterTextChanged.
		searchEditText.removeTextChangedListener(this);
		// Records whether there was text before the field is emptied: "ann" gives true and ""
		// gives false.
		restoreSearchText = !TextUtils.isEmpty(searchEditText.getText().toString());
		searchEditText.setText(null);
		super.onPause();
	}

	public void onResume() {
		super.onResume();
		// Pushes the field's current text, which onPause left empty, and then clears the flag. The
		// listener is re-added only afterwards, so this update is not doubled.
		if (restoreSearchText) {
			applySearchText();
			restoreSearchText = false;
		}
		searchEditText.addTextChangedListener(this);
	}

	public void onStop() {
		AppLog.d2(TAG5, "onStop ");
		super.onStop();
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Routed to afterTextChanged so that both callbacks apply the same full text.
		afterTextChanged(searchEditText.getText());
	}

	private RelativeLayout localContactLayout;
	
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters: setupAlphabeticBar calls setAlphaIndexer on the adapter, which
		// attachAdapter creates.
		attachAdapter();
		setupAlphabeticBar(view);
		if(hideTopOnCreate){
			hideSearchTop();
		}
	}
	
	private void setupAlphabeticBar(View view) {
		alphaBar.setListView(listView);
		searchAdapter.setAlphaIndexer();
		// The key listener lets onKey forward keys from the root view to the search field.
		view.setOnKeyListener(this);
	}

	private void hideSearchTop(){
		this.searchTopLayout.setVisibility(View.GONE);
	}

	/**
	 * Empty or null input returns false without a toast. Non-empty input must contain only ASCII
	 * letters and digits, so "user42" passes while "user_42" fails and shows a toast.
	 */
	public static boolean isValidUsername(Context context, CharSequence s) {
		if (!TextUtils.isEmpty(s)) {
			Pattern p = Pattern.compile("[a-zA-Z0-9]+");
			Matcher m = p.matcher(s);
			if (m.matches()) {
				return true;
			} else {
				ToastUtils2.show(context, R.string.toast_message_ime_action_go_invalid_username, 0);
				return false;
			}

		} else {
			return false;
		}
	}
	/**
	 * Looks up the tapped row in its own adapter reference and converts it to text through the
	 * adapter's filter. That text is passed as the contactPhoto extra with key_from_local set;
	 * null rows are ignored.
	 */
	public class ItemClickListener implements AdapterView.OnItemClickListener {
		
		private ContactsSearchAdapter adapter;
		
		public ItemClickListener(ContactsSearchAdapter searchAdapter){
			this.adapter = searchAdapter;
		}
		@Override
		public void onItemClick(AdapterView<?> listView, View view,
				int position, long id) {
			Object obj = adapter.getItem(position);
			if (obj != null) {
				CharSequence str = adapter.getFilter().convertResultToString(obj);
				// The keyboard is hidden before the next screen starts.
				InputMethodHelper.hideSoftInput(getActivity(), searchEditText);
				Intent intent = new Intent(getActivity(), UserPersonalInfoActivity.class);
				intent.putExtra("contactPhoto", str);
				intent.putExtra("key_from_local", true);
				getActivity().startActivity(intent);
			}
		
		}
	}

	public class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

		private ItemLongClickListener() {
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Checks the row in the list, ticks the row's own check box and hides the search
			// header. Returning true consumes the event, so no normal click follows.
			getListView(ContactsLocalFragment.this).setItemChecked(position, true);
			CheckBox cbox = (CheckBox) view.findViewById(R.id.contact_ckbox);
			cbox.setChecked(true);
			hideTopLayout(ContactsLocalFragment.this);
			return true;
		}
	}

	/**
	 * Expects the check box to be tagged with a cursor positioned on its row, and with the row
	 * position stored under R.id.contact_ckbox.
	 */
	public class ContactCheckListener implements CheckBox.OnCheckedChangeListener {

		private ContactCheckListener() {
		}
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
			ContactLocal contactBean = new ContactLocal();
			Cursor c = (Cursor)buttonView.getTag();
			// Columns are looked up by name on every change, so the cursor must carry _id,
			// display_name and data1.
			int colPersonId = c.getColumnIndex("_id");
			int colName = c.getColumnIndex("display_name");
			int colPhone= c.getColumnIndex("data1");
			
			long _id = c.getLong(colPersonId);
			String name = c.getString(colName);
			String phone = c.getString(colPhone);
			
			contactBean.setName(name);
			contactBean.setPhone(formatPhoneNumber(phone));
			contactBean.setGroupId(0L);
			
			// The map is keyed by list position, not contact id. Checking a row again overwrites
			// its entry, and unchecking removes it.
			int pos = (Integer)buttonView.getTag(R.id.contact_ckbox);
			
			if (isChecked) {
				selectedContacts.put(pos, contactBean);
			} else {
				selectedContacts.remove(pos);
			}
		}
	}

	/**
	 * 号码格式化
	 */
	public String formatPhoneNumber(String initNumber) {
		// Empty or null input yields an empty string rather than null.
		if (TextUtils.isEmpty(initNumber)) {
			return "";
		}
		//最大限制只要最后11位，去掉前面的0086或+86
		String phoneTemp = PhoneNumberUtils.stripSeparators(initNumber);
		// stripSeparators drops spaces and dashes, so "+86 138-0000-0000" becomes "+8613800000000"
		// (14 chars), and keeping the last 11 gives "13800000000". Numbers of 11 chars or fewer
		// are returned unchanged.
		if (phoneTemp.length() > 11) {
			phoneTemp = phoneTemp.substring(phoneTemp.length() - 11, phoneTemp.length());
		}
		return phoneTemp;
	}

	/**
	 * Chosen contacts by list position, added and removed by ContactCheckListener.
	 */
	public HashMap<Integer, ContactLocal> selectedContacts = new HashMap<Integer, ContactLocal>();

	@Override
	public void onSipProfileLoaded(SipProfile account) {

	}

	@Override
	public int getTitleStringId() {
		return NO_TITLE_ID;
	}

	/**
	 * Leaves the bundle empty, so none of this fragment's fields are stored through it.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
}
