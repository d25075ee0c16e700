package app.util;

import android.text.TextUtils;

import com.daldaren.component.commonlib.R;

/**
 * Picks the placeholder avatar shown while, or instead of, a user's own picture.
 */
public class AvatarResolver {
    private static final int[] DEFAULT_AVATARS = {
            R.drawable.ic_contact_picture_holo_dark,
            R.drawable.ic_default_empty_avatar
    };
    private static final AvatarResolver instance = new AvatarResolver();

    public static AvatarResolver getInstance() {
        return instance;
    }

    /** Styles count from 1; an unknown style gets the nearest one. */
    public int getDefaultAvatarRes(int style) {
        int index = Math.max(0, Math.min(style - 1, DEFAULT_AVATARS.length - 1));
        return DEFAULT_AVATARS[index];
    }

    /** The same user name always gets the same placeholder. */
    public int getAvatarResByName(String userName) {
        if (TextUtils.isEmpty(userName)) {
            return getDefaultAvatarRes(1);
        }
        return DEFAULT_AVATARS[(userName.hashCode() & 0x7fffffff) % DEFAULT_AVATARS.length];
    }
}
