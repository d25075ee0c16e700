/*
 * Takes a file URI delivered as the launching intent's data and resolves it to a local path once,
 * in onCreate. It then offers to hand that path to a contact-sharing screen or to the cloud-disk
 * route, both under the extra key "mye_key_file_path". Either choice finishes this screen, and so
 * does close. When no path could be resolved, both share buttons show a failure toast and the
 * screen stays open.
 */
package com.prirora.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import app.util.AppLog
import app.util.FileUtils
import app.util.ToastUtils2
import com.alibaba.android.arouter.launcher.ARouter
import com.daldaren.component.commonlib.app.BasicAppComapctActivity
import com.daldaren.yuntongxun.sdk.ui.share.ShareWithContactsActivity
import com.prirora.R

class ChooseOpenTypeActivity : BasicAppComapctActivity() {

    val TAG = "ChooseShareFileActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_open_type)
        val uri: Uri? = intent.data
        var absolutePath: String? = null
        if (uri != null) {
            val scheme = uri.scheme
            val host = uri.host
            val port = uri.port
            val path = uri.path
            val query = uri.query
            // Logging only; Uri.getPort returns -1 when the URI has no port.
            AppLog.d2(TAG, "scheme:" + scheme + ", host:" + host + ", port:" + port + ", path:" + path + ", query:" + query)
            absolutePath = FileUtils.getPathFromUri(this, uri)
            AppLog.d2(TAG, "absolutePath:" + absolutePath)

        }
        // Captured read-only so each click handler sees the path resolved at creation; it stays
        // null when the intent carried no URI.
        val finalAbsolutePath: String? = absolutePath
        findViewById<TextView>(R.id.tv_send_to_contact).setOnClickListener {
            if (!TextUtils.isEmpty(finalAbsolutePath)) {
                val intent = Intent(this@ChooseOpenTypeActivity, ShareWithContactsActivity::class.java)
                intent.putExtra("mye_key_file_path", finalAbsolutePath)
                startActivity(intent)
                finish()
            } else {
                ToastUtils2.show(this@ChooseOpenTypeActivity, "打开失败")
            }
        }

        findViewById<TextView>(R.id.tv_save_to_cloud).setOnClickListener {
            if (!TextUtils.isEmpty(finalAbsolutePath)) {
                // Navigates by route string, so the target is looked up at runtime rather than by
                // class.
                ARouter.getInstance().build("/clouddisk/ShareToNetDiskActivity").withString("mye_key_file_path", finalAbsolutePath).navigation()
                finish()
            } else {
                ToastUtils2.show(this@ChooseOpenTypeActivity, "打开失败")
            }
        }

        findViewById<TextView>(R.id.tv_close).setOnClickListener {
            finish()
        }
    }
}
