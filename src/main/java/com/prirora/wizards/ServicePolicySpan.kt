/*
 * Provides the clickable span for the service policy title on the login screen. A tap opens
 * androidConfig.servicePolicy in the web page helper with the policy title, and does nothing when
 * that URL is null.
 */
package com.prirora.wizards

import android.view.View
import com.daldaren.basicres.widgets.MyeClickSpan
import com.daldaren.component.commonlib.api.appdata.Android
import app.router.EduWebUtils
import com.prirora.R

class ServicePolicySpan(
    private val androidConfig:Android,
    private val activity: BaseLoginActivity,
    color: Int
) : MyeClickSpan(color) {

    override fun onMultiClick(v: View?) {
        androidConfig.servicePolicy?.let { eduwebUrl ->
            val title = activity.getString(R.string.txt_setting_service_policy)
            EduWebUtils.startWithPost(eduwebUrl, title  , true, false)
        }
    }

}
