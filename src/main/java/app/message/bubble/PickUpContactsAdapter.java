/*
 * Shows personal-friend contacts from a cursor as selectable rows with a photo, a name and a
 * second line holding a nickname or the number. applyFilter hands text to the adapter's filter,
 * which runs runQueryOnBackgroundThread off the main thread and swaps in the resulting cursor;
 * bindView then fills each row that newView inflated.
 */
package app.message.bubble;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.ipc.callback.PreferenceAccessor;

import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.manager.IMPluginManager;
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper;
import com.daldaren.yuntongxun.sdk.R;

import ui.mixedsearch.adapter.SqlLikeEscaper;

public class PickUpContactsAdapter extends CursorAdapter {
    private static final String LOG_TAG = "PickUpSipAdapter";
    public Context context;
    private PreferenceAccessor contactInfoProvider;

    public PickUpContactsAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        this.context = context;
        // May be null, in which case bindView always shows the raw number.
        this.contactInfoProvider = IMPluginManager.getInstance(context).getPreferenceAccessor();
    }

    public void applyFilter(String searchText) {
        this.getFilter().filter(searchText);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        ImageView iconImg = (ImageView) view.findViewById(R.id.contact_photo);
        TextView label = (TextView) view.findViewById(R.id.name);
        TextView number = (TextView) view.findViewById(R.id.number);

        // The cursor must contain these three contact columns; getColumnIndex returns -1 for a
        // missing one, and getString then fails.
        String name = cursor.getString(cursor.getColumnIndex(EduContacts.EDU_CONTACTS_DISPLAY_NAME));
        String num = cursor.getString(cursor.getColumnIndex(EduContacts.EDU_CONTACTS_NUMBER));
        String iconUrl = cursor.getString(cursor.getColumnIndex(EduContacts.EDU_CONTACTS_DATA2));

        label.setText(name);

        // The row is tagged with the raw number even when a nickname is shown.
        view.setTag(num);

        if (contactInfoProvider != null) {
            // A non-empty nickname stored under the number replaces it on the second line;
            // otherwise the number itself is shown.
            String nickName = contactInfoProvider.getValue(context, num);
            if (!TextUtils.isEmpty(nickName)) {
                number.setText(nickName);
            } else {
                number.setText(num);
            }
        } else {
            number.setText(num);
        }

        ContactsAsyncHelper.loadContactAvatar(this.context, num, iconImg, iconUrl);

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pickupsip_item, parent, false);
        return view;
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // Limits results to the personal-friends group, passed as its numeric value in string
        // form.
        String query = "" + EduContacts.EDU_CONTACTS_GROUP_TYPE_PERSONAL_FRIENDS;

        // The constraint is trimmed, escaped and wrapped for a contains match, e.g. a_b becomes
        // %a/_b%.
        return EduContacts.filterRemoteContacts(query, EduContacts.EDU_CONTACTS_TYPE_CONTACT, "%" + SqlLikeEscaper.escapeLikePattern(constraint) + "%");
    }
}
