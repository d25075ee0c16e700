package app.base.common.lib.util;

import com.daldaren.component.commonlib.api.ContactSelectWithInfo;

/** Builds the pick settings the contact picker reads from its "contact_info" extra. */
public class ContactPickConfig {
    private static final ContactPickConfig INSTANCE = new ContactPickConfig();

    public static ContactPickConfig getInstance() {
        return INSTANCE;
    }

    /** The picker returns the info with the result; its sortType tells multi from single pick. */
    public ContactSelectWithInfo buildSelectConfig(int requestCode, int selectMode, boolean multi) {
        ContactSelectWithInfo info = new ContactSelectWithInfo();
        info.selectMode = selectMode;
        info.allowMultiSelect = multi;
        info.sortType = multi ? ContactSelectWithInfo.MODE_MULTI : ContactSelectWithInfo.MODE_SINGLE;
        info.source = String.valueOf(requestCode);
        return info;
    }
}
