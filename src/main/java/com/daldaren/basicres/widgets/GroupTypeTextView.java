package com.daldaren.basicres.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.daldaren.component.commonlib.db.room.entity.EduContacts;

/**
 * Badge beside a group's name marking an official group, i.e. one created from the web console.
 * The bind methods show or hide the badge and return whether it is shown, so callers can narrow
 * the name to leave room for it.
 */
public class GroupTypeTextView extends AppCompatTextView {

    public GroupTypeTextView(Context context) {
        super(context);
    }

    public GroupTypeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupTypeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isOfficialType(int createType) {
        return createType == EduContacts.EDU_GROUP_TYPE_FROM_WEB;
    }

    public boolean showGroupType(int createType) {
        boolean official = isOfficialType(createType);
        setVisibility(official ? VISIBLE : GONE);
        return official;
    }

    public boolean bindType(int createType) {
        return showGroupType(createType);
    }

    public boolean bindGroupType(int createType) {
        return showGroupType(createType);
    }
}
