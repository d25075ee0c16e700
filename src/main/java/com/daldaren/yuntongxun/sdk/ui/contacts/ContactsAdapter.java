/*
 * Binds rows of an EduContacts cursor to contact list items and drives the search panel of a
 * contacts header. bindView picks one of two layouts. If the cursor lacks the description or
 * group-tag column, rows are flat with an icon chosen by type. Otherwise group and mass-message
 * rows become section headers, and contact rows show a group-tag header when their tag differs
 * from the previous row's. setSelectedText runs a search only after onHeaderClicked has supplied a
 * visible panel. Empty text re-filters this adapter through runQueryOnBackgroundThread. Other text
 * hands the search to a ContactNumberAdapter on the search list and swaps which list is visible.
 * The account from onProfileSelected is passed to the photo loader.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import app.common.util.DescriptionHelper;
import ui.mixedsearch.adapter.SqlLikeEscaper;
import com.daldaren.component.commonlib.api.appdata.PageContentConfig;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.contacts2.ContactItemListener;
import com.daldaren.yuntongxun.sdk.ui.contacts2.ContactNumberAdapter;
import com.daldaren.yuntongxun.sdk.ui.contacts2.ContactPanelListener;
import com.daldaren.yuntongxun.sdk.ui.edu.EduContactsAndGroupAdapter;
import com.daldaren.yuntongxun.sdk.utils.QuickAlphabeticBar;

import app.common.highlight.KeywordHighlighter;

public class ContactsAdapter extends CursorAdapter
        implements ContactPanelListener {
    private static final String TAG = "ContactsAdapter";
    private boolean checkable;
    /**
     * Trimmed text from the last setSelectedText call; every bound row highlights it in name and
     * number.
     */
    private String filterText = "";
    /**
     * Replaced only by onProfileSelected; used by the photo loader and copied into the search
     * adapter when that is created.
     */
    private SipProfile account;
    /**
     * Created on the first non-empty search and reused afterwards.
     */
    private EduContactsAndGroupAdapter searchAdapter;
    private ContactItemListener callback;

    /**
     * Set by onHeaderClicked; until it is set and visible, setSelectedText does nothing.
     */
    private View panelView;
    /**
     * Built on the first background query and pointed at each later result cursor.
     */
    private AlphabetIndexer alphabetIndexer;
    private QuickAlphabeticBar alphabeticBar;

    public interface ContactsAdapterHost {

        public void setAlphabeticBar(QuickAlphabeticBar aQuickAlphabeticsBar);
        public void setAccount2(SipProfile account);
        public void setSelectedText(String selelctText);
        public void setContactView(View contactsView);
    }

    /**
     * Passes false to CursorAdapter, so the cursor is not auto-requeried on content changes.
     */
    public ContactsAdapter(Cursor c, Context context, ContactItemListener aCallback) {
        super(context, c, false);
        mContext = context;
        callback = aCallback;

    }

    @Override
    public void setAlphabeticBar(QuickAlphabeticBar bar) {
        alphabeticBar = bar;
    }


    @Override
    public void onHeaderClicked(View panelView) {
        this.panelView = panelView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String highline = null;
        String displayName = cursor.getString(cursor.getColumnIndex(EduContacts.EDU_CONTACTS_DISPLAY_NAME));
        String number = cursor.getString(cursor.getColumnIndex(EduContacts.EDU_CONTACTS_NUMBER));
        String auPath = cursor.getString(cursor.getColumnIndex(EduContacts.EDU_CONTACTS_DATA2));
        long lastTime = cursor.getLong(cursor.getColumnIndex(EduContacts.EDU_CONTACTS_NAME_LAST_UPDATE_TIME));
        String department = cursor.getString(cursor.getColumnIndex(EduContacts.EDU_CONTACTS_DEPT));

        TextView name = (TextView) view.findViewById(R.id.name);
        TextView phone = (TextView) view.findViewById(R.id.number);
        TextView departmentView = (TextView) view.findViewById(R.id.department);
        LinearLayout numberLabel=(LinearLayout)view.findViewById(R.id.number_label);
        ImageView imageView = (ImageView) view.findViewById(R.id.contact_photo);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.contact_ckbox);

        //联系人分组类型和联系人类型
        int typeIndex = cursor.getColumnIndex(EduContacts.EDU_CONTACTS_TYPE);
        int groupIndex = cursor.getColumnIndex(EduContacts.EDU_CONTACTS_GROUP_TYPE);
        int type = cursor.getInt(typeIndex);
        final int groupType = cursor.getInt(groupIndex);
        // When no description is bound from the number, the cursor's display name is shown.
        if(!DescriptionHelper.bindDescription(context, name, number)){
            name.setText(displayName);
        }
        phone.setText(number);
        if(!TextUtils.isEmpty(department)){
            departmentView.setVisibility(View.VISIBLE);
            departmentView.setText(department);
        } else {
            departmentView.setVisibility(View.GONE);
        }
        // Stores the number as the row tag, plus the contact type and group type under view-id
        // keys, so click handlers can read them back from the row.
        view.setTag(number);
        view.setTag(R.id.number_label,type);
        view.setTag(R.id.name,groupType);
        checkBox.setVisibility(checkable ? View.VISIBLE : View.GONE);

        highline = filterText;
        KeywordHighlighter.highlight(highline, (TextView) view.findViewById(R.id.name));
        KeywordHighlighter.highlight(highline, (TextView) view.findViewById(R.id.number));

        RelativeLayout alphaLayout = (RelativeLayout) view.findViewById(R.id.alpha_layout);
        TextView alphaText = (TextView) view.findViewById(R.id.alpha);

        TextView addGroup=(TextView)view.findViewById(R.id.setting_separator);
        ImageView settingIcon=(ImageView)view.findViewById(R.id.more);

        int defaultImageResId = R.drawable.ic_contact_picture_holo_dark;
        //查询列表的时候，没有这个字段需要做判断
        int isMyFriendIndex = cursor.getColumnIndex(EduContacts.EDU_CONTACTS_DECS);
        int sortIndex = cursor.getColumnIndex(EduContacts.EDU_CONTACTS_GROUP_TAG);
        // Either column missing selects the flat layout: no section header, number shown, and icon
        // chosen by type. Types outside 1 to 4 keep the default contact picture.
        boolean contactsRemoveFromFriend = isMyFriendIndex < 0 || sortIndex < 0;
        if (contactsRemoveFromFriend) {
            addGroup.setVisibility(View.GONE);
            settingIcon.setVisibility(View.GONE);

            alphaLayout.setVisibility(View.GONE);
            numberLabel.setVisibility(View.VISIBLE);

            switch (type) {
                case 1:
                {
                    defaultImageResId = R.drawable.avatar_dotline_add_bg_pressed;
                    break;
                }
                case 2:
                {
                    //分组
                    defaultImageResId = R.drawable.group;
                    break;
                }
                case 3:
                {
                    defaultImageResId = R.drawable.avatar_dotline_add_bg_pressed;
                    break;
                }
                case 4:
                {
                    //群发
                    defaultImageResId = R.drawable.mass;
                    break;
                }
            }
        } else {
            // The description column supplies the header text shown on type 1 and type 3 rows.
            final String cursorString = cursor.getString(isMyFriendIndex);

            // Type 1 is a group section header that shows the configured "my group" label and the
            // settings icon.
            if (type == 1) {
                defaultImageResId = R.drawable.add_group_mass_bg;

                numberLabel.setVisibility(View.GONE);
                alphaLayout.setVisibility(View.VISIBLE);
                alphaText.setText(cursorString);

                //当前是分组
                settingIcon.setVisibility(View.VISIBLE);
                addGroup.setVisibility(View.VISIBLE);
                addGroup.setText(PageContentConfig.Companion.getContentText(context, R.string.my_group, PageContentConfig.Companion.getKEY_GROUP_LAYOUT()));
            } else if (type == 2) {
                defaultImageResId = R.drawable.group;
                //当前分组
                numberLabel.setVisibility(View.GONE);
                alphaLayout.setVisibility(View.GONE);

                settingIcon.setVisibility(View.GONE);
                addGroup.setVisibility(View.GONE);
            } else if (type == 3) {
                defaultImageResId = R.drawable.add_group_mass_bg;
                //我的群发
                numberLabel.setVisibility(View.GONE);
                alphaLayout.setVisibility(View.VISIBLE);
                alphaText.setText(cursorString);

                settingIcon.setVisibility(View.VISIBLE);
                addGroup.setVisibility(View.VISIBLE);
                addGroup.setText(R.string.my_mass);
            } else if (type == 4) {
                defaultImageResId = R.drawable.mass;
                //群发
                numberLabel.setVisibility(View.GONE);
                alphaLayout.setVisibility(View.GONE);

                settingIcon.setVisibility(View.GONE);
                addGroup.setVisibility(View.GONE);
            } else {
                settingIcon.setVisibility(View.GONE);
                addGroup.setVisibility(View.GONE);
                //公共号不显示号码
                if(groupType == EduContacts.EDU_CONTACTS_GROUP_TYPE_PUBLIC_ACCOUNT){
                    numberLabel.setVisibility(View.GONE);
                }else{
                    numberLabel.setVisibility(View.VISIBLE);
                }
                // A contact row shows a tag header when it is first or when its tag differs from
                // the previous row's. For example, tags A, A, B give a header on rows 0 and 2
                // only. Empty tags show the no-group string.
                String preTag = "";
                boolean isFirst = false;
                String thisTag = cursor.getString(sortIndex);
                // Looks at the previous row's tag; when that move succeeds, moveToNext returns the
                // cursor to the row being bound.
                if (cursor.moveToPrevious()) {
                    preTag = cursor.getString(cursor.getColumnIndex(EduContacts.EDU_CONTACTS_GROUP_TAG));
                    cursor.moveToNext();
                } else {
                    //最前面一个,必然显示组头
                    isFirst = true;
                }
                if (TextUtils.isEmpty(thisTag)) {
                    thisTag = "";
                }
                if (TextUtils.isEmpty(preTag)) {
                    preTag = "";
                }

                if (isFirst) {
                    alphaLayout.setVisibility(View.VISIBLE);
                    alphaText.setText((TextUtils.isEmpty(thisTag)) ? mContext.getResources().getString(R.string.no_group) : thisTag);
                } else if (preTag.equals(thisTag)) {
                    alphaLayout.setVisibility(View.GONE);
                } else {
                    alphaLayout.setVisibility(View.VISIBLE);
                    alphaText.setText((TextUtils.isEmpty(thisTag)) ? mContext.getResources().getString(R.string.no_group) : thisTag);
                }
            }

        }

        // The default picture chosen above is used when no photo loads, and the header-layout flag
        // is passed as the inverse of contactsRemoveFromFriend.
        ContactsAsyncHelper.loadContactPhoto(mContext, imageView, number, displayName, auPath, account, !contactsRemoveFromFriend, false, defaultImageResId);
    }


    @Override
    public void onProfileSelected(SipProfile profile) {
        // Ignores null and the same instance (compared by reference); otherwise stores the profile
        // and rebinds all rows.
        if (profile != null && account != profile) {
            account = profile;
        } else {
            return;
        }
        notifyDataSetChanged();
    }

    @Override
    public void changeCursor(Cursor cursor) {
        super.changeCursor(cursor);
    }

    @Override
    public final String convertToString(Cursor cursor) {
        // Result strings are the trimmed phone number.
        return cursor.getString(cursor.getColumnIndex(EduContacts.EDU_CONTACTS_NUMBER)).trim();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates against the parent without attaching, so the row gets the list's layout params.
        return inflater.inflate(R.layout.search_contact_list_item, parent, false);
    }


    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence chars) {
        Cursor cursor;
        // The escaped text is wrapped in % on both sides to match anywhere in a field. For
        // example, "li" becomes "%li%" when escaping leaves it unchanged, and empty text becomes
        // "%%".
        String searchText = "%" + SqlLikeEscaper.escapeLikePattern(chars) + "%";
        // The search is limited to personal-friend group type and contact-type entries.
        cursor = EduContacts.filterRemoteContacts("" + EduContacts.EDU_CONTACTS_GROUP_TYPE_PERSONAL_FRIENDS, EduContacts.EDU_CONTACTS_TYPE_CONTACT, searchText);

        if (alphabetIndexer == null) {
            alphabetIndexer = new AlphabetIndexer(cursor, cursor.getColumnIndex(EduContacts.EDU_CONTACTS_SORT_KEY_PRIMARY), "#ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        } else {
            alphabetIndexer.setCursor(cursor);
        }

        return cursor;
    }

    @Override
    public void setSelectedText(String selectText) {
        // Null is ignored; empty text is handled below as clearing the search.
        if (selectText == null) {
            return;
        }
        if(panelView == null) return;
        if (panelView.getVisibility() != View.VISIBLE) return;

        // Trimmed before storing, so "  li " is searched and highlighted as "li".
        selectText = selectText.trim();
        filterText = selectText;

        ViewGroup mRemotePanel = (ViewGroup) panelView.findViewById(R.id.remote_contacts_panel);
        ViewGroup mRemoteRefreshPanel = (ViewGroup) panelView.findViewById(R.id.contacts_refresh_list);
        ViewGroup mRemoteSearchPanel = (ViewGroup) panelView.findViewById(R.id.pull_refresh_list);

        if (TextUtils.isEmpty(filterText)) {
            // Re-runs this adapter's filter with empty text, which queries through
            // runQueryOnBackgroundThread and replaces the cursor.
            getFilter().filter(filterText);
        } else {

            if(searchAdapter == null){
                // The account and alphabet bar are copied only at creation.
                searchAdapter = new ContactNumberAdapter(mContext, null, false);
                searchAdapter.setAccount(account);
                searchAdapter.setQuickAlphabeticBar(alphabeticBar);
                searchAdapter.setAlphaIndexer();
            }
            ListView pullRefreshListView = (ListView) mRemoteSearchPanel;
            pullRefreshListView.setAdapter(searchAdapter);
            // The click listener is set again on every search and forwards clicks to the callback
            // when one exists.
            pullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(callback != null){
                        callback.onItemClick(parent, view, position, id);
                    }
                }
            });
            searchAdapter.setSelectedText(filterText);

            // 有搜索内容时显示搜索列表，隐藏刷新列表
            mRemotePanel = mRemoteRefreshPanel;
            mRemoteRefreshPanel = mRemoteSearchPanel;
            mRemoteSearchPanel = mRemotePanel;
        }
        mRemoteRefreshPanel.setVisibility(View.VISIBLE);
        mRemoteSearchPanel.setVisibility(View.GONE);
    }

}
