/*
 * Checks a captured page bitmap for a blank single-colour screen. On a hit it shows a dialog and,
 * when the app is connected, saves the bitmap as a PNG under the external `screenshot` directory.
 * Afterwards it marks the capture as done and recycles the bitmap. That means the caller must not
 * use the bitmap again.
 */
package com.daldaren.yuntongxun.sdk.ui.edu

import android.graphics.Bitmap
import android.os.SystemClock

import com.daldaren.component.commonlib.MyApplication

import app.util.AppLog
import app.util.DeviceUtils

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

suspend fun EduWebFragment.startScreenCapture(bitmap: Bitmap?, loadUrl: String) {
    try {
        if (bitmap == null) {
            // A null bitmap returns early without setting `hadCaptureScreen`.
            return
        }
        // 检查白屏
        if (isWhiteScreen(bitmap, loadUrl)) {
            AppLog.d2(EduWebFragment.THIS_FILE, "出现白屏了:$loadUrl")
            showWhiteDialogOnMain()
            // 本地存储截图
            if (MyApplication.getApp().isConnected) {
                try {
                    // If the directory is unavailable, `!!` throws a NullPointerException. That
                    // bypasses the inner catches, and the outer catch then skips both the flag and
                    // the recycle.
                    val externalFilesDir = requireContext().getExternalFilesDir("screenshot")!!
                    val filePath = externalFilesDir.absoluteFile.toString() + "/" +
                            SystemClock.currentThreadTimeMillis() + ".png"
                    val screenFile = File(filePath)
                    if (!screenFile.exists()) {
                        screenFile.createNewFile()
                    }
                    AppLog.d2(EduWebFragment.THIS_FILE, "bitmap存储到本地：" + filePath + "," + loadUrl)
                    val fileOutputStream = FileOutputStream(screenFile)
                    // Quality 100 is ignored for PNG, which is lossless.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
                    fileOutputStream.flush()
                    fileOutputStream.close()
                    AppLog.d2(EduWebFragment.THIS_FILE, "bitmap存储到本地成功：" + filePath + "," + loadUrl)
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        } else {
            AppLog.d2(EduWebFragment.THIS_FILE, "没有检测到白屏:$loadUrl")
        }

        // Reached for both blank and non-blank results once the check and any save have completed.
        hadCaptureScreen = true
        bitmap.recycle()
    } catch (e: Exception) {
        AppLog.errorWithTrace(EduWebFragment.THIS_FILE, "startScreenCapture fail", e)
    }
}

// Samples every 20th pixel; the screen counts as blank when all samples share one color.
private fun isWhiteScreen(bitmap: Bitmap, loadUrl: String): Boolean  {
    // Zero serves as "no colour yet", so a sample equal to zero is taken as the reference again.
    var firstColor = 0
    // Indices start at 1, so the samples are 20, 40 and so on. A width of 100 gives x = 20, 40,
    // 60, 80. A bitmap under 40 px in either dimension yields no samples and counts as blank.
    for (x in 1 until bitmap.width / 20) {
        for (y in 1 until bitmap.height / 20) {
            val targetX = x * 20
            val targetY = y * 20
            val color = bitmap.getPixel(targetX, targetY)
            if (firstColor == 0) {
                AppLog.d2(EduWebFragment.THIS_FILE, "x:$targetX,y:$targetY,pixel:$color,${DeviceUtils.colorToHex(color)},$loadUrl")
                firstColor = color
            }
            if (firstColor != color) {
                AppLog.d2(EduWebFragment.THIS_FILE, "x:$targetX,y:$targetY,pixel:$color,${DeviceUtils.colorToHex(color)},$loadUrl")
                // The first differing sample ends the scan.
                return false
            }
        }
    }
    return true
}
