/*
 * Hides the card's call volume control; a null control is skipped.
 */
package com.daldaren.call.ui

import android.view.View

fun updateCallVolumeSettingUi(incallcard: InCallCard) {
    incallcard.callVolumeSetting?.visibility = View.GONE
}
