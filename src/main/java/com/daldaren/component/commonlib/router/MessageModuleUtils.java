package com.daldaren.component.commonlib.router;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.daldaren.component.commonlib.api.ContactSelectWithInfo;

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

        /** Picker rows show the name only; no mode lists the number. */
        public boolean isNumberShown() {
            return false;
        }

        public boolean isNumberLabelHidden() {
            return !isNumberShown();
        }
    }

    /** Opens the profile page of a user or public account. */
    public static void openProfile(String username) {
        ARouter.getInstance().build("/voipSdk/userpersonalinfoactivity").withString("contactPhoto", username).navigation();
    }

    /** The contact picker, ready to start for a result; the same extras as PickContactGroupActivity.startWithContactInfo. */
    public static Postcard getContactSelectPostcard(Context context, ContactSelectWithInfo info, Mode mode, int min) {
        return ARouter.getInstance().build("/conversation/pickContactGroupActivity")
                .withSerializable("selection_mode", mode)
                .withInt("min_selected_contact_count", min)
                .withParcelable("contact_info", info);
    }

    /** Opens the forward screen for the picked contacts; its RESULT_OK carries "selected_contacts_message". */
    public static void handleSelectedContacts(Activity activity, HashMap<String, String> contacts, ContactSelectWithInfo info) {
        ARouter.getInstance().build("/voipSdk/msgforwardactivity")
                .withSerializable("selected_contacts", contacts)
                .withParcelable("contact_info", info)
                .navigation(activity, info.selectMode);
    }
}
