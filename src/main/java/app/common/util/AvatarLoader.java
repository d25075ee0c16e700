/*
 * Loads a user's contact avatar into an ImageView by delegating to ContactsAsyncHelper with no
 * extra options.
 */
package app.common.util;

import android.content.Context;
import android.widget.ImageView;

import com.daldaren.component.commonlib.utils.ContactsAsyncHelper;

public class AvatarLoader {

    public static void loadAvatar(Context context, String username, ImageView v) {
        ContactsAsyncHelper.loadContactAvatar(context, username, v, null);
    }
}
