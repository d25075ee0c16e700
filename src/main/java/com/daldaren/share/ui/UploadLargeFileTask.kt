/*
 * Passes an album entry's file path, the upload callback and an optional progress listener from
 * WriteShareActivity to the file transfer's cloud upload.
 */
package com.daldaren.share.ui

import com.daldaren.component.commonlib.api.LocalAlbum

import app.transfer.FileTransfer
import app.transfer.ProgressListener2

/**
 * 上传大文件。参数：文件传输器、本地相册、上传回调、进度监听。
 */
internal suspend fun WriteShareActivity.uploadLargeFileTask(
  fileTranfer: FileTransfer,
  album: LocalAlbum,
  callback: WriteShareActivity.UploadCallback,
  progressListener: ProgressListener2?
) {
  // Only the album's file path is sent, and the progress listener is passed on as given, even when
  // it is null.
  fileTranfer.uploadToCloud(
      album.filePath,
      callback, progressListener
  )
}
