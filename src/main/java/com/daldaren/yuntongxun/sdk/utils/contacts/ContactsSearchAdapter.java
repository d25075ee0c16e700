/*
 * Binds a searchable phone-contact list from a Cursor, filling each row with name, number, type
 * label and avatar, and exposes alphabet sections for fast scrolling. Filtering goes through
 * runQueryOnBackgroundThread, which queries CallerDataSource and either builds the AlphabetIndexer
 * on the new cursor or rebinds the existing one to it. setSelectedText stores the lowercased
 * keyword used for highlighting and starts that filter. bindView calls bindContactData first, then
 * sets row tags, checkbox state and the letter header. The bar from setQuickAlphabeticBar must be
 * set before setAlphaIndexer can connect it to this adapter.
 */
package com.daldaren.yuntongxun.sdk.utils.contacts;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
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

import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.utils.QuickAlphabeticBar;

import app.util.AppLog;
import app.util.ContactTools;
import caller.lookup.CallerDataSource;
import app.common.highlight.KeywordHighlighter;

public class ContactsSearchAdapter extends CursorAdapter implements SectionIndexer {

    private static final String TAG = "ContactsSearchAdapter";
    private final Context context;
    private long accountId = -1;
    /**
     * Null until the first background query creates it; while null, the section methods return 0
     * and getSections returns null.
     */
    private AlphabetIndexer alphabetIndexer;
    private QuickAlphabeticBar alphabeticBar;
    /**
     * True when the last filter string was non-empty; letter headers are hidden while it is set.
     */
    private boolean filtering;
    /**
     * Supplies the selectedStates looked up by cursor position to check row checkboxes.
     */
    private ContactTools contactTools;
    private boolean showCheckBox;
    /**
     * Lowercased keyword for highlighting; empty when no keyword is set.
     */
    private String selectedText = "";

    /**
     * No cursor is given and auto-requery is off, so rows appear only once a cursor is set, for
     * example by filtering; the checkbox stays hidden.
     */
    public ContactsSearchAdapter(Context context) {
        super(context, null, false);
        this.context = context;
    }
    public ContactsSearchAdapter(Context context,boolean showCb) {
        super(context, null, false);
        this.context = context;
        showCheckBox=showCb;
    }
    @Override
    public final void bindView(View view, Context context, Cursor cursor) {

        bindContactData(view, context, cursor);
        String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        final CheckBox mTvSelect = view.findViewById(R.id.contact_ckbox);
        // Replaces the untyped tag bindContactData set to the stripped number: the checkbox
        // becomes the plain tag, and the number read just above, without separators removed, goes
        // under the R.id.number key.
        view.setTag(mTvSelect);
        view.setTag(R.id.number, number);
        mTvSelect.setVisibility(showCheckBox?View.VISIBLE:View.GONE);
        if (contactTools != null) {
            // Without ContactTools the checkbox keeps whatever checked state the reused row view
            // already had.
            mTvSelect.setChecked(contactTools.selectedStates.get(cursor.getPosition()));
        }
        final RelativeLayout alphaLL = (RelativeLayout) view.findViewById(R.id.alpha_layout);
        final TextView alphaTv = (TextView) view.findViewById(R.id.alpha);
        // If filtering is off but the indexer or bar is missing, the header visibility is left as
        // it was.
        if (this.filtering) {
            alphaLL.setVisibility(View.GONE);
        } else if ((this.alphabetIndexer != null) && (this.alphabeticBar != null)) {
            // Reads the same column the indexer was built on, so the header letter matches the
            // section.
            final String displayName_py = cursor.getString(CallerDataSource.getInstance().getDataId(cursor));
            final String alpha = this.alphabeticBar.getAlpha(displayName_py);
            int posSelection = this.getSectionForPosition(cursor.getPosition());
            int letterPos = this.getPositionForSection(posSelection);
            // A header shows only on the first row of a section: if the "B" section starts at
            // position 5, row 5 shows "B" while rows 6 and 7 hide it.
            if (cursor.getPosition() == letterPos) {
                alphaLL.setVisibility(View.VISIBLE);
                alphaTv.setText(alpha);
            } else {
                alphaLL.setVisibility(View.GONE);
            }
        }
        KeywordHighlighter.highlight(selectedText, ((TextView) view.findViewById(R.id.name)));
        KeywordHighlighter.highlight(selectedText, ((TextView) view.findViewById(R.id.number)));
    }

    @Override
    public final CharSequence convertToString(Cursor cursor) {
        // The display name has phone separators removed before CursorAdapter uses it as the row's
        // text.
        final CharSequence displayName = CallerDataSource.getInstance().getDisplayName(this.context, cursor);
        return PhoneNumberUtils.stripSeparators(displayName.toString());
    }

