/*
 * Callbacks a news-feed list sends to its host for comment, reply, link-text, delete and share
 * actions, each tagged with the position of the item acted on.
 */
package app.work.ui;

import android.view.View;

import com.daldaren.component.commonlib.api.circle.NCircleNews;

public interface CircleNewsActionListener {
	void onCommentAction(int position, View view, View parentView, NCircleNews.Comments groupComment, NCircleNews.Comments childComment, String newsId, String groupCommentId, String groupUserId, int action);

	void  onReplyAction(int position, String dynamic, String groupCommentId);
	void onTextClick(int position, String url);
	void onDeleteAction(int position, String userid);
	void onShareClick(int position, View view, String newsId, String title, String sum);
}
