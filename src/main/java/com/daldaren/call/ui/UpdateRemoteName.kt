/*
 * Shows a non-null remote name as contact label and photo description; null changes nothing.
 */
package com.daldaren.call.ui

fun updateRemoteName(remoteName: String?, incallcard: InCallCard) {
    if (remoteName != null) {
        incallcard.contactName!!.text = remoteName
        incallcard.photo.contentDescription =remoteName

    }

}
