/*
 * Builds a flagged location message with MIME type text/loc. It parses the JSON as a
 * LocationMessage, chooses a new .jdat file under a folder for the encoded callee, and asks
 * FileTransfer whether the image at the message URL is available there.
 */
package app.commonlib.message;

import android.content.Context;

import com.daldaren.component.commonlib.api.LocationMessage;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;

import app.commonlib.codec.ContactActionUtil;
import sip.pjsip.PjSipService;
import app.transfer.FileTransfer;
import app.util.AppConstants;
import app.util.AppLog;
import app.util.JsonUtils;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * 定位收藏消息
 */
public final class LocMessageBean extends ApproveMessageBean {
    public LocMessageBean(@NotNull String message, @NotNull PjSipService pjSipService, @NotNull String callee, @NotNull Context context) {
        super(message, pjSipService, callee, context);
        setMimeType("text/loc");

        LocationMessage locationMessage = JsonUtils.fromJson(message, LocationMessage.class);
        String local = AppConstants.getFileRootPath() + File.separator + ContactActionUtil.encodeForPath(callee);
        // Because the name is random, each construction targets a new file, even when the URL is
        // the same.
        String fileName = HttpMessageUtils.generateUuid() + ".jdat";

        // A false result only logs and clears the downloaded flag; construction still completes.
        if (!FileTransfer.Companion.getInstance().isFileAvailableAt(locationMessage.getUrl(), local, fileName)) {
            AppLog.e2(getLogTag(), "failed to download location img ");
            setDownloaded(false);
        }
        // The source path is set even when the download check fails.
        setSourcePath(local + File.separator + fileName);
    }
}
