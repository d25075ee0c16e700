/*
 * Reacts to a voice-record download. On success it opens the audio preview for the downloaded
 * file, and on failure it shows a toast. The wait dialog is dismissed in `onComplete` for either
 * outcome.
 */
package com.daldaren.yuntongxun.sdk.ui.edu

import app.transfer.ProcessNotifyInterface
import com.daldaren.component.commonlib.wdiget.WaitDialog
import com.daldaren.yuntongxun.sdk.R

import app.router2.AudioPlayer
import app.util.ToastUtils2

class PlayRecordNotify(
    private val downloadPath: String,
    private val fileName: String,
    private val fragment: EduWebFragment,
    private val progressDialog: WaitDialog,
) : ProcessNotifyInterface {
    override fun onSuccess(remoteUrl: String) {
        // The path is `downloadPath + fileName` with no separator added. For example, `/d/` plus
        // `r.amr` gives `/d/r.amr`, so `downloadPath` must already end with one.
        AudioPlayer.openVoiceRecordPreview(downloadPath + fileName, 0L)
    }

    override fun onFailure(error: Int) {
        ToastUtils2.show(fragment.activity, R.string.net_disk_audio_download_failed, 0)
    }

    override fun onComplete(errCode: Int, errDesc: String?) {
        progressDialog.dismiss()
    }
}
