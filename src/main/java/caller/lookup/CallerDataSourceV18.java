/*
 * Answers caller and contact questions from the Android contacts provider. Number lookups go
 * through PhoneLookup, name and text searches run over the phone data rows with PHONE_PROJECTION
 * and SORT_ORDER, and the device owner's profile feeds getSelfCallerInfo. getPhoneNumbers turns a
 * contact uri into numbers, or treats the string as a number when it is not a content uri;
 * getPhoneNumbersById and getCallerNumbers then read every number of that contact. Each method
 * that reads a cursor itself closes it before returning, while the query methods hand their cursor
 * to the caller, who must close it.
 */
package caller.lookup;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.daldaren.component.commonlib.models.CallerInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.AppLog;

/** The phone book through ContactsContract: phone rows sorted by the primary sort key. */
public class CallerDataSourceV18 extends CallerDataSource {
    private static final String TAG = "CallerDataSourceV18";
    /**
     * Sorts phone rows by the provider's primary sort key, so lists come out in the phone book's
     * display order.
     */
    private static final String SORT_ORDER = ContactsContract.Contacts.SORT_KEY_PRIMARY + " ASC";
    /**
     * Columns of every phone-row query that has no projection of its own; getDataId looks the sort
     * key up in this array, so its position matters when the array changes.
     */
    private static final String[] PHONE_PROJECTION = {Phone._ID, Phone.CONTACT_ID, Phone.DISPLAY_NAME,
            Phone.NUMBER, Phone.TYPE, Phone.LABEL, Phone.PHOTO_URI, ContactsContract.Data.MIMETYPE,
            ContactsContract.Contacts.SORT_KEY_PRIMARY};

    @Override
    public CharSequence getDisplayName(Context context, Cursor cursor) {
        // The cursor must come from a phone-row query that includes DISPLAY_NAME. A missing name
        // becomes an empty string, not null.
        String name = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
        return name == null ? "" : name;
    }

