package com.daldaren.component.commonlib.router;

import com.alibaba.android.arouter.launcher.ARouter;

/** Entry points of the message module; Mode is how the contact picker selects. */
public class MessageModuleUtils {

    public enum Mode {
        SELECT_ONE_CONTACT_ONLY(false, true, false, false),
        SELECT_ONE_GROUP_ONLY(false, false, true, false),
        SELECT_ONE_CONTACT_OR_GROUP(false, true, true, false),
        SELECT_MULTIPLY_CONTACT_ONLY(true, true, false, false),
        SELECT_MULTIPLY_CONTACT_WITH_PREVIEW(true, true, false, true),
        SELECT_MULTIPLY_CONTACT_OR_GROUP_WITH_PREVIEW(true, true, true, true);

        private final boolean multi;
        private final boolean contacts;
        private final boolean groups;
        private final boolean preview;

        Mode(boolean multi, boolean contacts, boolean groups, boolean preview) {
            this.multi = multi;
            this.contacts = contacts;
            this.groups = groups;
            this.preview = preview;
        }

        public boolean isMultiSelect() {
            return multi;
        }

        public boolean isSingleSelect() {
            return !multi;
        }

        public boolean isSingleSelection() {
            return !multi;
        }

        public boolean isPickContact() {
            return contacts;
        }

        public boolean isSelectGroup() {
            return groups;
        }

        /** Only people may be picked. */
        public boolean isContactOnly() {
            return contacts && !groups;
        }

        public boolean isUserOnly() {
            return contacts && !groups && !multi;
        }

        public boolean isWithPreview() {
            return preview;
        }
    }

    /** Opens the profile page of a user or public account. */
    public static void openProfile(String username) {
        ARouter.getInstance().build("/voipSdk/userpersonalinfoactivity").withString("contactPhoto", username).navigation();
    }
}
