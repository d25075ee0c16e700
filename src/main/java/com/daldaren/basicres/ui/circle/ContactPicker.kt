/*
 * Opens the contact picker in multi-select-with-preview mode and suspends until it returns. It
 * then inserts each chosen contact id with its display name into the comment box.
 */
package com.daldaren.basicres.ui.circle

import app.inlineresult.startForResult
import app.util.ContactSelectHelper
import com.daldaren.component.commonlib.router.MessageModuleUtils

suspend fun LogCommentActivity.pickContacts() {
    val selectInfo = ContactSelectHelper.getInstance().createSelectInfo(1409, 3)
    val intent = MessageModuleUtils.getContactSelectPostcard(this, selectInfo, MessageModuleUtils.Mode.SELECT_MULTIPLY_CONTACT_OR_GROUP_WITH_PREVIEW, 1)
    val result = this.startForResult(intent)
    val data = result?.data ?: return
    var first = true
    // The safe cast yields null when the extra is absent or of another type, and the loop then
    // returns.
    val selected = data.getSerializableExtra("selected_contacts") as? HashMap<String, String>
    // The order follows the HashMap's iteration, not the order of selection.
    for ((contactId, displayName) in selected ?: return) {
        getCommentEditText().insertAtMember(contactId, displayName, first)
        first = false
    }
}
