/*
 * Maps each in-call action id to its popup entry of icon, label string and the same id, filled
 * once when the group is constructed. Callers fetch an entry by action id. ID_TAKE_CALL and
 * ID_TRANSFER share the forward icon and differ only by label.
 */
package com.daldaren.call.ui

import android.util.SparseArray
import com.daldaren.call.R

/**
 * SparseArray keys by primitive int and keeps keys sorted, so iteration follows id order, not the
 * order of the put calls below.
 */
class CallButtonsGroup : SparseArray<InCallCard.CallPopWindowEntry>(){

    init {
        // Each key must equal the id inside its entry; putting a repeated id replaces the earlier
        // entry.
        put(InCallCard.ID_INFO_DETAILS, InCallCard.CallPopWindowEntry(
                android.R.drawable.ic_menu_info_details, R.string.info,
                InCallCard.ID_INFO_DETAILS
        ))
        put(InCallCard.ID_END_CALL, InCallCard.CallPopWindowEntry(
                R.drawable.ic_call_end, R.string.clear_call,
                InCallCard.ID_END_CALL
        ))
        put(InCallCard.ID_TAKE_CALL, InCallCard.CallPopWindowEntry(
                R.drawable.ic_call_forward, R.string.transfer_to_call,
                InCallCard.ID_TAKE_CALL
        ))
        put(InCallCard.ID_HOLD_CALL, InCallCard.CallPopWindowEntry(
                R.drawable.ic_call_on_hold, R.string.hold_call,
                InCallCard.ID_HOLD_CALL
        ))
        put(InCallCard.ID_VIDEO_CALL, InCallCard.CallPopWindowEntry(
                R.drawable.ic_dial_action_video, R.string.video,
                InCallCard.ID_VIDEO_CALL
        ))
        put(InCallCard.ID_TRANSFER, InCallCard.CallPopWindowEntry(
                R.drawable.ic_call_forward, R.string.xfer_uri,
                InCallCard.ID_TRANSFER
        ))
        put(InCallCard.ID_MEDIA_SETTINGS, InCallCard.CallPopWindowEntry(
                android.R.drawable.ic_menu_preferences, R.string.prefs_media,
                InCallCard.ID_MEDIA_SETTINGS))

    }

}
