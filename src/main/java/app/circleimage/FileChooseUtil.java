package app.circleimage;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.daldaren.component.commonlib.api.LocalAlbum;
import com.daldaren.component.commonlib.httprequest.Disk;
import com.daldaren.clouddisk.R;

import java.io.File;

import app.util.FileUtils;

/**
 * Turns a file picked in the system chooser into a LocalAlbum and checks it against the upload
 * size limit.
 */
public final class FileChooseUtil {
    public static final Companion Companion = new Companion();
    private final Context context;

    private FileChooseUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FileChooseUtil getInstance(Context context) {
        return Companion.getInstance(context);
    }

    /** The picked file's path, name and size; filePath is null when the uri gives no path. */
    public LocalAlbum getChooseFileResultPath(Uri uri) {
        LocalAlbum album = new LocalAlbum();
        album.filePath = FileUtils.getPathFromUri(context, uri);
        if (album.filePath != null) {
            album.displayName = FileUtils.getFileName(album.filePath);
            album.fileSize = new File(album.filePath).length();
            album.localPath = album.filePath;
        }
        return album;
    }

    /** False, with a toast, when the file is larger than the disk accepts. */
    public boolean check(Context context, LocalAlbum album) {
        if (album.fileSize > Disk.UPLOAD_FILE_SIZE_MAX) {
            Toast.makeText(context, String.format(context.getString(R.string.net_disk_send_file_too_large),
                    FileUtils.formatFileSize(Disk.UPLOAD_FILE_SIZE_MAX)), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public static final class Companion {
        private Companion() {
        }

        public FileChooseUtil getInstance(Context context) {
            return new FileChooseUtil(context);
        }
    }
}
