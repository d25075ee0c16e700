/*
 * Reuses the contacts-and-groups list binding and also puts a masked copy of each contact's number
 * into the row's number field, then hides that field.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts2;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.edu.EduContactsAndGroupAdapter;
import com.daldaren.yuntongxun.sdk.ui.messages.UserPersonalInfoActivity;

public class ContactNumberAdapter extends EduContactsAndGroupAdapter {

    public ContactNumberAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        // The cursor given to this adapter must include the number column, since its index is used
        // without a check against -1.
        int idx = cursor.getColumnIndex(EduContacts.EDU_CONTACTS_NUMBER);
        String strNumber = cursor.getString(idx);
        TextView textView = (TextView) view.findViewById(R.id.number);
        strNumber = UserPersonalInfoActivity.maskPhoneNumber(context, strNumber);
        // A null result from masking is shown as an empty string instead of null text.
        if (strNumber == null) {
            strNumber = "";
        }
        textView.setText(strNumber);
        textView.setVisibility(View.GONE);
    }

}
