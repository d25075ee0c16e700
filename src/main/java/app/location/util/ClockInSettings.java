/*
 * Reads and writes two per-account boolean switches for quick clock-in, one for starting work and
 * one for leaving work, in a cross-process key-value store. Each stored key is the current account
 * username, an underscore, then the fixed key name, so every account keeps its own values.
 */
package app.location.util;

import android.content.Context;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.managerimpl.KVCrossProcessDbMgr;
import com.daldaren.component.commonlib.sipapi.SipProfile;


import org.jetbrains.annotations.NotNull;

public final class ClockInSettings {
    @NotNull
    private static final String QUICK_CLOCK_IN_WORK_USE_KEY = "quick_clock_in_work_use";
    @NotNull
    private static final String QUICK_CLOCK_IN_OFF_WORK_USE_KEY = "quick_clock_in_off_work_use";

    @NotNull
    public static final ClockInSettings INSTANCE = new ClockInSettings();

    private ClockInSettings() {
    }

    /**
     * Returns the bare key name, without the account prefix used in storage.
     */
    @NotNull
    public final String getQUICK_CLOCK_IN_OFF_WORK_USE() {
        return QUICK_CLOCK_IN_OFF_WORK_USE_KEY;
    }

    @NotNull
    public final String getQUICK_CLOCK_IN_WORK_USE() {
        return QUICK_CLOCK_IN_WORK_USE_KEY;
    }

    /**
     * For username 1001 this reads 1001_quick_clock_in_off_work_use; an unset key yields true, so
     * the switch starts on.
     */
    public final boolean getQuickClockInOffWork() {
        return KVCrossProcessDbMgr.Companion.getInstance(MyApplication.getApp().getContext()).getBooleanBlock(SipProfile.getCurrentAccountUsername() + '_' + QUICK_CLOCK_IN_OFF_WORK_USE_KEY, true);
    }

    public final boolean getQuickClockInWork() {
        return KVCrossProcessDbMgr.Companion.getInstance(MyApplication.getApp().getContext()).getBooleanBlock(SipProfile.getCurrentAccountUsername() + '_' + QUICK_CLOCK_IN_WORK_USE_KEY, true);
    }

    /**
     * Writes under the account active at call time, so after an account change the value is read
     * back only for that earlier account.
     */
    public final void setQuickClockInOffWork(boolean use) {
        KVCrossProcessDbMgr.Companion.getInstance(MyApplication.getApp().getContext()).setBooleanBlock(SipProfile.getCurrentAccountUsername() + '_' + QUICK_CLOCK_IN_OFF_WORK_USE_KEY, use);
    }

    public final void setQuickClockInWork(boolean use) {
        KVCrossProcessDbMgr.Companion.getInstance(MyApplication.getApp().getContext()).setBooleanBlock(SipProfile.getCurrentAccountUsername() + '_' + QUICK_CLOCK_IN_WORK_USE_KEY, use);
    }
}
