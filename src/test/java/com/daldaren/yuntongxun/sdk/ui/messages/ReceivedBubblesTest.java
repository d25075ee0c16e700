package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.daldaren.basicres.widgets.sightvideo.SightVideoDisplayView;
import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.yuntongxun.sdk.R;
import com.prirora.SipFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import appserver.WebHandlers;

/**
 * Messages bob sent over SIP, as they show in the chat: markdown rendered, a long text fetched from
 * its link, a link with its page's preview, a voice message fetched and played on a tap, and a video
 * fetched and played from its bubble.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceivedBubblesTest {

    /** The shown view with that id in the chat's rows, or null. */
    private static View findInRows(MessageActivity chat, int id) {
        ChatFlow.findRow(chat, "\u0000"); // lays the rows out
        ListView list = ChatFlow.list(chat);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null && v.getVisibility() == View.VISIBLE) {
                return v;
            }
        }
        return null;
    }

    static View awaitInRows(MessageActivity chat, int id, String what) {
        View[] found = new View[1];
        assertTrue(what + " shown", StartFlow.waitFor(() -> (found[0] = findInRows(chat, id)) != null, 5000));
        return found[0];
    }

    /** The local file path the stored row of that message names, once it is stored. */
    private static String filePath(String xMsgId) {
        String[] path = new String[1];
        assertTrue(xMsgId + " stored with its file path", StartFlow.waitFor(() -> {
            try (Cursor c = StartFlow.app().getContentResolver().query(SipMessage.MESSAGE_URI, new String[]{"file_path"},
                    "x_msgid = ?", new String[]{xMsgId}, null)) {
                return c != null && c.moveToFirst() && !(path[0] = c.getString(0)).isEmpty();
            }
        }, 5000));
        return path[0];
    }

    private static boolean audioRead(String xMsgId) {
        try (Cursor c = StartFlow.app().getContentResolver().query(SipMessage.MESSAGE_URI, new String[]{"audio_read"},
                "x_msgid = ?", new String[]{xMsgId}, null)) {
            return c != null && c.moveToFirst() && c.getInt(0) == 1;
        }
    }

    @Test
    public void receivedBubblesShowAndPlay() throws Exception {
        String base = StartFlow.server().baseUrl();
        WebHandlers.instance.putMedia("long.txt", "Chapter one of the long report.".getBytes(StandardCharsets.UTF_8));
        WebHandlers.instance.putMedia("hello.amr", new byte[2048]);
        WebHandlers.instance.putMedia("clip.mdat", new byte[16384]); // the player refuses files under 10 KB
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        SipFlow.startRegistered();
        SipFlow.Peer bob = SipFlow.peer("bob");
        bob.sendTo("alice", "text/markdown", "#### Sprint\n**done**", "x-msgid", "md-1");
        bob.sendTo("alice", "text/longplain", "{\"url\":\"" + base + "/media/long.txt\"}", "x-msgid", "long-1");
        bob.sendTo("alice", "text/plain", "plan at " + base + "/page/roadmap.html", "x-msgid", "link-1");
        bob.sendTo("alice", "audio/basic", "data:3\nbody:" + base + "/media/hello.amr", "x-msgid", "voice-1");
        bob.sendTo("alice", "video/mpeg", "{\"video\":\"" + base + "/media/clip.mdat\",\"seconds\":4}", "x-msgid", "video-1");
        // Where the receiver keeps the fetched files: the stored rows' paths.
        File voice = new File(filePath("voice-1"));
        File video = new File(filePath("video-1"));
        MessageActivity chat = ChatFlow.openChat(home, "bob");

        // Markdown: rendered, the markup gone.
        TextView markdown = (TextView) awaitInRows(chat, R.id.tv_message_markdown, "markdown");
        assertFalse(markdown.getText().toString().isEmpty());
        assertFalse(markdown.getText().toString(), markdown.getText().toString().contains("**"));

        // Long text: fetched from its link and shown.
        ChatFlow.awaitRow(chat, "Chapter one of the long report.");

        // Link preview: the linked page's title under the text.
        assertTrue("link preview shown", StartFlow.waitFor(() -> {
            View row = ChatFlow.findRow(chat, "plan at");
            TextView title = row == null ? null : row.findViewById(R.id.tv_url_title);
            return title != null && title.isShown() && "roadmap.html".equals(title.getText().toString());
        }, 5000));

        // Voice: the first tap fetches the recording, the next plays it (and marks it heard).
        awaitInRows(chat, R.id.text_audio_view, "voice").performClick();
        assertTrue("voice fetched", StartFlow.waitFor(voice::exists, 5000));
        ChatFlow.idleFor(300);
        awaitInRows(chat, R.id.text_audio_view, "voice").performClick();
        assertTrue("voice marked heard", StartFlow.waitFor(() -> audioRead("voice-1"), 3000));
        assertTrue("voice row playing", MessageAdapter.getLastPlayTime(ChatFlow.adapter(chat)) > 0);

        // Video: the first tap fetches it, the next opens it playing.
        awaitInRows(chat, R.id.video_view, "video").performClick();
        assertTrue("video fetched", StartFlow.waitFor(video::exists, 5000));
        ChatFlow.idleFor(300);
        StartFlow.startedIntents();
        awaitInRows(chat, R.id.video_view, "video").performClick();
        Intent open = StartFlow.awaitStarted(PreviewPhotosActivity.class, 3000, new ArrayList<>());
        assertNotNull("video opened", open);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        PreviewPhotosActivity preview = Robolectric.buildActivity(PreviewPhotosActivity.class, open).setup().get();
        View play = find(preview.getWindow().getDecorView(), SightVideoDisplayView.PlayIconView.class);
        assertNotNull("video player shown", play);
        play.performClick();
        assertTrue("video playing", StartFlow.waitFor(() -> play.getVisibility() == View.INVISIBLE, 3000));
        ChatFlow.idleFor(300);
        assertEquals("still playing", View.INVISIBLE, play.getVisibility());
    }

    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
