/*
 * Copies a picked file into the app's file directory in the caller's coroutine context, then
 * finishes the share on the main dispatcher. Both content URIs and plain paths are handled.
 */
package com.daldaren.yuntongxun.sdk.ui.messages

import android.net.Uri
import app.util.AppConstants
import app.util.FileUtils
import app.util.Md5Utils
import com.daldaren.component.commonlib.api.LocalAlbum
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import com.daldaren.component.commonlib.wdiget.WaitDialog
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun sendLocalFile(
    album: LocalAlbum,
    fragment: MessageFragment,
    dialog: WaitDialog
) {
    // The MD5 of a fresh UUID, so each call gets its own name for both the copy and the share.
    val tmpName = Md5Utils.md5(HttpMessageUtils.generateUuid())
    // Keeps only the last path segment, e.g. "docs/b.pdf" becomes "b.pdf", so same-named files
    // share one target path.
    val fileName = File(album.displayName).name
    val filePath = AppConstants.fileDir + File.separator + fileName
    // content URIs have to be resolved through the content resolver first
    if (album.filePath.startsWith("content://")) {
        val cacheFile = FileUtils.getFileFromUri(
            fragment.requireContext(), Uri.parse(album.filePath), fileName
        )
        FileUtils.copyFromFile(tmpName, cacheFile, filePath)
    } else {
        FileUtils.copyFromPath(tmpName, album.filePath, filePath)
    }
    withContext(Dispatchers.Main) {
        finishSendLocalFile(dialog, album, filePath, fragment, tmpName)
    }
}
