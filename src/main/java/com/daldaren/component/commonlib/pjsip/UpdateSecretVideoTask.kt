/*
 * Decrypts a received secret video into the message's file path and, on success, broadcasts a
 * secret-message update marking the message fully loaded (proportion 100). If the file at
 * decryptedPath is missing, it waits once for 500 ms and then tries to decrypt anyway.
 */
package com.daldaren.component.commonlib.pjsip

import android.content.ContentValues
import android.content.Intent
import com.daldaren.component.commonlib.api.VideoMessage
import com.daldaren.component.commonlib.api.message.SipMessage
import com.daldaren.component.commonlib.sipapi.SipManager
import com.daldaren.component.commonlib.utils.secret.SecretMessageUtils
import app.util.AppLog
import app.util.FileUtils
import kotlinx.coroutines.delay

class UpdateSecretVideoTask(private val decryptedPath:String,private val video:VideoMessage,
                             private val message: SipMessage,private val receiver:UAStateReceiver) {
    suspend fun run(){
        // 待解密的源文件不存在时，先等待500毫秒再解密
        if (!FileUtils.fileExists(decryptedPath)) {
            AppLog.e2(UAStateReceiver.TAG, "decrypt original file not exist")
            // There is no second existence check after the wait, so a file that is still missing
            // makes the decryption below fail, and this is logged.
            delay(500)
        }
        // decryptedPath is the source file here and message.filePath is the output, decrypted with
        // the video's secretKey.
        if (FileUtils.decryptFile(video.secretKey, decryptedPath, message.filePath)) {
            val values = ContentValues()
            val intent = Intent(SecretMessageUtils.KEY_SECRET_MESSAGE_UPDATE)
            // Listeners find the message by x_msgid and sender.
            values.put("x_msgid", message.x_msgid)
            values.put("sender", message.from)
            values.put("upload_proportion", 100)
            intent.putExtra("messages", values)
            receiver.mContext.sendBroadcast(intent, SipManager.PERMISSION_USE_VOIP)
        } else {
            AppLog.e2(UAStateReceiver.TAG, "video decrypt failed")
        }
    }

}
