/*
 * Checks the phone-book path to adding a friend: a contacts provider serving one contact is
 * registered, READ_CONTACTS is granted, and the screens are walked from the Contacts menu to the
 * local-contacts list. The app server has an account named by the contact's number, so the list
 * offers that contact. Pressing its action must leave alice and that account with a friend record
 * on the server. AddressBook serves reads only; its write methods do nothing.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.yuntongxun.sdk.R;
import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import appserver.ContactsWorkHandlers;

/** Add friends from the phone book: a saved number that is an account is offered and added as a friend. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBookFriendTest {
    /**
     * Used both as the server account name and as the contact's number without spaces.
     */
    private static final String NUMBER = "13800138000";

    /** The host's part: the phone's address book, one contact "Hank" with that number. */
    public static class AddressBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /** One row of the asked columns: the contact's id, name and number; other columns empty. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // With no projection asked for, the cursor has id, display name and number columns.
            String[] columns = projection != null ? projection : new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
            MatrixCursor c = new MatrixCursor(columns);
            // Phone-lookup URIs carry the number as their last path segment.
            boolean lookup = uri.getPath().startsWith("/phone_lookup");
            // Two cases return no rows: a lookup for any number other than NUMBER once spaces are
            // removed, and a single digit-only selection argument other than 7. For example, a
            // lookup of "138 0013 8000" becomes NUMBER and gets the row, while a selection on
            // contact 8 gets an empty cursor.
            if ((lookup && !uri.getLastPathSegment().replace(" ", "").equals(NUMBER))
                    || (args != null && args.length == 1 && args[0].matches("\\d+") && !"7".equals(args[0]))) {
                return c;
            }
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                String col = columns[i];
                // Both the contact id and the data row's contact id are 7, which matches the one
                // selection argument that gets a row.
                if (col.equals(ContactsContract.Contacts._ID) || col.equals(ContactsContract.Data.CONTACT_ID)) {
                    row[i] = 7L;
                } else if (col.equals(ContactsContract.Contacts.HAS_PHONE_NUMBER)) {
                    row[i] = "1";
                } else if (col.equals(ContactsContract.CommonDataKinds.Phone.NUMBER)) {
                    // The number is stored with spaces, unlike NUMBER.
                    row[i] = "138 0013 8000";
                } else if (col.startsWith("display_name") || col.startsWith("sort_key")) {
                    row[i] = "Hank";
                }
            }
            c.addRow(row);
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void phoneBookContactAddedAsFriend() throws Exception {
        StartFlow.server().addUser(NUMBER, "hank12", "Hank");
        // Registering under ContactsContract.AUTHORITY sends the app's contacts queries to
        // AddressBook.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        Fragment tab = ContactsFlow.openContacts();
        // READ_CONTACTS is granted on both application objects the code can reach.
        shadowOf((Application) MyApplication.getApp().getContext()).grantPermissions(Manifest.permission.READ_CONTACTS);
        shadowOf(StartFlow.app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        StartFlow.startedIntents();
        shadowOf(tab.getActivity()).clickMenuItem(R.id.contact_create);
        AddContactsActivity add = ContactsFlow.opened(AddContactsActivity.class);
        AddLocalContactsActivity phoneBook = ContactsFlow.press(add.findViewById(R.id.from_phone_contact_to_add),
                AddLocalContactsActivity.class);

        ListView list = phoneBook.findViewById(android.R.id.list);
        // Exactly one row must appear: Hank, matched through his number to the server account.
        assertTrue("hank matched", StartFlow.waitFor(() -> list.getAdapter().getCount() == 1, 5000));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Hank", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // The row's action button, not the row, sends the add; alice and the account must then
        // reach recordStatus 4 on the server.
        row.findViewById(R.id.action).performClick();
        assertTrue("friends on the server", StartFlow.waitFor(() -> ContactsWorkHandlers.instance
                .friendState("alice", NUMBER).contains("\"recordStatus\":4"), 5000));
    }
}
