/*
 * Backs up the active profile's messages to a JSON file when the backup button is tapped. onCreate
 * only wires the button. All the work sits in the static handleClick, which takes the activity as
 * a parameter so a caller holding a join point can run the same body. handleClick reads the
 * message rows, copies each into a BackUpMsgBean, wraps the list in a BackUpInfo and writes it. It
 * then shows the file path in the result view, all on the calling thread.
 */
package com.prirora.ui.prefs.user;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.yuntongxun.sdk.ui.prefs.user.BackUpInfo;
import com.daldaren.yuntongxun.sdk.ui.prefs.user.BackUpMsgBean;
import com.prirora.R;

import org.aspectj.lang.JoinPoint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

import app.util.AppConstants;
import app.util.AppLog;
import app.util.JsonUtils;

/**
 * Chat options, backup: writes the signed-in user's messages as one BackUpInfo JSON file.
 */
public class MessageBackupActivity extends BasicToolBarAppComapctActivity {
    private static final String TAG = "MessageBackupActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.btn_message_backup).setOnClickListener(v -> handleClick(this, v, null));
    }

    /** The backup button's click (also replayed by MessageBackupClick). */
    public static void handleClick(MessageBackupActivity activity, View view, JoinPoint joinPoint) {
        ArrayList<BackUpMsgBean> messages = new ArrayList<>();
        // Only rows whose current_username matches the active profile are read, oldest first by
        // the date column. try-with-resources closes the cursor, and a null cursor just leaves the
        // list empty, so an empty backup is still written.
        try (Cursor c = activity.getContentResolver().query(SipMessage.MESSAGE_URI, null,
                "current_username = ?", new String[]{SipProfile.getActiveProfileUsername()}, SipMessage.FIELD_DATE)) {
            while (c != null && c.moveToNext()) {
                SipMessage message = new SipMessage(c);
                BackUpMsgBean bean = new BackUpMsgBean();
                bean.setSender(message.getFrom());
                bean.setReceiver(message.getTo());
                bean.setFullFrom(message.getFullFrom());
                bean.setGroup_from(message.getGroupFrom());
                bean.setBody(message.getBody());
                bean.setMime_type(message.getMimeType());
                bean.setType(message.getType());
                bean.setDate(String.valueOf(message.getDate()));
                bean.setSendDate(String.valueOf(message.getSendDate()));
                bean.setFilePath(message.getFilePath());
                bean.setX_msgid(message.getX_msgid());
                bean.setReferId(message.getReferId());
                messages.add(bean);
            }
        }
        BackUpInfo info = new BackUpInfo();
        info.setUuid(UUID.randomUUID().toString());
        info.setMessages(messages);
        // The file name is fixed and FileOutputStream truncates an existing file, so each backup
        // replaces the previous one.
        File file = new File(AppConstants.getDownloadDir(), "message_backup.json");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The result text is set only after the write returns; on an IOException it keeps
            // whatever it showed before.
            out.write(JsonUtils.toJson(info).getBytes(StandardCharsets.UTF_8));
            ((TextView) activity.findViewById(R.id.tv_message_backup_result))
                    .setText(activity.getString(R.string.message_backup_done, file.getPath()));
        } catch (IOException e) {
            // Failures end here and are only logged, including a download directory that mkdirs
            // could not create.
            AppLog.errorWithTrace(TAG, "backup", e);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_backup;
    }

    @Override
    public int getTitleStringId() {
        return R.string.message_backup;
    }
}
