package app.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.widget.CheckBox;

import androidx.cursoradapter.widget.CursorAdapter;

import com.daldaren.component.commonlib.api.UserBean;

import app.core.common.base.model.ContactItem;

import java.util.ArrayList;
import java.util.List;

/** Names built from picked contacts (group titles and the like). */
public class ContactTools {
    private static final String SEPARATOR = "、";
    private static final int MAX_NAMES = 3;

    /** Numbers already members: shown checked and locked. May be null. */
    public ArrayList<String> existingNumbers;
    /** Checked rows of the contacts list, by cursor position. */
    public final SparseBooleanArray checkedStates = new SparseBooleanArray();
    /** Checked rows of the search list, by cursor position. */
    public final SparseBooleanArray selectedStates = new SparseBooleanArray();
    private CursorAdapter adapter;
    /** Columns of the contact rows the adapter shows, as named in EduContacts. */
    private static final String COLUMN_NUMBER = "id";
    private static final String COLUMN_DISPLAY_NAME = "cnName";
    private static final String COLUMN_PHOTO_URL = "headUrl";
    private static final String EXTRA_FULL_MEMBERS_NAME = "full_members_name";

    /** Picking over the rows of a contacts cursor adapter (EduContacts columns). */
    public ContactTools(CursorAdapter adapter, ArrayList<String> existingNumbers) {
        this.adapter = adapter;
        this.existingNumbers = existingNumbers;
    }

    private boolean isExisting(String number) {
        return existingNumbers != null && existingNumbers.contains(number);
    }

    private static String column(Cursor cursor, String name) {
        return cursor.getString(cursor.getColumnIndex(name));
    }

    /** Toggles the row's check box (unless locked) and keeps its state. */
    public void onItemChecked(int position, CheckBox checkBox) {
        if (checkBox == null || !checkBox.isEnabled()) {
            return;
        }
        checkBox.toggle();
        checkedStates.put(position, checkBox.isChecked());
    }

    /** Checks or clears every row that is not locked, as the select-all box says. */
    public void selectAll(CheckBox selectAllBox) {
        checkedStates.clear();
        Cursor cursor = adapter.getCursor();
        if (selectAllBox.isChecked() && cursor != null && cursor.moveToFirst()) {
            do {
                if (!isExisting(column(cursor, COLUMN_NUMBER))) {
                    checkedStates.put(cursor.getPosition(), true);
                }
            } while (cursor.moveToNext());
        }
        adapter.notifyDataSetChanged();
    }

    /** Unchecks the row holding this number. */
    public void removeContact(String number) {
        Cursor cursor = adapter.getCursor();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                if (TextUtils.equals(number, column(cursor, COLUMN_NUMBER))) {
                    checkedStates.delete(cursor.getPosition());
                }
            } while (cursor.moveToNext());
        }
        adapter.notifyDataSetChanged();
    }

    /** Every row that is not locked, as picked contacts. */
    public ArrayList<ContactItem> getAllContacts() {
        ArrayList<ContactItem> all = new ArrayList<>();
        Cursor cursor = adapter.getCursor();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String number = column(cursor, COLUMN_NUMBER);
                if (!isExisting(number)) {
                    ContactItem item = new ContactItem();
                    item.setUsername(number);
                    item.setPhotoUrl(column(cursor, COLUMN_PHOTO_URL));
                    item.setPosition(cursor.getPosition());
                    all.add(item);
                }
            } while (cursor.moveToNext());
        }
        return all;
    }

    /** The checked numbers ("GET_CONTACT"), their short title and their full names. */
    public Intent getIntentData() {
        ArrayList<String> numbers = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        Cursor cursor = adapter.getCursor();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                if (checkedStates.get(cursor.getPosition())) {
                    numbers.add(column(cursor, COLUMN_NUMBER));
                    names.add(column(cursor, COLUMN_DISPLAY_NAME));
                }
            } while (cursor.moveToNext());
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra("GET_CONTACT", numbers);
        intent.putExtra(COLUMN_DISPLAY_NAME, buildGroupTitle(numbers, names, true));
        intent.putExtra(EXTRA_FULL_MEMBERS_NAME, TextUtils.join(SEPARATOR, names));
        return intent;
    }

    /** The first few names joined; withEllipsis adds "..." when more were picked. */
    private static String join(List<String> names, boolean withEllipsis) {
        StringBuilder sb = new StringBuilder();
        int n = 0;
        for (String name : names) {
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            if (n == MAX_NAMES) {
                if (withEllipsis) {
                    sb.append("...");
                }
                break;
            }
            if (n > 0) {
                sb.append(SEPARATOR);
            }
            sb.append(name);
            n++;
        }
        return sb.toString();
    }

    public static String buildGroupName(List<UserBean> users, boolean withEllipsis) {
        List<String> names = new ArrayList<>();
        for (UserBean user : users) {
            names.add(TextUtils.isEmpty(user.getName()) ? user.getId() : user.getName());
        }
        return join(names, withEllipsis);
    }

    /** Names, falling back to the number where a name is missing. */
    public static String buildGroupTitle(List<String> numbers, List<String> names, boolean withEllipsis) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < numbers.size(); i++) {
            String name = names != null && i < names.size() ? names.get(i) : null;
            titles.add(TextUtils.isEmpty(name) ? numbers.get(i) : name);
        }
        return join(titles, withEllipsis);
    }

    public static String buildSelectedNames(Context context, List<String> names) {
        return join(names, true);
    }

    public static String getGroupNameV2(List<UserBean> users, boolean withEllipsis) {
        return buildGroupName(users, withEllipsis);
    }

    public static String getGroupName(List<String> numbers, List<String> names, boolean withEllipsis) {
        return buildGroupTitle(numbers, names, withEllipsis);
    }

    public static String buildGroupName(Context context, List<String> names) {
        return join(names, true);
    }
}
