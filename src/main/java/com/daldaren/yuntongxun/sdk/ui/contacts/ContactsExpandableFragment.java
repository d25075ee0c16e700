/*
 * Hosts the grouped contact list under a search field and a swipe-to-refresh view, and turns taps
 * into navigation to a member page, a chat or remote contact screens. onCreateView builds the
 * adapter once and gives it the top bar; each edit of the search field reaches the adapter through
 * applySearchText. The text watcher is attached only between onResume and onPause, so clearing the
 * field on pause does not start a search. onResume uses a stored flag and the local contacts
 * version to decide whether to rerun the search. The scroll position is saved when the view is
 * destroyed and restored once on the next resume.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts;

import android.content.Intent;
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

import app.commonlib.codec.ContactActionUtil;
import app.util.AppLog;
import app.util.ToastUtils2;

import com.daldaren.basicres.widgets.SwipeRefreshView;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.contacts2.ContactItemListener;
import com.daldaren.yuntongxun.sdk.ui.messages.UserPersonalInfoActivity;

/**
 * 联系人列表
 */
public class ContactsExpandableFragment extends ContactsRootFragment implements
		TextWatcher, View.OnKeyListener {
	private static final String TAG4 = "ContactsExpandableFragment";
	private ExpandableListView listView;
	private ContactsExpandableAdapter adapter;
	private ViewGroup remotePanel;
	private EditText searchInput;
	private RelativeLayout topBar;
	private SwipeRefreshView refreshLayout;

	/**
	 * True on first start so the first resume applies the search. Afterwards onPause sets it to
	 * whether the field held text.
	 */
	private boolean restoreSearch = true;
	/**
	 * Contacts version read in onCreate; onResume compares against it to detect that contacts
	 * changed meanwhile.
	 */
	private long localVersion = 0L;
	private int savedListPosition = 0; // 列表页面位置
	private int savedItemPosition = 0; // 页面中item的位置
	/**
	 * Set by saveListPosition and cleared by restoreListPosition, so a saved position is applied
	 * exactly once.
	 */
	private boolean restorePending; // 判断页面是否跳转
	private static final int REQUEST_USER_INFO = 10010;

	private ContactItemListener contactsListener = new ContactItemListener() {
		@Override
		public void onItemClick(AdapterView adapterView, View view, int i, long l) {
			// Rows in the flat search list are expected to carry the contact number as their view
			// tag.
			String number = (String)view.getTag();
			openPersonalInfo(ContactsExpandableFragment.this, number);
		}

		@Override
		public void onContactSelected(View view, String number, boolean isGroup) {
			openPersonalInfo(ContactsExpandableFragment.this, number);
		}

		@Override
		public void onContactDeselected(View view, String number, boolean isGroup) {
		}
	};

	/**
	 * getAccount and getProfileAccount both return the same sipProfile field.
	 */
	public static SwipeRefreshView getRefreshView(ContactsExpandableFragment fragment) {
		return fragment.refreshLayout;
	}

	public static SipProfile getAccount(ContactsExpandableFragment fragment) {
		return fragment.sipProfile;
	}

	public static SipProfile getProfileAccount(ContactsExpandableFragment fragment) {
		return fragment.sipProfile;
	}

	public static void openPersonalInfo(ContactsExpandableFragment fragment, String number) {
		fragment.showPersonalInfo(number);
	}

	private void applySearchText() {
		String search = searchInput.getText().toString();

		if (adapter != null) {
			adapter.setSelectedText(search);
		}
	}

	private void setUpAdapter() {
		// The adapter outlives recreated views; only the first call creates it, with no cursor.
		// Later calls just re-attach it to the new list view.
		if (adapter == null) {
			adapter = new ContactsExpandableAdapter(null, this.getActivity(), contactsListener);
			adapter.onProfileSelected(sipProfile);
		}
		adapter.onHeaderClicked(topBar);
		// Empty text makes the adapter run its filter, which loads all groups if the top bar is
		// visible.
		adapter.setSelectedText("");
		listView.setAdapter(adapter);
	}

	/**
	 * 成员详细信息页面
	 */
	private void showPersonalInfo(String number) {
		if (!TextUtils.isEmpty(number)) {
			Intent intent = new Intent(getActivity(), UserPersonalInfoActivity.class);
			// The contact number is sent under the extra key "contactPhoto"; REQUEST_USER_INFO
			// lets onActivityResult refresh the list on return.
			intent.putExtra("contactPhoto", number);
			startActivityForResult(intent, REQUEST_USER_INFO);
		}
	}

	private void setUpLongClickListener() {
		listView.setOnItemLongClickListener(new ExpandableListView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the group name that bindGroupView stored under R.id.name. Rows without it
				// return false, so the long click is not consumed.
				String nameValue = (String) (view.getTag(R.id.name));
				if(getActivity() == null || TextUtils.isEmpty(nameValue))
					return false;

				ToastUtils2.show(getActivity(), nameValue, 0);
				return true;
			}
		});
	}

	public static ContactsExpandableFragment newInstance(String path) {
		Bundle args = new Bundle();
		args.putString("key_arouter_path", path);
		ContactsExpandableFragment fragment = new ContactsExpandableFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// The baseline version is read here so onResume can tell whether contacts changed after
		// creation.
		localVersion = EduContacts.getLocalVersion(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.contacts_expandable_layout, container, false);

		searchInput = (EditText) view.findViewById(R.id.digitsText);
		topBar = (RelativeLayout) view.findViewById(R.id.topField);
		remotePanel = (ViewGroup)view.findViewById(R.id.remote_contacts_panel);
		refreshLayout = (SwipeRefreshView) view.findViewById(R.id.swiperefreshLayout);
		listView = (ExpandableListView) view.findViewById(R.id.pull_refresh_expandablelist);
		setUpAdapter();
		setUpLongClickListener();
		// A new list view is built here, so the header flag is reset and addHeaderViews can add
		// the header again.
		newFriendStateCached = false;
		return view;
	}

	@Override
	public void onSipProfileLoaded(SipProfile account) {
		// Passing false starts a remote fetch without a forced refresh, unlike the pull-to-refresh
		// path, which passes true.
		fetchRemoteContacts(false);
		AppLog.d2(TAG4, "onAccountStateChanged account=" + account);
		if (adapter != null) {
			adapter.onProfileSelected(account);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		saveListPosition();
	}

	private void restoreListPosition(){
		if(!restorePending)
			return;

		if(listView == null)
			return;

		listView.setSelectionFromTop(savedListPosition, savedItemPosition);
		AppLog.d2(TAG4, "restoreExpandableListViewInstanceState: mListPosition=" + savedListPosition + " mItemPosition="
				+ savedItemPosition);

		restorePending = false;
	}

	private void saveListPosition() {
		if(listView == null)
			return;

		savedListPosition = listView.getFirstVisiblePosition();
		View v = listView.getChildAt(0);
		// Stores the first child's top offset, negative when partly scrolled off, so restoring
		// keeps the exact pixel position; with no children it falls back to 0.
		savedItemPosition = (v == null) ? 0 : v.getTop();
		restorePending = true;

		AppLog.d2(TAG4, "storeExpandableListViewInstanceState: mListPosition=" + savedListPosition + " mItemPosition=" + savedItemPosition);
	}

	@Override
	public void onDetach() {
		if (adapter != null) {
			// Replacing the cursor with null releases the group cursor and, through the adapter
			// override, clears the search list too.
			adapter.changeCursor(null);
		}
		super.onDetach();
	}

	@Override
	public void onPause() {
		// The watcher is removed before the field is cleared; otherwise setText(null) would
		// trigger a search with empty text.
		searchInput.removeTextChangedListener(this);
		restoreSearch = !TextUtils.isEmpty(searchInput.getText().toString());
		searchInput.setText(null);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		long version = EduContacts.getLocalVersion(getActivity());
		// A newer local version forces the search to be reapplied, so changed contacts show up.
		// The stored restore flag is cleared because this already covers it.
		if (version > localVersion) {
			localVersion = version;
			restoreSearch = false;
			applySearchText();
		} else if (restoreSearch) {
			applySearchText();
			restoreSearch = false;
		} else if (!TextUtils.isEmpty(searchInput.getText().toString())) {
			// Text remains without a version change or restore flag: the search is reapplied only
			// while the remote panel and the list are both visible.
			if(remotePanel.getVisibility() == View.VISIBLE && listView.getVisibility() == View.VISIBLE)
				applySearchText();
		}
		// The watcher is added after the reapply above, so that reapply does not fire it a second
		// time.
		searchInput.addTextChangedListener(this);
		restoreListPosition();
	}

	@Override
	public void onStop() {
		AppLog.d2(TAG4, "onStop ");
		super.onStop();
	}

	@Override
	public int getTitleStringId() {
		return 0;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Forwards to afterTextChanged, so applySearchText also runs from this callback for each
		// edit.
		afterTextChanged(searchInput.getText());
	}

	@Override
	public void afterTextChanged(Editable input) {
		applySearchText();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setUpListeners();
	}

	private void setUpListeners() {
		refreshLayout.setOnRefreshListener(new SwipeRefreshView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				fetchRemoteContacts(true);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows are expected to carry the number as the view tag, an integer row type under
				// R.id.number_label and an integer operation type under R.id.name. A missing type
				// falls through all branches as -1.
				String number = (String) view.getTag();
				int type = -1;
				if (view.getTag(R.id.number_label) != null) {
					type = (int) view.getTag(R.id.number_label);
				}
				int operate_type = -1;
				if (view.getTag(R.id.name) != null) {
					operate_type = (int) view.getTag(R.id.name);
				}
				// Types 1 and 3 open the two remote contact screens with request code 1403,
				// passing 0 or 1 as the remote request code.
				if(type == 1) {
					Intent intent = new Intent(ContactsExpandableFragment.this.getActivity(), RemoteContactExpandableActivity.class);
					intent.putExtra("remote_contact_request_code", 0);
					startActivityForResult(intent, 1403);
				}else if (EduContacts.isGroupType(type) || EduContacts.isMassType(type)) {//群聊
					ContactActionUtil.buildSipUri(getAccount(ContactsExpandableFragment.this), number);
					HttpMessageUtils.openChat(getActivity(), number, null);
				} else if(type == 3) {
					Intent intent = new Intent(ContactsExpandableFragment.this.getActivity(), RemoteContactActivity.class);
					intent.putExtra("remote_contact_request_code", 1);
					startActivityForResult(intent, 1403);
				} else if (type == EduContacts.EDU_CONTACTS_TYPE_CONTACT) {
					// Contact rows branch on the operation type: a public account opens a chat,
					// and a personal member opens the member page.
					if (operate_type == EduContacts.EDU_CONTACTS_GROUP_TYPE_PUBLIC_ACCOUNT) {//公众号
						ContactActionUtil.buildSipUri(getProfileAccount(ContactsExpandableFragment.this), number);
						HttpMessageUtils.openChat(getActivity(), number, null);
					} else if (operate_type == EduContacts.EDU_CONTACTS_GROUP_TYPE_PERSONAL_ACCOUNT) {//联系人成员
						openPersonalInfo(ContactsExpandableFragment.this, number);
					}
				}
			}
		});
	}

	@Override
	public void addHeaderViews(View header) {
		// The flag keeps the header from being added twice to the same list view; onCreateView
		// resets it for each new view.
		if(newFriendStateCached == false) {
			listView.addHeaderView(header, null, false);
			newFriendStateCached = true;
		}
	}

	@Override
	public void reloadContacts() {
		applySearchText();
		onResumed();
	}

	@Override
	public void onResumed() {

		if(refreshLayout == null)
			return;

		// The refresh indicator is stopped 200 ms later through the static accessor. Nothing
		// happens if the view has not been created yet.
		refreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				getRefreshView(ContactsExpandableFragment.this).stopRefresh();
			}
		}, 200);
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// Any forwarded key is replayed to the search field as a fresh key-down with the same key
		// code, whatever the original event's action.
		KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		return searchInput.onKeyDown(keyCode, key);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		if (requestCode == REQUEST_USER_INFO && resultCode == getActivity().RESULT_OK) {
			// A successful return from the member page rebinds every row so edited contact data
			// shows up.
			adapter.notifyDataSetChanged();
		}
	}
}
