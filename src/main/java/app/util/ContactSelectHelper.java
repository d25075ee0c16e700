package app.util;

import com.daldaren.component.commonlib.api.ContactSelectWithInfo;

/**
 * Builds the options of a contact picker. The request code becomes selectMode, which callers
 * also use as the activity request code; type is kept as sortType.
 */
public class ContactSelectHelper {

    private static final ContactSelectHelper INSTANCE = new ContactSelectHelper();

    public static ContactSelectHelper getInstance() {
        return INSTANCE;
    }

    public ContactSelectWithInfo createSelectInfo(int requestCode, int type, boolean allowMultiSelect) {
        ContactSelectWithInfo info = new ContactSelectWithInfo();
        info.selectMode = requestCode;
        info.sortType = type;
        info.allowMultiSelect = allowMultiSelect;
        return info;
    }

    public ContactSelectWithInfo createSelectInfo(int requestCode, int type) {
        return createSelectInfo(requestCode, type, true);
    }

    public ContactSelectWithInfo create(int requestCode, int type) {
        return createSelectInfo(requestCode, type);
    }
}
