/*
 * Shared helper that sets a like view's state. It animates only when the entry is liked and the
 * view is already checked; otherwise it sets the state without animation.
 */
package app.circle.comment.keyboard;

import com.daldaren.basicres.widgets.animview.GoodLikeView;

public class LikeHelper {

    public static LikeHelper getInstance() {
        return InstanceHolder.get();
    }

    private LikeHelper() {
    }

    public void updateLikeState(boolean liked, GoodLikeView likeView) {
        likeView.cancelAnimator();

        if (liked && likeView.isChecked()) {
            likeView.startAnimator();
        } else {
            likeView.setCheckedWithoutAnimator(liked);
        }
    }

    /**
     * The holder class initializes only when get is first used, so INSTANCE is created on the
     * first getInstance call.
     */
    private static class InstanceHolder {
        private static final LikeHelper INSTANCE = new LikeHelper();

        public static LikeHelper get() {
            return INSTANCE;
        }
    }
}
