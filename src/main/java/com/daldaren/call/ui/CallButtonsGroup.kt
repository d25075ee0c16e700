package com.daldaren.call.ui

import android.util.SparseArray
import com.daldaren.call.R

/**
 * Keyed by each action id, so a lookup by id returns the popup entry whose own id matches the key.
 */
class CallButtonsGroup : SparseArray<InCallCard.CallPopWindowEntry>(){

    /**
     * Each put reuses the same id as both key and entry id; a repeated id would replace the
     * earlier entry instead of adding a second one.
     */
    init {
        put(InCallCard.getInfoDetailsId(), InCallCard.CallPopWindowEntry(
                android.R.drawable.ic_menu_info_details, R.string.info,
                InCallCard.getInfoDetailsId()
        ))
        put(InCallCard.getEndCallId(), InCallCard.CallPopWindowEntry(
                R.drawable.ic_call_end, R.string.clear_call,
                InCallCard.getEndCallId()
        ))
        put(InCallCard.getTakeCallId(), InCallCard.CallPopWindowEntry(
                R.drawable.ic_call_forward, R.string.transfer_to_call,
                InCallCard.getTakeCallId()
        ))
        put(InCallCard.getHoldCallId(), InCallCard.CallPopWindowEntry(
                R.drawable.ic_call_on_hold, R.string.hold_call,
                InCallCard.getHoldCallId()
        ))
        put(InCallCard.getVideoCallId(), InCallCard.CallPopWindowEntry(
                R.drawable.ic_dial_action_video, R.string.video,
                InCallCard.getVideoCallId()
        ))
        put(InCallCard.getTransferId(), InCallCard.CallPopWindowEntry(
                android.R.drawable.ic_menu_preferences, R.string.prefs_media,
                InCallCard.getTransferId()
        ))
        put(InCallCard.getMediaSettingsId(), InCallCard.CallPopWindowEntry(
                R.drawable.ic_call_forward, R.string.xfer_uri,
                InCallCard.getMediaSettingsId()))

    }

}
