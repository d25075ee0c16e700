/*
 * Drives the voice-post flow end to end against the test server, with a fake media player, so that
 * the recorded bytes and their playback can both be checked. Alice signs in, opens the writer and
 * starts the recorder from its voice slot. The test holds the record button for just over a second
 * and writes 4096 zero bytes into the recorder's private file path, then hands the recorder's
 * result back to the writer. After publishing, it polls bob's view of the posts until the post
 * carries an audio URL, checks that the URL serves those 4096 bytes, and taps the list row until
 * the preview's player reports that it is playing.
 */
package com.daldaren.share.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daldaren.basicres.ui.VoiceRecordPreviewActivity;
import com.daldaren.basicres.ui.circle.VoiceRecorderActivity;
import com.daldaren.share.R;
import com.prirora.MineFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A post with a voice clip: the write screen's voice slot opens the recorder, holding its button
 * records (the test plays the microphone, writing the sound into the recorder's file), the post
 * reaches the server with the clip, and the clip's row in the list plays it when tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleVoiceTest {

    /**
     * Reads a private field by reflection. getDeclaredField looks only at the runtime class
     * itself, so a field declared in a superclass throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void recordedVoicePostReachesServerAndPlays() throws Exception {
        // Gives every media source a 2000 ms duration and no preparation delay, so the preview's
        // player later has media info for whatever URL it is given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        // The grant and the mounted storage state are set before the recorder opens, so they are
        // already in place when it starts.
        shadowOf(StartFlow.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CircleFragment circle = CircleTest.openCircle(home);
        WriteShareActivity writer = CircleTest.openWriter(circle);

        writer.findViewById(com.daldaren.basicres.R.id.voice_record_fragment_add).performClick();
        Intent record = StartFlow.awaitStarted(VoiceRecorderActivity.class, 3000, new ArrayList<>());
        assertNotNull("recorder opened", record);
        VoiceRecorderActivity recorder = Robolectric.buildActivity(VoiceRecorderActivity.class, record).setup().get();
        View button = recorder.findViewById(com.daldaren.basicres.R.id.voice_recorder_action_record);
        // The same down time t goes on both events, so the release at the later uptime belongs to
        // the same gesture as the press.
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        // Read after the press, so the path names the file that this recording writes to.
        File sound = new File((String) field(recorder, "currentFilePath"));
        // The 4096 zero bytes stand in for microphone output, and their count is what the server
        // download is compared against later.
        Files.write(sound.toPath(), new byte[4096]);
        // Keeps the button held for over a second of real time between the down and up events.
        Thread.sleep(1100);
        button.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 50, 50, 0));
        assertTrue("recorder closed with the clip", recorder.isFinishing());
        // Delivers the recorder's result intent to the writer as the answer to the request that
        // opened it.
        shadowOf(writer).receiveResult(record, Activity.RESULT_OK, shadowOf(recorder).getResultIntent());
        assertEquals("clip shown", View.VISIBLE, writer.findViewById(com.daldaren.basicres.R.id.voice_record_fragment_record).getVisibility());

        RecyclerView list = CircleTest.publish(home, circle, writer, "Alice says it aloud");
        // Captures the http URL from the body of an audio attachment in unescaped JSON.
        Pattern audio = Pattern.compile("\"audioAttachment\":\\{\"body\":\"(http[^\"]+)\"");
        // A one-element array, because the lambda can only capture effectively final locals yet
        // must hand the matcher out.
        Matcher[] found = new Matcher[1];
        assertTrue("post with its clip on the server", StartFlow.waitFor(() -> {
            try {
                String posts = CircleTest.postAs("bob", "bob123", "/api/circleNews", "{\"requestCount\":50,\"type\":1}");
                // Each chunk after the split begins with one post's content value. A match counts
                // only if the attachment appears after that content and before the next content
                // key.
                for (String post : posts.split("\"content\":")) {
                    // The attachment sits in the response as escaped JSON, so escaped quotes are
                    // turned into plain quotes before matching. For example, \"body\":\"http…\"
                    // becomes "body":"http…".
                    Matcher m = audio.matcher(post.replace("\\\"", "\""));
                    if (post.startsWith("\"Alice says it aloud\"") && m.find()) {
                        found[0] = m;
                        return true;
                    }
                }
            } catch (Exception e) {
                // not yet
            }
            return false;
        }, 8000));
        // found[0] is set here, because the assertion above passed only when the lambda stored a
        // matcher. Group 1 is the clip's URL.
        try (InputStream in = new URL(found[0].group(1)).openStream()) {
            assertEquals("server keeps the recorded sound", 4096, in.readAllBytes().length);
        }

        View voice = CircleListActionsTest.row(list, "Alice says it aloud").findViewById(R.id.audio_layout);
        assertEquals("voice item shown", View.VISIBLE, voice.getVisibility());
        VoiceRecordPreviewActivity preview = MineFlow.pressAndStart(voice, VoiceRecordPreviewActivity.class).get();
        // Reaches the preview's private player to ask directly whether it is playing.
        MediaPlayer player = (MediaPlayer) field(preview, "mediaPlayer");
        assertTrue("clip playing", StartFlow.waitFor(player::isPlaying, 3000));
    }
}
