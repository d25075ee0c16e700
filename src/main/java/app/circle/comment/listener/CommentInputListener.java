/*
 * Callbacks for input visibility changes and for a chosen forward-message item.
 */
package app.circle.comment.listener;

import app.forward.ForwardMessageInfo;

public interface CommentInputListener {
    void onInputVisibilityChanged(boolean isVisible);

    void onItemSelected(ForwardMessageInfo mForwardInfo);
}
