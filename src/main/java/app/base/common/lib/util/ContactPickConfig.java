package app.base.common.lib.util;

import com.daldaren.component.commonlib.api.ContactSelectWithInfo;

/** Builds the pick settings the contact picker reads from its "contact_info" extra. */
public class ContactPickConfig {
    private static final ContactPickConfig INSTANCE = new ContactPickConfig();

    public static ContactPickConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The picker returns the info with the result. selectMode is the request code the picker is
     * started with (as in ContactSelectHelper.createSelectInfo), so the caller's onActivityResult
     * sees its own code.
     */
    public ContactSelectWithInfo buildSelectConfig(int requestCode, int type, boolean multi) {
        ContactSelectWithInfo info = new ContactSelectWithInfo();
        info.selectMode = requestCode;
        info.allowMultiSelect = multi;
        info.sortType = type;
        info.source = String.valueOf(requestCode);
        return info;
    }
}
