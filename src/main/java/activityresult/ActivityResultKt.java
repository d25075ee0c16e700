package activityresult;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.activityresult.ActivityResultInfo;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

@Metadata(
        mv = {1, 6, 0},
        k = 2,
        xi = 48,
        d1 = {"\u0000$\n\u0000\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010\u0002\n\u0002\u0018\u0002\n\u0000\u001a&\u0010\u0000\u001a\u00020\u0001*\u00020\u00022\u0006\u0010\u0003\u001a\u00020\u00042\u0012\u0010\u0005\u001a\u000e\u0012\u0004\u0012\u00020\u0007\u0012\u0004\u0012\u00020\b0\u0006\u001a&\u0010\u0000\u001a\u00020\u0001*\u00020\t2\u0006\u0010\u0003\u001a\u00020\u00042\u0012\u0010\u0005\u001a\u000e\u0012\u0004\u0012\u00020\u0007\u0012\u0004\u0012\u00020\b0\u0006\u00a8\u0006\n"},
        d2 = {"startForResult", "Lcom/daldaren/basicres/inlineactivityresult/kotlin/KotlinActivityResult;", "Landroidx/fragment/app/Fragment;", "intent", "Landroid/content/Intent;", "block", "Lkotlin/Function1;", "Lcom/daldaren/basicres/inlineactivityresult/Result;", "", "Landroidx/fragment/app/FragmentActivity;", "basicres_release"}
)
public final class ActivityResultKt {
    @NotNull
    public static final ResultLauncher startForResult(@NotNull Fragment $this$startForResult, @NotNull Intent intent, @NotNull Function1<? super ActivityResultInfo, Unit> block) {
        Intrinsics.p($this$startForResult, "<this>");
        Intrinsics.p(intent, "intent");
        Intrinsics.p(block, "block");
        return new ResultLauncher($this$startForResult.getActivity(), intent, block);
    }

    @NotNull
    public static final ResultLauncher startForResult(@NotNull FragmentActivity $this$startForResult, @NotNull Intent intent, @NotNull Function1<? super ActivityResultInfo, Unit> block) {
        Intrinsics.p($this$startForResult, "<this>");
        Intrinsics.p(intent, "intent");
        Intrinsics.p(block, "block");
        return new ResultLauncher($this$startForResult, intent, block);
    }
}
