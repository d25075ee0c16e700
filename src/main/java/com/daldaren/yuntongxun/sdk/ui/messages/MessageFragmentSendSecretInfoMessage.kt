/*
 * Sends the fixed secret-info constant through FileUtils when called on a message fragment.
 */
package com.daldaren.yuntongxun.sdk.ui.messages

import app.util.AppConstants
import app.util.FileUtils

/**
 * 发送暗语
 *
 * @param this 触发的[MessageFragment]
 */
suspend fun MessageFragment.sendSecretInfoMessage() {
    FileUtils.sendSecretInfo(AppConstants.SECRET_INFO)
}
