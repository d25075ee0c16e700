package activityresult;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.activityresult.ActivityResultInfo;
import app.activityresult.InlineActivityResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Starts the intent at once and hands its result, OK or cancelled, to the block.
 */
public final class ResultLauncher {
    private final InlineActivityResult result;

    public ResultLauncher(FragmentActivity activity, Intent intent, Function1<? super ActivityResultInfo, Unit> block) {
        result = new InlineActivityResult(activity)
                .addSuccessCallback(block::invoke)
                .addCancelCallback(block::invoke)
                .start(intent);
    }
}
