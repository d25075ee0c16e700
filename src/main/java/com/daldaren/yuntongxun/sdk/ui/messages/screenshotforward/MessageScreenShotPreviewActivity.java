/*
 * Renders chosen chat messages as plain text lines on a white panel, then turns that panel into a
 * PNG and opens the share screen with its path. startActivity passes the remote user, the thread
 * title and the message ids. onCreate builds the layout in code and writes the title line, then
 * one line per message that loadMessages returns. forward() draws the panel into a bitmap, saves
 * it under the app's image directory and finishes this screen once the share screen is started.
 */
package com.daldaren.yuntongxun.sdk.ui.messages.screenshotforward;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.component.commonlib.app.BasicAppComapctActivity;
import com.daldaren.yuntongxun.sdk.ui.share.ShareWithContactsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.commonlib.codec.ContactActionUtil;
import app.util.AppConstants;
import app.util.AppLog;

/**
 * The selected messages drawn as one long picture under the chat title; "forward" saves the
 * picture and hands it to the share screen.
 */
public class MessageScreenShotPreviewActivity extends BasicAppComapctActivity {
    private static final String TAG = "MessageScreenShotPreview";
    private static final String KEY_REMOTE = "key_remote_username";
    private static final String KEY_TITLE = "key_thread_title";
    private static final String KEY_IDS = "key_choice_ids";

    /**
     * The panel that holds every text line; forward() draws exactly this view, so the button below
     * it never appears in the picture.
     */
    private LinearLayout content;

    public static void startActivity(Context context, String remoteUserName, String threadTitle, ArrayList<String> choiceIds) {
        Intent intent = new Intent(context, MessageScreenShotPreviewActivity.class);
        intent.putExtra(KEY_REMOTE, remoteUserName);
        intent.putExtra(KEY_TITLE, threadTitle);
        intent.putStringArrayListExtra(KEY_IDS, choiceIds);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // 16 dp converted to pixels, e.g. 32 px at a density of 2.0.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        scroll.addView(content);
        // Width matches the parent and height is 0 with weight 1, so the scroll area fills
        // whatever space the button leaves.
        root.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1f));
        Button forward = new Button(this);
        forward.setText(android.R.string.ok);
        forward.setOnClickListener(v -> forward());
        root.addView(forward, new LinearLayout.LayoutParams(-1, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        // The title is drawn larger (18 sp) than the message lines (15 sp).
        addLine(getIntent().getStringExtra(KEY_TITLE), 18);
        ArrayList<SipMessage> messages = loadMessages(getIntent().getStringArrayListExtra(KEY_IDS));
        for (SipMessage message : messages) {
            // Outgoing messages are credited to the current user; incoming ones go to group_from
            // when it is set, otherwise to the plain sender.
            String from = message.isOutgoing() ? message.getCurrentUsername()
                    : message.getGroupFrom() != null ? message.getGroupFrom() : message.getFrom();
            addLine(ContactActionUtil.getContactName(from) + ": " + describe(message), 15);
        }
    }

    private void addLine(String text, int sp) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(sp);
        view.setTextColor(Color.BLACK);
        content.addView(view);
    }

    /**
     * Text mime types show their body. Any other type shows only the mime type in brackets, e.g.
     * "[image/jpeg]", and a null type becomes "[null]" through string concatenation.
     */
    private static String describe(SipMessage message) {
        String mime = message.getMimeType();
        if (mime != null && mime.startsWith("text/")) {
            return message.getBodyContent();
        }
        return "[" + mime + "]";
    }

    /** The chosen rows in the order they were sent. */
    private ArrayList<SipMessage> loadMessages(ArrayList<String> ids) {
        ArrayList<SipMessage> list = new ArrayList<>();
        // No ids means no query at all, and the picture holds only the title.
        if (ids == null || ids.isEmpty()) {
            return list;
        }
        // Builds one placeholder per id, e.g. three ids give "x_msgid IN (?,?,?)", so each id is
        // bound as a selection argument.
        StringBuilder where = new StringBuilder("x_msgid IN (");
        for (int i = 0; i < ids.size(); i++) {
            where.append(i == 0 ? "?" : ",?");
        }
        where.append(")");
        Cursor c = getContentResolver().query(SipMessage.MESSAGE_URI, null, where.toString(),
                ids.toArray(new String[0]), "send_date ASC");
        if (c != null) {
            while (c.moveToNext()) {
                list.add(new SipMessage(c));
            }
            c.close();
        }
        return list;
    }

    private void forward() {
        // The bitmap takes the panel's full measured size, not just the visible part of the scroll
        // view. Math.max keeps both sides at least 1 px, because Bitmap.createBitmap rejects a
        // zero width or height, such as before layout has run.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, content.getWidth()), Math.max(1, content.getHeight()), Bitmap.Config.ARGB_8888);
        content.draw(new Canvas(bitmap));
        // The millisecond timestamp in the name keeps successive screenshots from overwriting each
        // other.
        File file = new File(AppConstants.getImageDir(), "screenshot_" + System.currentTimeMillis() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            AppLog.errorWithTrace(TAG, "save screenshot", e);
            return;
        }
        Intent intent = new Intent(this, ShareWithContactsActivity.class);
        // The share screen receives only the absolute file path, under "mye_key_file_path".
        intent.putExtra("mye_key_file_path", file.getAbsolutePath());
        startActivity(intent);
        finish();
    }
}