    @Override
    public CallerInfo queryCallerInfo(Context context, String number) {
        // Only the first match is used when several contacts share the number; the cursor holds
        // just the three columns asked for in queryByNumber.
        Cursor cursor = queryByNumber(context, number);
        CallerInfo info = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String photo = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.PHOTO_URI));
                long id = cursor.getLong(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
                // The contact uri is built from the PhoneLookup _ID, which is the contact's id, so
                // it opens the whole contact.
                info = new CallerInfo(cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)),
                        number, CallerInfo.CALLERINFO_TYPE_LOCAL, 0L, null, photo == null ? null : Uri.parse(photo), null,
                        ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id), true);
            }
            cursor.close();
        }
        // Unknown numbers still get an info, without a name or photo.
        return info != null ? info : new CallerInfo(null, number, CallerInfo.CALLERINFO_TYPE_LOCAL, 0L, null, false);
    }

    @Override
    public CallerInfo queryCallerInfoByUri(Context context, String uri) {
        // The uri is resolved to numbers first, and a plain number comes back as itself. Only the
        // first number is looked up. An empty string or a contact without numbers gives null
        // rather than an info.
        List<String> numbers = getPhoneNumbers(context, uri);
        return numbers.isEmpty() ? null : queryCallerInfo(context, numbers.get(0));
    }

    @Override
    public CallerInfo getSelfCallerInfo(Context context) {
        CallerInfo info = new CallerInfo();
        // Reads the device owner's own profile. Without a profile row the info keeps its defaults
        // and contactExists is not set.
        Cursor cursor = context.getContentResolver().query(ContactsContract.Profile.CONTENT_URI,
                new String[]{ContactsContract.Profile.DISPLAY_NAME, ContactsContract.Profile.PHOTO_URI}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Columns 0 and 1 follow the projection order above: name, then photo uri.
                info.name = cursor.getString(0);
                String photo = cursor.getString(1);
                info.photoUri = photo == null ? null : Uri.parse(photo);
                info.contactExists = true;
            }
            cursor.close();
        }
        return info;
    }

    @Override
    public Intent buildDetailIntent(String contactId, String dataId) {
        // contactId is appended as a path segment, so it must be the numeric contact id for the
        // viewer to find the contact; dataId plays no part.
        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId);
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    @Override
    public List<String> getPhoneNumbers(Context context, String callerstr) {
        List<String> numbers = new ArrayList<>();
        if (TextUtils.isEmpty(callerstr)) {
            return numbers;
        }
        try {
            Uri uri = Uri.parse(callerstr);
            // Anything not in the content scheme, such as a "tel:" uri or a bare number like
            // 12345, is taken as the number itself.
            if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                numbers.add(callerstr);
                return numbers;
            }
            Long id = ContentUris.parseId(uri);
            return getPhoneNumbersById(context, id);
        } catch (RuntimeException e) {
            // Not a contact uri: the string is the number itself.
            numbers.add(callerstr);
            return numbers;
        }
    }

    @Override
    public List<String> getPhoneNumbersById(Context context, Long callerId) {
        List<String> numbers = new ArrayList<>();
        // -1 lifts the count limit in getCallerNumbers, so every number of the contact is
        // returned, in the provider's default order.
        for (PhoneEntry entry : getCallerNumbers(context, callerId, -1)) {
            numbers.add(entry.getNumber());
        }
        return numbers;
    }

    @Override
    public int getDataId(Cursor cursor) {
        // A null cursor (no phone book to read) is no rows: the sort key keeps its place in the phone rows.
        if (cursor == null) {
            return Arrays.asList(PHONE_PROJECTION).indexOf(ContactsContract.Contacts.SORT_KEY_PRIMARY);
        }
        return cursor.getColumnIndex(ContactsContract.Contacts.SORT_KEY_PRIMARY);
    }

    @Override
    public CallerQueryResult buildQueryResult(Context context, Cursor cursor) {
        CallerQueryResult result = new CallerQueryResult();
        // The cursor must already sit on a phone row carrying CONTACT_ID and PHOTO_URI, as rows of
        // PHONE_PROJECTION do.
        result.contactId = cursor.getLong(cursor.getColumnIndex(Phone.CONTACT_ID));
        result.displayName = String.valueOf(getDisplayName(context, cursor));
        result.photoUri = cursor.getString(cursor.getColumnIndex(Phone.PHOTO_URI));
        result.callerInfo.name = result.displayName;
        result.callerInfo.contactExists = true;
        return result;
    }

    @Override
    public Bitmap loadPhoto(Context context, Uri photoUri, boolean circle, Integer defaultResId) {
        Bitmap bitmap = null;
        if (photoUri != null) {
            // try-with-resources closes the stream whether decoding works or not. Any failure is
            // only logged, and the default image is tried next.
            try (InputStream in = context.getContentResolver().openInputStream(photoUri)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                AppLog.w(TAG, "photo " + photoUri + ": " + e);
            }
        }
        // The default resource is used both when there is no photo uri and when the photo cannot
        // be read.
        if (bitmap == null && defaultResId != null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), defaultResId);
        }
        // Only a decoded image is cropped to a circle; with no photo and no default the result is
        // null.
        return circle && bitmap != null ? toCircleBitmap(context, bitmap) : bitmap;
    }

    /** Callers pass it as the sort order of their contacts queries. */
    @Override
    public String getContentType() {
        return SORT_ORDER;
    }

    @Override
    public Cursor queryByNumber(Context context, String phone) {
        // The number is uri-encoded so characters such as '+' or '#' stay inside one path segment
        // of the filter uri.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
        return context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup._ID,
                ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.PHOTO_URI}, null, null, null);
    }

    @Override
    public Cursor queryByName(Context context, CharSequence name) {
        // The '%' on both sides matches the name anywhere in DISPLAY_NAME. The text goes in as a
        // bound argument, not into the SQL.
        return context.getContentResolver().query(Phone.CONTENT_URI, PHONE_PROJECTION,
                Phone.DISPLAY_NAME + " LIKE ?", new String[]{"%" + name + "%"}, SORT_ORDER);
    }

    @Override
    public Cursor queryAll(Context context) {
        // Null text and a null projection give every phone row with PHONE_PROJECTION, sorted by
        // SORT_ORDER.
        return queryWithProjection(context, null, null);
    }

    @Override
    public List<PhoneEntry> getCallerNumbers(Context context, long contactId, int number) {
        List<PhoneEntry> entries = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, new String[]{Phone.NUMBER, Phone.TYPE},
                Phone.CONTACT_ID + "=?", new String[]{String.valueOf(contactId)}, null);
        if (cursor != null) {
            // number caps how many entries are read, and any negative value reads all rows. With
            // number 2 and five rows, the loop stops after the second entry.
            while (cursor.moveToNext() && (number < 0 || entries.size() < number)) {
                // The type code is kept as its decimal string, so 2 becomes "2"; getTypeLabelResId
                // maps such codes to label resources.
                entries.add(new PhoneEntry(cursor.getString(0), String.valueOf(cursor.getInt(1))));
            }
            cursor.close();
        }
        return entries;
    }

    @Override
    public int getTypeLabelResId(int type) {
        return Phone.getTypeLabelResource(type);
    }

    @Override
    public Intent getCallIntent(Long id) {
        return new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id));
    }

    @Override
    public boolean hasNumber(Context context, long contactId, String number) {
        // Matches the number exactly as stored in the phone book, character for character, so
        // "+123" and "123" differ.
        return getPhoneNumbersById(context, contactId).contains(number);
    }

    @Override
    public boolean isValidRecord(Context context, Cursor cursor) {
        // A cursor without a NUMBER column gives -1 and counts as invalid, as does a null or empty
        // number.
        int idx = cursor.getColumnIndex(Phone.NUMBER);
        return idx >= 0 && !TextUtils.isEmpty(cursor.getString(idx));
    }

    /** Phone rows whose name or number contains the text; all rows when it is empty. */
    @Override
    public Cursor queryWithProjection(Context context, CharSequence number, String[] projection) {
        String selection = null;
        String[] args = null;
        // Empty or null text leaves selection and arguments null, which selects every row.
        if (!TextUtils.isEmpty(number)) {
            selection = Phone.DISPLAY_NAME + " LIKE ? OR " + Phone.NUMBER + " LIKE ?";
            // The same text is bound twice, once per LIKE, so a row matches when either its name
            // or its number contains it; for example "12" matches the number 5512300.
            args = new String[]{"%" + number + "%", "%" + number + "%"};
        }
        return context.getContentResolver().query(Phone.CONTENT_URI, projection == null ? PHONE_PROJECTION : projection,
                selection, args, SORT_ORDER);
    }
}
