/*
 * Opens a contact picker screen for a JS bridge call and suspends until it returns, then hands the
 * picked contacts to the callback as a list of UserBean. The JSON parameters become a
 * ContactsBean, which can switch the picker to single selection and set exclude_self. The result
 * is read from an ordered id list matched against an id-to-name map, or from the map alone when no
 * id list comes back.
 */
package com.daldaren.yuntongxun.sdk.ui.edu.jsbridge

import android.content.Intent
import app.activityresult.ActivityResultInfo
import app.inlineresult.startForResult
import app.util.ContactSelectHelper
import app.util.DeviceUtils
import com.daldaren.yuntongxun.sdk.jsbridge.ResultCallBack as ResultCallback
import com.daldaren.basicres.inlineactivityresult.kotlin.InlineActivityResultException
import com.daldaren.component.commonlib.api.ContactSelectWithInfo
import com.daldaren.component.commonlib.api.UserBean
import com.daldaren.component.commonlib.router.MessageModuleUtils
import com.daldaren.yuntongxun.sdk.ui.contacts.PickContactGroupActivity
import com.daldaren.yuntongxun.sdk.ui.edu.jsbean.ContactsBean

suspend fun ContactsJsBridge.selectContactsV2(
    parameters: String,
    callBack: ResultCallback?
) {
    try {
        val bean = ContactsBean.jsonToObject(parameters)
        val intent =
            Intent(appCompatActivity, PickContactGroupActivity::class.java)
        val selectInfo: ContactSelectWithInfo =
            ContactSelectHelper.getInstance().createSelectInfo(1408, 3)
        val mode: MessageModuleUtils.Mode = MessageModuleUtils.Mode.SELECT_MULTIPLY_CONTACT_WITH_PREVIEW
        // The multi-select mode is set before the bean is checked, so the picker still gets a mode
        // when the parameters parse to null.
        intent.putExtra(
            "selection_mode",
            mode
        )
        bean?.let {
            intent.putExtra(
                "exclude_self",
                it.exclude
            )

            // A second putExtra under "selection_mode" overwrites the default, so single=true
            // leaves only SELECT_ONE_CONTACT_ONLY in the intent.
            if (it.single) {
                intent.putExtra(
                    "selection_mode",
                    MessageModuleUtils.Mode.SELECT_ONE_CONTACT_ONLY
                )
            } else {
                intent.putExtra(
                    "selection_mode",
                    mode
                )
            }

        }
        intent.putExtra(
            "min_selected_contact_count",
            1
        )
        intent.putExtra("contact_info", selectInfo)
        // Suspends until the picker finishes. A null result makes both lookups below null.
        val resultInfo: ActivityResultInfo? = appCompatActivity.startForResult(
                    intent
                )
        // The as? cast gives null when the extra is missing or is not a HashMap, and names are
        // then left unset.
        val selectedContactNameMap =
            resultInfo?.data?.extras
                ?.getSerializable("selected_contacts") as? HashMap<String, String>
        val selectedContactArrayList: ArrayList<String>? = resultInfo?.data?.extras
            ?.getStringArrayList("selected_contact_ids")
        val result: ArrayList<UserBean> =
            ArrayList()
        // For example, ids ["a","b"] with map {a=Ann} give UserBean(userName=a, name=Ann) and
        // UserBean(userName=b, name=null), in id order.
        if (selectedContactArrayList != null && selectedContactArrayList.size > 0) {
            val size = selectedContactArrayList.size
            for (j in 0 until size) {
                val cvo = UserBean()
                cvo.userName = selectedContactArrayList[j]
                if (selectedContactNameMap != null) {
                    cvo.name = selectedContactNameMap[selectedContactArrayList[j]]
                }
                result.add(cvo)
            }
        } else {
            // No id list returned: take ids and names from the name map instead
            val array: Array<String>? = DeviceUtils.mapKeysToArray(selectedContactNameMap)
            // nameArray is indexed in step with array, so index k pairs each key with its name.
            val nameArray: Array<String?> = DeviceUtils.valuesByIds(selectedContactNameMap, array)
            if (array != null && array.size > 0) {
                for (k in array.indices) {
                    val cvo = UserBean()
                    cvo.userName = array[k]
                    cvo.name = nameArray[k]
                    result.add(cvo)
                }
            }
        }
        // Called with the list even when it is empty. If startForResult throws
        // InlineActivityResultException, the callback is not called.
        callBack?.onResult(result)
    } catch (e: InlineActivityResultException) { }
}
