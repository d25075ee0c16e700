/*
 * Helpers that start an activity for a result: each wraps an Intent and a result callback into a
 * new ResultLauncher. The launcher can come from a Fragment, through its host activity, or from a
 * FragmentActivity directly.
 */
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
    public static final ResultLauncher startForResult(@NotNull Fragment fragment, @NotNull Intent intent, @NotNull Function1<? super ActivityResultInfo, Unit> block) {
        // The "<this>" label names the receiver parameter, so a null argument fails here before
        // any launcher is built.
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        Intrinsics.checkNotNullParameter(intent, "intent");
        Intrinsics.checkNotNullParameter(block, "block");
        // Passes the fragment's host activity, so the launcher is built from the activity rather
        // than from the fragment.
        return new ResultLauncher(fragment.getActivity(), intent, block);
    }

    @NotNull
    public static final ResultLauncher startForResult(@NotNull FragmentActivity activity, @NotNull Intent intent, @NotNull Function1<? super ActivityResultInfo, Unit> block) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        Intrinsics.checkNotNullParameter(intent, "intent");
        Intrinsics.checkNotNullParameter(block, "block");
        return new ResultLauncher(activity, intent, block);
    }
}
