package app.im.lib.base.caller.lookup;

import android.provider.ContactsContract;

/** Columns read from a phone-contact filter query: row id, contact id, name and number. */
public class CallerProjection {

    public static String[] getProjection() {
        return new String[]{
                ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER
        };
    }
}
