package activityresult;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.activityresult.ActivityResultInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ActivityResultKt {
    @NotNull
    public static final ResultLauncher startForResult(@NotNull Fragment $this$startForResult, @NotNull Intent intent, @NotNull Function1<? super ActivityResultInfo, Unit> block) {
        Intrinsics.checkNotNullParameter($this$startForResult, "<this>");
        Intrinsics.checkNotNullParameter(intent, "intent");
        Intrinsics.checkNotNullParameter(block, "block");
        return new ResultLauncher($this$startForResult.getActivity(), intent, block);
    }

    @NotNull
    public static final ResultLauncher startForResult(@NotNull FragmentActivity $this$startForResult, @NotNull Intent intent, @NotNull Function1<? super ActivityResultInfo, Unit> block) {
        Intrinsics.checkNotNullParameter($this$startForResult, "<this>");
        Intrinsics.checkNotNullParameter(intent, "intent");
        Intrinsics.checkNotNullParameter(block, "block");
        return new ResultLauncher($this$startForResult, intent, block);
    }
}
