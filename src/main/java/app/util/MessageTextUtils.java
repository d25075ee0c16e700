/*
 * Picks and shortens the text shown for a message. truncateDisplayText and truncateSummaryText cut
 * at 100 or 20 chars through truncateAtEmoji, which keeps an emoji whole. buildLongTextContent
 * wraps long text and its download URL as JSON, and setDescriptionText parses a body by its MIME
 * type and sets a TextView. One shared instance with no state of its own comes from getInstance.
 */
package app.util;

import android.text.TextUtils;
import android.widget.TextView;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.R;
import com.daldaren.component.commonlib.api.LongTextMessage;
import com.daldaren.component.commonlib.api.message.UrlContentBean;
import com.daldaren.component.commonlib.api.reply.ReplyContentBean;
import com.daldaren.component.commonlib.api.reply.ReplyMessageBean;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.vdurmont.emoji.EmojiParser;

import java.util.List;

import com.vdurmont.emoji.EmojiManager;

public class MessageTextUtils {

    private static final String TAG = "TxtContectUtils";

    /**
     * Both limits are compared with String.length, so they count UTF-16 chars and an emoji counts
     * as two or more.
     */
    private static final int MAX_TEXT_LENGTH = 100;
    private static final int MAX_SUMMARY_LENGTH = 20;
    private MessageTextUtils() {
    }

    /**
     * The JVM initializes the holder class on its first access, so the instance is created lazily
     * and only once.
     */
    public static MessageTextUtils getInstance() {
        return MessageTextUtils.InstanceHolder.getInstance();
    }

    /**
     * 截取到 maxLength，若截断位置落在 emoji 中间则保留整个 emoji
     */
    private String truncateAtEmoji(String content, int maxLength) {
        // Holds both where the next emoji search starts and where the last emoji before the limit
        // ends. With maxLength 20, an emoji of length 2 at index 19 ends at 21, so 21 chars are
        // returned rather than splitting it. An emoji at index 25 stops the loop, and the cut
        // stays at 20.
        int lastEmojiLength = 0;
        if (EmojiManager.containsEmoji(content)) {
            List<String> emojis = EmojiParser.extractEmojis(content);
            for (String emoji : emojis) {
                // Starting after the previous match makes a repeated emoji find its next
                // occurrence instead of the first one again.
                int index = content.indexOf(emoji, lastEmojiLength);
                AppLog.d2(TAG, "emoji:" + emoji + "index:" + index + ",emoji leght:" + emoji.length());
                if (index < maxLength) {
                    lastEmojiLength = index + emoji.length();
                    if (lastEmojiLength >= maxLength) {
                        AppLog.d2(TAG, "getSubstringContent:" + content.substring(0, lastEmojiLength));
                        return content.substring(0, lastEmojiLength);
                    }
                } else {
                    break;
                }
            }
        }
        // content must be at least maxLength long or substring throws; both callers only pass
        // longer text.
        return content.substring(0, maxLength);
    }

    public String buildLongTextContent(String txtContent, String longTxtDownloadUrl) {

        LongTextMessage textContent = new LongTextMessage();
        textContent.url = longTxtDownloadUrl;
      
        textContent.msgNews = textContent.setMsgNews(txtContent);
        String beanJsonStr = JsonUtils.toJson(textContent);
        return beanJsonStr;
    }

    /**
     * Null or empty text, and text of at most 100 chars, come back unchanged.
     */
    public String truncateDisplayText(String msg) {
        String newMsg = msg;
        if (!TextUtils.isEmpty(msg) && msg.length() > MAX_TEXT_LENGTH) {
            newMsg = truncateAtEmoji(msg, MAX_TEXT_LENGTH);
        }
        return newMsg;
    }

    public String truncateSummaryText(String msg) {
        String newMsg = msg;
        if (!TextUtils.isEmpty(msg) && msg.length() > MAX_SUMMARY_LENGTH) {
            newMsg = truncateAtEmoji(msg, MAX_SUMMARY_LENGTH);
        }
        return newMsg;
    }

    /**
     * An empty body sets nothing, so the TextView keeps its previous text. For reply bodies that
     * parse, memberId must be non-null, since String.contains throws on null.
     */
    public void setDescriptionText(TextView txtDesc, String body, String mimeType, String memberId) {
        if (!TextUtils.isEmpty(body)) {
            if (!TextUtils.isEmpty(mimeType) && "text/reply".equals(mimeType)) {
                ReplyMessageBean replyMessageBean = ReplyMessageBean.parseJsonString(body);
                if (replyMessageBean != null) {
                    ReplyContentBean replyContentBean = replyMessageBean.getContent();
                    // The reply's own text is shown only if it contains memberId. Otherwise the
                    // referenced text is tried the same way, and the generic reply string is the
                    // last choice.
                    if (replyContentBean != null && replyContentBean.getData().contains(memberId)) {
                        txtDesc.setText(replyContentBean.getData());
                    } else if (replyMessageBean.getReferContent() != null && replyMessageBean.getReferContent().getData().contains(memberId)) {
                        txtDesc.setText(replyMessageBean.getReferContent().getData());
                    } else {
                        txtDesc.setText(R.string.reply_text_message);
                    }
                } else {
                    // Taken when the body is not a reply JSON. Like the text/plain branch, it
                    // checks the parse result for null.
                    UrlContentBean urlContentBean = UrlContentBean.Companion.parseJson(body);
                    if(urlContentBean != null && !TextUtils.isEmpty(urlContentBean.getTitle())) {
                        txtDesc.setText(urlContentBean.getTitle());
                    } else {
                        txtDesc.setText(R.string.reply_text_message);
                    }
                }

            } else if ("text/longplain".equals(mimeType)) {
                // Prefers the summary in msgNews, then the text cut to 20 chars, then a generic
                // long-text string. A body that does not parse is shown as it is.
                LongTextMessage longTextMessage = LongTextMessage.parseJsonString(body);
                if (longTextMessage != null) {
                    if (!TextUtils.isEmpty(longTextMessage.msgNews)) {
                        txtDesc.setText(longTextMessage.msgNews);
                    } else if (!TextUtils.isEmpty(longTextMessage.text)) {
                        txtDesc.setText(truncateSummaryText(longTextMessage.text));
                    } else {
                        txtDesc.setText(R.string.long_text_message);
                    }
                } else {
                    txtDesc.setText(body);
                }
            } else if("text/plain".equals(mimeType)) {
                // A parsed URL preview that has a title shows the title; anything else shows the
                // raw body.
                UrlContentBean urlContentBean = UrlContentBean.Companion.parseJson(body);
                if(urlContentBean != null && !TextUtils.isEmpty(urlContentBean.getTitle())) {
                    txtDesc.setText(urlContentBean.getTitle());
                } else {
                    txtDesc.setText(body);
                }
            } else if ("text/share".equals(mimeType)) {
            	txtDesc.setText(HttpMessageUtils.formatMessageBody(mimeType, body, MyApplication.getApp().getContext().getResources(), MAX_TEXT_LENGTH,SipProfile.getActiveProfileUsername(),true));
            } else {
            	// Any other type, including a null or empty mimeType, shows the body unchanged.
            	txtDesc.setText(body);
            }
            
        }
    }

    private static class InstanceHolder {
        private static final MessageTextUtils INSTANCE = new MessageTextUtils();

        public static MessageTextUtils getInstance() {
            return INSTANCE;
        }
    }

}
