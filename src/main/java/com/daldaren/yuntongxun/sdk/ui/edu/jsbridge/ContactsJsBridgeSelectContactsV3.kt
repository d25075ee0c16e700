/*
 * Opens an EduWebActivity on the organization-selection web page rather than a native picker, and
 * suspends until it returns. The bean's single, exclude and dept values travel as URL query
 * parameters. The returned included and excluded contacts are wrapped in a GroupRequestV2 for the
 * callback.
 */
package com.daldaren.yuntongxun.sdk.ui.edu.jsbridge

import android.content.Intent
import app.activityresult.ActivityResultInfo
import app.common.util.ServerUrlConfig
import app.inlineresult.startForResult
import app.util.ContactSelectHelper
import com.daldaren.yuntongxun.sdk.jsbridge.ResultCallBack as ResultCallback
import com.daldaren.basicres.inlineactivityresult.kotlin.InlineActivityResultException
import com.daldaren.component.commonlib.api.ContactSelectWithInfo
import com.daldaren.component.commonlib.api.UserBean
import com.daldaren.component.commonlib.api.appdata.PageContentConfig
import com.daldaren.component.commonlib.httprequest.GroupDataEM
import com.daldaren.yuntongxun.sdk.R
import com.daldaren.yuntongxun.sdk.ui.edu.EduWebActivity
import com.daldaren.yuntongxun.sdk.ui.edu.jsbean.ContactsBean

suspend fun ContactsJsBridge.selectContactsV3(
    parameters: String,
    callBack: ResultCallback?
) {
    try {
        val bean = ContactsBean.jsonToObject(parameters)
        val intent =
            Intent(appCompatActivity, EduWebActivity::class.java)
        intent.putExtra("grant", true)
        // The base URL comes from ServerUrlConfig, which is given a null context when
        // eduWebFragment is null.
        var url: String =
            ServerUrlConfig.getInstance(eduWebFragment?.requireContext()).getOrgSelectUrl()
        // Built with the same arguments as in selectContactsV2 and sent under "contact_info".
        val selectInfo: ContactSelectWithInfo =
            ContactSelectHelper.getInstance().createSelectInfo(1408, 3)
        bean?.let {
            // For example, single=true, exclude=false and dept=d1 give
            // "base?single=true&exclude=false&dept=d1". Values are inserted as their plain string
            // form.
            url = "$url?single=${it.single}"
            url = "$url&exclude=${it.exclude}"
            url = "$url&dept=${it.dept}"
        }
        intent.putExtra("key_url", url)
        intent.putExtra(
            "key_title",
            PageContentConfig.getContentText(
                appCompatActivity,
                R.string.txt_contact_org,
                PageContentConfig.getOrgLayoutKey()
            )
        )
        intent.putExtra("contact_info", selectInfo)
        val resultInfo: ActivityResultInfo? = appCompatActivity.startForResult(
                    intent
                )
        // The callback runs only when both the result and its data intent are non-null. Otherwise
        // nothing is reported.
        resultInfo?.let {
            val data = it.data
            data?.let { d ->
                val selectIncludes: ArrayList<UserBean>? =
                    d.getParcelableArrayListExtra<UserBean>("selected_contacts")
                val selectExcludes: ArrayList<UserBean>? =
                    d.getParcelableArrayListExtra<UserBean>("exclude_selected_contacts")
                // Either list can be null when the web activity did not set that extra.
                val result: GroupDataEM.GroupRequestV2 = GroupDataEM.GroupRequestV2()
                result.includeContacts = selectIncludes
                result.excludeContacts = selectExcludes
                callBack!!.onResult(result)
            }
        }
    } catch (e: InlineActivityResultException) { }
}
