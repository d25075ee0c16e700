package app.common.search;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.daldaren.component.commonlib.db.room.entity.EduContacts;

import java.util.Locale;

/**
 * The letter header of a contact row: shown when the row's sort key starts a new letter
 * ("#" for keys not starting with A-Z), hidden when the row before has the same letter.
 */
public final class SortKeyViewHelper {
    private static final SortKeyViewHelper INSTANCE = new SortKeyViewHelper();

    public static SortKeyViewHelper getInstance() {
        return INSTANCE;
    }

    public void bindSortKey(Context context, Cursor cursor, String sortKey, TextView view) {
        String letter = letterOf(sortKey);
        String previous = null;
        int position = cursor.getPosition();
        if (position > 0 && cursor.moveToPrevious()) {
            previous = letterOf(cursor.getString(cursor.getColumnIndex(EduContacts.EDU_CONTACTS_SORT_KEY_PRIMARY)));
            cursor.moveToPosition(position);
        }
        view.setText(letter);
        view.setVisibility(letter.equals(previous) ? View.GONE : View.VISIBLE);
    }

    private static String letterOf(String sortKey) {
        if (sortKey == null || sortKey.isEmpty()) {
            return "#";
        }
        String first = sortKey.substring(0, 1).toUpperCase(Locale.ROOT);
        return first.charAt(0) >= 'A' && first.charAt(0) <= 'Z' ? first : "#";
    }
}