    /**
     * Picks the label by MIME type: a phone type label for phone rows, an IM protocol label for IM
     * rows, and an empty label for anything else.
     */
    public void bindContactData(View view, Context context, Cursor cursor) {
        String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        number = PhoneNumberUtils.stripSeparators(number);

        String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
        Long pkey = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
        // The contact URI is built from CONTACT_ID and passed to the avatar loader.
        Uri queryUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, pkey);

        CharSequence label = "";
        String mimeType = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
        if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equalsIgnoreCase(mimeType)) {
            int typeIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);

            int labelIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL);

            // When the type or label column is not in the projection, the label stays empty and
            // its view is hidden.
            if ((labelIndex != -1) && (typeIndex != -1)) {
                String customLabel = cursor.getString(labelIndex);
                int phoneType = cursor.getInt(typeIndex);
                label = ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), phoneType, customLabel);
            }
        } else {
            if (ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE.equalsIgnoreCase(mimeType)) {
                int typeIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Im.PROTOCOL);

                int labelIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Im.CUSTOM_PROTOCOL);
                if ((labelIndex != -1) && (typeIndex != -1)) {
                    String customLabel = cursor.getString(labelIndex);
                    int phoneType = cursor.getInt(typeIndex);
                    label = ContactsContract.CommonDataKinds.Im.getProtocolLabel(context.getResources(), phoneType, customLabel);
                }
            }

        }
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView labelView = (TextView) view.findViewById(R.id.label);
        TextView numberView = (TextView) view.findViewById(R.id.number);
        ImageView vicon = (ImageView) view.findViewById(R.id.contact_photo);
        view.setTag(number);

        name.setText(displayName);
        numberView.setText(number);
        // Hides the label when it is empty or consists of one no-break space (U+00A0).
        if ((TextUtils.isEmpty(label)) || ((label.length() == 1) && (label.charAt(0) == '\u00a0'))) {
            labelView.setVisibility(View.GONE);
        } else {
            labelView.setText(label);
            labelView.setVisibility(View.VISIBLE);
        }
        ContactsAsyncHelper.loadContactAvatar(context, PhoneNumberUtils.stripSeparators(number), vicon, queryUri == null ? null : queryUri.toString());
    }

    public final void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Falls back to position 0 when there is no indexer or the indexer throws; the exception
        // is logged.
        int pos = 0;
        if (this.alphabetIndexer != null) {
            try {
                pos = this.alphabetIndexer.getPositionForSection(sectionIndex);
            } catch (Exception e) {
                AppLog.errorWithTrace(TAG, "", e);
            }
        }
        return pos;
    }

    @Override
    public int getSectionForPosition(int position) {
        int section = 0;
        if (this.alphabetIndexer != null) {
            try {
                section = this.alphabetIndexer.getSectionForPosition(position);
            } catch (Exception e) {
                AppLog.errorWithTrace(TAG, "", e);
            }
        }
        return section;
    }

    @Override
    public Object[] getSections() {
        if (this.alphabetIndexer != null) {
            return this.alphabetIndexer.getSections();
        } else {
            return null;
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with the parent for layout params but not attached; the list view attaches it.
        return inflater.inflate(R.layout.search_contact_list_item, viewGroup, false);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence filter) {
        // An empty filter returns the full list and brings back letter headers.
        this.filtering = !TextUtils.isEmpty(filter);
        Cursor cursor = CallerDataSource.getInstance().queryWithProjection(context, filter, null);
        CallerInfo.queryLocalContact(context, cursor);
        if (this.alphabetIndexer == null) {
            // The 27-character alphabet gives '#' as section 0 and A to Z as sections 1 to 26;
            // later queries reuse the indexer through setCursor.
            this.alphabetIndexer = new AlphabetIndexer(cursor, CallerDataSource.getInstance().getDataId(cursor), "#ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        } else {
            this.alphabetIndexer.setCursor(cursor);
        }
        return cursor;
    }

    /**
     * Has no effect unless setQuickAlphabeticBar was called first.
     */
    public void setAlphaIndexer() {
        if (this.alphabeticBar != null) {
            this.alphabeticBar.setIndexer(this);
        }
    }

    public void setContactTools(ContactTools contacttools) {
        this.contactTools = contacttools;
    }

    public void setQuickAlphabeticBar(QuickAlphabeticBar quickalphabeticbar) {
        this.alphabeticBar = quickalphabeticbar;
    }

    public final void setSelectedText(String text) {
        if (!TextUtils.isEmpty(text)) {
            this.selectedText = text.toLowerCase();
        } else {
            this.selectedText = "";
        }
        // The filter receives the original text, not the lowercased one, and runs
        // runQueryOnBackgroundThread to produce the new cursor.
        this.getFilter().filter(text);
    }
}
