/*
 * Feeds an expandable list of contacts grouped by tag. The group cursor holds one row per tag with
 * a member count, and getChildrenCursor queries the members of each group by that tag. Rows are
 * inflated once with a view holder kept as the view tag, then rebound from the cursor when reused.
 * The host passes in a header layout through onHeaderClicked. setSelectedText then either reloads
 * the groups through the filter when the text is empty, or shows a flat search list backed by a
 * search adapter that is built on first use.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import android.widget.CursorTreeAdapter;

import app.util.AppLog;

import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.contacts2.ContactItemListener;
import com.daldaren.yuntongxun.sdk.ui.contacts2.ContactNumberAdapter;
import com.daldaren.yuntongxun.sdk.ui.contacts2.ContactPanelListener;
import com.daldaren.yuntongxun.sdk.ui.edu.EduContactsAndGroupAdapter;
import com.daldaren.yuntongxun.sdk.utils.QuickAlphabeticBar;

public class ContactsExpandableAdapter extends CursorTreeAdapter implements
		SectionIndexer, ContactPanelListener {
	private static final String TAG = "EduContactsGroupAdapter";

	private static final String GROUP_NAME_COLUMN = "groupName";

	private static final String COUNT_COLUMN = "count";

	/**
	 * SQL projection fragments. Their aliases match GROUP_NAME_COLUMN and COUNT_COLUMN, so a group
	 * query built with them returns the columns that bindGroupView and getChildrenCursor read.
	 */
	public static final String GROUP_SELECT =
	EduContacts.EDU_CONTACTS_GROUP_TAG + " AS " + GROUP_NAME_COLUMN;

	public static final String COUNT_SELECT = "COUNT(data1) " + "AS " + COUNT_COLUMN;

	private static final String ALPHABET = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	/**
	 * Profile passed to the photo loader and to the search adapter; it is replaced only through
	 * onProfileSelected.
	 */
	private SipProfile account;
	private ContactItemListener listener;
	private EduContactsAndGroupAdapter searchAdapter;
	private QuickAlphabeticBar alphaBar;
	private Context context;

	/**
	 * Layout given by onHeaderClicked. setSelectedText looks up its panels here and does nothing
	 * while it is null or not visible.
	 */
	private View contactLayout;

	public ContactsExpandableAdapter(Cursor c, Context context, ContactItemListener listener) {
		super(c, context);
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void setAlphabeticBar(QuickAlphabeticBar alphaBar) {
		this.alphaBar = alphaBar;
	}

	@Override
	public void onHeaderClicked(View contactLayout) {
		this.contactLayout = contactLayout;
	}

	@Override
	public void bindChildView(View view, Context context, Cursor cursor, final boolean isLastChild) {
		String name =  cursor.getString(cursor.getColumnIndex(EduContacts.EDU_CONTACTS_DISPLAY_NAME));
		final String number = cursor.getString(cursor.getColumnIndex(EduContacts.EDU_CONTACTS_NUMBER));
		String photo = cursor.getString(cursor.getColumnIndex(EduContacts.EDU_CONTACTS_DATA2));
		long photoVersion = cursor.getLong(cursor.getColumnIndex(EduContacts.EDU_CONTACTS_NAME_LAST_UPDATE_TIME));
		final ChildViewHolder holder = (ChildViewHolder)view.getTag();
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onContactSelected(view, number, isLastChild);
				}
			}
		});
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// The long click is consumed only when a listener exists; otherwise returning
				// false lets default long-click handling run.
				if (listener != null) {
					listener.onContactDeselected(view, number, isLastChild);
					return true;
				}
				return false;
			}
		});
		holder.name.setText(name);
		holder.number.setText(number);
		// The number is still written into the hidden field although it is not shown.
		holder.number.setVisibility(View.GONE);

		ContactsAsyncHelper.loadContactPhoto(this.context, holder.photo,
				number, name, photo, account,
				false, false);
	}

	@Override
	public void bindGroupView(View view, Context context, Cursor cursor,
			boolean isExpanded) {
		String name = null;
		int numContacts;

		GroupViewHolder holder = (GroupViewHolder)view.getTag();
		// The icon follows the expansion state on every bind, because a recycled group view may
		// have held the other state.
		holder.photo.setImageResource(isExpanded ? R.drawable.group_expand : R.drawable.group_collapse ) ;

		name = cursor.getString(cursor.getColumnIndex(GROUP_NAME_COLUMN));
		// A null or empty tag is shown as an empty label rather than "null".
		holder.name.setText(TextUtils.isEmpty(name) ? "" : name);

		numContacts = cursor.getInt(cursor.getColumnIndex(COUNT_COLUMN));
		holder.count.setText(String.valueOf(numContacts));

		holder.count.setVisibility(View.GONE);
		// The group name is stored under R.id.name so the fragment's long-click handler can read
		// it back from the row view.
		holder.itemView.setTag(R.id.name,name);
		holder.divider.setVisibility(isExpanded? View.INVISIBLE : View.VISIBLE);
	}


	@Override
	public void onProfileSelected(SipProfile account) {
		// Identity comparison: passing the same profile object again does not rebind, and null
		// never replaces the current profile. When the profile changes, all rows rebind so photos
		// reload with the new account.
		if(account != null && this.account != account) {
			this.account = account;
			notifyDataSetChanged();
		}
	}

	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
		// Clearing the group cursor also empties the search list, so neither list keeps showing
		// stale rows.
		if(cursor == null && searchAdapter != null) {
			searchAdapter.changeCursor(null);
		}
	}

	@Override
	public Cursor getChildrenCursor(Cursor groupCursor) {
		// Members are looked up by the group row's tag name. A null result is logged and returned
		// as-is, which leaves the group without children.
		Cursor result = EduContacts.getChildrenCursor(groupCursor.getString(groupCursor.getColumnIndex(GROUP_NAME_COLUMN)));
		if(result == null)
			AppLog.d2(TAG, "getChildrenCursor is null");
		return result;
	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		return super.getCombinedChildId(groupId, childId);
	}

	@Override
	public View newChildView(Context context, Cursor cursor,
			boolean isExpanded, ViewGroup parent) {
		View view = View.inflate(context, R.layout.fragment_contacts_child_item, null);

		ChildViewHolder holder = new ChildViewHolder();
		holder.photo = (ImageView)view.findViewById(R.id.contact_photo);
		holder.name = (TextView)view.findViewById(R.id.name);
		holder.number = (TextView)view.findViewById(R.id.number);
		holder.itemView = view;
		// The holder is kept as the view tag so bindChildView can reach the subviews without
		// searching again.
		view.setTag(holder);

		return view;
	}

	@Override
	public View newGroupView(Context context, Cursor cursor,
			boolean isExpanded, ViewGroup parent) {
		View view = View.inflate(context, R.layout.fragment_contacts_group_item, null);

		GroupViewHolder holder = new GroupViewHolder();
		holder.photo = (ImageView)view.findViewById(R.id.contact_photo);
		holder.name = (TextView)view.findViewById(R.id.name);
		// The count label is the view with id contact_ckbox.
		holder.count = (TextView)view.findViewById(R.id.contact_ckbox);
		holder.itemView = view;
		holder.divider = view.findViewById(R.id.contacts_group_item_divider);
		view.setTag(holder);

		return view;
	}
	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// The provider is installed on the first filter call. It ignores the constraint and always
		// returns the full group-by-tag query, so any filter text reloads every group.
		if(getFilterQueryProvider() == null) {
			setFilterQueryProvider(new FilterQueryProvider() {
				@Override
				public Cursor runQuery(CharSequence s) {
					return EduContacts.getGroupByTag();
				}
			});
		}
		return super.runQueryOnBackgroundThread(constraint);
	}

	@Override
	public void setGroupCursor(Cursor cursor) {
		super.setGroupCursor(cursor);
	}

	@Override
	public void setSelectedText(String digits) {
		// Returns early if no header layout has been set or it is hidden, so nothing switches
		// while the header is off screen.
		if(digits == null || contactLayout == null || contactLayout.getVisibility() != View.VISIBLE)
			return;
		digits = digits.trim();
		ViewGroup panel = (ViewGroup)contactLayout.findViewById(R.id.remote_contacts_panel);
		ViewGroup expandListView = (ViewGroup)contactLayout.findViewById(R.id.pull_refresh_expandablelist);
		ViewGroup listView = (ViewGroup)contactLayout.findViewById(R.id.pull_refresh_list);
		if (TextUtils.isEmpty(digits)) {
			getFilter().filter(digits);
		} else {
			// The search adapter is created and configured once. Later calls reuse it and only
			// change its text.
			if (searchAdapter == null) {
				searchAdapter = new ContactNumberAdapter(context, null, false);
				searchAdapter.setAccount(account);
				searchAdapter.setQuickAlphabeticBar(alphaBar);
				searchAdapter.setAlphaIndexer();
			}
			((ListView)listView).setAdapter(searchAdapter);

			((ListView) listView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView parent, View view, int position, long id) {
					if (ContactsExpandableAdapter.this.listener != null) {
						ContactsExpandableAdapter.this.listener.onItemClick(parent, view, position, id);
					}
				}
			});
			searchAdapter.setSelectedText(digits);
			// while searching, the flat result list is shown in place of the expandable list
			ViewGroup temp = expandListView;
			expandListView = listView;
			listView = temp;
		}

		expandListView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}



	@Override
	public final String convertToString(Cursor cursor) {
		// The number column is trimmed, so surrounding spaces in stored numbers do not reach the
		// result string.
		return cursor.getString(cursor.getColumnIndex(EduContacts.EDU_CONTACTS_NUMBER)).trim();
	}

	/**
	 * Non-static holder for a group row, created in newGroupView and read in bindGroupView.
	 */
	public class GroupViewHolder
	{
		public ImageView photo;
		public TextView name;
		public TextView count;
		public View itemView;
		public View divider;
	}

	/**
	 * Non-static holder for a child row, created in newChildView and read in bindChildView.
	 */
	public class ChildViewHolder
	{
		public ImageView photo;
		public TextView name;
		public TextView number;
		public View itemView;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
