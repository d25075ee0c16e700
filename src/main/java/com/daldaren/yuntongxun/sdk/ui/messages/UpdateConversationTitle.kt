/*
 * Sets a MessageFragment's title and subtitle from a display name. It does nothing when the
 * fragment has no activity or the name is null or empty.
 */
package com.daldaren.yuntongxun.sdk.ui.messages

import android.text.TextUtils

import com.daldaren.component.commonlib.db.room.entity.EduContacts
import com.daldaren.component.commonlib.models.CallerInfo
import com.daldaren.yuntongxun.sdk.R

import app.util.AppLog

fun updateConversationTitle(fragment:MessageFragment,name:String?){
    val activity = fragment.activity ?: return
    if (!TextUtils.isEmpty(name)) {
        // Only contacts whose CallerInfo has a non-empty work status get the combined
        // title_message_conversation text. Non-contacts, and contacts without a status, get the
        // bare name.
        if (EduContacts.isContact(fragment.getContactId())) {
            val callerInfo = CallerInfo.getCallerInfo(
                activity,
                fragment.getContactId()
            )
            AppLog.d2(MessageFragment.TAG, "getNameAsyncTask workStatus: " + callerInfo.getWorkStatus())
            if (!TextUtils.isEmpty(callerInfo.getWorkStatus())) {
                fragment.setTitle(
                    activity.getString(
                        R.string.title_message_conversation,
                        name,
                        callerInfo.getWorkStatus()
                    )
                )
            } else {
                fragment.setTitle(name)
            }
        } else {
            fragment.setTitle(name)
        }
        // The subtitle is rebuilt only after a non-empty name has set the title.
        fragment.setSubtitle(fragment.buildSubtitle())
    }
}
