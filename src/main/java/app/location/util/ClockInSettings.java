package app.location.util;

import android.content.Context;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.managerimpl.KVCrossProcessDbMgr;
import com.daldaren.component.commonlib.sipapi.SipProfile;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(mv = {1, 6, 0}, k = 1, xi = 48, d1 = {"\0$\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0005\n\u0002\u0010\u000b\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0003\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0006\u0010\t\u001a\u00020\nJ\u0006\u0010\u000b\u001a\u00020\nJ\u000e\u0010\f\u001a\u00020\r2\u0006\u0010\u000e\u001a\u00020\nJ\u000e\u0010\u000f\u001a\u00020\r2\u0006\u0010\u000e\u001a\u00020\nR\u0014\u0010\u0003\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006R\u0014\u0010\u0007\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\b\u0010\u0006\u00a8\u0006\u0010"}, d2 = {"Lcom/daldaren/location/util/ClockInSettings;", "", "()V", "QUICK_CLOCK_IN_OFF_WORK_USE", "", "getQUICK_CLOCK_IN_OFF_WORK_USE", "()Ljava/lang/String;", "QUICK_CLOCK_IN_WORK_USE", "getQUICK_CLOCK_IN_WORK_USE", "getQuickClockInOffWork", "", "getQuickClockInWork", "setQuickClockInOffWork", "", "use", "setQuickClockInWork", "locationMoudle_release"})
public final class ClockInSettings {
    @NotNull
    private static final String QUICK_CLOCK_IN_WORK_USE_KEY = "quick_clock_in_work_use";
    @NotNull
    private static final String QUICK_CLOCK_IN_OFF_WORK_USE_KEY = "quick_clock_in_off_work_use";

    @NotNull
    public static final ClockInSettings INSTANCE = new ClockInSettings();

    private ClockInSettings() {
    }

    @NotNull
    public final String getQUICK_CLOCK_IN_OFF_WORK_USE() {
        return QUICK_CLOCK_IN_OFF_WORK_USE_KEY;
    }

    @NotNull
    public final String getQUICK_CLOCK_IN_WORK_USE() {
        return QUICK_CLOCK_IN_WORK_USE_KEY;
    }

    public final boolean getQuickClockInOffWork() {
        return KVCrossProcessDbMgr.Companion.getInstance(MyApplication.getApp().getContext()).getBooleanBlock(SipProfile.getCurrentAccountUsername() + '_' + QUICK_CLOCK_IN_OFF_WORK_USE_KEY, true);
    }

    public final boolean getQuickClockInWork() {
        return KVCrossProcessDbMgr.Companion.getInstance(MyApplication.getApp().getContext()).getBooleanBlock(SipProfile.getCurrentAccountUsername() + '_' + QUICK_CLOCK_IN_WORK_USE_KEY, true);
    }

    public final void setQuickClockInOffWork(boolean use) {
        KVCrossProcessDbMgr.Companion.getInstance(MyApplication.getApp().getContext()).setBooleanBlock(SipProfile.getCurrentAccountUsername() + '_' + QUICK_CLOCK_IN_OFF_WORK_USE_KEY, use);
    }

    public final void setQuickClockInWork(boolean use) {
        KVCrossProcessDbMgr.Companion.getInstance(MyApplication.getApp().getContext()).setBooleanBlock(SipProfile.getCurrentAccountUsername() + '_' + QUICK_CLOCK_IN_WORK_USE_KEY, use);
    }
}
