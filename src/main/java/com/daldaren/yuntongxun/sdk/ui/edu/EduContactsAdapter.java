/*
 * Binds a searchable contacts list to a cursor of EduContacts rows. Each row shows a name, an
 * avatar, an optional multi-select checkbox and an alphabet header over the first row of each
 * letter section. setSelectedText stores the lowercase keyword for highlighting and starts the
 * adapter filter. The filter's runQueryOnBackgroundThread reloads the contacts, narrows them in
 * memory through filterCursor and points the shared AlphabetIndexer at the new cursor. The
 * SectionIndexer methods read that same indexer, and setAlphaIndexer hands the adapter to a
 * QuickAlphabeticBar, so setQuickAlphabeticBar must be called first.
 */
package com.daldaren.yuntongxun.sdk.ui.edu;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.utils.QuickAlphabeticBar;

import app.util.AppLog;
import app.util.ContactTools;
import app.common.highlight.KeywordHighlighter;

import java.util.ArrayList;

public class EduContactsAdapter extends CursorAdapter implements SectionIndexer {

    private static final String THIS_FILE = "EduContactsAdapter";
    /**
     * When true, every row shows its checkbox; only the three-argument constructor sets it.
     */
    private boolean isShowCheckBox;
    /**
     * Lowercased keyword highlighted in each bound row; it is the empty string when no keyword is
     * set.
     */
    private String currentFilter = "";
    /**
     * Created on the first query run and retargeted to each later cursor; while it is null, the
     * SectionIndexer methods answer 0 or null.
     */
    private AlphabetIndexer alphaIndexer;
    /**
     * Supplies existingNumbers and checkedStates for the checkboxes; while it is null, bindView
     * leaves the checkbox's checked and enabled state as the view already had it.
     */
    private ContactTools mContactTools;
    private QuickAlphabeticBar mQuickAlphabeticBar;
    private SipProfile mAccount;
    private boolean hasConstraint;

    public EduContactsAdapter(Context context, Cursor contactsCursor) {
        // The cursor argument is not passed on, so rows appear only once a filter run returns a
        // cursor from runQueryOnBackgroundThread.
        super(context, null, false);
        mContext = context;
    }

    /**
     * 构造函数
     * @param context
     * @param c 游标
     * @param isShowCheckBox 是否显示多选框
     */
    public EduContactsAdapter(Context context, Cursor c, boolean isShowCheckBox) {
        super(context, null, false);
        mContext = context;
        this.isShowCheckBox = isShowCheckBox;
    }

    public void setContactTools(ContactTools data){
        this.mContactTools = data;
    }

    public void setAccount(SipProfile mSipProfile) {
        this.mAccount = mSipProfile;
    }

    /**
     * This sets the alpha-scroll overlay.
     */
    public void setAlphaIndexer() {
        if (mQuickAlphabeticBar != null) {
            mQuickAlphabeticBar.setIndexer(this);
        }
    }

    public void setQuickAlphabeticBar(QuickAlphabeticBar quickAlphabeticBar) {
        this.mQuickAlphabeticBar = quickAlphabeticBar;
    }

