/*
 * A FrameLayout that shows or hides itself for a call, based on the call id, a numeric state code
 * and an incoming flag. It becomes visible only when the RecyclerView inside it holds more than
 * one call. onFinishInflate finds that list and clears the in-call flag. updateCallState records
 * the call id and picks the visibility, and setEnabledMediaButtons sets the flag and re-applies
 * the stored MediaState. sendTrigger passes a handle and the last recorded call id to the
 * listener.
 */
package com.daldaren.call.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.daldaren.call.R;
import com.daldaren.component.commonlib.sipapi.MediaState;

import app.core.calls.listener.InCallTriggerListener;
import app.util.AppLog;
import app.util.SettingsHelper;

public class InCallControls extends FrameLayout {

    private static final String TAG = "InCallControls";
    /**
     * Changed only through setEnabledMediaButtons; gates the capability queries in setMediaState.
     */
    private boolean inCall = false;
    private MediaState mediaState;
    private RecyclerView callsRecyclerView;
    /**
     * Read from settings with a default of true; stays false when rendered in the layout editor.
     */
    private boolean supportMultipleCalls = false;
    /**
     * Last id given to updateCallState, including -1; sendTrigger reports it with each handle.
     */
    private int callId;

    public InCallControls(Context context) {
        this(context, null);
    }

    public InCallControls(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InCallControls(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Skips the settings lookup in the layout editor preview.
        if (!isInEditMode()) {
            supportMultipleCalls = SettingsHelper.getInstance(getContext()).getBoolean("support_multiple_calls", true);
        }
    }

    /**
     * With no listener set, the handle is dropped silently.
     */
    private void sendTrigger(int handle) {
        if (triggerListener != null) {
            triggerListener.onTrigger(handle, callId);
        }
    }

    /**
     * Needs the list, its adapter and at least two items: one item gives false, two give true.
     */
    private boolean hasMultipleCalls() {
        return callsRecyclerView != null &&
                callsRecyclerView.getAdapter() != null &&
                callsRecyclerView.getAdapter().getItemCount() > 1;
    }

    public void updateCallState(int callId, boolean incommingCall, int state) {
        // Stored before the -1 check, so triggers sent after that carry -1.
        this.callId = callId;
        if (callId == -1) {
            setVisibility(View.GONE);
            return;
        }
        AppLog.d2(TAG, "Mode is : " + state);

        // Codes 0, 6 and 2 only hide the view. Codes 1 and 4 hide it but set inCall true. Code 5
        // shows it when several calls are listed. Any other code shows it only for a call not
        // flagged incoming that has several calls.
        switch (state) {
            case 0:
            case 6:
                setVisibility(View.GONE);
                break;
            case 2:
                setVisibility(View.GONE);
                break;
            case 1:
                setVisibility(View.GONE);
                setEnabledMediaButtons(true);
                break;
            case 4:
                setVisibility(View.GONE);
                setEnabledMediaButtons(true);
                break;
            case 5:
                if (hasMultipleCalls()) {
                    setVisibility(View.VISIBLE);
                    setEnabledMediaButtons(true);
                } else {
                    setVisibility(View.GONE);
                }
                break;
            default:
                // Unlike code 5, the incoming flag is checked first, so an incoming call stays
                // hidden even with three listed calls.
                if (incommingCall) {
                    setVisibility(View.GONE);
                } else {
                    if (hasMultipleCalls()) {
                        setVisibility(View.VISIBLE);
                        setEnabledMediaButtons(true);
                    } else {
                        setVisibility(View.GONE);
                    }
                }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Stays null if no child has this id, which makes hasMultipleCalls return false.
        callsRecyclerView = findViewById(R.id.calls_recyclerview);
        setEnabledMediaButtons(false);
    }

    /**
     * Re-applies the stored MediaState so its gated queries run under the new flag.
     */
    public void setEnabledMediaButtons(final boolean enabled) {
        inCall = enabled;
        setMediaState(mediaState);
    }

    /**
     * The state may be null; each block below queries it only when it is non-null, and the can*
     * calls run only while inCall is true.
     */
    public void setMediaState(MediaState mediaState) {
        this.mediaState = mediaState;
        if (mediaState != null) {
            if (inCall) {
                mediaState.canMicrophoneMute();
            }
            this.mediaState.isMicrophoneMuted();
        }

        if (this.mediaState != null) {
            if (inCall) {
                this.mediaState.canBluetoothSco();
            }
            this.mediaState.isBluetoothScoOn();
        }
        AppLog.d2(TAG, ">> Speaker " + this.mediaState);

        if (this.mediaState != null) {
            AppLog.d2(TAG, ">> Speaker " + this.mediaState.isSpeakerphoneOn());
            if (inCall) {
                this.mediaState.canSpeakerphoneOn();
            }
            this.mediaState.isSpeakerphoneOn();
        }
    }

    /**
     * Public and also set through setOnTriggerListener; null means triggers are dropped.
     */
    public InCallTriggerListener triggerListener;

    public void setOnTriggerListener(InCallTriggerListener l) {
        triggerListener = l;
    }


}
