package com.daldaren.component.commonlib.sensitive

import app.util.AppLog
import com.daldaren.component.commonlib.MyApplication
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

object SensitiveWordManager {
    private const val TAG = "SensitiveWordManager"

    /** Applies the sensitive-word switch of the product config just saved: loads or drops the filter. */
    fun reload() {
        val app = MyApplication.getApp()
        if (app.isSensitiveWordEnabled) {
            app.loadSensitiveWord()
        } else {
            app.clearSensitiveWordFilter()
        }
    }

    /**
     * Writes newPath as the package at oldPath with the entries of the incremental package at
     * patchPath laid over it (an entry of the patch replaces the one of the same name).
     */
    fun mergePatch(oldPath: String, patchPath: String, newPath: String): Boolean {
        return try {
            val names = HashSet<String>()
            ZipOutputStream(FileOutputStream(newPath)).use { out ->
                for (path in arrayOf(patchPath, oldPath)) {
                    ZipFile(File(path)).use { zip ->
                        for (entry in zip.entries()) {
                            if (!names.add(entry.name)) {
                                continue
                            }
                            out.putNextEntry(ZipEntry(entry.name))
                            zip.getInputStream(entry).use { it.copyTo(out) }
                            out.closeEntry()
                        }
                    }
                }
            }
            true
        } catch (e: Exception) {
            AppLog.e2(TAG, "mergePatch failed: $e")
            File(newPath).delete()
            false
        }
    }
}
