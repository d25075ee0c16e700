/*
 * Shows one message together with the replies that quote it, as plain "name：body" rows. start()
 * and openDetail() both launch this screen with a single message id. onCreate queries the message
 * store once for the row whose x_msgid equals that id and every row whose referId equals it. It
 * then hands the resulting text lines to a simple list adapter.
 */
package com.daldaren.yuntongxun.sdk.ui.messages.reply;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.yuntongxun.sdk.R;

import java.util.ArrayList;

/**
 * A quoted message and the replies to it in one conversation: start() lists the replies of a
 * message, openDetail() the message a reply quotes (both come with their own replies).
 */
public class MessageReplyDetailActivity extends BasicToolBarAppComapctActivity {
    private static final String EXTRA_NUMBER = "number";
    private static final String EXTRA_MSG_ID = "x_msgid";

    public static void start(Context context, String number, String xMsgId) {
        Intent intent = new Intent(context, MessageReplyDetailActivity.class);
        intent.putExtra(EXTRA_NUMBER, number);
        intent.putExtra(EXTRA_MSG_ID, xMsgId);
        context.startActivity(intent);
    }

    /**
     * Passing the referId a reply carries opens the message it quotes, because onCreate matches
     * the id against x_msgid and referId alike.
     */
    public static void openDetail(Context context, String number, String referId) {
        start(context, number, referId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_reply_detail;
    }

    @Override
    public int getTitleStringId() {
        return R.string.txt_menu_reply;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String msgId = getIntent().getStringExtra(EXTRA_MSG_ID);
        ArrayList<String> lines = new ArrayList<>();
        // The quoted message first, then its replies in time order.
        Cursor c = getContentResolver().query(SipMessage.MESSAGE_URI, null,
                "x_msgid = ? OR referId = ?", new String[]{msgId, msgId}, "referId IS NOT NULL, date ASC");
        // The provider may return null, and the list then stays empty; the finally closes the
        // cursor even if building a SipMessage throws.
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    SipMessage message = new SipMessage(c);
                    // Each row becomes one display string, with a fullwidth colon between sender
                    // name and body.
                    lines.add(message.getDisplayName() + "：" + message.getBodyContent());
                }
            } finally {
                c.close();
            }
        }
        ListView list = findViewById(R.id.list_message_reply);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
    }
}
