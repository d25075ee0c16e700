package app.util;

import app.commonlib.message.MimeTypes;

/**
 * Picks the local folder a downloaded file goes to from its extension.
 */
public final class DirUtils {
    private DirUtils() {
    }

    public static String getDirByType(String suffix) {
        if (MimeTypes.isImageSuffix(suffix)) {
            return AppConstants.getImageDir();
        }
        if (MimeTypes.isVideoSuffix(suffix)) {
            return AppConstants.getVideoDir();
        }
        if (MimeTypes.isAudioSuffix(suffix)) {
            return AppConstants.getAudioDir();
        }
        return AppConstants.getDownloadDir();
    }
}