    /**
     *  显示的联系人信息
     * @param view
     * @param context
     * @param cursor
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String displayName = cursor.getString(cursor.getColumnIndex(EduContacts.EDU_CONTACTS_DISPLAY_NAME));
        String number = cursor.getString(cursor.getColumnIndex(EduContacts.EDU_CONTACTS_NUMBER));
        String contactPhotoURL = cursor.getString(cursor.getColumnIndex(EduContacts.EDU_CONTACTS_DATA2));
        TextView nameView = (TextView) view.findViewById(R.id.name);
        TextView numberView = (TextView) view.findViewById(R.id.number);
        ImageView photoView = (ImageView) view.findViewById(R.id.contact_photo);
        CheckBox mCheckBox = (CheckBox)view.findViewById(R.id.contact_ckbox);//多选框

        // The avatar is loaded through ContactsAsyncHelper from the number, the name, the photo
        // URL held in the DATA2 column and the current SIP account.
        ContactsAsyncHelper.loadContactPhoto(mContext, photoView, number, displayName, contactPhotoURL, mAccount, false, false);

        //姓名
        nameView.setText(displayName);
        //电话
        numberView.setText(number);
        // The number is still set and highlighted, but its view is never shown in this list.
        numberView.setVisibility(View.GONE);

        // These tags let click handlers read the number, photo URL and checkbox back from the row
        // view without the cursor.
        view.setTag(number);
        view.setTag(R.id.contact_photo, contactPhotoURL);
        view.setTag(R.id.contact_ckbox, mCheckBox);

        //多选
        mCheckBox.setVisibility(isShowCheckBox ? View.VISIBLE : View.GONE);
        // Numbers already in existingNumbers are shown checked and disabled, so they cannot be
        // toggled; every other row reads its checked state from checkedStates at the cursor
        // position, so that state follows row order in the current cursor.
        if(mContactTools != null){
            ArrayList<String> memberList = mContactTools.existingNumbers;
            if(memberList != null){
                if(memberList.contains(number)) {
                    mCheckBox.setChecked(true);
                    mCheckBox.setEnabled(false);
                }else{
                    mCheckBox.setEnabled(true);
                    mCheckBox.setChecked(mContactTools.checkedStates.get(cursor.getPosition()));
                }
            }else{
                mCheckBox.setEnabled(true);
                mCheckBox.setChecked(mContactTools.checkedStates.get(cursor.getPosition()));
            }
        }

        // Highlighting comes after setText because the highlighter is given the view, not the
        // text.
        KeywordHighlighter.highlight(currentFilter, (TextView) view.findViewById(R.id.name));
        KeywordHighlighter.highlight(currentFilter, (TextView) view.findViewById(R.id.number));

        //头部拼音栏
        RelativeLayout alphaLayout = (RelativeLayout) view.findViewById(R.id.alpha_layout);
        TextView alphaTextView = (TextView) view.findViewById(R.id.alpha);
        if (hasConstraint) {
            alphaLayout.setVisibility(View.GONE);
        } else {
            // A letter header shows only on the row whose position equals the first position of
            // its section. Example: sort keys Adam, Amy, Bob give headers on rows 0 and 2, because
            // getPositionForSection returns 0 for A and 2 for B.
            if (alphaIndexer != null && mQuickAlphabeticBar != null) {
                String firstSortToken = cursor.getString(cursor.getColumnIndex(EduContacts.EDU_CONTACTS_SORT_KEY_PRIMARY));
                String fastAlpha = mQuickAlphabeticBar.getSectionLetter(firstSortToken);
                int section = getSectionForPosition(cursor.getPosition());
                if (cursor.getPosition() == getPositionForSection(section)) {
                    alphaLayout.setVisibility(View.VISIBLE);
                    alphaTextView.setText(fastAlpha);
                } else {
                    alphaLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public final CharSequence convertToString(final Cursor c) {
        final int columIndex = c.getColumnIndex(EduContacts.EDU_CONTACTS_NUMBER);
        return c.getString(columIndex).trim();
    }

    @Override
    public int getPositionForSection(int section) {
        // Any exception from the indexer is logged and answered with 0, the same answer given
        // before an indexer exists.
        if (alphaIndexer != null) {
            try {
                return alphaIndexer.getPositionForSection(section);
            } catch (Exception e) {
                AppLog.errorWithTrace(THIS_FILE, "", e);
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        if (alphaIndexer != null) {
            try {
                return alphaIndexer.getSectionForPosition(position);
            } catch (Exception e) {
                AppLog.errorWithTrace(THIS_FILE, "", e);
            }
        }
        return 0;
    }

    @Override
    public Object[] getSections() {
        // Null means there are no section labels until the first query has built the indexer.
        if (alphaIndexer != null) {
            return alphaIndexer.getSections();
        }
        return null;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every row uses the search_contact_list_item layout, and bindView decides which of its
        // parts are visible.
        return mInflater.inflate(R.layout.search_contact_list_item, parent, false);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {

        Cursor cursor = null;

        //联系人去掉群
        cursor = EduContacts.queryPickContacts(EduContacts.EDU_CONTACTS_TYPE_CONTACT, "" + EduContacts.EDU_CONTACTS_GROUP_TYPE_PERSONAL_ACCOUNT, "" + EduContacts.EDU_CONTACTS_GROUP_TYPE_PERSONAL_FRIENDS);
        // A null or empty constraint keeps the full cursor; otherwise the key is lowercased to
        // suit the case-insensitive compare in filterCursor.
        if (cursor != null && !TextUtils.isEmpty(constraint)) {
            cursor = filterCursor(cursor, constraint.toString().toLowerCase());
        }

        if (alphaIndexer == null) {

            // The indexer is built once, with '#' plus A to Z over the primary sort key column,
            // and afterwards only retargeted, so its sections always describe the cursor this
            // method returns.
            alphaIndexer = new AlphabetIndexer(cursor, cursor.getColumnIndex(EduContacts.EDU_CONTACTS_SORT_KEY_PRIMARY), "#ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        } else {
            alphaIndexer.setCursor(cursor);
        }
        return cursor;
    }

    /**
     * Copies into a new MatrixCursor, with the same columns, each row whose name or number
     * contains key, comparing in lowercase. Example: key 'li' keeps a row named 'Li Lei' and drops
     * 'Wang Fang'. Blob columns are copied as bytes and all others as strings. The source is
     * closed here, so only the returned cursor may be used; with no match the result is empty but
     * keeps every column.
     */
    private static Cursor filterCursor(Cursor source, String key) {
        MatrixCursor result = new MatrixCursor(source.getColumnNames());
        int nameIdx = source.getColumnIndex(EduContacts.EDU_CONTACTS_DISPLAY_NAME);
        int numberIdx = source.getColumnIndex(EduContacts.EDU_CONTACTS_NUMBER);
        // Resetting to before the first row lets the loop visit every row, whatever position the
        // source was left at.
        source.moveToPosition(-1);
        while (source.moveToNext()) {
            String name = source.getString(nameIdx);
            String number = source.getString(numberIdx);
            if ((name != null && name.toLowerCase().contains(key)) || (number != null && number.toLowerCase().contains(key))) {
                Object[] row = new Object[source.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = source.getType(i) == Cursor.FIELD_TYPE_BLOB ? source.getBlob(i) : source.getString(i);
                }
                result.addRow(row);
            }
        }
        source.close();
        return result;
    }

    /**
     * 填充关键字过滤
     */
    public final void setSelectedText(String key) {
        // Null and empty keys clear the highlight, while the raw key still starts the filter,
        // which then reloads the full list.
        if (!TextUtils.isEmpty(key)) {
            currentFilter = key.toLowerCase();
        } else {
            currentFilter = "";
        }
        // The filter runs runQueryOnBackgroundThread off the UI thread and swaps in the cursor it
        // returns, so the highlight applies from the next bind and the rows change once the query
        // finishes.
        getFilter().filter(key);
    }
}
