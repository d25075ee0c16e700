/*
 * CursorAdapter whose data comes only from its filter. setSelectedText stores the text and starts
 * a filter, and runQueryOnBackgroundThread turns that text into a LIKE search of the contacts
 * table. Mode 1 searches public accounts, mode 3 searches mass lists, and any other mode searches
 * groups. bindView fills a shared contact-list row, hides its number, checkbox and alpha views,
 * and stores the row's number, stored type and authorization value as view tags that click
 * handlers read back.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts.remote;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.yuntongxun.sdk.R;

import app.common.image.ImageLoadUtils;
import ui.mixedsearch.adapter.SqlLikeEscaper;

/**
 * Rows of the subscribed public accounts (mode 1), groups (mode 2) or mass lists (mode 3) kept in
 * the contacts table, filtered by the search text. Each row carries its number as tag, its stored type under R.id.number_label and
 * its access state under R.id.name.
 */
public class RemoteCommonAdapter extends CursorAdapter {
    /** Contacts-table type of groups and of mass lists. */
    private static final int DB_TYPE_GROUP = 2;
    private static final int DB_TYPE_MASS = 4;

    /** Mode of the subscribed public accounts. */
    public static final int MODE_PUBLIC_ACCOUNT = 1;

    private final int mode;
    private SipProfile account;
    /**
     * Never null: a null key is stored as an empty string.
     */
    private String currentFilter = "";

    public RemoteCommonAdapter(Context context, Cursor cursor, int mode) {
        super(context, cursor, 0);
        this.mode = mode;
    }

    public void setAccount(SipProfile account) {
        this.account = account;
    }

    public void setSelectedText(String key) {
        currentFilter = key == null ? "" : key;
        // CursorAdapter's filter runs runQueryOnBackgroundThread off the main thread and then
        // hands the result to changeCursor on the main thread, which closes the old cursor.
        getFilter().filter(currentFilter);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // A null constraint is treated the same as empty text.
        String filter = constraint == null ? "" : constraint.toString();
        if (mode == MODE_PUBLIC_ACCOUNT) {
            // The escaped text is wrapped in % on both sides, so the query matches it anywhere in
            // a value rather than only at the start.
            return EduContacts.searchPublicAccount("%" + SqlLikeEscaper.escapeLikePattern(filter) + "%",
                    EduContacts.EDU_CONTACTS_TYPE_CONTACT, String.valueOf(EduContacts.EDU_CONTACTS_GROUP_TYPE_PUBLIC_ACCOUNT));
        }
        // Mode 3 maps to the mass-list type 4; mode 2 and any other mode map to the group type 2.
        return EduContacts.searchGroup("%" + SqlLikeEscaper.escapeLikePattern(filter) + "%", mode == 3 ? DB_TYPE_MASS : DB_TYPE_GROUP);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.search_contact_list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String number = cursor.getString(cursor.getColumnIndex(EduContacts.EDU_CONTACTS_NUMBER));
        String name = cursor.getString(cursor.getColumnIndex(EduContacts.EDU_CONTACTS_DISPLAY_NAME));
        String headUrl = cursor.getString(cursor.getColumnIndex(EduContacts.EDU_CONTACTS_DATA));
        int type = cursor.getInt(cursor.getColumnIndex(EduContacts.EDU_CONTACTS_TYPE));
        // The autherized column is optional: getColumnIndex returns -1 when the cursor lacks it,
        // and the tag then stores 0.
        int authIndex = cursor.getColumnIndex("autherized");
        ((TextView) view.findViewById(R.id.name)).setText(TextUtils.isEmpty(name) ? number : name);
        view.findViewById(R.id.number).setVisibility(View.GONE);
        view.findViewById(R.id.contact_ckbox).setVisibility(View.GONE);
        view.findViewById(R.id.alpha_layout).setVisibility(View.GONE);
        ImageLoadUtils.loadImageWithPlaceholder(context, (ImageView) view.findViewById(R.id.contact_photo), headUrl, R.drawable.group);
        // The untyped tag holds the number, which click listeners read back as a String; the keyed
        // tags hold Integers.
        view.setTag(number);
        view.setTag(R.id.number_label, type);
        view.setTag(R.id.name, authIndex >= 0 ? cursor.getInt(authIndex) : 0);
    }
}
