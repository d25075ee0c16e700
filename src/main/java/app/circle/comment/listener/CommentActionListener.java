/*
 * Callbacks for a tapped comment row, with its position, view and data, and for reply text.
 */
package app.circle.comment.listener;

import android.view.View;

import com.daldaren.component.commonlib.api.circle.NCircleNews;

public interface CommentActionListener {
    void onCommentClicked(int position, View view, NCircleNews.Comments comment);

    void onReplyClicked(String text);
}
