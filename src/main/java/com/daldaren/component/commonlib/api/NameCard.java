/*
 * Holds a contact card (name, number, public-account flag and avatar) that is built from a
 * contacts database cursor or parsed from JSON.
 */
package com.daldaren.component.commonlib.api;

import android.database.Cursor;

import com.daldaren.component.commonlib.db.room.entity.EduContacts;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;
import app.util.JsonUtils;

import java.io.Serializable;

public class NameCard implements IGsonEntity, Serializable {
    public String name;
    public String number;
    public boolean isPublicAccount;
    public String avatar;

    public NameCard()
    {}

    public NameCard(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public NameCard(Cursor cursor) {
        // Each column is optional: getColumnIndex gives -1 when the cursor lacks it, and that
        // field keeps its default.
        int columnIndex = cursor.getColumnIndex(EduContacts.EDU_CONTACTS_DISPLAY_NAME);
        if (columnIndex != -1) {
            name = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex(EduContacts.EDU_CONTACTS_NUMBER);
        if (columnIndex != -1) {
            number = cursor.getString(columnIndex);
            if (number != null) {
                // Trimming happens before the public-account check, so " 123 " is tested as "123".
                number = number.trim();
            }
            // Evaluated whenever the number column exists, even if its value is null.
            isPublicAccount = EduContacts.isPublic(number);
        }
        columnIndex = cursor.getColumnIndex(EduContacts.EDU_CONTACTS_DATA2);
        if (columnIndex != -1) {
            avatar = cursor.getString(columnIndex);
        }
    }

    public static NameCard parseJsonString(String jsonString){
        NameCard nameCardObject = JsonUtils.fromJson(jsonString, NameCard.class);
        return nameCardObject;
    }

}
