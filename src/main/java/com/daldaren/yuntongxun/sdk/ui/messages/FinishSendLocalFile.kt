/*
 * Finishes a local-file share on the main thread. It closes the wait dialog, points the album at
 * the copied file and shares it under tmpName.
 */
package com.daldaren.yuntongxun.sdk.ui.messages

import android.widget.Toast
import app.util.ToastUtils2
import com.daldaren.component.commonlib.api.LocalAlbum
import com.daldaren.component.commonlib.wdiget.WaitDialog
import com.daldaren.yuntongxun.sdk.R

fun finishSendLocalFile(
    dialog: WaitDialog, album: LocalAlbum, filePath: String, fragment: MessageFragment, tmpName: String
) {
    dialog.dismiss()
    album.filePath = filePath
    // requireActivity throws if the fragment is no longer attached.
    val activity = fragment.requireActivity()
    fragment.shareLocalFile(activity, album, tmpName)
    ToastUtils2.show(fragment.activity, R.string.txt_shareing_notify, Toast.LENGTH_LONG)
}
