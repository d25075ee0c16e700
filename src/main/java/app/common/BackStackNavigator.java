package app.common;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.circleimage.FinishListener;

/**
 * A {@link FinishListener} that pops the whole fragment back stack of a given Activity.
 */
public class BackStackNavigator implements FinishListener {
    private final FragmentActivity activity;

    public BackStackNavigator(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry. The pop is asynchronous and
        // takes effect when the fragment manager next runs its pending operations.
        activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
